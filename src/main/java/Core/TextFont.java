package Core;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/** The font the screens draw text in, with line wrapping. */
public final class TextFont {
	public final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
	public final int lineHeight = font.getHeight();

	public int stringWidth(String text) {
		return font.stringWidth(text);
	}

	/** Breaks text at spaces into lines no wider than width; a longer word keeps its own line. */
	public String[] wrapText(String text, int width) {
		Vector lines = new Vector();
		String line = "";
		int start = 0;
		// The loop uses <= so the text after the last space is taken as a word. Empty text gives
		// one empty line.
		while (start <= text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0) end = text.length();
			String word = text.substring(start, end);
			String joined = line.length() == 0 ? word : line + " " + word;
			// A word is never moved off an empty line, so a word wider than width stays on a line
			// of its own.
			if (line.length() > 0 && font.stringWidth(joined) > width) {
				lines.addElement(line);
				line = word;
			} else {
				line = joined;
			}
			start = end + 1;
		}
		lines.addElement(line);
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
