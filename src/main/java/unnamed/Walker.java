/*
 * A path-following sprite with a kind (which bird image set it uses) and a state (which item icon
 * it carries). The first reset fills static image tables that every walker shares. reset then
 * picks a random kind for the current level and, when the world item countdown has expired, a
 * random state. followPath places the walker on a PathNode and targets the next node; move steps
 * toward that target, using the path direction before the world's levelDone and the fly velocity
 * after it. The paint methods draw the current frame, mirrored when moving right, and advance
 * their own frame timers.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Walker {
    // Position
    public double x, y;
    /**
     * Position of the next path node; move compares x and y against it to decide arrival.
     */
    public double targetX, targetY;
    /**
     * Step added per move while the level is not done; paint and paintFly also use the sign of
     * dirX to choose mirroring.
     */
    public double dirX, dirY;

    // Flying velocity
    public double flyX, flyY;

    // State
    public int pathIndex;
    public boolean atRest;

    /**
     * Index 0..7 into the bird image tables, or -1 after setState picks a state of 3 or more.
     */
    public int kind;
    /**
     * Index into itemIcons (0..5); states of 3 or more are drawn as the icon alone.
     */
    public int state;

    // Animation
    private Image[] moveFrames;
    private Image[] flyFrames;
    private Image[] shootFrames;
    private Image[] canonFrames;
    private Image[] overlayFrames;

    private int moveFrame;
    private int flyFrame;
    private int shootFrame;
    private int canonFrame;

    private int moveTimer;
    private int flyTimer;
    private int shootTimer;
    private int canonTimer;

    private Image stateImage;
    public boolean compressed;
    private boolean overlayActive;
    /**
     * The values 1 and 3 add Bow.exImage or Bow.banxuyenImage on top in paintFly, paintShoot and
     * paintCanon; other values add nothing.
     */
    public int mode = 0;
    private int overlayIndex;

    // Static image cache
    private static Image[][] birdGoFrames;
    /**
     * Shared by all walkers and indexed [kind][frame]; the go, fly and shoot sets have 4 frames
     * each, and canon has 1.
     */
    private static Image[][] birdFlyFrames;
    private static Image[][] birdShootFrames;
    private static Image[][] birdCanonFrames;

    /**
     * Rows 0 and 1 are null; rows 2 to 5 hold 3, 3, 2 and 3 frames.
     */
    public static Image[][] itemFrames;
    /**
     * Six icons, indexed by state.
     */
    private static Image[] itemIcons;

    public final void reset() {
        overlayIndex = 0;
        state = 0;

        targetX = targetY = x = y = 0.0;
        dirX = dirY = 0.0;
        flyX = flyY = 0.0;
        // -1 marks a walker not yet placed by followPath.
        pathIndex = -1;
        atRest = true;

        moveFrame = flyFrame = shootFrame = canonFrame = 0;
        moveTimer = flyTimer = shootTimer = canonTimer = 0;

        // Loading runs only while any of the four bird tables is null. An IOException stops it at
        // that point; the tables remain allocated, so later resets skip the load.
        if (!(birdGoFrames != null &&
              birdFlyFrames != null &&
              birdShootFrames != null &&
              birdCanonFrames != null)) {
            try {
                birdGoFrames = new Image[8][];
                birdFlyFrames = new Image[8][];
                birdShootFrames = new Image[8][];
                birdCanonFrames = new Image[8][];
                itemIcons = new Image[6];

                for (int i = 0; i < 6; i++) {
                    itemIcons[i] = Image.createImage("/item/" + i + ".png");
                }

                for (int i = 0; i < 8; i++) {
                    birdGoFrames[i] = new Image[4];
                    birdFlyFrames[i] = new Image[4];
                    birdShootFrames[i] = new Image[4];
                    birdCanonFrames[i] = new Image[1];

                    for (int j = birdGoFrames[i].length; --j >= 0;)
                        birdGoFrames[i][j] = Image.createImage("/bird/" + i + "/go" + j + ".png");

                    for (int j = birdFlyFrames[i].length; --j >= 0;)
                        birdFlyFrames[i][j] = Image.createImage("/bird/" + i + "/fly" + j + ".png");

                    for (int j = birdShootFrames[i].length; --j >= 0;)
                        birdShootFrames[i][j] = Image.createImage("/bird/" + i + "/shoot" + j + ".png");

                    for (int j = birdCanonFrames[i].length; --j >= 0;)
                        birdCanonFrames[i][j] = Image.createImage("/bird/" + i + "/canon" + j + ".png");
                }

                itemFrames = new Image[6][];
                itemFrames[0] = itemFrames[1] = null;

                itemFrames[2] = new Image[3];
                for (int i = 0; i < 3; i++)
                    itemFrames[2][i] = Image.createImage("/item/" + 2 + i + ".png");

                itemFrames[3] = new Image[3];
                for (int i = 0; i < 3; i++)
                    itemFrames[3][i] = Image.createImage("/item/" + 3 + i + ".png");

                itemFrames[4] = new Image[2];
                for (int i = 0; i < 2; i++)
                    itemFrames[4][i] = Image.createImage("/item/" + 4 + i + ".png");

                itemFrames[5] = new Image[3];
                for (int i = 0; i < 3; i++)
                    itemFrames[5][i] = Image.createImage("/item/" + 5 + i + ".png");

            } catch (IOException e) {
                System.out.println(e);
                e.printStackTrace();
            }
        }

        // Picks a random allowed kind for the current level and sets state back to 0.
        setKind(-1);

        // Only the walker that finds the world item countdown expired reloads it from the level
        // table and draws a random state; the others keep state 0.
        if (GameContext.world.itemCountdown > 0)
            return;

        GameContext.world.itemCountdown = Geometry.itemDelays[GameContext.currentLevel];
        setState(-1);
    }

    public final void setKind(int type) {
        // An explicit 0..7 is used as given; any other value, including -1, draws from
        // Geometry.birdTypes for the current level. For example, allowed {2, 5} gives nextInt(2)
        // of 0 or 1, so kind 2 or 5.
        if (type >= 0 && type <= 7) {
            kind = type;
        } else {
            int[] allowed = Geometry.birdTypes[GameContext.currentLevel];
            kind = allowed[Geometry.random.nextInt(allowed.length)];
        }

        moveFrames = birdGoFrames[kind];
        flyFrames = birdFlyFrames[kind];
        shootFrames = birdShootFrames[kind];
        canonFrames = birdCanonFrames[kind];
        state = 0;
        stateImage = itemIcons[state];
    }

    public final void setState(int s) {
        if (s == -1) {
            // r falls in 1..chanceRange for the level; for example, a range of 5 gives 1..5. Each
            // granted 2 raises world.timer, and once that passes chanceLimit any further 2 becomes
            // 1.
            int r = Geometry.random.nextInt(Geometry.chanceRange[GameContext.currentLevel]) + 1;

            if (r == 2 && GameContext.world.timer > Geometry.chanceLimit[GameContext.currentLevel]) {
                r = 1;
            } else if (r == 2 && GameContext.world.timer <= Geometry.chanceLimit[GameContext.currentLevel]) {
                GameContext.world.timer++;
            }

            state = r;
            stateImage = itemIcons[state];

            // States of 3 or more clear kind, so paint draws only the icon; a later setKind
            // restores a kind and resets state to 0.
            if (state >= 3) {
                kind = -1;
            }
        } else {
            // s is not range-checked; it must be 0..5 to index itemIcons.
            state = s;
            stateImage = itemIcons[state];
        }
    }

    public final void followPath(int index, PathNode[] path) {
        // A null path or an index outside the path leaves the walker unchanged.
        if (index < 0 || path == null || index >= path.length) return;

        pathIndex = index;
        x = path[pathIndex].x;
        y = path[pathIndex].y;
        dirX = path[pathIndex].dirX;
        dirY = path[pathIndex].dirY;
        flyX = path[pathIndex].flyX;
        flyY = path[pathIndex].flyY;

        int next = pathIndex + 1;
        // On the last node the target is the walker's own position, and the world is told to
        // advance its level.
        if (next >= path.length) {
            targetX = x;
            targetY = y;
            GameContext.world.advanceLevel();
        } else {
            targetX = path[next].x;
            targetY = path[next].y;
        }
    }

    public final boolean move() {
        // Before levelDone the walker steps by the path direction; afterwards it steps by the fly
        // velocity, using the same arrival test.
        if (!GameContext.world.levelDone) {
            x += dirX;
            y += dirY;

            // The timer is reset to 1, so the move frame advances every second call.
            if (--moveTimer < 0) {
                moveTimer = 1;
                if (++moveFrame >= moveFrames.length)
                    moveFrame = 0;
            }

            // Returns false only when both axes have reached or passed the target in their
            // direction of travel; an axis whose step is zero never counts as reached. Example:
            // with dirX -2, x 11 and targetX 10, the step gives x 9 <= 10, so the x axis has
            // arrived.
            return !((dirX < 0.0 && x <= targetX) ||
                     (dirX > 0.0 && x >= targetX)) ||
                   !((dirY < 0.0 && y <= targetY) ||
                     (dirY > 0.0 && y >= targetY));
        } else {
            x += flyX;
            y += flyY;

            if (--moveTimer < 0) {
                moveTimer = 1;
                if (++moveFrame >= moveFrames.length)
                    moveFrame = 0;
            }

            return !((flyY < 0.0 && y <= targetY) ||
                     (flyY > 0.0 && y >= targetY)) ||
                   !((flyX < 0.0 && x <= targetX) ||
                     (flyX > 0.0 && x >= targetX));
        }
    }

    public final void paint(Graphics g) {
        if (state >= 3) {
            g.drawImage(stateImage, (int)x + Assets.clipX, (int)y + Assets.clipY, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            // Frames face left; moving right draws them mirrored.
            if (dirX <= 0.0) {
                g.drawImage(moveFrames[moveFrame], (int)x + Assets.clipX, (int)y + Assets.clipY, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                g.drawRegion(moveFrames[moveFrame], 0, 0, moveFrames[moveFrame].getWidth(), moveFrames[moveFrame].getHeight(),
                             Sprite.TRANS_MIRROR, (int)x + Assets.clipX, (int)y + Assets.clipY, Graphics.HCENTER | Graphics.VCENTER);
            }
            // The item icon sits 3 px below the bird's centre.
            g.drawImage(stateImage, (int)x + Assets.clipX, (int)y + Assets.clipY + 3, Graphics.HCENTER | Graphics.VCENTER);
        }

        // The overlay index advances only on paints where the world frameCount is a multiple of 5.
        // After the last frame it returns to 0 and the overlay switches off, so each start plays
        // the frames once.
        if (overlayActive && overlayFrames != null) {
            g.drawImage(overlayFrames[overlayIndex], (int)x + Assets.clipX, (int)y + Assets.clipY, Graphics.HCENTER | Graphics.VCENTER);
            if (GameContext.world.frameCount % 5 == 0) overlayIndex++;
            if (overlayIndex > overlayFrames.length - 1) {
                overlayIndex = 0;
                overlayActive = false;
            }
        }
    }

    public final void paintFly(Graphics g) {
        if (dirX <= 0.0) {
            g.drawImage(flyFrames[flyFrame], (int)x + Assets.clipX, (int)y + Assets.clipY, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            g.drawRegion(flyFrames[flyFrame], 0, 0, flyFrames[flyFrame].getWidth(), flyFrames[flyFrame].getHeight(),
                         Sprite.TRANS_MIRROR, (int)x + Assets.clipX, (int)y + Assets.clipY, Graphics.HCENTER | Graphics.VCENTER);
        }

        // Like move, the fly frame advances every second call.
        if (--flyTimer < 0) {
            flyTimer = 1;
            if (++flyFrame >= flyFrames.length)
                flyFrame = 0;
        }

        if (mode == 1) {
            g.drawImage(Bow.exImage, (int)x + Assets.clipX, (int)y + Assets.clipY, Graphics.HCENTER | Graphics.VCENTER);
        } else if (mode == 3) {
            g.drawImage(Bow.banxuyenImage, (int)x + Assets.clipX, (int)y + Assets.clipY, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public final void paintShoot(Graphics g) {
        g.drawImage(shootFrames[shootFrame], (int)x + Assets.clipX, (int)y + Assets.clipY, Graphics.HCENTER | Graphics.VCENTER);

        if (--shootTimer < 0) {
            // The timer is reset to 0, so shoot frames advance on every call, twice as fast as the
            // other animations.
            shootTimer = 0;
            if (++shootFrame >= shootFrames.length)
                shootFrame = 0;
        }

        if (mode == 1) {
            g.drawImage(Bow.exImage, (int)x + Assets.clipX, (int)y + Assets.clipY, Graphics.HCENTER | Graphics.VCENTER);
        } else if (mode == 3) {
            g.drawImage(Bow.banxuyenImage, (int)x + Assets.clipX, (int)y + Assets.clipY, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public final void paintCanon(Graphics g) {
        g.drawImage(canonFrames[canonFrame], (int)x + Assets.clipX, (int)y + Assets.clipY, Graphics.HCENTER | Graphics.VCENTER);

        // The canon set has a single frame, so canonFrame stays at 0.
        if (--canonTimer < 0) {
            canonTimer = 1;
            if (++canonFrame >= canonFrames.length)
                canonFrame = 0;
        }

        if (mode == 1) {
            g.drawImage(Bow.exImage, (int)x + Assets.clipX, (int)y + Assets.clipY, Graphics.HCENTER | Graphics.VCENTER);
        } else if (mode == 3) {
            g.drawImage(Bow.banxuyenImage, (int)x + Assets.clipX, (int)y + Assets.clipY, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Plays from the current overlayIndex, which is 0 after the previous run ends; paint draws
     * nothing until setOverlayFrames has supplied a non-null array.
     */
    public final void startOverlay(boolean flag) {
        overlayActive = true;
    }

    /**
     * The array is kept as given, and paint reads it by overlayIndex.
     */
    public final void setOverlayFrames(Image[] frames) {
        overlayFrames = frames;
    }
}
