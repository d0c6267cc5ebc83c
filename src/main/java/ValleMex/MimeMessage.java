package ValleMex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

public class MimeMessage extends MailSession
{
  private static final String[] transferEncodings = { "7bit", "quoted-printable", "base64", "8bit", "binary" };

  private static int boundarySeed = (int) System.currentTimeMillis();

  private LineRequest streamer = new LineRequest(null, new Object());
  public int state;
  /**
   * Holds the code of the last perform call. Values 1 and 2 mean part contents are still
   * offset/length ranges in the source held in partData[maxParts]: a file name as bytes for 1, the
   * raw message for 2.
   */
  private int sourceMode;
  public String boundary;
  private String boundaryPrefix;
  public int partCount;
  public int maxParts;
  /**
   * Every per-part array has maxParts + 1 slots. Index maxParts holds the message itself (its
   * headers, type, params and source data), and parts use 0 to partCount - 1.
   */
  private long[] partOffsets;
  private long[] partLengths;
  private byte[][] partData;
  private boolean includeHeaders;
  private static final Hashtable mimeTypes = createMimeTypes();
  // Per part: 0 headers, 1 content type, 2 content type params, 3 content id, 4 disposition,
  // 5 disposition params, 6 transfer encoding, 7 filename, 8 name, 9 file path
  private String[][] partFields;
  private int parsePos;
  private String headerText;
  private String headerName;
  private String headerValue;
  private byte[] savedData;
  private long totalSize;
  private int progressBase;
  // When set, the Content-Type header is written on one line without folding.
  public boolean foldHeaders = false;
  public boolean crlfBoundary = true;
  public String tempFilePath = "";
  public ProgressListener listener = null;

  private static Hashtable createMimeTypes()
  {
    Hashtable result = new Hashtable();
    String htmlMime = "text/html";
    String textMime = "text/plain";
    String jpgMime = "image/jpg";
    String gifMime = "image/gif";
    String bmpMime = "image/bmp";
    String binaryMime = "application/stream";
    String[] htmlInfo = { htmlMime, transferEncodings[1] };
    String[] textInfo = { textMime, transferEncodings[1] };
    String[] jpgInfo = { jpgMime, transferEncodings[2] };
    String[] gifInfo = { gifMime, transferEncodings[1] };
    String[] bmpInfo = { bmpMime, transferEncodings[1] };
    String[] binaryInfo = { binaryMime, transferEncodings[2] };
    result.put(".htm", htmlInfo);
    result.put(".txt", textInfo);
    result.put(".jpg", jpgInfo);
    result.put(".gif", gifInfo);
    result.put(".bmp", bmpInfo);
    result.put(".exe", binaryInfo);
    return result;
  }

  public MimeMessage(Object paramObject1, Object paramObject2)
  {
    super(paramObject2);
    if (paramObject1 instanceof ProgressListener)
      this.listener = ((ProgressListener)paramObject1);
    this.state = 0;
    this.sourceMode = 0;
    this.boundary = "";
    this.boundaryPrefix = "boundary";
    this.partCount = 0;
    this.maxParts = 100;
    this.partOffsets = new long[this.maxParts + 1];
    this.partLengths = new long[this.maxParts + 1];
    this.partData = new byte[this.maxParts + 1][];
    this.partFields = new String[this.maxParts + 1][10];
    reset2();
  }

  public String applyOption(ParameterAccessor paramParameterSource)
    throws ConnException
  {
    if (paramParameterSource.nameEquals("TempFilePath"))
    {
      if (!paramParameterSource.valueless) {
        try {
          setTempFilePath(paramParameterSource.value);
          return "";
        } catch (Exception localException5) {
          throw new ConnException(localException5);
        }
      }
      return this.tempFilePath;
    }if (paramParameterSource.nameEquals("MaxParts"))
    {
      if (!paramParameterSource.valueless) {
        try {
          supportsJdk(paramParameterSource.getIntValue());
          return "";
        } catch (Exception localException6) {
          throw new ConnException(localException6);
        }
      }
      return "" + this.maxParts;
    }if (paramParameterSource.nameEquals("IncludeHeaders"))
    {
      if (!paramParameterSource.valueless) {
        this.includeHeaders = paramParameterSource.getBooleanValue();
        return "";
      }
      return "" + this.includeHeaders;
    }

    return super.applyOption(paramParameterSource);
  }

  /**
   * Reallocates all per-part arrays for the new limit and clears every part and the boundary.
   */
  public void supportsJdk(int paramInt)
  {
    this.maxParts = paramInt;
    this.partOffsets = new long[paramInt + 1];
    this.partLengths = new long[paramInt + 1];
    this.partData = new byte[paramInt + 1][];
    this.partFields = new String[paramInt + 1][10];
    reset2();
  }

  /**
   * Resets one slot to empty fields, no data and an empty range.
   */
  public void selectPlatform(int paramInt)
  {
    for (int i = 0; i < 10; i++)
    {
      this.partFields[paramInt][i] = "";
    }this.partData[paramInt] = ComponentState.EMPTY_BYTES;

    this.partOffsets[paramInt] = (this.partLengths[paramInt] = 0L);

    this.partFields[paramInt][6] = "";
  }

