package unnamed;

final class ActivationSuccessNotifier implements Core.SaveListener {
    private final StageScreen owner ;

    ActivationSuccessNotifier(StageScreen stageScreen) {
        owner = stageScreen ;
    }

    /**
     * Save callback that reports the unlock; the level opens once the message has shown.
     */
    public final void execute() {
        // Runs when the save callback fires. The owning StageScreen shows the message.
        StageScreen.showUnlockMessage(owner, "The level is activated") ;
    }
}
