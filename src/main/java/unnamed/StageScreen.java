/*
 * Screen that asks the player whether to send an SMS to unlock a level, sends it on confirmation,
 * and then either shows a blinking message and returns to screen 2, or counts down, records the
 * unlock in the save store and hands over to the loading screen. load reads progress from the save
 * store and the SMS prefix and code from a bundled resource. paint and update both branch on
 * state, and showUnlockMessage and showFailure set the message, state and countdown from outside
 * an instance. onEvent maps the two touch zones made in defineSoftKeyRegion to the key commands 19
 * and 20.
 */
package unnamed;

import Core.GMain;
import Core.Screen;
import Core.MainCanvas;
import Core.DataStore;
import Core.SmsSender;
import Core.TouchZones;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StageScreen extends Screen {
    private Image checkButton;
    private Image cancelButton;
    private Image tabImage;
    /**
     * One result byte per level, indexed 0 to MAX_LEVEL; load always forces level 0 to 1.
     */
    private byte[] levelResults;
    /**
     * Seven ints read from the store; update uses only their count to find the write offset.
     */
    private int[] highScores;
    /**
     * One score int per level, read in load; like highScores, update needs only its length.
     */
    private int levelScores[];
    public int selectedLevel;
    // 0 = asking for confirmation, 1 = unlocking after the countdown, 2 = showing a message
    private int state;
    private String[] messageLines, popupLines;
    private int drawY;
    /**
     * Set from the box geometry at construction; layout later replaces it with half the
     * screen height minus 20.
     */
    private int startY = this.viewY + this.viewHeight - 30;
    private String message;
    /**
     * An empty code makes the confirm command show a failure popup instead of sending.
     */
    private String activationCode;
    /**
     * Ticks left in state 1 or 2; paint also uses it to blink the popup.
     */
    private int countdown;
    private String activationPrefix;

    /**
     * Both per-level arrays have MAX_LEVEL + 1 slots, so selectedLevel indexes them directly.
     */
    public StageScreen() {
        super();
        this.checkButton = null;
        this.cancelButton = null;
        this.highScores = new int[7];
        this.levelScores = new int[GameContext.MAX_LEVEL + 1];
        this.levelResults = new byte[GameContext.MAX_LEVEL + 1];
        this.countdown = 0;
        this.message = "";
    }

    public final void load() {
        int index;
        // Cleared first, so if the store cannot be opened every level except 0 keeps result 0.
        for (index = 0; index < this.levelResults.length; ++index) {
            this.levelResults[index] = 0;
        }
        this.levelResults[0] = 1;
        final DataStore store = MainCanvas.instance.saveData;
        // Read order: 7 high-score ints, one score int per level, one skipped int, then one result
        // byte per level.
        if (store.open(false)) {
            // Reading starts at offset 1, the same base of 1 that update counts from when it
            // writes.
            store.seek(1, (byte)7);
            for (int i = 0; i < 7; ++i) {
                this.highScores[i] = store.readInt();
            }
            for (int i = 0; i < this.levelScores.length; ++i) {
                this.levelScores[i] = store.readInt();
            }
            // This skipped int is the selected level that update writes at the same position.
            store.readInt();
            for (int i = 0; i < this.levelScores.length; ++i) {
                this.levelResults[i] = store.readByte();
            }
            // Reasserted because the loop above may have read a stored 0 into slot 0.
            this.levelResults[0] = 1;
        }
        try {
            this.cancelButton = Image.createImage("/bt_cancel.png");
            this.checkButton = Image.createImage("/bt_check.png");
            this.tabImage = Image.createImage("/tab.png");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        // Each load starts in the confirmation state with no countdown running.
        this.state = 0;
        this.countdown = 0;
        try {
            final InputStream resourceAsStream = GMain.gMidlet.getClass().getResourceAsStream("/code.dat");
            String content = "";
            while (true) {
                final int read;
                if ((read = resourceAsStream.read()) == -1) {
                    break;
                }
                // Newline, carriage return and tab bytes (10, 13, 9) are dropped, so a file split
                // over several lines becomes one string.
                if (read != 10 && read != 13 && read != 9) {
                    content = new StringBuffer().append(content).append((char) read).toString();
                }
            }
            resourceAsStream.close();
            String line = content.trim();
            System.out.println(new StringBuffer().append("str================").append(line).toString());
            // the part after ':' holds "prefix#code"
            final String[] parts;
            // Without a ':' the whole trimmed content is treated as "prefix#code".
            if ((parts = Assets.splitString(line, ":")).length >= 2) {
                line = parts[1];
            }
            // 35 is '#', and it must sit neither first nor last; for "P#C" the index is 1, giving
            // prefix "P" and code "C", while "#C" or "P#" leave both empty.
            if ((index = line.indexOf(35)) > 0 && index < line.length() - 1) {
                this.activationPrefix = line.substring(0, index).trim();
                this.activationCode = line.substring(index + 1).trim();
            }
            else {
                this.activationCode = "";
                this.activationPrefix = "";
            }
            System.out.println(new StringBuffer().append("Cu phap : ").append(this.activationPrefix).append(" : ").append(this.activationCode).toString());
        }
        catch (IOException ex) {
            this.activationPrefix = "UN";
            ex.printStackTrace();
        }
        this.drawY = this.startY;
        // Wrapped to 120 pixels.
        this.messageLines = MainCanvas.instance.font.wrapText("Do you agree send sms to activate this level?", 120);
        manager.refresh();
        // layout moves startY to mid-screen; paint copies startY into drawY each frame, so the
        // earlier assignment is only an initial value.
        this.layout();
    }

    public final void layout() {
        // For a screen 320 pixels high this gives 140.
        this.startY = MainCanvas.screenHeight / 2 - 20;
    }

    /**
     * Images and arrays are released here, so load must run again before paint or update use this
     * screen.
     */
    public final void unload() {
        this.tabImage = null;
        this.checkButton = null;
        this.cancelButton = null;
        this.levelResults = null;
        this.highScores = null;
        this.levelScores = null;
    }

    public final void paint(final Graphics graphics) {
        this.drawBackground(graphics);
        graphics.drawImage(this.tabImage, MainCanvas.screenWidth >> 1, MainCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        if (this.state == 0) {
            this.drawY = this.startY;
            for (int i = 0; i < this.messageLines.length; ++i) {
                // Only lines inside the band from viewY + 20 to viewY + viewHeight - 40 are drawn;
                // drawY still advances for skipped lines, so the visible ones keep their places.
                if (this.drawY > this.viewY + 20 && this.drawY < this.viewY + this.viewHeight - 40) {
                    this.drawText(graphics, this.messageLines[i], this.viewX + (this.viewWidth >> 1), this.drawY, 2, 0);
                }
                this.drawY += MainCanvas.instance.font.lineHeight;
            }
            graphics.drawImage(this.cancelButton, 10, MainCanvas.screenHeight - 10, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawImage(this.checkButton, MainCanvas.screenWidth - 10, MainCanvas.screenHeight - 10, Graphics.BOTTOM | Graphics.RIGHT);
            return;
        }
        // States 1 and 2 hide the popup whenever countdown is a multiple of 10, making it blink:
        // starting at 50 it is hidden at 50, shown at 49 to 41, hidden at 40, and hidden once
        // countdown reaches 0.
        if (this.countdown % 10 != 0) {
            this.drawY = this.startY;
            for (int j = 0; j < this.popupLines.length; ++j) {
                if (this.drawY > this.viewY + 20 && this.drawY < this.viewY + this.viewHeight - 40) {
                    // Popup text is drawn 5 pixels right of where the confirmation text sits.
                    this.drawText(graphics, this.popupLines[j], this.viewX + (this.viewWidth >> 1) + 5, this.drawY, 2, 0);
                }
                this.drawY += MainCanvas.instance.font.lineHeight;
            }
        }
    }

    public final void update() {
        // State 1 is the unlock countdown set by showUnlockMessage.
        if (this.countdown > 0 && this.state == 1) {
            --this.countdown;
            if (this.countdown <= 0) {
                this.state = 0;
                final DataStore store = MainCanvas.instance.saveData;
                if (store.open(true)) {
                    // 1 + 4 per high score + 4 per level score; with 7 and 12 that is 1 + 28 + 48
                    // = 77, the max-level int that load() skips.
                    int size = 1;
                    for (int i = 0; i < this.highScores.length; ++i) {
                        size += 4;
                    }
                    for (int i = 0; i < this.levelScores.length; ++i) {
                        size += 4;
                    }
                    store.seek(size, (byte)7);
                    store.writeInt(this.selectedLevel);
                    // The selected level takes the result of the level before it, so selectedLevel
                    // must be at least 1 or the index is -1.
                    this.levelResults[this.selectedLevel] = this.levelResults[this.selectedLevel - 1];
                    // All result bytes follow the level int, the same order load reads them in.
                    for (int i = 0; i < this.levelResults.length; ++i) {
                        store.writeByte(this.levelResults[i]);
                    }
                    System.out.println(new StringBuffer().append("write in mess ").append(size).append(" : ").append(this.selectedLevel).toString());
                    store.close();
                }
                this.changeState((short)14);
                System.out.println(new StringBuffer().append("level choose ----- ").append(this.selectedLevel).toString());
                ((LoadingScreen)MainCanvas.instance.currentScreen).startDelayed((short)24, this.selectedLevel);
            }
        }
        // State 2 is the message popup; the state stays 2 here, and when countdown hits 0 control
        // goes to screen 2.
        if (this.state == 2 && this.countdown > 0) {
            System.out.println("tru ");
            --this.countdown;
            if (this.countdown <= 0) {
                this.changeState((short)2);
                System.out.println("hear --------------select level");
            }
        }
    }

    public final void onKeyPressed(final int command) {
        switch (command) {
            // Command 19, from the bottom-left zone, cancels: resume and manager.restore undo the
            // switch to this screen.
            case 19: {
                this.resume();
                manager.restore();
                break;
            }
            case 20: {
                System.out.println("-------------");
                if (this.activationCode.length() == 0) {
                    this.showPopup("The package failed to the activate");
                    break;
                }
                System.out.println(new StringBuffer().append("CUPHAP=").append(this.activationPrefix).append(" ").append(SubmitScreen.operatorCode).append(" ").append(this.activationCode).toString());
                // The first argument is the prefix, the operator code and a trailing space, and
                // the second is the code; each notifier is given this screen so it can report the
                // outcome.
                SmsSender.send(new StringBuffer().append(this.activationPrefix).append(" ").append(SubmitScreen.operatorCode).append(" ").toString(), this.activationCode, new ActivationSuccessNotifier(this), new ActivationFailNotifier(this));
                break;
            }
        }
    }

    public final void defineSoftKeyRegion() {
        // Zone 4 is the bottom-left 70 by 40 area and zone 3 the bottom-right one, covering where
        // paint draws the cancel and check buttons.
        TouchZones.add(4, 0, MainCanvas.screenHeight - 40, 70, 40);
        TouchZones.add(3, MainCanvas.screenWidth - 70, MainCanvas.screenHeight - 40, 70, 40);
    }

    /**
     * Touches in any other zone are ignored.
     */
    public final void onEvent(final int zone, final int x, final int y) {
        if (zone == 4) {
            this.onKeyPressed(19);
        }
        else if (zone == 3) {
            this.onKeyPressed(20);
        }
    }

    private void showPopup(final String message) {
        this.message = message;
        // Wrapped to 120 pixels, the same width as the confirmation text.
        this.popupLines = MainCanvas.instance.font.wrapText(this.message, 120);
        this.state = 2;
        // About 50 ticks before update returns to screen 2.
        this.countdown = 50;
    }

    // shows the message, then unlocks the level once the countdown ends
    static void showUnlockMessage(final StageScreen screen, final String message) {
        screen.message = message;
        screen.popupLines = MainCanvas.instance.font.wrapText(screen.message, 120);
        screen.countdown = 50;
        // After 50 ticks update saves the unlock and starts loading the level.
        screen.state = 1;
    }

    /**
     * Failures use the same popup path, so they also return to screen 2 once the countdown ends.
     */
    static void showFailure(final StageScreen screen, final String message) {
        screen.showPopup(message);
    }
}
