package unnamed;

final class SuccessNotifier implements Core.SaveListener {
    private final Holder owner ;

    SuccessNotifier(Holder holder) {
        owner = holder ;
    }

    /**
     * Save callback that shows the recipient in the gap of the fixed success text.
     */
    public final void execute() {
        owner.popup.show(
            new StringBuffer().append("You send ")
                .append(owner.request.recipient).append(" to a message Success.").toString()) ;
    }
}
