/*
 * Runs one HTTP exchange at a time on the inherited session. execute marks the bean busy, and
 * request connects through openFor, which reuses a matching kept-alive connection or opens a
 * direct, proxied or tunnelled one. sendRequest writes the headers and body, and readResponse
 * waits while notifyDataIn collects bytes that parseInput turns into status, headers and body.
 * request then loops to answer a Digest challenge, to follow an accepted redirect or to resend
 * once on a stale reused connection. It throws for a final status of 300 or more other than 304,
 * and all of this runs while holding lock.
 */
package ValleMex;

import java.io.File;
import java.net.URI;
import java.security.MessageDigest;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP/1.1 client engine on the line session: writes the request, parses the status line and
 * headers, reads Content-Length, chunked and until-close bodies, follows redirects, sends cookies,
 * answers Basic and Digest challenges, goes through a proxy and reuses a kept-alive connection.
 * Events go out through the notify* hooks; by default to a TransferListener owner.
 */
public class HttpClientBase extends LdapSession {

  // request
  public String accept = "";
  public String from = "";
  public String password = "";
  public String user = "";
  public String referer = "";
  public String pragma = "";
  public String contentType = "";
  public String httpMethod = "";
  public String ifModifiedSince = "";
  public String range = "";
  public String otherHeaders = "";
  public int authScheme = 0;
  public String authorization = "";
  /**
   * Sent as the body of POST and PUT only, ahead of the outputFileName upload file when both are
   * set.
   */
  public byte[] postData = EMPTY_BYTES;
  /**
   * When non-empty, 2xx bodies of non-HEAD responses go to this file instead of transferred; the
   * uploaded file is outputFileName, not this one.
   */
  public String localFile = "";
  /** 0 never, 1 always, 2 same scheme only; the Redirect event may change the decision. */
  public int followRedirects = 0;
  public String url = "";
  public String urlScheme = "http";
  public String urlServer = "";
  public int urlPort = 80;
  public String urlPath = "/";
  public String httpVersion = "1.1";
  public String proxyServer = "";
  public int proxyPort = 80;
  public String proxyUser = "";
  public String proxyPassword = "";
  public String proxyAuthorization = "";
  /** 0 automatic (CONNECT tunnel for https), 1 SSL to the proxy, 2 plain to the proxy, 3 always tunnel. */
  public int proxySSL = 0;

  // results
  public String statusLine = "";
  /**
   * Raw header lines of the latest response, each ending in CRLF; the headers of an interim 1xx
   * response are dropped when the next status line arrives.
   */
  private String transferredHeaders = "";
  /**
   * Body of the last response unless it went to localFile; cleared at each readResponse, so after
   * a redirect or retry only the final body remains.
   */
  private ByteArrayBuilder transferred = new ByteArrayBuilder();

  /**
   * Parallel lists: index i of cookieNames pairs with index i of cookieValues, and every size
   * change is made to both.
   */
  private Vector cookieNames = new Vector();
  private Vector cookieValues = new Vector();

  /**
   * Stays null when the owner is not a TransferListener; the notify hooks then do nothing unless a
   * subclass overrides them.
   */
  private TransferListener listener;
  /**
   * 0 when idle, otherwise the code given to execute; claimed and cleared under lock so a second
   * execute gets BUSY.
   */
  private int action = 0;

  // connection in use: key of host/port/ssl/proxy, whether it is SSL, absolute request target
  private String connKey = null;
  /**
   * Set by openFor before connecting and read by resolveSslStartMode.
   */
  private boolean connSsl;
  /**
   * true when a proxy receives the request in plain form, so the request line holds the full URL
   * and Proxy-Authorization is sent.
   */
  private boolean absoluteTarget;

  // response parser
  private static final int R_STATUS = 0, R_HEADERS = 1, R_BODY = 2, R_CHUNK_SIZE = 3,
      R_CHUNK_DATA = 4, R_CHUNK_END = 5, R_TRAILER = 6, R_UNTIL_CLOSE = 7, R_DONE = 8;
  /**
   * Received bytes not yet parsed: notifyDataIn appends, and takeLine and the body states consume
   * from the front.
   */
  private ByteArrayBuilder input = new ByteArrayBuilder();
  /**
   * R_DONE outside readResponse; readResponse sets R_STATUS and only endBody sets R_DONE again.
   */
  private int rstate = R_DONE;
  private int status;
  /**
   * Bytes still expected in a Content-Length body or the current chunk; unused when reading until
   * close.
   */
  private long remaining;
  private long received;
  /**
   * -1 when the response has no Content-Length; reset by parseStatus for each status line.
   */
  private long contentLength;
  private boolean chunked;
  /**
   * Set for HTTP/1.0 replies, Connection: close and until-close bodies; request then disconnects
   * instead of keeping the connection.
   */
  private boolean closeAfter;
  private boolean headRequest;
  private boolean toFile;
  private String location;
  /**
   * WWW-Authenticate value used for the Digest retry; a Digest challenge replaces an earlier one
   * of another scheme.
   */
  private String challenge;

