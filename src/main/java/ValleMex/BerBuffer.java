/*
 * Decodes and encodes ASN.1 BER tag-length-value data, with one class serving both roles. Decoding
 * walks data through position: readHeader sets tag, contentLength and indefinite, and the read
 * methods then consume the content. enterContainer returns a child view over a constructed value
 * that shares the array, and the child's leaveContainer hands its position back to the parent.
 * Encoding appends tagged values to an output stream, and writeBuffer or toByteArray wrap that
 * content in outerTag when it is non-zero. Buffers for decoding are built from a byte array, and
 * buffers for encoding with no arguments.
 */
package ValleMex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/*
* This class models an ASN.1 BER structure.
*/

public class BerBuffer {
	/**
	 * Bytes being decoded; append, compact and restrictToValue replace this array rather than
	 * resize it.
	 */
	private byte[] data;
	private int position = 0;
	/**
	 * markPosition and markIndex record where seekElement last found element markIndex, so a later
	 * forward seek resumes there.
	 */
	private int markPosition = 0;
	private int markIndex = 0;
	/**
	 * Read limit for readByte and peekByte; it equals data.length except in a definite-length
	 * child from enterContainer, where it ends at the container's content.
	 */
	private int length;

	public int tag = 0;
	private int contentLength = 0;
	/**
	 * indefinite is set by a header whose length byte is 0x80; inIndefiniteContainer makes this
	 * child end at an end-of-contents marker; endOfContents records a zero tag and zero length,
	 * ignoring bit 0x20.
	 */
	private boolean indefinite = false,
			   	  inIndefiniteContainer = false,
			   	  endOfContents = false;
	
	/**
	 * Tag wrapped around the encoded content by toByteArray and writeBuffer, with 0 meaning no
	 * wrapping; the two- and three-argument constructors set it to the tag of the element the
	 * bytes came from.
	 */
	public int outerTag = 0;
	
	public static final int TAG_BOOLEAN = 1,
					  		TAG_INTEGER = 2,
					  		TAG_BIT_STRING = 3,
					  		TAG_OCTET_STRING = 4,
					  		TAG_NULL = 5,
					  		TAG_OID = 6,
					  		TAG_ENUMERATED = 10,
					  		TAG_SEQUENCE = 16,
					  		TAG_SET = 17,
					  		TAG_PRINTABLE_STRING = 19;
	
	/**
	 * parent.indefinite was just set by the parent's readHeader for this container, so the child
	 * is built right after that header is read.
	 */
	public BerBuffer(byte[] buf, int outerTag, BerBuffer parent) {
		this.data = buf;
		this.outerTag = outerTag;
		this.inIndefiniteContainer = parent.indefinite;
		length = buf.length;
		this.parent = parent;
	}
	
	public BerBuffer(byte[] buf, int outerTag) {
		this.data = buf;
		this.outerTag = outerTag;
		length = buf.length;
	}

	public BerBuffer(byte[] buf) {
		this.data = buf;
		length = buf.length;
	}

	/**
	 * A null buf appends nothing; position and the seek marks keep their values.
	 */
	public void append(byte[] buf) {
		byte[] oldData = data;

		if (buf == null) buf = new byte[0];
		length += buf.length;
		data = new byte[length];

		System.arraycopy(oldData, 0, data, 0, oldData.length);
		System.arraycopy(buf, 0, data, oldData.length, buf.length);		
	}

	public boolean atEnd() throws ConnException {
		return !hasMore();
	}
	
	/**
	 * Peeks at the next header, then restores position, contentLength and tag, so it consumes
	 * nothing. Running out of bytes (ERROR_NO_DATA) counts as no more elements; other errors
	 * propagate.
	 */
	public boolean hasMore() throws ConnException {
		boolean result;
		int savePosition = position,
			saveContentLength = contentLength,
			saveTag = tag;
		
		try {
			readHeader();
			if (endOfContents) result = false;
			else if (inIndefiniteContainer) result = true;  //what about size
			else result = contentLength <= data.length - position;
		}
		catch (ConnException ex) {
			if (ex.errorCode == BerException.ERROR_NO_DATA)
				result = false;
			else throw ex;
		}
		position = savePosition;
		contentLength = saveContentLength;
		tag = saveTag;
		
		return result;
	}	

