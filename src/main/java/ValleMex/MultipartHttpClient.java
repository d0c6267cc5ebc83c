/*
 * Builds an HTTP multipart/form-data upload from a list of text fields and a list of file fields,
 * and relays connection and transfer events to an optional listener. Fields live in parallel
 * arrays addressed by 1-based indexes. submit, uploadTo and resetForm all go through setState to
 * performAction, which lets only one action run at a time. Submitting copies every field and file
 * into the MimeMessage request, which gets a temporary file to receive the parts; that file is
 * named to the inherited client and deleted after the request. An error from the action is held in
 * pendingError, which also silences transfer events, and is rethrown once cleanup ends.
 */
package ValleMex;

import java.io.File;

public class MultipartHttpClient extends HttpClientBase {

  /**
   * Error code thrown when an action is requested while another one is still running.
   */
  public static final int BUSY_CODE = 532;

  /**
   * Number of the running action, 0 when idle; performAction sets it and always puts it back to 0
   * when done.
   */
  private int currentAction = 0;

  /**
   * fieldNames[i] is the name for fieldValues[i], and the array length is the field count.
   */
  private String[] fieldNames = new String[0];
  private String[] fieldValues = new String[0];

  /**
   * fileFieldNames[i] is the form field name for the file path fileNames[i], and the array length
   * is the file count.
   */
  private String[] fileFieldNames = new String[0];
  private String[] fileNames = new String[0];

  /**
   * Set only when the object passed as SecurityManager implements HttpClientListener; while it is
   * null every notify method does nothing.
   */
  private HttpClientListener listener;

  /**
   * Error caught during the current action. While it is non-null, start, transfer and end events
   * are not forwarded, and it is rethrown after cleanup.
   */
  private ConnException pendingError;

  /**
   * Reused for every submit, with its part count and parts rewritten each time.
   */
  public MimeMessage request;
  /**
   * Temporary file size plus one, used as the divisor for upload percentages; the added one keeps
   * it above zero when no body file exists.
   */
  private long totalBytes;

  public MultipartHttpClient(Object SecurityManager, Object RuntimeLicense) {
    super(SecurityManager, RuntimeLicense);

    if (SecurityManager instanceof HttpClientListener) {
      this.listener = (HttpClientListener)SecurityManager;
    }

    request = new MimeMessage(null, RuntimeLicense);
    request.crlfBoundary = false;
  }

 // Base

  public void addFile(String name, String fileName) throws ConnException {
    // Grows the file arrays by one and fills the new last slot, so with 2 files present the new
    // one lands at 1-based index 3.
    int index = getFileFieldCount() + 1;
    resizeFileFields(index);
    setFileFieldName(index, name);
    setFileName(index, fileName);
  }

  public void addField(String name, String value) throws ConnException {
    // Grows the field arrays by one and fills the new last slot through the 1-based setters.
    int index = getFieldCount() + 1;
    resizeFields(index);
    setFieldName(index, name);
    setFieldValue(index, value);
  }

  /**
   * State 0 interrupts the running transfer and leaves the fields unchanged.
   */
  public void cancelForm() throws ConnException {
    setState(0);
  }

  /**
   * Clears both field lists, failing with BUSY_CODE if another action is running.
   */
  public void resetForm() throws ConnException {
    setState(2);
  }

  public void submit() throws ConnException {
    setState(1);
  }

  public void uploadTo(String target)
      throws ConnException {
    // The URL is set before the busy check, so it stays changed even if the submit then fails as
    // busy.
    setURL(target);
    setState(1);
  }

 // FileFields

  private void checkFileIndex(int index) throws ConnException {
    // Takes a zero-based index. The public accessors subtract one first, so a caller's index 0 is
    // rejected with code 158.
    if (index < 0 || index >= fileFieldNames.length) {
      throw new IndexOutOfRangeException(158);
    }
  }

  /**
   * A negative size is treated as 0.
   */
  public void resizeFileFields(int newSize) {
    if (newSize < 0) newSize = 0;

    String[] oldFileFieldNames = fileFieldNames;
    String[] oldFileNames = fileNames;

    synchronized (lock) {
      fileFieldNames = new String[newSize];
      fileNames = new String[newSize];

      // Only as many entries as both sizes hold are copied: shrinking drops entries from the end,
      // and growing leaves the new slots null. For example, going from 3 to 5 copies indexes 2, 1
      // and 0.
      if (newSize > oldFileFieldNames.length) {
        newSize = oldFileFieldNames.length;
      }

      while (newSize-- > 0) {
        fileFieldNames[newSize] = oldFileFieldNames[newSize];
        fileNames[newSize] = oldFileNames[newSize];
      }
    }
  }

  public int getFileFieldCount() {
    return fileFieldNames.length;
  }

  public void setFileFieldName(int index, String newValue)
      throws ConnException {
    // Converts the caller's 1-based index to an array index.
    index -= 1;

    synchronized (lock) {
      checkFileIndex(index);
      fileFieldNames[index] = newValue;
    }
  }

