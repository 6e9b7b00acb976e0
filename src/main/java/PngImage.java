/*
 * Keeps the raw bytes of a paletted PNG beside a decoded Image so that palette entries can be
 * recoloured in place. fromBytes locates the PLTE chunk once. setColor writes RGB into the byte
 * array and marks it dirty, and getImage lazily rewrites that chunk's CRC-32 and decodes a fresh
 * Image. The byte array passed in is kept as is, so palette edits also change the caller's array.
 */
import javax.microedition.lcdui.Image;

public class PngImage {

    private Image image;

    private byte[] data;

    private int paletteOffset;

    private int crcOffset;

    private int paletteSize;

    /**
     * Set by setColor and cleared by refreshImage; while true, the cached image lags behind the
     * palette bytes.
     */
    private boolean dirty;

    /**
     * CRC-32 lookup table for the reflected polynomial 0xedb88320, built on first use and shared
     * by all instances.
     */
    private static int[] crcTable;

    public static PngImage fromBytes(byte[] bytes) {
        PngImage png = new PngImage();
        png.data = bytes;
        // The bytes must contain a PLTE chunk, or the chunk scan runs past the end of the array.
        png.parseChunks();
        png.image = Image.createImage(bytes, 0, bytes.length);
        return png;
    }

    public static PngImage fromPath(String path) {
        return PngImage.fromBytes(ImageLoader.readBytes(path));
    }

    private static int crc32(byte[] bs, int off, int len) {
        if (PngImage.crcTable == null) {
            PngImage.crcTable = new int[256];
            for (int n = 0; n < 256; n++) {
                int c = n;
                for (int k = 0; k < 8; k++) {
                    if ((c & 1) == 1) {
                        c = 0xedb88320 ^ c >>> 1;
                    } else {
                        c >>>= 1;
                    }
                }
                PngImage.crcTable[n] = c;
            }
        }
        // The register starts at all ones and the result is inverted, as the PNG CRC-32 requires.
        int crc = -1;
        for (int p = off; p < len + off; p++)
            crc = PngImage.crcTable[(crc ^ bs[p]) & 0xff] ^ crc >>> 8;
        return ~crc;
    }

    public Image getImage() {
        if (dirty)
            refreshImage();
        return image;
    }

    public int getPaletteSize() {
        return paletteSize;
    }

    /**
     * Palette entries are 3 bytes (RGB) starting right after the PLTE header; alpha is dropped.
     * The index is not range-checked against paletteSize.
     */
    public void setColor(int index, int color) {
        int at = paletteOffset + index * 3;
        data[at] = (byte) ((color >> 16) & 0xff);
        data[at + 1] = (byte) ((color >> 8) & 0xff);
        data[at + 2] = (byte) (color & 0xff);
        dirty = true;
    }

    public int getColor(int index) {
        int at = paletteOffset + index * 3;
        return ((data[at] & 0xff) << 16) | ((data[at + 1] & 0xff) << 8) | (data[at + 2] & 0xff);
    }

    private void refreshImage() {
        updateCrc();
        image = null;
        image = Image.createImage(data, 0, data.length);
        dirty = false;
        System.gc();
    }

    private void parseChunks() {
        // Offset 8 skips the PNG signature; each chunk is a 4-byte length, a 4-byte type, the data
        // and a 4-byte CRC, hence the step of 8 + length + 4.
        int i = 8;
        // skip chunks until the PLTE chunk
        while (!(data[i + 4] == 80 && data[i + 5] == 76 && data[i + 6] == 84 && data[i + 7] == 69)) {
            int length = readInt(i);
            i += 8 + length + 4;
        }
        int length = readInt(i);
        // Example: a 48-byte PLTE chunk at offset 33 gives 16 entries, palette data at 41 and its
        // CRC at 89.
        paletteSize = length / 3;
        paletteOffset = i + 8;
        crcOffset = i + 8 + length;
    }

    private int readInt(int at) {
        return ((data[at] & 0xff) << 24) | ((data[at + 1] & 0xff) << 16) | ((data[at + 2] & 0xff) << 8) | (data[at + 3] & 0xff);
    }

    private void updateCrc() {
        // The CRC covers the type field plus the data, so it begins 4 bytes before the palette,
        // with length 3 * paletteSize + 4.
        int crc = crc32(data, paletteOffset - 4, paletteSize * 3 + 4);
        data[crcOffset] = (byte) ((crc >> 24) & 0xff);
        data[crcOffset + 1] = (byte) ((crc >> 16) & 0xff);
        data[crcOffset + 2] = (byte) ((crc >> 8) & 0xff);
        data[crcOffset + 3] = (byte) (crc & 0xff);
    }

    private PngImage() {
    }
}