  public HttpClientBase(Object listener, Object lock) {
    super(listener, lock);
    if (listener instanceof TransferListener) this.listener = (TransferListener) listener;
  }

  // ** Request properties

  public void setAccept(String value) { accept = ByteCodec.nullToEmpty(value); }
  public void setFrom(String value) { from = ByteCodec.nullToEmpty(value); }
  public void setPassword(String value) { password = ByteCodec.nullToEmpty(value); }
  public void setUser(String value) { user = ByteCodec.nullToEmpty(value); }
  public void setReferer(String value) { referer = ByteCodec.nullToEmpty(value); }
  public void setPragma(String value) { pragma = ByteCodec.nullToEmpty(value); }
  public void setContentType(String value) { contentType = ByteCodec.nullToEmpty(value); }
  public void setHTTPMethod(String value) { httpMethod = ByteCodec.nullToEmpty(value); }
  public void setIfModifiedSince(String value) { ifModifiedSince = ByteCodec.nullToEmpty(value); }
  public void setRange(String value) { range = ByteCodec.nullToEmpty(value); }
  public String getOtherHeaders() { return otherHeaders; }
  public void setOtherHeaders(String value) { otherHeaders = ByteCodec.nullToEmpty(value); }
  public void setAuthScheme(int value) { authScheme = value; }
  public String getAuthorization() { return authorization; }
  public void setAuthorization(String value) { authorization = ByteCodec.nullToEmpty(value); }
  public String getLocalFile() { return localFile; }
  public void setLocalFile(String value) { localFile = ByteCodec.nullToEmpty(value); }
  public void setProxyServer(String value) { proxyServer = ByteCodec.nullToEmpty(value); }
  public void setProxyAuthorization(String value) { proxyAuthorization = ByteCodec.nullToEmpty(value); }

  public void setPostData(byte[] value) {
    // null is stored as an empty array, so sendRequest can read postData.length without a check.
    postData = value == null ? EMPTY_BYTES : value;
  }

  public void setPostData(byte[] value, int offset, int length) {
    postData = ByteCodec.subBytes(value, offset, length);
  }

  /** Like the firewall credentials, user and password give a Basic Proxy-Authorization. */
  public void setProxyUser(String value) throws ConnException {
    proxyUser = ByteCodec.nullToEmpty(value);
    // Rebuilt from both parts on every change, so it replaces any value given through
    // setProxyAuthorization.
    proxyAuthorization = basicCredentials(proxyUser, proxyPassword);
  }

  public void setProxyPassword(String value) throws ConnException {
    proxyPassword = ByteCodec.nullToEmpty(value);
    proxyAuthorization = basicCredentials(proxyUser, proxyPassword);
  }

  private static String basicCredentials(String u, String p) throws ConnException {
    // With no user and no password the result is empty, and appendHeader then writes no header.
    if (u.length() == 0 && p.length() == 0) return "";
    LineRequest request = new LineRequest(null, new Object());
    request.format = 1;
    // A LineRequest with format 1 and action 4 encodes "user:password", and its encodedData
    // follows the "Basic " scheme name.
    request.setDecodedData(ByteCodec.getDefaultBytes(u + ":" + p));
    request.performAction(4);
    return "Basic " + ByteCodec.toLatin1String(request.encodedData);
  }

  /** Splits the URL into scheme, server, port and path; a URL that does not parse leaves no server. */
  public void setURL(String value) {
    url = ByteCodec.nullToEmpty(value);
    try {
      ParsedUrl p = new ParsedUrl(url);
      // A URL without a scheme counts as http, and the scheme is lower-cased so checkUrl and
      // hostHeader can compare it exactly.
      urlScheme = p.protocol.length() == 0 ? "http" : p.protocol.toLowerCase();
      urlServer = p.host;
      urlPort = p.port;
      urlPath = p.path;
    }
    catch (RuntimeException e) {
      // Only the server is cleared, while scheme, port and path keep their earlier values;
      // checkUrl then refuses the request with NO_SERVER_SPECIFIED.
      urlServer = "";
    }
  }

  public void setURLScheme(String value) {
    urlScheme = ByteCodec.nullToEmpty(value).toLowerCase();
    // Changing the scheme resets the port to that scheme's default, so a custom port has to be set
    // after the scheme.
    urlPort = "https".equals(urlScheme) ? 443 : 80;
    rebuildUrl();
  }

  public void setURLServer(String value) { urlServer = ByteCodec.nullToEmpty(value); rebuildUrl(); }
  public void setURLPort(int value) { urlPort = value; rebuildUrl(); }
  public void setURLPath(String value) {
    urlPath = ByteCodec.nullToEmpty(value);
    // A path without a leading slash gets one, e.g. "a/b" becomes "/a/b".
    if (!urlPath.startsWith("/")) urlPath = "/" + urlPath;
    rebuildUrl();
  }

