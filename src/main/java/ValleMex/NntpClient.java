package ValleMex;

/**
 * NNTP client that runs one action at a time: runAction claims currentAction under the owner lock,
 * and a second action started meanwhile fails with error 184. Server replies of 4xx and 5xx fail
 * with 181 and the server line.
 */
public class NntpClient extends LdapSession
{
  public static final byte[] STARTTLS_COMMAND = ByteCodec.getAsciiBytes("STARTTLS\r\n");
  /**
   * Reply codes RFC 3977 follows with a multi-line body; a raw command answered with one of them
   * has its body read as Transfer events.
   */
  private static final String MULTILINE_CODES = " 100 101 215 220 221 222 224 225 230 231 ";
  /**
   * 0 means idle. Any other value is the running action, cleared in runAction's finally block.
   */
  public int currentAction = 0;
  /**
   * Multi-line reply being read: 1 article headers, 2 article body, 3 LIST/NEWGROUPS lines,
   * 4 overview lines, 5 XPAT lines, 6 body of a raw command. readMultiline waits for 0.
   */
  private int responseState = 0;
  public int articleCount;
  public int firstArticle;
  public int lastArticle;
  /**
   * Body lines kept and reported per fetch; 0 keeps them all.
   */
  public int maxLines;
  public String articleDate = "";
  public String articleFrom = "";
  public String articleId = "";
  public String articleReferences = "";
  public String articleReplyTo = "";
  public String articleSubject = "";
  public String checkDate = "";
  public String currentArticle = "";
  public String currentGroup = "";
  public String newsgroups = "";
  public String organization = "";
  public String otherHeaders = "";
  public String overviewRange = "";
  public String password = "";
  public String searchHeader = "";
  public String searchPattern = "";
  public String searchRange = "";
  public String user = "";
  private String articleText = "";
  private String rawCommand = "";
  private String currentHeader = "";
  private StringBuffer headerText;
  /**
   * The fetched body; while set, getArticleText returns it instead of the text to post.
   */
  private ByteArrayBuilder articleBuffer;
  private int bytesRead;
  private int linesRead;
  private boolean atLineStart;
  private boolean startTlsSent;
  private NntpEventListener listener;

  public NntpClient(Object paramObject1, Object paramObject2)
  {
    super(paramObject1, paramObject2);
    if ((paramObject1 instanceof NntpEventListener)) {
      listener = ((NntpEventListener)paramObject1);
    }
    setTerminator(ComponentState.CRLF_BYTES);
    try
    {
      setInBufferSize(20000);
      setMaxLineLength(20000);
      // 563 is NNTP over TLS; on 119 an automatic start mode uses STARTTLS.
      setRemotePort(paramObject1 instanceof SslListener ? 563 : 119);
    }
    catch (ConnException localConnException) {}
    super.defaultPort = 119;
  }

  public void connect() throws ConnException { runAction(1); }

  public void disconnect() throws ConnException { runAction(2); }

  public void interrupt() throws ConnException { runAction(0); }

  public void listGroups() throws ConnException { runAction(3); }

  public void listNewGroups() throws ConnException { runAction(4); }

  public void groupOverview() throws ConnException { runAction(6); }

  public void groupSearch() throws ConnException { runAction(7); }

  public void fetchArticle() throws ConnException { runAction(8); }

  public void fetchArticleHeaders() throws ConnException { runAction(9); }

  public void fetchArticleBody() throws ConnException { runAction(10); }

  public void postArticle() throws ConnException { runAction(11); }

  public void resetHeaders() throws ConnException { runAction(12); }

  /**
   * Sends a raw command (connecting first if needed) and reads its reply.
   */
  public void sendCommand(String paramString) throws ConnException
  {
    rawCommand = ByteCodec.nullToEmpty(paramString);
    runAction(13);
  }

  public void setConnected(boolean value) throws ConnException
  {
    if (value) connect();
    else disconnect();
  }

  public String localizeDate(String paramString) throws ConnException
  {
    return StringUtil.toDateTimeString(paramString);
  }

