/*
 * Throws Walker particles upward under gravity, and while selectedIndex is valid also plays the
 * third Walker item animation at a fixed origin. draw() both paints and advances everything, and
 * it switches the emitter off once life runs out. reset() must run before spawn() because it
 * creates the list.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Particle effect renderer.
 */
public final class ParticleEmitter
{
    public SortedList particles;
    public boolean active;
    public int selectedIndex = -1;
    double originX = -200.0d;
    double originY = -200.0d;
    private int life;
    private boolean initialized;
    private int frame;

    public final void reset()
    {
        if (particles == null) {
            particles = new SortedList();
        } else {
            particles.clear();
        }
        active = false;
        life = 15;
        initialized = false;
    }

    public final void spawn(Walker particle)
    {
        if (particle == null) {
            return;
        }

        particles.add(particle);

        // Horizontal speed is 0 to 8 px per draw with a random sign; vertical speed starts at -21.
        particle.flyX = Geometry.random.nextInt(2) == 0
                ? -Geometry.random.nextInt(9)
                : Geometry.random.nextInt(9);
        particle.flyY = -21.0;
    }

    public final void draw(Graphics g)
    {
        if (!active) {
            return;
        }

        int count = particles.size();
        for (int i = 0; i < count; i++) {
            Walker particle = (Walker) particles.get(i);
            particle.paintFly(g);
            particle.x += particle.flyX;
            // Gravity adds 3 before each move, so the first step rises 18 px and the particle
            // stops rising on the seventh draw.
            particle.flyY += 3.0d;
            particle.y += particle.flyY;
        }


        if (particles.size() > 0 && selectedIndex >= 0 && selectedIndex < particles.size()) {

            g.drawImage(Walker.itemFrames[2][frame], (int) originX + Assets.clipX,
                    (int) this.originY + Assets.clipY, Graphics.HCENTER | Graphics.VCENTER);
            // The animation advances one frame every second world frame; after the last frame it
            // is parked off screen at -200 and selectedIndex is cleared.
            if (GameContext.world.frameCount % 2 == 0) {
                frame++;
            }
            if (frame > Walker.itemFrames[2].length - 1) {
                frame = 0;
                selectedIndex = -1;
                originX = -200;
                originY = -200;
            }
        }
        // life starts at 15, so the emitter goes inactive on the sixteenth active draw after
        // reset.
        if (--life < 0) {
            active = false;
        }
    }
}
