/*
 * Loads a grid of tile indices from a binary stream and paints the part of it that falls inside
 * the parent's bounds. paintSelf turns the parent's position and size, less this layer's absolute
 * offset, into a clamped range of columns and rows. It then hands that range to paintRegion for
 * kind 1, which copies regions of a tileset image, or to paintFrames for kind 2, which draws
 * sprite frames. setTileset or setFrames must supply the arrays or sprite before the matching kind
 * is painted. getImagePath and getAnimPath return the asset name only for their own kind.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileLayer
    extends ViewGroup
{
    /**
     * Selects the painting path: 1 draws tileset regions, 2 draws sprite frames, and any other
     * kind paints nothing.
     */
    public short kind;
    public String assetName;
    public OffsetSprite frames;
    /**
     * Row-major, columns times rows entries. Each entry indexes sourceX and sourceY, or a sprite
     * frame, and -1 marks an empty cell.
     */
    public short[] tileIndices;
    public short[] sourceX;
    public short[] sourceY;
    public int tileWidth;
    public int tileHeight;
    public int columns;
    public int rows;
    /**
     * A value of 1 walks each row from the last column back to the first, so left tiles are drawn
     * over right ones where they overlap.
     */
    public int drawMode;
    public int extraWidth;
    public int extraHeight;
    public int anchorX;
    public int anchorY;
    public int padRight;
    public int padBottom;
    public Image tileset;

    public final int getTileWidth()
    {
        return tileWidth;
    }

    public final int getTileHeight()
    {
        return tileHeight;
    }

    public final int getColumns()
    {
        return columns;
    }

    public final int getRows()
    {
        return rows;
    }

    public int getKind()
    {
        return kind;
    }

    public void paintRegion(Graphics g, int x, int y, int startCol, int endCol, int startRow, int endRow)
    {
        for (int row = startRow; row < endRow; row++) {
            if (1 != drawMode) {
                int tileIdx = columns * row + startCol;
                for (int col = startCol; col < endCol; col++) {
                    short idx = tileIndices[tileIdx++];
                    if (-1 == idx) {
                        continue;
                    }
                    // Each region is widened by the extra size and shifted up and left by it, so
                    // tiles can overlap their upper-left neighbours.
                    g.drawRegion(tileset, sourceX[idx], sourceY[idx], tileWidth + extraWidth, tileHeight + extraHeight, 0, absX + col * tileWidth - extraWidth, absY + row * tileHeight - extraHeight, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                // Starts at the last cell of the range in this row and steps backward in step with
                // col.
                int tileIdx = columns * row + endCol - 1;
                for (int col = endCol; --col >= startCol;) {
                    short idx = tileIndices[tileIdx--];
                    if (-1 == idx) {
                        continue;
                    }
                    g.drawRegion(tileset, sourceX[idx], sourceY[idx], tileWidth + extraWidth, tileHeight + extraHeight, 0, absX + col * tileWidth - extraWidth, absY + row * tileHeight - extraHeight, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    public void paintFrames(Graphics g, int x, int y, int startCol, int endCol, int startRow, int endRow)
    {
        for (int row = startRow; row < endRow; row++) {
            if (1 != drawMode) {
                int tileIdx = columns * row + startCol;
                for (int col = startCol; col < endCol; col++) {
                    short idx = tileIndices[tileIdx++];
                    if (-1 == idx) {
                        continue;
                    }
                    frames.drawFrame(g, idx, x + absX + col * tileWidth, y + absY + row * tileHeight);
                }
            } else {
                int tileIdx = columns * row + endCol - 1;
                for (int col = endCol; --col >= startCol;) {
                    short idx = tileIndices[tileIdx--];
                    if (-1 == idx) {
                        continue;
                    }
                    frames.drawFrame(g, idx, x + absX + col * tileWidth, y + absY + row * tileHeight);
                }
            }
        }
    }

    public void paintSelf(Graphics g)
    {
        // The visible window is expressed in layer coordinates, widened by the anchor and padding
        // extents so that tiles whose drawing reaches past their cell are still included.
        int x = parent.getX() - absX - anchorX;
        int y = parent.getY() - absY - anchorY;
        int w = x + parent.getWidth() + anchorX + padRight;
        int h = y + parent.getHeight() + anchorY + padBottom;

        int translateX = 0;
        int translateY = 0;

        if (x < 0) {
            x = 0;
            translateX = -x;
        }

        if (y < 0) {
            y = 0;
            translateY = -y;
        }

        // Clamps the window to the grid's pixel size, tileWidth times columns by tileHeight times
        // rows.
        if (w > tileWidth * columns) {
            w = tileWidth * columns;
        }

        if (h > tileHeight * rows) {
            h = tileHeight * rows;
        }

        // The start uses floor division and the end rounds up. Example with tileWidth 16: x 20
        // gives startCol 1 and w 70 gives endCol (70 + 15) / 16 = 5, so columns 1 to 4 are
        // painted.
        int startCol = x / tileWidth;
        int startRow = y / tileHeight;

        int endCol = (w + tileWidth - 1) / tileWidth;
        int endRow = (h + tileHeight - 1) / tileHeight;

        // A window wholly outside the grid paints nothing.
        if (startCol >= columns ||
            startRow >= rows ||
            endCol < 0 ||
            endRow < 0) {
            return;
        }

        if (startCol < 0) {
            translateX -= startCol * tileWidth;
            startCol = 0;
        }

        if (startRow < 0) {
            translateY -= startRow * tileHeight;
            startRow = 0;
        }

        if (endCol > columns) {
            endCol = columns;
        }

        if (endRow > rows) {
            endRow = rows;
        }

        if (endCol < startCol || endRow < startRow) {
            return;
        }

        switch (kind) {
        default:
            break;

        case 2:
            paintFrames(g, translateX, translateY, startCol, endCol, startRow, endRow);
            break;

        case 1:
            paintRegion(g, translateX, translateY, startCol, endCol, startRow, endRow);
            break;
        }
    }

    public String getImagePath()
    {
        if (1 != kind) {
            return null;
        } else {
            return assetName;
        }
    }

    public void setTileset(TileSet info)
    {
        sourceX = info.sourceX;
        sourceY = info.sourceY;
        tileset = info.image;
    }

    public String getAnimPath()
    {
        if (2 != kind) {
            return null;
        } else {
            return assetName;
        }
    }

    public void setFrames(OffsetSprite info)
    {
        int anchorY = 0;
        int anchorX = 0;
        int padBottom = 0;
        int padRight = 0;

        // Collects, over all frames, the largest offset from the frame origin and the largest
        // extent beyond it on each axis.
        for (int i = 0; i < info.getFrameCount(); i++) {
            int w = info.getFrameWidth(i);
            int h = info.getFrameHeight(i);

            int offsetX = info.getOffsetX(i);
            int offsetY = info.getOffsetY(i);

            anchorX = Math.max(anchorX, offsetX);
            anchorY = Math.max(anchorY, offsetY);

            padRight = Math.max(padRight, w - offsetX);
            padBottom = Math.max(padBottom, h - offsetY);
        }

        this.anchorX = padRight;
        this.anchorY = padBottom;

        this.padRight = anchorX;
        this.padBottom = anchorY;

        frames = info;
    }

    public static TileLayer load(String fn, LoadingBar progress)
    {
        try {
            TileLayer layer = new TileLayer();
            DataInputStream dis = ImageLoader.openStream(fn);
            try {
                // The leading int of the stream is read and discarded before the fields.
                dis.readInt();

                layer.assetName = dis.readUTF();
                // The fields follow in a fixed order: name, kind, tile size, grid size, draw mode
                // and the extra region size. The order must match the writer of the file.
                layer.kind = dis.readShort();
                layer.tileWidth = dis.readUnsignedShort();
                layer.tileHeight = dis.readUnsignedShort();
                layer.columns = dis.readUnsignedShort();
                layer.rows = dis.readUnsignedShort();
                layer.drawMode = dis.readUnsignedShort();
                layer.extraWidth = dis.readUnsignedShort();
                layer.extraHeight = dis.readUnsignedShort();
                // The layer's pixel size is derived from the grid, not read from the stream.
                layer.absWidth = layer.tileWidth * layer.columns;
                layer.absHeight = layer.tileHeight * layer.rows;
                // Reads exactly columns times rows shorts. A shorter stream throws from readShort,
                // and that exception is passed on.
                layer.tileIndices = new short[layer.columns * layer.rows];
                for (int i = 0; i < layer.tileIndices.length; i++) {
                    layer.tileIndices[i] = dis.readShort();
                }

            } finally {
                // Closing in finally releases the stream even when a read fails. The progress
                // callback runs only after a complete load.
                dis.close();
            }
            if (progress != null) {
                progress.onTick(layer);
            }
            return layer;
        } catch (Throwable t) {
            // rethrow never returns normally. The throw keyword is there only so Java accepts that
            // this path ends without a return value.
            throw rethrow(t);
        }
    }

    // passes checked exceptions on without wrapping them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
