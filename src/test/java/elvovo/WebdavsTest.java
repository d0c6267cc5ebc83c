/*
 * Starts one embedded Tomcat with a plain and a TLS connector, each on a free port at 127.0.0.1.
 * Three WebdavServlet contexts serve the same temp directory: the root needs no login, while
 * /basic and /digest do. All tests share one Webdavs client, whose listener appends status, error,
 * listing and property events to events. clear resets the client, its credentials and that list
 * before each test. Tests call the client against base or secureBase and then check the files in
 * dir directly.
 */
package elvovo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.apache.catalina.Context;
import org.apache.catalina.authenticator.BasicAuthenticator;
import org.apache.catalina.authenticator.DigestAuthenticator;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.servlets.WebdavServlet;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.descriptor.web.LoginConfig;
import org.apache.tomcat.util.descriptor.web.SecurityCollection;
import org.apache.tomcat.util.descriptor.web.SecurityConstraint;
import org.apache.tomcat.util.net.SSLHostConfig;
import org.apache.tomcat.util.net.SSLHostConfigCertificate;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Webdavs against Tomcat's WebdavServlet (read-only off) on a temp directory, over HTTP and HTTPS
 * on 127.0.0.1; /basic and /digest ask for credentials. Each change is checked in the directory.
 */
class WebdavsTest {
  static Tomcat tomcat;
  static Webdavs dav;
  static String base, secureBase;
  /**
   * Static because the listener that fills it is registered once in start; clear empties it before
   * each test.
   */
  static final List<String> events = new ArrayList<>();
  /**
   * All three contexts map this one directory, so /basic/s.txt and /s.txt name the same file.
   */
  @TempDir static Path dir;
  /**
   * Holds Tomcat's base directory and the client's local files, so neither lands in the served
   * directory.
   */
  @TempDir static Path tmp;

  @BeforeAll
  static void start() throws Exception {
    tomcat = new Tomcat();
    tomcat.setBaseDir(tmp.toString());
    // ann gets role dav, the role the constraint in davContext requires.
    tomcat.addUser("ann", "pw1");
    tomcat.addRole("ann", "dav");
    Connector plain = new Connector();
    // Port 0 lets the system pick a free port; the real port is read after start.
    plain.setPort(0);
    plain.setProperty("address", "127.0.0.1");
    // The plain connector becomes the default; the secure one is added to the service separately.
    tomcat.setConnector(plain);
    Connector secure = new Connector();
    secure.setPort(0);
    secure.setProperty("address", "127.0.0.1");
    secure.setSecure(true);
    secure.setScheme("https");
    secure.setProperty("SSLEnabled", "true");
    SSLHostConfig ssl = new SSLHostConfig();
    // The RSA type matches the key that TestKeys generates.
    SSLHostConfigCertificate cert = new SSLHostConfigCertificate(ssl, SSLHostConfigCertificate.Type.RSA);
    cert.setCertificateKeystoreFile(TestKeys.keyStore().getPath());
    cert.setCertificateKeystorePassword(TestKeys.PASSWORD);
    cert.setCertificateKeystoreType("PKCS12");
    ssl.addCertificate(cert);
    secure.addSslHostConfig(ssl);
    tomcat.getService().addConnector(secure);
    // Contexts are added before start so they go live with the server.
    davContext("", null);
    davContext("/basic", "BASIC");
    davContext("/digest", "DIGEST");
    tomcat.start();
    // getLocalPort only reports the bound port once the server has started.
    base = "http://127.0.0.1:" + plain.getLocalPort();
    secureBase = "https://127.0.0.1:" + secure.getLocalPort();

    dav = new Webdavs();
    dav.addWebdavsEventListener(new WebdavsEventListener() {
      public void connected(WebdavsConnectedEvent e) { }
      public void connectionStatus(WebdavsConnectionStatusEvent e) { }
      public void dirList(WebdavsDirListEvent e) {
        // A listing entry reads "DirList uri displayName length"; browse expects an empty display
        // name, which leaves two spaces.
        events.add("DirList " + e.resourceURI + " " + e.displayName + " " + e.contentLength);
      }
      public void disconnected(WebdavsDisconnectedEvent e) { }
      public void endTransfer(WebdavsEndTransferEvent e) { }
      public void error(WebdavsErrorEvent e) { events.add("Error " + e.errorCode); }
      public void header(WebdavsHeaderEvent e) { }
      public void redirect(WebdavsRedirectEvent e) { }
      public void resourceProperties(WebdavsResourcePropertiesEvent e) {
        events.add("ResourceProperties " + e.resourceURI + " " + e.resourceProperties);
      }
      public void setCookie(WebdavsSetCookieEvent e) { }
      // Accepting here lets HTTPS requests go through even though TestKeys signs its own
      // certificate.
      public void SSLServerAuthentication(WebdavsSSLServerAuthenticationEvent e) { e.accept = true; }
      public void SSLStatus(WebdavsSSLStatusEvent e) { }
      public void startTransfer(WebdavsStartTransferEvent e) { }
      public void status(WebdavsStatusEvent e) { events.add("Status " + e.statusCode); }
      public void transfer(WebdavsTransferEvent e) { }
    });
  }

