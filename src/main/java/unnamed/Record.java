package unnamed;

/** One MD line of a level sprite file: a region of the tile sheet. */
public final class Record {
	public String label;
	/** The region's x and y in the sheet. */
	public int x, y;
	/** The region's width and height. */
	public int width, height;
}
