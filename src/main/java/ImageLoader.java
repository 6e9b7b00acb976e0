import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Loads resources from the class path by their bare name ("/" + name) and keeps the record store
 * that holds the save data.
 */
public class ImageLoader {

	/** Name of the save record store, set by openSaveStore. */
	private static String storeName;

	/** Size of each save record in bytes. */
	private static int recordSize;

	/**
	 * Opens a resource; a missing one throws IOException naming it.
	 */
	public static DataInputStream openStream(String name) throws IOException {
		InputStream in = ImageLoader.class.getResourceAsStream("/" + name);
		if (in == null) {
			throw new IOException("resource not found: " + name);
		}
		return new DataInputStream(in);
	}

	/**
	 * Reads a whole resource into memory. Errors leave unchecked, as in the other loaders.
	 */
	public static byte[] readBytes(String name) {
		try {
			DataInputStream in = openStream(name);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int n;
				// read returns -1 at the end of the stream, which stops the loop.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (Throwable t) {
			// The throw statement tells the compiler this path ends, so no return is needed after
			// the catch.
			throw FrameSet.sneakyThrow(t);
		}
	}

	/**
	 * The whole resource in memory, so the stream supports reset() (MIDI players need it).
	 */
	public static ByteArrayInputStream openResource(String name) {
		return new ByteArrayInputStream(readBytes(name));
	}

	/**
	 * A name without a dot is a PNG: "fmw_logo" opens "/fmw_logo.png". Errors, including a
	 * missing file (IOException), leave unchecked.
	 */
	public static Image loadImage(String name) {
		String path = name.indexOf('.') == -1 ? name + ".png" : name;
		byte[] data = readBytes(path);
		return Image.createImage(data, 0, data.length);
	}

	/**
	 * Token table for DataParser.parseTable: one token per line, trimmed, blank lines skipped.
	 */
	public static String[] readTokens(String name, LoadingBar bar) {
		String[] tokens = readLines(name, true);
		if (bar != null) {
			bar.onTick(tokens);
		}
		return tokens;
	}

	/**
	 * String table: one string per line. Only the line end is removed, and blank lines are kept so
	 * that indices do not shift.
	 */
	public static String[] loadStrings(String name, LoadingBar bar) {
		String[] strings = readLines(name, false);
		if (bar != null) {
			bar.onTick(strings);
		}
		return strings;
	}

	/**
	 * Splits a UTF-8 resource into lines ("\n" or "\r\n"). A leading byte order mark and the empty
	 * rest after a final line end are dropped.
	 */
	private static String[] readLines(String name, boolean tokens) {
		String text;
		try {
			text = new String(readBytes(name), "UTF-8");
		} catch (Throwable t) {
			throw FrameSet.sneakyThrow(t);
		}
		// Without this step a byte order mark would be part of the first token or string.
		if (text.length() > 0 && text.charAt(0) == '\uFEFF') {
			text = text.substring(1);
		}
		Vector lines = new Vector();
		int start = 0;
		// The loop stops once start reaches the length. Text ending in a line end gives no
		// trailing empty line, and an empty resource gives an empty array.
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end == -1) {
				end = text.length();
			}
			String line = text.substring(start, end);
			start = end + 1;
			if (tokens) {
				// trim also removes the "\r" of a "\r\n" line end.
				line = line.trim();
				if (line.length() == 0) {
					continue;
				}
			} else if (line.endsWith("\r")) {
				// Only one trailing "\r" is removed. Other whitespace stays, so strings keep their
				// spaces.
				line = line.substring(0, line.length() - 1);
			}
			lines.addElement(line);
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * Opens the save store, creating it with an empty record of the given size when it has none.
	 * MIDP allows store names of 1 to 32 characters, so a longer name is cut to its first 32.
	 * A store that cannot be opened is reported and later reads and writes fail.
	 */
	public static void openSaveStore(int size, String name, LoadingBar bar) {
		// Two names that share their first 32 characters open the same store.
		storeName = name.length() > 32 ? name.substring(0, 32) : name;
		recordSize = size;
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(storeName, true);
			// Only record 1 is created here, the one slot 0 reads.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(new byte[size], 0, size);
			}
		} catch (RecordStoreException e) {
			// The failure is only printed. storeName and recordSize stay set, so later opens try
			// the same store again.
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (RecordStoreException e) {
				}
			}
		}
		if (bar != null) {
			// The bar gets the name as passed, not the shortened one.
			bar.onTick(name);
		}
	}

	/**
	 * Reads save slot `slot`. Record ids start at 1, so slot 0 is record 1.
	 */
	public static DataInputStream openInput(int slot) throws IOException {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(storeName, false);
			// The finally block closes the store after the record has been read into the returned
			// stream.
			return new DataInputStream(new ByteArrayInputStream(rs.getRecord(slot + 1)));
		} catch (RecordStoreException e) {
			// Callers see only an IOException carrying the message.
			throw new IOException(e.getMessage());
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (RecordStoreException e) {
				}
			}
		}
	}

	/**
	 * Writes save slot `slot` (record slot + 1) when the returned stream is closed; the record is
	 * rewritten whole, zero padded to the record size.
	 */
	public static DataOutputStream openOutput(int slot) {
		// recordSize stays 0 until openSaveStore has run.
		return RecordOutputStream.open(slot + 1, new byte[recordSize], 0, storeName);
	}

}
