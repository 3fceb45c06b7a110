/*
 * Pause-style menu screen with three image rows drawn at fixed offsets below a vertically centred
 * top. A sound on/off marker sits beside the second row, and a bird sprite paces back and forth
 * under the selected row. load() fetches the images and places the bird, layout() computes
 * menuTop, and update() moves and animates the bird. Key or pointer input changes selectedIndex or
 * calls activateSelected(), which resumes, toggles sound, or saves and goes to state 1.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * In-game menu screen.
 */
public final class InGameMenu extends Core.Screen
{

    /**
     * Vertical offset of each label row from menuTop, used when drawing the labels and placing the
     * bird; pointer hits instead divide by the uniform rowHeight.
     */
    private static final int[] rowOffsets = {0, 27, 64};

    private String[] labels = new String[] { "m_choitiep", "m_amthanh", "m_thoat" };
    private Image background = null;
    private Image soundOnIcon;
    private Image soundOffIcon;
    private Image[] birdFrames = null;
    private Image[] labelImages = new Image[labels.length];
    private int selectedIndex = 0;
    private int rowHeight = 30;
    private int menuTop = 0;
    private int frame;
    private int birdX;
    private int birdDirection = 1;

    public final void load() {
        try {
            this.frame = 0;
            // Images are loaded once; a second load() reuses them, and a load after unload() loads
            // them again.
            if (this.background == null || this.birdFrames == null) {
                System.out.println("InGameMenu Init");
                this.background = Image.createImage("/bgingame.png");
                this.soundOnIcon = Image.createImage("/on.png");
                this.soundOffIcon = Image.createImage("/off.png");
                this.birdFrames = new Image[4];
                for (int i = 0; i < 4; i++) {
                    this.birdFrames[i] = Image.createImage("/bird/1/go" + i + ".png");
                }
                this.labelImages = new Image[labels.length];
                for (int i = 0; i < labels.length; i++) {
                    this.labelImages[i] = Image.createImage("/menu/" + labels[i] + ".png");
                }
            }
            // The bird starts at the left edge of the first label, e.g. screen width 240 and a
            // label 100 wide give 120 - 50 = 70.
            this.birdX = (Core.MainCanvas.screenWidth >> 1) - (this.labelImages[0].getWidth() / 2);

            this.selectedIndex = 0;
            sound.unlock();
            layout();
        } catch (IOException e) {
            return;
        }
    }

    public final void unload() {
        // Drops every image so the null check in load() fails and all images are loaded again.
        this.background = null;
        soundOnIcon = null;
        for (int i = 0; i < 4; i++) {
            if (this.birdFrames[i] != null) {
                this.birdFrames[i] = null;
            }
        }
        birdFrames = null;
        for (int i = 0; i < labels.length; i++) {
            if (this.labelImages[i] != null) {
                this.labelImages[i] = null;
            }
        }
        labelImages = null;
        soundOffIcon = null;
    }

    public final void onPointerPressed(int type, int x, int y) {
        Image bg = this.background;
        // Shift binds looser than subtraction, so the bounds are the left and right edges of the
        // centred background, e.g. (240 - 200) >> 1 = 20 and (240 + 200) >> 1 = 220; vertically
        // only the band of three rowHeight rows below menuTop counts.
        if (x < Core.MainCanvas.screenWidth - bg.getWidth() >> 1 || x > Core.MainCanvas.screenWidth + bg.getWidth() >> 1 || y < this.menuTop || y > this.menuTop + (labels.length * this.rowHeight)) {
            return;
        }

        // With menuTop 117 and rowHeight 30, y 180 gives 63 / 30 = 2; a tap exactly on the bottom
        // edge gives 3, which the length check drops, and tapping the row already selected
        // activates it through code 18.
        int clickedIndex = (y - this.menuTop) / this.rowHeight;
        if (clickedIndex == this.selectedIndex) {
            onKeyPressed(18);
        } else if (clickedIndex < labels.length) {
            this.selectedIndex = clickedIndex;
        }
    }