  private void rebuildUrl() {
    url = urlScheme + "://" + hostHeader() + urlPath;
  }

  private String hostHeader() {
    // The port is left out when it is the scheme's default: http with 80 gives "server", and http
    // with 8080 gives "server:8080".
    boolean defaultPort = urlPort == ("https".equals(urlScheme) ? 443 : 80);
    return defaultPort ? urlServer : urlServer + ":" + urlPort;
  }

  // ** Cookies (1-based)

  public int getCookieCount() { return cookieNames.size(); }

  public void setCookieCount(int count) throws ConnException {
    if (count < 0) throw new HttpException(HttpException.INVALID_COOKIE_INDEX);
    synchronized (lock) {
      int old = cookieNames.size();
      // setSize truncates to a smaller count and pads a larger one with null, which the loop
      // replaces with empty strings; going from 2 to 4 adds two empty cookies.
      cookieNames.setSize(count);
      cookieValues.setSize(count);
      for (int i = old; i < count; i++) {
        cookieNames.setElementAt("", i);
        cookieValues.setElementAt("", i);
      }
    }
  }

  private void checkCookieIndex(int index) throws ConnException {
    // Indexes are 1-based: with three cookies only 1 to 3 pass, and 0 always fails.
    if (index < 1 || index > cookieNames.size())
      throw new HttpException(HttpException.INVALID_COOKIE_INDEX);
  }

  public String getCookieName(int index) throws ConnException {
    checkCookieIndex(index);
    return (String) cookieNames.elementAt(index - 1);
  }

  public void setCookieName(int index, String value) throws ConnException {
    checkCookieIndex(index);
    cookieNames.setElementAt(ByteCodec.nullToEmpty(value), index - 1);
  }

  public String getCookieValue(int index) throws ConnException {
    checkCookieIndex(index);
    return (String) cookieValues.elementAt(index - 1);
  }

  public void setCookieValue(int index, String value) throws ConnException {
    checkCookieIndex(index);
    cookieValues.setElementAt(ByteCodec.nullToEmpty(value), index - 1);
  }

  public void addCookie(String name, String value) throws ConnException {
    synchronized (lock) {
      cookieNames.addElement(ByteCodec.nullToEmpty(name));
      cookieValues.addElement(ByteCodec.nullToEmpty(value));
    }
  }

  // ** Results

  public byte[] getTransferredData() { return transferred.toByteArray(); }
  public String getTransferredHeaders() { return transferredHeaders; }
  public boolean isIdle() { return action == 0; }

  // ** Operations

  public void get(String value) throws ConnException { setURL(value); execute(1); }
  public void post(String value) throws ConnException { setURL(value); execute(2); }
  public void head(String value) throws ConnException { setURL(value); execute(3); }
  public void put(String value) throws ConnException { setURL(value); execute(5); }

  public void interrupt() throws ConnException { cancel(); }

  /** Clears the request header properties, the cookies, the post data and the attached file. */
  public void resetHeaders() throws ConnException {
    // httpMethod, localFile, authScheme, followRedirects, the URL and the proxy settings are kept.
    accept = authorization = contentType = from = ifModifiedSince = otherHeaders = "";
    pragma = range = referer = user = password = "";
    postData = EMPTY_BYTES;
    setOutputFileName("");
    setCookieCount(0);
  }

  /**
   * Runs one action on the current URL: 0 interrupt, 1 GET, 2 POST, 3 HEAD, 4 reset headers,
   * 5 PUT. A non-empty httpMethod replaces the verb of 1, 2, 3 and 5.
   */
  public void execute(int code) throws ConnException {
    if (code == 0) {
      interrupt();
      return;
    }
    synchronized (lock) {
      // The check and the claim happen under one lock, so of two racing calls only one proceeds.
      if (action != 0) throw new HttpException(HttpException.BUSY);
      action = code;
    }
    try {
      switch (code) {
        case 1: request("GET", false); break;
        case 2: request("POST", true); break;
        case 3: request("HEAD", false); break;
        // Code 4 runs while the bean is marked busy; an unknown code only sets and clears the busy
        // state.
        case 4: resetHeaders(); break;
        case 5: request("PUT", true); break;
      }
    }
    finally {
      synchronized (lock) {
        // Cleared in finally, so a failed request still leaves the bean idle.
        action = 0;
      }
    }
  }

  /** true connects to the server (or proxy) of the URL, false disconnects. */
  public void setConnected(boolean value) throws ConnException {
    if (!value) {
      disconnect();
      return;
    }
    synchronized (lock) {
      reset();
      try {
        checkUrl();
        // The connection gets the same key a request would compute, so a following request to this
        // URL reuses it.
        openFor();
      }
      finally {
        deadline = 0;
        popThread();
      }
    }
  }

