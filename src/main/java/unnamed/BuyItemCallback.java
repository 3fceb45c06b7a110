/*
 * Save listener that, once a shop purchase's save completes, prints a log line, flags the item
 * shop screen for refresh and shows a confirmation message.
 */
package unnamed;

import Core.SaveListener;

// Callback khi mua item từ shop thành công
final class BuyItemCallback implements SaveListener {
    private final ItemShopScreen owner;

    BuyItemCallback(ItemShopScreen owner) {
        this.owner = owner;
    }
    
    public final void execute() {
        System.out.println("Success");
        ItemShopScreen.markRefreshPending(owner, true);
        ItemShopScreen.showMessage(owner, "Buy item successfull!");
    }
}
