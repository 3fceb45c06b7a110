package Core;

/** Called back when an action (an SMS, a command) is done. */
public interface SaveListener {
	/**
	 * Takes no arguments. The implementing class holds whatever it acts on.
	 */
	void execute();
}
