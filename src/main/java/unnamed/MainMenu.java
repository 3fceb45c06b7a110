/*
 * Menu of three image rows over a tiled background: the first row toggles sound, the second does
 * nothing, and the third changes to state 8. layout() renders the tiles once into an offscreen
 * image and sizes the mirrored pattern bands that paint() draws on top, so it must run before
 * paint; load() calls it and then loads the icons. Codes 17 and 20 and the bottom-right touch zone
 * return to state 1 and its MenuScreen. selectedIndex is static, so every instance shares it, and
 * each load() resets it to 0.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Main menu screen.
 */
public final class MainMenu extends Core.Screen
{

    private static int selectedIndex = 0;

    private String[] menuItems = new String[] { "m_amthanh", "m_ngonngu", "m_diemcao" };
    private Image background = null;
    private Image[] menuIcons = null;
    private Image soundOnIcon = null;
    private Image soundOffIcon;
    private Image focusIcon;
    private Image languageIcon = null;
    private Image backIcon = null;
    private Image patternImage;
    private int itemHeight = 40;
    private int itemCount = 0;
    private int menuTop = 130;
    private int rowCount;

    public final void load() {
        try {
            this.itemCount = 3;

            // Build background
            layout();

            // Reset selection
            selectedIndex = 0;

            // Load icons
            soundOffIcon = Image.createImage("/off.png");
            soundOnIcon = Image.createImage("/on.png");
            patternImage = Image.createImage("/main/p.png");
            menuIcons = new Image[3];
            for (int i = 0; i < menuItems.length; i++) {
                menuIcons[i] = Image.createImage("/menu/" + menuItems[i] + ".png");
            }
            languageIcon = Image.createImage("/menu/vie.png");
            backIcon = Image.createImage("/IGP/back.png");
            focusIcon = Image.createImage("/main/focus.png");
        } catch (IOException e) {
            return;
        }
    }

    public final void defineSoftKeyRegion() {
        // A 50 by 50 zone in the bottom-right corner, where backIcon is drawn, reported as zone 2.
        Core.TouchZones.add(2,
                Core.MainCanvas.screenWidth - 50, Core.MainCanvas.screenHeight - 50, 50, 50);
    }

    public final void onEvent(int zone, int x, int y) {
        if (zone == 2) {
            // Zone 2 behaves like key code 17.
            onKeyPressed(17);
        }
    }

    public final void unload() {
        // Nulls every image; a later load() loads them again and rebuilds the background through
        // layout().
        backIcon = null;
        background = null;
        for (int i = 0; i < 3; i++) {
            this.menuIcons[i] = null;
        }
        menuIcons = null;
        soundOnIcon = null;
        languageIcon = null;
        focusIcon = null;
        patternImage = null;
        soundOffIcon = null;
    }

