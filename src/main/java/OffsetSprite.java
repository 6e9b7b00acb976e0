/*
 * Frame set that draws another FrameSet's frames, shifted by per-frame offsets read from a data
 * file. load reads the base name and the offsets. setBase must then attach the base before any
 * size, count or draw call is used, since each of them forwards to it.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class OffsetSprite extends FrameSet {
   public String baseName;
   public FrameSet base;

   public int getFrameWidth(int index) {
      return this.base.getFrameWidth(index);
   }

   public int getFrameWidth(int frame, int part) {
      return this.base.getFrameWidth(frame, part);
   }

   public int getFrameHeight(int index) {
      return this.base.getFrameHeight(index);
   }

   public int getFrameHeight(int frame, int part) {
      return this.base.getFrameHeight(frame, part);
   }

   public int getOffsetX(int index) {
      return super.srcX[index];
   }

   public int getOffsetY(int index) {
      return super.srcY[index];
   }

   public int getFrameCount() {
      return this.base.getFrameCount();
   }

   public void drawFrame(Graphics graphics, int frame, int x, int y) {
      // Offsets are subtracted: a frame with offset (5, -3) drawn at (100, 50) puts the base frame
      // at (95, 53).
      this.base.drawFrame(graphics, frame, x - super.srcX[frame], y - super.srcY[frame]);
   }

   public String getBaseName() {
      return this.baseName;
   }

   public void setBase(FrameSet base) {
      this.base = base;
      super.width = base.width;
      super.height = base.height;
   }

   public static OffsetSprite load(String s, LoadingBar loadingBar) {
      try {
         OffsetSprite sprite = new OffsetSprite();
         DataInputStream stream = ImageLoader.openStream(s);

         try {
            // The leading int is read only to advance the stream. The offset count comes from the
            // unsigned short that follows the UTF base name.
            int len = stream.readInt();
            sprite.baseName = stream.readUTF();
            len = stream.readUnsignedShort();
            sprite.srcX = new int[len];
            sprite.srcY = new int[len];

            for(int i = 0; i < len; ++i) {
               sprite.srcX[i] = stream.readShort();
               sprite.srcY[i] = stream.readShort();
            }
         } finally {
            stream.close();
         }

         if (loadingBar != null) {
            loadingBar.onTick(sprite);
         }

         return sprite;
      } catch (Throwable thrown) {
         // Any failure, including a checked IOException, is rethrown through sneakyThrow.
         throw sneakyThrow(thrown);
      }
   }
}