  // Sends STARTTLS after the greeting and starts TLS on its 382 reply.
  public boolean processRawInput(byte[] paramArrayOfByte, boolean paramBoolean, byte[][] paramArrayOfByte1)
  {
    String reply = ByteCodec.toLatin1String(paramArrayOfByte);
    if (startTlsSent && reply.startsWith("382")) {
      return true;
    }
    if (!startTlsSent && reply.startsWith("20"))
    {
      startTlsSent = true;
      paramArrayOfByte1[0] = STARTTLS_COMMAND;
    }
    else
    {
      setError(new ConnException(181, "NNTP protocol error. " + reply + "."));
    }
    return false;
  }

  /**
   * Any reply not starting with 1, 2 or 3 throws 181 with the server line. Null reads a reply
   * without sending, as for the greeting.
   */
  private void sendRequest(String paramString) throws ConnException
  {
    if (paramString != null) {
      notifyPITrail(0, paramString);
    }
    sendLine(paramString, "\r\n");
    notifyPITrail(1, super.line);
    if (super.line.length() == 0 || "123".indexOf(super.line.charAt(0)) == -1) {
      throw new ConnException(181, "NNTP protocol error. " + super.line + ".");
    }
  }

  private void readMultiline(int state) throws ConnException
  {
    responseState = state;
    synchronized (owner)
    {
      setAcceptData(true);
      while (responseState != 0) {
        pumpUntilDeadline();
      }
    }
    setAcceptData(false);
  }

  /**
   * Connects, reads the greeting (unless STARTTLS already took it), logs in with AUTHINFO when a
   * user is set and selects CurrentGroup. Does nothing while connected.
   */
  private void login() throws ConnException
  {
    if (isConnected()) {
      return;
    }
    notifyPITrail(2, "Connecting to news server.");
    startTlsSent = false;
    finishTransfer();
    try
    {
      if (sslStartMode != SSL_MODE_EXPLICIT) {
        sendRequest(null);
      }
      if (user.length() > 0)
      {
        sendRequest("AUTHINFO USER " + user);
        if (super.line.startsWith("381")) {
          sendRequest("AUTHINFO PASS " + password);
        }
      }
    }
    catch (ConnException localConnException)
    {
      // A refused greeting or login closes the connection, so the next connect starts afresh.
      try
      {
        connectOrDisconnect(false);
      }
      catch (ConnException localConnException1) {}
      throw localConnException;
    }
    if (currentGroup.length() > 0) {
      selectGroup();
    }
  }

  private void selectGroup() throws ConnException
  {
    sendRequest("GROUP " + currentGroup);
    // "211 count first last group"
    String[] words = super.line.split(" ");
    articleCount = Integer.parseInt(words[1]);
    firstArticle = Integer.parseInt(words[2]);
    lastArticle = Integer.parseInt(words[3]);
  }

  private void fetch(String command, int state) throws ConnException
  {
    synchronized (owner)
    {
      currentHeader = "";
      headerText = new StringBuffer();
      articleBuffer = new ByteArrayBuilder().setCharset(settings.getPrimaryCharset());
    }
    sendRequest(currentArticle.length() > 0 ? command + " " + currentArticle : command);
    // "220 n <message-id>"
    String[] words = super.line.split(" ");
    articleId = words.length > 2 ? words[2] : "";
    bytesRead = 0;
    linesRead = 0;
    atLineStart = true;
    if (state == 2) {
      notifyStartTransfer();
    }
    readMultiline(state);
  }

  private void post() throws ConnException
  {
    sendRequest("POST");
    StringBuffer headers = new StringBuffer();
    appendHeader(headers, "From", articleFrom);
    appendHeader(headers, "Newsgroups", newsgroups);
    appendHeader(headers, "Subject", articleSubject);
    appendHeader(headers, "References", articleReferences);
    appendHeader(headers, "Reply-To", articleReplyTo);
    appendHeader(headers, "Organization", organization);
    sendString(headers.append(otherHeaders).append("\r\n").toString());
    byte[] body = settings.toBytes(getArticleText());
    if (body.length > 0)
    {
      filePosition = 0;
      notifyStartTransfer();
      // Dot-stuffed so that a line starting with "." cannot end the article early.
      sendBytesMode(ByteCodec.dotStuff(new ByteArrayBuilder().append(body)).toByteArray(), 2);
      notifyEndTransfer();
    }
    if (super.outputFileName.length() > 0)
    {
      filePosition = 0;
      notifyStartTransfer();
      streamFile(false, 2);
      notifyEndTransfer();
    }
    sendString("\r\n");
    sendRequest(".");
  }

