/*
 * Collects written data in memory and, on close, patches it into a given byte array at an offset
 * and stores that whole array as one record of an existing record store. Callers use open, write
 * through the DataOutputStream methods, then close to commit.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

public class RecordOutputStream extends DataOutputStream {
	public ByteArrayOutputStream buffer;
	public int recordId;
	public byte[] bytes;
	public int offset;
	public String storeName;
	
	public static DataOutputStream open(int recordId, byte[] bytes, int offset, String storeName) {
		return new RecordOutputStream(new ByteArrayOutputStream(), recordId, bytes, offset, storeName);
	}
	
	public void close() throws IOException {
		RecordStore rs = null;
		try {
			// 将输出的字节数组写入记录。
			this.buffer.flush();
			byte[] buf = this.buffer.toByteArray();
			// The buffered bytes must fit after offset, or arraycopy throws before the store is
			// opened; 10 bytes at offset 16 in a 64-byte array replace bytes 16 to 25, and all 64
			// bytes are written.
			System.arraycopy(buf, 0, this.bytes, this.offset, buf.length);
			// false means the store must already exist; it is not created here.
			rs = RecordStore.openRecordStore(this.storeName, false);
			rs.setRecord(this.recordId, this.bytes, 0, this.bytes.length);
		} catch (RecordStoreFullException rsfe) {
			throw new IOException("储存空间已满");
		} catch (RecordStoreException rse) {
			throw new IOException(rse.getMessage());
		} finally {
			// The store is closed even when writing fails, and errors from closing are ignored.
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (RecordStoreException rse) {
				}
			}
		}
	}
	
	private RecordOutputStream(ByteArrayOutputStream bos, int recordId, byte[] bytes, int offset, String storeName) {
		super(bos);
		this.buffer = bos;
		this.recordId = recordId;
		this.bytes = bytes;
		this.offset = offset;
		this.storeName = storeName;
	}

}