	/**
	 * Drops bytes already read: with length 10 and position 4, the six unread bytes move to a new
	 * array and position becomes 0.
	 */
	public void compact() {
		length -= position;
		byte[] oldData = data;
		data = new byte[length];
		System.arraycopy(oldData, position, data, 0, length);
		position = 0;
	}

	/**
	 * Keeps only the next element's content, so 30 03 02 01 05 becomes 02 01 05, and resets
	 * position and the seek marks to 0.
	 */
	public void restrictToValue() throws ConnException {
		readHeader();

		if (contentLength > data.length - position)
			throw new BerException(BerException.ERROR_NO_DATA);

		byte[] newData = new byte[contentLength];
		System.arraycopy(data, position, newData, 0, contentLength);
		data = newData;
		length = contentLength;
		markPosition = 0;
		markIndex = 0;
		position = 0;
	}

	/**
	 * Returns null once hasMore is false; otherwise the new buffer's outerTag is the element's
	 * tag.
	 */
	public BerBuffer readNextElement() throws ConnException {
		return hasMore() ? new BerBuffer(readBytes(), tag) : null;
	}
	
	public BerBuffer getElement(int i) throws ConnException {
		return new BerBuffer(readBytesAt(i), tag);
	}

	//////////////////// Reading /////////////////////
	
	public int readIntAt(int i) throws ConnException {
		seekElement(i);
		return readInt();
	}

	/**
	 * Decodes big-endian two's complement of up to five bytes, where a fifth byte may only be a
	 * leading zero. n starts at -1 when the first byte's top bit is set, so FF 7F gives -1 then
	 * -129, and 00 80 gives 128.
	 */
	public int readInt() throws ConnException {
		readHeader();

		int v = peekByte();
		if (contentLength > 5 || (contentLength == 5 && v != 0))
			throw new BerException(BerException.ERROR_DECODING);

		int n = (v & 0x80) != 0 ? -1 : 0;

		for (int i = 0; i < contentLength; i++)
			n = (n << 8) | readByte();

		return n;
	}
	
	public byte[] readBytesAt(int i) throws ConnException {
		seekElement(i);
		return readBytes();
	}
	
	/**
	 * The child starts at the first content byte and, for a definite length, stops at the content
	 * end. This buffer's position stays just after the header until the child's leaveContainer
	 * moves it.
	 */
	public BerBuffer enterContainer() throws ConnException {
		readHeader();

		BerBuffer child = new BerBuffer(data, tag, this);
		child.position = position;

		if (!indefinite) {
			if (contentLength > data.length - position)
				throw new BerException(BerException.ERROR_NO_DATA);
			child.length = position + contentLength;
		}

		return child;
	}

	/**
	 * atEnd restores position, which leaves it at the 00 00 end-of-contents pair of an indefinite
	 * container, so that pair is skipped before the parent resumes.
	 */
	public void leaveContainer() throws ConnException {
		if (!atEnd()) throw new BerException(BerException.ERROR_DECODING);
		if (inIndefiniteContainer) //eat end-of-contents
			position += 2;
		if (parent != null)
			parent.position = position;
	}
	
	public byte[] readBytes() throws ConnException {
		byte[] bytes;
		readHeader();

		if (!indefinite) {
			if (contentLength > data.length - position)
				throw new BerException(BerException.ERROR_NO_DATA);

			bytes = new byte[contentLength];
			System.arraycopy(data, position, bytes, 0, contentLength);
			position += contentLength;

			return bytes;
		}

		if ((tag | 0x20) == 0)
			throw new BerException(BerException.ERROR_DECODING);

		// Indefinite length means a segmented constructed string. Its header was two bytes, the
		// tag and 0x80, so stepping back two lets enterContainer read it again. Each segment is
		// read recursively and appended, and leaveContainer moves this buffer past the
		// end-of-contents.
		ByteArrayBuilder buf = new ByteArrayBuilder();
		position -= 2;  //step back so enterContainer reads the header again

		BerBuffer child = enterContainer();
		while (!child.atEnd()) {
			bytes = child.readBytes();
			buf.appendAll(bytes);
		}
		child.leaveContainer();

		return buf.toByteArray();
	}