  public void reset2()
  {
    this.boundary = "";
    for (int i = 0; i <= this.maxParts; i++) {
      selectPlatform(i);
    }
    this.partFields[this.maxParts][6] = "";
  }

  public void parseFile()
    throws ConnException
  {
    perform(1);
  }

  public void parseBytes() throws ConnException
  {
    perform(2);
  }

  public void saveFile() throws ConnException
  {
    perform(3);
  }

  public void saveBytes() throws ConnException
  {
    perform(4);
  }

  public void clear()
    throws ConnException
  {
    perform(5);
  }

  public void setTempFilePath(String paramString)
  {
    this.tempFilePath = ByteCodec.nullToEmpty(paramString);
  }

  public void setBoundary(String paramString) throws ConnException {
    this.boundary = (paramString != null ? paramString : "");
    if (this.boundary.length() > 0)
      buildHeaders(this.maxParts);
  }

  public String getContentType() {
    return this.partFields[this.maxParts][1];
  }

  public void setContentType(String paramString) throws ConnException {
    this.partFields[this.maxParts][1] = (paramString != null ? paramString : "");
    buildHeaders(this.maxParts);
  }

  public String getContentTypeParams() {
    return this.partFields[this.maxParts][2];
  }

  public void setContentTypeParams(String paramString) throws ConnException
  {
    this.partFields[this.maxParts][2] = (paramString != null ? paramString : "");
    buildHeaders(this.maxParts);
  }

  public byte[] getData() {
    // In parse modes, the body range of the message slot is decoded and stored in
    // partData[maxParts].
    if ((this.sourceMode == 2) || (this.sourceMode == 1)) {
      try
      {
        saveBytes(this.maxParts, false);
      }
      catch (ConnException localProtocolException)
      {
        return ComponentState.EMPTY_BYTES;
      }
    }return this.partData[this.maxParts];
  }

  public void setDataRange(byte[] paramArrayOfByte, int paramInt1, int paramInt2) throws ConnException
  {
    byte[] arrayOfByte = new byte[paramInt2];
    System.arraycopy(paramArrayOfByte, paramInt1, arrayOfByte, 0, paramInt2);
    setData(arrayOfByte);
  }

  public void setData(byte[] paramArrayOfByte) throws ConnException {
    this.partData[this.maxParts] = (paramArrayOfByte != null ? paramArrayOfByte : ComponentState.EMPTY_BYTES);
  }

  public void setPartDataRange(int paramInt1, byte[] paramArrayOfByte, int paramInt2, int paramInt3) throws ConnException {
    byte[] arrayOfByte = new byte[paramInt3];
    System.arraycopy(paramArrayOfByte, paramInt2, arrayOfByte, 0, paramInt3);
    setPartData(paramInt1, arrayOfByte);
  }

  public String getHeaders() {
    return this.partFields[this.maxParts][0];
  }

  public void setHeaders(String paramString)
    throws ConnException
  {
    this.partFields[this.maxParts][0] = (paramString != null ? normalizeHeaders(paramString) : "");
  }

  private boolean isValidIndex(int paramInt) {
    return (paramInt >= 0) && (paramInt < this.partCount);
  }

  private void checkIndex(int paramInt) throws ConnException {
    if (isValidIndex(paramInt))
      return;
    throw new MimeException(280);
  }

  public String getPartContentId(int paramInt) {
    return isValidIndex(paramInt) ? this.partFields[paramInt][3] : "";
  }

  public void setPartContentId(int paramInt, String paramString) throws ConnException
  {
    checkIndex(paramInt);
    this.partFields[paramInt][3] = (paramString != null ? paramString : "");
    buildHeaders(paramInt);
  }

  public String getPartContentType(int paramInt) {
    return isValidIndex(paramInt) ? this.partFields[paramInt][1] : "";
  }

  public void setPartContentType(int paramInt, String paramString) throws ConnException
  {
    checkIndex(paramInt);
    this.partFields[paramInt][1] = (paramString != null ? paramString : "");
    buildHeaders(paramInt);
  }

  public String getPartContentTypeParams(int paramInt) {
    return isValidIndex(paramInt) ? this.partFields[paramInt][2] : "";
  }

  public void setPartContentTypeParams(int paramInt, String paramString) throws ConnException
  {
    checkIndex(paramInt);
    this.partFields[paramInt][2] = (paramString != null ? paramString : "");
    buildHeaders(paramInt);
  }

  public String getPartDisposition(int paramInt) {
    return isValidIndex(paramInt) ? this.partFields[paramInt][4] : "";
  }

  public void setPartDisposition(int paramInt, String paramString) throws ConnException
  {
    checkIndex(paramInt);
    this.partFields[paramInt][4] = (paramString != null ? paramString : "");
    buildHeaders(paramInt);
  }

  public String getPartDispositionParams(int paramInt) {
    return isValidIndex(paramInt) ? this.partFields[paramInt][5] : "";
  }

