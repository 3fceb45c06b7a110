package Core;

/**
 * STAND-IN for the phone's SMS billing service (no operator can be reached here). It sends
 * nothing and answers unpaid, calling onFailed, unless a test's own call set it paid.
 */
public final class SmsSender {
	private static boolean paid;

	/** For tests only: makes the next sends answer paid (true) or unpaid (false). */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public static void send(String text, String code, SaveListener onSent, SaveListener onFailed) {
		System.out.println("SMS to " + code + ": " + text + (paid ? " (paid)" : " (unpaid)"));
		if (paid) onSent.execute();
		else onFailed.execute();
	}
}
