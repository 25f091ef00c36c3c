import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Holds the frames of a sprite sheet and draws them.
 * The frame images are rebuilt as PNG data from the stream.
 */
public final class SpriteSheet {
// <editor-fold defaultstate="collapsed" desc="Variables">
    /**
     * The frame images; a single image if a grid size is given
     * and the sheet is not sliceable
     */
    public Image[] frames = null;
    /**
     * The default frame bounds: [x, y, width, height]
     */
    public short[] defaultBounds = null;
    /**
     * The frame bounds: [x, y, width, height]
     */
    public short[][] frameBounds = null;
    /**
     * Per-frame anchors, four values each
     */
    public short[][] frameAnchors = null;
    /**
     * The data blocks of the tagged section
     */
    public byte[][] frameData = null;
    /**
     * The tags of the tagged section
     */
    public byte[] frameTags = null;
    /**
     * Offset pairs read from the sheet header
     */
    public short[][] frameOffsets = null;
    /**
     * Frame cells [x, y]
     */
    public short[][][] frameCells = null;
    /**
     * The number of frames
     */
    public int frameCount = 0;
    /**
     * The grid size
     */
    public short[] tileSize = null;    
// </editor-fold>
    
    public SpriteSheet(InputStream is) throws IOException {
        // Read number of frames and the default frame bounds
        frameCount = Text.readShort(is);
        // Default bounds start at 0,0 and take their width and height from two ints.
        this.defaultBounds = new short[] { 0, 0, (short) Text.readInt(is), (short) Text.readInt(is) };
        
        // Read extensions
        short[] defaultAnchors = null;
        byte[] raw = null;
        boolean sliceable = false;
        int dataLen;
        
        // Each section starts with a type byte; negative types are followed by an int length and
        // others by a short length. Unknown types are skipped by that length.
        for(int sections = Text.readShort(is); sections > 0; sections--) {
            byte ext = (byte) is.read();
            if (ext < 0) {
                dataLen = Text.readInt(is);
            } else {
                dataLen = Text.readShort(is);
            }

            switch(ext) {
                case 1: // Default anchors
                    // Four shorts are read here regardless of the section length.
                    defaultAnchors = new short[] { Text.readShort(is), Text.readShort(is), Text.readShort(is), Text.readShort(is) };
                    break;
                    
                case 2: // Offsets
                    // dataLen / 2 pairs are read, each made of two shorts.
                    frameOffsets = new short[dataLen / 2][2];
                    for(int i = 0; i < frameOffsets.length; i++) {
                        frameOffsets[i][0] = Text.readShort(is);
                        frameOffsets[i][1] = Text.readShort(is);
                    }
                    break;
                    
                case 3: // Grid size
                    tileSize = new short[2];
                    tileSize[0] = Text.readShort(is);
                    tileSize[1] = Text.readShort(is);
                    break;
                    
                case 5: // Sliceable
                    sliceable = true;
                    break;

                case -1: // Tagged data blocks
                    // The block count is a short; each block has a short tag kept as its low byte,
                    // a short length and that many bytes. A zero length leaves the block null.
                    frameTags = new byte[Text.readShort(is)];
                    frameData = new byte[frameTags.length][];
                    for(int i = 0; i < frameTags.length; i++) {
                        frameTags[i] = (byte) Text.readShort(is);
                        if ((dataLen = Text.readShort(is)) > 0) {
                            frameData[i] = new byte[dataLen];
                            Text.readFully(is, frameData[i], 0, frameData[i].length);
                        } else {
                            frameData[i] = null;
                        }
                    }
                    break;

                case -2: // PNG data placed after the header chunk of each image
                    // These bytes are spliced into every frame image right after its header chunk.
                    raw = new byte[dataLen];
                    Text.readFully(is, raw, 0, raw.length);
                    break;

                default:
                    Text.skip(is, dataLen);
                    break;
            }
        }
        
        // Read frames
        frames = new Image[tileSize != null && !sliceable ? 1 : frameCount];
        
        frameBounds = new short[frameCount][];
        for(int i = 0; i < frameBounds.length; i++) {
            frameBounds[i] = null;
        }
        
        for(int i = 0; i < frameCount; i++) {
            short x = Text.readShort(is);
            short y = Text.readShort(is);
            
            // When both offsets are zero, no bounds are created here, so the frame falls back to
            // defaultBounds unless a size section follows.
            if ((x | y) != 0) {
                frameBounds[i] = new short[] { x, y, 0, 0 };
            }

            // Read extensions
            short[] fa = null;
            for(int ext = Text.readShort(is); ext > 0; ext--) {
                 byte t = (byte) is.read();
                 if (t < 0) {
                    dataLen = Text.readInt(is);
                 } else {
                    dataLen = Text.readShort(is);
                 }
                
                switch(t) {
                    case 1: // Anchors
                        fa = new short[] { Text.readShort(is), Text.readShort(is), Text.readShort(is), Text.readShort(is) };
                        break;
                        
                    case 2: // Cells
                        short[][] fo = new short[dataLen / 2][2];
                        for(int k = 0; k < fo.length; k++) {
                            fo[k][0] = Text.readShort(is);
                            fo[k][1] = Text.readShort(is);
                        }
                        // Allocated on the first frame that has cells; other frames keep null.
                        if (frameCells == null) {
                            frameCells = new short[frameCount][][];
                            for(int k = 0; k < frameCells.length; k++) {
                                frameCells[k] = null;
                            }
                        }
                        frameCells[i] = fo;
                        break;
                        
                    case 4: // Frame size
                        short width = Text.readShort(is),
                              height = Text.readShort(is);
                        if (frameBounds[i] == null) {
                            frameBounds[i] = new short[] { 0, 0, width, height };
                        } else {
                            frameBounds[i][2] = width;
                            frameBounds[i][3] = height;
                        }
                        break;
                        
                    default:
                        Text.skip(is, dataLen);
            }
            }
            // A frame's own anchors win over the defaults; with neither, frameAnchors stays null.
            if (fa != null || defaultAnchors != null) {
                if (this.frameAnchors == null) {
                    this.frameAnchors = new short[frameCount][];
                    for(int k = 0; k < this.frameCount; k++) {
                        this.frameAnchors[k] = null;
                    }
                }
                this.frameAnchors[i] = fa != null ? fa : defaultAnchors;
            }

            // Read image
            if (tileSize == null || i == 0) {
                dataLen = Text.readLength(is);
                // The stream omits the 8-byte signature and the 12 closing bytes, which come from
                // pngSignature and pngEnd. Example: dataLen 100 with 30 extra bytes gives 150
                // bytes.
                byte[] rawData = new byte[dataLen + pngSignature.length + pngEnd.length + (raw != null ? raw.length : 0)];
                System.arraycopy(pngSignature, 0, rawData, 0, pngSignature.length);
                int pos = pngSignature.length;
                // The first 25 bytes hold the header chunk
                Text.readFully(is, rawData, pos, 25);
                pos += 25;
                if (raw != null) {
                    System.arraycopy(raw, 0, rawData, pos, raw.length);
                    pos += raw.length;
                }
                // dataLen must be at least 25, since the header chunk has already been taken from
                // it.
                Text.readFully(is, rawData, pos, dataLen - 25);
                System.arraycopy(pngEnd, 0, rawData, pos + (dataLen - 25), pngEnd.length);
                frames[i] = Image.createImage(rawData, 0, rawData.length);
                
                // Without a grid, bounds are kept only when the frame has an offset or its image
                // size differs from the default, and they then take the real image size.
                if (tileSize == null && (frameBounds[i] != null || frames[i].getWidth() != defaultBounds[2] || frames[i].getHeight() != defaultBounds[3])) {
                    if (frameBounds[i] == null) {
                        frameBounds[i] = new short[] { 0, 0, (short) frames[i].getWidth(), (short) frames[i].getHeight() };
                    } else {
                        frameBounds[i][2] = (short) frames[i].getWidth();
                        frameBounds[i][3] = (short) frames[i].getHeight();
                    }
                }
            }
        } // <-- for(int i = 0; i < frameCount; i++)
        
        // Slice image
        if (tileSize != null && sliceable) {
            Image img = frames[0];
            for(int i = 0; i < frameCount; i++) {
                int columns = img.getWidth() / tileSize[0];
                int tx = (i % columns) * tileSize[0];
                int ty = (i / columns) * tileSize[1];
                frames[i] = Image.createImage(img, tx, ty, getBounds(i + 1)[2], getBounds(i + 1)[3], 0);
            }
            // Clearing tileSize lets drawFrame draw the sliced frames one by one.
            tileSize = null;
        } // <-- if (tileSize != null && sliceable)
    }
    