  private void checkUrl() throws ConnException {
    if (!"http".equals(urlScheme) && !"https".equals(urlScheme))
      throw new HttpException(HttpException.INVALID_URL_SCHEME);
    if (urlServer.length() == 0)
      throw new HttpException(HttpException.NO_SERVER_SPECIFIED);
  }

  private void request(String defaultMethod, boolean withBody) throws ConnException {
    // httpMethod replaces only the verb, and the action still decides the body: httpMethod
    // "DELETE" with GET sends no body.
    String method = httpMethod.length() > 0 ? httpMethod : defaultMethod;
    String digest = null;
    boolean retried = false;
    int redirects = 0;
    synchronized (lock) {
      reset();
      try {
        // An upload file has to exist before anything is sent; otherwise error 303 is raised with
        // its name.
        if (withBody && outputFileName.length() > 0 && !new File(outputFileName).isFile())
          throw new MailErrorException(303, "Could not open file \"" + outputFileName + "\".");
        while (true) {
          checkUrl();
          // reused tells the retry below whether this was an old kept-alive connection, and sent
          // separates a failed write from a failed read.
          boolean reused = openFor(), sent = false;
          try {
            sendRequest(method, withBody, digest);
            sent = true;
            readResponse(method);
          }
          catch (ConnException e) {
            // A kept-alive connection the server has closed meanwhile is opened again, once: a
            // request that could not be sent, or one whose connection closed before any reply.
            if (!reused || retried || (sent && (isConnected() || rstate != R_STATUS || input.length > 0))) {
              // A half-read response cannot be continued on this connection.
              try { openConnection(false, false); } catch (ConnException x) { }
              throw e;
            }
            // The retry goes over a fresh connection: retried blocks a third attempt, and the
            // stored error is cleared so it cannot stand for the new result.
            retried = true;
            try { disconnect(); } catch (ConnException x) { }
            setError(null);
            continue;
          }
          // Receiving is switched off between requests, and readResponse switches it on again when
          // the connection is reused.
          if (closeAfter) disconnect();
          else setAcceptData(false);

          // Digest is answered once per URL, because digest stays set after the first answer, so a
          // second 401 ends in the error below.
          if (status == 401 && authScheme == 1 && digest == null && user.length() > 0
              && challenge != null && challenge.toLowerCase().startsWith("digest")) {
            digest = digestCredentials(challenge, method);
            continue;
          }
          if (status >= 300 && status < 400 && status != 304 && location != null) {
            String target = resolve(location);
            // With no colon, indexOf gives -1 and Math.max makes it 0, so the scheme is empty and
            // never matches urlScheme.
            String scheme = target.substring(0, Math.max(target.indexOf(':'), 0)).toLowerCase();
            boolean[] accept = {followRedirects == 1 || (followRedirects == 2 && scheme.equals(urlScheme))};
            notifyRedirect(target, accept);
            // redirects++ < 20 follows at most 20 redirects; the 21st ends in the HttpException
            // below.
            if (accept[0] && redirects++ < 20) {
              setURL(target);
              // 303 always becomes a GET without body, and 301 or 302 do so only after a POST;
              // other redirects repeat the same method and body.
              if (status == 303 || ((status == 301 || status == 302) && "POST".equals(method))) {
                method = "GET";
                withBody = false;
              }
              digest = null;
              continue;
            }
          }
          // The reason phrase starts at index 13 of a standard status line, so "HTTP/1.1 404 Not
          // Found" gives "Not Found". Redirects that are not followed and unanswered 401s end here
          // too.
          if (status >= 300 && status != 304)
            throw new HttpException(status, statusLine.trim().length() > 12 ? statusLine.substring(13) : statusLine.trim());
          break;
        }
      }
      finally {
        deadline = 0;
        popThread();
      }
    }
  }

  private String resolve(String target) {
    try {
      // A URL that cannot be parsed or resolved leaves target unchanged, and it still goes to the
      // Redirect hook.
      return new URI(url).resolve(target).toString();
    }
    catch (Exception e) {
      return target;
    }
  }

