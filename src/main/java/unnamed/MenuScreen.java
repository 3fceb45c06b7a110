/*
 * Drives the game's opening sequence in three phases held in the static sceneState: 0 asks whether
 * to play music and sound, 1 plays an intro where a ball bounces, launches and flies along a
 * straight line while a wide pre-rendered background scrolls left, and 2 shows the main menu with
 * rows sliding in from both sides. load() fetches shared images and calls layout(), which builds
 * the background buffer and the targets; loadGameImages() runs on leaving phase 0, and
 * loadMenuImages() runs when the ball is caught or when showMenu() jumps straight to the menu.
 * update() advances positions each frame and paint() draws from the same fields, with paint()
 * itself moving the menu's slide positions. Keys, soft-key touch zones and pointer taps all feed
 * onKeyPressed().
 */
package unnamed;

import Core.GMain;
import Core.Screen;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MenuScreen extends Screen {

    // ===================== TRẠNG THÁI KHỞI ĐỘNG =====================
    private int startX;
    /**
     * With startX above, the start of the straight line that updateBallPosition() interpolates
     * ballY along; both are copied from the ball's layout position.
     */
    private int startY;
    /**
     * x where that line ends; the ball counts as caught once ballX + 60 reaches it, so at ballX
     * 420 with the value 480 set in layout().
     */
    private int endX;
    /**
     * y where the title is drawn and where the ball's line ends; menuTop sits 30 px below it.
     */
    private int menuY;
    /**
     * Pixels the scene scrolls left per frame while the ball flies, and also the number of
     * one-pixel steps the ball takes per frame.
     */
    private int scrollSpeed;
    /**
     * Set once the ball reaches endX; from then on the selected target is updated each frame.
     */
    private boolean ballCaught;
    private boolean ballHidden;

    // ===================== HÌNH ẢNH & ĐỊA HÌNH =====================
    private Image backBuffer;
    private Image tileImage;

    private Image treeImage;
    /**
     * Three ball frames: 0 and 1 alternate while bouncing, 2 is shown once launched.
     */
    private Image[] ballImages;
    /**
     * Five frames indexed by frameIndex; bouncing ends when frameIndex reaches length - 2, and
     * launching sets it to 4, the last one.
     */
    private Image[] frameImages;
    // Animation state
    private int ballX;
    private int ballY;
    private int frameIndex;
    /**
     * Frame counter; only its parity is used, so bounce steps run every other frame.
     */
    private int tick;
    private int imageIndex;
    /**
     * Bouncing runs while launched is false; peaked marks the final bounce step so the next even
     * tick launches.
     */
    private boolean launched;
    private boolean peaked;

    /**
     * Horizontal offset applied to the background, tree, ball and frame image; it only decreases
     * during the intro, moving the scene left.
     */
    private int scrollX;
    private int scrollStep;

    /**
     * Four targets positioned by layout(); they are painted only once showTargets is set.
     */
    private Flapper[] targets;
    private boolean showTargets;

    // ===================== TRẠNG THÁI LẬP =====================
    public static int sceneState;

    // ===================== TRẠNG THÁI MENU =====================
    private int rowHeight = 30; // Default: 30px/row. Auto-adjusted in layout based on screen height.

    /**
     * Base names of menu images under /menu/; loadMenuImages() swaps in a five-entry list without
     * m_gamekhac when hasSavedGame is false.
     */
    private String[] menuItemNames = {"m_choitiep", "m_choi", "m_tuychon", "m_gamekhac", "m_gioithieu", "m_thoat"}; // Normal menu items
    /**
     * Sized for the six-entry list, so the five-entry list also fits.
     */
    private Image[] menuImages = new Image[menuItemNames.length];
    private Image titleImage; // Large header image at top of menu

    // ===================== HÌNH ẢNH TRỨNG =====================
    public static Image[] eggImages;

    // ===================== CON TRỎ MENU =====================
    private static int menuCursor = 0;

    // ===================== DỮ LIỆU TRỨNG =====================
    public static boolean hasSavedGame = false;  // Has saved game
    public static int selectedEgg;                // Selected egg index

    // ===================== BỐ CỤC MENU =====================
    private int itemCount = 0;      // Visible items count
    private int menuTop;            // Y where first menu item starts
    private int firstItemOffset = 0; // 1 khi ẩn mục đầu tiên (chơi tiếp)

    // ===================== VỊ TRÍ LẮC (bounce) =====================
    private byte[] bounceOffsets = {0, 15, 14, 13, 0};


    private Image cancelIcon = null;
    private Image checkIcon = null;
    
    /**
     * Grid of 80-px pattern tiles drawn into backBuffer: 12 columns fill its 720-px width, and the
     * rows cover the screen height plus one.
     */
    private int columnCount;
    private int rowCount;

    /**
     * initialX keeps the ball's layout x for the scroll threshold in update(); leftX and rightX
     * below are the x positions of even and odd menu rows.
     */
    private int initialX;
    private int leftX;
    private int rightX;
    /**
     * Per-step slide distance for menu rows; starts at 10 and drops by one per frame down to 2.
     */
    private int slideSpeed;

    /**
     * Khởi tạo tài nguyên chính: nạp ảnh nút, nền, tiêu đề, trứng rồi dựng layout.
     */
    public final void load() {
        // A failed image load skips the rest of this block, layout() included, after printing the
        // trace.
        try {
            cancelIcon = Image.createImage("/bt_cancel.png");
            checkIcon = Image.createImage("/bt_check.png");
            tileImage = Image.createImage("/main/p.png");
            titleImage = Image.createImage("/main/text.png");
            // Load egg images
            eggImages = new Image[4];
            for (int i = 0; i < 4; i++) {
                eggImages[i] = Image.createImage("/main/egg" + i + ".png");
            }
            // Initialize state
            sceneState = 0;       // Music choice dialog
            launched = false;
            peaked = false;
            // Allocated before layout() because layout() fills every slot of this array.
            targets = new Flapper[4];
            selectedEgg = -1;

            layout();
            showTargets = false;
            ballHidden = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Khởi tạo layout: tạo bộ đệm địa hình, vẽ tiêu đề, đặt vị trí menu.
     */
    public final void layout() {
        // The 240 here matches the view width used by setClip in paint() and the offset at which
        // targets start.
        layout(240, Core.MainCanvas.screenHeight, 0);
        columnCount = 12;
        // One extra row covers any remainder; a 320-px screen gets 320 / 80 + 1 = 5 rows, 400 px.
        rowCount = (Core.MainCanvas.screenHeight / 80) + 1;
        scrollX = viewX;
        // Bộ đệm nền rộng 720 px, lát bằng pattern
        if (backBuffer != null) {
            backBuffer = null;
        }
        backBuffer = Image.createImage(720, Core.MainCanvas.screenHeight);
        Graphics bg = backBuffer.getGraphics();
        try {
            Image terrainPattern = Image.createImage("/main/pattern.png");
            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < columnCount; col++) {
                    bg.drawImage(terrainPattern, col * 80, row * 80, 0);
                }
            }
            // Number of mirrored bands paint() draws: the screen height left under the pattern in
            // 80-px steps, plus one when any remain; height 320 with a 160-px pattern gives 2,
            // then 3.
            tileRows = (Core.MainCanvas.screenHeight - terrainPattern.getHeight()) / 80;
            tileRows = tileRows > 0 ? tileRows + 1 : 0;
            ballX = 60;
            initialX = ballX;

            ballY = Core.MainCanvas.screenHeight - 40;

            startX = ballX;
            startY = ballY;
            endX = 480;

            menuY = viewY + 20;
            // Animation init
            frameIndex = 0;
            imageIndex = 0;
            launched = false;
            peaked = false;

            scrollSpeed = 20;
            scrollStep = 10;
            menuTop = menuY + 30;
            // Screens 300 px or taller get 40-px rows; this also sizes the pointer hit area.
            rowHeight = Core.MainCanvas.screenHeight >= 300 ? 40 : 30;
            // The title is baked into the buffer, so it only appears once
            // scrolled into view.
            bg.drawImage(titleImage, 460, menuY, Graphics.TOP | Graphics.LEFT);
            // The first target starts at viewX + 240, just past the right edge of the view, with
            // 56 px between targets; update() moves them left.
            for (int i = 0; i < targets.length; i++) {
                // Bắt đầu ngoài mép phải khung nhìn để trượt vào
                targets[i] = new Flapper(viewX + 240 + (i * 56), menuY + 10);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Giải phóng tham chiếu ảnh để gỡ RAM.
     */
    public final void unload() {
        cancelIcon = null;
        checkIcon = null;
        tileImage = null;
        backBuffer = null;
        for (int i = 0; i < menuImages.length; i++) {
            menuImages[i] = null;
        }
        menuImages = null;

        titleImage = null;
        focus = null;
        if (eggImages != null) {
            for (int i = 0; i < 4; i++) {
                eggImages[i] = null;
            }
        }
        // eggImages is static, so clearing it here also clears it for any other code reading
        // MenuScreen.eggImages.
        eggImages = null;
        if (ballImages != null) {
            for (int i = 0; i < ballImages.length; i++) {
                ballImages[i] = null;
            }
        }
        ballImages = null;
    }

    public final void defineSoftKeyRegion() {
        // Two 70x40 zones at the bottom corners: zone 0 on the left under the cancel icon, zone 2
        // on the right under the check icon, the ids onEvent() handles.
        int softKeyWidth = 70;
        int softKeyHeight = 40;
        int softKeyY = Core.MainCanvas.screenHeight - softKeyHeight;
        Core.TouchZones.add(0, 0, softKeyY, softKeyWidth, softKeyHeight);
        Core.TouchZones.add(2, Core.MainCanvas.screenWidth - softKeyWidth, softKeyY, softKeyWidth, softKeyHeight);
    }

    public final void onEvent(int zone, int x, int y) {
        // Taps only count during the music question; zone 0 maps to key 19 (sound off) and zone 2
        // to key 20 (sound on).
        if (sceneState == 0) {
            if (zone == 0) {
                onKeyPressed(19);
            } else if (zone == 2) {
                onKeyPressed(20);
            }
        }
    }

    public final void onKeyPressed(int action) {
        if (sceneState == 0) {
            // Both answers load the intro images before advancing to sceneState 1, so update() and
            // paint() find ballImages and frameImages set.
            switch (action) {
                case 19 -> {
                    sound.setEnabled(false);
                    loadGameImages();
                    sceneState++;
                }
                case 20 -> {
                    sound.setEnabled(true);
                    loadGameImages();
                    sceneState++;
                }
            }
        } else if (sceneState == 2) {
            switch (action) {

                // 12 and 13 move the cursor up and down, wrapping between 0 and itemCount - 1;
                // with 5 visible items, up from 0 lands on 4.
                case 12 -> {
                    if (menuCursor > 0) {
                        menuCursor--;
                    } else {
                        menuCursor = itemCount - 1;
                    }
                }
                case 13 -> {
                    if (menuCursor < itemCount - 1) {
                        menuCursor++;
                    } else {
                        menuCursor = 0;
                    }
                }
                // Select: cursor c shows menuItemNames[c + firstItemOffset]. With Continue hidden
                // (offset 1) cursor 0 is New game; with it shown, New game is cursor 1.
                case 18 -> {
                    if (menuCursor < 0) {
                        break;
                    }
                    // Menu has saved data (6 items)
                    if (hasSavedGame) {
                        // The branch taken must match the list chosen in loadMenuImages(), which
                        // also keys on hasSavedGame: six items with the other-games entry, or five
                        // without it.
                        if (menuCursor == 0 && firstItemOffset == 0) {
                            // Continue
                            System.out.println("Continue");
                            SubmitScreen.startTime = System.currentTimeMillis();
                            // Expects state 14 to make a LoadingScreen the current screen;
                            // otherwise the cast that follows throws ClassCastException.
                            changeState((short) 14);
                            ((LoadingScreen) Core.MainCanvas.instance.currentScreen).startFade((short) 6);
                        } else if (menuCursor == 0 + (1 - firstItemOffset)) {
                            // New game
                            menuCursor = 0;
                            SubmitScreen.startTime = System.currentTimeMillis();
                            changeState((short) 2);
                        } else if (menuCursor == 1 + (1 - firstItemOffset)) {
                            // Options
                            changeState((short) 20);
                        } else if (menuCursor == 2 + (1 - firstItemOffset)) {
                            // Sound is stopped before leaving for state 9.
                            sound.stop();
                            changeState((short) 9);
                        } else if (menuCursor == 3 + (1 - firstItemOffset)) {
                            changeState((short) 10);
                        } else if (menuCursor == 4 + (1 - firstItemOffset)) {
                            GMain.gMidlet.destroyApp(true);
                        }
                    } else {
                        // Menu without saved data (5 items)
                        // Order: Choi tiep(0), Choi(1), Tuy chon(2), Gioi thieu(3), Thoat(4)
                        if (menuCursor == 0 && firstItemOffset == 0) {
                            // Choi tiep
                            SubmitScreen.startTime = System.currentTimeMillis();
                            changeState((short) 14);
                            ((LoadingScreen) Core.MainCanvas.instance.currentScreen).startFade((short) 6);
                        } else if (menuCursor == 0 + (1 - firstItemOffset)) {
                            // Choi
                            menuCursor = 0;
                            SubmitScreen.startTime = System.currentTimeMillis();
                            changeState((short) 2);
                        } else if (menuCursor == 1 + (1 - firstItemOffset)) {
                            // Tuy chon
                            changeState((short) 20);
                        } else if (menuCursor == 2 + (1 - firstItemOffset)) {
                            // Gioi thieu
                            changeState((short) 10);
                        } else if (menuCursor == 3 + (1 - firstItemOffset)) {
                            // Exit
                            GMain.gMidlet.destroyApp(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Cập nhật mỗi frame: animation bóng bay hoặc trượt các mục menu.
     */
    public final void update() {
        // Pre-increment, then wrap to 0 above 100000, so the counter never overflows.
        tick = ++tick > 100000 ? 0 : tick;
        // ===== ANIMATION KHỞI ĐỘNG =====
        if (sceneState == 1) {
            if (!launched) {
                if (tick % 2 == 0) {
                    if (!peaked) {
                        // Each bounce step drops the ball by the current frameIndex and shifts it
                        // left by bounceOffsets: down 0, 1, 2 and left 15, 14, 13, peaking when
                        // frameIndex reaches 3 with five frames.
                        ballY += frameIndex;
                        frameIndex++;
                        // Kiểm tra đã đỉnh chưa
                        if (frameIndex >= frameImages.length - 2) {
                            peaked = true;
                        }
                        // Đổi ảnh bóng
                        imageIndex = imageIndex == 0 ? 1 : 0;

                        ballX -= bounceOffsets[frameIndex];
                    } else {
                        // Launched mode: bay sang phải
                        frameIndex = 4;
                        imageIndex = 2;
                        peaked = false;
                        launched = true;
                        // The jump 100 px right and the reset to 55 px above the bottom start the
                        // flight; every later frame then takes the else branch.
                        ballX += 100;
                        ballY = Core.MainCanvas.screenHeight - 55;
                    }
                }
            } else {
                // Scrolls only while the ball's x plus the distance scrolled so far exceeds half
                // the screen width, and the ball is short of endX.
                if (ballX + Math.abs(scrollX) > (Core.MainCanvas.screenWidth >> 1) && ballX < endX) {
                    // Targets start sliding only once the scroll passes the view width; with viewX
                    // 0 and initialX 60 that is after scrollX drops below -180, then they move 25
                    // px per frame while the scene moves 30.
                    if (Math.abs(scrollX) + viewX + initialX > 240) {
                        scrollX -= scrollStep;
                        for (int k = 0; k < targets.length; k++) {
                            targets[k].x -= scrollSpeed + 5;
                        }
                        showTargets = true;
                    }
                    scrollX -= scrollSpeed;
                }
                // Update ball position
                updateBallPosition();

                // The bounds check keeps the static selectedEgg from indexing outside the four
                // targets.
                if (ballCaught && selectedEgg >= 0 && selectedEgg < targets.length) {
                    targets[selectedEgg].update();
                }
            }
        } else if (sceneState == 2) {
            // Decrement with a floor of 2, so rows keep moving until they are clamped.
            slideSpeed = --slideSpeed >= 2 ? slideSpeed : 2;
            // Once either position crosses the centre, both snap to it; paint() moves them again
            // every frame, so this clamp then runs each frame.
            if (leftX > Core.MainCanvas.screenWidth / 2 || rightX < Core.MainCanvas.screenWidth / 2) {
                leftX = Core.MainCanvas.screenWidth / 2;
                rightX = Core.MainCanvas.screenWidth / 2;
            }
        }
    }

    /** Opens the menu from the given screen, without the music question and the intro. */
    static void showMenu(Screen from) {
        // Expects state 1 to install a MenuScreen as the current screen, else the cast throws
        // ClassCastException; sceneState is static, so setting 2 afterwards reaches the new
        // instance.
        from.changeState((short) 1);
        ((MenuScreen) Core.MainCanvas.instance.currentScreen).loadMenuImages();
        sceneState = 2;
    }

    private void updateBallPosition() {
        // Cập nhật vị trí bóng (ballX)
        for (int i = 0; i < scrollSpeed; i++) {
            ballX++;
            if (ballX + 60 >= endX && !ballCaught) {
                ballCaught = true;
                selectedEgg = 0;
                ballHidden = true;
                // The menu is prepared, and sound.play is called, at the moment of the catch.
                loadMenuImages();
                break;
            }
        }

        // Tính toán vị trí Y (ballY) dựa trên vị trí X (ballX)
        int x1 = startX, y1 = startY;
        int x2 = endX, y2 = menuY;
        // Linear interpolation from (startX, startY) to (endX, menuY); with 60, 280, 480, 20 and
        // ballX 270 it gives -260 * 210 / 420 + 280 = 150. The zero check avoids division by zero.
        ballY = (x2 - x1) == 0 ? ballY : ((y2 - y1) * (ballX - x1) / (x2 - x1) + y1);
    }

    /**
     * Vẽ toàn bộ cảnh: nền cuộn, hộp thoại âm thanh, animation bóng hoặc menu.
     */
    public final void paint(Graphics g2) {
        // Clears the whole screen, then clips to the 240-px view so the 720-px buffer only shows
        // inside it.
        g2.setColor(0);
        g2.fillRect(0, 0, Core.MainCanvas.screenWidth, Core.MainCanvas.screenHeight);
        g2.setClip(viewX, viewY, 240, Core.MainCanvas.screenHeight);
        // ===== VẼ ĐỊA HÌNH =====
        // Vẽ buffer tiles với scrollX
        g2.drawImage(backBuffer, scrollX, viewY, Graphics.TOP | Graphics.LEFT);

        // A strip of tileImage every 10 px along the top across 720 px, plus tileRows mirrored
        // 80-px bands cut from y 240 of the same image and drawn from y 320 down, all shifted by
        // scrollX.
        for (int i = 0; i < 720; i += 10) {
            g2.drawImage(tileImage, i + scrollX, 0, Graphics.TOP | Graphics.LEFT);
            for (int j = 0; j < tileRows; j++) {
                g2.drawRegion(tileImage, 0, 240, tileImage.getWidth(), 80, Sprite.TRANS_MIRROR,
                        i + scrollX, j * 80 + 320, Graphics.TOP | Graphics.LEFT);
            }
        }

        // ===== VẼ MÀN HÌNH THEO TRẠNG THÁI =====
        if (sceneState == 0) {
            // MÀN HÌNH HỎI NHẠC
            drawPanel(g2);
            // The same text is drawn twice, the second copy one pixel right and down with a
            // different last argument, so the two passes overlap.
            drawText(g2, "Music and sound?", Core.MainCanvas.screenWidth >> 1, Core.MainCanvas.screenHeight >> 1, 2, 0);
            drawText(g2, "Music and sound?", (Core.MainCanvas.screenWidth >> 1) + 1, (Core.MainCanvas.screenHeight >> 1) + 1, 2, 16777215);
            // Icons sit 10 px inside the bottom corners, within the touch zones from
            // defineSoftKeyRegion().
            g2.drawImage(cancelIcon, 10, Core.MainCanvas.screenHeight - 10, Graphics.BOTTOM | Graphics.LEFT);
            g2.drawImage(checkIcon, Core.MainCanvas.screenWidth - 10, Core.MainCanvas.screenHeight - 10, Graphics.BOTTOM | Graphics.RIGHT);
            return;
        } else if (sceneState == 1) {
            g2.drawImage(treeImage, scrollX, Core.MainCanvas.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
            if (!ballHidden) {
                // ballX is in background coordinates, so scrollX is added to place it on screen.
                g2.drawImage(ballImages[imageIndex], ballX + scrollX, ballY, Graphics.BOTTOM | Graphics.HCENTER);
            }
            g2.drawImage(frameImages[frameIndex], scrollX + 120, Core.MainCanvas.screenHeight - 67, Graphics.TOP | Graphics.RIGHT);
            if (showTargets) {
                for (int i = 0; i < targets.length; i++) {
                    if (targets[i] != null) {
                        targets[i].paint(g2);
                    }
                }
            }
            return;
        } else if (sceneState == 2) {
            // MÀN HÌNH MENU CHÍNH

            int x = viewX + 20;

            g2.drawImage(titleImage, x, menuY, Graphics.TOP | Graphics.LEFT);
            // Even rows use leftX and odd rows rightX, each moved by slideSpeed before drawing, so
            // rows slide in from opposite sides; with 5 rows and speed 10, leftX gains 30 and
            // rightX loses 20 per paint.
            for (int i = 0; i < itemCount; i++) {
                if (i % 2 == 0) {
                    leftX += slideSpeed;
                    g2.drawImage(menuImages[i + firstItemOffset], leftX, menuTop + i * rowHeight 
                    + (rowHeight >> 1), Graphics.VCENTER | Graphics.HCENTER);
                } else {
                    rightX -= slideSpeed;
                    g2.drawImage(menuImages[i + firstItemOffset], rightX, menuTop + i * rowHeight 
                    + (rowHeight >> 1), Graphics.VCENTER | Graphics.HCENTER);
                }
            }
            // The focus marker is right-aligned 70 px left of leftX, on the cursor's row.
            g2.drawImage(focus, leftX - 70, menuTop + menuCursor * rowHeight + (rowHeight >> 1), Graphics.VCENTER | Graphics.RIGHT);
        }
    }

    private int tileRows;

    private Image focus;

    private void loadGameImages() {
        // Skipped once both are loaded; the dialog icons are dropped since phase 0 is over.
        if (treeImage == null || ballImages == null) {
            try {
                cancelIcon = null;
                checkIcon = null;
                treeImage = Image.createImage("/main/tree.png");
                ballImages = new Image[3];
                ballImages[0] = Image.createImage("/main/b0.png");
                ballImages[1] = Image.createImage("/main/b1.png");
                ballImages[2] = Image.createImage("/main/b2.png");
                // 5 frame ảnh d0..d4
                frameImages = new Image[5];
                for (int i = 0; i < 5; i++) {
                    frameImages[i] = Image.createImage("/main/d" + i + ".png");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void loadMenuImages() {
        // Runs only while menuImages or focus is null; focus is set near the end, so a failure
        // before that point leaves the load to be retried by the next call.
        if (menuImages == null || focus == null) {
            try {
                if (!hasSavedGame) {
                    menuItemNames = new String[]{"m_choitiep", "m_choi", "m_tuychon", "m_gioithieu", "m_thoat"};
                }
                Core.DataStore store;
                boolean canContinue;
                // A save that cannot be opened counts as no earlier game, so Continue is hidden.
                if ((store = Core.MainCanvas.instance.saveData).open(false)) {
                    boolean gameFinished = store.readBoolean();
                    int savedLevel;
                    // A saved current level (offset 93) of 0 counts as no earlier game.
                    // Otherwise, continuing is offered only when that game is unfinished.
                    store.seek(93, (byte) 7);
                    if ((savedLevel = store.readInt()) == 0) {
                        System.out.println("You are the first this game!");
                        canContinue = false;
                    } else {
                        System.out.println("Game is finish: " + gameFinished);
                        canContinue = !gameFinished;
                    }
                } else {
                    System.out.println("-You are the first this game!");
                    canContinue = false;
                }
                // Hiding Continue shortens the visible list by one, e.g. 6 - 1 = 5 items when
                // hasSavedGame is true.
                if (!canContinue) {
                    firstItemOffset = 1;
                }
                itemCount = menuItemNames.length - firstItemOffset;
                // Every name is loaded, hidden Continue included, because paint() indexes by row
                // plus firstItemOffset.
                for (int i = 0; i < menuItemNames.length; i++) {
                    menuImages[i] = Image.createImage("/menu/" + menuItemNames[i] + ".png");
                }
                focus = Image.createImage("/main/focus.png");
                // Rows start 120 px either side of the centre and slide inward at speed 10.
                leftX = Core.MainCanvas.screenWidth / 2 - 120;
                rightX = Core.MainCanvas.screenWidth / 2 + 120;
                slideSpeed = 10;
                sound.play(0, -1);
            } catch (IOException ex) {
            }
        }
    }

    public final void onPointerPressed(int type, int px, int py) {
        // Hit box spans 24 to 150 px past viewX over the visible rows; row = (py - menuTop) /
        // rowHeight, so menuTop 50, rowHeight 30, py 115 gives row 2.
        if (px >= viewX + 24 && px <= viewX + 150 && py >= menuTop && py <= menuTop + itemCount * (rowHeight)) {
            int item;
            // A tap on another row only moves the cursor; a tap on the focused row selects it. A
            // press on the exact bottom edge gives row itemCount and is rejected.
            if ((item = (py - menuTop) / (rowHeight)) != menuCursor) {
                if (item < itemCount) {
                    menuCursor = item;
                }
            } else {
                // Selection takes effect only in sceneState 2, because onKeyPressed() ignores key
                // 18 elsewhere.
                onKeyPressed(18);
            }
            return;
        }
    }
}