  public void setPartDispositionParams(int paramInt, String paramString) throws ConnException
  {
    checkIndex(paramInt);
    this.partFields[paramInt][5] = (paramString != null ? paramString : "");
    buildHeaders(paramInt);
  }

  /**
   * Unknown or empty names map to 0, "7bit".
   */
  private static int findEncoding(String paramString) {
    for (int i = 0; i < 5; i++)
      if (transferEncodings[i].equalsIgnoreCase(paramString))
        return i;
    return 0;
  }

  public int getPartEncodingIndex(int paramInt) {
    return isValidIndex(paramInt) ? findEncoding(this.partFields[paramInt][6]) : -1;
  }

  public void setPartEncoding(int paramInt1, int paramInt2) throws ConnException
  {
    checkIndex(paramInt1);
    // Out-of-range indexes fall back to 0, "7bit".
    if ((paramInt2 < 0) || (paramInt2 > 4))
      paramInt2 = 0;
    this.partFields[paramInt1][6] = this.transferEncodings[paramInt2];
    buildHeaders(paramInt1);
  }

  private void saveBytes(int paramInt, boolean paramBoolean)
    throws ConnException
  {
    InputStream localInputStream = null;
    try {
      switch (this.sourceMode) {
      case 1:
        try {
          // In file mode the message slot holds the source file name as bytes.
          localInputStream = new FileInputStream(ByteCodec.toDefaultString(this.partData[this.maxParts]));
          break;
        } catch (FileNotFoundException localFileNotFoundException) {
          throw new MailErrorException(303, new StringBuffer("Could not open file \"").append(ByteCodec.toDefaultString(this.partData[this.maxParts])).append("\".").toString());
        }
      case 2:
        localInputStream = new ByteArrayInputStream(this.partData[this.maxParts]);
        break;
      }

      // Only the recorded range of this slot is read and decoded.
      this.streamer.input = new RangeInputStream(localInputStream, this.partOffsets[paramInt], this.partLengths[paramInt]);

      Object localObject = null;
      if (paramBoolean) {
        try {
          localObject = MailSession.platform.createTempFile(this.tempFilePath);
          this.streamer.output = new FileOutputStream((File)localObject);
        } catch (IOException localIOException5) {
          throw new MailErrorException(306, "Could not create temporary file.");
        }
      } else {
        this.streamer.output = new ByteArrayOutputStream();
      }
      try
      {
        int i;
        switch (getPartEncodingIndex(paramInt)) {
        case 1:
          this.streamer.decodeQuotedPrintable();
          break;
        case 2:
          this.streamer.decodeBase64();
          break;
        default:
          byte[] arrayOfByte = new byte[20000];
          while ((i = this.streamer.input.read(arrayOfByte)) > 0)
            this.streamer.output.write(arrayOfByte, 0, i);
        }
      }
      catch (IOException localIOException4)
      {
        throw new MailErrorException(304, "Could not write to file.");
      }

      if (paramBoolean)
        this.partFields[paramInt][9] = ((File)localObject).getAbsolutePath();
      else
        this.partData[paramInt] = ((ByteArrayOutputStream)this.streamer.output).toByteArray();

    }
    finally
    {
      // The shared streamer is closed and detached in all cases, so the next operation starts
      // without stale streams.
      if (this.streamer.input != null) {
        try {
          this.streamer.input.close();
        }
        catch (IOException localIOException1)
        {
        }this.streamer.input = null;
      }if (this.streamer.output != null) {
        try {
          this.streamer.output.close();
        }
        catch (IOException localIOException2)
        {
        }this.streamer.output = null;
      }
    }
  }

  public String getPartFilePath(int paramInt)
    throws ConnException
  {
    if (!isValidIndex(paramInt)) return "";
    String str = this.partFields[paramInt][9];
    // The temp file path is cached after the first extraction, so the part is written out only
    // once.
    if (str.length() > 0) return str;
    if ((this.sourceMode == 2) || (this.sourceMode == 1))
    {
      saveBytes(paramInt, true);
      return this.partFields[paramInt][9];
    }
    return "";
  }

  public void setPartFilePath(int paramInt, String paramString) throws ConnException {
    checkIndex(paramInt);
    this.partFields[paramInt][9] = (paramString != null ? paramString : "");
    // Type, encoding, name, disposition and filename are derived from the file only when neither
    // type nor encoding is set yet.
    if ((this.partFields[paramInt][6].length() == 0) && (this.partFields[paramInt][1].length() == 0)) {
      File localFile = new File(paramString);
      String str1 = localFile.getName();
      setPartEncoding(paramInt, 2);
      setPartContentType(paramInt, "application/octet-stream");
      try {
        // A name without a dot makes substring throw. The exception is swallowed and the
        // octet-stream/base64 defaults stay.
        String str2 = str1.substring(str1.lastIndexOf('.'));
        String[] arrayOfString = (String[])mimeTypes.get(str2);
        if (arrayOfString != null) {
          this.partFields[paramInt][1] = arrayOfString[0];
          this.partFields[paramInt][6] = arrayOfString[1];
        }
      }
      catch (Exception localException)
      {
      }
      // The name is set before the filename so buildDispositionParams, run by setPartFilename,
      // includes both.
      setPartName(paramInt, str1);
      setPartDisposition(paramInt, "attachment");
      setPartFilename(paramInt, str1);
    }
  }

