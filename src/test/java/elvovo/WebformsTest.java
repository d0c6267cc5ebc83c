/*
 * Runs one HTTP and one HTTPS JDK server on free ports, both routing /form to echo. All tests
 * share one Webforms client. Its listener records status codes, header names in lower case,
 * transfer start and end, and certificate subjects, and accepts every certificate. Each test fills
 * form variables, submits with one encoding and compares echo's reply. That reply starts with the
 * method and the bare content type, then has one "name=value" line per variable, so order and
 * escaping can be checked exactly. WebuploadsTest reuses echo and reply.
 */
package elvovo;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Webforms against the JDK's HttpServer on 127.0.0.1. The handler {@link #echo} parses the form
 * (query string, URL-encoded body, or multipart/form-data with commons-fileupload) and answers with
 * the method, the content type and one line per variable.
 */
class WebformsTest {
  static HttpServer http;
  static HttpsServer https;
  static Webforms w;
  static String url;
  /**
   * Cleared with the client before each test by clear.
   */
  static final List<String> events = new ArrayList<>();

  @BeforeAll
  static void start() throws Exception {
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    http.createContext("/form", WebformsTest::echo);
    http.start();
    url = "http://127.0.0.1:" + http.getAddress().getPort() + "/form";
    https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // Uses the self-signed key from TestKeys; the client gets through only because its listener
    // sets accept.
    https.setHttpsConfigurator(new HttpsConfigurator(TestKeys.serverContext()));
    https.createContext("/form", WebformsTest::echo);
    https.start();
    w = new Webforms();
    w.addWebformsEventListener(new WebformsEventListener() {
      public void connected(WebformsConnectedEvent e) { }
      public void connectionStatus(WebformsConnectionStatusEvent e) { }
      public void disconnected(WebformsDisconnectedEvent e) { }
      public void endTransfer(WebformsEndTransferEvent e) { events.add("EndTransfer"); }
      public void error(WebformsErrorEvent e) { }
      // Names are lowered so the checks do not depend on the case in which header names arrive.
      public void header(WebformsHeaderEvent e) { events.add("Header " + e.field.toLowerCase()); }
      public void redirect(WebformsRedirectEvent e) { }
      public void setCookie(WebformsSetCookieEvent e) { }
      public void SSLServerAuthentication(WebformsSSLServerAuthenticationEvent e) {
        events.add("SSLServerAuthentication " + e.certSubject);
        e.accept = true;
      }
      public void SSLStatus(WebformsSSLStatusEvent e) { }
      public void startTransfer(WebformsStartTransferEvent e) { events.add("StartTransfer"); }
      public void status(WebformsStatusEvent e) { events.add("Status " + e.statusCode); }
      public void transfer(WebformsTransferEvent e) { }
    });
  }

  @AfterAll
  static void stop() {
    http.stop(0);
    https.stop(0);
  }

  @BeforeEach
  void clear() throws Exception {
    w.reset();
    events.clear();
  }

