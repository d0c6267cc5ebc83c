/*
 * Runs the control connection of an FTP client. Each public operation, such as logon, download or
 * listDirectory, becomes a numeric action code for runAction. runAction serializes the actions on
 * the shared owner lock, logs on first when there is no connection, and then dispatches to helpers
 * that exchange commands and replies through sendCommand. Transfers use a second connection held
 * in dataConn, opened passively (PASV/EPSV) or actively (PORT with a local ServerSocket) and
 * closed after the action. The pendingAction field rejects overlapping actions, lets an abort
 * interrupt a running action and decides when REST is sent. Events reach the event listener only
 * when it implements FtpEventListener2.
 */
package ValleMex;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class FtpControl extends LdapSession {
  /**
   * Reply-code prefixes and raw AUTH command lines used by processRawInput while negotiating TLS;
   * the commands carry their own CRLF because they go out as bytes without sendLine.
   */
  public static final byte[] greeting220 = ByteCodec.getAsciiBytes("220");
  public static final byte[] authTlsOk234 = ByteCodec.getAsciiBytes("234");
  public static final byte[] authTlsCommand = ByteCodec.getAsciiBytes("AUTH TLS\r\n");
  public static final byte[] authSslCommand = ByteCodec.getAsciiBytes("AUTH SSL\r\n");

  /**
   * Value 1 selects "AUTH SSL" and value 2, the default, selects "AUTH TLS"; in explicit SSL mode
   * login sends PBSZ/PROT only for value 2.
   */
  private int sslMode2;
  public boolean useClearChannel;
  private String customCommand;
  /**
   * Data connection of the current transfer, replaced each time one is opened; the timeout and
   * buffer-size setters pass their values on to it when it exists.
   */
  private ListingTransfer dataConn;

  /**
   * Action code running in runAction, 0 when idle; sendCommand logs replies it ignores while this
   * is 1, and the data helpers send REST only when it is 4 or 5.
   */
  public int pendingAction;

  // Configurable properties
  public int transferMode;
  /**
   * Restart offset as a decimal string; "0" means no REST command is sent.
   */
  public String startByte;
  public boolean passive;
  public String user;
  public String password;
  public String account;
  private String currentDir;
  public String remoteFile;
  private String renameTarget;
  private String localFile;
  /**
   * Set while one caller is inside awaitLine, so that other callers pump events instead of reading
   * the same reply.
   */
  private boolean replyBusy;
  public String portRange;
  /**
   * Port most recently returned by choosePort, so successive active transfers step through
   * portRange.
   */
  private int dataPort;
  public boolean overwrite;
  private boolean useProtWhenImplicit;
  private boolean useEpsv;
  /**
   * In passive mode, true connects the data socket before sending the transfer command, and false
   * sends the command first.
   */
  public boolean connectDiFirst;
  private boolean useRemoteHostForPassive;
  private FtpEventListener2 listener;

  /**
   * Sets defaults: port 21, 20480-byte buffers, CRLF line terminator and single-line mode.
   * Exceptions from the setters are dropped so construction itself cannot fail.
   */
  public FtpControl(Object eventListener, Object eventParam) {
    super(eventListener, eventParam);
    this.pendingAction = 0;
    this.sslMode2 = 2;
    this.customCommand = "";
    this.transferMode = 0;
    this.startByte = "0";
    this.passive = false;
    this.replyBusy = false;
    this.portRange = "";
    this.dataPort = 0;
    this.overwrite = true;
    this.useProtWhenImplicit = false;
    this.useEpsv = false;
    this.connectDiFirst = true;
    this.useRemoteHostForPassive = false;
    this.listener = null;
    if (eventListener instanceof FtpEventListener2) {
      this.listener = (FtpEventListener2) eventListener;
    }
    try {
      this.setRemotePort(21);
    } catch (ConnException ex1) {
    }
    try {
      this.setOutBufferSize(20480);
    } catch (ConnException ex2) {
    }
    try {
      this.setInBufferSize(20480);
    } catch (ConnException ex3) {
    }
    this.resetFields();
    this.setTerminator(ComponentState.CRLF_BYTES);
    super.setSingleLineMode(true);
    super.defaultPort = 21;
  }

  @Override
  public boolean processRawInput(final byte[] input, final boolean flag, final byte[][] out) {
    // Acts only on lines that don't start with a space and have no dash at index 3, so
    // "220-Welcome" is skipped while "220 Ready" queues the AUTH command in out[0]. A final line
    // not starting with "234" sets error 141. Only a "234 ..." line returns true.
    if (ByteArrayBuilder.indexOf(input, LdapSession.SPACE_BYTES) != 0 && ByteArrayBuilder.indexOf(input, LdapSession.DASH_BYTES) != 3) {
      if (ByteArrayBuilder.indexOf(input, FtpControl.greeting220) == 0) {
        out[0] = ((this.sslMode2 == 1) ? FtpControl.authSslCommand : FtpControl.authTlsCommand);
      } else if (ByteArrayBuilder.indexOf(input, FtpControl.authTlsOk234) != 0) {
        this.setError(new FtpException(141, "FTP protocol error. " + ByteCodec.toLatin1String(input) + "."));
      } else {
        return true;
      }
      return false;
    }
    return false;
  }

  /**
   * Getter for UseOldAUTHSSL: true when AUTH SSL is selected instead of AUTH TLS.
   */
  public boolean ensureSslHandler() {
    return this.sslMode2 == 1;
  }

  /**
   * Setter for UseOldAUTHSSL: true selects mode 1 (AUTH SSL) and false selects mode 2 (AUTH TLS).
   */
  public void completeSslHandshake(final boolean authSslMode) {
    this.sslMode2 = (authSslMode ? 1 : 2);
  }

  @Override
  public void awaitLine() throws ConnException {
    // Only one caller reads a reply at a time; the finally clears replyBusy even when the read
    // throws, so later callers don't pump events forever.
    synchronized (super.owner) {
      while (this.replyBusy) {
        this.pumpUntilDeadline();
      }
      try {
        this.replyBusy = true;
        super.awaitLine();
      } finally {
        this.replyBusy = false;
      }
    }
  }

  /**
   * Each public operation below records its argument, if any, and passes its action code to
   * runAction; the codes match the switch there, for example 4 is RETR, 5 STOR, 12 APPE and 13
   * STOU.
   */
  public void abort() throws ConnException {
    this.selectPlatform(1);
  }

  public void append() throws ConnException {
    this.selectPlatform(12);
  }

  public void deleteFile(final String remoteFile) throws ConnException {
    // Overwrites remoteFile, so later download, size or rename calls use this name too.
    this.setRemoteFile(remoteFile);
    this.selectPlatform(6);
  }

  public void download() throws ConnException {
    this.selectPlatform(4);
  }

  public void interrupt() throws ConnException {
    // Code 0 makes runAction call cancel directly, without checking or changing pendingAction.
    this.selectPlatform(0);
  }

  public void listDirectory() throws ConnException {
    this.selectPlatform(8);
  }

  public void listDirectoryLong() throws ConnException {
    this.selectPlatform(9);
  }

  public void logoff() throws ConnException {
    this.selectPlatform(3);
  }

  public void logon() throws ConnException {
    this.selectPlatform(2);
  }

  public void makeDirectory(final String directoryName) throws ConnException {
    this.setRemoteFile(directoryName);
    this.selectPlatform(10);
  }

  public void removeDirectory(final String directoryName) throws ConnException {
    this.setRemoteFile(directoryName);
    this.selectPlatform(11);
  }

  public void renameFile(final String renameTarget2) throws ConnException {
    // The current remoteFile is the source (RNFR) and the argument is the new name (RNTO).
    this.renameTarget = renameTarget2;
    this.selectPlatform(7);
  }

  public void storeUnique() throws ConnException {
    this.selectPlatform(13);
  }

  public void upload() throws ConnException {
    this.selectPlatform(5);
  }

  @Override
  public String applyOption(final ParameterAccessor op) throws ConnException {
    if (op.nameEquals("PortRange")) {
      if (!op.valueless) {
        this.setPortRange(op.value);
      } else {
        return "".concat(String.valueOf(String.valueOf(this.portRange)));
      }
      return "";
    }
    if (op.nameEquals("ConnectDIFirst")) {
      if (op.valueless) {
        return "".concat(String.valueOf(String.valueOf(this.connectDiFirst)));
      }
      this.connectDiFirst = op.getBooleanValue();
      return "";
    } else if (op.nameEquals("UseRemoteHostAddressForPassive")) {
      if (!op.valueless) {
        this.useRemoteHostForPassive = op.getBooleanValue();
      } else {
        return "".concat(String.valueOf(String.valueOf(this.useRemoteHostForPassive)));
      }
      return "";
    } else if (op.nameEquals("UseClearChannel")) {
      if (!op.valueless) {
        this.useClearChannel = op.getBooleanValue();
      } else {
        return "".concat(String.valueOf(String.valueOf(this.useClearChannel)));
      }
      return "";
    } else if (op.nameEquals("UseOldAUTHSSL")) {
      if (!op.valueless) {
        this.completeSslHandshake(op.getBooleanValue());
      } else {
        return "".concat(String.valueOf(String.valueOf(this.ensureSslHandler())));
      }
      return "";
    } else if (op.nameEquals("UseProtWhenImplicit")) {
      if (!op.valueless) {
        this.useProtWhenImplicit = op.getBooleanValue();
      } else {
        return "".concat(String.valueOf(String.valueOf(this.useProtWhenImplicit)));
      }
      return "";
    } else if (op.nameEquals("UseEPSV")) {
      if (!op.valueless) {
        this.useEpsv = op.getBooleanValue();
      } else {
        return "".concat(String.valueOf(String.valueOf(this.useEpsv)));
      }
      return "";
    } else {
      return super.applyOption(op);
    }
  }

  @Override
  public void setTimeout(final int timeout) {
    synchronized (super.owner) {
      // The data connection gets the same timeout, so a transfer in progress uses it as well.
      if (this.dataConn != null) {
        this.dataConn.setTimeout(timeout);
      }
      super.setTimeout(timeout);
    }
  }

  @Override
  public void setInBufferSize(final int inBufferSize) throws ConnException {
    synchronized (super.owner) {
      super.setInBufferSize(inBufferSize);
      if (this.dataConn != null) {
        this.dataConn.setInBufferSize(inBufferSize);
      }
    }
  }

  @Override
  public void setOutBufferSize(final int outBufferSize) throws ConnException {
    synchronized (super.owner) {
      super.setOutBufferSize(outBufferSize);
      if (this.dataConn != null) {
        this.dataConn.setOutBufferSize(outBufferSize);
      }
    }
  }

  /**
   * Strings are set to "" rather than null, because login, retrieveData and storeData test them
   * with length().
   */
  private void resetFields() {
    this.localFile = "";
    this.remoteFile = "";
    this.currentDir = "";
    super.fileName = "";
    this.account = "";
    this.password = "";
    this.user = "";
  }

  /**
   * With ignoreMissingNumber false, the command is sent and replies are read until a final one.
   * With true, nothing is sent; after awaitFlush, the method returns at once if no reply line is
   * present. A line "230-..." records "230" and lines are skipped until one starts with "230";
   * that line is then parsed as a new reply. A final reply starting with 1, 2 or 3 returns;
   * anything else, such as "550 No such file", throws 141 with the line.
   */
  private void sendCommand(final String command, final boolean ignoreMissingNumber) throws ConnException {
    if (command != null) {
      this.firePITrail(0, command);
    }
    if (ignoreMissingNumber) {
      this.awaitFlush();
      if (super.line == null) {
        return;
      }
    } else {
      this.sendLine(command, "\r\n");
    }
    boolean error = false;
    String responseCode = "";
    while (true) {
      this.firePITrail(1, super.line);
      // This only logs; the reply is still parsed below.
      if (this.pendingAction == 1) {
        this.firePITrail(2, "Ignoring reply \"" + super.line + "\" due to client abort request.");
      }
      if (responseCode.length() > 0 && super.line.startsWith(responseCode)) {
        responseCode = "";
      }
      if (responseCode.length() == 0) {
        // Fewer than four characters leaves no room for a code and a separator.
        if (super.line.length() < 4) {
          error = true;
        } else {
          if (super.line.charAt(3) == '-') {
            try {
              Integer.parseInt(super.line.substring(0, 3));
              responseCode = super.line.substring(0, 3);
            } catch (NumberFormatException n) {
              error = true;
            }
          } else {
            switch (super.line.charAt(0)) {
              case 49:
              case 50:
              case 51: {
                return;
              }
              default: {
                error = true;
                break;
              }
            }
          }
        }
      }
      if (error) {
        throw new FtpException(141, "FTP protocol error. " + super.line + ".");
      }
      this.awaitLine();
    }
  }

  public void setUser(final String user) {
    // A null user, password or account is stored as "", and login then skips that command.
    this.user = ((user != null) ? user : "");
  }

  public void setPassword(final String password) {
    this.password = ((password != null) ? password : "");
  }

  public void setAccount(final String account) {
    this.account = ((account != null) ? account : "");
  }

  public void setRemotePath(final String currentDir) throws ConnException {
    synchronized (super.owner) {
      // When not connected the path is only stored; when connected, CWD, or CDUP for "..", goes
      // out at once.
      this.currentDir = ((currentDir != null) ? currentDir : "");
      if (this.isConnected()) {
        this.runAction(16);
      }
    }
  }

  public String getRemotePath() {
    synchronized (super.owner) {
      // Sends PWD and takes the text between the first two double quotes, so a reply 257 "/pub"
      // gives /pub. A reply without quotes makes substring throw, and the result is "". When not
      // connected the stored value is returned.
      if (this.isConnected()) {
        try {
          this.runAction(17);
          final int start = super.line.indexOf("\"") + 1;
          final int end = super.line.indexOf("\"", start);
          this.currentDir = super.line.substring(start, end);
        } catch (Exception ex) {
          this.currentDir = "";
        }
      }
      return this.currentDir;
    }
  }

  public void setRemoteFile(final String remoteFile) {
    this.remoteFile = ((remoteFile != null) ? remoteFile : "");
  }

  /**
   * Expects YYYYMMDDhhmmss after the reply code. Calendar months are 0-based, hence month - 1.
   * Fractional seconds after the 14 digits are ignored.
   */
  private String formatDate(final String date) {
    final Calendar tc = Calendar.getInstance(TimeZone.getTimeZone(""), Locale.getDefault());
    final int year = Integer.parseInt(date.substring(0, 4));
    final int month = Integer.parseInt(date.substring(4, 6));
    final int day = Integer.parseInt(date.substring(6, 8));
    final int hour = Integer.parseInt(date.substring(8, 10));
    final int minute = Integer.parseInt(date.substring(10, 12));
    final int second = Integer.parseInt(date.substring(12, 14));
    tc.set(year, month - 1, day, hour, minute, second);
    // Date.toLocaleString is used, so the text depends on the default locale of the JVM.
    return tc.getTime().toLocaleString();
  }

  public String getFileTime() {
    synchronized (super.owner) {
      String retval;
      try {
        // MDTM reply; substring(4) drops the three-digit code and the following space. Any failure
        // returns "".
        this.runAction(19);
        retval = this.formatDate(super.line.substring(4));
      } catch (Exception e) {
        retval = "";
      }
      return retval;
    }
  }

  public int getFileSize() {
    synchronized (super.owner) {
      int retval;
      try {
        // SIZE reply after "213 " parsed as an int; non-numeric replies and sizes above
        // Integer.MAX_VALUE both give 0.
        this.runAction(20);
        retval = Integer.parseInt(super.line.substring(4));
      } catch (Exception e) {
        retval = 0;
      }
      return retval;
    }
  }

  public void setTransferMode(final int transferMode) throws ConnException {
    synchronized (super.owner) {
      // When connected, 1 sends TYPE A and 2 sends TYPE I; other values and offline calls are only
      // stored, and login applies the stored mode later.
      if (this.isConnected()) {
        if (transferMode == 1) {
          this.runAction(14);
        } else if (transferMode == 2) {
          this.runAction(15);
        }
      }
      this.transferMode = transferMode;
    }
  }

  public void setStartByte(final String startByte) {
    // Null or empty becomes "0", which turns off REST.
    this.startByte = ((startByte != null && startByte.length() != 0) ? startByte : "0");
  }

  public void setPortRange(final String portRange) {
    this.portRange = ((portRange == null) ? "" : portRange);
  }

  private void openPassiveConnection(final String command) throws ConnException {
    String host = null;
    int port = 0;
    // EPSV replies carry only a port and use the control host, while PASV replies carry host and
    // port.
    this.sendCommand(this.useEpsv ? "EPSV" : "PASV", false);
    int start;
    // Start at index 4 to skip the reply code and space, then move to the first digit; end moves
    // back to the last digit of the line.
    for (start = 4; !Character.isDigit(super.line.charAt(start)); ++start) {
    }
    int end;
    for (end = super.line.length() - 1; !Character.isDigit(super.line.charAt(end)); --end) {
    }
    // This makes end exclusive for substring.
    ++end;
    if (this.useEpsv) {
      host = super.remoteHost;
      try {
        port = Integer.parseInt(super.line.substring(start, end));
      } catch (NumberFormatException ne) {
        throw new FtpException(141);
      }
    } else {
      // PASV digits h1,h2,h3,h4,p1,p2 become host h1.h2.h3.h4 and port p1*256+p2; for example
      // p1=19 and p2=137 give 4864+137 = 5001.
      String hp = super.line.substring(start, end);
      final StringTokenizer st = new StringTokenizer(hp, ",");
      if (st.countTokens() < 6) {
        throw new FtpException(141);
      }
      hp = "";
      for (int i = 0; i < 3; ++i) {
        hp = hp + st.nextToken() + ".";
      }
      hp += st.nextToken();
      // UseRemoteHostAddressForPassive replaces the address from the reply with the control
      // connection's host.
      host = (this.useRemoteHostForPassive ? super.remoteHost : hp);
      try {
        port = Integer.parseInt(st.nextToken()) * 256 + Integer.parseInt(st.nextToken());
      } catch (NumberFormatException ne2) {
        throw new FtpException(141);
      }
    }
    // The data connection copies deadline, event mode, local host and firewall settings from the
    // control connection.
    this.dataConn = new ListingTransfer(this, super.owner);
    this.dataConn.deadline = this.deadline;
    this.dataConn.setEnabled(super.useEventQueue);
    this.dataConn.setLocalHost(this.getLocalHost());
    this.dataConn.setRemoteHost(host);
    this.dataConn.setRemotePort(port);
    this.dataConn.setFirewallHost(super.firewallHost);
    this.dataConn.setFirewallType(super.firewallType);
    this.dataConn.setFirewallPort(super.firewallPort);
    this.dataConn.setFirewallUser(super.firewallUser);
    this.dataConn.setFirewallPassword(super.firewallPassword);
    // When the control connection uses SSL, the data connection gets the same SSL settings and SSL
    // start mode 1.
    if (super.sslStartMode != SSL_MODE_NONE) {
      this.applyDataConnSettings();
      this.dataConn.setSSLStartMode(1);
    }
    // When connectDiFirst is false, REST (for a download or upload with a non-"0" start) and the
    // transfer command go out before connecting. The transfer command is written without waiting,
    // and its reply is taken up later.
    if (!connectDiFirst) {
      if ((pendingAction == 5 || pendingAction == 4) && !startByte.equals("0")) {
        this.sendCommand("REST ".concat(String.valueOf(String.valueOf(startByte))), false);
      }
      this.sendString(String.valueOf(String.valueOf(command)).concat("\r\n"));
      this.firePITrail(0, command);
    }
    try {
      this.dataConn.setAcceptData(false);
      this.dataConn.openConnection(true, false);
      // A null line means the transfer command's reply has not arrived yet.
      super.line = null;
      if (this.connectDiFirst) {
        if ((pendingAction == 5 || pendingAction == 4) && !startByte.equals("0")) {
          this.sendCommand("REST ".concat(String.valueOf(String.valueOf(startByte))), false);
          super.line = null;
        }
        this.sendString(String.valueOf(String.valueOf(command)).concat("\r\n"));
        this.firePITrail(0, command);
      }
      // While the data side is connected and hasn't failed, events are pumped, and replies that
      // arrive early are taken with sendCommand(null, true), which sends nothing.
      while (this.isConnected() && !this.dataConn.failed) {
        this.pumpUntilDeadline();
        if (super.line == null) {
          this.sendCommand(null, true);
        }
      }
    } finally {
      // If no reply has been processed yet, sendCommand is called with a null command to take it,
      // even when the data connection failed.
      if (super.line == null) {
        this.sendCommand(null, false);
      }
    }
  }

  /**
   * Binds a ServerSocket on the local host at the port chosen from portRange. When choosePort
   * returns 0, the system picks the port. It then sends PORT, REST if needed, and the transfer
   * command. The 100 ms accept timeout lets the loop pump control events and take early replies
   * between attempts. Failures other than ConnException become error 700 with their message, and
   * the server socket is closed in every case.
   */
  private void openActiveConnection(final String command) throws ConnException {
    ServerSocket server = null;
    try {
      final InetAddress local = InetAddress.getByName(this.getLocalHost());
      this.dataPort = choosePort(this.portRange, this.dataPort);
      server = new ServerSocket(this.dataPort, 50, local);
      server.setSoTimeout(100);
      final StringTokenizer st = new StringTokenizer(local.getHostAddress(), ".");
      final StringBuffer sb = new StringBuffer();
      while (st.hasMoreTokens()) {
        sb.append(String.valueOf(String.valueOf(st.nextToken())).concat(","));
      }
      final int localPort = server.getLocalPort();
      // The port is sent as two bytes, high and low, so 5001 adds "19,137" after the address
      // octets.
      sb.append(localPort / 256).append(",").append(localPort % 256);
      this.sendCommand("PORT ".concat(String.valueOf(String.valueOf(sb.toString()))), false);
      if ((pendingAction == 5 || pendingAction == 4) && !startByte.equals("0")) {
        this.sendCommand("REST ".concat(String.valueOf(String.valueOf(startByte))), false);
      }
      this.sendString(String.valueOf(String.valueOf(command)).concat("\r\n"));
      this.firePITrail(0, command);
      super.line = null;
      // The loop ends when a socket is accepted, when the connection drops or when an error is
      // recorded.
      while (this.isConnected() && super.lastError == null) {
        try {
          final Socket s = server.accept();
          this.dataConn = new ListingTransfer(this, s, super.owner);
          this.dataConn.deadline = this.deadline;
          this.dataConn.setEnabled(super.useEventQueue);
          this.dataConn.finishTransfer();
          // Over SSL the accepted socket starts the handshake in client mode.
          if (super.sslStartMode != SSL_MODE_NONE) {
            this.applyDataConnSettings();
            this.dataConn.sslClientMode = true;
            this.dataConn.startSSLHandshake();
          }
          break;
        } catch (InterruptedIOException i) {
          synchronized (super.owner) {
            this.pumpUntilDeadline();
            if (super.line == null) {
              this.sendCommand(null, true);
            }
          }
        }
      }
      if (super.line == null) {
        this.sendCommand(null, false);
      }
    } catch (ConnException e) {
      throw e;
    } catch (Exception e2) {
      throw new FtpException(700, e2.getMessage());
    } finally {
      try {
        if (server != null) {
          server.close();
        }
      } catch (IOException ex) {
      }
    }
  }

  // Copies the SSL settings of the control connection to the data connection.
  private void applyDataConnSettings() throws ConnException {
    this.dataConn.setSSLAcceptServerCert(this.getSSLAcceptServerCert());
    this.dataConn.setSSLCertStore(this.getSSLCertStore());
    this.dataConn.setSSLCertStoreType(this.getSSLCertStoreType());
    this.dataConn.setSSLCertStorePassword(this.getSSLCertStorePassword());
    this.dataConn.setSSLCertSubject(this.getSSLCertSubject());
    this.dataConn.setSSLProvider(this.getSSLProvider());
    this.dataConn.setRetries(this.getRetries());
    this.dataConn.setSSLCertEncoded(this.getSSLCertEncoded());
  }

  private void openDataConnection(final String command) throws ConnException {
    if (this.passive) {
      this.openPassiveConnection(command);
    } else {
      this.openActiveConnection(command);
    }
  }

  /**
   * Error 144 is raised only when overwrite is false, fileName is set and that file
   * already exists.
   */
  private void retrieveData() throws ConnException {
    if (!this.overwrite && super.fileName.length() > 0) {
      if (new File(super.fileName).exists()) {
        throw new FtpException(144);
      }
    }
    // The remote name is checked before any command is sent.
    if (this.remoteFile.length() == 0) {
      throw new FtpException(146);
    }
    // After RETR, the data side gets the local file name, a starting byte count from startByte and
    // 64 KiB buffers.
    this.openDataConnection("RETR ".concat(String.valueOf(String.valueOf(this.remoteFile))));
    this.dataConn.fileName = super.fileName;
    try {
      // A non-numeric startByte is ignored and the counter keeps its initial value.
      this.dataConn.bytesTransferred = Integer.parseInt(this.startByte);
    } catch (Exception ex) {
    }
    this.dataConn.setInBufferSize(65536);
    this.dataConn.setMaxLineLength(65536);
    try {
      this.dataConn.receiveData();
      // Errors recorded on the data side are rethrown here; the finally still reads the RETR
      // completion reply.
      if (this.dataConn.error != null) {
        throw this.dataConn.error;
      }
    } finally {
      this.sendCommand(null, false);
    }
  }

  private void storeData(final int pendingAction) throws ConnException {
    String mode = null;
    // STOU needs no remote name. STOR and APPE need remoteFile, or fail with 146; for example
    // action 12 with "a.txt" sends "APPE a.txt".
    if (pendingAction == 13) {
      mode = "STOU";
    } else {
      if (this.remoteFile.length() == 0) {
        throw new FtpException(146);
      }
      if (pendingAction == 5) {
        mode = "STOR ".concat(String.valueOf(String.valueOf(this.remoteFile)));
      } else if (pendingAction == 12) {
        mode = "APPE ".concat(String.valueOf(String.valueOf(this.remoteFile)));
      }
    }
    this.openDataConnection(mode);
    this.dataConn.fileName = super.fileName;
    try {
      // A non-numeric startByte is ignored and filePosition keeps its initial value.
      this.dataConn.filePosition = Integer.parseInt(this.startByte);
    } catch (Exception ex) {
    }
    this.fireStartTransfer();
    try {
      this.dataConn.setOutBufferSize(65536);
      // The second argument is true only in transfer mode 1, which sends TYPE A.
      this.dataConn.readFile(2, this.transferMode == 1);
    } finally {
      // Under FTP the server finishes an upload when the data connection closes, so the connection
      // is closed before the completion reply is read.
      this.closeDataConnection();
      this.sendCommand(null, false);
    }
    // This is reached only when the upload and its final reply succeeded.
    this.fireEndTransfer();
  }

  /**
   * Closes through openConnection(false, false) and drops errors, so cleanup in finally blocks
   * cannot throw.
   */
  private void closeDataConnection() {
    synchronized (super.owner) {
      if (this.dataConn != null) {
        try {
          this.dataConn.openConnection(false, false);
        } catch (ConnException e) {
        }
      }
    }
  }

  private void listData(final int pendingAction) throws ConnException {
    // Listings run in TYPE A. Mode 2 (TYPE I) is switched to 1 for the listing and restored in the
    // finally even if the listing fails.
    final boolean switched = this.transferMode == 2;
    try {
      if (switched) {
        this.setTransferMode(1);
      }
      switch (pendingAction) {
        case 8: {
          // remoteFile is appended only when it is not empty, for example "LIST /pub"; NLST reads
          // with format 2 and LIST with format 3.
          this.openDataConnection("NLST" + ((this.remoteFile.length() > 0) ? (" ".concat(String.valueOf(String.valueOf(this.remoteFile)))) : ""));
          this.dataConn.readListing(2);
          break;
        }
        case 9: {
          this.openDataConnection("LIST" + ((this.remoteFile.length() > 0) ? (" ".concat(String.valueOf(String.valueOf(this.remoteFile)))) : ""));
          this.dataConn.readListing(3);
          break;
        }
      }
      this.sendCommand(null, false);
    } finally {
      if (switched) {
        this.setTransferMode(2);
      }
    }
  }

  /**
   * Connects first when needed. The greeting is read here except in explicit SSL mode. USER, PASS
   * and ACCT are each sent only when their value is not empty. PBSZ 0 and PROT P follow for
   * implicit SSL with UseProtWhenImplicit, or for explicit SSL in AUTH TLS mode. CCC and
   * prepareSslSocket run when UseClearChannel is set, and the stored transfer mode is then
   * reapplied.
   */
  private void login() throws ConnException {
    if (!this.isConnected()) {
      this.firePITrail(2, "Connecting to FTP server.");
      this.finishTransfer();
      if (super.sslStartMode != SSL_MODE_EXPLICIT) {
        this.sendCommand(null, false);
      }
    }
    if (this.user.length() > 0) {
      this.sendCommand("USER ".concat(String.valueOf(String.valueOf(this.user))), false);
    }
    if (this.password.length() > 0) {
      this.sendCommand("PASS ".concat(String.valueOf(String.valueOf(this.password))), false);
    }
    if (this.account.length() > 0) {
      this.sendCommand("ACCT ".concat(String.valueOf(String.valueOf(this.account))), false);
    }
    if ((super.sslStartMode == SSL_MODE_IMPLICIT && this.useProtWhenImplicit) || (super.sslStartMode == SSL_MODE_EXPLICIT && this.sslMode2 == 2)) {
      this.sendCommand("PBSZ 0", false);
      this.sendCommand("PROT P", false);
    }
    if (this.useClearChannel) {
      this.sendCommand("CCC", false);
      this.prepareSslSocket();
    }
    this.setTransferMode(this.transferMode);
  }

  @Override
  public void connectOrDisconnect(final boolean connect) throws ConnException {
    super.connectOrDisconnect(connect);
    // Closing the control connection also closes the data connection.
    if (!connect) {
      this.closeDataConnection();
    }
  }

  private void forceDisconnect() throws ConnException {
    if (this.isConnected()) {
      try {
        this.firePITrail(2, "Forcing disconnection from FTP server.");
        // A failing QUIT is ignored; the finally clears the error and disconnects anyway, so
        // logoff ends with no connection.
        this.sendCommand("QUIT", false);
      } catch (ConnException ex) {
      } finally {
        this.setError((ConnException) null);
        this.connectOrDisconnect(false);
      }
    }
  }

  private void abortTransfer() throws ConnException {
    synchronized (super.owner) {
      // The data connection is closed before the urgent bytes and ABOR are sent; the ABOR reply is
      // then read.
      this.closeDataConnection();
      // Telnet IAC IP, IAC DM ahead of the ABOR command
      this.send(new byte[] { -1, -12, -1, -14 });
      this.sendCommand("ABOR", false);
    }
  }

  public void setCommand(final String customCommand) throws ConnException {
    // Sends the line as it is, as action 18; the final reply stays in line.
    this.customCommand = ((customCommand != null) ? customCommand : "");
    this.runAction(18);
  }

  @Override
  public void cancel() {
    synchronized (super.owner) {
      // Cancels the control connection and, if present, the data connection.
      super.cancel();
      if (this.dataConn != null) {
        this.dataConn.cancel();
      }
    }
  }

  public boolean isIdle() {
    return this.pendingAction == 0;
  }

  public void selectPlatform(final int action) throws ConnException {
    this.runAction(action);
  }

  /**
   * Action 0 cancels and action 1 aborts. Any other action fails with 143 while another action is
   * pending. The exceptions are 14, 15 and 1, which only take effect during actions 2, 4, 5, 8, 9,
   * 12 and 13; otherwise they are silently skipped.
   */
  private void runAction(final int action) throws ConnException {
    if (action == 0) {
      this.cancel();
      return;
    }
    // Saved so that nested calls, such as the automatic logon or setTransferMode during a listing,
    // give back the outer action's code in the finally.
    final int priorAction = this.pendingAction;
    synchronized (super.owner) {
      // An abort with no connection or no running action does nothing.
      if (action == 1 && (!this.isConnected() || this.pendingAction == 0)) {
        return;
      }
      if (this.pendingAction != 0) {
        if (action != 14 && action != 15 && action != 1) {
          throw new FtpException(143);
        }
        if (this.pendingAction != 2 && this.pendingAction != 5 && this.pendingAction != 4 && this.pendingAction != 8 && this.pendingAction != 9 && this.pendingAction != 12 && this.pendingAction != 13) {
          return;
        }
      }
      this.reset();
      // Every action except logon, logoff and abort logs on first through a nested runAction(2).
      if (!this.isConnected() && action != 2 && action != 3 && action != 1) {
        this.runAction(2);
      }
      this.pendingAction = action;
    }
    synchronized (super.owner) {
      ConnException e = null;
      try {
        switch (action) {
          case 1: {
            this.abortTransfer();
            break;
          }
          case 2: {
            this.login();
            break;
          }
          case 3: {
            this.forceDisconnect();
            break;
          }
          case 4: {
            this.retrieveData();
            break;
          }
          case 5:
          case 12:
          case 13: {
            this.storeData(action);
            break;
          }
          case 6: {
            this.sendCommand("DELE ".concat(String.valueOf(String.valueOf(this.remoteFile))), false);
            break;
          }
          case 7: {
            this.sendCommand("RNFR ".concat(String.valueOf(String.valueOf(this.remoteFile))), false);
            this.sendCommand("RNTO ".concat(String.valueOf(String.valueOf(this.renameTarget))), false);
            break;
          }
          case 8:
          case 9: {
            this.listData(action);
            break;
          }
          case 10: {
            this.sendCommand("MKD ".concat(String.valueOf(String.valueOf(this.remoteFile))), false);
            break;
          }
          case 11: {
            this.sendCommand("RMD ".concat(String.valueOf(String.valueOf(this.remoteFile))), false);
            break;
          }
          case 14: {
            this.sendCommand("TYPE A", false);
            break;
          }
          case 15: {
            this.sendCommand("TYPE I", false);
            break;
          }
          case 16: {
            if (this.currentDir.equals("..")) {
              this.sendCommand("CDUP", false);
            } else {
              this.sendCommand("CWD ".concat(String.valueOf(String.valueOf(this.currentDir))), false);
            }
            break;
          }
          case 17: {
            this.sendCommand("PWD", false);
            break;
          }
          case 18: {
            this.sendCommand(this.customCommand, false);
            break;
          }
          case 19: {
            this.sendCommand("MDTM ".concat(String.valueOf(String.valueOf(this.remoteFile))), false);
            break;
          }
          case 20: {
            this.sendCommand("SIZE ".concat(String.valueOf(String.valueOf(this.remoteFile))), false);
            break;
          }
        }
      } catch (ConnException ce) {
        e = ce;
      }
      // Every action except abort closes the data connection afterwards.
      if (action != 1) {
        this.closeDataConnection();
      }
      // A recorded connection error replaces the caught exception.
      if (super.lastError != null) {
        e = super.lastError;
      }
      // After an abort during another action, the interrupted action reports 148 ("Transfer
      // aborted.") and the abort call itself reports nothing.
      if (this.pendingAction == 1) {
        e = ((action == 1) ? null : new FtpException(148));
      }
      try {
        if (e != null) {
          // On error 201 the connection is closed through openConnection(false, true) before the
          // error is rethrown.
          if (e.errorCode == 201) {
            try {
              this.openConnection(false, true);
            } catch (ConnException ce2) {
            }
          }
          throw e;
        }
      } finally {
        // Normally the prior code comes back. After an abort, the abort call leaves 1 in place for
        // the interrupted action to see. That action then sets 0; for example a download (4) whose
        // nested abort leaves 1 ends with 0.
        if (this.pendingAction != 1) {
          this.pendingAction = priorAction;
        } else if (action != 1) {
          this.pendingAction = 0;
        }
        this.popThread();
      }
    }
  }

  /**
   * Entries are comma-separated: "n", "-n" (1 to n), "a-b" or "a-" (a to 65535); entries that fail
   * to parse are skipped. If start <= lastPort < end, the result is lastPort+1. Otherwise it is
   * the lowest start of the ranges ending above lastPort, then the lowest start overall, and 0 if
   * no entry parses. With "5000-5002,6000": 0 gives 5000, 5000 gives 5001, 5002 gives 6000, and
   * 6000 wraps to 5000.
   */
  private static int choosePort(final String portRange, final int lastPort) {
    final StringTokenizer st = new StringTokenizer(portRange, ",");
    int retval = 65536;
    int fallback = 65536;
    while (st.hasMoreElements()) {
      final String cur = st.nextToken().trim();
      int start = 0;
      int end = 0;
      final int dash = cur.indexOf(45);
      try {
        if (dash == -1) {
          end = (start = Integer.parseInt(cur));
        } else if (dash == 0) {
          end = Integer.parseInt(cur.substring(1));
          start = 1;
        } else if (dash < cur.length() - 1) {
          start = Integer.parseInt(cur.substring(0, dash));
          end = Integer.parseInt(cur.substring(dash + 1));
        } else {
          start = Integer.parseInt(cur.substring(0, dash));
          end = 65535;
        }
        if (lastPort < end) {
          if (start <= lastPort) {
            return lastPort + 1;
          }
          if (start < retval) {
            retval = start;
          }
        }
        if (start < fallback) {
          fallback = start;
        }
      } catch (Exception ei) {
      }
    }
    if (retval < 65536) {
      return retval;
    }
    if (fallback < 65536) {
      return fallback;
    }
    return 0;
  }

  public void firePITrail(final int direction, final String message) {
    synchronized (super.owner) {
      // Events go to the listener only while no error is recorded and a listener exists; the same
      // holds for the transfer, dir-list and error events below.
      if (super.lastError == null && this.listener != null) {
        this.listener.firePITrail(direction, message);
      }
    }
  }

  public void notifyConnectionStatus(final String host, final int port, final String message, final String version) {
    if (this.listener != null) {
      // The version argument is not passed on, and this event fires even when an error is
      // recorded.
      this.listener.fireConnectionStatus(host, port, message);
    }
  }

  public void fireStartTransfer() {
    synchronized (super.owner) {
      if (super.lastError == null && this.listener != null) {
        this.listener.fireStartTransfer();
      }
    }
  }

  @Override
  public void onOffsetData(final long points, final byte[] data) {
    if (super.lastError == null && this.listener != null) {
      this.listener.fireTransfer(points, data);
    }
  }

  public void fireEndTransfer() {
    synchronized (super.owner) {
      if (super.lastError == null && this.listener != null) {
        this.listener.fireEndTransfer();
      }
    }
  }

  public void fireDirList(final String dirInfo, final String fileInfo, final boolean isDir, final long len, final String linkInfo) {
    if (super.lastError == null && this.listener != null) {
      this.listener.fireDirList(dirInfo, fileInfo, isDir, len, linkInfo);
    }
  }

  public void notifyError(final ConnException error) {
    if (super.lastError == null && this.listener != null) {
      // A null error is reported as code 0 with "OK".
      if (error != null) {
        this.listener.fireError(error.errorCode, error.getMessage());
      } else {
        this.listener.fireError(0, "OK");
      }
    }
  }
}
