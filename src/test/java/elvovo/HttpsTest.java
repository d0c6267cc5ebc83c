/*
 * Exercises the HTTP client against the JDK's HttpServer and HttpsServer on free loopback ports.
 * One handler serves a fixed data block, redirects, sets cookies, challenges for Digest
 * authentication, returns 404 or echoes the request. The HTTPS side uses a key pair that keytool
 * generates into a temp store before all tests. One static client is shared. Its listener records
 * each event as a short string in events, and tests check the order of those strings, the echoed
 * text read through text(), and the error codes thrown.
 */
package elvovo;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Https against the JDK's HttpServer/HttpsServer on 127.0.0.1 and the tinyproxy that .ci/run
 * starts on 127.0.0.1:18888 (BasicAuth proxyuser/proxypass). The handlers compute each answer
 * from the request.
 */
class HttpsTest {
  static final String LAST_MODIFIED = "Mon, 01 Jan 2024 00:00:00 GMT";
  /**
   * start() fills each byte with (byte)(i * 7); for example, index 40 gives 280, which is stored
   * as 24.
   */
  static final byte[] DATA = new byte[1000];
  static HttpServer http;
  static HttpsServer https;
  static Https h;
  static final List<String> events = new ArrayList<>();
  /**
   * Root URLs of the plain and TLS servers, built from the ports they were given.
   */
  static String base, secureBase;

  @TempDir static File tmp;

  @BeforeAll
  static void start() throws Exception {
    for (int i = 0; i < DATA.length; i++) DATA[i] = (byte) (i * 7);
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    http.createContext("/", HttpsTest::handle);
    // /basic accepts only user ann with password pw1. Other paths reach the handler without
    // authentication.
    http.createContext("/basic", HttpsTest::handle).setAuthenticator(new BasicAuthenticator("test") {
      public boolean checkCredentials(String u, String p) { return u.equals("ann") && p.equals("pw1"); }
    });
    http.start();
    base = "http://127.0.0.1:" + http.getAddress().getPort();

    File ks = new File(tmp, "server.p12");
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
        "-alias", "s", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1",
        "-validity", "2", "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "changeit")
        .inheritIO().start();
    assertEquals(0, p.waitFor());
    KeyStore store = KeyStore.getInstance("PKCS12");
    store.load(new FileInputStream(ks), "changeit".toCharArray());
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(store, "changeit".toCharArray());
    SSLContext ctx = SSLContext.getInstance("TLS");
    // The server side needs only key managers; the client's acceptance happens in its
    // SSLServerAuthentication event.
    ctx.init(kmf.getKeyManagers(), null, null);
    https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    https.setHttpsConfigurator(new HttpsConfigurator(ctx));
    https.createContext("/", HttpsTest::handle);
    https.start();
    secureBase = "https://127.0.0.1:" + https.getAddress().getPort();

    h = new Https();
    // Events are kept as text so tests can check both their presence and their order, and every
    // server certificate is accepted.
    h.addHttpsEventListener(new HttpsEventListener() {
      public void connected(HttpsConnectedEvent e) { events.add("Connected " + e.statusCode); }
      public void connectionStatus(HttpsConnectionStatusEvent e) { }
      public void disconnected(HttpsDisconnectedEvent e) { events.add("Disconnected"); }
      public void endTransfer(HttpsEndTransferEvent e) { events.add("EndTransfer " + e.direction); }
      public void error(HttpsErrorEvent e) { events.add("Error " + e.errorCode); }
      public void header(HttpsHeaderEvent e) { events.add("Header " + e.field.toLowerCase() + ": " + e.value); }
      public void redirect(HttpsRedirectEvent e) { events.add("Redirect " + e.location + " " + e.accept); }
      public void setCookie(HttpsSetCookieEvent e) { events.add("SetCookie " + e.name + "=" + e.value + " " + e.path + " " + e.secure); }
      public void SSLServerAuthentication(HttpsSSLServerAuthenticationEvent e) {
        events.add("SSLServerAuthentication " + e.certSubject);
        e.accept = true;
      }
      public void SSLStatus(HttpsSSLStatusEvent e) { }
      public void startTransfer(HttpsStartTransferEvent e) { events.add("StartTransfer " + e.direction); }
      public void status(HttpsStatusEvent e) { events.add("Status " + e.statusCode); }
      public void transfer(HttpsTransferEvent e) { events.add("Transfer " + e.direction); }
    });
  }

