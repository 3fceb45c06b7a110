package unnamed;

/** STAND-IN for the token key, which is not part of these sources: it holds no real key. */
final class Secrets {
	static String tokenKey() {
		return "";
	}
}
