/*
 * Drives a POP3 mailbox session over a line-based connection, where each public operation such as
 * connect, retrieve or delete maps to a command number that runCommand executes. runCommand lets
 * only one command run at a time: currentCommand, guarded by the owner lock, marks the running
 * command. POP commands go out through sendCommand, which rejects any reply not starting with "+".
 * Multi-line replies are read by readMultiline, which pumps input until notifyDataIn, switching on
 * responseState, sets the state back to 0. Retrieved headers and text belong to the current
 * messageNumber and are read back through the getMessage accessors.
 */
package ValleMex;

public class Pop3Client extends LdapSession
{
  /**
   * Prefix of every positive POP reply; processRawInput looks for it at index 0.
   */
  public static final byte[] OK_RESPONSE = ByteCodec.getAsciiBytes("+");
  public static final byte[] STLS_COMMAND = ByteCodec.getAsciiBytes("STLS\r\n");
  /**
   * Number of the running command, or 0 when idle; runCommand sets it and clears it in its finally
   * block.
   */
  public int currentCommand = 0;
  /**
   * Selects how notifyDataIn treats incoming lines; 0 passes them to the base class.
   */
  private int responseState = 0;
  private int messageCount = 0;
  private int mailboxSize = 0;
  public int messageNumber = 1;
  /**
   * 0 retrieves with RETR, -1 (set temporarily by retrieveHeaders) sends TOP n 0, and a positive
   * count sends TOP n with that many lines.
   */
  public int topLines;
  /**
   * Body bytes counted in the current transfer, including 2 for each CRLF; reset before each
   * retrieval.
   */
  private int bytesRead;
  private String customCommand = "";
  public String user = "";
  public String password = "";
  private String currentHeader = "";
  private StringBuffer headerText;
  private ByteArrayBuilder messageBuffer;
  /**
   * Size from LIST n; 0 means not fetched yet.
   */
  private int cachedSize = 0;
  /**
   * True when the next body chunk begins a new line, so a leading dot there is protocol syntax.
   */
  private boolean atLineStart;
  /**
   * Whether STLS was already sent; cleared for each new connection.
   */
  private boolean authSent;
  /**
   * Null unless the event listener implements EngineCallbacks, in which case every notify method
   * drops its event.
   */
  private EngineCallbacks listener;
  
  public Pop3Client(Object eventListener, Object owner)
  {
    super(eventListener, owner);
    if ((eventListener instanceof EngineCallbacks)) {
      listener = ((EngineCallbacks)eventListener);
    }
    setTerminator(ComponentState.CRLF_BYTES);
    // A ConnException from any of these three settings is swallowed; the default port is still
    // recorded below.
    try
    {
      setInBufferSize(20000);
      setMaxLineLength(20000);
      setRemotePort(110);
    }
    catch (ConnException ignored) {}
    super.defaultPort = 110;
  }
  
  public String applyOption(ParameterAccessor option)
    throws ConnException
  {
    // A valueless option returns the current maximum as text; an option with a value sets it, and
    // the method then returns an empty string.
    if (option.nameEquals("MaxLineLength"))
    {
      if (!option.valueless) {
        setMaxLineLength(option.getIntValue());
      } else {
        return "" + maxLineLength;
      }
    }
    else {
      return super.applyOption(option);
    }
    return "";
  }
  
  public void connect()
    throws ConnException
  {
    // connect, disconnect, interrupt, retrieve, delete and resetMailbox each pass a fixed command
    // number through supportsJdk to runCommand.
    supportsJdk(1);
  }
  
  public void delete()
    throws ConnException
  {
    supportsJdk(4);
  }
  
  public void disconnect()
    throws ConnException
  {
    supportsJdk(2);
  }
  
  public void interrupt()
    throws ConnException
  {
    supportsJdk(0);
  }
  
  public void resetMailbox()
    throws ConnException
  {
    supportsJdk(5);
  }
  
