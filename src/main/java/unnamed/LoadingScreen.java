/*
 * Black screen with centred "Loading..." text. Once armed by startFade or startDelayed, it waits a
 * few ticks and then switches the main canvas to a fixed next state, 6 or 24, with the latter
 * passing its argument on.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Loading/intermediate screen.
 */
public final class LoadingScreen extends Core.Screen
{
    private String message = "Loading...";
    private int textX;
    private int textY;
    private int textWidth;
    private short nextState;
    private boolean active;
    private int framesLeft;
    private int fadeArg;

    public final void load()
    {
        active = false;
        textWidth = Core.MainCanvas.instance.font.stringWidth(message);
        layout();
    }

    public final void layout()
    {
        // Centres the text: a screen 240 wide and text 60 wide give 120 - 30 = 90.
        textX = (Core.MainCanvas.screenWidth >> 1) - (textWidth >> 1);
        textY = (Core.MainCanvas.screenHeight >> 1)
                - (Core.MainCanvas.instance.font.lineHeight >> 1);
    }

    public final void paint(Graphics g)
    {
        g.setColor(0x000000);
        g.fillRect(0, 0, Core.MainCanvas.screenWidth, Core.MainCanvas.screenHeight);

        drawText(g, message, textX, textY, 0, 0xffffff);
    }

    public final void update()
    {
        if (!active) {
            return;
        }

        // With framesLeft set to 5, the switch happens on the fifth update after arming; active is
        // cleared first so later ticks do nothing.
        framesLeft--;
        if (framesLeft > 0) {
            return;
        }

        active = false;

        // Transition to next state after delay
        Core.MainCanvas.instance.switchTo(nextState, false, fadeArg);
    }

    public final void startFade(short transition)
    {
        nextState = 6;
        active = true;
        framesLeft = 5;
    }

    public final void startDelayed(short transition, int arg)
    {
        nextState = 24;
        active = true;
        framesLeft = 5;
        fadeArg = arg;
    }

    public final void unload()
    {
        message = null;
    }
}
