/*
 * Sends mail over SMTP, or writes the same command stream to a queue file and later replays it to
 * a server. Public actions pass a mode number to dispatch, which lets only one operation run at a
 * time through the shared state field, connects and logs in when needed, and disconnects
 * afterwards if no connection existed before. sendCommand writes one command line and reads reply
 * lines until a final code, while sendEnvelope drives the MAIL/RCPT/DATA sequence using headers
 * built by getMessageHeaders. When outputStream is set (only inside queue), commands go to that
 * file and no replies are read, and processQueue later replays such files through sendQueued.
 * processRawInput separately answers a greeting with HELO and a 250 with STARTTLS.
 */
package ValleMex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class Mailer extends LdapSession {
  public static final byte[] GREETING_CODE = ByteCodec.getAsciiBytes("220");
  public static final byte[] OK_CODE = ByteCodec.getAsciiBytes("250");
  public static final byte[] STARTTLS_CMD = ByteCodec.getAsciiBytes("STARTTLS\r\n");
  /**
   * Mode number of the operation now running, 0 when idle; dispatch rejects a new call with error
   * 166 while it is nonzero, and sendCommand checks for 5 to report EXPN results.
   */
  private int state = 0;
  /**
   * Passed as the wrap limit to every encoded header and to the EXPN and VRFY lines;
   * setMaxHeaderLength turns negative values into 0.
   */
  public int maxHeaderLength = 72;
  /**
   * When true, connectAndLogin tries EHLO first and falls back to HELO only if the server rejects
   * it.
   */
  public boolean allowExtensions = true;
  public String from;
  public String sendTo;
  public String cc;
  public String bcc;
  public String replyTo;
  private String subject;
  private String otherHeaders;
  private String body;
  /**
   * Client name for EHLO/HELO; when empty, connectAndLogin uses the local host name instead.
   */
  public String hello = "";
  /**
   * Command sent by dispatch mode 10 after login, set through setCommand.
   */
  private String pendingCommand = "";
  /**
   * Address used by the EXPN and VRFY commands built in expn and vrfy.
   */
  private String checkAddress = "";
  public String user = "";
  public String password = "";
  /**
   * When non-empty, replaces from only as the envelope sender in MAIL FROM; the From header still
   * uses from.
   */
  private String returnPath = "";
  /**
   * Non-null only between openOutputFile and closeOutputFile inside queue; while set, sendCommand
   * writes to this file and reads no replies, and dispatch skips connecting for send modes.
   */
  private FileOutputStream outputStream;
  /**
   * After a queued file is sent, true renames it to .sent and false deletes it.
   */
  private boolean keepQueue = false;
  /**
   * Cached encoding of body; null means it must be converted again from body by settings.toBytes.
   */
  private byte[] bodyBytes;
  /**
   * Set when processRawInput answers a 250 with STARTTLS, so the next 220 returns true;
   * connectAndLogin clears it before each new login.
   */
  private boolean startTlsAccepted;
  public String readReceiptTo = "";
  public String deliveryNotificationTo = "";
  public int priority = 0; // 0 none, 1 normal, 2 urgent, 3 non-urgent
  public int importance = 0; // 0 none, 1 high, 2 normal, 3 low
  public int sensitivity = 0; // 0 none, 1 personal, 2 private, 3 company-confidential
  /**
   * Set only when the owner implements FtpEventListener; every notify and fire method below does
   * nothing while it is null.
   */
  private FtpEventListener listener = null;
  /**
   * Holds the date value; resetFields and sendEnvelope put "*" back, and getMessageDate strips a
   * leading "*" from what it returns.
   */
  private StringUtil dateHelper = new StringUtil();
  /**
   * Builds the Message-Id from from; setMessageId changes its domain, and sendEnvelope sets that
   * back to "*" after each message.
   */
  private MessageAddressBuilder idHelper = new MessageAddressBuilder();

  public Mailer(Object owner, Object target) {
    super(owner, target);
    if(owner instanceof FtpEventListener)
      listener = (FtpEventListener)owner;
    // SMTP lines end in CRLF. A failure while setting port 25 is ignored.
    setTerminator(ComponentState.CRLF_BYTES);
    try {
      setRemotePort(25);
    }
    catch(ConnException ignore) {}

    // Puts every header and body field into an empty, non-null state, since getMessageHeaders and
    // sendEnvelope call length() on them without null checks.
    resetFields();
    super.defaultPort = 25;
    }

  /**
   * Handles five option names: a valueless parameter returns the current value as text, otherwise
   * the value is stored and "" is returned. For example, MaxHeaderLength with -5 stores 0 through
   * setMaxHeaderLength. Any other name goes to the superclass.
   */
  public String applyOption(ParameterAccessor pa) throws ConnException {
    if(pa.nameEquals("KeepQueue")) {
      if(!pa.valueless) {
        keepQueue = pa.getBooleanValue();
        return "";
        }
      else
        return ""+keepQueue;
      }
    if(pa.nameEquals("OtherHeaders")) {
      if(!pa.valueless) {
        setOtherHeaders(pa.value);
        return "";
        }
      return getOtherHeaders();
      }
    if(pa.nameEquals("MaxHeaderLength")) {
      if(!pa.valueless) {
        setMaxHeaderLength(pa.getIntValue());
        return "";
        }
      return ""+maxHeaderLength;
      }
    if(pa.nameEquals("Hello")) {
      if(!pa.valueless) {
        setHello(pa.value);
        return "";
        }
      return ""+hello;
      }
    if(pa.nameEquals("ReturnPath")) {
      if(!pa.valueless) {
        returnPath = pa.value;
        return "";
        }
      return returnPath;
      }
    return super.applyOption(pa);
    }

  /**
   * Builds the answer to one incoming line in reply[0] and returns true only when a 220 arrives
   * after STARTTLS was requested; other lines return false, with or without a reply.
   */
  public boolean processRawInput(byte[] data, boolean firstLine, byte[][] reply) {
    // A line starting with a space, or whose first '-' is at index 3, as in "250-SIZE", is part of
    // a longer reply.
    if(ByteArrayBuilder.indexOf(data, LdapSession.SPACE_BYTES) == 0 || ByteArrayBuilder.indexOf(data, LdapSession.DASH_BYTES) == 3)
      // Continuation lines of a multi-line reply get no answer here.
      return false;

    if(ByteArrayBuilder.indexOf(data, GREETING_CODE) == 0) {
      if(startTlsAccepted)
        // STARTTLS was already sent, so this reply means TLS can start.
        return true;

      try {
        // If the local host name cannot be found, the error is recorded and reply[0] is left
        // unset.
        String hostName = InetAddress.getLocalHost().getHostName();
        reply[0] = ByteCodec.getAsciiBytes("HELO "+hostName+"\r\n");
        }
      catch(IOException ioe) {
        setError(new ConnException(ioe));
        }
      return false;
      }
    // The 250 check comes after the 220 check, so a greeting is never mistaken for HELO
    // acceptance.
    if(ByteArrayBuilder.indexOf(data, OK_CODE) == 0) {
      // The HELO was accepted, so ask the SMTP server for STARTTLS.
      startTlsAccepted = true;
      reply[0] = STARTTLS_CMD;
      return false;
      }

    // Any other first line, for example one starting with 554, records error 161 with the line's
    // text.
    setError(new MailStateException(161, "SMTP protocol error. "+ByteCodec.toLatin1String(data)+"."));
    return false;
    }

    /**
     * connect, disconnect, expand and interrupt map to modes 1, 2, 5 and 0 in dispatch.
     */
    public void connect() throws ConnException {
      dispatch(1);
    }

  public void disconnect() throws ConnException {
    dispatch(2);
    }

    public void expand(String address) throws ConnException {
      checkAddress = ByteCodec.nullToEmpty(address);
      dispatch(5);
      }

    /**
     * Mode 0 returns from dispatch before the state check, so it can cancel an operation that is
     * still running.
     */
    public void interrupt() throws ConnException {
      dispatch(0);
      }

  /**
   * Connects once for all files found by QueuedFileFilter, sends each in list order, and forces a
   * disconnect in finally, even when a file fails. A missing directory or an empty list returns
   * without connecting.
   */
  public void processQueue(String path) throws ConnException {
    synchronized(((ComponentState)this).owner) {
      File file = new File(path);
      String fullPath = file.getAbsolutePath();
      if(file.exists()) {
        String[] fileList = file.list(new QueuedFileFilter());
        if(fileList.length == 0)
          return;
        try {
          connectAndLogin();
          for(int i = 0; i < fileList.length; ++i)
            sendQueued(fullPath, fileList[i]);
          }
        catch(ConnException pe) {throw pe;}
        finally {forceDisconnect();}
        }
      }
    }

  /**
   * The claim, replay and final rename steps all run under the owner's lock, one file at a time.
   */
  private void sendQueued(String path, String fileName) throws ConnException {
    synchronized (((ComponentState)this).owner){
      resetStatus();

      File toSend = null;
      String filePrefix = null;
      RandomAccessFile reader = null;
      String command = null;
      boolean success = false;
      // Adds a separator if needed, so "q" and "q/" both give "q/<name>".
      if (!path.endsWith(File.separator)) path += File.separator;
      String queueFileName = path + fileName;

      // The prefix is everything before the last dot, for example "/q/m1.queued" gives "/q/m1",
      // then "/q/m1.sending".
      filePrefix = queueFileName.substring(0, queueFileName.lastIndexOf("."));

      try {
        toSend = new File(queueFileName);
        // Renaming to .sending marks the file as in progress; if the rename fails, error 306 is
        // thrown before anything is sent.
        if (!toSend.renameTo(new File(filePrefix + ".sending")))
          throw new MailErrorException(306,
                                       "Could not create file \"" + filePrefix +
                                       ".sending\".");
        toSend = new File(filePrefix + ".sending");
        reader = new RandomAccessFile(toSend.getAbsolutePath(),"r");

        // The queue file holds no RSET, because sendEnvelope skips it while writing to a file, so
        // it is sent here first.
        sendCommand("RSET");

        // Command lines are replayed one by one, each waiting for the server's reply, until DATA;
        // the bytes after that are the headers and body.
        while ((command = reader.readLine()).length() > 0) {
          sendCommand(command);
          if(command.equals("DATA"))
            break;
        }

        byte[] buf = new byte[getOutBufferSize()];
        int read = 0;
        notifyStartTransfer();
        // Sends the rest of the file, including the final dot line, as raw data in chunks of the
        // output buffer size until read returns -1.
        while((read = reader.read(buf,0,buf.length)) > 0)
          sendChunk(buf, 0, read, 2, null);
        notifyEndTransfer();

        // A null command sends no text and only reads a reply, the same call connectAndLogin uses
        // to read the greeting.
        sendCommand(null);

        success = true;
      }

      catch (IOException e) {
        throw new MailErrorException(305,
                                     "Could not read file.");
      }

      finally {
        try {
          if (reader != null) {
            reader.close();
          }
        }
        catch (IOException e) {
        }

        // The outcome sets the final name: a sent file becomes .sent or is deleted, and a failed
        // one becomes .failed, which QueuedFileFilter's next listing then meets under that name.
        if (success) {
          if (keepQueue) {
            if (!toSend.renameTo(new File(filePrefix + ".sent"))) {
              throw new MailErrorException(306,
                  "Could not create file \"" + filePrefix +
                                           ".sent\".");
            }
          }
          else {
            if (!toSend.delete()) {
              throw new MailErrorException(304,
                  "Could not delete file \"" + filePrefix +
                                           ".sending\".");
            }
          }
        }
        else {
          if (!toSend.renameTo(new File(filePrefix + ".failed"))) {
            throw new MailErrorException(306,
                "Could not create file \"" + filePrefix +
                                         ".failed\".");
          }
        }
      }
    }
  }

  /**
   * Runs send() with outputStream set, so no connection is made and the MAIL/RCPT/DATA lines,
   * headers and body go into a temporary file, which is then renamed to .queued. The stream is
   * closed in finally even if send fails.
   */
  public String queue(String fileName) throws ConnException {
    synchronized(((ComponentState)this).owner){
      Object fileToQueue = null;
      File file = MailSession.platform.createTempFile(fileName);
      String filePrefix = null;
      int i = 0;

      String fullPath = file.getAbsolutePath();
      try {
        openOutputFile(fullPath);
        send();
      }
      finally {
        closeOutputFile();
      }
      boolean renamed;
      filePrefix = fullPath.substring(0, fullPath.lastIndexOf("."));
      // If the rename fails, numbered prefixes are tried: "/t/x.tmp" tries "/t/x.queued", then
      // "/t/x_0.queued", "/t/x_1.queued", up to "/t/x_9999.queued", then gives up.
      while (!(renamed = file.renameTo(new File(filePrefix + ".queued"))) && i < 10000) {
        filePrefix = fullPath.substring(0, fullPath.lastIndexOf(".")) + "_" +
            (i++);
      }

      // A File keeps its old path after renameTo, so name the queued file.
      return renamed ? new File(filePrefix + ".queued").getAbsolutePath() : file.getAbsolutePath();
      }
      }

    /**
     * resetHeaders, send, the three terminal variants and verify map to modes 4, 3, 7, 9, 8 and 6.
     */
    public void resetHeaders() throws ConnException {
      dispatch(4);
      }

    public void send() throws ConnException {
      dispatch(3);
      }

    public void sendToTerminalAndEmail() throws ConnException {
      dispatch(7);
      }

    public void sendToTerminalOnly() throws ConnException {
      dispatch(9);
      }

    public void sendToTerminalOrEmail() throws ConnException {
      dispatch(8);
      }

    public void verify(String address) throws ConnException {
      checkAddress = ByteCodec.nullToEmpty(address);
      dispatch(6);
      }

  public void sendCommand(String command) throws ConnException {
    sendCommand(command, (FileOutputStream)null);
    }

  /**
   * With a file stream, only the command plus CRLF is written and no reply is read, so server
   * errors never appear while queuing. Otherwise reply lines are read in a loop: 1xx lines are
   * skipped, 2xx ends unless the fourth character is '-', 3xx (such as 354 after DATA) ends at
   * once, and anything else, or an empty line, throws error 161.
   */
  public void sendCommand(String command, FileOutputStream outputStream)
      throws ConnException {
    if (command != null){
      onPITrail(0, command);
    }

    if (outputStream != null){
      try{
        outputStream.write(ByteCodec.getDefaultBytes(command + "\r\n"));
        return;
      }
      catch (IOException ex){
        throw new MailErrorException(304,
                                     ex.getMessage());
      }
    }
    sendLine(command, "\r\n");

    boolean error = false;
    while (true){
      // Every reply line, intermediate ones included, is reported with trail mode 1; outgoing
      // commands use mode 0.
      onPITrail(1, super.line);
      int length = super.line.length();
      if (length > 0){
        switch (super.line.charAt(0)){
          case '1':
            break;
          case '2':
            // A bare "250" of three characters ends the loop at once, without the '-' check.
            if (length > 3){
              // While in EXPN mode, each 2xx line is reported without its code: "250-Ann <a@b>"
              // gives "Ann <a@b>".
              if (state == 5 && command != null && command.startsWith("EXPN ")){
                onExpand(super.line.substring(4));
              }

              // A '-' after the code marks a continued multi-line reply.
              if (super.line.charAt(3) == '-'){
                break;
              }
            }
            return;
          case '3':
            return;
          default:
            error = true;
            break;
        }
      }
      else{
        error = true;
      }

      if (error){
        throw new ConnException(161,
                                    "SMTP protocol error. " + super.line +
                                    ".");
      }

      // The loop then looks at the next line that awaitLine has read into line.
      awaitLine();
    }
  }

  private String extractAddress(String address) {
    int end = address.indexOf('>');
    int start = address.indexOf('<');

    start++;
    if(end == -1) end = address.length();
    if(end-start > 256)
      end = start+256;

    return address.substring(start, end);
    }

  /**
   * Builds the header block in a fixed order, each line ending in CRLF. Address and subject
   * headers go through encodeHeaderWith, Date, Message-Id and Content-Type through encodeHeader,
   * and the notification, priority, importance and sensitivity headers are added as plain text;
   * otherHeaders comes last.
   */
  public String getMessageHeaders(){
    StringBuffer buf = new StringBuffer();
    if (sendTo.length() > 0){
      buf.append(settings.encodeHeaderWith("To: " + sendTo,
                                              maxHeaderLength) + "\r\n");
    }

    if (from.length() > 0){
      buf.append(settings.encodeHeaderWith("From: " + from,
                                              maxHeaderLength) + "\r\n");
    }

    // Content-Type is added only when a charset is set and otherHeaders has no content-type at the
    // start of a line. At index 0 or right after CRLF it is left out; mid-line, as in "X-N:
    // content-type:", lastIndexOf gives -1, so -1+2 != 8 and it is added.
    if (settings.getCharsetSpec().length() > 0){
      int ctPos = otherHeaders.toLowerCase().indexOf("content-type:");
      if (ctPos == -1 ||
          (ctPos > 0 &&
           otherHeaders.lastIndexOf("\r\n", ctPos) + 2 != ctPos)){
        buf.append(settings.encodeHeader(
            "Content-Type: text/plain; charset=" +
            settings.getCharsetSpec(), maxHeaderLength) + "\r\n");
      }
    }

    if (subject.length() > 0){
      buf.append(settings.encodeHeaderWith("Subject: " + subject,
                                              maxHeaderLength) + "\r\n");
    }

    if (replyTo.length() > 0){
      buf.append(settings.encodeHeaderWith("Reply-To: " + replyTo,
                                              maxHeaderLength) + "\r\n");
    }

    // Date and Message-Id are written for every message, even when they were not set.
    buf.append(settings.encodeHeader("Date: " + getMessageDate(),
                                        maxHeaderLength) + "\r\n");

    buf.append(settings.encodeHeader("Message-Id: <" + getMessageId() + ">",
        maxHeaderLength) + "\r\n");

    if (cc.length() > 0){
      buf.append(settings.encodeHeaderWith("Cc: " + cc,
                                              maxHeaderLength) + "\r\n");
    }

    if (readReceiptTo.length() > 0) {
      buf.append("Disposition-Notification-To: " + readReceiptTo + "\r\n");
    }
    if (deliveryNotificationTo.length() > 0) {
      buf.append("Return-Receipt-To: " + deliveryNotificationTo + "\r\n");
    }

    // Values outside 1 to 3 add no header, so 0 means none.
    switch (priority) {
      case 1: buf.append("Priority: Normal\r\n"); break;
      case 2: buf.append("Priority: Urgent\r\n"); break;
      case 3:
        buf.append("Priority: Non-Urgent\r\n");
        break;
    }
    switch (importance) {
      case 1: buf.append("Importance: High\r\n"); break;
      case 2: buf.append("Importance: Normal\r\n"); break;
      case 3: buf.append("Importance: Low\r\n"); break;
    }
    switch (sensitivity) {
      case 1: buf.append("Sensitivity: Personal\r\n"); break;
      case 2: buf.append("Sensitivity: Private\r\n"); break;
      case 3:
        buf.append("Sensitivity: Company-Confidential\r\n");
        break;
    }

    if (otherHeaders.length() > 0){
      buf.append(otherHeaders);
    }
    return buf.toString();
  }


  /**
   * Needs both from (error 164) and sendTo (error 165). Each To and Cc address must be accepted,
   * while a rejected Bcc address is ignored and sending goes on. When writing to a file, RSET is
   * left out and the lines go to that file.
   */
  private void sendEnvelope(String envCommand) throws ConnException {
    if(from.length() == 0)
      throw new MailStateException(164);
    if(sendTo.length() == 0)
      throw new MailStateException(165);

    if(outputStream == null)
      sendCommand("RSET");

    // The return path, when set, is the envelope sender in place of from.
    sendCommand(envCommand + " FROM: <"+extractAddress(returnPath.length() > 0 ? returnPath : from)+">", outputStream);

    QuotedTokenizer addressList = new QuotedTokenizer(sendTo);
    while(addressList.hasMoreElements())
      sendCommand("RCPT TO: <" + addressList.nextElement() + ">", outputStream);

    addressList = new QuotedTokenizer(cc);
    while(addressList.hasMoreElements())
      sendCommand("RCPT TO: <" + addressList.nextElement()+">", outputStream);

    addressList = new QuotedTokenizer(bcc);
    while(addressList.hasMoreElements())
      try {
        sendCommand("RCPT TO: <" + addressList.nextElement()+">", outputStream);
        }
      catch(ConnException pe) {}

    sendCommand("DATA", outputStream);
    // The extra CRLF ends the header block with an empty line before the body.
    sendStringTo(getMessageHeaders() + "\r\n", outputStream);
    // Prefixes set through setMessageDate and setMessageId last for one message. Both go back
    // to "*" here.
    dateHelper.value = "*";
    idHelper.domain = "*";

    // Unlike getBodyBytes, a conversion failure here throws out of sendEnvelope, so the message
    // stops after DATA.
    if(this.bodyBytes == null)
      this.bodyBytes = settings.toBytes(body);
    byte[] bodyBytes = getBodyBytes();
    if(bodyBytes.length > 0) {
      // filePosition is reset before each part, for the body here and the attached file below.
      filePosition = 0;
      notifyStartTransfer();
      sendBytesToStream(ByteCodec.dotStuff(new ByteArrayBuilder().append(bodyBytes)).toByteArray()
        , 2, outputStream);
      notifyEndTransfer();
      }
    // When outputFileName is set, that file's contents are sent after the body text, inside the
    // same DATA section.
    if(super.outputFileName.length()>0) {
      filePosition = 0;
      notifyStartTransfer();
      streamFileTo(false, 2, outputStream);
      notifyEndTransfer();
      }
    sendStringTo("\r\n", outputStream);
    // When connected, the reply to this dot is read as the server's final answer for the message.
    sendCommand(".", outputStream);
    }

    /**
     * Maps each send mode to its envelope verb; other modes send nothing.
     */
    private void dispatchMode(int mode) throws ConnException {
      switch(mode) {
        case 3: sendEnvelope("MAIL"); break;
        case 7: sendEnvelope("SAML"); break;
        case 9: sendEnvelope("SEND"); break;
        case 8: sendEnvelope("SOML"); break;
        }
      }

    /**
     * Runs while state is 5, so sendCommand passes each 2xx reply line to onExpand.
     */
    private void expn() throws ConnException {
      sendCommand(settings.encodeHeaderWith("EXPN " + checkAddress, maxHeaderLength));
      }

    private void vrfy() throws ConnException {
      sendCommand(settings.encodeHeaderWith("VRFY " + checkAddress, maxHeaderLength));
      }

    /**
     * Clears only message fields; user, password, hello, maxHeaderLength and the Message-Id domain
     * keep their values.
     */
    private void resetFields(){
      returnPath = "";
      readReceiptTo = "";
      deliveryNotificationTo = "";
      super.outputFileName = "";
      body = "";
      bodyBytes = null;
      otherHeaders = "";
      subject = "";
      replyTo = "";
      bcc = "";
      cc = "";
      sendTo = "";
      from = "";
      dateHelper.value = "*";
      priority = 0;
      importance = 0;
      sensitivity = 0;
      }

    /**
     * Does nothing if already connected. Otherwise it reads the greeting, sends EHLO or HELO, then
     * logs in according to retryCount: 0 uses AUTH LOGIN, 1 uses AUTH CRAM-MD5, and other values
     * skip login. Any failure forces a disconnect and is thrown again.
     */
    private void connectAndLogin() throws ConnException {
      if(isConnected())
        return;

      String clientName = hello;
      if(hello.length() == 0)
        try {
          clientName = InetAddress.getLocalHost().getHostName();
          }
        catch(UnknownHostException uhe) {
          throw new ConnException(uhe);
        }

      onPITrail(2, "Connecting to mail server.");
      startTlsAccepted = false;
      finishTransfer();
      try {
        boolean doHelo = true;
        // Unless SSL starts explicitly, the server greeting is read first.
        if(sslStartMode != SSL_MODE_EXPLICIT) sendCommand(null);
        // A rejected EHLO leaves doHelo true, so HELO is sent next.
        if(allowExtensions) {
          try {
            sendCommand("EHLO "+clientName);
            doHelo = false;
            }
          catch(ConnException pe) {}
          }
        if(doHelo) sendCommand("HELO "+clientName);

        LineRequest temp = new LineRequest(null, ((ComponentState)this).owner);
        temp.format = 1;
        switch(retryCount) {
          case 0:
            // AUTH LOGIN runs only when both user and password are non-empty. Each value is
            // sent encoded.
            if(user.length() > 0 && password.length() > 0) {
              sendCommand("AUTH LOGIN");
              temp.setDecodedData(ByteCodec.getDefaultBytes(user));
              temp.performAction(4);
              sendCommand(ByteCodec.toLatin1String(temp.encodedData));
              temp.setDecodedData(ByteCodec.getDefaultBytes(password));
              temp.performAction(4);
              sendCommand(ByteCodec.toLatin1String(temp.encodedData));
              }
            break;
          case 1:
            sendCommand("AUTH CRAM-MD5");
            // The challenge is the last reply line after its first space, so "334 abc" gives
            // "abc", and it is signed with user and password.
            String challenge = line.substring(line.indexOf(" ")+1);
            sendCommand(new String(signRequest(ByteCodec.getDefaultBytes(challenge),
              user, password)));
            break;
          }
        }
      catch(ConnException pe) {
        forceDisconnect();
        throw pe;
        }
      }

    /**
     * Errors from QUIT and from closing are both ignored, so calls from finally blocks never
     * replace an earlier exception.
     */
    private void forceDisconnect() {
      if(isConnected()) {
        try {
          onPITrail(2,"Forcing disconnection from SMTP server.");
          sendCommand("QUIT");
          }
        catch(Exception e) {}
        try {
          connectOrDisconnect(false);
          }
        catch(Exception e) {}
        }
      }

  public void resetStatus() {
    super.reset();
    settings.reset();
  }

    public boolean isIdle() {
      return state == 0;
      }

    public void execute(int mode) throws ConnException {dispatch(mode);}

    /**
     * Mode 0 only cancels. Other modes claim state under the owner's lock, run their step and
     * store any error with setError. The finally block disconnects if no connection existed at the
     * start, throws the stored error, and clears state and pops the thread.
     */
    private void dispatch(int mode) throws ConnException {
      if(mode == 0) {
        cancel();
        return;
        }

      synchronized(((ComponentState)this).owner) {
        if(state != 0)
          throw new MailStateException(166);
        resetStatus();
        state = mode;
        }

      // Remembers whether a connection should stay open: send() called while disconnected
      // connects, sends and then disconnects, while connect() keeps it. Queue mode makes no
      // connection, so forceDisconnect does nothing there.
      boolean isConnected = isConnected() || mode == 1;

      try {
        switch(mode) {
          case 1: connectAndLogin(); break;
          case 2: forceDisconnect(); break;
          case 5: connectAndLogin(); expn(); break;
          case 4: resetFields(); break;
          case 6: connectAndLogin(); vrfy(); break;
          case 10:
            connectAndLogin();
            if(pendingCommand.length() > 0)
              sendCommand(pendingCommand);
            break;
          case 3:
          case 7:
          case 8:
          case 9:
            if(outputStream == null) connectAndLogin();
            dispatchMode(mode);
            break;
          default:
            break;
          }
        }
      catch(ConnException pe) {
        setError(pe);
        }
      finally {
        if(!isConnected)
          forceDisconnect();

        synchronized(((ComponentState)this).owner) {
          try {
            if(lastError != null) {
              // Before the stored error is thrown, code 201 triggers one openConnection attempt,
              // whose own failure is ignored.
              if(((ConnException)lastError).errorCode == 201)
                try{openConnection(false, true);} catch(ConnException pe) {}
              throw lastError;
              }
            }
          finally {
            state = 0;
            popThread();
            }
          }
        }
      }

    public int getState() {
      return state;
      }

    public void setUser(String value) {
      user = (value != null ? value : "");
      }

    public void setPassword(String value) {
      password = (value != null ? value : "");
      }

    public String getMailServer() {
      return super.remoteHost;
      }

    public void setMailServer(String value) throws ConnException {
      try {setRemoteHost(value);} catch(ConnException pe) {throw pe;}
      }

    public int getMailPort() {
      return super.remotePort;
      }

    public void setMailPort(int value) throws ConnException {
      setRemotePort(value);
      }

    public void setFrom(String value) {
      from = (value != null ? value : "");
      }

    public void setSendTo(String value) {
      sendTo = (value != null ? value : "");
      }

    public void setCc(String value) {
      cc = (value != null ? value : "");
      }

    public void setBcc(String value) {
      bcc = (value != null ? value : "");
      }

    public void setReplyTo(String value) {
      replyTo = (value != null ? value : "");
      }

    /**
     * Returns the stored date without a leading "*".
     */
    public String getMessageDate() {
      String date = dateHelper.getValue();
      if(!date.startsWith("*"))
        return date;
      return date.substring(1);
      }

    public void setMessageDate(String value) {
      dateHelper.value = value;
      }

    /**
     * Returns the encoded form, wrapped to maxHeaderLength, not the raw value.
     */
    public String getSubject() {
      return settings.encodeHeaderWith(subject, maxHeaderLength);
      }

    public void setSubject(String value) {
      subject = value != null ? value : "";
      }

    public String getOtherHeaders() {
      return otherHeaders;
      }

    public void setOtherHeaders(String value) {
      otherHeaders = LdapSession.terminateHeader(value);
      }

    public byte[] getBodyBytes(){
      // The bytes are cached until setMessageText clears them. If conversion fails, empty bytes
      // are returned and nothing is cached.
      if (bodyBytes == null){
        try{
          bodyBytes = settings.toBytes(body);
        }
        catch (ConnException e){
          return ComponentState.EMPTY_BYTES;
        }
      }
      return bodyBytes;
    }

  /**
   * Decodes the cached body bytes as Latin-1, one character per byte.
   */
  public String getMessageText(){
    return ByteCodec.toLatin1String(getBodyBytes());
  }

    public void setMessageText(String value) throws ConnException{
      body = (value != null ? value : "");
      bodyBytes = null;
    }

  public void setHello(String value) {
    hello = value != null ? value : "";
  }

  /**
   * Negative values become 0.
   */
  public void setMaxHeaderLength(int value) {
    maxHeaderLength = value > 0 ? value : 0;
  }

  /**
   * Runs at once through mode 10: connects if needed, then sends the command; an empty value only
   * connects.
   */
  public void setCommand(String value) throws ConnException {
    pendingCommand = value != null ? value : "";
    dispatch(10);
  }

  /**
   * Any earlier stream is closed first; an open failure becomes error 303.
   */
  private void openOutputFile(String fileName) throws ConnException {
    synchronized(((ComponentState)this).owner) {
      try{
        closeOutputFile();
        outputStream = new FileOutputStream(fileName);
      }
      catch (IOException ex){
        throw new MailErrorException(303,
                                     ex.getMessage());
      }
    }
  }

  private void closeOutputFile(){
    synchronized (((ComponentState)this).owner){
      if (outputStream != null){
        try{
          outputStream.close();
        }
        catch (IOException ex){}
        finally{
          // Setting null in finally makes dispatch and sendEnvelope use the network again, even if
          // close fails.
          outputStream = null;
        }
      }
    }
  }

  public void setReadReceiptTo(String value) throws ConnException {
    readReceiptTo = ByteCodec.nullToEmpty(value);
  }

  /**
   * Builds the id from from and strips a leading "*".
   */
  public String getMessageId() {
    String messageId = idHelper.completeAddress(from);
    if(!messageId.startsWith("*"))
      return messageId;
    return messageId.substring(1);
    }

  public void setMessageId(String value) throws ConnException {
    idHelper.domain = value;
    }

  public void setDeliveryNotificationTo(String value) throws ConnException {
    deliveryNotificationTo = ByteCodec.nullToEmpty(value);
  }

  public void notifyConnectionStatus(String host, int port, String message,
                                 String info) {
    if(listener != null)
      listener.fireConnectionStatus(host, port, message);
  }

  /**
   * A nonzero status is reported as error 162 through notifyError, which fires even when an error
   * is already recorded.
   */
  public void notifyConnected(int status, String message){
    if(status == 0)
      onPITrail(2, "Connected.");
    else
      notifyError(new MailStateException(162));
  }

  public void notifyDisconnected(int status, String message){
    if(status == 0)
      onPITrail(2, "Disconnected.");
    else
      notifyError(new MailStateException(162));
  }

  /**
   * Trail events stop once lastError is set, so no lines are reported after a failure.
   */
  public void onPITrail(int mode, String value){
    synchronized(((ComponentState)this).owner) {
      if(lastError == null && listener != null)
        listener.firePITrail(mode, value);
      }
  }

  public void onExpand(String value) {
    synchronized(((ComponentState)this).owner) {
      if(lastError == null && listener != null)
        listener.fireExpand(value);
      }
    }

  public void notifyStartTransfer() {
    synchronized(((ComponentState)this).owner) {
      if(lastError == null && listener != null)
        listener.fireStartTransfer();
      }
    }

  /**
   * Only the offset is forwarded; the buffer is not passed on, and this call takes no lock.
   */
  public void onOffsetData(long offset, byte[] buffer){
    if(lastError == null && listener != null)
      listener.fireTransfer(offset);
  }

  public void notifyEndTransfer() {
    synchronized(((ComponentState)this).owner) {
      if(lastError == null && listener != null)
        listener.fireEndTransfer();
      }
    }

  public void notifyError(ConnException pe){
    if(listener != null)
      listener.fireError(pe.errorCode, pe.getMessage());
  }
}