  private static void appendHeader(StringBuffer headers, String name, String value)
  {
    if (value.length() > 0) {
      headers.append(name).append(": ").append(value).append("\r\n");
    }
  }

  public void reset()
  {
    super.reset();
    // Clears charset state so a previous article's Content-Type does not carry over.
    settings.reset();
  }

  public boolean isIdle()
  {
    return currentAction == 0;
  }

  private void runAction(int paramInt) throws ConnException
  {
    // Interrupt skips the busy check so it can stop a running action.
    if (paramInt == 0)
    {
      cancel();
      return;
    }
    synchronized (owner)
    {
      if (currentAction != 0) {
        throw new ConnException(184, "Busy performing current action.");
      }
      reset();
      // A reply cut short by an error or interrupt leaves no state behind.
      responseState = 0;
      currentAction = paramInt;
    }
    try
    {
      try
      {
        // Everything but disconnect and resetHeaders connects first.
        if (paramInt != 2 && paramInt != 12) {
          login();
        }
        switch (paramInt)
        {
        case 2:
          if (isConnected())
          {
            try
            {
              notifyPITrail(2, "Disconnecting from news server.");
              sendRequest("QUIT");
            }
            finally
            {
              connectOrDisconnect(false);
            }
          }
          break;
        case 3:
          sendRequest("LIST");
          readMultiline(3);
          break;
        case 4:
          sendRequest("NEWGROUPS " + checkDate);
          readMultiline(3);
          break;
        case 5:
          selectGroup();
          break;
        case 6:
          sendRequest(overviewRange.length() > 0 ? "XOVER " + overviewRange : "XOVER");
          readMultiline(4);
          break;
        case 7:
          sendRequest("XPAT " + searchHeader + " " + searchRange + " " + searchPattern);
          readMultiline(5);
          break;
        case 8:
          fetch("ARTICLE", 1);
          break;
        case 9:
          fetch("HEAD", 1);
          break;
        case 10:
          fetch("BODY", 2);
          break;
        case 11:
          post();
          break;
        case 12:
          articleFrom = articleSubject = newsgroups = articleReferences = articleReplyTo = "";
          organization = otherHeaders = super.outputFileName = "";
          setArticleText("");
          break;
        case 13:
          // An empty command sends nothing and succeeds.
          if (rawCommand.length() > 0)
          {
            sendRequest(rawCommand);
            bytesRead = 0;
            if (MULTILINE_CODES.indexOf(" " + super.line.substring(0, Math.min(3, super.line.length())) + " ") != -1)
            {
              atLineStart = true;
              notifyStartTransfer();
              readMultiline(6);
            }
          }
          break;
        }
      }
      catch (ConnException localConnException)
      {
        setError(localConnException);
      }
    }
    finally
    {
      synchronized (owner)
      {
        try
        {
          if (lastError != null)
          {
            if (lastError.errorCode == 201) {
              try
              {
                openConnection(false, true);
              }
              catch (ConnException localConnException1) {}
            }
            throw lastError;
          }
        }
        finally
        {
          currentAction = 0;
          popThread();
        }
      }
    }
  }

  /**
   * Picks the port for the start mode: 563 for automatic and implicit TLS, 119 for STARTTLS and
   * plain NNTP. A port set afterwards is kept.
   */
  public void setSSLStartMode(int paramInt) throws ConnException
  {
    super.setSSLStartMode(paramInt);
    setRemotePort(paramInt == 2 || paramInt == 3 ? 119 : 563);
  }

  public String getNewsServer()
  {
    return super.remoteHost;
  }

  public void setNewsServer(String paramString) throws ConnException
  {
    setRemoteHost(paramString);
  }

  public int getNewsPort()
  {
    return super.remotePort;
  }

  public void setNewsPort(int paramInt) throws ConnException
  {
    setRemotePort(paramInt);
  }

  /**
   * Sends GROUP at once when connected; otherwise the group is selected on connect.
   */
  public void setCurrentGroup(String paramString) throws ConnException
  {
    currentGroup = ByteCodec.nullToEmpty(paramString);
    if (isConnected() && currentGroup.length() > 0) {
      runAction(5);
    }
  }