  public String getFileFieldName(int index) throws ConnException {
    index -= 1;

    checkFileIndex(index);
    return fileFieldNames[index];
  }

  public void setFileName(int index, String newValue) throws ConnException {
    index -= 1;

    synchronized (lock) {
      checkFileIndex(index);
      fileNames[index] = newValue;
    }
  }

  public String getFileName(int index) throws ConnException {
    index -= 1;

    checkFileIndex(index);
    return fileNames[index];
  }

 // Fields

  private void checkFieldIndex(int index) throws ConnException {
    // Zero-based like checkFileIndex, but failing with code 159.
    if (index < 0 || index >= fieldNames.length) {
      throw new IndexOutOfRangeException(159);
    }
  }

  /**
   * Follows the same size and copy rules as resizeFileFields, applied to the text fields.
   */
  public void resizeFields(int newSize) {
    if (newSize < 0) newSize = 0;

    String[] oldFieldNames = fieldNames;
    String[] oldFieldValues = fieldValues;

    synchronized (lock) {
      fieldNames = new String[newSize];
      fieldValues = new String[newSize];

      if (newSize > oldFieldNames.length) {
        newSize = oldFieldNames.length;
      }

      while (newSize-- > 0) {
        fieldNames[newSize] = oldFieldNames[newSize];
        fieldValues[newSize] = oldFieldValues[newSize];
      }
    }
  }

  public int getFieldCount() {
    return fieldNames.length;
  }

  public void setFieldName(int index, String newValue) throws ConnException {
    index -= 1;

    synchronized (lock) {
      checkFieldIndex(index);
      fieldNames[index] = newValue;
    }
  }

  public String getFieldName(int index) throws ConnException {
    index -= 1;

    checkFieldIndex(index);
    return fieldNames[index];
  }

  public void setFieldValue(int index, String newValue) throws ConnException {
    index -= 1;

    synchronized (lock) {
      checkFieldIndex(index);
      fieldValues[index] = newValue;
    }
  }

  public String getFieldValue(int index) throws ConnException {
    index -= 1;

    checkFieldIndex(index);
    return fieldValues[index];
  }

  // Base

  public int getState() {
    // Returns the running action number, or 0 when idle.
    return currentAction;
  }

  /**
   * Values other than 0, 1 and 2 pass the busy check and mark the client busy, but run nothing
   * before it returns to idle.
   */
  public void setState(int action) throws ConnException {
    performAction(action);
  }

  // action 0 cancels, 1 submits the form, 2 clears all fields
  private void performAction(int action) throws ConnException {
    // Cancel skips both the busy check and the lock, so it reaches interrupt() even while another
    // call holds the busy state.
    if (action == 0) {
      interrupt();
      return;
    }

    File tempFile = null;

    // Claiming the action under the lock makes a concurrent second call see a non-zero
    // currentAction and fail with BUSY_CODE. It also drops any error left over from the previous
    // action.
    synchronized (lock) {
      if (currentAction != 0) {
        throw new ConnException(BUSY_CODE, "Busy performing current action.");
      }
      else {
        pendingError = null;
        currentAction = action;
      }
    }

    try {
      switch (action) {
        case 1:
          request.perform(5);
          int numFields = getFieldCount();
          int numFileFields = getFileFieldCount();
          // Text fields take part indexes 0 to numFields-1 and file fields follow them, so with 2
          // fields and 1 file the file is part 2.
          request.setPartCount(numFields + numFileFields);

          // fill the fields
          for (int i = 0; i < numFields; i++) {
            // Each text part carries the field value as bytes and a Content-Disposition header
            // naming the field, ending in CRLF.
            request.setPartData(i, ByteCodec.stringToBytes(fieldValues[i]));
            request.setPartEncoding(i, 0);
            request.setPartHeaders(i, new StringBuffer()
                .append("Content-Disposition: form-data; name=\"")
                .append(fieldNames[i])
                .append("\"")
                .append("\r\n").toString());
          }

          // fill the fileFields
          for (int i = 0; i < numFileFields; i++) {
            // File parts are read from the given path. Their header carries both the form field
            // name and the file name exactly as given, path included, and a fixed binary content
            // type.
            request.setPartFilePath(i + numFields, fileNames[i]);
            request.setPartDisposition(i + numFields, "form-data");
            request.setPartContentType(i + numFields, "application/octet-stream");
            request.setPartEncoding(i + numFields, 4);
            request.setPartHeaders(i + numFields, new StringBuffer()
                .append("Content-Disposition: form-data; name=\"")
                .append(fileFieldNames[i])
                .append("\"; filename=\"")
                .append(fileNames[i])
                .append("\"")
                .append("\r\n")
                .append("Content-Type: application/octet-stream")
                .append("\r\n").toString());
          }

          // With no parts, no temporary file is made and the content type and output file name are
          // left as they were before execute runs.
          if (numFields + numFileFields > 0) {
            //create temp file to receive parts.
            tempFile = MailSession.platform.createTempFile();

            request.setData(ByteCodec.stringToBytes(tempFile.toString()));

            request.perform(3);

            // The boundary is read after perform(3), so the Content-Type names the boundary the
            // request holds after building the parts.
            setContentType("multipart/form-data; boundary=\"" + request.boundary +
                           "\"");

            setOutputFileName(tempFile.toString());
            setPostData(null);
          }

          // Example: a 999-byte temporary file gives totalBytes 1000, so 500 bytes sent reports 50
          // percent.
          totalBytes = (tempFile == null) ? 1 : tempFile.length() + 1;
          execute(2);
          break;

        case 2:

          // reset the fields
          resizeFields(0);
          // Both lists shrink to zero entries before execute(4) runs.
          resizeFileFields(0);

          execute(4);
          break;
      }
    }
    catch (ConnException e) {
      // The error is held, not thrown, so the temporary file is removed and currentAction reset
      // before it reaches the caller.
      pendingError = e;
    }
    finally {
      // The output file name is cleared before the file is deleted. An exception here goes to the
      // listener as code 304 and is not thrown.
      if (tempFile != null) {
        try {
          setOutputFileName("");
          tempFile.delete();
        }
        catch (Exception e) {
          notifyError(new MailErrorException(304,
                                             "Could not delete temporary file \"" +
                                             tempFile.getName() + "\"."));
        }
      }
      synchronized (lock) {
        try {
          if (pendingError != null) {
            // Error code 201 also calls openConnection(false, false) before the held error is
            // rethrown, ignoring any failure from that call.
            if (pendingError.errorCode == 201) {
              try {
                openConnection(false, false);
              }
              catch (ConnException e) {
                // just closing the connection
              }
            }
            throw pendingError;
          }
        }
        finally {
          // Runs even when an error is rethrown, so a failed action never leaves the client busy.
          currentAction = 0;
        }
      }
    }
  }