  public void retrieve()
    throws ConnException
  {
    supportsJdk(3);
  }
  
  public void retrieveHeaders()
    throws ConnException
  {
    // Switches to -1 so runCommand sends TOP n 0; the finally restores the caller's value even if
    // the command throws.
    int i = topLines;
    topLines = -1;
    try
    {
      supportsJdk(3);
    }
    finally
    {
      topLines = i;
    }
  }
  
  public void listMessageSizes()
    throws ConnException
  {
    supportsJdk(7);
  }
  
  public void listMessageUIDs()
    throws ConnException
  {
    supportsJdk(8);
  }
  
  public String localizeDate(String date)
    throws ConnException
  {
    return StringUtil.toDateTimeString(date);
  }
  
  // Sends STLS after the first positive reply and accepts the next positive reply.
  public boolean processRawInput(byte[] data, boolean hasTerminator, byte[][] reply)
  {
    if (ByteArrayBuilder.indexOf(data, OK_RESPONSE) == 0)
    {
      if (authSent) {
        return true;
      }
      authSent = true;
      reply[0] = STLS_COMMAND;
    }
    else
    {
      // Any reply without the "+" prefix is stored as error 171 together with the reply text, and
      // false is returned.
      setError(new Pop3Exception(171, "POP protocol error. " + ByteCodec.toLatin1String(data) + "."));
    }
    return false;
  }
  
  private void sendCommand(String command)
    throws ConnException
  {
    // After sendLine, super.line is treated as the server reply: it is logged in direction 1, and
    // anything not starting with "+" throws 171, so callers may assume a positive reply.
    if (command != null) {
      notifyPiTrail(0, command);
    }
    sendLine(command, "\r\n");
    notifyPiTrail(1, super.line);
    if (!super.line.startsWith("+")) {
      throw new Pop3Exception(171, "POP protocol error. " + super.line + ".");
    }
  }
  
  private void prepareMessageBuffers()
  {
    currentHeader = "";
    // With deadline 0 nothing is captured, and getMessageHeaders and getMessageText return empty
    // strings; otherwise fresh buffers replace those of any earlier retrieval.
    if (deadline == 0)
    {
      headerText = null;
      messageBuffer = null;
    }
    else
    {
      headerText = new StringBuffer();
      messageBuffer = new ByteArrayBuilder();
    }
  }
  
  private void readMultiline()
    throws ConnException
  {
    // The loop ends only when notifyDataIn resets responseState to 0, either at the terminating
    // line or on a listing line it cannot parse; data acceptance is switched off afterwards.
    synchronized (owner)
    {
      setAcceptData(true);
      while (responseState != 0) {
        pumpUntilDeadline();
      }
    }
    setAcceptData(false);
  }
  
  private void parseStat()
    throws ConnException
  {
    sendCommand("STAT");
    // Parses a reply such as "+OK 3 1200": count is "3" (from index 4 to the next space) and size
    // is 1200; text after the size is ignored.
    String[] words = super.line.split(" ");
    messageCount = Integer.parseInt(words[1]);
    mailboxSize = Integer.parseInt(words[2]);
  }
  
  public void reset()
  {
    super.reset();
    settings.reset();
  }
  
  public boolean isIdle()
  {
    // Idle means runCommand holds no command number.
    return currentCommand == 0;
  }
  
  public void supportsJdk(int commandNumber)
    throws ConnException
  {
    runCommand(commandNumber);
  }
  
