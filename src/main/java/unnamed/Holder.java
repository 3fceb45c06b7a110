package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import Core.MainCanvas;
import Core.SmsSender;

/**
 * "Other games" (screen 9): two lists of games to download by SMS. Fire asks for the chosen game,
 * the left soft key opens a search box (CheckCallback, then StartGameAction on OK), the right one
 * leaves (TriggerCallback). Phase 1 shows the list, 0 the search box, 2 loading.
 */
public final class Holder extends Core.Screen implements CommandListener {
	/** The list view: the chosen row and the scroll of the rows. */
	static final class Board {
		/**
		 * cursor is an index into the list shown, and y is its scroll in pixels.
		 */
		int cursor;
		int x, y;

		void moveTo(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}

	/** The last download request sent. */
	static final class Request {
		String recipient;
	}

	/** The search box. */
	static final class Input extends TextBox {
		Input() {
			// At most 20 characters, and any text is accepted.
			super("Search", "", 20, TextField.ANY);
		}

		String getText() {
			return getString();
		}
	}

	/** An image loaded by UpdaterThread. */
	static final class Loader {
		private final String path;
		Image image;

		Loader(String path) {
			this.path = path;
		}

		void load() {
			try {
				image = Image.createImage(path);
			} catch (IOException e) {
				// On failure image stays null, and paint skips null images.
				e.printStackTrace();
			}
		}
	}

	private static final int ROW_HEIGHT = 30, TOP = 60;
	TextPopup popup;
	boolean useSecondList;
	Input input;
	final Board board = new Board();
	final Session session = new Session();
	final Request request = new Request();
	String statusText = "";
	int phase = 1;
	int barY;
	final Loader[] workers = { new Loader("/IGP/back.png"), new Loader("/tab.png") };
	final Loader[] loaders = new Loader[5];
	private final Vector firstItems = new Vector();
	private final Vector secondItems = new Vector();
	final Command ok = new Command("OK", Command.OK, 1);
	private boolean busy;
	private boolean active = true;
	private int progress;
	private int progressStep;

	public final void load() {
		popup = new TextPopup(this);
		// Five row icons. A row picks one by its index % 5.
		for (int i = 0; i < loaders.length; i++) loaders[i] = new Loader("/bird/" + i + "/go0.png");
		// Both lists start below their limit, so a search can fill them.
		fill(firstItems, 0, 3);
		// The second list is numbered from firstLimit, 5, so its entries are "Game 6" and "Game
		// 7".
		fill(secondItems, firstLimit(this), 2);
		input = new Input();
		input.addCommand(ok);
		input.addCommand(new Command("Back", Command.BACK, 1));
		input.setCommandListener(this);
		new UpdaterThread(this).start();
	}

	/**
	 * Puts count placeholder games, numbered from first, in the list: the other games' names and
	 * numbers are not in these sources.
	 */
	private void fill(Vector items, int first, int count) {
		for (int i = 0; i < count; i++) {
			ListItem item = new ListItem(this);
			item.index = first + i;
			// Titles and codes count from 1: index 0 gives "Game 1" and "DL1".
			item.title = "Game " + (first + i + 1);
			item.text = "DL" + (first + i + 1);
			items.addElement(item);
		}
	}

	static Vector firstItems(Holder h) {
		return h.firstItems;
	}

	static Vector secondItems(Holder h) {
		return h.secondItems;
	}

	static int firstLimit(Holder h) {
		return 5;
	}

	static int secondLimit(Holder h) {
		return 3;
	}

	/** The list shown. */
	static Vector getItems(Holder h) {
		return h.useSecondList ? h.secondItems : h.firstItems;
	}

	/** Phase 0 with show 1 opens the search box. */
	static void changeState(Holder h, short phase, int show) {
		h.phase = phase;
		// Only phase 0 with show 1 replaces the canvas with the search box. Other calls only set
		// the phase.
		if (phase == 0 && show == 1) Display.getDisplay(Core.GMain.gMidlet).setCurrent(h.input);
	}

	static void setActive(Holder h, boolean active) {
		h.active = active;
	}

	static void setBusy(Holder h, boolean busy) {
		h.busy = busy;
	}

	static void showProgress(Holder h, short progress, int step) {
		h.progress = progress;
		h.progressStep = step;
	}

	static int boxStyle(Holder h) {
		return h.busy ? 0xD0D0D0 : 0xFFF0C0;
	}

	/**
	 * A rounded box at least minWidth x minHeight with corner arcs arcW x arcH; framed adds an
	 * inner frame inset by insetX, insetY with arcs frameArcW x frameArcH.
	 */
	static void drawBox(Holder h, Graphics g, int x, int y, int w, int hgt, int colour, int arcW, int arcH, int insetX,
			int insetY, int minHeight, int minWidth, int frameArcW, int frameArcH, boolean framed) {
		// The box is grown, never shrunk, to its minimum size.
		w = Math.max(w, minWidth);
		hgt = Math.max(hgt, minHeight);
		g.setColor(colour);
		g.fillRoundRect(x, y, w, hgt, arcW, arcH);
		if (framed) {
			g.setColor(0x003300);
			// The frame is inset on every side, so its width is w less 2 * insetX.
			g.drawRoundRect(x + insetX, y + insetY, w - 2 * insetX, hgt - 2 * insetY, frameArcW, frameArcH);
		}
	}

