/*
 * Plays MenuScreen.eggImages once at a fixed point. When the last frame has passed, it hides
 * itself and increments MenuScreen.selectedEgg, and switches MenuScreen.sceneState to 2 once that
 * count goes above 3.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Flapper {
    public int x;
    private int y;
    private int frame;
    private boolean done;
    private int timer;
    /**
     * Vertical offset for each frame, indexed by frame; for example, frame 3 is drawn 15 px below
     * y.
     */
    private static final int[] frameOffsets = new int[] { 0, 0, 10, 15, 0 };

    public Flapper(int x, int y) {
        this.x = x;
        this.y = y;
        timer = 0;
    }

    public final void paint(Graphics g) {
        if (!done)
             {
            g.drawImage(MenuScreen.eggImages[frame], x, y + frameOffsets[frame], Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public final void update() {
        if (done) return;
        // timer starts at 0, so the first update already moves to frame 1; after that each frame
        // lasts four updates (3 counts down to -1).
        if (--timer < 0) {
            frame++;
            timer = 3;
        }
        if (frame > MenuScreen.eggImages.length - 1) {
            frame = 0;
            done = true;
            if (++MenuScreen.selectedEgg > 3) {
                MenuScreen.sceneState = 2;
            }
        }
    }
}