  private void runCommand(int commandNumber)
    throws ConnException
  {
    // Command 0 calls cancel without the busy check or the cleanup below, so it can be issued
    // while another command holds currentCommand.
    if (commandNumber == 0)
    {
      cancel();
      return;
    }
    synchronized (owner)
    {
      // A second command started while one is running fails with 174 and does not interleave on
      // the connection.
      if (currentCommand != 0) {
        throw new Pop3Exception(174);
      }
      reset();
      currentCommand = commandNumber;
    }
    try
    {
      try
      {
        switch (commandNumber)
        {
        case 1: 
          // Setup runs only for a fresh connection: counters, the STLS flag and the message number
          // start over.
          if (!isConnected())
          {
            mailboxSize = 0;
            messageCount = 0;
            notifyPiTrail(2, "Connecting to mail server.");
            authSent = false;
            finishTransfer();
            setMessageNumber(1);
            // Unless SSL starts explicitly, sendCommand(null) adds no trail entry but still checks
            // the first reply line before login.
            if (sslStartMode != SSL_MODE_EXPLICIT) {
              sendCommand(null);
            }
          }
          // retryCount picks the login, and this runs even on an existing connection: 0 sends USER
          // and PASS, 1 answers a CRAM-MD5 challenge, 2 sends APOP with a digest built from the
          // last reply line, and other values skip login.
          switch (retryCount)
          {
          case 0: 
            sendCommand("USER " + user);
            sendCommand("PASS " + password);
            break;
          case 1: 
            sendCommand("AUTH CRAM-MD5");
            // For the reply "+ abc" the challenge is "abc", the text after the first space.
            String challenge = super.line.substring(super.line.indexOf(" ") + 1);
            sendCommand(new String(signRequest(ByteCodec.getDefaultBytes(challenge), user, password)));
            break;
          case 2: 
            sendCommand("APOP " + user + " " + apopDigest());
          }
          break;
        case 2: 
          if (isConnected())
          {
            // QUIT is attempted, and the finally closes the connection even if QUIT throws or is
            // refused.
            try
            {
              notifyPiTrail(2, "Forcing disconnection from POP server.");
              sendCommand("QUIT");
            }
            finally
            {
              connectOrDisconnect(false);
            }
          }
          break;
        case 4: 
          sendCommand("DELE " + messageNumber);
          break;
        case 5: 
          sendCommand("RSET");
          break;
        case 6: 
          // An empty custom command sends nothing.
          if (customCommand.length() > 0) {
            sendCommand(customCommand);
          }
          break;
        case 7: 
          sendCommand("LIST");
          responseState = 3;
          readMultiline();
          break;
        case 8: 
          sendCommand("UIDL");
          responseState = 4;
          readMultiline();
          break;
        case 9: 
          parseStat();
          break;
        case 10: 
          sendCommand("LIST " + messageNumber);
          break;
        case 11: 
          sendCommand("UIDL " + messageNumber);
          break;
        case 3: 
          String command;
          // Buffers and the command text are set under the owner lock, which the accessors also
          // take, so they do not see buffers mid-reset.
          synchronized (owner)
          {
            prepareMessageBuffers();
            switch (topLines)
            {
            case 0: 
              command = "RETR " + messageNumber;
              break;
            case -1: 
              command = "TOP " + messageNumber + " 0";
              break;
            default: 
              command = "TOP " + messageNumber + " " + topLines;
            }
          }
          sendCommand(command);
          // State 1 makes notifyDataIn treat the following lines as headers first; bytesRead
          // restarts the progress count for this transfer.
          responseState = 1;
          bytesRead = 0;
          readMultiline();
        }
      }
      catch (ConnException e)
      {
        // Failures are stored here, not thrown, so the finally can rethrow them after cleanup.
        setError(e);
      }
    }
    finally
    {
      synchronized (owner)
      {
        try
        {
          // Errors from setError are rethrown here. currentCommand is still cleared by the
          // inner finally.
          if (lastError != null)
          {
            // For error 201, openConnection(false, true) is called first and its own failure is
            // ignored; the stored error is then thrown.
            if (lastError.errorCode == 201) {
              try
              {
                openConnection(false, true);
              }
              catch (ConnException ignored) {}
            }
            throw lastError;
          }
        }
        finally
        {
          currentCommand = 0;
          popThread();
        }
      }
    }
  }
  
