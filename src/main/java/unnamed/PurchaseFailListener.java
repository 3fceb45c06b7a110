package unnamed;

/**
 * Reports a failed purchase as a message on its shop screen.
 */
final class PurchaseFailListener implements Core.Callback
{
	private final ItemShopScreen screen;
	
	PurchaseFailListener( ItemShopScreen iss )
	{
		super();
		this.screen = iss;
	}
	
	public final void onPurchaseFailed() 
	{
		System.out.println("Fail");
		ItemShopScreen.displayMessage(this.screen,"Not buy item!");
	}
}
