package unnamed;

/**
 * STAND-IN for the game portal's sign-in (no portal can be reached here): connect() signs in
 * nobody and the account id stays a fixed guest name.
 */
public final class Session {
	public static String accountId = "guest";

	public void connect() {
		System.out.println("portal session: offline stand-in");
	}
}
