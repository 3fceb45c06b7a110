package Core;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** Plays the files of unnamed.SoundNames by id; a sound that cannot play is skipped. */
public final class SoundPlayer {
	public static final SoundPlayer instance = new SoundPlayer();
	private final Player[] players = new Player[unnamed.SoundNames.SOUND_COUNT];
	private boolean enabled = true;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean on) {
		enabled = on;
		if (!on) stop();
	}

	/** Plays sound id of the shared player. */
	public static void play(short id) {
		instance.play(id, 1);
	}

	public void play(int id) {
		play(id, 1);
	}

	/** loops -1 repeats for ever. */
	public void play(int id, int loops) {
		// Disabled sound and out-of-range ids are dropped without notice.
		if (!enabled || id < 0 || id >= players.length) return;
		try {
			// Closing the earlier player first means each id has at most one player.
			stop(id);
			String file = unnamed.SoundNames.SOUND_FILES[id];
			InputStream in = getClass().getResourceAsStream("/" + file);
			// The content type comes from the file extension: .mid plays as MIDI, anything else as
			// WAV.
			Player p = Manager.createPlayer(in, file.endsWith(".mid") ? "audio/midi" : "audio/x-wav");
			p.setLoopCount(loops);
			p.start();
			players[id] = p;
		} catch (Exception e) {
			System.out.println("sound " + id + ": " + e);
		}
	}

	public void stop(int id) {
		if (players[id] == null) return;
		try {
			players[id].close();
		} catch (Exception e) {
		}
		// The slot is cleared even if close() threw.
		players[id] = null;
	}

	public void stop() {
		for (int i = 0; i < players.length; i++) stop(i);
	}

	/** Frees the players that have finished, before a screen plays its own sounds. */
	public void unlock() {
		for (int i = 0; i < players.length; i++) {
			// Players still in the STARTED state, such as looping music, are left playing.
			if (players[i] != null && players[i].getState() != Player.STARTED) stop(i);
		}
	}

	/** Same as unlock(), once a screen is done with its sounds. */
	public void flush() {
		unlock();
	}
}
