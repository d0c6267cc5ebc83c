package ValleMex;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a file with dot stuffing: a dot at the beginning of a line
 * is doubled.
 */

public class DotStuffedFile extends RandomAccessFile {

	private byte[] buf = new byte[0];
	private int bufpos = 0, bufavail = 0;
	private boolean atBOL = true;

	public DotStuffedFile(String name) throws IOException {
		super(name, "r");
	}

	public int read(byte b[]) throws IOException {
		return read(b, 0, b.length);
	}

	public int read(byte b[], int off, int len) throws IOException {
		// deal with shortages on file -> we (obviously) need equality or more
		if (len > bufavail) {
			// copy existing bytes if any, read some more
			byte[] temp = buf;
			buf = new byte[len];
			// Unconsumed bytes move to the front before more are read.
			System.arraycopy(temp, bufpos, buf, 0, bufavail);
			int bufread = super.read(buf, bufavail, len - bufavail);
			if (bufread == -1 && bufavail == 0) 
				return -1;
			else if (bufread != -1) 
				bufavail +=  bufread;
			bufpos = 0;
		}

		int o=0, limit = bufpos + bufavail;
		while(o < len && bufpos < limit) {
			// if dot and at beginning of line, write an extra dot
			if (buf[bufpos] == '.' && atBOL) {
				b[off + o++] = '.'; 
				atBOL = false;
			}
			else {
				atBOL = (buf[bufpos] == '\n');
				b[off + o++] = buf[bufpos++];
			}
		}
		// Bytes not delivered, because doubling filled the output, stay buffered for the next
		// call.
		bufavail = limit - bufpos;
		return o;
	}
}
