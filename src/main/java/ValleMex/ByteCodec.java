/*
 * Encodes header text into plain words and MIME encoded words of the form =?charset?B?...?=,
 * folded at whitespace with CRLF, and decodes such words and ISO-2022-JP escape sequences back
 * into text. The mode picks the allowed charsets: mode 0 lists only plain text and US-ASCII, so
 * encodeHeaderWith writes no encoded words, while mode 1 adds ISO-2022-JP and enables
 * decodeHeader. encodeText splits the input into words and runs by charset and hands each run to
 * writeEncodedWord, which places bytes through appendFolded while tracking the column. Static
 * helpers cover LineRequest transfer encodings, PEM framing, hex and integer byte forms, and
 * charset conversions with fallbacks.
 */
package ValleMex;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Vector;

public class ByteCodec
{
	// Constants 
    public static final byte EMPTY_BYTES[] = new byte[0];
    public static final byte CRLF[]       = { 13, 10 };
    public static final byte SPACE[]      = {32};
    public static final byte TAB[]        = {9};
    public static final byte BEGIN_CERT[] = getAsciiBytes("-----BEGIN CERTIFICATE-----");
    public static final byte END_CERT[]   = getAsciiBytes("-----END CERTIFICATE-----");

    /**
     * Null in mode 0, which makes decodeBytes use the platform default and
     * setCharsetFromContentType do nothing.
     */
    public String primaryCharset;
    private String secondaryCharset;
    /**
     * The charset names encodeHeaderWith may choose from; setMode replaces it.
     */
    private Vector charsets = new Vector();
    public int mode;

    // private static variables 
    private static Vector DEFAULT_CHARSETS = new Vector();

    // Static initializer
    static {
        DEFAULT_CHARSETS.addElement("");
        DEFAULT_CHARSETS.addElement("US-ASCII");
    }

    // Constructors    
    public ByteCodec() {
      this(true);
    }