    public final void layout() {
        // Centres the list using rowHeight - 1 per row: height 320 gives 160 - (3 * 29) / 2 = 160
        // - 43 = 117.
        this.menuTop = (Core.MainCanvas.screenHeight / 2) - (((labels.length * (this.rowHeight - 1)) / 2) + 0);
    }

    public final void paint(Graphics g) {
        g.drawImage(this.background, (Core.MainCanvas.screenWidth >> 1), (Core.MainCanvas.screenHeight >> 1), Graphics.HCENTER | Graphics.VCENTER);
        for (int i = 0; i < labels.length; i++) {
            g.drawImage(this.labelImages[i], (Core.MainCanvas.screenWidth >> 1), this.menuTop + rowOffsets[i], Graphics.TOP | Graphics.HCENTER);
        }
        // The on icon is always drawn; when sound is off, the off icon is drawn over it at the
        // same point.
        g.drawImage(this.soundOnIcon, (Core.MainCanvas.screenWidth >> 1) + 65, 13 + this.menuTop + rowOffsets[1] + (this.labelImages[1].getHeight() / 2), Graphics.HCENTER | Graphics.VCENTER);
        if (!sound.isEnabled()) {
            g.drawImage(this.soundOffIcon, (Core.MainCanvas.screenWidth >> 1) + 65, 13 + this.menuTop + rowOffsets[1] + (this.labelImages[1].getHeight() / 2), Graphics.HCENTER | Graphics.VCENTER);
        }
        // Moving right draws the frame mirrored, moving left draws it as is.
        if (this.birdDirection < 0) {
            g.drawImage(this.birdFrames[this.frame], this.birdX, this.menuTop + rowOffsets[this.selectedIndex] + 28, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            g.drawRegion(this.birdFrames[this.frame], 0, 0, this.birdFrames[this.frame].getWidth(), this.birdFrames[this.frame].getHeight(), Sprite.TRANS_MIRROR, this.birdX, this.menuTop + rowOffsets[this.selectedIndex] + 28, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public final void update() {
        this.birdX += this.birdDirection;
        // The bird moves one pixel per tick and turns at the edges of the selected label, half its
        // width either side of the screen centre; the direction test stops it flipping again on
        // the next tick while it is still past the edge.
        if (this.birdX >= (Core.MainCanvas.screenWidth >> 1) + (this.labelImages[this.selectedIndex].getWidth() / 2) && this.birdDirection > 0) {
            this.birdDirection = -1;
        } else if (this.birdX <= (Core.MainCanvas.screenWidth >> 1) - (this.labelImages[this.selectedIndex].getWidth() / 2) && this.birdDirection < 0) {
            this.birdDirection = 1;
        }
        // Cycles the frame 0, 1, 2, 3, 0 across birdFrames.
        this.frame = ++this.frame > this.birdFrames.length - 1 ? 0 : this.frame;
    }

    public final void onKeyPressed(int key) {
        switch (key) {
            // Code 17 forces row 0 before activating; codes 12 and 13 step the selection one row
            // and stop at the first and last rows without wrapping.
            case 17:
                this.selectedIndex = 0;
                activateSelected();
                return;
            case 18:
                if (this.selectedIndex >= 0) {
                    activateSelected();
                }
                return;
            case 12:
                if (selectedIndex > 0) {
                    --this.selectedIndex;
                    return;
                }
                break;
            case 13:
                if (selectedIndex < labels.length - 1) {
                    ++this.selectedIndex;
                    return;
                }
                break;
        }
    }

    /** Activate the currently highlighted menu item. */
    private void activateSelected() {
        switch (selectedIndex) {
            case 0:
                resume();
                sound.flush();
                break;
            case 1:
                // Toggles sound; switching it on plays the confirm sound.
                sound.setEnabled(!sound.isEnabled());
                if (sound.isEnabled()) {
                    sound.play(1);
                    break;
                }
                break;
            case 2:
                ((GameContext) manager).saveGame();
                // Saving comes before changeState; the cast on the next line expects the current
                // screen to be a MenuScreen at that point, or a ClassCastException is thrown.
                changeState((short) 1);
                ((MenuScreen) Core.MainCanvas.instance.currentScreen).loadMenuImages();
                MenuScreen.sceneState = 2;
                break;
        }
    }
}