  public byte[] getPartSlice(int paramInt) throws ConnException
  {
    // Returns raw, undecoded bytes of the part range, taken from the data held in the message
    // slot. There is no index check here.
    return ByteCodec.subBytes(this.partData[this.maxParts], (int)this.partOffsets[paramInt], (int)this.partLengths[paramInt]);
  }

  public byte[] getPartData(int paramInt)
    throws ConnException
  {
    if (!isValidIndex(paramInt)) return ComponentState.EMPTY_BYTES;
    if ((this.sourceMode == 2) || (this.sourceMode == 1))
    {
      saveBytes(paramInt, false);
    }
    return this.partData[paramInt];
  }

  public void setPartData(int paramInt, byte[] paramArrayOfByte) throws ConnException
  {
    checkIndex(paramInt);
    this.partData[paramInt] = (paramArrayOfByte != null ? paramArrayOfByte : ComponentState.EMPTY_BYTES);
    // Auto-detection runs only when neither encoding nor type is set.
    if ((this.partFields[paramInt][6].length() == 0) && (this.partFields[paramInt][1].length() == 0)) {
      boolean bool = false;
      for (int i = this.partData[paramInt].length - 1; i >= 0; i--) {
        char c = (char)this.partData[paramInt][i];
        // A control byte other than CR, LF or tab stops the scan and marks the part as base64
        // application/octet-stream.
        if (((c >= ' ') || (c == '\r') || (c == '\n') || (c == '\t')))
        {
          // Bytes above '~' select quoted-printable. This includes negative bytes, which widen to
          // chars of 0xFF80 and above.
          if (c <= '~') continue; bool = true; } else {
          this.partFields[paramInt][6] = this.transferEncodings[2];
          this.partFields[paramInt][1] = "application/octet-stream";
          return;
        }

      }

      this.partFields[paramInt][6] = (bool ? this.transferEncodings[1] : this.transferEncodings[2]);
      this.partFields[paramInt][1] = "text/plain";
    }
  }

  public String getPartFilename(int paramInt) {
    return isValidIndex(paramInt) ? this.partFields[paramInt][7] : "";
  }

  public void setPartFilename(int paramInt, String paramString) throws ConnException {
    checkIndex(paramInt);
    this.partFields[paramInt][7] = (paramString != null ? paramString : "");
    buildDispositionParams(paramInt);
    buildHeaders(paramInt);
  }

  public String getPartName(int paramInt) {
    return isValidIndex(paramInt) ? this.partFields[paramInt][8] : "";
  }

  public void setPartName(int paramInt, String paramString) throws ConnException
  {
    checkIndex(paramInt);
    this.partFields[paramInt][8] = (paramString != null ? paramString : "");
    buildNameParams(paramInt);
    buildHeaders(paramInt);
  }

  public String getPartHeaders(int paramInt) {
    return isValidIndex(paramInt) ? this.partFields[paramInt][0] : "";
  }

  private static String normalizeHeaders(String paramString) {
    if (paramString.length() == 0) {
      return "";
    }
    // A trailing CR gets only LF added, so it is not doubled into CR CR LF.
    if (paramString.endsWith("\r"))
      paramString = new StringBuffer(String.valueOf(String.valueOf(paramString))).append("\n").append("\r\n").toString();
    else {
      paramString = new StringBuffer(String.valueOf(String.valueOf(paramString))).append("\r\n").append("\r\n").toString();
    }
    // Cuts at the first blank line and keeps one CRLF. "A: 1" becomes "A: 1\r\n", and text after
    // an embedded blank line is dropped.
    return paramString.substring(0, paramString.indexOf("\r\n\r\n") + 2);
  }

  public void setPartHeaders(int paramInt, String paramString)
    throws ConnException
  {
    checkIndex(paramInt);
    this.partFields[paramInt][0] = (paramString != null ? normalizeHeaders(paramString) : "");
  }

  public int getPartSize(int paramInt) {
    if (!isValidIndex(paramInt)) { return 0;
    }
    if ((this.sourceMode == 1) || (this.sourceMode == 2)) {
      switch (getPartEncodingIndex(paramInt)) {
      case 2:
        // This is a base64 size estimate where 4 encoded bytes give 3, so 400 encoded bytes report
        // 300. Line breaks in the encoded text are counted too.
        return (int)(3 * this.partLengths[paramInt] / 4);
      }
      // Other encodings report the encoded length.
      return (int)this.partLengths[paramInt];
    }

    String str = this.partFields[paramInt][9];
    if (str.length() == 0) {
      return this.partData[paramInt].length;
    }
    try {
      return (int)new File(str).length();
    } catch (Exception localException) {
    }
    return 0;
  }

