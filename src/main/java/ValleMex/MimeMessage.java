/*
 * Parses and builds MIME messages, keeping per-part fields, data, offsets and lengths in parallel
 * arrays indexed by slot, with slot maxParts reserved for the whole message. Parsing (codes 1 and
 * 2) runs parseStream, which records the headers plus each part's byte offset and length in the
 * source but decodes no content; getPartData, getPartFilePath and getData later reopen the source
 * and decode one range through saveBytes. Saving (codes 3 and 4) rebuilds the message headers and
 * writes boundary-delimited parts through writeMessage and writePart, encoding with the shared
 * streamer. Every public operation passes through process, which uses the lock and state to refuse
 * a second operation while one runs, then records the finished code in sourceMode.
 */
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
  /**
   * Indexed by the encoding numbers used in setPartEncoding, getPartEncodingIndex and the switches
   * in saveBytes and writePart: 1 selects quoted-printable handling, 2 base64, and the other
   * entries are copied unchanged.
   */
  private static final String[] transferEncodings = { "7bit", "quoted-printable", "base64", "8bit", "binary" };

  /**
   * Static and shared by all instances; ensureBoundary increments it each time it generates a
   * boundary, so each generated boundary starts from a different seed value.
   */
  private static int boundarySeed = (int) System.currentTimeMillis();

  /**
   * The shared encoder and decoder: saveBytes and writePart attach its input and output before
   * each use and detach them in finally, and ensureBoundary uses its encoded output for the
   * boundary suffix.
   */
  private LineRequest streamer = new LineRequest(null, new Object());
  /**
   * Holds the running operation code while process works and 0 when idle; process refuses to start
   * unless it is 0.
   */
  public int state;
  /**
   * Code of the last operation process finished, 0 before any. Values 1 and 2 mean partOffsets and
   * partLengths point into the parsed source, so part content is decoded on demand.
   */
  private int sourceMode;
  public String boundary;
  private String boundaryPrefix;
  /**
   * Valid part indexes run from 0 to partCount - 1; getters return empty values outside that range
   * and setters throw.
   */
  public int partCount;
  /**
   * Also the index of the message slot, which is why every array holds maxParts + 1 entries.
   */
  public int maxParts;
  /**
   * For a parsed message, where each part's still-encoded body starts in the source and how many
   * bytes it spans; slot maxParts covers the body after the top headers.
   */
  private long[] partOffsets;
  private long[] partLengths;
  /**
   * The message slot holds a file path as bytes for codes 1 and 3, the raw message for 2, and the
   * saved message after 4. Part slots hold decoded content or content waiting to be encoded.
   */
  private byte[][] partData;
  /**
   * When true, writeMessage writes the message headers before the first delimiter.
   */
  private boolean includeHeaders;
  private static final Hashtable mimeTypes = createMimeTypes();
  // Per part: 0 headers, 1 content type, 2 content type params, 3 content id, 4 disposition,
  // 5 disposition params, 6 transfer encoding, 7 filename, 8 name, 9 file path
  private String[][] partFields;
  /**
   * Cursor into headerText shared by nextHeaderName and readHeaderValue during parseHeaders.
   */
  private int parsePos;
  /**
   * Header block being parsed; it must end with CRLF because readHeaderValue searches for each
   * line end.
   */
  private String headerText;
  private String headerName;
  private String headerValue;
  /**
   * Keeps the message slot's source across reset2 inside process, so it can be restored after the
   * slots are cleared.
   */
  private byte[] savedData;
  /**
   * totalSize and progressBase split the 0 to 100 progress range among parts by size while saving.
   */
  private long totalSize;
  private int progressBase;
  // When set, the Content-Type header is written on one line without folding.
  public boolean foldHeaders = false;
  /**
   * When true the first delimiter gets a leading CRLF, matching the delimiter written after every
   * part.
   */
  public boolean crlfBoundary = true;
  public String tempFilePath = "";
  public ProgressListener listener = null;

  /**
   * Maps six file extensions, with their leading dot and matched case-sensitively, to a content
   * type and an encoding name; setPartFilePath consults it.
   */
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

  /**
   * Only a callback that is a ProgressListener is kept, otherwise reportProgress does nothing. The
   * arrays are sized for 100 parts plus the message slot, and reset2 then sets every field to an
   * empty string and every data slot to empty bytes.
   */
  public MimeMessage(Object callback, Object context)
  {
    super(context);
    if (callback instanceof ProgressListener)
      this.listener = ((ProgressListener)callback);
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

  /**
   * Each option is read when given without a value and written otherwise; a write returns an empty
   * string and wraps any failure in ConnException. Unrecognized names go to MailSession.
   */
  public String applyOption(ParameterAccessor option)
    throws ConnException
  {
    if (option.nameEquals("TempFilePath"))
    {
      if (!option.valueless) {
        try {
          setTempFilePath(option.value);
          return "";
        } catch (Exception e) {
          throw new ConnException(e);
        }
      }
      return this.tempFilePath;
    }if (option.nameEquals("MaxParts"))
    {
      if (!option.valueless) {
        try {
          supportsJdk(option.getIntValue());
          return "";
        } catch (Exception e) {
          throw new ConnException(e);
        }
      }
      return "" + this.maxParts;
    }if (option.nameEquals("IncludeHeaders"))
    {
      if (!option.valueless) {
        this.includeHeaders = option.getBooleanValue();
        return "";
      }
      return "" + this.includeHeaders;
    }

    return super.applyOption(option);
  }

  /**
   * Reallocates every per-slot array for the new limit and clears them, so all part and message
   * fields, data and the boundary are lost; partCount is not changed.
   */
  public void supportsJdk(int limit)
  {
    this.maxParts = limit;
    this.partOffsets = new long[limit + 1];
    this.partLengths = new long[limit + 1];
    this.partData = new byte[limit + 1][];
    this.partFields = new String[limit + 1][10];
    reset2();
  }

  /**
   * Returns one slot to empty: all ten fields empty, empty data and a zero offset and length.
   */
  public void selectPlatform(int slot)
  {
    for (int i = 0; i < 10; i++)
    {
      this.partFields[slot][i] = "";
    }this.partData[slot] = ComponentState.EMPTY_BYTES;

    this.partOffsets[slot] = (this.partLengths[slot] = 0L);

    this.partFields[slot][6] = "";
  }

  /**
   * Clears the boundary and every slot, the message slot included; partCount keeps its value.
   */
  public void reset2()
  {
    this.boundary = "";
    for (int i = 0; i <= this.maxParts; i++) {
      selectPlatform(i);
    }
    this.partFields[this.maxParts][6] = "";
  }

  /**
   * Each public operation maps to a process code: 1 parses the file named by the message data, 2
   * parses the data bytes, 3 saves to the file named by the data, 4 saves into the data and 5
   * clears.
   */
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

  public void setTempFilePath(String path)
  {
    this.tempFilePath = ByteCodec.nullToEmpty(path);
  }

  /**
   * A nonempty boundary rebuilds the message headers at once; an empty one leaves them as they
   * are, and buildHeaders generates a boundary later if the message has parts.
   */
  public void setBoundary(String value) throws ConnException {
    this.boundary = (value != null ? value : "");
    if (this.boundary.length() > 0)
      buildHeaders(this.maxParts);
  }

  public String getContentType() {
    return this.partFields[this.maxParts][1];
  }

  /**
   * Each field setter regenerates the slot's whole header text through buildHeaders, replacing any
   * header text set directly.
   */
  public void setContentType(String type) throws ConnException {
    this.partFields[this.maxParts][1] = (type != null ? type : "");
    buildHeaders(this.maxParts);
  }

  public String getContentTypeParams() {
    return this.partFields[this.maxParts][2];
  }

  public void setContentTypeParams(String params) throws ConnException
  {
    this.partFields[this.maxParts][2] = (params != null ? params : "");
    buildHeaders(this.maxParts);
  }

  /**
   * After a parse, copies the body bytes that follow the top headers (not decoded, since the
   * message slot has no valid encoding index) into the message slot, replacing what was stored
   * there; a failure returns empty bytes instead of throwing.
   */
  public byte[] getData() {
    if ((this.sourceMode == 2) || (this.sourceMode == 1)) {
      try
      {
        saveBytes(this.maxParts, false);
      }
      catch (ConnException e)
      {
        return ComponentState.EMPTY_BYTES;
      }
    }return this.partData[this.maxParts];
  }

  /**
   * Stores a copy of length bytes starting at offset, so later changes to the caller's array do
   * not reach the message; arraycopy throws when the range falls outside data.
   */
  public void setDataRange(byte[] data, int offset, int length) throws ConnException
  {
    byte[] copy = new byte[length];
    System.arraycopy(data, offset, copy, 0, length);
    setData(copy);
  }

  public void setData(byte[] data) throws ConnException {
    this.partData[this.maxParts] = (data != null ? data : ComponentState.EMPTY_BYTES);
  }

  public void setPartDataRange(int index, byte[] data, int offset, int length) throws ConnException {
    byte[] copy = new byte[length];
    System.arraycopy(data, offset, copy, 0, length);
    setPartData(index, copy);
  }

  public String getHeaders() {
    return this.partFields[this.maxParts][0];
  }

  /**
   * Headers are cut at their first blank line. Saving calls buildHeaders first, which replaces
   * them, but parsing uses nonempty headers here instead of reading a header block from the
   * source.
   */
  public void setHeaders(String headers)
    throws ConnException
  {
    this.partFields[this.maxParts][0] = (headers != null ? normalizeHeaders(headers) : "");
  }

  /**
   * Only partCount limits the range, so the message slot maxParts never counts as a valid part
   * index.
   */
  private boolean isValidIndex(int index) {
    return (index >= 0) && (index < this.partCount);
  }

  private void checkIndex(int index) throws ConnException {
    if (isValidIndex(index))
      return;
    throw new MimeException(280);
  }

  public String getPartContentId(int index) {
    return isValidIndex(index) ? this.partFields[index][3] : "";
  }

  public void setPartContentId(int index, String id) throws ConnException
  {
    checkIndex(index);
    this.partFields[index][3] = (id != null ? id : "");
    buildHeaders(index);
  }

  public String getPartContentType(int index) {
    return isValidIndex(index) ? this.partFields[index][1] : "";
  }

  public void setPartContentType(int index, String type) throws ConnException
  {
    checkIndex(index);
    this.partFields[index][1] = (type != null ? type : "");
    buildHeaders(index);
  }

  public String getPartContentTypeParams(int index) {
    return isValidIndex(index) ? this.partFields[index][2] : "";
  }

  public void setPartContentTypeParams(int index, String params) throws ConnException
  {
    checkIndex(index);
    this.partFields[index][2] = (params != null ? params : "");
    buildHeaders(index);
  }

  public String getPartDisposition(int index) {
    return isValidIndex(index) ? this.partFields[index][4] : "";
  }

  public void setPartDisposition(int index, String disposition) throws ConnException
  {
    checkIndex(index);
    this.partFields[index][4] = (disposition != null ? disposition : "");
    buildHeaders(index);
  }

  public String getPartDispositionParams(int index) {
    return isValidIndex(index) ? this.partFields[index][5] : "";
  }

  public void setPartDispositionParams(int index, String params) throws ConnException
  {
    checkIndex(index);
    this.partFields[index][5] = (params != null ? params : "");
    buildHeaders(index);
  }

  /**
   * Case-insensitive; an unknown or empty name gives 0, so such content is copied without decoding
   * or encoding.
   */
  private static int findEncoding(String name) {
    for (int i = 0; i < 5; i++)
      if (transferEncodings[i].equalsIgnoreCase(name))
        return i;
    return 0;
  }

  public int getPartEncodingIndex(int index) {
    return isValidIndex(index) ? findEncoding(this.partFields[index][6]) : -1;
  }

  /**
   * Codes outside 0 to 4 fall back to 0.
   */
  public void setPartEncoding(int index, int encoding) throws ConnException
  {
    checkIndex(index);
    if ((encoding < 0) || (encoding > 4))
      encoding = 0;
    this.partFields[index][6] = this.transferEncodings[encoding];
    buildHeaders(index);
  }

  /**
   * Callers use this only when sourceMode is 1 or 2: it reopens the source, limits reading to the
   * slot's recorded offset and length, and decodes by the slot's encoding. With toFile the result
   * goes to a new temporary file whose path is stored in field 9; otherwise the bytes replace the
   * slot's data. Both streams are closed and detached from the shared streamer whatever happens.
   */
  private void saveBytes(int slot, boolean toFile)
    throws ConnException
  {
    InputStream input = null;
    try {
      switch (this.sourceMode) {
      case 1:
        try {
          input = new FileInputStream(ByteCodec.toDefaultString(this.partData[this.maxParts]));
          break;
        } catch (FileNotFoundException e) {
          throw new MailErrorException(303, new StringBuffer("Could not open file \"").append(ByteCodec.toDefaultString(this.partData[this.maxParts])).append("\".").toString());
        }
      case 2:
        input = new ByteArrayInputStream(this.partData[this.maxParts]);
        break;
      }

      // Wrapped with the slot's recorded offset and length so only that part's encoded body is
      // read.
      this.streamer.input = new RangeInputStream(input, this.partOffsets[slot], this.partLengths[slot]);

      Object tempFile = null;
      if (toFile) {
        try {
          tempFile = MailSession.platform.createTempFile(this.tempFilePath);
          this.streamer.output = new FileOutputStream((File)tempFile);
        } catch (IOException e) {
          throw new MailErrorException(306, "Could not create temporary file.");
        }
      } else {
        this.streamer.output = new ByteArrayOutputStream();
      }
      try
      {
        int count;
        switch (getPartEncodingIndex(slot)) {
        case 1:
          this.streamer.decodeQuotedPrintable();
          break;
        case 2:
          this.streamer.decodeBase64();
          break;
        default:
          // Any encoding other than quoted-printable or base64 is copied as is in 20000-byte
          // chunks.
          byte[] buffer = new byte[20000];
          while ((count = this.streamer.input.read(buffer)) > 0)
            this.streamer.output.write(buffer, 0, count);
        }
      }
      catch (IOException e)
      {
        throw new MailErrorException(304, "Could not write to file.");
      }

      if (toFile)
        this.partFields[slot][9] = ((File)tempFile).getAbsolutePath();
      else
        this.partData[slot] = ((ByteArrayOutputStream)this.streamer.output).toByteArray();

    }
    finally
    {
      if (this.streamer.input != null) {
        try {
          this.streamer.input.close();
        }
        catch (IOException ignored)
        {
        }this.streamer.input = null;
      }if (this.streamer.output != null) {
        try {
          this.streamer.output.close();
        }
        catch (IOException ignored)
        {
        }this.streamer.output = null;
      }
    }
  }

  /**
   * A path already in field 9 is returned as is; otherwise, after a parse, the part is decoded
   * once to a temporary file and that path is kept for later calls. writePart reads from field 9
   * when it is set.
   */
  public String getPartFilePath(int index)
    throws ConnException
  {
    if (!isValidIndex(index)) return "";
    String path = this.partFields[index][9];
    if (path.length() > 0) return path;
    if ((this.sourceMode == 2) || (this.sourceMode == 1))
    {
      saveBytes(index, true);
      return this.partFields[index][9];
    }
    return "";
  }

  /**
   * Fills in defaults only while neither encoding nor type is set: base64 and
   * application/octet-stream, overridden by a known extension, then name, attachment disposition
   * and filename from the file name. Example: "dir/pic.gif" gives image/gif with quoted-printable
   * and name and filename "pic.gif".
   */
  public void setPartFilePath(int index, String path) throws ConnException {
    checkIndex(index);
    this.partFields[index][9] = (path != null ? path : "");
    if ((this.partFields[index][6].length() == 0) && (this.partFields[index][1].length() == 0)) {
      File file = new File(path);
      String fileName = file.getName();
      setPartEncoding(index, 2);
      setPartContentType(index, "application/octet-stream");
      try {
        // A file name without a dot makes lastIndexOf return -1 and substring throw; the catch
        // keeps the defaults. ".GIF" finds nothing because the lookup is case-sensitive.
        String extension = fileName.substring(fileName.lastIndexOf('.'));
        String[] typeInfo = (String[])mimeTypes.get(extension);
        if (typeInfo != null) {
          // Written directly; the setPartName call below rebuilds the headers so they include
          // these values.
          this.partFields[index][1] = typeInfo[0];
          this.partFields[index][6] = typeInfo[1];
        }
      }
      catch (Exception ignored)
      {
      }
      setPartName(index, fileName);
      setPartDisposition(index, "attachment");
      setPartFilename(index, fileName);
    }
  }

  /**
   * Returns the part's still-encoded range of the message slot's bytes, which are the source
   * message after parseBytes.
   */
  public byte[] getPartSlice(int index) throws ConnException
  {
    return ByteCodec.subBytes(this.partData[this.maxParts], (int)this.partOffsets[index], (int)this.partLengths[index]);
  }

  /**
   * After a parse, each call decodes the part from the source again and stores the result in the
   * part slot; in other modes it returns what setPartData stored.
   */
  public byte[] getPartData(int index)
    throws ConnException
  {
    if (!isValidIndex(index)) return ComponentState.EMPTY_BYTES;
    if ((this.sourceMode == 2) || (this.sourceMode == 1))
    {
      saveBytes(index, false);
    }
    return this.partData[index];
  }

  /**
   * The content test runs only while neither encoding nor type is set: scanning from the last
   * byte, a control byte other than CR, LF or tab gives application/octet-stream with base64 and
   * stops; otherwise the type is text/plain and the encoding depends on whether a byte above '~'
   * was seen. These fields are set without rebuilding the header text.
   */
  public void setPartData(int index, byte[] data) throws ConnException
  {
    checkIndex(index);
    this.partData[index] = (data != null ? data : ComponentState.EMPTY_BYTES);
    if ((this.partFields[index][6].length() == 0) && (this.partFields[index][1].length() == 0)) {
      boolean highBytes = false;
      for (int i = this.partData[index].length - 1; i >= 0; i--) {
        // Bytes are signed, so 0xE9 becomes char 0xFFE9, passes the ' ' test and counts as a byte
        // above '~'.
        char c = (char)this.partData[index][i];
        if (((c >= ' ') || (c == '\r') || (c == '\n') || (c == '\t')))
        {
          if (c <= '~') continue; highBytes = true; } else {
          this.partFields[index][6] = this.transferEncodings[2];
          this.partFields[index][1] = "application/octet-stream";
          return;
        }

      }

      this.partFields[index][6] = (highBytes ? this.transferEncodings[1] : this.transferEncodings[2]);
      this.partFields[index][1] = "text/plain";
    }
  }

  public String getPartFilename(int index) {
    return isValidIndex(index) ? this.partFields[index][7] : "";
  }

  /**
   * The filename and the current name are combined into the disposition params before the headers
   * are rebuilt.
   */
  public void setPartFilename(int index, String filename) throws ConnException {
    checkIndex(index);
    this.partFields[index][7] = (filename != null ? filename : "");
    buildDispositionParams(index);
    buildHeaders(index);
  }

  public String getPartName(int index) {
    return isValidIndex(index) ? this.partFields[index][8] : "";
  }

  /**
   * Replaces the content-type params with name="..." alone, so any params set earlier, such as a
   * charset, are dropped.
   */
  public void setPartName(int index, String name) throws ConnException
  {
    checkIndex(index);
    this.partFields[index][8] = (name != null ? name : "");
    buildNameParams(index);
    buildHeaders(index);
  }

  public String getPartHeaders(int index) {
    return isValidIndex(index) ? this.partFields[index][0] : "";
  }

  /**
   * Appends CRLF (completing a trailing lone CR first) and one more CRLF, then cuts after the
   * first line end of the first blank line. Example: "A: 1" and "A: 1\r\n\r\nbody" both become "A:
   * 1\r\n".
   */
  private static String normalizeHeaders(String headers) {
    if (headers.length() == 0) {
      return "";
    }
    if (headers.endsWith("\r"))
      headers = new StringBuffer(String.valueOf(String.valueOf(headers))).append("\n").append("\r\n").toString();
    else {
      headers = new StringBuffer(String.valueOf(String.valueOf(headers))).append("\r\n").append("\r\n").toString();
    }
    return headers.substring(0, headers.indexOf("\r\n\r\n") + 2);
  }

  public void setPartHeaders(int index, String headers)
    throws ConnException
  {
    checkIndex(index);
    this.partFields[index][0] = (headers != null ? normalizeHeaders(headers) : "");
  }

  /**
   * After a parse, gives the encoded range length, reduced to three quarters for base64 (400
   * encoded bytes give 300); otherwise the length of the file in field 9 or of the stored data.
   * writeMessage uses these sizes only to share out progress.
   */
  public int getPartSize(int index) {
    if (!isValidIndex(index)) { return 0;
    }
    if ((this.sourceMode == 1) || (this.sourceMode == 2)) {
      switch (getPartEncodingIndex(index)) {
      case 2:
        return (int)(3 * this.partLengths[index] / 4);
      }
      return (int)this.partLengths[index];
    }

    String path = this.partFields[index][9];
    if (path.length() == 0) {
      return this.partData[index].length;
    }
    try {
      return (int)new File(path).length();
    } catch (Exception ignored) {
    }
    return 0;
  }

  /**
   * Accepts 0 to maxParts - 1. At 0 the message headers are rebuilt so that an unset type becomes
   * text/plain instead of multipart/mixed.
   */
  public void setPartCount(int count)
    throws ConnException
  {
    if ((count < 0) || (count >= this.maxParts))
      throw new MimeException(280);
    this.partCount = count;
    if ((count == 0) || (this.partCount == 0))
      buildHeaders(this.maxParts);
  }

  /**
   * The name is the text from the cursor to the next colon, untrimmed; parsing ends at the end of
   * the text or when no colon remains.
   */
  private boolean nextHeaderName() throws ConnException
  {
    if (this.parsePos == this.headerText.length()) {
      return false;
    }
    int colon = this.headerText.indexOf(':', this.parsePos);
    if (colon == -1) {
      return false;
    }
    this.headerName = this.headerText.substring(this.parsePos, colon);
    this.parsePos = (colon + 1);
    return true;
  }

  /**
   * Joins the value line with any following lines that start with a space or tab, using one space,
   * then trims. Example: "text/plain;\r\n\tcharset=x\r\n" gives "text/plain; charset=x". Text not
   * ending in CRLF makes indexOf return -1 and substring throw.
   */
  private void readHeaderValue()
    throws ConnException
  {
    int length = this.headerText.length();
    StringBuffer value = new StringBuffer();
    int lineEnd;
    while (true)
    {
      lineEnd = this.headerText.indexOf("\r\n", this.parsePos);
      value.append(this.headerText.substring(this.parsePos, lineEnd));

      if (lineEnd + 2 == length) {
        break;
      }
      char c = this.headerText.charAt(lineEnd + 2);
      if ((c != ' ') && (c != '\t'))
        break;
      // Skips the CRLF and the single leading space or tab of the continuation line.
      this.parsePos = (lineEnd + 3);
      value.append(' ');
    }

    this.parsePos = (lineEnd + 2);

    this.headerValue = value.toString().trim();
  }

  /**
   * Looks for name (which includes its '=') as written, then in a lowercased copy, skips blanks,
   * and reads either a quoted value up to the first quote not preceded by a backslash, or a bare
   * value up to ';', space or tab, skipping the character after a backslash. Escapes stay in the
   * result. Example: "x; boundary=\"b1\"" with "boundary=" gives b1. A missing value or closing
   * quote raises MimeException.
   */
  private static String extractParameter(String params, String name)
    throws ConnException
  {
    int nameIndex = params.indexOf(name);
    if (nameIndex == -1)
      nameIndex = params.toLowerCase().indexOf(name);
    if (nameIndex == -1)
      return null;
    try
    {
      int start = nameIndex + name.length();
      while ((params.charAt(start) == ' ') || (params.charAt(start) == '\t'))
        start++;
      int end;
      if (params.charAt(start) == '"') {
        start++;

        end = start;
        // A backslash before a quote marks it as part of the value, so the search resumes one
        // character later.
        while ((end = params.indexOf('"', end)) != -1) {
          char c = params.charAt(end - 1);
          if (c != '\\')
            return params.substring(start, end);
          end++;
        }
        throw new MimeException(289);
      }

      for (end = start; end < params.length(); end++) {
        char c = params.charAt(end);
        if ((c == ';') || (c == ' ') || (c == '\t'))
          return params.substring(start, end);
        if (c == '\\') end++; 
      }
      return params.substring(start);
    }
    catch (IndexOutOfBoundsException ignored)
    {
    }throw new MimeException(289);
  }

  /**
   * For the message slot only the boundary is taken; for a part only the name, stored in field 8.
   */
  private void parseContentTypeParams(int slot)
    throws ConnException
  {
    String params = this.partFields[slot][2];
    if (slot == this.maxParts)
    {
      String boundaryValue = extractParameter(params, "boundary=");
      if (boundaryValue != null)
        this.boundary = boundaryValue;
    }
    else {
      String name = extractParameter(params, "name=");
      if (name != null)
        this.partFields[slot][8] = name;
    }
  }

  /**
   * Splits at the first semicolon: type into field 1 and the trimmed params into field 2, which
   * are then scanned for boundary or name.
   */
  private void parseContentType(int slot)
    throws ConnException
  {
    int semicolon = this.headerValue.indexOf(';');
    if (semicolon == -1) {
      this.partFields[slot][1] = this.headerValue;
      return;
    }
    this.partFields[slot][1] = this.headerValue.substring(0, semicolon);

    String params = this.headerValue.substring(semicolon + 1).trim();
    this.partFields[slot][2] = params;
    parseContentTypeParams(slot);
  }

  /**
   * Nothing is taken for the message slot; for a part, name goes to field 8 and filename to field
   * 7.
   */
  private void parseDispositionParams(int slot)
    throws ConnException
  {
    String params = this.partFields[slot][5];
    if (slot != this.maxParts) {
      String name = extractParameter(params, "name=");
      if (name != null) {
        this.partFields[slot][8] = name;
      }
      String filename = extractParameter(params, "filename=");
      if (filename != null)
        this.partFields[slot][7] = filename;
    }
  }

  private void parseDisposition(int slot)
    throws ConnException
  {
    int semicolon = this.headerValue.indexOf(';');
    if (semicolon == -1) {
      this.partFields[slot][4] = this.headerValue;
      return;
    }
    this.partFields[slot][4] = this.headerValue.substring(0, semicolon);

    String params = this.headerValue.substring(semicolon + 1).trim();
    this.partFields[slot][5] = params;
    parseDispositionParams(slot);
  }

  /**
   * Stores the raw text in field 0, then dispatches each recognized name case-insensitively and
   * skips the rest. For the message slot, a MIME-Version header must start with 1.0. headerText
   * must be set before calling.
   */
  public void parseHeaders(int slot)
    throws ConnException
  {
    this.parsePos = 0;
    this.partFields[slot][0] = this.headerText;

    while (nextHeaderName())
    {
      readHeaderValue();
      if (this.headerName.equalsIgnoreCase("MIME-Version")) {
        if ((slot == this.maxParts) && (!this.headerValue.startsWith("1.0"))) {
          throw new MimeException(281);
        }
      }
      else
      {
        if (this.headerName.equalsIgnoreCase("Content-Id"))
        {
          this.partFields[slot][3] = this.headerValue;
        } else {
          if (this.headerName.equalsIgnoreCase("Content-Type"))
          {
            parseContentType(slot);
          } else {
            if (this.headerName.equalsIgnoreCase("Content-Disposition"))
            {
              parseDisposition(slot);
            } else {
              if (!this.headerName.equalsIgnoreCase("Content-Transfer-Encoding")) continue;
              this.partFields[slot][6] = this.headerValue;
            }
          }
        }
      }
    }
  }

  /**
   * Reads the top headers unless headerText was preset, then records where the body starts. With a
   * boundary it skips the preamble up to the first delimiter and, for each part, reads its header
   * block, records the body offset and searches for the next delimiter; a block starting with "--"
   * is the closing delimiter and ends parsing. Without a boundary the whole body becomes one part.
   */
  public void parseStream(InputStream input, long length)
    throws ConnException
  {
    ProgressInputStream progressStream = new ProgressInputStream(input, length, 0, 100, this, this.lock);

    DelimitedInputStream stream = new DelimitedInputStream(progressStream, ComponentState.CRLF_CRLF_BYTES);

    // The appended CRLF gives the last header line the line end readHeaderValue requires.
    if (this.headerText.length() == 0)
      this.headerText = new StringBuffer(String.valueOf(String.valueOf(stream.readAll()))).append("\r\n").toString();
    this.partFields[this.maxParts][0] = this.headerText;
    parseHeaders(this.maxParts);
    this.partOffsets[this.maxParts] = stream.getPosition();

    if (this.boundary.length() != 0) {
      stream.setDelimiter(ByteCodec.getAsciiBytes(new StringBuffer("--").append(this.boundary).toString()));
      stream.readAll();

      // The message range ends before the first delimiter, so the 2 + boundary length bytes of
      // "--" plus boundary are subtracted from the position reached.
      this.partLengths[this.maxParts] = (stream.getPosition() - this.partOffsets[this.maxParts] - (2 + this.boundary.length()));

      String delimiter = new StringBuffer("--").append(this.boundary).toString();

      // Part lengths also exclude the CRLF before the delimiter. With boundary "b1", delimiter is
      // "--b1" (4 long), so 6 bytes are subtracted.
      int overhead = 2 + delimiter.length();

      // No more than maxParts - 1 parts are read; when the closing delimiter is found first,
      // partCount is left at the number of parts read.
      for (this.partCount = 0; this.partCount < this.maxParts; this.partCount += 1) {
        stream.setDelimiter(ComponentState.CRLF_CRLF_BYTES);
        String block = stream.readAll();
        if (block.startsWith("--"))
          return;
        // A block that starts with a CRLF follows a delimiter line; stripping it and adding CRLF
        // gives the header text readHeaderValue needs. Any other block gives the part no headers.
        if (block.startsWith("\r\n"))
          this.headerText = new StringBuffer(String.valueOf(String.valueOf(block.substring(2)))).append("\r\n").toString();
        else
          this.headerText = "";
        parseHeaders(this.partCount);
        this.partOffsets[this.partCount] = stream.getPosition();
        stream.setDelimiter(ByteCodec.getAsciiBytes(delimiter));
        // A part whose following delimiter is missing makes the whole parse fail.
        if (!stream.foundDelimiter())
          throw new MimeException(282);
        this.partLengths[this.partCount] = (stream.getPosition() - this.partOffsets[this.partCount] - overhead);
      }
    }
    else
    {
      // Without a boundary the body runs from the end of the headers to the end of the source, as
      // given by length.
      this.partLengths[this.maxParts] = (length - this.partOffsets[this.maxParts]);

      this.partCount = 1;

      // The single part reuses the message header text, so its type and encoding come from the
      // top-level headers.
      this.headerText = this.partFields[this.maxParts][0];
      parseHeaders(0);

      this.partOffsets[0] = this.partOffsets[this.maxParts];
      this.partLengths[0] = this.partLengths[this.maxParts];
    }
  }

  /**
   * Runs only when no boundary is set: the next seed is encoded by the shared streamer and
   * appended to boundaryPrefix. An encoding error is ignored, so the suffix is whatever
   * encodedData then holds.
   */
  public void ensureBoundary()
  {
    if (this.boundary.length() == 0) {
      byte[] seedBytes = ByteCodec.intToMinBytes(boundarySeed++);
      this.streamer.setDecodedData(seedBytes);
      try {
        this.streamer.format = 1;
        this.streamer.performAction(4);
      } catch (ConnException ignored) {
      }
      this.boundary = new StringBuffer(String.valueOf(String.valueOf(this.boundaryPrefix))).append(String.valueOf(String.valueOf(ByteCodec.toLatin1String(this.streamer.encodedData)))).toString();
    }
  }

  /**
   * Example: name "a.txt" gives name="a.txt"; an empty name empties the params, and buildHeaders
   * then writes the charset default.
   */
  private void buildNameParams(int slot)
    throws ConnException
  {
    String name = this.partFields[slot][8];
    this.partFields[slot][2] = ((name.length() > 0) ? new StringBuffer("name=\"").append(name).append("\"").toString() : "");
  }

  /**
   * Example: name "a" and filename "a.txt" give name="a"; filename="a.txt".
   */
  private void buildDispositionParams(int slot)
    throws ConnException
  {
    String name = this.partFields[slot][8];
    String filename = this.partFields[slot][7];
    StringBuffer params = new StringBuffer();
    if (name.length() > 0)
      params.append(new StringBuffer("name=\"").append(name).append("\""));
    if (filename.length() > 0)
      params.append(new StringBuffer("; filename=\"").append(filename).append("\""));
    this.partFields[slot][5] = params.toString();
  }

  /**
   * Regenerates the slot's whole header text from its fields. Only the message slot gets
   * MIME-Version. Content-Id and Content-Disposition appear only when set and go through
   * settings.encodeHeader with 70 as its second argument; Content-Transfer-Encoding is written as
   * stored.
   */
  private void buildHeaders(int slot) throws ConnException
  {
    StringBuffer headers = new StringBuffer();

    if (slot == this.maxParts)
      headers.append("MIME-Version: 1.0\r\n");
    String value;
    String params;
    value = this.partFields[slot][3];
    if (value.length() > 0)
      headers.append(settings.encodeHeader(new StringBuffer("Content-Id: ").append(String.valueOf(String.valueOf(value))).toString(), 70)).append("\r\n");
    value = this.partFields[slot][1];
    if (value.length() == 0) {
      // Example: a message with two parts and no type gets multipart/mixed, and with empty params
      // a boundary parameter from ensureBoundary.
      value = (slot == this.maxParts) && (this.partCount > 0) ? "multipart/mixed" : "text/plain";
    }
    params = this.partFields[slot][2];
    if (params.length() == 0)
      if ((slot == this.maxParts) && (this.partCount > 0)) {
        ensureBoundary();
        params = new StringBuffer("boundary=\"").append(this.boundary).append("\"").toString();
      }
      else {
        params = "charset=\"iso-8859-1\"";
      }
    if (!this.foldHeaders)
      headers.append(settings.encodeHeader(new StringBuffer("Content-Type: ").append(value).append(";\r\n\t").append(params).toString(), 70));
    else {
      headers.append(new StringBuffer("Content-Type: ").append(value).append("; ").append(params).toString());
    }

    headers.append("\r\n");

    value = this.partFields[slot][4];
    if (value.length() > 0) {
      params = this.partFields[slot][5];
      if (params.length() > 0)
        value = new StringBuffer(String.valueOf(String.valueOf(value))).append("; ").append(params).toString();
      headers.append(settings.encodeHeader(new StringBuffer("Content-Disposition: ").append(String.valueOf(String.valueOf(value))).toString(), 70));
      headers.append("\r\n");
    }

    value = this.partFields[slot][6];
    if (value.length() > 0) {
      headers.append(new StringBuffer("Content-Transfer-Encoding: ").append(value).append("\r\n"));
    }
    this.partFields[slot][0] = headers.toString();
  }

  /**
   * Reads the part from the file in field 9 if set, else from its data, and encodes it by its
   * transfer encoding into output, which the caller keeps open. The part's progress share is its
   * size times 100 divided by totalSize: sizes 300 and 100 give totalSize 401, so the first part
   * reports from 0 to 74.
   */
  private void writePart(OutputStream output, int index)
    throws ConnException
  {
    this.streamer.output = output;
    try {
      InputStream input;
      if (this.partFields[index][9].length() > 0) {
        try {
          input = new FileInputStream(this.partFields[index][9]);
        } catch (FileNotFoundException e) {
          throw new MailErrorException(303, new StringBuffer("Could not open file \"").append(this.partFields[index][9]).append("\".").toString());
        }
      }
      else
      {
        input = new ByteArrayInputStream(this.partData[index]);
      }

      int size = getPartSize(index);
      // Integer division truncates, so the shares may add up to less than 100.
      int share = (int)(size * 100 / this.totalSize);
      this.streamer.input = new ProgressInputStream(input, size, this.progressBase, this.progressBase + share, this, this.lock);

      this.progressBase += share;

      int count = 0;
      switch (getPartEncodingIndex(index)) {
      case 1:
        this.streamer.encodeQuotedPrintable();
        break;
      case 2:
        this.streamer.encodeBase64();
        break;
      default:
        byte[] buffer = new byte[20000];
        while ((count = this.streamer.input.read(buffer)) > 0)
          this.streamer.output.write(buffer, 0, count);
      }
    }
    catch (IOException e)
    {
      throw new MailErrorException(304, "Could not write to file.");
    }
    finally {
      if (this.streamer.input != null) {
        try {
          this.streamer.input.close();
        } catch (IOException ignored) {
        }
        this.streamer.input = null;
      }
      // Output is only detached, not closed, because writeMessage keeps writing to it.
      this.streamer.output = null;
    }
  }

  /**
   * Writes optional headers, then the first delimiter, then for each part CRLF, its headers, CRLF
   * (forming the blank line, since headers end in CRLF), its body and CRLF plus delimiter, and
   * finally "--" and CRLF to close the last delimiter. A message without parts gets only its
   * headers, if they are included.
   */
  private void writeMessage(OutputStream output) throws ConnException {
    buildHeaders(this.maxParts);
    try
    {
      int i;
      if (this.includeHeaders)
        output.write(ByteCodec.getAsciiBytes(getHeaders()));
      if (this.partCount > 0) {
        byte[] crlfDelimiter = ByteCodec.getAsciiBytes(new StringBuffer("\r\n--").append(this.boundary).toString());
        byte[] delimiter = ByteCodec.getAsciiBytes(new StringBuffer("--").append(this.boundary).toString());

        output.write(this.crlfBoundary ? crlfDelimiter : delimiter);
        this.progressBase = 0;
        // Starting at 1 keeps the divisor in writePart above zero even when every part is empty.
        this.totalSize = 1L;
        for (i = 0; i < this.partCount; i++)
          this.totalSize += getPartSize(i);
        for (i = 0; i < this.partCount; i++) {
          output.write(ComponentState.CRLF_BYTES);
          output.write(ByteCodec.getAsciiBytes(this.partFields[i][0]));
          output.write(ComponentState.CRLF_BYTES);
          writePart(output, i);
          output.write(crlfDelimiter);
        }
        output.write(ByteCodec.getAsciiBytes("--\r\n"));
      }
    }
    catch (IOException e)
    {
      throw new MailErrorException(304, "Could not write to file.");
    }
  }

  public boolean isIdle() {
    return this.state == 0;
  }

  public void perform(int code)
    throws ConnException
  {
    process(code);
  }

  /**
   * Claims the operation under the lock, runs it, and in finally closes the streams it opened,
   * records the code as sourceMode and returns state to 0, even when the operation threw. An
   * IOException leaving a case, such as a missing source file, becomes MailErrorException.
   */
  private void process(int code) throws ConnException {
    InputStream input = null;
    OutputStream output = null;
    synchronized (this.lock) {
      if (this.state != 0)
        throw new MimeException(284);
      this.state = code;
    }
    try
    {
      switch (code) {
      case 1:
        // The source and any preset headers are taken before reset2 clears the slots, and the
        // source is put back afterwards so saveBytes can reopen it later.
        this.savedData = this.partData[this.maxParts];

        this.headerText = this.partFields[this.maxParts][0];

        String sourcePath = ByteCodec.toDefaultString(this.savedData);
        input = new FileInputStream(sourcePath);

        reset2();
        this.partData[this.maxParts] = this.savedData;
        long length = new File(sourcePath).length();
        parseStream(input, length);
        break;
      case 2:
        this.savedData = this.partData[this.maxParts];

        this.headerText = this.partFields[this.maxParts][0];

        input = new ByteArrayInputStream(this.partData[this.maxParts]);

        reset2();
        this.partData[this.maxParts] = this.savedData;
        parseStream(input, this.savedData.length);
        break;
      case 3:
        // The message slot's data holds the target path as bytes.
        String targetPath = ByteCodec.toDefaultString(this.partData[this.maxParts]);
        output = new FileOutputStream(targetPath);
        writeMessage(output);
        break;
      case 4:
        output = new ByteArrayOutputStream();
        writeMessage(output);
        this.partData[this.maxParts] = ((ByteArrayOutputStream)output).toByteArray();

        break;
      case 5:
        reset2();
      }

    }
    catch (IOException e)
    {
      throw new MailErrorException(303, "Could not open file.");
    } finally {
      if (input != null) {
        try {
          input.close();
        } catch (IOException ignored) {
        }
      }
      if (output != null) {
        try {
          output.close();
        } catch (IOException ignored) {
        }
      }
      input = null;
      output = null;
      // Set even on failure, so a failed parse still leaves part reads in on-demand decoding mode.
      this.sourceMode = code;
      this.state = 0;
    }
  }

  /**
   * Receives a percentage and forwards it only when the constructor was given a ProgressListener.
   */
  public void reportProgress(int percentComplete) {
    if (this.listener != null)
      this.listener.onProgress(percentComplete);
  }
}