    /**
     * With false nothing is set: mode stays 0, primaryCharset null and charsets empty, which
     * selectCharset treats like mode 0.
     */
    public ByteCodec(boolean in2047) {
        if (!in2047) {
            return;
        }

        // Japanese locales start in ISO-2022-JP mode
        Locale locale = Locale.getDefault();
        // Only a default locale equal to ja_JP or ja selects mode 1.
        if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
            setMode(1);
        }
        else {
            setMode(0);
        }
    }

    public void setMode(int nmode) {
    	
    	// Any value other than 0 or 1 becomes 0. Each call overwrites both charset fields,
    	// discarding values set through setCharsetSpec or setCharsetFromContentType.
    	mode = ( nmode >= 0 && nmode < 2) ? nmode : 0;  // Sanitize
        charsets = new Vector();
        switch(mode) {
            case 0:
                primaryCharset = null;
                secondaryCharset = null;
                charsets.addElement("");
                charsets.addElement("US-ASCII");
                break;

            case 1:
                secondaryCharset = "ISO-2022-JP";
                primaryCharset = "";
                charsets.addElement("");
                charsets.addElement("US-ASCII");
                charsets.addElement("ISO-2022-JP");
                break;
        }
    }

    public void reset() {
      setMode(this.mode);    
    }

    public String getCharsetSpec()
    {
        // Joins the two with a slash when both are non-empty and differ: "UTF-8" and "ISO-2022-JP"
        // give "UTF-8/ISO-2022-JP"; mode 1's "" and "ISO-2022-JP" give "ISO-2022-JP"; equal values
        // give just the primary.
        String s = primaryCharset != null ? primaryCharset : "";
        if(secondaryCharset != null && secondaryCharset.length() > 0 && !s.equals(secondaryCharset))
        {
            if(s.length() > 0)
                s += "/";
            s += secondaryCharset;
        }
        return s;
    }

    public void setCharsetSpec(String s)
    {
        if(s == null)
            s = "";
        // "a/b" sets primary a and secondary b; a spec with no slash sets both to the whole
        // string, and null counts as empty.
        int i = s.indexOf("/");
        primaryCharset = i == -1 ? s : s.substring(0, i);
        secondaryCharset = i == -1 ? s : s.substring(i + 1);
    }

    public String getPrimaryCharset()
    {
        String s = primaryCharset != null ? primaryCharset : "";
        return s;
    }

    public void setSecondaryCharset(String s)
    {
        if(s == null)
            s = "";
        secondaryCharset = s;
    }

    public String getSecondaryCharset()
    {
        String s = secondaryCharset != null ? secondaryCharset : "";
        return s;
    }

    private static String selectCharset(char c, Vector vector) {
        // Characters below 0x80 map to "", meaning plain text; any other character wants
        // ISO-2022-JP but falls back to "" when the list lacks it.
        String s = (c & 0xff80) == 0 ? "" : "ISO-2022-JP";
        if(!vector.contains(s))
            s = "";
        return s;
    }

    // Encodes with the default charsets only
    public String encodeHeader(String s,int in2047) {
        // The int is passed on as the line length at which output is folded.
        return encodeText(s, in2047, DEFAULT_CHARSETS);
    }

    // Encodes with the charsets of the current mode
    public String encodeHeaderWith(String s, int in2047)
    {
        return encodeText(s, in2047, charsets);
    }


    // Appends the bytes and folds the line at the last whitespace once it exceeds the limit
    private static int appendFolded(ByteArrayBuilder bytearraybuilder, byte abyte0[], int i, int line_length) {
        // Returns the new column. Once it passes line_length, the text from the last space or tab
        // onward moves after a CRLF, keeping the whitespace at the line start, and the column
        // becomes the moved length. Example: limit 10, content "abc defghij" at column 11: the
        // space at 3 is found, "c" ends the backward scan, giving "abc", CRLF, " defghij" and
        // column 8. Content with no whitespace is not folded.
        bytearraybuilder.appendAll(abyte0);
        i += abyte0.length;
        if(i > line_length)
        {
            int j = Math.max(bytearraybuilder.lastIndexOf(SPACE), bytearraybuilder.lastIndexOf(TAB));
            if(j < 0)
                return i;
            // If the whitespace run before the fold point reaches a CR or LF, the line is already
            // broken there and no CRLF is added. Index 0 is not examined.
            for(int k = j - 1; k > 0; k--)
            {
                byte b = bytearraybuilder.byteAt(k);
                if(b == 10 || b == 13)
                    return i;
                if(b != 9 && b != 32)
                    break;
            }
            byte abyte1[] = bytearraybuilder.copyFrom(j);
            bytearraybuilder.removeFrom(j).appendAll(CRLF).appendAll(abyte1);
            i = abyte1.length;
        }
        return i;
    }

    private static void writeEncodedWord(ByteArrayBuilder bytearraybuilder, String s, String charset, String tag, int line_length) {
        // With no CRLF, -1 + 2 gives 1, which means the current line starts at 0; line_pos is then
        // the column at the end of the buffer.
        int f_pos      = bytearraybuilder.lastIndexOf(CRLF) + 2;
        if(f_pos == 1)
            f_pos = 0;

        int line_pos = bytearraybuilder.length - f_pos;
        if(charset.equals(""))
        {
            StringBuffer stringbuffer = new StringBuffer();
            for(int i = 0; i < s.length(); i++)
            {
                char c = s.charAt(i);
                // Each token is appended with the whitespace that preceded it at its front, so
                // appendFolded can break just before that whitespace.
                if(((c != ' ') && (c != '\t')) && (c != '\r') && (c != '\n'))
                {
                    stringbuffer.append(c);
                } else
                {
                    line_pos = appendFolded(bytearraybuilder, getAsciiBytes(stringbuffer.toString()), line_pos, line_length);
                    stringbuffer = new StringBuffer(String.valueOf(String.valueOf(c)).concat(""));
                }
            }

            appendFolded(bytearraybuilder, getAsciiBytes(stringbuffer.toString()), line_pos, line_length);
        } else
        {
            ByteArrayBuilder sub_bytearraybuilder = new ByteArrayBuilder();
            LineRequest sub_request = new LineRequest(null, new Object());
            sub_request.format = 1;
            int destIndex = 0;
            // tag is the charset of the previously written run; with none, a leading space or tab
            // is written plainly and skipped, while after an earlier run the first word gets a
            // separating space.
            if(tag.equals(""))
            {
                char c;
                if(((c = s.charAt(0)) == ' ') || (c == '\t'))
                {
                    destIndex = 1;
                    byte abyte0[] = new byte[1];
                    abyte0[0] = (byte) c;
                    line_pos = appendFolded(bytearraybuilder, abyte0, line_pos, line_length);
                }
            } else
            {
                sub_bytearraybuilder.append(SPACE);
            }
            while(destIndex < s.length()) 
            {
                try
                {
                    int i1;
                    // i1 is the room left for encoded text after reserving the charset length plus
                    // 9 columns: ISO-2022-JP at column 0 of a 76-column line gives 76 - 0 - 20 =
                    // 56. Below 16, room is measured as if the line were folded at its last
                    // whitespace, and if still below 16, as on a fresh line at column 1.
                    if((i1 = line_length - line_pos - (3 + charset.length() + 1 + 1 + 1 + 2 + 1)) < 16)
                    {
                        int k1 = Math.max(bytearraybuilder.lastIndexOf(SPACE), bytearraybuilder.lastIndexOf(TAB));
                        i1 = line_length - (bytearraybuilder.length - k1) - (3 + charset.length() + 1 + 1 + 1 + 2 + 1);
                    }
                    if(i1 < 16)
                    {
                        i1 = line_length - 1 - (3 + charset.length() + 1 + 1 + 1 + 2 + 1);
                    }
                    
                    // Three quarters of i1 - 2, then halved: 56 gives (54 * 3) / 4 / 2 = 20
                    // characters for this word, clamped to the end of the string.
                    int sourceEnd = destIndex + ((i1 - 2) * 3) / 4 / 2;
                    if (sourceEnd > s.length())
                        sourceEnd = s.length(); 
                    
                    sub_request.setDecodedData(getBytesWithCharset(s.substring(destIndex, sourceEnd), charset));
                    sub_request.performAction(4);
                    // The encodedData from performAction(4) with format 1 is framed as
                    // =?charset?B?...?=.
                    sub_bytearraybuilder.appendAll(getAsciiBytes(String.valueOf(String.valueOf(new StringBuffer("=?").append(charset).append("?B?"))))).appendAll(sub_request.encodedData).appendAll(getAsciiBytes("?="));
                    line_pos = appendFolded(bytearraybuilder, sub_bytearraybuilder.toByteArray(), line_pos, line_length);
                    destIndex = sourceEnd;
                    // append replaces the content, so each following word of this run starts with
                    // one space.
                    sub_bytearraybuilder.append(SPACE);
                }
                catch(Exception exception)
                {
                }
            }
        }
    }

    private String encodeText(String s, int line_length, Vector vector)
    {
        
        ByteArrayBuilder bytearraybuilder = new ByteArrayBuilder();
        // s1 holds completed words of the pending run, s2 the current word led by its whitespace,
        // s3 the charset seen so far in that word, s4 the pending run's charset, and s5 the
        // charset of the run last written, passed as the tag.
        String s1 = "";
        String s2 = "";
        String s3 = "";
        String s4 = "";
        String s5 = "";
        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if(c == '\r' || c == '\n')
                c = ' ';
            
            if((c != ' ') && (c != '\t'))
            {
                if(c == '"')
                {
                    // An unescaped quote ends the run: pending text is written, the quote goes out
                    // plainly, and all state resets. A quote after a backslash stays in the word.
                    if(!s2.toString().endsWith("\\"))
                    {
                        writeEncodedWord(bytearraybuilder, String.valueOf(String.valueOf(s1)).concat(String.valueOf(String.valueOf(s2))), s4, s5, line_length);
                        s1 = "";
                        writeEncodedWord(bytearraybuilder, "\"", "", s4, line_length);
                        s5 = ((s4 = ((s3 = ""))));
                        s2 = "";
                    } else
                    {
                        s2 = String.valueOf(String.valueOf(s2)).concat(String.valueOf(String.valueOf(c)));
                    }
                } else
                {
                	String charset = selectCharset(c, vector);
                    // If the new charset matches the run's, the word adopts it; if it is another
                    // non-plain charset, the earlier words go out under the old charset and the
                    // current word opens the new run. A plain character changes nothing, so plain
                    // words after encoded ones join that encoded run.
                    if(!charset.equals(s3))
                        if(charset.equals(s4))
                        {
                            s3 = charset;
                        } else
                        if(!charset.equals(""))
                        {
                            writeEncodedWord(bytearraybuilder, s1.toString(), s4, s5, line_length);
                            s1 = "";
                            s5 = s4;
                            s4 = charset;
                            s3 = charset;
                        }
                    s2 = String.valueOf(String.valueOf(s2)).concat(String.valueOf(String.valueOf(c)));
                }
            } else
            {
                // Whitespace closes the current word into the run and starts the next word with
                // itself, its charset unknown again.
                s1 = String.valueOf(String.valueOf(s1)).concat(String.valueOf(String.valueOf(s2)));
                s2 = String.valueOf(String.valueOf(c)).concat("");
                s3 = "";
            }
        }

        writeEncodedWord(bytearraybuilder, String.valueOf(String.valueOf(s1)).concat(String.valueOf(String.valueOf(s2))), s4, s5, line_length);
        return toLatin1String(bytearraybuilder.toByteArray());
    }

    public String decodeHeader(String s)
    {
        if(mode == 0)
            return s;
        String s1 = "";
        int start = 0;
        
        int i;
        // First pass: each =?charset?format?text?= is replaced by its decoded text, keeping the
        // text between words.
        while((i = s.indexOf("=?", start)) != -1) 
        {
            i += 2;
            int idx_end;
            if((idx_end = s.indexOf("?=", i)) == -1) 
                break;
            
            s1 = String.valueOf(String.valueOf(s1)).concat(String.valueOf(String.valueOf(s.substring(start, i - 2))));
            start = idx_end;
            int j;
            // stop on a malformed encoded word
            if ((j = s.indexOf("?", i)) == idx_end)
                break;

            String charset_name  = s.substring(i, j);

            int k;
            // stop on a malformed encoded word
            if ((k = s.indexOf("?", j + 1)) == idx_end) 
                break;
            
            String charset_format  = s.substring(j + 1, k);
            String charset_message = s.substring(k + 1, idx_end);
            
            try {
            	LineRequest req = new LineRequest(null, new Object());
                req.setEncodedData(getAsciiBytes(charset_message));
                // "B" in either case selects format 1, any other letter 2, and the bytes are read
                // in the named charset. A word whose decoding throws is dropped from the output.
                req.format = charset_format.equalsIgnoreCase("b") ? 1 : 2;
                req.performAction(3);
                s1 = String.valueOf(String.valueOf(s1)).concat(String.valueOf(String.valueOf(toStringCharset(req.decodedData, charset_name))));
            } catch (Exception ex) {}
            
            start = idx_end + 2;
            
            // One space directly after an encoded word is dropped when another encoded word
            // follows, so adjacent encoded words join without a gap.
            if (s.indexOf(" =?", start) == start)
                start++;            
        }

        // Second pass: each span from ESC $ @ or ESC $ B through the next ESC ( B or ESC ( J, end
        // included, is converted from ISO-2022-JP and other text is copied; a start without an end
        // stops the scan, leaving the rest as is.
        s1 = String.valueOf(String.valueOf(s1)).concat(String.valueOf(String.valueOf(s.substring(start))));
        String s2 = "";
        int l = 0;
        while(true)
        {
            if((i = s1.indexOf("\u001B$@", l)) == -1)
                i = s1.indexOf("\u001B$B", l);
            if(i == -1)
                break;
            int m;
            if((m = s1.indexOf("\u001B(B", i)) == -1)
                m = s1.indexOf("\u001B(J", i);
            if(m == -1)
                break;
            // keep the plain text before the JIS sequence
            s2 = String.valueOf(String.valueOf(s2)).concat(String.valueOf(String.valueOf(s1.substring(l, i))));
            m += 3;
            try
            {
                s2 = String.valueOf(String.valueOf(s2)).concat(String.valueOf(String.valueOf(toStringCharset(getAsciiBytes(s1.substring(i, m)), "ISO-2022-JP"))));
            }
            catch(Exception exception) { }
            l = m;
        }

        if(l < s1.length())
            s2 = String.valueOf(String.valueOf(s2)).concat(String.valueOf(String.valueOf(s1.substring(l))));
        return s2;
    }

    public String decodeBytes(byte abyte0[])
    {
        if(primaryCharset != null && primaryCharset.length() > 0)
            return toStringCharset(abyte0, primaryCharset);
        else
            return toDefaultString(abyte0);
    }

    public byte[] toBytes(String s) throws ConnException {
        if(secondaryCharset != null && secondaryCharset.length() > 0)
            return getBytesWithCharset(s, secondaryCharset);
        else
            return getDefaultBytes(s);
    }

    public void setCharsetFromContentType(String s) {
        // Only acts once a primary charset exists, as in mode 1 or after setCharsetSpec. Example:
        // text/plain; charset="UTF-8"; format=flowed gives UTF-8: the value runs from after "=" to
        // the next ";", is trimmed, and loses one quote at each end.
        if(primaryCharset == null) {
            return;
        }
        
        int i;
        if((i = s.toLowerCase().indexOf("charset")) == -1) {
            return;
        }
        if((i = s.indexOf("=", i)) == -1) { 
            return;
        }
        int j;
        if((j = s.indexOf(";", ++i)) == -1) {
            primaryCharset = s.substring(i);
        } else {
            primaryCharset = s.substring(i, j);
        }
        primaryCharset = primaryCharset.trim();
        if(primaryCharset.startsWith("\"")) {
            primaryCharset = primaryCharset.substring(1);
        }
        if(primaryCharset.endsWith("\"")) {
            primaryCharset = primaryCharset.substring(0, primaryCharset.length() - 1);
        }
    }

    // Doubles a leading dot and every dot that starts a line
    public static ByteArrayBuilder dotStuff(ByteArrayBuilder bytearraybuilder) {
        // Example: ".a\n.b" becomes "..a\n..b". The leading dot is written doubled and skipped by
        // starting at 1; each later "\n." is copied as "\n.." and scanning resumes after it. The
        // input builder is left unchanged.
        int l = 0;
        byte abyte0[] = getAsciiBytes(".");
        byte abyte1[] = getAsciiBytes("\n.");
        ByteArrayBuilder bytearraybuilder1 = new ByteArrayBuilder();
        if(bytearraybuilder.indexOf(abyte0) == 0)
        {
            bytearraybuilder1.appendAll(abyte0).appendAll(abyte0);
            l = 1;
        }

        int j;
        while((j = bytearraybuilder.indexOfFrom(abyte1, l)) >= 0)  {
            bytearraybuilder1.appendAll(bytearraybuilder.copyRange(l, j)).appendAll(abyte1).appendAll(abyte0);
            l = j + 2;
        }
        bytearraybuilder1.appendAll(bytearraybuilder.copyRange(l, bytearraybuilder.length));
        return bytearraybuilder1;
    }

    // STRING/BYTE <-> STRING/BYTE functions 
    public static String nullToEmpty(String s) { return (s == null) ? ""          : s; }
    public static byte[] orEmptyBytes(byte[] b) { return (b == null) ? EMPTY_BYTES : b; }    
    public static byte[] copyBytes(byte[] bis) { return (bis == null) ? EMPTY_BYTES : subBytes(bis, 0, bis.length); }
    public static byte[] stringToBytes(String s) { return (s == null) ? EMPTY_BYTES : getDefaultBytes(s); }
    
    public static byte[] subBytes(byte[] bis, int i, int j) { 
    		if ( bis == null)
    			return EMPTY_BYTES;
    		
    		// j is a length: i is clamped into the array and j trimmed to what remains, so length
    		// 10 with i 8 and j 5 yields 2 bytes.
    		i = ( i < 0) ? 0 : ( (i > bis.length) ? bis.length : i); 
    		j = ( j < 0) ? 0 : j; 
    		j = ( j + i > bis.length) ? (bis.length - i) : j;
        
    		byte[] b = new byte[j];
    		System.arraycopy(bis, i, b, 0, j);
    		return  b;        
    	}
    
    public static String ensureCrlf(String s) {
        if (s == null || s.length() == 0)
            return "";
        
        // Trailing CRs and LFs are stripped and one CRLF added: "a\n\n" becomes "a\r\n"; input of
        // only line breaks yields "".
        int i = s.length() - 1;
        for(;i >= 0; i--) {
            if (s.charAt(i) != '\r' && s.charAt(i) != '\n') 
                return String.valueOf(String.valueOf(s.substring(0, i + 1))).concat("\r\n");
        }
        return "";        
    }

    public static byte[] inflateBytes(byte[] bis) {
        byte[] b;
        try {
            // Any failure of Base64Decoding.decode yields EMPTY_BYTES.
            b = Base64Decoding.decode(bis);
        } catch (Exception e) {
            b = EMPTY_BYTES;
        }
        return b;
    }

    public static byte[] deflateBytes(byte[] bis) {
        return deflateRange(bis, 0, bis.length);
    }

    public static byte[] deflateRange(byte[] bis, int i, int j) {
        byte[] b;
        try {
            b = Base64Encoding.encode(bis, i, j);
        } catch (Exception e) {
            b = EMPTY_BYTES;
        }
        return b;
    }

    public static String decodeString(int code, String s) {
        return toDefaultString(decodeBytes(code, getDefaultBytes(s)));
    }

    public static byte[] decodeBytes(int code, byte[] abyte0) {
    	return decodeRange(code, abyte0, 0, abyte0.length);
    }

    public static byte[] decodeRange(int code, byte[] abyte0, int i, int j) {
        // The format code selects the LineRequest transfer encoding; a ConnException yields
        // EMPTY_BYTES, as in encodeRange.
        LineRequest request = new LineRequest(null, new Object());
        request.setEncodedData(abyte0, i, j);
        request.format = code;
        byte[] b;
        try {
            request.decode();
            b = request.decodedData;
        } catch (ConnException b1) {
        	b = EMPTY_BYTES;
        }
        
        return b;
    }

    public static String encodeString(int code, String s) {
        return toDefaultString(encodeBytes(code, getDefaultBytes(s)));
    }

    public static byte[] encodeBytes(int code, byte[] abyte0) {
    	return encodeRange(code, abyte0, 0, abyte0.length);
    }

    public static byte[] encodeRange(int code, byte[] abyte0, int i, int j) {
        LineRequest request = new LineRequest(null, new Object());
        request.setDecodedData(abyte0, i, j);
        request.format = code;

        byte[] b;
        try {
            request.encode();
        	b  = request.encodedData;            
        } catch (ConnException protocolexception) {
            b = EMPTY_BYTES;
        }
        
        return b;
    }

    // Little-endian bytes, leading zero bytes dropped (at least one byte)
    public static byte[] intToMinBytes(int i) {
        // Example: 0x0102 stops at len 2 and gives {0x02, 0x01}; 0 still gives one zero byte, and
        // a negative value keeps all 4.
        int len    = 4;
        int bytemask = 0xff000000;
        
        while((len > 1) && ((i & bytemask) == 0)) {
            len--;
            bytemask >>>= 8;
        }

        byte abyte0[] = new byte[len];
        for(int j = 0; j < len; j++) {
            abyte0[j] = (byte)i;
            i >>>= 8;
        }

        return abyte0;
    }

    public static byte[] intToBytes(int i, int j) {
        if(j > 4)
            j = 4;
        byte abyte0[] = new byte[j];
        // Big-endian, keeping the low j bytes: 0x0102 with j 3 gives {0x00, 0x01, 0x02}, with j 1
        // gives {0x02}.
        for(int k = 0; k < j; ) 
        {
            abyte0[(j - k++) - 1] = (byte)(i & 0xff);
            i >>= 8;
        }
        return abyte0;
    }

    public static String toHexByte(int i) throws ConnException {

        try
        {
            // Gives exactly two lowercase hex digits: 5 gives "05"; a longer value keeps its first
            // two, as 0x1ab gives "1a".
            String s = toHex(i).toLowerCase();
            s = ( s.length() > 2) ? s.substring(0, 2) : 
                ( s.length() < 2) ?  "0".concat(String.valueOf(String.valueOf(s))) : // PAD 
                s;
            return s;
        }
        catch(Exception exception) {
            throw new ConnException(202);
        }
    }

    public static String toHex(int i) {
        return Integer.toHexString(i);
    }

    public static String toHexString(byte[] abyte0) throws ConnException {
        if(abyte0 == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        
        for(int i = 0; i < abyte0.length; i++) {
            // Masking keeps negative bytes to two digits: {10, -1} gives "0a ff".
            sb.append(toHexByte(abyte0[i] & 0xff));
            if(i < abyte0.length - 1)
                sb.append(" ");
        }

        return sb.toString();
    }

    public static byte[] decodeCertificate(byte[] abyte0) {
        return decodePem(abyte0, "CERTIFICATE");
    }

    public static byte[] encodeCertificate(byte[] abyte0) {
        return encodePem(abyte0, "CERTIFICATE");
    }

    public static byte[] encodePem(byte[] abyte0, String name)
    {
        if(abyte0 == null || abyte0.length == 0)
            return EMPTY_BYTES;

        byte abyte1[] = getAsciiBytes(String.valueOf(String.valueOf(new StringBuffer("-----BEGIN ").append(name.toUpperCase()).append("-----\r\n"))));
        byte abyte2[] = getAsciiBytes(String.valueOf(String.valueOf(new StringBuffer("\r\n-----END ").append(name.toUpperCase()).append("-----\r\n"))));
        // Text input is framed as is; input isBinary flags is first encoded through deflateBytes.
        if(isBinary(abyte0))
            abyte0 = deflateBytes(abyte0);
        return (new ByteArrayBuilder()).appendAll(abyte1).appendAll(abyte0).appendAll(abyte2).toByteArray();
    }

    // True if one of the first 5000 bytes has the high bit set
    public static boolean isBinary(byte[] abyte0) {
        boolean flag = false;
        int j = abyte0.length >= 5000 ? 5000 : abyte0.length;
        for(int i = 0; i < j; i++)
        {
            if(abyte0[i] >= 0)
                continue;
            flag = true;
            break;
        }

        return flag;
    }

    public static byte[] decodePem(byte[] abyte0, String name) {
        if(abyte0 == null || abyte0.length == 0)
            return EMPTY_BYTES;

        byte abyte1[] = getAsciiBytes(String.valueOf(String.valueOf(new StringBuffer("-----BEGIN ").append(name.toUpperCase()).append("-----"))));
        byte abyte2[] = getAsciiBytes(String.valueOf(String.valueOf(new StringBuffer("-----END ").append(name.toUpperCase()).append("-----"))));
        ByteArrayBuilder bytearraybuilder = (new ByteArrayBuilder()).append(abyte0);
        int i;
        // Without a BEGIN marker the body starts at 0; a missing END marker, or one before the
        // body, takes the body to the end. A body that still looks binary is returned raw, so
        // unframed binary input passes through.
        if((i = bytearraybuilder.indexOf(abyte1)) == -1)
            i = 0;
        else
            i += abyte1.length;
        int j;
        if((j = bytearraybuilder.lastIndexOf(abyte2)) < i)
            j = abyte0.length;
        
        byte abyte3[] = subBytes(abyte0, i, j - i); // returns EMPTY_BYTES or copy;
        
        if (isBinary(abyte3)) 
            return abyte3;
        
        return inflateBytes(abyte3);
    }


    public static boolean certificatesEqual(byte[] abyte0, byte[] abyte1) {
        // Compares decoded bodies, so a PEM text and its binary form can compare equal.
        return ByteArrayBuilder.bytesEqual(decodeCertificate(abyte0), decodeCertificate(abyte1));
    }

    public static String bytesToCharset(byte[] abyte0, int i, int j, String s) {
        String s1;
        if(j == 0)
            return "";

        try
        {
            s1 = new String(abyte0, i, j, s);
        }
        catch(Exception exception)
        {
            s1 = "";
        }

        try
        {
            // The decode is kept only if re-encoding returns exactly j bytes; a failed decode
            // leaves "" and fails this check.
            if((s1.getBytes(s)).length == j) 
                return s1;           
        }
        catch(Exception exception1) { }

        // ISO-2022-JP is retried as SJIS, which may itself fall back to Latin-1; other charsets
        // fall back to Latin-1, mapping each byte to one character.
        if("ISO-2022-JP".equals(s)) {
            s1 = bytesToCharset(abyte0, i, j, "SJIS");
        } else {
            s1 = toLatin1Range(abyte0, i, j);            
        }
        return s1;
    }

    public static String toStringCharset(byte[] abyte0, String s) {
        return bytesToCharset(abyte0, 0, abyte0.length, s);
    }

    public static String toDefaultString(byte[] abyte0) {
        return new String(abyte0);
    }

    public static String toStringRange(byte[] abyte0, int i, int j) {
        return new String(abyte0, i, j);
    }

    public static String toLatin1String(byte[] abyte0) {
        try {
            return new String(abyte0, "ISO-8859-1");
        } catch (UnsupportedEncodingException unsupportedencodingexception) {
            // ignore
        }
        return new String(abyte0);
    }

    public static String toLatin1Range(byte[] abyte0, int i, int j) {
        try {
            return new String(abyte0, i, j, "ISO-8859-1");
        } catch (UnsupportedEncodingException unsupportedencodingexception) {
        }
        return new String(abyte0, i, j);
    }

    public static String toUtf8String(byte[] abyte0) {
        return toUtf8Range(abyte0, 0, abyte0.length);
    }

    public static String toUtf8Range(byte[] abyte0, int i, int j) {
        try {
            return new String(abyte0, i, j, "UTF8");
        } catch (UnsupportedEncodingException unsupportedencodingexception) {
            // ignore
        }
        return new String(abyte0);
    }

    public static byte[] getBytesWithCharset(String s, String s1)
        throws ConnException
    {
        try
        {
            // A null or empty charset uses the platform default; any failure, such as an unknown
            // name, becomes ConnException.
            return s1 != null && s1.length() != 0 ? s.getBytes(s1) : s.getBytes();
        }
        catch(Exception exception)
        {
            throw new ConnException(exception);
        }
    }
    
    public static byte[] getDefaultBytes(String s) {
        return s.getBytes();
    }

    public static byte[] getAsciiBytes(String s) {
        try {
            return s.getBytes("US-ASCII");
        }  catch (UnsupportedEncodingException unsupportedencodingexception) {
            // ignore
        }
        return s.getBytes();
    }

    public static byte[] getUtf8Bytes(String s) {
        try {
            return s.getBytes("UTF8");
        }  catch (UnsupportedEncodingException unsupportedencodingexception) {
            // ignore
        }
        return s.getBytes();
    }

    public static long parseHexLong(String s) {
        return Long.parseLong(s, 16);
    }

}
