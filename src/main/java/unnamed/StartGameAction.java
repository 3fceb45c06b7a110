/*
 * Save callback that starts a game request: on non-blank input it clears and resets the board,
 * connects the session and shows a loading status.
 */
package unnamed;

final class StartGameAction implements Core.SaveListener {
    private final Holder owner ;

    StartGameAction(Holder holder) {
        owner = holder ;
    }

    public final void execute() {
        // Input that is empty or only whitespace does nothing at all.
        if (owner.input.getText().trim().length() == 0) {
            return ;
        }
        Holder.setBusy(owner, true) ;
        Holder.getItems(owner).removeAllElements() ;
        owner.board.cursor = 0 ;
        owner.board.moveTo(0, 0) ;
        owner.session.connect() ;
        owner.refresh() ;
        owner.statusText = "... Please wait loading ..." ;
        Holder.showProgress(owner, (short)0, 1) ;
        owner.phase = 2 ;
        // For example, a viewWidth of 240 gives a barY of 115.
        owner.barY = (owner.viewWidth >> 1) - 5 ;
    }
}
