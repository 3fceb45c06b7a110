/*
 * Save callback for a failed item purchase that prints "Fail" and shows a message on its shop
 * screen.
 */
package unnamed;

final class PurchaseFailListener implements Core.SaveListener
{
	private final ItemShopScreen screen;
	
	PurchaseFailListener( ItemShopScreen iss )
	{
		super();
		this.screen = iss;
	}
	
	public final void execute() 
	{
		System.out.println("Fail");
		ItemShopScreen.showMessage(this.screen,"Not buy item!");
	}
}