  /** Connects unless the open connection already goes to the same place; true when reused. */
  private boolean openFor() throws ConnException {
    boolean https = "https".equals(urlScheme);
    boolean viaProxy = proxyServer.length() > 0;
    boolean tunnel = viaProxy && (proxySSL == 3 || (proxySSL == 0 && https));
    absoluteTarget = viaProxy && !tunnel;
    boolean ssl = absoluteTarget ? proxySSL == 1 : https;
    String host = absoluteTarget ? proxyServer : urlServer;
    int port = absoluteTarget ? proxyPort : urlPort;
    // The key holds everything that decides where the socket goes, so an equal key means the open
    // connection can carry this request.
    String key = (ssl ? "s:" : "p:") + (tunnel ? proxyServer + ":" + proxyPort + ">" : "") + host + ":" + port;
    if (isConnected() && key.equals(connKey)) return true;
    if (isConnected()) disconnect();
    connKey = key;
    connSsl = ssl;
    setRemoteHost(host);
    setRemotePort(port);
    // The owner's firewall settings are saved here and restored in finally, so the tunnel settings
    // last for this connect only.
    int fwType = firewallType;
    String fwHost = firewallHost;
    int fwPort = firewallPort;
    String fwAuth = proxyAuth;
    if (tunnel) {
      // FirewallSettings sends the CONNECT; its credential is the Basic one without the scheme.
      firewallType = 1;
      firewallHost = proxyServer;
      firewallPort = proxyPort;
      // A "Basic " prefix in any case is cut off, e.g. "Basic abc" gives "abc"; a value without it
      // is used as is.
      proxyAuth = proxyAuthorization.regionMatches(true, 0, "Basic ", 0, 6) ? proxyAuthorization.substring(6) : proxyAuthorization;
    }
    try {
      finishTransfer();
    }
    finally {
      firewallType = fwType;
      firewallHost = fwHost;
      firewallPort = fwPort;
      proxyAuth = fwAuth;
    }
    // If the session is not connected after finishTransfer, the last error is thrown, or E_CLOSED
    // when there is none.
    if (!isConnected()) throw lastError != null ? lastError : new ConnError(ConnError.E_CLOSED);
    return false;
  }

  /** https connections (or SSL to the proxy) start TLS at once; the rest never do. */
  public void resolveSslStartMode() {
    // Follows the connection openFor picked, not the URL alone: tunnelled https is SSL, while
    // plain proxying with proxySSL 2 is not.
    sslStartMode = connSsl ? SSL_MODE_IMPLICIT : SSL_MODE_NONE;
  }

  private void sendRequest(String method, boolean withBody, String digest) throws ConnException {
    StringBuffer h = new StringBuffer();
    String target = absoluteTarget ? urlScheme + "://" + hostHeader() + urlPath : urlPath;
    h.append(method).append(' ').append(target).append(" HTTP/").append(httpVersion).append("\r\n");
    h.append("Host: ").append(hostHeader()).append("\r\n");
    appendHeader(h, "Accept", accept);
    appendHeader(h, "Referer", referer);
    appendHeader(h, "From", from);
    appendHeader(h, "Pragma", pragma);
    appendHeader(h, "If-Modified-Since", ifModifiedSince);
    if (range.length() > 0)
      appendHeader(h, "Range", range.indexOf('=') < 0 ? "bytes=" + range : range);
    // All cookies go in one Cookie header joined by "; ", e.g. "a=1; b=2".
    if (cookieNames.size() > 0) {
      h.append("Cookie: ");
      for (int i = 0; i < cookieNames.size(); i++)
        h.append(i > 0 ? "; " : "").append(cookieNames.elementAt(i)).append('=').append(cookieValues.elementAt(i));
      h.append("\r\n");
    }
    // Credentials are taken in this order: a Digest answer, then the authorization property, then
    // Basic from user and password when authScheme is 0.
    String auth = digest != null ? digest : authorization;
    if (auth.length() == 0 && authScheme == 0) auth = basicCredentials(user, password);
    appendHeader(h, "Authorization", auth);
    // A tunnel sends its proxy credential with the CONNECT instead, so this header is only for a
    // proxy that reads the request.
    if (absoluteTarget) appendHeader(h, "Proxy-Authorization", proxyAuthorization);
    appendHeader(h, "Content-Type", contentType);
    File file = outputFileName.length() > 0 ? new File(outputFileName) : null;
    // postData plus the file, e.g. 10 bytes and a 90-byte file give 100.
    long length = postData.length + (file != null ? file.length() : 0);
    // Only POST and PUT carry a Content-Length, even when it is 0.
    if (withBody) h.append("Content-Length: ").append(length).append("\r\n");
    h.append(terminateHeader(otherHeaders)).append("\r\n");
    send(settings.toBytes(h.toString()));
    if (withBody && length > 0) {
      notifyStartTransfer(0);
      // The upload file is sent from its start every time, on a retry or redirect as well.
      filePosition = 0;
      // postData goes first and the file second, in the order counted in Content-Length.
      if (postData.length > 0) sendChunk(postData, 0, postData.length, 2, null);
      if (file != null) streamFile(true, 2);
      notifyEndTransfer(0);
    }
  }

  private static void appendHeader(StringBuffer h, String field, String value) {
    if (value.length() > 0) h.append(field).append(": ").append(value).append("\r\n");
  }

  /** Upload progress: the bytes sent so far reach the Transfer hook as direction 0. */
  public void onOffsetData(long offset, byte[] data) {
    notifyTransferData(0, offset, data);
  }

  // ** Response

