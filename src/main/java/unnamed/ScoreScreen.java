/*
 * High-score screen: load() reads seven ints from the save store into scores and builds the tiled
 * background. paint() draws the same background and pattern bands as the main menu, then a banner,
 * the title, the footer image and one row per positive score. Codes 17 and 20 and the bottom-right
 * touch zone return to state 1 and its MenuScreen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Score/highscore screen.
 */
public final class ScoreScreen extends Core.Screen
{
    private Image title = null;
    private Image footer = null;
    private int[] scores = new int[7];
    private int scoreCount = 7;
    private Image banner;
    private int revealProgress = 0;
    private Image background = null;
    private Image patternImage;
    private int rowCount;

    public final void load() {
        try {
            this.banner = Image.createImage("/luudiem.png");
            this.footer = Image.createImage("/IGP/back.png");
            this.title = Image.createImage("/menu/m_diemcao.png");
            this.patternImage = Image.createImage("/main/p.png");

            Core.DataStore store = Core.MainCanvas.instance.saveData;
            if (store.open(false)) {
                // Reading starts after seek(1, 7); stored -1 entries become 0 so they count as
                // empty. If the store cannot be opened, scores keep their previous values.
                store.seek(1, (byte) 7);
                for (int i = 0; i < this.scores.length; i++) {
                    this.scores[i] = store.readInt();
                    System.out.println("arrTopScore[i] " + this.scores[i]);
                    if (this.scores[i] == -1) {
                        this.scores[i] = 0;
                    }
                }
            }
            // An IOException from any image load skips layout(), so background is not built.
            layout();
        } catch (IOException e) {
            return;
        }
    }

    public final void unload() {
        title = null;
        banner = null;
        scores = null;
        footer = null;
        patternImage = null;
        background = null;
    }

    public final void defineSoftKeyRegion() {
        // Zone 2 is the 50 px bottom-right square over the footer image; it acts as code 17.
        Core.TouchZones.add(2,
                Core.MainCanvas.screenWidth - 50, Core.MainCanvas.screenHeight - 50, 50, 50);
    }

    public final void onEvent(int zone, int x, int y) {
        if (zone == 2) {
            onKeyPressed(17);
        }
    }

    public final void onKeyPressed(int key) {
        switch (key) {
        case 17:
        case 20:
            changeState((short) 1);
            ((MenuScreen) Core.MainCanvas.instance.currentScreen).loadMenuImages();
            MenuScreen.sceneState = 2;
            break;
        }
    }

    public final void layout() {
        // Counts the rows that fit below a 50 px header at 30 px each, capped at 7: view height
        // 200 gives 150 / 30 = 5.
        this.scoreCount = (this.viewHeight - 50) / 30;
        if (this.scoreCount > 7) {
            this.scoreCount = 7;
        }

        int tilesX = (Core.MainCanvas.screenWidth / 80) + 1;
        int tilesY = (Core.MainCanvas.screenHeight / 80) + 1;

        if (this.background != null) {
            this.background = null;
        }

        this.background = Image.createImage(Core.MainCanvas.screenWidth, Core.MainCanvas.screenHeight);
        Graphics g = this.background.getGraphics();
        try {
            Image pattern = Image.createImage("/main/pattern.png");
            for (int y = 0; y < tilesY; y++) {
                for (int x = 0; x < tilesX; x++) {
                    g.drawImage(pattern, (x * 80), (y * 80), 0);
                }
            }
            // Same band count as in the main menu: (height - pattern height) / 80, plus one when
            // positive.
            this.rowCount = (Core.MainCanvas.screenHeight - pattern.getHeight()) / 80;
            this.rowCount = (this.rowCount > 0) ? (this.rowCount + 1) : 0;
        } catch (Exception ex) {
        }
    }

    public final void update() {
        int target = 160;
        if (this.revealProgress < target) {
            // Eases revealProgress toward 160 by about a quarter of the gap, rounded up, so each
            // step is at least 1 and never overshoots: 0, 41, 71, 94, and so on, ending exactly at
            // 160.
            this.revealProgress += (target - this.revealProgress + 4) >> 2;
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, Core.MainCanvas.screenWidth, Core.MainCanvas.screenHeight);
        g.drawImage(this.background, (Core.MainCanvas.screenWidth >> 1), (Core.MainCanvas.screenHeight >> 1), Graphics.HCENTER | Graphics.VCENTER);
        for (int i = 0; i < 720; i += 10) {
            g.drawImage(this.patternImage, i, 0, Graphics.TOP | Graphics.LEFT);
            for (int j = 0; j < this.rowCount; j++) {
                g.drawRegion(this.patternImage, 0, 240, this.patternImage.getWidth(), 80, Sprite.TRANS_MIRROR, i, (j * 80) + 320, Graphics.TOP | Graphics.LEFT);
            }
        }

        g.drawImage(this.banner, (Core.MainCanvas.screenWidth >> 1), (Core.MainCanvas.screenHeight >> 1), Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(this.title, (Core.MainCanvas.screenWidth >> 1), this.viewY + (this.title.getHeight() / 2) + 10, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(this.footer, Core.MainCanvas.screenWidth - 10, Core.MainCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);

        for (int idx = 0; idx < this.scoreCount; idx++) {
            // Empty slots are skipped but keep their place, so rank numbers stay tied to the slot;
            // each row is 30 px below the last, with the rank at the left and the score
            // right-aligned 40 px from the right.
            if (this.scores[idx] > 0) {
                drawText(g, "" + (idx + 1),
                        this.viewX + 40, this.viewY + 50 + (idx * 30), 0, 0x5f3232);
                GameUtils.drawNumber(g, this.scores[idx],
                        this.viewX + this.viewWidth - 40, this.viewY + 50 + (idx * 30),
                        Graphics.TOP | Graphics.RIGHT, false);
            }
        }
    }
}
