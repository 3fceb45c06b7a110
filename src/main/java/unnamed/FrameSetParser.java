package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Parses sprite description .sprite resources line by line.
 * Reads the MD (metadata) and FM (frame mapping) entries to build
 * frame placement data.
 */
public final class FrameSetParser {
    private Vector parts;          // Record list (MD entries)
    public Vector placements;      // Placement list (FM entries with +AFTER)
    public Image bgImage;
    public String bgImagePath;
    private String tag;            // Tag marking the line that holds the frame count
    /**
     * Slot count comes from the tagged line; entries past it are dropped.
     */
    public Placement[] frames;     // Indexed frame placements
    private String resourcePath;
    private int frameCount;
    private int frameIndex;

    public FrameSetParser() {
        bgImage = null;
        parts = new Vector();
    }

    /**
     * Initialize parser with a .sprite resource path.
     * @param path   Resource path to .sprite file
     * @param count  Unused
     * @param prefix Tag marking the line that holds the frame count
     */
    public final void init(String path, int count, String prefix) {
        resourcePath = path;
        frameIndex = 0;
        tag = prefix;
        bgImage = null;
        frameCount = 0;
        placements = new Vector();
    }

    /**
     * Parse the .sprite file line by line.
     * Extracts background image path, MD entries, and FM frame mappings.
     */
    public final void parse() {
        try {
            InputStreamReader reader = new InputStreamReader(getClass().getResourceAsStream(resourcePath));
            parts.removeAllElements();
            String line;
            // Lines are matched by substring, so one line can feed more than one branch below.
            while ((line = readLine(reader)) != null) {
                // Detect frame count from the tagged line
                if (line.indexOf(tag) != -1) {
                    String[] header = Assets.splitString(line.trim(), " ");
                    if (header.length > 0) {
                        String lastToken = header[header.length - 1];
                        try {
                            // A non numeric last token ends parsing; already read entries remain.
                            frameCount = Integer.parseInt(lastToken.trim());
                            frames = new Placement[frameCount];
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            break;
                        }
                    }
                }

                // Detect background image (320x240)
                if (line.indexOf("320 x 240") != -1 && bgImage == null) {
                    String[] tokens = Assets.splitString(line.trim(), " ");
                    for (int i = 0; i < tokens.length; i++) {
                        String token = tokens[i].trim();
                        if (token != null && token.length() > 0 && token.indexOf(".png") != -1) {
                            String removeQuote = Assets.replaceString(token, "\"", "");
                            removeQuote = removeQuote.trim();
                            bgImage = Image.createImage("/" + removeQuote);
                            break;
                        }
                    }
                } else if (line.indexOf("320 x 240") != -1) {
                    String[] tokens = Assets.splitString(line.trim(), " ");
                    for (int i = 0; i < tokens.length; i++) {
                        String token = tokens[i].trim();
                        if (token != null && token.length() > 0 && token.indexOf(".png") != -1) {
                            bgImagePath = Assets.replaceString(token, "\"", "");
                            bgImagePath = bgImagePath.trim();
                            break;
                        }
                    }
                }

                // Parse MD (metadata) entries
                if (line.indexOf("MD\t0x") != -1) {
                    String[] fields = Assets.splitString(line, "\t");
                    // Only MD lines with exactly 8 tab separated fields are stored; fields 2 and 3
                    // are skipped.
                    if (fields.length == 8) {
                        Record record = new Record();
                        record.label = fields[1].trim();
                        record.x = Integer.parseInt(fields[4]);
                        record.y = Integer.parseInt(fields[5]);
                        record.width = Integer.parseInt(fields[6]);
                        record.height = Integer.parseInt(fields[7]);
                        parts.addElement(record);
                    }
                }

                // Parse FM (frame mapping) entries
                if (line.indexOf("FM\t0x") != -1) {
                    String[] fields = Assets.splitString(line.trim(), "\t");
                    if (fields.length >= 4) {
                        String label = fields[1];
                        int left = Integer.parseInt(fields[2]);
                        int top = Integer.parseInt(fields[3]);
                        // Flag combinations are checked most specific last, so a line with +FLIP_X
                        // alone is told apart from +FLIP_X and +FLIP_Y together before the ROT_90
                        // case, which skips +FLIP_X, +FLIP_Y and +ROT_90 together for their own case.
                        int transform;
                        String line2 = line.trim();
                        if (line2.indexOf("+FLIP_X") != -1 && line2.indexOf("+FLIP_X\t+FLIP_Y") == -1) {
                            transform = Sprite.TRANS_MIRROR;
                        } else if (line2.indexOf("+FLIP_Y") != -1 && line2.indexOf("+FLIP_X\t+FLIP_Y") == -1) {
                            transform = Sprite.TRANS_MIRROR_ROT180;
                        } else if (line2.indexOf("+ROT_90") != -1 && line2.indexOf("+FLIP_X\t+FLIP_Y\t+ROT_90") == -1) {
                            transform = Sprite.TRANS_MIRROR_ROT90;
                        } else if (line2.indexOf("+FLIP_X\t+FLIP_Y") != -1 && line2.indexOf("+FLIP_X\t+FLIP_Y\t+ROT_90") == -1) {
                            transform = Sprite.TRANS_ROT180;
                        } else if (line2.indexOf("+FLIP_X\t+FLIP_Y\t+ROT_90") != -1) {
                            transform = Sprite.TRANS_MIRROR_ROT270;
                        } else {
                            transform = Sprite.TRANS_NONE;
                        }
                        // +AFTER entries go to placements as well as into frames below.
                        if (line.trim().indexOf("+AFTER") != -1) {
                            for (int i = 0; i < parts.size(); i++) {
                                Record rec = (Record) parts.elementAt(i);
                                // Labels match by containment, so the first MD record whose label
                                // holds the FM label wins; MD lines must come before the FM lines
                                // that use them.
                                if (rec.label.indexOf(label) != -1) {
                                    Placement placement = new Placement(left, top, rec.width, rec.height, rec.x, rec.y, transform);
                                    placements.addElement(placement);
                                    break;
                                }
                            }
                        }
                        for (int i = 0; i < parts.size(); i++) {
                            Record rec = (Record) parts.elementAt(i);
                            if (rec.label.indexOf(label) != -1) {
                                Placement placement = new Placement(left, top, rec.width, rec.height, rec.x, rec.y, transform);
                                // frames is null if no tagged line was seen; the catch below then
                                // ends parsing.
                                if (frameIndex < frameCount) {
                                    frames[frameIndex] = placement;
                                    frameIndex++;
                                }
                                break;
                            }
                        }
                    }
                }
            }
            reader.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads a line from the reader, dropping carriage returns.
     * @return String or null if EOF
     * @throws IOException Thrown by the read function.
     **/
    private static String readLine(InputStreamReader reader) throws IOException {
        int currentPos = reader.read();
        if (currentPos == -1) {
            return null;
        }
        StringBuffer lineBuffer = new StringBuffer("");
        while (currentPos != -1 && currentPos != 0x0A) {
            if (currentPos != 0x0D) {
                lineBuffer.append((char) currentPos);
            }
            currentPos = reader.read();
        }
        return lineBuffer.toString();
    }

    /** Release all parsed data. */
    public final void reset() {
        frames = null;
        bgImage = null;
        parts.removeAllElements();
    }
}