  private void readResponse(String method) throws ConnException {
    // Results of the previous exchange are cleared before reading, so after a redirect or retry
    // only the last response remains.
    transferred.clear();
    transferredHeaders = "";
    statusLine = "";
    input.clear();
    headRequest = "HEAD".equals(method);
    rstate = R_STATUS;
    try {
      // From here on received bytes reach notifyDataIn; request turns this off again after the
      // response.
      setAcceptData(true);
      while (true) {
        parseInput();
        if (rstate == R_DONE) break;
        if (!isConnected()) {
          // Bytes that arrived just before the close are parsed first. A body without a length
          // then ends normally, and anything else left unfinished is an error.
          parseInput();
          if (rstate == R_UNTIL_CLOSE) endBody();
          if (rstate == R_DONE) break;
          throw lastError != null ? lastError : new ConnError(ConnError.E_CLOSED);
        }
        pumpUntilDeadline();
      }
    }
    finally {
      // Closes a partly written localFile even when reading fails.
      closeFile();
    }
  }

  /** Received bytes only collect here; the requesting thread parses them. */
  public void notifyDataIn(byte[] data, boolean eol) {
    // lock.notifyAll needs lock's monitor, so the caller must hold lock; it wakes the thread
    // waiting for data.
    input.appendAll(data);
    lock.notifyAll();
  }

  private String takeLine() {
    // Gives null until a whole line has arrived, so the parser returns and waits.
    int i = input.indexOf(LF_BYTES);
    if (i < 0) return null;
    // A CR before the LF is dropped, so "OK\r\n" and "OK\n" both give "OK".
    int end = i > 0 && input.buffer[i - 1] == CR ? i - 1 : i;
    String s = new String(input.buffer, 0, end, java.nio.charset.StandardCharsets.ISO_8859_1);
    input.removeRange(0, i + 1);
    return s;
  }

  private void parseInput() throws ConnException {
    String l;
    while (true) {
      switch (rstate) {
        case R_STATUS:
          if ((l = takeLine()) == null) return;
          // Blank lines before the status line are skipped.
          if (l.length() > 0) parseStatus(l);
          break;
        case R_HEADERS:
          if ((l = takeLine()) == null) return;
          // A blank line ends the headers; after a 1xx interim response such as 100 Continue the
          // parser goes back for the real status line.
          if (l.length() > 0) parseHeader(l);
          else if (status / 100 == 1) rstate = R_STATUS;
          else startBody();
          break;
        case R_BODY:
        case R_CHUNK_DATA:
        case R_UNTIL_CLOSE:
          if (input.length == 0) return;
          // Takes at most what the body or chunk still needs: 10 remaining with 25 buffered
          // consumes 10 and leaves 15 for the chunk's CRLF. An until-close body takes everything.
          int n = rstate == R_UNTIL_CLOSE ? input.length : (int) Math.min(remaining, input.length);
          byte[] data = input.copyRange(0, n);
          input.removeRange(0, n);
          remaining -= n;
          bodyData(data);
          if (remaining == 0 && rstate == R_BODY) endBody();
          else if (remaining == 0 && rstate == R_CHUNK_DATA) rstate = R_CHUNK_END;
          break;
        case R_CHUNK_END:
          // Discards the CRLF that follows each chunk's data.
          if ((l = takeLine()) == null) return;
          rstate = R_CHUNK_SIZE;
          break;
        case R_CHUNK_SIZE:
          if ((l = takeLine()) == null) return;
          // Chunk extensions after ';' are dropped and the size is hex, e.g. "1a;x=y" gives 26.
          if (l.indexOf(';') >= 0) l = l.substring(0, l.indexOf(';'));
          try {
            remaining = Long.parseLong(l.trim(), 16);
          }
          catch (NumberFormatException e) {
            throw new HttpException(HttpException.HTTP_PROTOCOL_ERROR);
          }
          // A size of zero marks the last chunk, and trailer lines follow until a blank line.
          rstate = remaining == 0 ? R_TRAILER : R_CHUNK_DATA;
          break;
        case R_TRAILER:
          if ((l = takeLine()) == null) return;
          // Trailer fields are read and dropped without reaching the Header hook.
          if (l.length() == 0) endBody();
          break;
        default:
          return;
      }
    }
  }

  private void parseStatus(String l) throws ConnException {
    int sp = l.indexOf(' ');
    // For "HTTP/1.1 200 OK": sp is 8, sp2 is 12, the status is 200, the version "1.1" and the
    // description "OK"; a line without a reason phrase gives "".
    if (!l.startsWith("HTTP/") || sp < 0) throw new HttpException(HttpException.HTTP_PROTOCOL_ERROR);
    int sp2 = l.indexOf(' ', sp + 1);
    try {
      status = Integer.parseInt(sp2 < 0 ? l.substring(sp + 1).trim() : l.substring(sp + 1, sp2));
    }
    catch (NumberFormatException e) {
      throw new HttpException(HttpException.HTTP_PROTOCOL_ERROR);
    }
    statusLine = l;
    // Per-response state is reset on every status line, because interim 1xx responses pass through
    // here before the final one.
    transferredHeaders = "";
    contentLength = -1;
    chunked = false;
    // HTTP/1.0 replies close by default, and a Connection: keep-alive header turns this back.
    closeAfter = "1.0".equals(l.substring(5, sp));
    location = challenge = null;
    rstate = R_HEADERS;
    notifyStatus(l.substring(5, sp), status, sp2 < 0 ? "" : l.substring(sp2 + 1));
  }