	private BerBuffer parent = null;

	/**
	 * Reads the tag and length of the element at the current position.
	 */
	public void readHeader() throws ConnException {
		tag = readByte();
		if ((tag & 0x1f) == 0x1f) //high-tag-number form is not supported
			throw new BerException(BerException.ERROR_UNSUPPORTED_VERSION);
		readLength();
	}

	/**
	 * Reads the length octets of the current element.
	 */
	public void readLength() throws ConnException {
		int leading = readByte();

		/* If both tag and length are 0, treat this as the end of a container. */
		endOfContents = ((tag & ~0x20) == 0) && ((leading & ~0x20) == 0);
		if (endOfContents) return;

		// Long form: the low seven bits count the length bytes that follow, so 82 01 2C gives 300.
		// A count of 0 means indefinite and leaves contentLength as it was. More than four bytes,
		// or four bytes with the top bit set, which reads as negative, is ERROR_DECODING.
		if ((leading & 0x80) > 0) {
			byte size = (byte) (leading & 0x7f);

			if ((indefinite = size == 0)) return;

			if (size > 4) throw new BerException(BerException.ERROR_DECODING);
			contentLength = 0;
			for (int i = 0; i < size; i++)
				contentLength = ((contentLength << 8) | readByte());
			if (contentLength < 0) throw new BerException(BerException.ERROR_DECODING);
		} 
		else {
			indefinite = false;
			contentLength = leading;
		}
	}	

	/**
	 * Throwing ERROR_NO_DATA at length is what lets hasMore treat the end of the bytes as no more
	 * elements.
	 */
	public int peekByte() throws ConnException {
		if (position < length)
			return data[position] & 0xFF;
		else throw new BerException(BerException.ERROR_NO_DATA);
	}
	
	public int readByte() throws ConnException {
		if (position < length)
			return data[position++] & 0xFF;
		else throw new BerException(BerException.ERROR_NO_DATA);
	}

	/**
	 * Element i is counted from offset 0, and each element is skipped by its header plus
	 * contentLength. After seekElement(2), seekElement(4) skips two elements from the mark, while
	 * seekElement(1) restarts at 0 and skips one.
	 */
	public void seekElement(int i) throws ConnException {
		if (i < markIndex) {
			markPosition = 0;
			markIndex = 0;
		}
		
		position = markPosition;
		
		while (markIndex < i) {
			readHeader();
			position += contentLength;
			markIndex++;
		}
		
		markPosition = position;
	}
	
	///////////////////// EncodeBerBuffer ////////////////////////
	private ByteArrayOutputStream output;

	/**
	 * The output stream exists only in buffers made by this constructor.
	 */
	public BerBuffer() {
		output = new ByteArrayOutputStream();
	}

	public void writeRaw(byte[] buf) throws ConnException {
		try {
			output.write(buf);
		} catch (IOException ex) { 
			throw new ConnException(ex); 
		}
	}

	public void writeOctetString(byte[] buf) throws ConnException {
		writeBytesWithTag(buf, BerBuffer.TAG_OCTET_STRING);
	}

	public void writeInteger(int n) throws ConnException {
		writeIntegerWithTag(n, BerBuffer.TAG_INTEGER);
	}

	/**
	 * True is written as the integer -1, which writeIntegerWithTag shortens to the single byte FF;
	 * false becomes 00.
	 */
	public void writeBooleanTagged(boolean bool, int tag) throws ConnException {
		writeIntegerWithTag(bool ? -1 : 0x00, tag);
	}
	
	public void writeBoolean(boolean bool) throws ConnException {
		writeIntegerWithTag(bool ? -1 : 0x00, BerBuffer.TAG_BOOLEAN);
	}
	
	public void writeEnumerated(int n) throws ConnException {
		writeUnsignedWithTag(n, BerBuffer.TAG_ENUMERATED);
	}

	public void setSequenceTag() throws ConnException {
		// Adding 0x20 sets the constructed bit, giving 0x30 for a sequence and 0x31 for a set.
		outerTag = BerBuffer.TAG_SEQUENCE | 0x20;
	}

	public void setSetTag() throws ConnException {
		outerTag = BerBuffer.TAG_SET | 0x20;
	}

