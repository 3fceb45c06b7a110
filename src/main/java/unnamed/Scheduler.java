/*
 * Moves a three-sprite fox trail along a PathNode path. load stores the path and loads the shared
 * images once, and seek chooses a start index and the run state. Each paint draws the head and two
 * trailing nodes, then advances the index by three until it passes the end. release drops the path
 * and the static images.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Scheduler {
    private PathNode[] path;
    private boolean running;
    private boolean finished;
    private int index;
    private int headX;
    private int headY;
    private int frameTimer;
    private int frameIndex;
    private int tailX;
    private int tailY;
    private int tail2X;
    private int tail2Y;
    private int stepTimer;

    /**
     * Static, so every Scheduler shares these frames; release on any instance clears them for all
     * instances, and the next load reloads them.
     */
    private static Image[] foxFrames;

    public final void load(PathNode[] nodes) {
        if (nodes == null) return;
        path = nodes;
        running = false;
        finished = false;
        if (foxFrames == null) {
            try {
                foxFrames = new Image[3];
                // Loads /fox2.png first, down to /fox0.png; an IOException is printed and leaves
                // the slots not yet loaded as null.
                for (int i = foxFrames.length; --i >= 0;) {
                    String p = new StringBuffer().append("/fox").append(i).append(".png").toString();
                    foxFrames[i] = Image.createImage(p);
                }
            } catch (IOException e) {
                System.out.println(e);
            }
        }
    }

    public final void paint(Graphics g) {
        if (finished) return;
        if (!running) return;

        // Each sprite is centred on its node, shifted by the clip offset.
        g.drawImage(foxFrames[0], headX + Assets.clipX, headY + Assets.clipY, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(foxFrames[1], tailX + Assets.clipX, tailY + Assets.clipY, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(foxFrames[2], tail2X + Assets.clipX, tail2Y + Assets.clipY, Graphics.HCENTER | Graphics.VCENTER);

        if (--frameTimer < 0) {
            frameTimer = 3;
            if (++frameIndex >= foxFrames.length) {
                frameIndex = 0;
            }
        }
        // Because stepTimer is kept at 0, the decrement always goes negative, so the trail moves
        // on every paint. Example: with 20 nodes and index 18, the step gives 21 >= 20, so index
        // returns to 18 and the trail stops as finished.
        if (--stepTimer < 0) {
            stepTimer = 0; // 0 = mỗi frame game
            index += 3; // bước lớn hơn 1
            if (index >= path.length) {
                index -= 3; // lùi về vị trí hợp lệ trước đó
                running = false;
                finished = true;
                return;
            }
            updateTrail();
        }
    }

    public final void release() {
        path = null;
        for (int i = foxFrames.length; --i >= 0;) {
            foxFrames[i] = null;
        }
        foxFrames = null;
    }

    /**
     * The run state follows the path length n. If n <= 15, the index is forced to 0 and the flags
     * are left unchanged. If n == 16, the trail is stopped and finished. Longer paths start
     * running, with the first step on the next paint.
     */
    public final void seek(int i) {
        if (path == null) return;
        // chọn trạng thái chạy theo độ dài đường đi
        int n;
        if (15 >= (n = path.length)) {
            i = 0;
        } else if (15 == n - 1) {
            running = false;
            finished = true;
        } else {
            running = true;
            finished = false;
            stepTimer = 0;
        }
        index = i;
        // updateTrail reads ten nodes back, so the positions are refreshed only when index is at
        // least 10; otherwise the previous positions are kept.
        if (index >= 10) updateTrail();
        frameIndex = 0;
        frameTimer = 3;
    }

    /**
     * The head is node index and the tails are nodes index-5 and index-10, so index 12 uses nodes
     * 12, 7 and 2; coordinates are truncated to int.
     */
    private void updateTrail() {
        headX = (int)path[index].x;
        headY = (int)path[index].y;
        tailX = (int)path[index - 5].x;
        tailY = (int)path[index - 5].y;
        tail2X = (int)path[index - 10].x;
        tail2Y = (int)path[index - 10].y;
    }
}