  /** A WebdavServlet context on dir (PROPFIND needs listings); authMethod BASIC or DIGEST guards all of it for role dav. */
  static void davContext(String path, String authMethod) {
    // Every context uses dir as its document base.
    Context ctx = tomcat.addContext(path, dir.toString());
    org.apache.catalina.Wrapper servlet = Tomcat.addServlet(ctx, "dav", new WebdavServlet());
    servlet.addInitParameter("readonly", "false");
    servlet.addInitParameter("listings", "true");
    // Maps every path in the context to the servlet registered as "dav" above.
    ctx.addServletMappingDecoded("/*", "dav");
    if (authMethod != null) {
      SecurityCollection all = new SecurityCollection();
      all.addPattern("/*");
      SecurityConstraint constraint = new SecurityConstraint();
      constraint.addAuthRole("dav");
      constraint.addCollection(all);
      ctx.addConstraint(constraint);
      ctx.addSecurityRole("dav");
      LoginConfig login = new LoginConfig();
      login.setAuthMethod(authMethod);
      login.setRealmName("dav");
      ctx.setLoginConfig(login);
      // The authenticator valve is chosen by name, so any method other than BASIC gets digest.
      ctx.getPipeline().addValve(authMethod.equals("BASIC") ? new BasicAuthenticator() : new DigestAuthenticator());
    }
  }

  @AfterAll
  static void stop() throws Exception {
    tomcat.stop();
    // destroy follows stop to release the connectors and their ports.
    tomcat.destroy();
  }

  @BeforeEach
  void clear() throws Exception {
    // Credentials and scheme are reset as well, so a login from secureAndAuthenticated is not
    // reused by later tests.
    dav.reset();
    dav.setUser("");
    dav.setPassword("");
    dav.setAuthScheme(Webdavs.authBasic);
    events.clear();
  }

  static void write(String name, String text) throws Exception {
    Files.writeString(dir.resolve(name), text);
  }

  static String read(String name) throws Exception {
    return Files.readString(dir.resolve(name));
  }

  @Test
  void browse() throws Exception {
    Files.createDirectories(dir.resolve("list"));
    write("list/a.txt", "hello");
    write("list/b.txt", "hi");
    dav.setDepth(Webdavs.dpImmediateChildren);
    dav.listDirectory(base + "/list/");
    // 5 is the length of "hello"; the display name is empty, hence the double space.
    assertTrue(events.contains("DirList /list/a.txt  5"), events.toString());
    assertTrue(events.contains("DirList /list/b.txt  2"), events.toString());

    events.clear();
    dav.setDepth(Webdavs.dpResourceOnly);
    // Clearing the namespace list shows that entry 1 is filled from the reply, as the DAV: check
    // below confirms.
    dav.setNamespaceCount(0);
    dav.setProperty("<D:getcontentlength/>", "");
    dav.findProperties(base + "/list/a.txt");
    assertEquals("5", dav.getProperty("D:getcontentlength"));
    // Property indexes start at 1.
    assertEquals("OK", dav.getPropertyStatus(1));
    assertEquals("DAV:", dav.getNamespaces(1));
    assertTrue(events.contains("ResourceProperties /list/a.txt <D:getcontentlength>5</D:getcontentlength>"),
        events.toString());

    // findPropertyNames refills the property list with names only, which the loop reads from index
    // 1 to getPropertyCount.
    dav.findPropertyNames(base + "/list/a.txt");
    List<String> names = new ArrayList<>();
    for (int i = 1; i <= dav.getPropertyCount(); i++) names.add(dav.getPropertyName(i));
    assertTrue(names.contains("D:getlastmodified") && names.contains("D:getetag"), names.toString());
  }

  @Test
  void namedPropertiesAfterReply() throws Exception {
    Files.createDirectories(dir.resolve("ns"));
    write("ns/n.txt", "four");
    dav.listDirectory(base + "/ns/");
    // the reply's D="DAV:" is in the namespace list; the next request must not declare D twice
    dav.reset();
    dav.setDepth(Webdavs.dpResourceOnly);
    dav.setProperty("<D:getcontentlength/>", "");
    dav.findProperties(base + "/ns/n.txt");
    // "four" is 4 bytes long.
    assertEquals("4", dav.getProperty("D:getcontentlength"));
  }