  private String apopDigest()
    throws ConnException
  {
    // The timestamp runs from the first "<" to the first ">" after it and is followed by the
    // password. A line without them throws 10000.
    int i = super.line.indexOf("<");
    int j = super.line.indexOf(">", i);
    if (i == -1 || j == -1) {
      throw new Pop3Exception(10000);
    }
    // For a greeting "+OK ready <1.2@host>" the text "<1.2@host>" plus the password is encoded
    // with ByteCodec mode 6 and then mode 8.
    return ByteCodec.toDefaultString(ByteCodec.encodeBytes(8, ByteCodec.encodeBytes(6, ByteCodec.getDefaultBytes(super.line.substring(i, j + 1) + password))));
  }
  
  public int getMailPort()
  {
    return super.remotePort;
  }
  
  public void sendRaw(String text)
    throws ConnException
  {
    sendString(text);
  }
  
  public String getMailServer()
  {
    return super.remoteHost;
  }
  
  public void setMailPort(int value)
    throws ConnException
  {
    setRemotePort(value);
  }
  
  public void setConnected(boolean value)
    throws ConnException
  {
    if (value) connect();
    else disconnect();
  }
  
  public void setCommand(String value)
    throws ConnException
  {
    // Null becomes empty, which makes command 6 send nothing.
    customCommand = (value != null ? value : "");
    runCommand(6);
  }
  
  public void setUser(String value)
  {
    user = (value != null ? value : "");
  }
  
  public void setPassword(String value)
  {
    password = (value != null ? value : "");
  }
  
  public String getMessageUID()
  {
    // Without a connection no UIDL n is sent; that case and any failure return an empty string.
    if (!isConnected()) {
      return "";
    }
    try
    {
      runCommand(11);
      // For "+OK 2 abc", indexOf(' ', 4) is 5, so the UID is "abc".
      return super.line.substring(super.line.indexOf(' ', 4) + 1);
    }
    catch (Exception ignored) {}
    return "";
  }
  
  public int getMessageCount()
  {
    try
    {
      // Each call sends a fresh STAT; if that fails, the previously stored count is returned.
      runCommand(9);
    }
    catch (Exception ignored) {}
    return messageCount;
  }
  
  public int getTotalSize()
  {
    try
    {
      runCommand(9);
    }
    catch (Exception ignored) {}
    return mailboxSize;
  }
  
  public void setMessageNumber(int value)
  {
    synchronized (owner)
    {
      // Values below 1 become 1; captured headers, text and the cached size are dropped so they
      // cannot be read for the wrong message.
      messageNumber = (value < 1 ? 1 : value);
      headerText = null;
      messageBuffer = null;
      cachedSize = 0;
    }
  }
  
  public int getMessageSize()
  {
    if (!isConnected()) {
      return 0;
    }
    // 0 also means "not fetched", so a size of 0 or a failed LIST n is queried again on the next
    // call; "+OK 2 1200" yields 1200.
    if (cachedSize == 0) {
      try
      {
        runCommand(10);
        cachedSize = Integer.parseInt(super.line.substring(super.line.indexOf(' ', 4) + 1));
      }
      catch (Exception ignored) {}
    }
    return cachedSize;
  }
  
  public void setMaxLines(int value)
  {
    // Negative counts become 0, which retrieves the whole message with RETR.
    topLines = (value > 0 ? value : 0);
  }
  
  public String getMessageHeaders()
  {
    synchronized (owner)
    {
      return headerText != null ? headerText.toString() : "";
    }
  }
  
  public String getMessageText()
  {
    synchronized (owner)
    {
      // Null when nothing was captured, either because deadline was 0 at retrieval or because
      // setMessageNumber ran since.
      if (messageBuffer == null) {
        return "";
      }
      try
      {
        // Decodes with the charset taken from Content-Type; if that throws, the plain toString
        // form is returned.
        return messageBuffer.toStringWithCharset();
      }
      catch (ConnException ignored) {}
      return messageBuffer.toString();
    }
  }
  