  public void setPartCount(int paramInt)
    throws ConnException
  {
    // The upper limit is exclusive because index maxParts is the message slot.
    if ((paramInt < 0) || (paramInt >= this.maxParts))
      throw new MimeException(280);
    this.partCount = paramInt;
    if ((paramInt == 0) || (this.partCount == 0))
      buildHeaders(this.maxParts);
  }

  private boolean nextHeaderName() throws ConnException
  {
    if (this.parsePos == this.headerText.length()) {
      return false;
    }
    int i = this.headerText.indexOf(':', this.parsePos);
    if (i == -1) {
      return false;
    }
    this.headerName = this.headerText.substring(this.parsePos, i);
    this.parsePos = (i + 1);
    return true;
  }

  private void readHeaderValue()
    throws ConnException
  {
    int i = this.headerText.length();
    StringBuffer localStringBuffer = new StringBuffer();
    int j;
    while (true)
    {
      j = this.headerText.indexOf("\r\n", this.parsePos);
      localStringBuffer.append(this.headerText.substring(this.parsePos, j));

      // Stops at the end of the text or when the next line is not a continuation starting with
      // space or tab. Example: "a\r\n b\r\n" gives "a b".
      if (j + 2 == i) {
        break;
      }
      char c = this.headerText.charAt(j + 2);
      if ((c != ' ') && (c != '\t'))
        break;
      // Skips the CRLF and the one leading whitespace character of the continuation line.
      this.parsePos = (j + 3);
      localStringBuffer.append(' ');
    }

    this.parsePos = (j + 2);

    this.headerValue = localStringBuffer.toString().trim();
  }

  private static String extractParameter(String paramString1, String paramString2)
    throws ConnException
  {
    // The parameter name is searched as given, then in the lowercased text, so callers pass it in
    // lower case.
    int i = paramString1.indexOf(paramString2);
    if (i == -1)
      i = paramString1.toLowerCase().indexOf(paramString2);
    if (i == -1)
      return null;
    try
    {
      int j = i + paramString2.length();
      while ((paramString1.charAt(j) == ' ') || (paramString1.charAt(j) == '\t'))
        j++;
      int k;
      // A quoted value ends at the first quote not preceded by a backslash, and the backslash
      // stays in the value. Example: name="a\"b" gives a\"b.
      if (paramString1.charAt(j) == '"') {
        j++;

        k = j;
        while ((k = paramString1.indexOf('"', k)) != -1) {
          char c = paramString1.charAt(k - 1);
          if (c != '\\')
            return paramString1.substring(j, k);
          k++;
        }
        // An unterminated quote fails with 289. A name at the very end of the text also ends in
        // 289, through the caught index exception.
        throw new MimeException(289);
      }

      // An unquoted value ends at ';', space, tab or the end of the text; a backslash skips the
      // next character.
      for (k = j; k < paramString1.length(); k++) {
        char c = paramString1.charAt(k);
        if ((c == ';') || (c == ' ') || (c == '\t'))
          return paramString1.substring(j, k);
        if (c == '\\') k++; 
      }
      return paramString1.substring(j);
    }
    catch (IndexOutOfBoundsException localIndexOutOfBoundsException)
    {
    }throw new MimeException(289);
  }

  private void parseContentTypeParams(int paramInt)
    throws ConnException
  {
    String str1 = this.partFields[paramInt][2];
    // The message slot only takes the boundary parameter; parts only take name.
    if (paramInt == this.maxParts)
    {
      String str2 = extractParameter(str1, "boundary=");
      if (str2 != null)
        this.boundary = str2;
    }
    else {
      String str3 = extractParameter(str1, "name=");
      if (str3 != null)
        this.partFields[paramInt][8] = str3;
    }
  }

  private void parseContentType(int paramInt)
    throws ConnException
  {
    int i = this.headerValue.indexOf(';');
    if (i == -1) {
      this.partFields[paramInt][1] = this.headerValue;
      return;
    }
    this.partFields[paramInt][1] = this.headerValue.substring(0, i);

    String str = this.headerValue.substring(i + 1).trim();
    this.partFields[paramInt][2] = str;
    parseContentTypeParams(paramInt);
  }

  private void parseDispositionParams(int paramInt)
    throws ConnException
  {
    String str1 = this.partFields[paramInt][5];
    if (paramInt != this.maxParts) {
      String str2 = extractParameter(str1, "name=");
      if (str2 != null) {
        this.partFields[paramInt][8] = str2;
      }
      String str3 = extractParameter(str1, "filename=");
      if (str3 != null)
        this.partFields[paramInt][7] = str3;
    }
  }

  private void parseDisposition(int paramInt)
    throws ConnException
  {
    int i = this.headerValue.indexOf(';');
    if (i == -1) {
      this.partFields[paramInt][4] = this.headerValue;
      return;
    }
    this.partFields[paramInt][4] = this.headerValue.substring(0, i);

    String str = this.headerValue.substring(i + 1).trim();
    this.partFields[paramInt][5] = str;
    parseDispositionParams(paramInt);
  }