  static void echo(HttpExchange ex) throws java.io.IOException {
    // A missing Content-Type prints as empty, which gives "GET " with a trailing space for
    // query-string requests.
    String ct = ex.getRequestHeaders().getFirst("Content-Type");
    byte[] body = ex.getRequestBody().readAllBytes();
    StringBuilder sb = new StringBuilder(ex.getRequestMethod());
    // Drops parameters such as the boundary, so replies show only the media type.
    sb.append(' ').append(ct == null ? "" : ct.replaceAll(";.*", ""));
    int code = 200;
    try {
      if (ct != null && ct.startsWith("multipart/form-data")) {
        // The body must begin with a boundary line; any preamble fails the request with 400, so
        // the tests catch it.
        if (!new String(body, StandardCharsets.ISO_8859_1).startsWith("--")) throw new IllegalStateException("preamble");
        // Adapts the captured bytes for FileUpload, which reads the body from this context and not
        // from the exchange.
        RequestContext rc = new RequestContext() {
          public String getCharacterEncoding() { return "UTF-8"; }
          public String getContentType() { return ct; }
          public int getContentLength() { return body.length; }
          public InputStream getInputStream() { return new ByteArrayInputStream(body); }
        };
        for (FileItemIterator it = new FileUpload(new DiskFileItemFactory()).getItemIterator(rc); it.hasNext(); ) {
          FileItemStream item = it.next();
          byte[] data = item.openStream().readAllBytes();
          // Plain fields print as name=value; file parts print as name[file name] followed by the
          // Base64 of their bytes.
          sb.append('\n').append(item.getFieldName()).append(item.isFormField()
              ? "=" + new String(data, StandardCharsets.UTF_8) : "[" + item.getName() + "]=" + Base64.getEncoder().encodeToString(data));
        }
      } else {
        // GET reads the raw query; other methods read the body as ISO-8859-1, which maps each byte
        // of percent-encoded text to one char.
        String q = ex.getRequestMethod().equals("GET") ? ex.getRequestURI().getRawQuery()
            : new String(body, StandardCharsets.ISO_8859_1);
        // A null or empty query yields no variable lines.
        for (String pair : q == null || q.isEmpty() ? new String[0] : q.split("&")) {
          // The limit of 2 keeps any later '=' in the value; a pair without '=' gets an empty
          // value.
          String[] nv = pair.split("=", 2);
          sb.append('\n').append(URLDecoder.decode(nv[0], StandardCharsets.UTF_8)).append('=')
              .append(nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
        }
      }
    } catch (Exception e) {
      // Any parse failure answers 400 and appends the exception text to the reply.
      code = 400;
      sb.append("\n").append(e);
    }
    byte[] out = sb.toString().getBytes(StandardCharsets.UTF_8);
    // The exact body length is sent, so no chunked encoding is used.
    ex.sendResponseHeaders(code, out.length);
    ex.getResponseBody().write(out);
    ex.close();
  }

  static String reply(byte[] data) {
    return new String(data, StandardCharsets.UTF_8);
  }

  /**
   * Fills three variables: two with addFormVar and a third by growing the count to 3 and setting
   * slot 3 by index, which starts at 1. The first value holds space, &, =, + and %, so escaping
   * errors show up in the echo.
   */
  void addVars() throws Exception {
    assertEquals(0, w.getFormVarCount());
    w.addFormVar("name", "a b&c=d+e%");
    w.addFormVar("x", "");
    w.setFormVarCount(3);
    w.setFormVarNames(3, "city");
    w.setFormVarValues(3, "Zug");
    assertEquals("x", w.getFormVarNames(2));
    assertEquals("a b&c=d+e%", w.getFormVarValues(1));
  }

  @Test
  void postsUrlEncoded() throws Exception {
    addVars();
    w.setEncoding(Webforms.encURLEncoding);
    w.setURL(url);
    w.submit();
    assertEquals("POST application/x-www-form-urlencoded\nname=a b&c=d+e%\nx=\ncity=Zug",
        reply(w.getTransferredData()));
    // The check is on the prefix, because the reason phrase after the code may vary.
    assertTrue(w.getStatusLine().startsWith("HTTP/1.1 200"));
    assertTrue(events.containsAll(List.of("Status 200", "Header content-length", "StartTransfer", "EndTransfer")),
        events.toString());
  }

  @Test
  void postsMultipart() throws Exception {
    addVars();
    w.setEncoding(Webforms.encMultipartFormData);
    w.submitTo(url);
    assertEquals("POST multipart/form-data\nname=a b&c=d+e%\nx=\ncity=Zug", reply(w.getTransferredData()));

    // A following URL-encoded post sends its own body, not the multipart one.
    w.setEncoding(Webforms.encURLEncoding);
    w.submit();
    assertEquals("POST application/x-www-form-urlencoded\nname=a b&c=d+e%\nx=\ncity=Zug",
        reply(w.getTransferredData()));
  }

  @Test
  void getsWithQueryString() throws Exception {
    addVars();
    w.setEncoding(Webforms.encQueryString);
    w.submitTo(url + "?page=2");
    // The content type is empty for GET; the URL's own page=2 comes first, and the form variables
    // are appended after it.
    assertEquals("GET \npage=2\nname=a b&c=d+e%\nx=\ncity=Zug", reply(w.getTransferredData()));
    // The stored URL keeps only the caller's query, not the appended variables.
    assertEquals(url + "?page=2", w.getURL());
  }

  @Test
  void queryStringAfterOtherEncodings() throws Exception {
    w.addFormVar("k", "v");
    w.setEncoding(Webforms.encURLEncoding);
    w.submitTo(url);
    w.setEncoding(Webforms.encMultipartFormData);
    w.submit();
    assertEquals("POST multipart/form-data\nk=v", reply(w.getTransferredData()));
    w.setEncoding(Webforms.encQueryString);
    w.submit();
    assertEquals("GET \nk=v", reply(w.getTransferredData()));
  }

  @Test
  void postsOverHttps() throws Exception {
    w.addFormVar("k", "v");
    w.setEncoding(Webforms.encMultipartFormData);
    w.submitTo("https://127.0.0.1:" + https.getAddress().getPort() + "/form");
    assertEquals("POST multipart/form-data\nk=v", reply(w.getTransferredData()));
    // The subject is the CN=localhost name that TestKeys gives its certificate.
    assertTrue(events.contains("SSLServerAuthentication CN=localhost"), events.toString());
  }
}