  public String getMessageSubject()
  {
    // Subject, From and Reply-To are decoded by settings. Date, Cc and To are returned as
    // received.
    return settings.decodeHeader(LdapSession.getHeaderValue(getMessageHeaders(), "subject"));
  }
  
  public String getMessageFrom()
  {
    return settings.decodeHeader(LdapSession.getHeaderValue(getMessageHeaders(), "from"));
  }
  
  public String getMessageDate()
  {
    return LdapSession.getHeaderValue(getMessageHeaders(), "date");
  }
  
  public String getMessageCc()
  {
    return LdapSession.getHeaderValue(getMessageHeaders(), "cc");
  }
  
  public String getMessageReplyTo()
  {
    return settings.decodeHeader(LdapSession.getHeaderValue(getMessageHeaders(), "reply-to"));
  }
  
  public String getMessageTo()
  {
    return LdapSession.getHeaderValue(getMessageHeaders(), "to");
  }
  
  public void notifyConnectionStatus(String connectionEvent, int statusCode, String description, String type)
  {
    if (listener != null) {
      // The type argument is not passed on.
      listener.fireConnectionStatus(connectionEvent, statusCode, description);
    }
  }
  
  public void notifyConnected(int statusCode, String description)
  {
    // A nonzero status is reported as error 172 and writes no trail message.
    if (statusCode == 0) {
      notifyPiTrail(2, "Connected.");
    } else {
      notifyError(new Pop3Exception(172));
    }
  }
  
  public void notifyDisconnected(int statusCode, String description)
  {
    if (statusCode == 0) {
      notifyPiTrail(2, "Disconnected.");
    } else {
      notifyError(new Pop3Exception(172));
    }
  }
  