  private void parseHeader(String l) throws ConnException {
    transferredHeaders += l + "\r\n";
    // Folded continuation lines stay in transferredHeaders but are neither parsed nor reported.
    if (l.charAt(0) == ' ' || l.charAt(0) == '\t') return;
    int c = l.indexOf(':');
    // A line without a colon is reported as a field with an empty value.
    String field = c < 0 ? l : l.substring(0, c).trim();
    String value = c < 0 ? "" : l.substring(c + 1).trim();
    String lc = field.toLowerCase();
    if (lc.equals("content-length")) {
      try {
        contentLength = Long.parseLong(value);
      }
      catch (NumberFormatException e) {
        throw new HttpException(HttpException.HTTP_PROTOCOL_ERROR);
      }
    }
    else if (lc.equals("transfer-encoding")) chunked = value.toLowerCase().indexOf("chunked") >= 0;
    else if (lc.equals("connection")) {
      // Only the exact tokens close and keep-alive change the decision; any other Connection value
      // leaves it as it was.
      if (value.equalsIgnoreCase("close")) closeAfter = true;
      else if (value.equalsIgnoreCase("keep-alive")) closeAfter = false;
    }
    else if (lc.equals("location")) location = value;
    else if (lc.equals("www-authenticate") && (challenge == null || value.toLowerCase().startsWith("digest")))
      challenge = value;
    // The Header hook sees every field, Set-Cookie included, before the SetCookie hook fires.
    notifyHeader(field, value);
    if (lc.equals("set-cookie")) parseSetCookie(value);
  }

  private void parseSetCookie(String value) {
    // e.g. "id=42; Path=/; Secure" gives name id, value 42, path / and secure true; attribute
    // names are case-insensitive and unknown ones are ignored.
    String[] parts = value.split(";");
    int eq = parts[0].indexOf('=');
    String name = eq < 0 ? parts[0].trim() : parts[0].substring(0, eq).trim();
    String val = eq < 0 ? "" : parts[0].substring(eq + 1).trim();
    String expires = "", domain = "", path = "";
    boolean secure = false;
    for (int i = 1; i < parts.length; i++) {
      String p = parts[i].trim();
      int e = p.indexOf('=');
      String k = (e < 0 ? p : p.substring(0, e)).trim().toLowerCase();
      String v = e < 0 ? "" : p.substring(e + 1).trim();
      if (k.equals("expires")) expires = v;
      else if (k.equals("domain")) domain = v;
      else if (k.equals("path")) path = v;
      else if (k.equals("secure")) secure = true;
    }
    // The cookie is only reported and is not added to the cookie list sent with later requests.
    notifySetCookie(name, val, expires, domain, path, secure);
  }

  private void startBody() throws ConnException {
    received = 0;
    // Only 2xx bodies of non-HEAD requests go to localFile; other bodies stay in transferred.
    toFile = localFile.length() > 0 && status / 100 == 2 && !headRequest;
    // A ranged request answered with the full 200 body is refused before any body is read.
    if (range.length() > 0 && status == 200 && !headRequest)
      throw new HttpException(HttpException.RANGE_NOT_SUPPORTED);
    if (toFile) {
      long offset = 0;
      if (status == 206) {
        // The resume offset is the range start: "bytes=500-999" and "500-" give 500, while a
        // suffix range such as "-500" does not parse and gives 0.
        String r = range.substring(range.indexOf('=') + 1).trim();
        try {
          offset = Long.parseLong(r.substring(0, r.indexOf('-')).trim());
        }
        catch (RuntimeException e) {
          offset = 0;
        }
      }
      // fileName has to name localFile before openOutputFile writes from offset.
      fileName = localFile;
      openOutputFile(offset);
    }
    notifyStartTransfer(1);
    // No body is read for HEAD, 204 and 304. Chunked wins over Content-Length, a Content-Length of
    // 0 ends at once, and with neither the body runs until close.
    if (headRequest || status == 204 || status == 304) endBody();
    else if (chunked) rstate = R_CHUNK_SIZE;
    else if (contentLength >= 0) {
      remaining = contentLength;
      rstate = R_BODY;
      if (remaining == 0) endBody();
    }
    else {
      // The end of the connection marks the end of the body, so the connection cannot be reused.
      closeAfter = true;
      rstate = R_UNTIL_CLOSE;
    }
  }