	static void drawText(Holder h, Graphics g, String text, int x, int y, int align, int colour) {
		h.drawText(g, text, x, y, align, colour);
	}

	public final void commandAction(Command c, Displayable d) {
		// Commands arrive outside the canvas's synchronized methods. Locking the canvas keeps this
		// from running mid-frame or mid-key-event.
		synchronized (MainCanvas.instance) {
			// The canvas is shown again for OK and Back alike. Only OK starts the search.
			Display.getDisplay(Core.GMain.gMidlet).setCurrent(MainCanvas.instance);
			phase = 1;
			if (c == ok) new StartGameAction(this).execute();
		}
	}

	public final void defineSoftKeyRegion() {
		Core.TouchZones.add(0, 0, MainCanvas.screenHeight - 40, 70, 40);
		Core.TouchZones.add(2, MainCanvas.screenWidth - 70, MainCanvas.screenHeight - 40, 70, 40);
	}

	public final void onEvent(int zone, int x, int y) {
		// Zone 0, bottom left, acts as the left soft key. Any other zone acts as the right one.
		onKeyPressed(zone == 0 ? 19 : 20);
	}

	public final void onPointerPressed(int type, int x, int y) {
		// Screen y is turned into a list row. Example: TOP 60, scroll 0, y 125 gives row 2.
		int row = (y - TOP + board.y) / ROW_HEIGHT;
		// The y < TOP test must stay because integer division rounds toward zero: y 45 would
		// otherwise give row 0.
		if (y < TOP || row >= getItems(this).size()) return;
		if (row == board.cursor) onKeyPressed(18);
		else board.cursor = row;
	}

	public final void onKeyPressed(int key) {
		// Back and the right soft key work even while busy.
		if (key == 20 || key == 17) {
			new TriggerCallback(this).execute();
			return;
		}
		if (busy) return;
		Vector items = getItems(this);
		switch (key) {
		case 12:
		case 13:
			if (items.size() == 0) return;
			// Up adds size - 1, stepping back one without a negative remainder. With 3 items,
			// cursor 0 goes to 2.
			board.cursor = (board.cursor + (key == 12 ? items.size() - 1 : 1)) % items.size();
			// The view scrolls once the cursor passes the fifth row. Cursor 6 scrolls two rows, 60
			// px.
			board.moveTo(0, Math.max(0, board.cursor - 4) * ROW_HEIGHT);
			break;
		case 14:
		case 15:
			useSecondList = !useSecondList;
			// The cursor resets because the two lists can differ in length.
			board.cursor = 0;
			board.moveTo(0, 0);
			break;
		case 18:
			// Guards an empty list.
			if (board.cursor >= items.size()) return;
			ListItem item = (ListItem) items.elementAt(board.cursor);
			request.recipient = item.text;
			SmsSender.send(item.title + " " + SubmitScreen.operatorCode, request.recipient, new SuccessNotifier(this), new FailureNotifier(this));
			break;
		case 19:
			new CheckCallback(this).execute();
			break;
		}
	}

	public final void update() {
		// Once made inactive, the next frame returns to the menu.
		if (!active) {
			MenuScreen.showMenu(this);
			return;
		}
		popup.tick();
		// Progress only advances in phase 2, by progressStep each frame. A step of 5 ends loading
		// after 20 frames.
		if (phase == 2 && (progress += progressStep) >= 100) {
			// Loading is done: the list holds what the portal gave and takes input.
			statusText = "";
			phase = 1;
			setBusy(this, false);
		}
	}

	public final void paint(Graphics g) {
		drawBackground(g);
		drawText(g, useSecondList ? "< New games >" : "< Other games >", MainCanvas.screenWidth >> 1, 20, 2, 0xFFFFFF);
		Vector items = getItems(this);
		// Rows are clipped between the title and the 40 px soft-key strip.
		g.setClip(0, TOP, MainCanvas.screenWidth, MainCanvas.screenHeight - TOP - 40);
		for (int i = 0; i < items.size(); i++) {
			ListItem item = (ListItem) items.elementAt(i);
			int y = TOP + i * ROW_HEIGHT - board.y;
			if (i == board.cursor) {
				g.setColor(0x406080);
				g.fillRect(10, y, MainCanvas.screenWidth - 20, ROW_HEIGHT - 2);
			}
			Image icon = loaders[item.index % loaders.length].image;
			if (icon != null) g.drawImage(icon, 30, y + ROW_HEIGHT / 2, Graphics.VCENTER | Graphics.HCENTER);
			drawText(g, item.title, 50, y + 8, 0, 0xFFFFFF);
		}
		// The clip is opened again so the bar and soft-key labels below the list are drawn.
		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		if (phase == 2) {
			drawText(g, statusText, MainCanvas.screenWidth >> 1, barY - 20, 2, 0xFFFFFF);
			g.setColor(0x20A020);
			// The bar width is capped at full: progress 50 on a 240 px screen gives 100 px.
			g.fillRect(20, barY, (MainCanvas.screenWidth - 40) * Math.min(progress, 100) / 100, 10);
		}
		drawText(g, "Search", 10, MainCanvas.screenHeight - 25, 0, 0xFFFFFF);
		if (workers[0].image != null) g.drawImage(workers[0].image, MainCanvas.screenWidth - 10, MainCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
		popup.paint(g);
	}
}
