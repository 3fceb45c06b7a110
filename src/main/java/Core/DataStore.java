package Core;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The game's one saved record (97 bytes, laid out as GameContext describes), read and written
 * through a cursor. open(false) reads an existing record from offset 0; open(true) also lets
 * close() store what was written, a new record starting zero-filled.
 */
public final class DataStore {
	/**
	 * Records shorter than this are read as if zero-padded to 97 bytes, and longer ones are kept
	 * whole.
	 */
	private static final int SIZE = 97;
	private final String name;
	private byte[] data;
	private int pos;
	private boolean writing;

	public DataStore(String name) {
		this.name = name;
	}

	public boolean open(boolean write) {
		try {
			RecordStore rs = RecordStore.openRecordStore(name, write);
			try {
				if (rs.getNumRecords() > 0) {
					byte[] stored = rs.getRecord(1);
					// The buffer is never smaller than SIZE, so reads and writes up to offset 96
					// stay in range even after a short record.
					data = new byte[Math.max(SIZE, stored.length)];
					System.arraycopy(stored, 0, data, 0, stored.length);
				} else if (write) {
					data = new byte[SIZE];
				} else {
					return false;
				}
			} finally {
				rs.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			return false;
		}
		// Only a successful open resets the cursor and the writing flag. A failed open leaves both
		// as they were.
		pos = 0;
		writing = write;
		return true;
	}

	/** Moves the cursor to offset; every caller passes 7, the tag of this record. */
	public void seek(int offset, byte tag) {
		pos = offset;
	}

	public void close() {
		// Only an open(true) sets writing, so close() after open(false) stores nothing. A second
		// close() stores nothing either.
		if (!writing) return;
		writing = false;
		try {
			RecordStore rs = RecordStore.openRecordStore(name, true);
			// The single record is always id 1, the first id a record store hands out.
			if (rs.getNumRecords() > 0) rs.setRecord(1, data, 0, data.length);
			else rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	public byte readByte() {
		return data[pos++];
	}

	public boolean readBoolean() {
		return readByte() != 0;
	}

	public int readInt() {
		int value = 0;
		// Big-endian: the bytes 00 00 01 02 read as 258. writeInt stores the same order.
		for (int i = 0; i < 4; i++) value = (value << 8) | (readByte() & 0xFF);
		return value;
	}

	public void writeByte(int value) {
		data[pos++] = (byte) value;
	}

	public void writeBoolean(boolean value) {
		writeByte(value ? 1 : 0);
	}

	public void writeInt(int value) {
		for (int shift = 24; shift >= 0; shift -= 8) writeByte(value >> shift);
	}
}