    /**
     * Returns the bounds of a frame; index 0 gives the screen bounds.
     */
    public final short[] getBounds(int index) {
        // Indices are 1-based and their sign is ignored. Example: -3 returns frame 3's bounds,
        // stored at position 2. A frame without bounds gets defaultBounds.
        short[] fr;
        if (index == 0) {
            return Display.screenBounds;
        }
        if (index < 0) {
            index = -index;
        }
        index--;
        if (frameBounds == null || (fr = frameBounds[index]) == null) {
            return defaultBounds;
        }
        return fr;
    }
    
    /**
     * Draw a sprite sheet frame to the graphics context.
     * @param g graphics context
     * @param x the X coordinate to draw to
     * @param y the Y coordinate to draw to
     * @param index the frame index, starting at 1; 0 draws nothing
     * @param mirror whether this frame is mirrored horizontally
     */
    public final void drawFrame(Graphics g, int x, int y, int index, boolean mirror) {
        if (index != 0) {
            short[] fr = getBounds(index);
            index--;
            
            if (tileSize == null) {
            // Mirroring flips the frame within the default width. Example: with a default width of
            // 40, a frame at x 5 that is 10 wide is drawn at x + 25.
            if (mirror) {
                g.drawRegion(frames[index], 0, 0, fr[2], fr[3], Sprite.TRANS_MIRROR, x + (defaultBounds[2] - (fr[0] + fr[2])), y + fr[1], 0);
            } else {
                    g.drawImage(frames[index], x + fr[0], y + fr[1], 0);
                }
            } else {
                // An unsliced grid sheet draws nothing here.
            }
        }
    }
   
// <editor-fold defaultstate="collapsed" desc="PNG stuff">
    private final static byte[] pngSignature = new byte[] { (byte) 0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a };
    private final static byte[] pngEnd = new byte[] { 0, 0, 0, 0, 0x49, 0x45, 0x4e, 0x44, (byte) 0xae, 0x42, 0x60, (byte) 0x82 };
// </editor-fold>
}