  public void setCurrentArticle(String paramString) throws ConnException
  {
    currentArticle = ByteCodec.nullToEmpty(paramString);
  }

  public void setUser(String paramString) { user = ByteCodec.nullToEmpty(paramString); }

  public void setPassword(String paramString) { password = ByteCodec.nullToEmpty(paramString); }

  public void setArticleFrom(String paramString) { articleFrom = ByteCodec.nullToEmpty(paramString); }

  public void setArticleReferences(String paramString) { articleReferences = ByteCodec.nullToEmpty(paramString); }

  public void setArticleReplyTo(String paramString) { articleReplyTo = ByteCodec.nullToEmpty(paramString); }

  public void setArticleSubject(String paramString) { articleSubject = ByteCodec.nullToEmpty(paramString); }

  public void setCheckDate(String paramString) { checkDate = ByteCodec.nullToEmpty(paramString); }

  public void setNewsgroups(String paramString) { newsgroups = ByteCodec.nullToEmpty(paramString); }

  public void setOrganization(String paramString) { organization = ByteCodec.nullToEmpty(paramString); }

  public void setOtherHeaders(String paramString) { otherHeaders = LdapSession.terminateHeader(paramString); }

  public void setOverviewRange(String paramString) { overviewRange = ByteCodec.nullToEmpty(paramString); }

  public void setSearchHeader(String paramString) throws ConnException { searchHeader = ByteCodec.nullToEmpty(paramString); }

  public void setSearchPattern(String paramString) throws ConnException { searchPattern = ByteCodec.nullToEmpty(paramString); }

  public void setSearchRange(String paramString) throws ConnException { searchRange = ByteCodec.nullToEmpty(paramString); }

  public void setArticleText(String paramString) throws ConnException
  {
    synchronized (owner)
    {
      articleText = ByteCodec.nullToEmpty(paramString);
      articleBuffer = null;
    }
  }

  public String getArticleHeaders()
  {
    synchronized (owner)
    {
      return headerText != null ? headerText.toString() : "";
    }
  }

  public String getArticleText()
  {
    synchronized (owner)
    {
      if (articleBuffer == null) {
        return articleText;
      }
      try
      {
        return articleBuffer.toStringWithCharset();
      }
      catch (ConnException localConnException) {}
      // Falls back to default decoding when the Content-Type charset fails.
      return articleBuffer.toString();
    }
  }

  public void notifyConnectionStatus(String paramString1, int paramInt, String paramString2, String paramString3)
  {
    if (listener != null) {
      listener.fireConnectionStatus(paramString1, paramInt, paramString2);
    }
  }

  public void notifyConnected(int paramInt, String paramString)
  {
    if (paramInt == 0) {
      notifyPITrail(2, "Connected.");
    } else {
      notifyError(new ConnException(182, "Error communicating with server."));
    }
  }

  public void notifyDisconnected(int paramInt, String paramString)
  {
    if (paramInt == 0) {
      notifyPITrail(2, "Disconnected.");
    } else {
      notifyError(new ConnException(182, "Error communicating with server."));
    }
  }

  private static boolean isEnd(byte[] data, boolean eol)
  {
    return eol && data.length == 1 && data[0] == '.';
  }