  @AfterAll
  static void stop() {
    http.stop(0);
    https.stop(0);
  }

  @BeforeEach
  void clear() throws Exception {
    h.resetHeaders();
    h.setLocalFile("");
    h.setHTTPMethod("");
    // frNever is restored because one test switches to following redirects.
    h.setFollowRedirects(Https.frNever);
    h.setProxyServer("");
    events.clear();
  }

  /** /data: DATA, chunked, honouring Range and If-Modified-Since; /redir: 302; else an echo. */
  static void handle(HttpExchange ex) throws java.io.IOException {
    String path = ex.getRequestURI().getPath();
    byte[] in = ex.getRequestBody().readAllBytes();
    String range = ex.getRequestHeaders().getFirst("Range");
    if (path.equals("/data")) {
      ex.getResponseHeaders().add("Last-Modified", LAST_MODIFIED);
      // An exact match with the Last-Modified text gives 304 with no body, before HEAD or Range
      // are looked at.
      if (LAST_MODIFIED.equals(ex.getRequestHeaders().getFirst("If-Modified-Since"))) {
        ex.sendResponseHeaders(304, -1);
      } else if (ex.getRequestMethod().equals("HEAD")) {
        // -1 sends no body, so HEAD gets only headers.
        ex.sendResponseHeaders(200, -1);
      } else if (range != null) {
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d+)").matcher(range);
        assertTrue(m.matches());
        // For "bytes=100-199", from is 100 and to is 199, so the 100 bytes DATA[100..199] go back
        // with 206.
        int from = Integer.parseInt(m.group(1)), to = Integer.parseInt(m.group(2));
        ex.sendResponseHeaders(206, to - from + 1);
        ex.getResponseBody().write(DATA, from, to - from + 1);
      } else {
        // Length 0 makes HttpServer send the body chunked.
        ex.sendResponseHeaders(200, 0);
        ex.getResponseBody().write(DATA);
      }
      ex.close();
      return;
    }
    int code = 200;
    if (path.equals("/redir")) {
      ex.getResponseHeaders().add("Location", "/echo?from=redir");
      code = 302;
    } else if (path.equals("/cookie")) {
      // The cookie value is the whole query, so /cookie?s1 sets session=s1 with Path=/app and
      // Secure.
      ex.getResponseHeaders().add("Set-Cookie", "session=" + ex.getRequestURI().getQuery() + "; Path=/app; Secure");
    } else if (path.equals("/digest") && !digestOk(ex)) {
      // A fresh nonce each time, so each 401 carries a new challenge.
      ex.getResponseHeaders().add("WWW-Authenticate",
          "Digest realm=\"test\", nonce=\"n" + System.nanoTime() + "\", qop=\"auth\", opaque=\"op\"");
      code = 401;
    } else if (path.equals("/missing")) {
      code = 404;
    }
    // The echo lists the method and URI, the headers named below when present, the client's port
    // and the body. The port lets a test see whether a connection was reused.
    StringBuilder sb = new StringBuilder(ex.getRequestMethod() + " " + ex.getRequestURI() + "\n");
    for (String name : new String[] {"Content-Type", "Cookie", "X-Test", "Accept", "Referer"})
      if (ex.getRequestHeaders().containsKey(name)) sb.append(name + ": " + ex.getRequestHeaders().getFirst(name) + "\n");
    sb.append("port " + ex.getRemoteAddress().getPort() + "\n");
    sb.append("body " + new String(in, StandardCharsets.ISO_8859_1));
    byte[] out = sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    ex.sendResponseHeaders(code, out.length);
    ex.getResponseBody().write(out);
    ex.close();
  }

  /** Checks a Digest answer for user ann, password pw2, as RFC 2617 computes it. */
  static boolean digestOk(HttpExchange ex) {
    String a = ex.getRequestHeaders().getFirst("Authorization");
    if (a == null || !a.startsWith("Digest ")) return false;
    Map<String, String> p = new HashMap<>();
    // Parses key=value and key="value" pairs of the Authorization header; a quoted value may
    // contain commas.
    Matcher m = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]*))").matcher(a);
    while (m.find()) p.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
    // HA1 is the MD5 of "ann:test:pw2" and HA2 the MD5 of method and uri. The expected response is
    // the MD5 of HA1, nonce, nc, cnonce, qop and HA2 joined by colons, and username and opaque
    // must match too.
    String ha1 = md5("ann:test:pw2"), ha2 = md5(ex.getRequestMethod() + ":" + p.get("uri"));
    return "ann".equals(p.get("username")) && "op".equals(p.get("opaque")) && md5(ha1 + ":" + p.get("nonce")
        + ":" + p.get("nc") + ":" + p.get("cnonce") + ":" + p.get("qop") + ":" + ha2).equals(p.get("response"));
  }

  static String md5(String s) {
    try {
      StringBuilder hex = new StringBuilder();
      // Two lowercase hex digits per byte, which makes 32 characters for an MD5 digest.
      for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
        hex.append(String.format("%02x", b));
      return hex.toString();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * ISO-8859-1 maps each byte to one char, so echoed bodies compare as text byte for byte.
   */
  static String text() { return new String(h.getTransferredData(), StandardCharsets.ISO_8859_1); }

  @Test
  void fetchWithGetAndHeadIntoMemoryOrFile() throws Exception {
    // Dropping any kept connection makes this request open a new one, so Connected is its first
    // event.
    h.setConnected(false);
    events.clear();
    h.get(base + "/data");
    assertArrayEquals(DATA, h.getTransferredData());
    assertEquals("HTTP/1.1 200 OK", h.getStatusLine());
    assertTrue(h.getTransferredHeaders().toLowerCase().contains("last-modified: " + LAST_MODIFIED.toLowerCase()));
    assertEquals(List.of("Connected 0", "Status 200"), events.subList(0, 2));
    assertTrue(events.contains("Header last-modified: " + LAST_MODIFIED));
    // StartTransfer must come right before the first Transfer event with direction 1.
    assertEquals("StartTransfer 1", events.get(events.indexOf("Transfer 1") - 1));
    assertEquals("EndTransfer 1", events.get(events.size() - 1));

    h.head(base + "/data");
    assertEquals(0, h.getTransferredData().length);
    assertTrue(h.getTransferredHeaders().toLowerCase().contains("last-modified"));

    File file = new File(tmp, "data.bin");
    h.setLocalFile(file.getPath());
    h.get(base + "/data");
    assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
    // With a local file set, the data goes to the file and the in-memory copy stays empty.
    assertEquals(0, h.getTransferredData().length);
    h.setLocalFile("");

    h.setRange("100-199");
    h.get(base + "/data");
    assertTrue(h.getStatusLine().startsWith("HTTP/1.1 206"));
    // The end of copyOfRange is exclusive, so 100..200 is the 100 bytes that range 100-199 asks
    // for.
    assertArrayEquals(java.util.Arrays.copyOfRange(DATA, 100, 200), h.getTransferredData());
    h.setRange("");

    h.setIfModifiedSince(LAST_MODIFIED);
    h.get(base + "/data");
    assertTrue(h.getStatusLine().startsWith("HTTP/1.1 304"));
    assertEquals(0, h.getTransferredData().length);

    h.setConnected(false);
    // Closing the connection raises Disconnected as the last event.
    assertEquals("Disconnected", events.get(events.size() - 1));
  }

  @Test
  void sendWithPostPutCustomVerbAndHeaders() throws Exception {
    h.setContentType("text/plain");
    h.setPostData("a=1&b=2");
    h.setOtherHeaders("X-Test: yes");
    h.setReferer("http://127.0.0.1/ref");
    h.post(base + "/echo");
    // Header lines follow the handler's fixed list (Content-Type, Cookie, X-Test, Accept,
    // Referer), whichever are present.
    assertEquals("POST /echo\nContent-Type: text/plain\nX-Test: yes\nReferer: http://127.0.0.1/ref\n",
        text().substring(0, text().indexOf("port")));
    assertTrue(text().endsWith("body a=1&b=2"));
    assertTrue(events.containsAll(List.of("StartTransfer 0", "Transfer 0", "EndTransfer 0")));

    File upload = new File(tmp, "upload.txt");
    Files.write(upload.toPath(), "file content".getBytes(StandardCharsets.ISO_8859_1));
    h.setPostData("");
    h.setAttachedFile(upload.getPath());
    h.put(base + "/echo");
    assertTrue(text().startsWith("PUT /echo\n"));
    assertTrue(text().endsWith("body file content"));

    h.setHTTPMethod("PATCH");
    // A custom verb set with setHTTPMethod replaces POST and still sends the attached file.
    h.post(base + "/echo");
    assertTrue(text().startsWith("PATCH /echo\n"));
    assertTrue(text().endsWith("body file content"));

    h.setHTTPMethod("");
    h.resetHeaders();
    // After resetHeaders the content type, X-Test, Referer and attached file are gone, so the echo
    // shows no headers and an empty body.
    h.post(base + "/echo");
    assertTrue(text().startsWith("POST /echo\nport "), text());
    assertTrue(text().endsWith("body "));
  }

  @Test
  void attachedFileFollowsPostData() throws Exception {
    File upload = new File(tmp, "append.txt");
    Files.write(upload.toPath(), "x".repeat(5000).getBytes(StandardCharsets.ISO_8859_1));
    h.setPostData("PREFIX:");
    h.setAttachedFile(upload.getPath());
    h.post(base + "/echo");
    // The post data goes first, and the 5000-byte file follows it in the same body.
    assertTrue(text().endsWith("body PREFIX:" + "x".repeat(5000)));
  }

  @Test
  void missingAttachedFileFails() throws Exception {
    String missing = new File(tmp, "missing.txt").getPath();
    h.setAttachedFile(missing);
    ElvoVoException e = assertThrows(ElvoVoException.class, () -> h.put(base + "/echo"));
    assertEquals(303, e.getCode());
    // A missing attached file fails with code 303 and this exact message.
    assertEquals("Could not open file \"" + missing + "\".", e.getMessage());
  }

  @Test
  void cookiesRedirectsAndKeepAlive() throws Exception {
    h.get(base + "/cookie?s1");
    assertTrue(events.contains("SetCookie session=s1 /app true"));
    h.addCookie("session", "s1");
    h.addCookie("lang", "en");
    h.get(base + "/echo");
    // Added cookies go out in one Cookie header, joined by "; " in the order they were added.
    assertTrue(text().contains("\nCookie: session=s1; lang=en\n"));
    String port = text().replaceAll("(?s).*port (\\d+).*", "$1");
    h.get(base + "/echo");
    // The same client port on both echoes means the connection was kept alive.
    assertEquals(port, text().replaceAll("(?s).*port (\\d+).*", "$1"), "connection kept alive");

    ElvoVoException e = assertThrows(ElvoVoException.class, () -> h.get(base + "/redir"));
    // With frNever, a 302 is thrown with code 302. A Redirect event comes first, with accept false
    // and the location resolved against base.
    assertEquals(302, e.getCode());
    assertTrue(events.contains("Redirect " + base + "/echo?from=redir false"));
    h.setFollowRedirects(Https.frAlways);
    h.get(base + "/redir");
    assertTrue(text().startsWith("GET /echo?from=redir\n"));
    // Following the redirect also updates the client's URL.
    assertEquals(base + "/echo?from=redir", h.getURL());
  }

  @Test
  void basicAndDigestAuthentication() throws Exception {
    h.setUser("ann");
    h.setPassword("wrong");
    assertEquals(401, assertThrows(ElvoVoException.class, () -> h.get(base + "/basic")).getCode());
    h.setPassword("pw1");
    h.get(base + "/basic");
    assertTrue(text().startsWith("GET /basic\n"));

    events.clear();
    h.setAuthScheme(Https.authDigest);
    h.setPassword("pw2");
    h.get(base + "/digest?x=1");
    assertTrue(text().startsWith("GET /digest?x=1\n"));
    // Digest takes two requests: the first gets the 401 challenge, and the second sends the
    // computed answer and gets 200.
    assertEquals(List.of(401, 200), events.stream().filter(s -> s.startsWith("Status "))
        .map(s -> Integer.parseInt(s.substring(7))).toList());
    // Basic is restored because the scheme stays set on the shared client.
    h.setAuthScheme(Https.authBasic);
  }

  @Test
  void httpsDirectAndThroughProxy() throws Exception {
    h.get(secureBase + "/echo");
    assertTrue(text().startsWith("GET /echo\n"));
    assertTrue(events.stream().anyMatch(s -> s.startsWith("SSLServerAuthentication") && s.contains("CN=localhost")));

    h.setProxyServer("127.0.0.1");
    h.setProxyPort(18888);
    h.setProxyUser("");
    h.setProxyPassword("");
    // Without proxy credentials the proxy answers 407, which is thrown with that code.
    assertEquals(407, assertThrows(ElvoVoException.class, () -> h.get(base + "/echo")).getCode());
    assertTrue(text().contains("</html>"), "the proxy's page, sent with no length, read until close");
    h.setProxyUser("proxyuser");
    h.setProxyPassword("proxypass");
    h.get(base + "/echo?via=proxy");
    assertTrue(text().startsWith("GET /echo?via=proxy\n"));
    // An HTTPS URL through the proxy still reaches the TLS server and its echo.
    h.get(secureBase + "/echo?via=tunnel");
    assertTrue(text().startsWith("GET /echo?via=tunnel\n"));

    h.setConnected(false);
    h.config("TcpNoDelay=true");
    assertEquals("true", h.config("TcpNoDelay"));
  }

  @Test
  void resendsWhenTheProxyClosedTheKeptAliveConnection() throws Exception {
    h.setProxyServer("127.0.0.1");
    h.setProxyPort(18888);
    h.setProxyUser("proxyuser");
    h.setProxyPassword("proxypass");
    // Forty rounds of a GET then a POST through the authenticated proxy, each answer checked
    // against its own request and body.
    for (int i = 0; i < 40; i++) {
      h.get(base + "/echo?get=" + i);
      assertTrue(text().startsWith("GET /echo?get=" + i + "\n"), text());
      h.setPostData("through the proxy " + i);
      h.post(base + "/echo?post=" + i);
      assertTrue(text().startsWith("POST /echo?post=" + i + "\n"), text());
      assertTrue(text().endsWith("body through the proxy " + i), text());
    }
  }

  @Test
  void errorsForMissingPageRefusedConnectionAndBadUrl() throws Exception {
    ElvoVoException e = assertThrows(ElvoVoException.class, () -> h.get(base + "/missing"));
    // A 404 throws with that code, but the body stays readable.
    assertEquals(404, e.getCode());
    assertTrue(text().startsWith("GET /missing\n"), "error body kept");

    int closedPort;
    // Binds a free port and closes it at once, giving a port for the refused-connection case.
    try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
      closedPort = s.getLocalPort();
    }
    assertThrows(ElvoVoException.class, () -> h.get("http://127.0.0.1:" + closedPort + "/"));

    // An ftp URL fails with code 153, and a URL with an empty host fails with code 152.
    assertEquals(153, assertThrows(ElvoVoException.class, () -> h.get("ftp://127.0.0.1/x")).getCode());
    assertEquals(152, assertThrows(ElvoVoException.class, () -> h.get("http:///x")).getCode());
  }
}