  // Base

  public void notifyConnected(int statusCode, String description) {
    // Each notify method forwards to the listener only when one was set in the constructor.
    if (listener != null) {
      listener.fireConnected(statusCode, description);
    }
  }

  public void notifyConnectionStatus(String connectionEvent, int statusCode,
      String description, String eventParam) {
    if (listener != null) {
      listener.fireConnectionStatus(connectionEvent, statusCode, description);
    }
  }

  public void notifyRedirect(String location, boolean[] accept) {
    if (listener != null) {
      listener.fireRedirect(location, accept);
    }
  }

  public void notifyDisconnected(int statusCode, String description) {
    // The base class handles the disconnect before the listener hears of it.
    super.notifyDisconnected(statusCode, description);
    if (listener != null) {
      listener.fireDisconnected(statusCode, description);
    }
  }

  public void notifyError(ConnException e) {
    if (listener != null) {
      listener.fireError(e.errorCode, e.getMessage());
    }
  }

  public void notifyStatus(String httpVersion, int statusCode, String description) {
    if (listener != null) {
      listener.fireStatus(httpVersion, statusCode, description);
    }
  }

  public void notifyHeader(String field, String value) {
    if (listener != null) {
      listener.fireHeader(field, value);
    }
  }

  public void notifySetCookie(String name, String value, String expiration,
      String domain, String path, boolean secure) {
    if (listener != null) {
      listener.fireSetCookie(name, value, expiration, domain, path, secure);
    }
  }

  /**
   * Direction 0 is reported as upload progress events, which need a listener that implements
   * HttpEventListener. Direction 1 goes out as start, transfer and end events. Both are suppressed
   * while an error is pending.
   */
  public void notifyStartTransfer(int direction) {
    if (direction == 0) {
      if (listener instanceof HttpEventListener && pendingError == null) {
        ((HttpEventListener) listener).fireUploadProgress(0);
      }
    }
    if (direction == 1) {
      if (listener != null && pendingError == null) {
        listener.fireStartTransfer();
      }
    }
  }

  public void notifyTransferData(int direction, long bytesTransferred,
      byte[] text) {
    if (direction == 0) {
      // The product bytesTransferred*100 is formed as a long before dividing by totalBytes, and
      // the quotient is narrowed to int.
      if (listener instanceof HttpEventListener && pendingError == null) {
        ((HttpEventListener) listener).fireUploadProgress( (int) (bytesTransferred * 100 / totalBytes));
      }
    }
    if (direction == 1) {
      if (listener != null && pendingError == null) {
        listener.fireTransfer(bytesTransferred, text);
      }
    }
  }

  /**
   * Upload end always reports exactly 100 percent.
   */
  public void notifyEndTransfer(int direction) {
    if (direction == 0) {
      if (listener instanceof HttpEventListener && pendingError == null) {
        ((HttpEventListener) listener).fireUploadProgress(100);
      }
    }
    if (direction == 1) {
      if (listener != null && pendingError == null) {
        listener.fireEndTransfer();
      }
    }
  }
}