  public void parseHeaders(int paramInt)
    throws ConnException
  {
    this.parsePos = 0;
    this.partFields[paramInt][0] = this.headerText;

    while (nextHeaderName())
    {
      readHeaderValue();
      if (this.headerName.equalsIgnoreCase("MIME-Version")) {
        // The version is checked only in the top-level headers and must start with "1.0", else
        // 281.
        if ((paramInt == this.maxParts) && (!this.headerValue.startsWith("1.0"))) {
          throw new MimeException(281);
        }
      }
      else
      {
        if (this.headerName.equalsIgnoreCase("Content-Id"))
        {
          this.partFields[paramInt][3] = this.headerValue;
        } else {
          if (this.headerName.equalsIgnoreCase("Content-Type"))
          {
            parseContentType(paramInt);
          } else {
            if (this.headerName.equalsIgnoreCase("Content-Disposition"))
            {
              parseDisposition(paramInt);
            } else {
              // Headers other than the recognized ones are skipped; the raw text is still kept in
              // field 0.
              if (!this.headerName.equalsIgnoreCase("Content-Transfer-Encoding")) continue;
              this.partFields[paramInt][6] = this.headerValue;
            }
          }
        }
      }
    }
  }

  public void parseStream(InputStream paramInputStream, long paramLong)
    throws ConnException
  {
    ProgressInputStream localProgressInputStream = new ProgressInputStream(paramInputStream, paramLong, 0, 100, this, this.lock);

    DelimitedInputStream localDelimitedInputStream = new DelimitedInputStream(localProgressInputStream, ComponentState.CRLF_CRLF_BYTES);

    // The appended CRLF makes the header text end with one, which readHeaderValue needs to find
    // the end of the last header.
    if (this.headerText.length() == 0)
      this.headerText = new StringBuffer(String.valueOf(String.valueOf(localDelimitedInputStream.readAll()))).append("\r\n").toString();
    this.partFields[this.maxParts][0] = this.headerText;
    parseHeaders(this.maxParts);
    this.partOffsets[this.maxParts] = localDelimitedInputStream.getPosition();

    if (this.boundary.length() != 0) {
      localDelimitedInputStream.setDelimiter(ByteCodec.getAsciiBytes(new StringBuffer("--").append(this.boundary).toString()));
      localDelimitedInputStream.readAll();

      // This is the preamble length, from the end of the headers to the start of the first "--"
      // plus boundary. With boundary "b1" the 4 bytes of "--b1" are subtracted.
      this.partLengths[this.maxParts] = (localDelimitedInputStream.getPosition() - this.partOffsets[this.maxParts] - (2 + this.boundary.length()));

      String str1 = new StringBuffer("--").append(this.boundary).toString();

      // Part lengths also exclude the CRLF before the delimiter. With boundary "b1", str1 is
      // "--b1" (4 long), so 6 bytes are subtracted.
      int i = 2 + str1.length();

      // At most maxParts parts are recorded; any beyond that are not parsed.
      for (this.partCount = 0; this.partCount < this.maxParts; this.partCount += 1) {
        localDelimitedInputStream.setDelimiter(ComponentState.CRLF_CRLF_BYTES);
        String str2 = localDelimitedInputStream.readAll();
        // A block starting with "--" follows the closing delimiter, so parsing ends there.
        if (str2.startsWith("--"))
          return;
        // After a delimiter the block begins with the CRLF ending the boundary line. It is
        // stripped and a CRLF re-added so parseHeaders sees ordinary header lines; anything else
        // means the part has no headers.
        if (str2.startsWith("\r\n"))
          this.headerText = new StringBuffer(String.valueOf(String.valueOf(str2.substring(2)))).append("\r\n").toString();
        else
          this.headerText = "";
        parseHeaders(this.partCount);
        this.partOffsets[this.partCount] = localDelimitedInputStream.getPosition();
        localDelimitedInputStream.setDelimiter(ByteCodec.getAsciiBytes(str1));
        // A part with no following delimiter fails with 282.
        if (!localDelimitedInputStream.foundDelimiter())
          throw new MimeException(282);
        this.partLengths[this.partCount] = (localDelimitedInputStream.getPosition() - this.partOffsets[this.partCount] - i);
      }
    }
    else
    {
      // Without a boundary, the whole body after the headers becomes part 0, and the top-level
      // headers are parsed again into it.
      this.partLengths[this.maxParts] = (paramLong - this.partOffsets[this.maxParts]);

      this.partCount = 1;

      this.headerText = this.partFields[this.maxParts][0];
      parseHeaders(0);

      this.partOffsets[0] = this.partOffsets[this.maxParts];
      this.partLengths[0] = this.partLengths[this.maxParts];
    }
  }

  public void ensureBoundary()
  {
    if (this.boundary.length() == 0) {
      // The seed starts from the clock and is incremented per call, so boundaries generated in one
      // run differ.
      byte[] arrayOfByte = ByteCodec.intToMinBytes(boundarySeed++);
      this.streamer.setDecodedData(arrayOfByte);
      try {
        this.streamer.format = 1;
        this.streamer.performAction(4);
      } catch (ConnException localProtocolException) {
      }
      this.boundary = new StringBuffer(String.valueOf(String.valueOf(this.boundaryPrefix))).append(String.valueOf(String.valueOf(ByteCodec.toLatin1String(this.streamer.encodedData)))).toString();
    }
  }

