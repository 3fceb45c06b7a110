package Core;

/**
 * STAND-IN for the engine's cipher. The game hides some of its own strings with it; they stay
 * hidden: this stand-in decodes nothing and hands every byte array back unchanged.
 */
public final class Cipher {
	public Cipher() {
	}

	public Cipher(byte[] key) {
	}

	public byte[] decrypt(byte[] data) {
		return data;
	}

	public byte[] encrypt(byte[] data) {
		return data;
	}
}
