/*
 * Save listener whose execute call turns the holder's active flag off through Holder.setActive.
 */
package unnamed;

import Core.SaveListener;

final class TriggerCallback implements SaveListener {
    private final Holder holder;

    TriggerCallback(Holder holder) { this.holder = holder; }

    public void execute() { Holder.setActive(holder, false); }
}