  @Test
  void transfer() throws Exception {
    write("t.txt", "GET me");
    // With no local file set, the body is kept in memory in getTransferredData.
    dav.getResource(base + "/t.txt");
    assertEquals("GET me", new String(dav.getTransferredData(), StandardCharsets.UTF_8));
    File local = tmp.resolve("local.txt").toFile();
    // Once a local file is set, getResource writes the body there instead.
    dav.setLocalFile(local.getPath());
    dav.getResource(base + "/t.txt");
    assertEquals("GET me", Files.readString(local.toPath()));

    Files.writeString(local.toPath(), "PUT body");
    // putResource sends the local file's contents; the next check shows the file itself is left as
    // it was.
    dav.putResource(base + "/put.txt");
    assertEquals("PUT body", read("put.txt"));
    assertEquals("PUT body", Files.readString(local.toPath()));
    // Clearing the local file sends the next reply back to getTransferredData.
    dav.setLocalFile("");

    // the servlet answers a POST as a GET
    dav.postToResource(base + "/t.txt", "posted".getBytes());
    // Matched with a leading space, because Tomcat's status line has no reason phrase.
    assertTrue(dav.getStatusLine().contains(" 200"));
    assertEquals("GET me", new String(dav.getTransferredData(), StandardCharsets.UTF_8));
  }

  @Test
  void manage() throws Exception {
    dav.makeDirectory(base + "/m");
    assertTrue(Files.isDirectory(dir.resolve("m")));
    write("m/src.txt", "source");
    dav.copyResource(base + "/m/src.txt", base + "/m/copy.txt");
    assertEquals("source", read("m/copy.txt"));
    write("m/old.txt", "old");
    // The move overwrites the existing old.txt: it ends up with copy.txt's content, and copy.txt
    // is gone.
    dav.moveResource(base + "/m/copy.txt", base + "/m/old.txt");
    assertEquals("source", read("m/old.txt"));
    assertFalse(Files.exists(dir.resolve("m/copy.txt")));
    dav.deleteResource(base + "/m/old.txt");
    assertFalse(Files.exists(dir.resolve("m/old.txt")));

    // a reply's namespaces stay in the list; the requests declare D themselves
    dav.setNamespaceCount(0);
    dav.addNamespace("Z", "urn:z");
    // A property given a value is set by patchProperties.
    dav.setProperty("<Z:color>", "red");
    dav.patchProperties(base + "/m/src.txt");
    assertEquals("OK", dav.getPropertyStatus(1));
    dav.setNamespaceCount(0);
    dav.addNamespace("Z", "urn:z");
    // An empty value with a self-closing tag asks for the property by name.
    dav.setProperty("<Z:color/>", "");
    dav.findProperties(base + "/m/src.txt");
    // the servlet answers with <color xmlns="urn:z">
    assertEquals("red", dav.getProperty("color"));

    dav.setLockScope("exclusive");
    dav.setLockType("write");
    dav.setLockOwner("ann");
    // 300 seconds; the server's reply may grant a little less by the time it is read.
    dav.setLockTimeout(300);
    dav.lockResource(base + "/m/src.txt");
    assertTrue(dav.getLockTokens().startsWith("urn:uuid:"), dav.getLockTokens());
    // Allows up to ten seconds to pass between the lock and the reply.
    assertTrue(dav.getLockTimeout() > 290 && dav.getLockTimeout() <= 300, "" + dav.getLockTimeout());
    assertEquals("D:write", dav.getLockType());
    // While the lock is held, the delete is refused with 423, carried in the exception's code.
    ElvoVoException locked = assertThrows(ElvoVoException.class, () -> dav.deleteResource(base + "/m/src.txt"));
    assertEquals(423, locked.getCode());
    // Once unlocked, the same delete succeeds.
    dav.unLockResource(base + "/m/src.txt");
    dav.deleteResource(base + "/m/src.txt");
    assertFalse(Files.exists(dir.resolve("m/src.txt")));
  }

  @Test
  void secureAndAuthenticated() throws Exception {
    write("s.txt", "secret");
    // Without credentials the basic context answers 401, which surfaces as the exception's code.
    assertEquals(401, assertThrows(ElvoVoException.class, () -> dav.getResource(secureBase + "/basic/s.txt")).getCode());
    dav.setUser("ann");
    dav.setPassword("pw1");
    dav.getResource(secureBase + "/basic/s.txt");
    assertEquals("secret", new String(dav.getTransferredData(), StandardCharsets.UTF_8));
    // The user and password set above stay in effect; only the scheme changes, and the digest
    // context is reached over plain HTTP.
    dav.setAuthScheme(Webdavs.authDigest);
    dav.makeDirectory(base + "/digest/d");
    // /digest/d lands at dir/d because every context serves dir.
    assertTrue(Files.isDirectory(dir.resolve("d")));
  }

  @Test
  void missingResource() throws Exception {
    ElvoVoException e = assertThrows(ElvoVoException.class, () -> dav.getResource(base + "/none.txt"));
    assertEquals(404, e.getCode());
    assertEquals("HTTP/1.1 404", e.getMessage(), "Tomcat sends no reason phrase");
    // The status event is still fired before the call throws.
    assertTrue(events.contains("Status 404"), events.toString());
  }
}