	/**
	 * While the top nine bits are all 0 or all 1, the top byte adds nothing and is shifted out,
	 * keeping at least one byte: 127 becomes 7F, 128 becomes 00 80, and -1 becomes FF.
	 */
	public void writeIntegerWithTag(int n, int tag) throws ConnException {
		int len = 4;
		while (((n & 0xFF800000) == 0 || (n & 0xFF800000) == 0xFF800000) 
			&& len > 1) {
			len--;
			n <<= 8;
		}

		try {
			writeTagAndLength(output, tag, len);
			for (int i = 0, bitMask = 0xFF000000; i < len; i++) {
				output.write((byte) ((n & bitMask) >>> 24));
				n <<= 8;
			}
		} catch (IOException ex) { throw new ConnException(ex); }
	}
	
	/**
	 * When the top bit is set, a 00 byte is put in front so the value does not read back as
	 * negative. Otherwise leading zero bytes are dropped while the next byte's top bit is clear,
	 * so 200 becomes 00 C8 and 5 becomes 05.
	 */
	public void writeUnsignedWithTag(int n, int tag) throws ConnException {
		int pad = 0;
		int len = 4;
		
		if (((n & 0xFF000000) >>> 24 & 0x80) != 0) {	//if ASN.1 unsigned # w high bit set, add leading 0
			pad = 1;
			len += 1;
		}

		//strip leading 0 bytes
		while (((n & 0xFF800000) == 0) && len > 1) {
			len--;
			n <<= 8;
		}
		
		try {
			writeTagAndLength(output, tag, len);
			
			// The pad byte counts in len for the header but is not one of n's four bytes.
			if (pad != 0) {
				output.write(0);
				len--;
			}
			
			for (int i = 0, bitMask = 0xFF000000; i < len; i++) {
				output.write((byte) ((n & bitMask) >>> 24));
				n <<= 8;
			}
		} catch (IOException ex) { throw new ConnException(ex); }
	}
	
	public void writeBytesWithTag(byte[] buf, int tag) throws ConnException {
		if (buf == null) throw new BerException(BerException.ERROR_ENCODING);

		try {
			writeTagAndLength(output, tag, buf.length);
			output.write(buf);
		} catch (IOException ex) { 
			throw new ConnException(ex); 
		}
	}

	public void writeTagHeader(int tag) throws ConnException {
		try {
			writeTagAndLength(output, tag, 0);
		} catch (IOException ex) {
			throw new ConnException(ex);
		}
	}

	/**
	 * When other has an outerTag, that tag and other's content size come first; FilterParser nests
	 * sub-filters this way.
	 */
	public void writeBuffer(BerBuffer other) throws ConnException {
		try {
			if (other.outerTag != 0)
				writeTagAndLength(output, other.outerTag, other.output.size());

			output.write(other.output.toByteArray());
		} catch (IOException ex) {
			throw new ConnException(ex);
		}
	}

	private static void writeTagAndLength(OutputStream out, int tag, int len) throws IOException {
		out.write(tag);
		writeLength(out, len);
	}
	
	/**
	 * 300 becomes 82 01 2C and 128 becomes 81 80; below 128 the length is a single byte.
	 */
	private static void writeLength(OutputStream out, int len) throws IOException {
		if (len < 0x80)
			out.write(len);
		else {
			int byteCount = 0;
			for (int i = 0; i < 4; i++)	//maximum of 4 bytes in 2^32
				if ((len >>> (8 * i)) != 0)
					byteCount = i + 1;

			out.write(byteCount | 0x80);
			for (int i = byteCount; i > 0; i--)
				out.write((len >>> (8 * i - 8)) & 0xFF);
		}
	}

	/**
	 * A sequence holding 02 01 05 yields 30 03 02 01 05.
	 */
	public byte[] toByteArray() throws ConnException {
		if (outerTag != 0) {
			ByteArrayOutputStream cont = new ByteArrayOutputStream();
			try {
				writeTagAndLength(cont, outerTag, output.size());
				cont.write(output.toByteArray());
				return cont.toByteArray();
			} catch (IOException ex) {
				throw new ConnException(ex);
			}
		} 
		return output.toByteArray();
	}

}