    public final void layout() {
        // One tile more than fits, so a partial last tile is covered: width 240 gives 240 / 80 + 1
        // = 4 tiles, 320 px.
        int tilesX = (Core.MainCanvas.screenWidth / 80) + 1;
        int tilesY = (Core.MainCanvas.screenHeight / 80) + 1;
        this.menuTop = viewY + 40;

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
            // Number of mirrored bands below the pattern: height 400 with a pattern 240 high gives
            // 160 / 80 = 2, plus one = 3; a screen no taller than the pattern gives 0. If the
            // pattern fails to load, the error is swallowed and rowCount keeps its earlier value.
            this.rowCount = (Core.MainCanvas.screenHeight - pattern.getHeight()) / 80;
            this.rowCount = (this.rowCount > 0) ? (this.rowCount + 1) : 0;
        } catch (Exception ex) {
        }
    }

    public final void onPointerPressed(int type, int x, int y) {
        // The hit area is a 160 px column from viewX + 10 and itemCount rows of itemHeight from
        // menuTop, e.g. menuTop 130 and y 215 give 85 / 40 = 2. The bottom edge yields itemCount,
        // which the check below drops, and tapping the selected row activates it through code 18.
        if (x >= this.viewX + 10 && x <= this.viewX + 170 && y >= this.menuTop && y <= this.menuTop + this.itemCount * this.itemHeight) {
            int buttonNum = (y - this.menuTop) / this.itemHeight;
            if (buttonNum == selectedIndex) {
                onKeyPressed(18);
                return;
            }
            if (buttonNum < this.itemCount) {
                selectedIndex = buttonNum;
            }
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, Core.MainCanvas.screenWidth, Core.MainCanvas.screenHeight);
        g.drawImage(this.background, (Core.MainCanvas.screenWidth >> 1), (Core.MainCanvas.screenHeight >> 1), Graphics.HCENTER | Graphics.VCENTER);
        // Repeats the strip every 10 px from x 0 to 710, whatever the screen width.
        for (int i = 0; i < 720; i += 10) {
            g.drawImage(this.patternImage, i, 0, Graphics.TOP | Graphics.LEFT);
            for (int j = 0; j < this.rowCount; j++) {
                // The mirrored 80 pixel band at y 240 of the pattern; bands stack from
                // y 320.
                g.drawRegion(this.patternImage, 0, 240, this.patternImage.getWidth(), 80, Sprite.TRANS_MIRROR, i, (j * 80) + 320, Graphics.TOP | Graphics.LEFT);
            }
        }
        for (int i2 = 0; i2 < this.itemCount; i2++) {
            g.drawImage(this.menuIcons[i2], (Core.MainCanvas.screenWidth >> 1), (this.menuTop + (i2 * this.itemHeight) + (this.itemHeight / 2)), Graphics.HCENTER | Graphics.VCENTER);
        }
        // The sound marker sits 10 px right of the first row's icon; the off icon is drawn over it
        // when sound is disabled.
        g.drawImage(this.soundOnIcon, (Core.MainCanvas.screenWidth >> 1) + (this.menuIcons[0].getWidth() / 2) + 10, 8 + this.menuTop + (this.itemHeight / 2), Graphics.HCENTER | Graphics.VCENTER);
        if (!sound.isEnabled()) {
            g.drawImage(this.soundOffIcon, (Core.MainCanvas.screenWidth >> 1) + (this.menuIcons[0].getWidth() / 2) + 10, this.menuTop + (this.itemHeight / 2) + 8, Graphics.HCENTER | Graphics.VCENTER);
        }
        g.drawImage(this.languageIcon, (Core.MainCanvas.screenWidth >> 1) + (this.menuIcons[1].getWidth() / 2) + 5, (this.menuTop + (1 * this.itemHeight) + 10 + (this.itemHeight / 2)), Graphics.HCENTER | Graphics.VCENTER);
        // The focus marker is right-anchored 5 px left of the first icon's left edge, at the
        // height of the selected row.
        g.drawImage(this.focusIcon, (Core.MainCanvas.screenWidth >> 1) - (this.menuIcons[0].getWidth() / 2) - 5, (this.menuTop + (selectedIndex * this.itemHeight) + (this.itemHeight / 2)), Graphics.VCENTER | Graphics.RIGHT);
        g.drawImage(this.backIcon, Core.MainCanvas.screenWidth, Core.MainCanvas.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public final void onKeyPressed(int key) {
        switch (key) {
            case 17:
            case 20:
                // changeState runs before the cast, which expects the current screen to be a
                // MenuScreen once it returns.
                changeState((short) 1);
                ((MenuScreen) Core.MainCanvas.instance.currentScreen).loadMenuImages();
                MenuScreen.sceneState = 2;
                break;
            case 18:
                if (selectedIndex >= 0) {
                    switch (selectedIndex) {
                    case 0:
                        sound.setEnabled(!sound.isEnabled());
                        if (sound.isEnabled()) {
                            // Turning sound on starts sound 0 with -1, and turning it off stops
                            // sound 0.
                            sound.play(0, -1);
                        } else {
                            sound.stop(0);
                        }
                        break;
                    case 1:
                        break;
                    case 2:
                        changeState((short) 8);
                        break;
                    default:
                        changeState((short) 1);
                        ((MenuScreen) Core.MainCanvas.instance.currentScreen).loadMenuImages();
                        MenuScreen.sceneState = 2;
                        break;
                    }
                }
                break;
            // Codes 12 and 13 move the selection by one row and wrap: code 12 from row 0 goes to
            // the last row, and code 13 from the last row goes to row 0.
            case 12:
                if (selectedIndex > 0) {
                    selectedIndex--;
                    return;
                }
                selectedIndex = this.itemCount - 1;
                return;
            case 13:
                if (selectedIndex < this.itemCount - 1) {
                    selectedIndex++;
                    return;
                }
                selectedIndex = 0;
                return;
            default:
                return;
        }
    }
}
