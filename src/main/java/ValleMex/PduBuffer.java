/*
 * Builds and reads the bodies of length-framed PDUs. It keeps a growable byte array with a write
 * cursor and a separate read cursor, plus static big-endian integer helpers. A caller either
 * starts empty, appends fields in wire order and sends data as the body, or wraps a received PDU
 * and reads fields back in the same order.
 */
package ValleMex;

public class PduBuffer {

	public byte[] data;

	/**
	 * Next write index, and the end of readable data; the shown code always keeps it equal to
	 * data.length.
	 */
	private int writePos = 0;

	private int readPos = 0;

	public static final byte[] EMPTY = new byte[0];

	public static final int DATA_COMMAND_ID = 1060;

	public PduBuffer() {
		data = EMPTY;
	}

	// wraps a received PDU, skipping its 16-byte header
	public PduBuffer(byte[] buffer) {
		// buffer must hold at least the 16 header bytes, or the array size would be negative.
		data = new byte[buffer.length - 16];
		System.arraycopy(buffer, 16, data, 0, data.length);
		writePos = data.length;
	}

	public int getPduLength() {
		return writePos + 16;
	}

	private void ensureCapacity(int size) {
		// Since writePos equals data.length, every non-empty write reallocates to the exact new
		// size, so data never has spare bytes and can be sent as-is.
		if (writePos + size > data.length) {
			byte[] oldData = data;
			data = new byte[writePos + size];
			System.arraycopy(oldData, 0, data, 0, writePos);
		}
	}

	public void writeNullByte() {
		ensureCapacity(1);
		data[writePos++] = 0;
	}

	public void writeBytesRange(byte[] bytes, int index, int count) {
		ensureCapacity(count);
		System.arraycopy(bytes, index, data, writePos, count);
		writePos += count;
	}

	public void writeInt(int n, int size) {
		ensureCapacity(size);
		putInt(n, data, writePos, size);
		writePos += size;
	}

	public int readInt(int size) {
		readPos += size;
		return getInt(data, readPos - size, size);
	}

	public void writeBytes(byte[] bytes) {
		// One length byte: putInt keeps only the low 8 bits, so 300 would be written as 44.
		writeInt(bytes.length, 1);
		writeBytesRange(bytes, 0, bytes.length);
	}

	public String readFixedString(int length) {
		if (readPos + length > writePos) {
			length = writePos - readPos;
		}
		readPos += length;
		return new String(data, readPos - length, length);
	}

	public void writeString(String s) {
		byte[] bytes = s.getBytes();
		writeBytesRange(bytes, 0, bytes.length);
		writeNullByte();
	}

	public String readCString() {
		int start = readPos;
		while ((readPos < data.length) && (data[readPos] != 0))
			readPos++;
		String s = new String(data, start, readPos - start);
		// The terminating NUL, where there is one, is consumed too.
		if (readPos < data.length)
			readPos++;
		return s;
	}

	public void writeLengthPrefixed(int tag, byte[] bytes) {
		writeInt(tag, 2);
		writeInt(bytes.length, 2);
		writeBytesRange(bytes, 0, bytes.length);
	}

	// big-endian
	public static void putInt(int n, byte[] data, int index, int size) {
		// Example: putInt(0x1234, a, 0, 3) writes 0x00, 0x12, 0x34; bytes of n beyond size are
		// dropped.
		for (int i = index + size - 1; i >= index; --i) {
			data[i] = (byte) (n & 0xFF);
			n >>= 8;
		}
	}

	public static int getInt(byte[] bytes, int index, int size) {
		int res = 0;
		for (int i = index; i < index + size; ++i) {
			res = (res << 8) + (bytes[i] & 0xFF);
		}

		return res;
	}
}
