package unnamed;

import Core.Callback;

// Callback khi mua item từ shop thành công
final class BuyItemCallback implements Callback {
    private final ItemShopScreen owner;

    BuyItemCallback(ItemShopScreen owner) {
        this.owner = owner;
    }
    
    public final void onSuccess() {
        System.out.println("Success");
        // Asks the owner screen to refresh, then shows the purchase confirmation message.
        owner.refreshPending = true;
        owner.showMessage("Buy item successfull!");
    }
}
