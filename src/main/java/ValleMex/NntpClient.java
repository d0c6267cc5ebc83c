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
  /**
   * Running byte count for Transfer events. It is reset for each fetch and each raw command.
   */
  private int bytesRead;
  private int linesRead;
  /**
   * True when the next data begins a line. Only there can a dot be the end marker or stuffing.
   */
  private boolean atLineStart;
  private boolean startTlsSent;
  private NntpEventListener listener;

  public NntpClient(Object eventListener, Object owner)
  {
    super(eventListener, owner);
    // Any other listener leaves this null, and then every notify method fires nothing.
    if ((eventListener instanceof NntpEventListener)) {
      listener = ((NntpEventListener)eventListener);
    }
    setTerminator(ComponentState.CRLF_BYTES);
    try
    {
      // Exceptions from these setters are ignored in the constructor.
      setInBufferSize(20000);
      setMaxLineLength(20000);
      // 563 is NNTP over TLS; on 119 an automatic start mode uses STARTTLS.
      setRemotePort(eventListener instanceof SslListener ? 563 : 119);
    }
    catch (ConnException ignored) {}
    // The default port is 119 whichever remote port was chosen above.
    super.defaultPort = 119;
  }

  public void connect() throws ConnException { runAction(1); }

  public void disconnect() throws ConnException { runAction(2); }

  /**
   * Action 0 cancels at once and never takes the busy slot.
   */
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
  public void sendCommand(String command) throws ConnException
  {
    // Null becomes empty, which sends nothing.
    rawCommand = ByteCodec.nullToEmpty(command);
    runAction(13);
  }

  public void setConnected(boolean value) throws ConnException
  {
    if (value) connect();
    else disconnect();
  }

  public String localizeDate(String date) throws ConnException
  {
    return StringUtil.toDateTimeString(date);
  }

  // Sends STARTTLS after the greeting and starts TLS on its 382 reply.
  public boolean processRawInput(byte[] data, boolean endOfLine, byte[][] out)
  {
    String reply = ByteCodec.toLatin1String(data);
    // Returning true starts TLS. Every other path returns false.
    if (startTlsSent && reply.startsWith("382")) {
      return true;
    }
    // "20" covers both 200 and 201 greetings. Any other reply, including one after STARTTLS that
    // is not 382, sets error 181.
    if (!startTlsSent && reply.startsWith("20"))
    {
      startTlsSent = true;
      out[0] = STARTTLS_COMMAND;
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
  private void sendRequest(String command) throws ConnException
  {
    if (command != null) {
      notifyPITrail(0, command);
    }
    sendLine(command, "\r\n");
    notifyPITrail(1, super.line);
    // An empty reply fails. 3xx replies pass because they are continuations, as for POST or
    // AUTHINFO.
    if (super.line.length() == 0 || "123".indexOf(super.line.charAt(0)) == -1) {
      throw new ConnException(181, "NNTP protocol error. " + super.line + ".");
    }
  }

  private void readMultiline(int state) throws ConnException
  {
    // The state is set before data is accepted, so the first line already goes to it. The loop
    // ends when notifyDataIn sees the lone "." and sets 0.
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
    // Reset for each connection, so every new connection sends STARTTLS once.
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
        // The password is sent only when the server asks for it with 381.
        if (super.line.startsWith("381")) {
          sendRequest("AUTHINFO PASS " + password);
        }
      }
    }
    catch (ConnException e)
    {
      // A refused greeting or login closes the connection, so the next connect starts afresh.
      try
      {
        connectOrDisconnect(false);
      }
      catch (ConnException ignored) {}
      throw e;
    }
    // The group is selected after login, so GROUP runs authenticated.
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
      // These are replaced under the lock because the getters read them under the same lock. The
      // charset comes from settings, which reset() cleared when the action began.
      currentHeader = "";
      headerText = new StringBuffer();
      articleBuffer = new ByteArrayBuilder().setCharset(settings.getPrimaryCharset());
    }
    // Without currentArticle, the command applies to the server's current article.
    sendRequest(currentArticle.length() > 0 ? command + " " + currentArticle : command);
    // "220 n <message-id>"
    String[] words = super.line.split(" ");
    // The message-id is the third word. A shorter reply leaves articleId empty.
    articleId = words.length > 2 ? words[2] : "";
    bytesRead = 0;
    linesRead = 0;
    atLineStart = true;
    // BODY has no headers, so its transfer starts now. In state 1 it starts at the blank line
    // after the headers.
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
    // The blank line ends the headers.
    sendString(headers.append(otherHeaders).append("\r\n").toString());
    // While a fetched body is held, posting without setArticleText sends that body.
    byte[] body = settings.toBytes(getArticleText());
    if (body.length > 0)
    {
      filePosition = 0;
      notifyStartTransfer();
      // Dot-stuffed so that a line starting with "." cannot end the article early.
      sendBytesMode(ByteCodec.dotStuff(new ByteArrayBuilder().append(body)).toByteArray(), 2);
      notifyEndTransfer();
    }
    // The file, if any, follows the text body as part of the same article.
    if (super.outputFileName.length() > 0)
    {
      filePosition = 0;
      notifyStartTransfer();
      streamFile(false, 2);
      notifyEndTransfer();
    }
    // Makes sure the closing "." starts its own line.
    sendString("\r\n");
    sendRequest(".");
  }

  private static void appendHeader(StringBuffer headers, String name, String value)
  {
    // Empty values are omitted, so clearing a field drops its header.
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

  private void runAction(int action) throws ConnException
  {
    // Interrupt skips the busy check so it can stop a running action.
    if (action == 0)
    {
      // Interrupt runs without the lock, so it can reach an action that holds the busy slot.
      cancel();
      return;
    }
    synchronized (owner)
    {
      if (currentAction != 0) {
        throw new ConnException(184, "Busy performing current action.");
      }
      // The previous action's state is cleared before this one claims the slot.
      reset();
      // A reply cut short by an error or interrupt leaves no state behind.
      responseState = 0;
      currentAction = action;
    }
    try
    {
      try
      {
        // Everything but disconnect and resetHeaders connects first.
        if (action != 2 && action != 12) {
          login();
        }
        switch (action)
        {
        case 2:
          // Disconnecting while not connected does nothing. The finally block closes even when
          // QUIT fails.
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
          // Only setCurrentGroup runs action 5.
          selectGroup();
          break;
        case 6:
          // With no range, the server uses the current article.
          sendRequest(overviewRange.length() > 0 ? "XOVER " + overviewRange : "XOVER");
          readMultiline(4);
          break;
        case 7:
          // Parts are joined with single spaces, so an empty part leaves a double space.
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
          // user, password and currentGroup are kept. Clearing outputFileName stops a later post
          // from sending a file.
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
            // The first three characters are wrapped in spaces, so "215 list follows" looks up "
            // 215 ". The spaces stop a shorter reply from matching part of a code.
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
      catch (ConnException e)
      {
        // The error is stored instead of thrown, so every path reaches the shared finally block
        // that throws it.
        setError(e);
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
            // For error 201, openConnection runs before the error is thrown, and its own failure
            // is ignored.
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
          // Cleared even while lastError is being thrown, so the next action is not refused as
          // busy.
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
  public void setSSLStartMode(int value) throws ConnException
  {
    super.setSSLStartMode(value);
    setRemotePort(value == 2 || value == 3 ? 119 : 563);
  }

  public String getNewsServer()
  {
    return super.remoteHost;
  }

  public void setNewsServer(String value) throws ConnException
  {
    setRemoteHost(value);
  }

  public int getNewsPort()
  {
    return super.remotePort;
  }

  public void setNewsPort(int value) throws ConnException
  {
    setRemotePort(value);
  }

  /**
   * Sends GROUP at once when connected; otherwise the group is selected on connect.
   */
  public void setCurrentGroup(String value) throws ConnException
  {
    currentGroup = ByteCodec.nullToEmpty(value);
    // While disconnected, the group is only stored. An empty group sends nothing.
    if (isConnected() && currentGroup.length() > 0) {
      runAction(5);
    }
  }

  public void setCurrentArticle(String value) throws ConnException
  {
    currentArticle = ByteCodec.nullToEmpty(value);
  }

  public void setUser(String value) { user = ByteCodec.nullToEmpty(value); }

  public void setPassword(String value) { password = ByteCodec.nullToEmpty(value); }

  public void setArticleFrom(String value) { articleFrom = ByteCodec.nullToEmpty(value); }

  public void setArticleReferences(String value) { articleReferences = ByteCodec.nullToEmpty(value); }

  public void setArticleReplyTo(String value) { articleReplyTo = ByteCodec.nullToEmpty(value); }

  public void setArticleSubject(String value) { articleSubject = ByteCodec.nullToEmpty(value); }

  public void setCheckDate(String value) { checkDate = ByteCodec.nullToEmpty(value); }

  public void setNewsgroups(String value) { newsgroups = ByteCodec.nullToEmpty(value); }

  public void setOrganization(String value) { organization = ByteCodec.nullToEmpty(value); }

  public void setOtherHeaders(String value) { otherHeaders = LdapSession.terminateHeader(value); }

  public void setOverviewRange(String value) { overviewRange = ByteCodec.nullToEmpty(value); }

  public void setSearchHeader(String value) throws ConnException { searchHeader = ByteCodec.nullToEmpty(value); }

  public void setSearchPattern(String value) throws ConnException { searchPattern = ByteCodec.nullToEmpty(value); }

  public void setSearchRange(String value) throws ConnException { searchRange = ByteCodec.nullToEmpty(value); }

  public void setArticleText(String value) throws ConnException
  {
    synchronized (owner)
    {
      articleText = ByteCodec.nullToEmpty(value);
      // Dropping the fetched body makes getArticleText return this text.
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
      catch (ConnException ignored) {}
      // Falls back to default decoding when the Content-Type charset fails.
      return articleBuffer.toString();
    }
  }

  public void notifyConnectionStatus(String connectionEvent, int statusCode, String description, String type)
  {
    if (listener != null) {
      listener.fireConnectionStatus(connectionEvent, statusCode, description);
    }
  }

  public void notifyConnected(int statusCode, String description)
  {
    // A nonzero status is reported as error 182 instead of being passed on.
    if (statusCode == 0) {
      notifyPITrail(2, "Connected.");
    } else {
      notifyError(new ConnException(182, "Error communicating with server."));
    }
  }

  public void notifyDisconnected(int statusCode, String description)
  {
    if (statusCode == 0) {
      notifyPITrail(2, "Disconnected.");
    } else {
      notifyError(new ConnException(182, "Error communicating with server."));
    }
  }

  private static boolean isEnd(byte[] data, boolean eol)
  {
    // A lone "." counts only as a complete line. A partial chunk "." is data.
    return eol && data.length == 1 && data[0] == '.';
  }

  public void notifyDataIn(byte[] data, boolean endOfLine)
  {
    // Outside a multi-line reply, lines go to the base class, e.g. the single-line replies
    // sendRequest reads.
    if (responseState == 0)
    {
      super.notifyDataIn(data, endOfLine);
      return;
    }
    if (responseState == 1)
    {
      // In the header state, partial chunks are dropped.
      if (!endOfLine) {
        return;
      }
      // A blank line ends the headers. A lone "." (HEAD) is replayed in state 2 to end the reply.
      if (data.length == 0 || isEnd(data, true))
      {
        // The date is taken once, from the whole header block.
        articleDate = LdapSession.getHeaderValue(getArticleHeaders(), "date");
        responseState = 2;
        notifyStartTransfer();
        // fetch set atLineStart, so the replayed "." ends the reply in state 2.
        if (data.length > 0) {
          notifyDataIn(data, endOfLine);
        }
        return;
      }
      String str1 = ByteCodec.toLatin1String(data);
      String str2 = MimeHeaderParser.extractName(str1);
      String str3 = MimeHeaderParser.extractValue(str1);
      notifyHeader(str2, str3);
      // Continuation lines have an empty name and stay with the previous header.
      if (str2.length() > 0) {
        currentHeader = str2;
        // "Subject: hi" is kept as "Subject: hi\r\n". A continuation adds " value\r\n" under the
        // same name.
        headerText.append(str2).append(":");
      }
      headerText.append(" ").append(str3).append("\r\n");
      // currentHeader means a folded Content-Type continuation also updates the charset.
      if (currentHeader.equalsIgnoreCase("Content-Type"))
      {
        settings.setCharsetFromContentType(str3);
        articleBuffer.setCharset(settings.getPrimaryCharset());
      }
      return;
    }
    // A lone "." ends the reply; any other leading dot at a line start is dot-stuffing.
    if (atLineStart && isEnd(data, endOfLine))
    {
      // Only the body states sent a StartTransfer that needs closing.
      if (responseState == 2 || responseState == 6) {
        notifyEndTransfer();
      }
      responseState = 0;
      // Wakes readMultiline. notifyAll requires the caller to hold the owner lock.
      owner.notifyAll();
      return;
    }
    if (atLineStart && data.length > 0 && data[0] == '.') {
      // Removes one stuffed dot, so "..x" becomes ".x".
      data = ByteCodec.subBytes(data, 1, data.length - 1);
    }
    // After a partial chunk this stays false, so a dot in the next chunk is data.
    atLineStart = endOfLine;
    String str = ByteCodec.toLatin1String(data);
    try
    {
      switch (responseState)
      {
      case 2:
        // Lines past MaxLines are read but neither kept nor reported.
        if (maxLines > 0 && linesRead >= maxLines) {
          break;
        }
        if (endOfLine) {
          linesRead++;
        }
        byte[] eol = endOfLine ? ComponentState.CRLF_BYTES : ComponentState.EMPTY_BYTES;
        // The CRLF is added back and counted, so a 10-byte line adds 12.
        bytesRead += data.length + eol.length;
        articleBuffer.appendAll(data).appendAll(eol);
        notifyTransfer(bytesRead, data, endOfLine);
        break;
      case 3:
        // "group high low status"
        String[] group = str.split(" ");
        if (listener != null && lastError == null) {
          // Low (group[2]) is passed before high (group[1]). Posting counts as allowed for "y" or
          // "m".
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
          // The line is "number text". The text after the first space goes to the listener.
          listener.fireGroupSearch(Integer.parseInt(str.substring(0, j)), str.substring(j + 1));
        }
        break;
      case 6:
        // Unlike state 2, line ends are not counted here.
        bytesRead += data.length;
        notifyTransfer(bytesRead, data, endOfLine);
        break;
      }
    }
    catch (RuntimeException e)
    {
      // A malformed line fails the action once the reply has been read.
      setError(new ConnException(181, "NNTP protocol error. " + str + "."));
    }
  }

  public void onOffsetData(long offset, byte[] data)
  {
    if (lastError == null && listener != null) {
      // Offset data is always reported with endOfLine false.
      listener.fireTransfer(offset, data, false);
    }
  }

  public void notifyPITrail(int direction, String trail)
  {
    synchronized (owner)
    {
      // Events are suppressed once lastError is set.
      if ((lastError == null) && (listener != null)) {
        listener.firePITrail(direction, trail);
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

  public void notifyTransfer(long bytesTransferred, byte[] data, boolean endOfLine)
  {
    if ((lastError == null) && (listener != null)) {
      listener.fireTransfer(bytesTransferred, data, endOfLine);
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
      listener.fireError(e.errorCode, e.getMessage());
    }
  }
}
