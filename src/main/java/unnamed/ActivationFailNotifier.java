/*
 * Save callback that shows a fixed activation-failure message through the owning StageScreen.
 */
package unnamed;

final class ActivationFailNotifier implements Core.SaveListener {
    private final StageScreen owner ;

    ActivationFailNotifier(StageScreen stageScreen) {
        owner = stageScreen ;
    }

    public final void execute() {
        StageScreen.showFailure(owner, "The package failed to the activate") ;
    }
}