  // Response states: 1 = message headers, 2 = message body, 3 = LIST lines, 4 = UIDL lines.
  public void notifyDataIn(byte[] data, boolean hasTerminator)
  {
    switch (responseState)
    {
    case 1: 
      String str1;
      String str2;
      if (hasTerminator)
      {
        // An empty line or a lone "." (byte 46) ends the headers; the lone dot is passed on again
        // below so that case 2 also ends the message.
        if ((data.length == 0) || ((data.length == 1) && (data[0] == 46)))
        {
          // With a file name set, openOutputFile(0L) runs before any body data arrives; a failure
          // is stored and reported, but header processing still finishes.
          if (super.fileName.length() > 0) {
            try
            {
              openOutputFile(0L);
            }
            catch (ConnException e)
            {
              setError(e);
              notifyError(e);
            }
          }
          atLineStart = true;
          responseState = 2;
          notifyStartTransfer();
          if ((data.length == 1) && (data[0] == 46)) {
            notifyDataIn(data, hasTerminator);
          }
        }
        else
        {
          str1 = ByteCodec.toLatin1String(data);
          str2 = MimeHeaderParser.extractName(str1);
          String str3 = MimeHeaderParser.extractValue(str1);
          notifyHeader(str2, str3);
          // A line with an empty name keeps the previous currentHeader, so a continued
          // Content-Type still updates the charset, and its value is appended to headerText
          // without a name.
          if (str2.length() > 0) {
            currentHeader = str2;
          }
          if (headerText != null)
          {
            if (str2.length() > 0) {
              headerText.append(str2).append(":");
            }
            headerText.append(" ").append(str3).append("\r\n");
          }
          if (currentHeader.equalsIgnoreCase("Content-Type"))
          {
            settings.setCharsetFromContentType(str3);
            if (messageBuffer != null) {
              messageBuffer.setCharset(settings.getPrimaryCharset());
            }
          }
        }
      }
      break;
    case 2: 
      int i = data.length;
      // A leading dot is either the terminator line or dot-stuffing to strip.
      if ((atLineStart) && (i > 0) && (data[0] == 46))
      {
        if (--i == 0)
        {
          closeFile();
          notifyEndTransfer();
          responseState = 0;
          // Wakes threads waiting on the owner lock once the message ends.
          owner.notifyAll();
          return;
        }
        byte[] arrayOfByte = data;
        data = new byte[i];
        System.arraycopy(arrayOfByte, 1, data, 0, i);
      }
      // A chunk without a terminator means the next chunk continues the same line, where a leading
      // dot is ordinary data.
      atLineStart = hasTerminator;
      // For "..abc" with a terminator, one dot is stripped, so 4 bytes plus 2 are added.
      bytesRead += i;
      if (hasTerminator) {
        bytesRead += 2;
      }
      try
      {
        writeToFile(data, hasTerminator ? ComponentState.CRLF_BYTES : ComponentState.EMPTY_BYTES);
      }
      catch (ConnException e)
      {
        setError(e);
        notifyError(e);
      }
      if (messageBuffer != null) {
        messageBuffer.appendOrSet(data).appendAll(hasTerminator ? ComponentState.CRLF_BYTES : ComponentState.EMPTY_BYTES);
      }
      notifyTransfer(bytesRead, data, hasTerminator);
      break;
    case 3: 
      // The LIST line "1 1200" becomes notifyListing(1, 1200); the final "." has no space, so
      // substring throws and state 0 ends the read loop.
      String str4 = new String(data);
      int j = str4.indexOf(' ');
      try
      {
        notifyListing(Integer.parseInt(str4.substring(0, j)), Integer.parseInt(str4.substring(j + 1)));
      }
      catch (Exception e)
      {
        responseState = 0;
      }
      break;
    case 4: 
      // The UIDL line "1 abc" becomes notifyListingText(1, "abc"); the final "." ends the loop the
      // same way.
      String str5 = new String(data);
      int k = str5.indexOf(' ');
      try
      {
        notifyListingText(Integer.parseInt(str5.substring(0, k)), str5.substring(k + 1));
      }
      catch (Exception e)
      {
        responseState = 0;
      }
      break;
    case 0: 
      // Outside a multi-line reply, the data goes to the base class handling.
      super.notifyDataIn(data, hasTerminator);
    }
  }
  
  public void notifyListing(int number, int size)
  {
    if (listener != null) {
      // LIST entries carry an empty UID; UIDL entries carry size 0.
      listener.fireMessageList(number, "", size);
    }
  }
  
  public void notifyListingText(int number, String uid)
  {
    if (listener != null) {
      listener.fireMessageList(number, uid, 0);
    }
  }
  
  public void notifyPiTrail(int direction, String message)
  {
    synchronized (owner)
    {
      // Once an error is stored, trail, header, transfer and error events are suppressed;
      // connection status events are not.
      if ((lastError == null) && (listener != null)) {
        listener.firePITrail(direction, message);
      }
    }
  }
  
  public void notifyHeader(String field, String value)
  {
    if ((lastError == null) && (listener != null)) {
      listener.fireHeader(field, value);
    }
  }
  
  public void notifyStartTransfer()
  {
    synchronized (owner)
    {
      if ((lastError == null) && (listener != null)) {
        listener.fireStartTransfer();
      }
    }
  }
  
  public void notifyTransfer(int bytesTransferred, byte[] data, boolean hasTerminator)
  {
    if ((lastError == null) && (listener != null)) {
      listener.fireTransfer(bytesTransferred, data, hasTerminator);
    }
  }
  
  public void notifyEndTransfer()
  {
    synchronized (owner)
    {
      if ((lastError == null) && (listener != null)) {
        listener.fireEndTransfer();
      }
    }
  }
  
  public void notifyError(ConnException e)
  {
    if ((lastError == null) && (listener != null)) {
      listener.fireError(e
        .errorCode, e.getMessage());
    }
  }
}
