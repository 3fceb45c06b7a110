package unnamed;

/**
 * Sound file names. SOUND_COUNT follows the array length.
 */
public final class SoundNames {
	
	/**
	 * Danh sách các file âm thanh 
	 */
	public final static String[] SOUND_FILES = { 
		"background.mid",
		"confirm.wav",
	};
	
	/**
	 * Số lượng các file âm thanh
	 */
	public final static int SOUND_COUNT = SOUND_FILES.length;	

}
