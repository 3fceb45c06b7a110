package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A region of the tile sheet drawn at a place of the play field, turned or flipped by transform. */
public final class Placement {
	private final int x, y, width, height, sheetX, sheetY, transform;

	public Placement(int x, int y, int width, int height, int sheetX, int sheetY, int transform) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.sheetX = sheetX;
		this.sheetY = sheetY;
		this.transform = transform;
	}

	public void draw(Graphics g, Image sheet) {
		// Field coordinates are offset by Assets.clipX and clipY, and TOP | LEFT puts the region's
		// corner at that point.
		g.drawRegion(sheet, sheetX, sheetY, width, height, transform, x + Assets.clipX, y + Assets.clipY, Graphics.TOP | Graphics.LEFT);
	}
}