  private void buildNameParams(int paramInt)
    throws ConnException
  {
    String str = this.partFields[paramInt][8];
    this.partFields[paramInt][2] = ((str.length() > 0) ? new StringBuffer("name=\"").append(str).append("\"").toString() : "");
  }

  private void buildDispositionParams(int paramInt)
    throws ConnException
  {
    String str1 = this.partFields[paramInt][8];
    String str2 = this.partFields[paramInt][7];
    StringBuffer localStringBuffer = new StringBuffer();
    if (str1.length() > 0)
      localStringBuffer.append(new StringBuffer("name=\"").append(str1).append("\""));
    if (str2.length() > 0)
      localStringBuffer.append(new StringBuffer("; filename=\"").append(str2).append("\""));
    this.partFields[paramInt][5] = localStringBuffer.toString();
  }

  /**
   * Regenerates one slot's header text from its fields, replacing whatever setHeaders or
   * setPartHeaders stored there. Every field setter calls it.
   */
  private void buildHeaders(int paramInt) throws ConnException
  {
    StringBuffer localStringBuffer = new StringBuffer();

    if (paramInt == this.maxParts)
      localStringBuffer.append("MIME-Version: 1.0\r\n");
    String str1;
    String str2;
    str1 = this.partFields[paramInt][3];
    if (str1.length() > 0)
      localStringBuffer.append(settings.encodeHeader(new StringBuffer("Content-Id: ").append(String.valueOf(String.valueOf(str1))).toString(), 70)).append("\r\n");
    str1 = this.partFields[paramInt][1];
    if (str1.length() == 0) {
      // The default is multipart/mixed for the message once it has parts, else text/plain.
      str1 = (paramInt == this.maxParts) && (this.partCount > 0) ? "multipart/mixed" : "text/plain";
    }
    str2 = this.partFields[paramInt][2];
    if (str2.length() == 0)
      if ((paramInt == this.maxParts) && (this.partCount > 0)) {
        // A boundary is generated only when the message has parts and no explicit type params;
        // explicit params are written as given.
        ensureBoundary();
        str2 = new StringBuffer("boundary=\"").append(this.boundary).append("\"").toString();
      }
      else {
        str2 = "charset=\"iso-8859-1\"";
      }
    if (!this.foldHeaders)
      localStringBuffer.append(settings.encodeHeader(new StringBuffer("Content-Type: ").append(str1).append(";\r\n\t").append(str2).toString(), 70));
    else {
      localStringBuffer.append(new StringBuffer("Content-Type: ").append(str1).append("; ").append(str2).toString());
    }

    localStringBuffer.append("\r\n");

    str1 = this.partFields[paramInt][4];
    if (str1.length() > 0) {
      str2 = this.partFields[paramInt][5];
      if (str2.length() > 0)
        str1 = new StringBuffer(String.valueOf(String.valueOf(str1))).append("; ").append(str2).toString();
      localStringBuffer.append(settings.encodeHeader(new StringBuffer("Content-Disposition: ").append(String.valueOf(String.valueOf(str1))).toString(), 70));
      localStringBuffer.append("\r\n");
    }

    str1 = this.partFields[paramInt][6];
    if (str1.length() > 0) {
      localStringBuffer.append(new StringBuffer("Content-Transfer-Encoding: ").append(str1).append("\r\n"));
    }
    this.partFields[paramInt][0] = localStringBuffer.toString();
  }

  private void writePart(OutputStream paramOutputStream, int paramInt)
    throws ConnException
  {
    this.streamer.output = paramOutputStream;
    try {
      InputStream localInputStream;
      if (this.partFields[paramInt][9].length() > 0) {
        try {
          localInputStream = new FileInputStream(this.partFields[paramInt][9]);
        } catch (FileNotFoundException localFileNotFoundException) {
          throw new MailErrorException(303, new StringBuffer("Could not open file \"").append(this.partFields[paramInt][9]).append("\".").toString());
        }
      }
      else
      {
        localInputStream = new ByteArrayInputStream(this.partData[paramInt]);
      }

      int i = getPartSize(paramInt);
      // Each part gets a share of 100 in proportion to its size. Sizes 300 and 100 give a total of
      // 401 and shares 74 and 24; rounding down can leave the final value under 100.
      int j = (int)(i * 100 / this.totalSize);
      this.streamer.input = new ProgressInputStream(localInputStream, i, this.progressBase, this.progressBase + j, this, this.lock);

      this.progressBase += j;

      int k = 0;
      switch (getPartEncodingIndex(paramInt)) {
      case 1:
        this.streamer.encodeQuotedPrintable();
        break;
      case 2:
        this.streamer.encodeBase64();
        break;
      default:
        byte[] arrayOfByte = new byte[20000];
        while ((k = this.streamer.input.read(arrayOfByte)) > 0)
          this.streamer.output.write(arrayOfByte, 0, k);
      }
    }
    catch (IOException localIOException2)
    {
      throw new MailErrorException(304, "Could not write to file.");
    }
    finally {
      if (this.streamer.input != null) {
        try {
          this.streamer.input.close();
        } catch (IOException localIOException1) {
        }
        this.streamer.input = null;
      }
      // The output belongs to the caller, so it is only detached, not closed.
      this.streamer.output = null;
    }
  }