  public void notifyDataIn(byte[] paramArrayOfByte, boolean paramBoolean)
  {
    if (responseState == 0)
    {
      super.notifyDataIn(paramArrayOfByte, paramBoolean);
      return;
    }
    if (responseState == 1)
    {
      if (!paramBoolean) {
        return;
      }
      // A blank line ends the headers. A lone "." (HEAD) is replayed in state 2 to end the reply.
      if (paramArrayOfByte.length == 0 || isEnd(paramArrayOfByte, true))
      {
        articleDate = LdapSession.getHeaderValue(getArticleHeaders(), "date");
        responseState = 2;
        notifyStartTransfer();
        if (paramArrayOfByte.length > 0) {
          notifyDataIn(paramArrayOfByte, paramBoolean);
        }
        return;
      }
      String str1 = ByteCodec.toLatin1String(paramArrayOfByte);
      String str2 = MimeHeaderParser.extractName(str1);
      String str3 = MimeHeaderParser.extractValue(str1);
      notifyHeader(str2, str3);
      // Continuation lines have an empty name and stay with the previous header.
      if (str2.length() > 0) {
        currentHeader = str2;
        headerText.append(str2).append(":");
      }
      headerText.append(" ").append(str3).append("\r\n");
      if (currentHeader.equalsIgnoreCase("Content-Type"))
      {
        settings.setCharsetFromContentType(str3);
        articleBuffer.setCharset(settings.getPrimaryCharset());
      }
      return;
    }
    // A lone "." ends the reply; any other leading dot at a line start is dot-stuffing.
    if (atLineStart && isEnd(paramArrayOfByte, paramBoolean))
    {
      if (responseState == 2 || responseState == 6) {
        notifyEndTransfer();
      }
      responseState = 0;
      owner.notifyAll();
      return;
    }
    if (atLineStart && paramArrayOfByte.length > 0 && paramArrayOfByte[0] == '.') {
      paramArrayOfByte = ByteCodec.subBytes(paramArrayOfByte, 1, paramArrayOfByte.length - 1);
    }
    atLineStart = paramBoolean;
    String str = ByteCodec.toLatin1String(paramArrayOfByte);
    try
    {
      switch (responseState)
      {
      case 2:
        // Lines past MaxLines are read but neither kept nor reported.
        if (maxLines > 0 && linesRead >= maxLines) {
          break;
        }
        if (paramBoolean) {
          linesRead++;
        }
        byte[] eol = paramBoolean ? ComponentState.CRLF_BYTES : ComponentState.EMPTY_BYTES;
        bytesRead += paramArrayOfByte.length + eol.length;
        articleBuffer.appendAll(paramArrayOfByte).appendAll(eol);
        notifyTransfer(bytesRead, paramArrayOfByte, paramBoolean);
        break;
      case 3:
        // "group high low status"
        String[] group = str.split(" ");
        if (listener != null && lastError == null) {
          listener.fireGroupList(group[0], Integer.parseInt(group[2]), Integer.parseInt(group[1]), group[3].equals("y") || group[3].equals("m"));
        }
        break;
      case 4:
        // number, subject, from, date, message-id, references, bytes, lines, then other fields
        String[] ov = str.split("\t", 9);
        if (listener != null && lastError == null) {
          listener.fireGroupOverview(Integer.parseInt(ov[0]), ov[1], ov[2], ov[3], ov[4], ov[5],
              Integer.parseInt(ov[6]), Integer.parseInt(ov[7]), ov.length > 8 ? ov[8] : "");
        }
        break;
      case 5:
        int j = str.indexOf(' ');
        if (listener != null && lastError == null) {
          listener.fireGroupSearch(Integer.parseInt(str.substring(0, j)), str.substring(j + 1));
        }
        break;
      case 6:
        bytesRead += paramArrayOfByte.length;
        notifyTransfer(bytesRead, paramArrayOfByte, paramBoolean);
        break;
      }
    }
    catch (RuntimeException localRuntimeException)
    {
      // A malformed line fails the action once the reply has been read.
      setError(new ConnException(181, "NNTP protocol error. " + str + "."));
    }
  }

  public void onOffsetData(long offset, byte[] data)
  {
    if (lastError == null && listener != null) {
      listener.fireTransfer(offset, data, false);
    }
  }

  public void notifyPITrail(int paramInt, String paramString)
  {
    synchronized (owner)
    {
      // Events are suppressed once lastError is set.
      if ((lastError == null) && (listener != null)) {
        listener.firePITrail(paramInt, paramString);
      }
    }
  }

  public void notifyHeader(String paramString1, String paramString2)
  {
    if ((lastError == null) && (listener != null)) {
      listener.fireHeader(paramString1, paramString2);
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

  public void notifyTransfer(long paramLong, byte[] paramArrayOfByte, boolean paramBoolean)
  {
    if ((lastError == null) && (listener != null)) {
      listener.fireTransfer(paramLong, paramArrayOfByte, paramBoolean);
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

  public void notifyError(ConnException paramConnException)
  {
    if ((lastError == null) && (listener != null)) {
      listener.fireError(paramConnException.errorCode, paramConnException.getMessage());
    }
  }
}
