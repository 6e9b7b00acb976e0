/*
 * Reads a table of paired 16-bit values from a stream: a big-endian int count, then count pairs of
 * shorts. The first and second value of each pair go into firstValues and secondValues at the same
 * index. load opens the named resource through ImageLoader and closes the stream even when reading
 * throws.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class ShortPairTable
{
    public short[] firstValues;
    public short[] secondValues;
    
    public static ShortPairTable load(final String s) throws IOException {
        final ShortPairTable shortPairTable = new ShortPairTable();
        final DataInputStream stream = ImageLoader.openStream(s);
        try {
            shortPairTable.readFrom(stream);
        }
        finally {
            stream.close();
        }
        return shortPairTable;
    }
    
    public void readFrom(final DataInputStream dataInputStream) throws IOException {
        final int count = dataInputStream.readInt();
        this.firstValues = new short[count];
        this.secondValues = new short[count];
        for (int i = 0; i < count; ++i) {
            this.firstValues[i] = dataInputStream.readShort();
            this.secondValues[i] = dataInputStream.readShort();
        }
    }
}
