/*
 * Word-wrapped message box shown over its owner's view. show() displays text for 50 ticks and
 * showSticky() keeps it until hide(). countdown drives visibility: 0 is hidden, a positive value
 * counts down in tick(), and -1 never counts down. layout() sizes the box from the owner's view
 * and must follow any change of text or view; paint() draws the box using the box fields of
 * owner.popup.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;

public class TextPopup
{
    private int boxX, boxY, boxWidth, boxHeight;
    public int countdown;
    private String text;
    private String[] lines;
    private Holder owner;

    /**
     * Leaves owner null; layout() and paint() both need an owner.
     */
    public TextPopup()
    {
    }

    TextPopup(Holder owner)
    {
        this.owner = owner;
        countdown = 0;
    }

    /** Decodes the embedded label string. */
    public static String decodeLabel()
    {
        try {
            Core.Cipher c = new Core.Cipher();
            // Decrypts the constant through Core.Cipher and reads the result as UTF-8; returns
            // null if that encoding is unsupported.
            return new String(c.decrypt("AAAAED7tTn+LCZDGsg2cb0u+tW0=".getBytes("UTF-8")), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Show text popup with default display time (50 ticks). */
    public void show(String text)
    {
        this.text = text;
        // countdown is set before layout(), which does nothing while it is 0.
        countdown = 50;
        layout();
    }

    /** Show text popup until dismissed. */
    public void showSticky(String text)
    {
        show(text);
        countdown = -1;
    }

    /** Hide the popup. */
    public void hide()
    {
        countdown = 0;
    }

    public void tick()
    {
        if (countdown > 0) {
            countdown--;
        }
    }

    public void paint(Graphics g)
    {
        if (countdown == 0 || lines == null) {
            return;
        }
        g.setClip(owner.viewX, owner.viewY, owner.viewWidth, owner.viewHeight);
        Holder.drawBox(owner, g, owner.popup.boxX, owner.popup.boxY, owner.popup.boxWidth, owner.popup.boxHeight, Holder.boxStyle(owner), 18, 16, 11, 9, 20, 70, 16, 20, true);
        int lineY = owner.popup.boxY + 13;
        for (int i = 0; i < lines.length; i++) {
            Holder.drawText(owner, g, lines[i],
                    (Core.MainCanvas.screenWidth >> 1), lineY + i * 18, 2, 0x003300);
        }
    }

    public void layout()
    {
        if (countdown == 0 || text == null || text.length() == 0) {
            return;
        }
        // Three wrapped lines give a box 3 * 18 + 20 = 74 high, centred horizontally and placed 70
        // px above the bottom, less the owner's viewY.
        boxWidth = owner.viewWidth - 50;
        int textWidth = boxWidth - 10;
        lines = Core.MainCanvas.instance.font.wrapText(text, textWidth);
        boxHeight = lines.length * 18 + 20;
        boxX = (Core.MainCanvas.screenWidth - boxWidth) >> 1;
        boxY = (Core.MainCanvas.screenHeight - owner.viewY - boxHeight) - 70;
    }
}
