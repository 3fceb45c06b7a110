/*
 * Save listener that, on execute, compares the size of the holder's first or second list (picked
 * by useSecondList) with that list's limit. Only while the list is below the limit does it play
 * sound 13 and call Holder.changeState with 0 and 1.
 */
package unnamed;

import Core.SaveListener;
import Core.SoundPlayer;

final class CheckCallback implements SaveListener {
    private final Holder holder;
    CheckCallback(Holder holder) { this.holder = holder; }

    public void execute() {
        boolean allowed = false;
        if (!this.holder.useSecondList) {
            if (Holder.firstItems(holder).size() < Holder.firstLimit(holder))
                allowed = true;
        } else if (Holder.secondItems(holder).size() < Holder.secondLimit(holder)) {
            allowed = true;
        }
        if (allowed) {
            SoundPlayer.play((short) 13);
            Holder.changeState(holder, (short) 0, 1);
        }
    }
}
