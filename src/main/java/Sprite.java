/*
 * Wraps a SpriteSheet and forwards drawing and size queries to it, passing a frame index and a
 * mirror flag. Sizes come from the sheet's bounds arrays, where index 2 is width and index 3
 * height. The sheet must be set before any draw or size call.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite extends SpriteBase {
  
  public Sprite() {}
  
  public Sprite(SpriteSheet sheet) {
    setSheet(sheet);
  }
  
  /**
   * Rejects null so later calls can dereference sheet, and clears cachedData so getFrameCount
   * falls back to the sheet's frameCount.
   */
  private void setSheet(SpriteSheet sheet) {
    if (sheet == null) {
      throw new NullPointerException();
    }
    
    this.sheet = sheet;
    cachedData = null;
  }
  
  public final void draw(Graphics graphics, int x, int y, int frame) {
    sheet.drawFrame(graphics, x, y, frame, false);
  }
  
  public final void draw(Graphics graphics, int x, int y, int frame, boolean mirror) {
    sheet.drawFrame(graphics, x, y, frame, mirror);
  }
  
  public final int getWidth(int frame) {
    return sheet.getBounds(frame)[2];
  }
  
  public final int getHeight(int frame) {
    return sheet.getBounds(frame)[3];
  }
  
  public final int getWidth() {
    return sheet.defaultBounds[2];
  }
  
  public final int getHeight() {
    return sheet.defaultBounds[3];
  }
  
  public final int getFrameCount() {
    if (cachedData == null) {
      return sheet.frameCount;
    }
    return cachedData.length;
  }
  
  public final String toString() {
    return new StringBuffer().append(super.toString()).append("\n").append(sheet).toString();
  }
  
  /**
   * Fills a size-by-size square with white first, so pixels the frame leaves undrawn stay white;
   * the frame is drawn unmirrored at the top-left corner.
   */
  public final Image frameToImage(int frame, int size) {
    Image image = Image.createImage(size, size);
    Graphics graphics = image.getGraphics();
    graphics.setColor(0xffffff);
    graphics.fillRect(0, 0, size, size);
    sheet.drawFrame(graphics, 0, 0, frame, false);
    return image;
  }
  
  public SpriteSheet sheet;
  private byte[] cachedData = null;
}
