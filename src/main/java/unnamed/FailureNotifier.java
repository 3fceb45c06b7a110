/*
 * Save callback that shows a fixed send-failure message in the owning Holder's popup.
 */
package unnamed;

final class FailureNotifier implements Core.SaveListener {
    private final Holder owner ;

    FailureNotifier(Holder holder) {
        owner = holder ;
    }

    public final void execute() {
        owner.popup.show(
            "Failed send a message to download the game.") ;
    }
}
