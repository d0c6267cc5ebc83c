/*
 * Holds bytes in a growable array whose first length bytes are the content, with in-place search,
 * replace, remove and copy over that range. Appends grow the array through ensureCapacity, while
 * wrap and append adopt the caller's array as the buffer without copying, so later edits write
 * into that array. The static indexOf, lastIndexOf and bytesEqual work on any arrays and back the
 * instance searches.
 */
package ValleMex;

public class ByteArrayBuilder 
{	
	public byte buffer[] = new byte[256];
    public int length;
    private String charset;


    public ByteArrayBuilder setCharset(String s)
    {
        charset = s;
        return this;
    }

    public void clear()
    {
        length = 0;
        // A buffer of any size other than 256 is replaced by a fresh one, so a cleared builder
        // drops grown or adopted arrays.
        if(buffer.length != 256)
            buffer = new byte[256];
    }

    public ByteArrayBuilder wrap(byte[] buf, int i )
    {
        buffer = buf;
        length = i;
        return this;
    }

    // Replaces the content with the given array itself
    public ByteArrayBuilder append(byte buf[])
    {
        wrap(buf, buf.length);
        return this;
    }

    public ByteArrayBuilder appendOrSet(byte abyte0[])
    {
        // An empty builder adopts the array itself; otherwise its bytes are copied after the
        // current content.
        return length == 0 ? append(abyte0) : appendAll(abyte0);
    }

    public ByteArrayBuilder appendAll(byte abyte0[])
    {
        appendRange(abyte0, 0, abyte0.length);
        return this;
    }

    public ByteArrayBuilder appendRange(byte buf[], int i, int len)
    {
        if(buf != null) {
        	// The third argument acts as an end index, so bytes i up to len are copied;
        	// appendAll's call with 0 and the array length copies it all. A null array is ignored.
        	int diff = len - i;
	        ensureCapacity(diff);
	        System.arraycopy(buf, i, buffer, this.length, diff);
	        length += diff;
        }
        return this;
    }

    public ByteArrayBuilder removeRange(int i, int j)
    {
        // An invalid range is ignored.
        if(i >= 0 && i < j && j <= length) {
	        System.arraycopy(buffer, j, buffer, i, length - j);
	        length -= j - i;
        }
        return this;
    }


    public ByteArrayBuilder removeFrom(int i)
    {
        removeRange(i, length);
        return this;
    }

    public ByteArrayBuilder replaceAll(byte searchBuf[], byte replaceBuf[])
    {
        replaceFrom(searchBuf, replaceBuf, 0);
        return this;
    }

    public ByteArrayBuilder replaceFrom(byte searchBuf[], byte replaceBuf[], int i)
    {
        // A start outside the content, including any start on an empty builder, changes nothing.
        if(i < 0 || i >= length) {
            return this;
        }
        
        int i_s;
        // Example: content "a--b", replacing "--" with "+" from 0: i_e 3, i_r 2, diff -1, "b"
        // moves to index 2, "+" lands at 1, length becomes 3. Searching resumes after the inserted
        // text, so a replacement containing the pattern is not matched again.
        while((i_s = indexOfFrom(searchBuf, i)) != -1) 
        {
            int i_e = i_s + searchBuf.length;
            int i_r = i_s + replaceBuf.length;
            int diff = i_r - i_e;
            ensureCapacity(diff);
            System.arraycopy(buffer, i_e, buffer, i_r, length - i_e);
            System.arraycopy(replaceBuf, 0, buffer, i_s, replaceBuf.length);
            i = i_r;
            length += diff;
        }
        return this;
    }

    private void ensureCapacity(int i)
    {
        if(buffer.length < length + i) 
        {
            // Grows to the need plus a quarter: length 250 needing 10 more gives 260 + 65 = 325. A
            // zero or negative request never grows.
            byte b[] = new byte[length + i + (length + i) / 4];
            System.arraycopy(buffer, 0, b, 0, length);
            buffer = b;
        }
    }

    public static int indexOf(byte abyte0[], byte abyte1[], int i, int j)
    {
        // k is one past the last start where the pattern fits before j: j 10 and a 3-byte pattern
        // give k 8, so starts 0 to 7 are tried; an empty pattern or one longer than the range
        // yields -1.
        int k = j - abyte1.length + 1;
        if(abyte1.length == 0 || k < 0)
            return -1;
        
        byte byte1 = abyte1[0];
        for(int m = i; m < k; m++)
            if(abyte0[m] == byte1) 
            {
                int i1;
                for(i1 = 1; i1 < abyte1.length; i1++) {
                    if(abyte0[m + i1] != abyte1[i1]) {
                        break;
                    }
                }
                
                if(i1 == abyte1.length) {
                    return m;
                }
            }

        return -1;
    }

    public static int indexOf(byte abyte0[], byte abyte1[]) {
        return indexOf(abyte0, abyte1, 0, abyte0.length);
    }

    public int indexOfFrom(byte abyte0[], int i)
    {
        return indexOf(buffer, abyte0, i, length);
    }

    public int indexOf(byte abyte0[])
    {
        return indexOf(buffer, abyte0, 0, length);
    }

    // Searches backwards from i down to (excluding) j
    public static int lastIndexOf(byte abyte0[], byte abyte1[], int i, int j)
    {
        // The first start tried is the one whose match ends at i.
        int k = i - (abyte1.length - 1);
        if(k < 0)
            return -1;
        
        byte byte1 = abyte1[0];
        for(int m = k; m > j; m--)
            if(abyte0[m] == byte1) 
            {
                int n;
                for(n = 1; n < abyte1.length; n++) {
                    if(abyte0[m + n] != abyte1[n]) {
                        break;
                    }
                }                
                
                if(n == abyte1.length) {
                    return m;
                }
            }
        return -1;
    }

    public int lastIndexOf(byte abyte0[])
    {
        return lastIndexOf(buffer, abyte0, length - 1, -1);
    }

    public byte byteAt(int i)
    {
        return buffer[i];
    }

    public byte[] toByteArray()
    {
        byte abyte0[] = new byte[length];
        System.arraycopy(buffer, 0, abyte0, 0, length);
        return abyte0;
    }

    public byte[] copyFrom(int i)
    {
        return copyRange(i, length);
    }

    public byte[] copyRange(int i, int j)
    {
        byte abyte0[] = new byte[j - i];
        System.arraycopy(buffer, i, abyte0, 0, j - i);
        return abyte0;
    }

    public static boolean bytesEqual(byte abyte0[], byte abyte1[])
    {
        // Two null arrays compare unequal.
        if(abyte0 != null && abyte1 != null && abyte0.length == abyte1.length)
        {
            for(int i = 0; i < abyte0.length; i++)
                if(abyte0[i] != abyte1[i])
                    return false;

            return true;
        } else
        {
            return false;
        }
    }

    public String toString()
    {
        // Uses the platform default charset, unlike toStringWithCharset, which uses the setCharset
        // value with the fallbacks of ByteCodec.bytesToCharset.
        return ByteCodec.toStringRange(buffer, 0, length);
    }

    public String toStringWithCharset() throws ConnException
    {
        return ByteCodec.bytesToCharset(buffer, 0, length, charset);
    }

}