  private void bodyData(byte[] data) throws ConnException {
    received += data.length;
    if (toFile) writeToFile(data, EMPTY_BYTES);
    else transferred.appendAll(data);
    notifyTransferData(1, received, data);
  }

  private void endBody() {
    // The file is closed before the EndTransfer hook, so the hook sees it complete.
    closeFile();
    rstate = R_DONE;
    notifyEndTransfer(1);
  }

  // ** Digest

  private String digestCredentials(String challenge, String method) throws ConnException {
    // A missing realm or nonce becomes empty, and a missing qop or opaque becomes null.
    String realm = param(challenge, "realm");
    String nonce = param(challenge, "nonce");
    String qop = param(challenge, "qop");
    String opaque = param(challenge, "opaque");
    // HA1 = MD5(user:realm:password) and HA2 = MD5(method:urlPath); urlPath is also sent as uri.
    String ha1 = md5(user + ":" + realm + ":" + password);
    String ha2 = md5(method + ":" + urlPath);
    StringBuffer sb = new StringBuffer("Digest username=\"").append(user)
        .append("\", realm=\"").append(realm).append("\", nonce=\"").append(nonce)
        .append("\", uri=\"").append(urlPath).append("\"");
    // A qop list containing auth, such as "auth,auth-int", selects qop=auth with the fixed count
    // 00000001 and a 16-hex-digit cnonce.
    if (qop != null && qop.indexOf("auth") >= 0) {
      String cnonce = md5(String.valueOf(System.nanoTime())).substring(0, 16);
      sb.append(", qop=auth, nc=00000001, cnonce=\"").append(cnonce).append("\", response=\"")
          .append(md5(ha1 + ":" + nonce + ":00000001:" + cnonce + ":auth:" + ha2)).append("\"");
    }
    else sb.append(", response=\"").append(md5(ha1 + ":" + nonce + ":" + ha2)).append("\"");
    if (opaque != null) sb.append(", opaque=\"").append(opaque).append("\"");
    return sb.toString();
  }

  private static String param(String challenge, String name) {
    // Matches a quoted or bare value: realm="a b" gives "a b" from group 2, and qop=auth gives
    // "auth" from group 1.
    Matcher m = Pattern.compile("(?i)\\b" + name + "\\s*=\\s*(\"([^\"]*)\"|[^,\\s]*)").matcher(challenge);
    if (!m.find()) return name.equals("realm") || name.equals("nonce") ? "" : null;
    return m.group(2) != null ? m.group(2) : m.group(1);
  }

  private String md5(String s) throws ConnException {
    try {
      byte[] d = MessageDigest.getInstance("MD5").digest(settings.toBytes(s));
      StringBuffer hex = new StringBuffer();
      // Two lowercase hex digits per byte: 0x0A | 0x100 is "10a", and substring(1) keeps "0a".
      for (int i = 0; i < d.length; i++) hex.append(Integer.toHexString((d[i] & 0xFF) | 0x100).substring(1));
      return hex.toString();
    }
    catch (java.security.NoSuchAlgorithmException e) {
      // A non-ConnException cause turns into system error 700.
      throw new ConnException(e);
    }
  }

  // ** Event hooks: subclasses override these; here they go to a TransferListener owner.

  public void notifyConnected(int statusCode, String description) {
    if (listener != null) listener.fireConnected(statusCode, description);
  }

  public void notifyConnectionStatus(String connectionEvent, int statusCode, String description, String type) {
    if (listener != null) listener.fireConnectionStatus(connectionEvent, statusCode, description);
  }

  public void notifyDisconnected(int statusCode, String description) {
    // Forgetting the key makes the next openFor reconnect instead of reusing a closed connection.
    connKey = null;
    if (listener != null) listener.fireDisconnected(statusCode, description);
  }

  public void notifyError(ConnException e) {
    if (listener != null) listener.fireError(e.errorCode, e.getMessage());
  }

  public void notifyStatus(String httpVersion, int statusCode, String description) {
    if (listener != null) listener.fireStatus(httpVersion, statusCode, description);
  }

  public void notifyHeader(String field, String value) {
    if (listener != null) listener.fireHeader(field, value);
  }

  public void notifySetCookie(String name, String value, String expires, String domain, String path, boolean secure) {
    if (listener != null) listener.fireSetCookie(name, value, expires, domain, path, secure);
  }

  public void notifyRedirect(String location, boolean[] accept) {
    // The listener gets the array itself and decides by changing accept[0]; without a listener the
    // preset decision stands.
    if (listener != null) listener.fireRedirect(location, accept);
  }

  public void notifyStartTransfer(int direction) {
    if (listener != null) listener.fireStartTransfer(direction);
  }

  public void notifyTransferData(int direction, long bytesTransferred, byte[] text) {
    if (listener != null) listener.fireTransfer(direction, bytesTransferred, text);
  }

  public void notifyEndTransfer(int direction) {
    if (listener != null) listener.fireEndTransfer(direction);
  }
}