  private void writeMessage(OutputStream paramOutputStream) throws ConnException {
    // Headers are rebuilt first so a boundary exists before it is written below.
    buildHeaders(this.maxParts);
    try
    {
      int i;
      if (this.includeHeaders)
        paramOutputStream.write(ByteCodec.getAsciiBytes(getHeaders()));
      // With no parts, only the top-level headers are written, and only when includeHeaders is
      // set.
      if (this.partCount > 0) {
        byte[] arrayOfByte1 = ByteCodec.getAsciiBytes(new StringBuffer("\r\n--").append(this.boundary).toString());
        byte[] arrayOfByte2 = ByteCodec.getAsciiBytes(new StringBuffer("--").append(this.boundary).toString());

        // crlfBoundary adds a CRLF before the first delimiter. Later delimiters always carry one,
        // and "--\r\n" after the last makes it the closing delimiter.
        paramOutputStream.write(this.crlfBoundary ? arrayOfByte1 : arrayOfByte2);
        this.progressBase = 0;
        // Starts at 1 so the percentage division in writePart never divides by zero when all parts
        // are empty.
        this.totalSize = 1L;
        for (i = 0; i < this.partCount; i++)
          this.totalSize += getPartSize(i);
        for (i = 0; i < this.partCount; i++) {
          paramOutputStream.write(ComponentState.CRLF_BYTES);
          paramOutputStream.write(ByteCodec.getAsciiBytes(this.partFields[i][0]));
          paramOutputStream.write(ComponentState.CRLF_BYTES);
          writePart(paramOutputStream, i);
          paramOutputStream.write(arrayOfByte1);
        }
        paramOutputStream.write(ByteCodec.getAsciiBytes("--\r\n"));
      }
    }
    catch (IOException localIOException)
    {
      throw new MailErrorException(304, "Could not write to file.");
    }
  }

  public boolean isIdle() {
    return this.state == 0;
  }

  public void perform(int paramInt)
    throws ConnException
  {
    process(paramInt);
  }

  private void process(int paramInt) throws ConnException {
    InputStream localInputStream = null;
    OutputStream localOutputStream = null;
    // Only one operation may run at a time. A second call while state is nonzero fails with 284,
    // and state returns to 0 in the finally block even on failure.
    synchronized (this.lock) {
      if (this.state != 0)
        throw new MimeException(284);
      this.state = paramInt;
    }
    try
    {
      switch (paramInt) {
      case 1:
        this.savedData = this.partData[this.maxParts];

        // Headers preset with setHeaders are kept here because reset2 clears them. parseStream
        // then reads no header block from the stream.
        this.headerText = this.partFields[this.maxParts][0];

        String str2 = ByteCodec.toDefaultString(this.savedData);
        // The file is opened before reset2, so a missing file fails with 303 and leaves the
        // current parts in place.
        localInputStream = new FileInputStream(str2);

        reset2();
        this.partData[this.maxParts] = this.savedData;
        long l = new File(str2).length();
        parseStream(localInputStream, l);
        break;
      case 2:
        this.savedData = this.partData[this.maxParts];

        this.headerText = this.partFields[this.maxParts][0];

        localInputStream = new ByteArrayInputStream(this.partData[this.maxParts]);

        reset2();
        this.partData[this.maxParts] = this.savedData;
        parseStream(localInputStream, this.savedData.length);
        break;
      case 3:
        String str1 = ByteCodec.toDefaultString(this.partData[this.maxParts]);
        localOutputStream = new FileOutputStream(str1);
        writeMessage(localOutputStream);
        break;
      case 4:
        localOutputStream = new ByteArrayOutputStream();
        writeMessage(localOutputStream);
        this.partData[this.maxParts] = ((ByteArrayOutputStream)localOutputStream).toByteArray();

        break;
      case 5:
        reset2();
      }

    }
    catch (IOException localIOException2)
    {
      throw new MailErrorException(303, "Could not open file.");
    } finally {
      if (localInputStream != null) {
        try {
          localInputStream.close();
        } catch (IOException localIOException3) {
        }
      }
      if (localOutputStream != null) {
        try {
          localOutputStream.close();
        } catch (IOException localIOException4) {
        }
      }
      localInputStream = null;
      localOutputStream = null;
      // This is recorded even when the operation failed, so getters afterwards treat the slots
      // according to this code.
      this.sourceMode = paramInt;
      this.state = 0;
    }
  }

  public void reportProgress(int paramInt) {
    if (this.listener != null)
      this.listener.onProgress(paramInt);
  }
}
