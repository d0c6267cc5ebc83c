package elvovo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.net.*;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.concurrent.*;
import javax.net.ssl.*;
import org.junit.jupiter.api.*;

/** Ipdaemons on 127.0.0.1 with the JDK's own Socket and SSLSocket clients. */
class IpdaemonsTest {
  static Ipdaemons bean;
  /**
   * Filled by the listener callbacks and drained by the test thread through poll with a timeout.
   */
  static final BlockingQueue<String> events = new LinkedBlockingQueue<>();
  /**
   * Set by a test and read in connectionRequest; volatile so the callback sees the latest value.
   */
  static volatile boolean refuse;

  @BeforeAll
  static void create() throws Exception {
    bean = new Ipdaemons();
    bean.addIpdaemonsEventListener(new IpdaemonsEventListener() {
      public void connected(IpdaemonsConnectedEvent e) { events.add("connected " + e.connectionId + " " + e.statusCode); }
      // Setting accept to false refuses the client, which then reads end of stream.
      public void connectionRequest(IpdaemonsConnectionRequestEvent e) { events.add("request"); e.accept = !refuse; }
      public void dataIn(IpdaemonsDataInEvent e) {
        String text = new String(e.text);
        // A trailing | marks text that ended at the EOL, so the full line one on connection 3
        // arrives as "data 3 one|".
        events.add("data " + e.connectionId + " " + text + (e.EOL ? "|" : ""));
        try {
          if (text.equals("STARTTLS")) {
            // GO goes out before startSSL, so the client reads it in clear before starting its
            // handshake.
            bean.sendLine(e.connectionId, "GO");
            bean.startSSL(e.connectionId);
          }
        } catch (ElvoVoException x) { events.add("failed " + x.getMessage()); }
      }
      public void disconnected(IpdaemonsDisconnectedEvent e) { events.add("disconnected " + e.connectionId); }
      public void error(IpdaemonsErrorEvent e) { events.add("error " + e.description); }
      public void readyToSend(IpdaemonsReadyToSendEvent e) { events.add("ready " + e.connectionId); }
      public void SSLClientAuthentication(IpdaemonsSSLClientAuthenticationEvent e) {
        events.add("auth " + e.connectionId + " " + e.certSubject);
        e.accept = true;
      }
      public void SSLStatus(IpdaemonsSSLStatusEvent e) { events.add("status " + e.connectionId); }
    });
    bean.setLocalHost("127.0.0.1");
    // Up to 5 pending connections can wait to be accepted.
    bean.setConnectionBacklog(5);
  }

  @BeforeEach
  void clear() { events.clear(); refuse = false; }

  @AfterEach
  void stop() throws Exception { bean.shutdown(); }

  static int listen(int sslStartMode) throws Exception {
    bean.setSSLStartMode(sslStartMode);
    // Port 0 asks the system for a free port; getLocalPort then returns the port actually bound.
    bean.setLocalPort(0);
    bean.setListening(true);
    return bean.getLocalPort();
  }

  /** Waits for the next event starting with prefix, skipping others. */
  static String await(String prefix) throws Exception {
    // One 10-second deadline covers all polls; once it has passed, poll gets a wait of zero or
    // less, returns null, and the loop ends in AssertionError. Skipped events are discarded.
    long end = System.currentTimeMillis() + 10000;
    for (String e; (e = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; )
      if (e.startsWith(prefix)) return e;
    throw new AssertionError("no event " + prefix);
  }

  static int connected() throws Exception {
    String[] e = await("connected ").split(" ");
    // The event reads "connected <id> <status>"; status must be 0, and the id is returned.
    assertEquals("0", e[2]);
    return Integer.parseInt(e[1]);
  }

  static String readLine(InputStream in) throws IOException {
    StringBuilder sb = new StringBuilder();
    // Reads single bytes up to '\n' and fails on end of stream; a CR stays in the result, which is
    // how the CRLF from sendLine shows up.
    for (int c; (c = in.read()) != '\n'; ) { assertNotEquals(-1, c); sb.append((char) c); }
    return sb.toString();
  }

  @Test
  void listensAndAcceptsOrRefusesClients() throws Exception {
    int port = listen(Ipdaemons.sslNone);
    assertTrue(bean.isListening());
    assertTrue(port > 0);
    refuse = true;
    // A refused client finds its socket closed, so read returns -1.
    try (Socket s = new Socket("127.0.0.1", port)) {
      await("request");
      assertEquals(-1, s.getInputStream().read());
    }
    refuse = false;
    try (Socket s = new Socket("127.0.0.1", port)) {
      await("request");
      int id = connected();
      assertEquals(1, bean.getConnectionCount());
      assertTrue(bean.isConnected(id));
      assertEquals("127.0.0.1", bean.getRemoteHost(id));
      // The remote port the server reports is the client socket's own local port.
      assertEquals(s.getLocalPort(), bean.getRemotePort(id));
      assertEquals("127.0.0.1", bean.getLocalAddress(id));
    }
  }

  @Test
  void receivesByEolAndSendsBack() throws Exception {
    int port = listen(Ipdaemons.sslNone);
    try (Socket s = new Socket("127.0.0.1", port)) {
      int id = connected();
      await("ready " + id);
      // Offset 1 and length 1 take the ';' out of "|;|" as the EOL.
      bean.setEOL(id, "|;|".getBytes(), 1, 1);
      OutputStream out = s.getOutputStream();
      out.write("one;tw".getBytes());
      // one; is a full line, while tw waits for its EOL.
      assertEquals("data " + id + " one|", await("data"));
      bean.setAcceptData(id, false);
      out.write("o;".getBytes());
      // With acceptance off, the rest of two; produces no event within 300 ms; turning acceptance
      // back on delivers it.
      assertNull(events.poll(300, TimeUnit.MILLISECONDS));
      bean.setAcceptData(id, true);
      assertEquals("data " + id + " two|", await("data"));
      // Single-line mode ends lines at LF or CRLF and leaves out the CR, ignoring the ';' EOL set
      // above.
      bean.setSingleLineMode(id, true);
      out.write("three\r\nfour\n".getBytes());
      assertEquals("data " + id + " three|", await("data"));
      assertEquals("data " + id + " four|", await("data"));

      bean.send(id, "ab".getBytes());
      bean.sendLine(id, "cd");
      bean.setDataToSend(id, "ef\n");
      // Reports the 3 bytes of ef\n from the last call, not a running total.
      assertEquals(3, bean.getBytesSent(id));
      // send adds nothing and sendLine appends CRLF, so the first line reads abcd followed by a
      // CR.
      assertEquals("abcd\r", readLine(s.getInputStream()));
      assertEquals("ef", readLine(s.getInputStream()));
    }
  }

  @Test
  void dropsClientsAndStops() throws Exception {
    int port = listen(Ipdaemons.sslNone);
    Socket a = new Socket("127.0.0.1", port), b = new Socket("127.0.0.1", port), c = new Socket("127.0.0.1", port);
    int ida = connected(), idb = connected(), idc = connected();
    assertEquals(3, bean.getConnectionCount());
    // disconnect and setConnected(false) each drop one client and raise disconnected.
    bean.disconnect(ida);
    await("disconnected " + ida);
    bean.setConnected(idb, false);
    await("disconnected " + idb);
    assertEquals(1, bean.getConnectionCount());
    // shutdown closes the remaining client and stops listening.
    bean.shutdown();
    await("disconnected " + idc);
    assertFalse(bean.isListening());
    assertEquals(0, bean.getConnectionCount());
    for (Socket s : new Socket[] {a, b, c}) {
      // Every client, whether dropped or shut down, reads end of stream.
      assertEquals(-1, s.getInputStream().read());
      s.close();
    }
  }

  @Test
  void securesImplicitlyAndByStartSsl() throws Exception {
    bean.setSSLCertStoreType(Ipdaemons.sstPFXFile);
    bean.setSSLCertStorePassword(TestKeys.PASSWORD);
    // The key and certificate come from the PKCS12 file of TestKeys.
    bean.setSSLCertStore(TestKeys.keyStore().getPath());
    bean.setSSLCertSubject("*");
    // Clients must present a certificate, and SSLClientAuthentication reports its subject.
    bean.setSSLAuthenticateClients(true);
    int port = listen(Ipdaemons.sslImplicit);
    try (SSLSocket s = (SSLSocket) client().getSocketFactory().createSocket("127.0.0.1", port)) {
      s.setSoTimeout(10000);
      s.startHandshake();
      X509Certificate cert = (X509Certificate) s.getSession().getPeerCertificates()[0];
      assertEquals("CN=localhost", cert.getSubjectX500Principal().getName());
      // The auth event comes before connected; await discards what it skips, so the order of these
      // two calls matters.
      String auth = await("auth ");
      int id = connected();
      assertEquals("auth " + id + " CN=localhost", auth);
      bean.setEOL(id, "\n");
      s.getOutputStream().write("hi\n".getBytes());
      assertEquals("data " + id + " hi|", await("data"));
      bean.sendLine(id, "yo");
      // The CRLF from sendLine leaves yo followed by a CR before the LF.
      assertEquals("yo\r", readLine(s.getInputStream()));
    }
    bean.shutdown();
    bean.setSSLAuthenticateClients(false);
    // Explicit mode starts in clear text and switches to TLS only when startSSL is called.
    port = listen(Ipdaemons.sslExplicit);
    try (Socket raw = new Socket("127.0.0.1", port)) {
      raw.setSoTimeout(10000);
      int id = connected();
      bean.setEOL(id, "\n");
      raw.getOutputStream().write("STARTTLS\n".getBytes());
      assertEquals("GO\r", readLine(raw.getInputStream()));
      // The TLS client is layered over the open plain socket; autoClose true closes raw along with
      // it.
      SSLSocket s = (SSLSocket) client().getSocketFactory().createSocket(raw, "127.0.0.1", port, true);
      s.startHandshake();
      // SSLStatus follows the completed handshake on this connection.
      assertEquals("status " + id, await("status " + id));
      s.getOutputStream().write("secret\n".getBytes());
      assertEquals("data " + id + " secret|", await("data"));
    }

    // a certificate chosen by its bytes alone, in a store where another key entry comes first
    File two = new File(TestKeys.keyStore().getParentFile(), "two-keys-" + System.nanoTime() + ".p12");
    String keytool = System.getProperty("java.home") + "/bin/keytool";
    for (String args : new String[] {
        " -genkeypair -alias first -keyalg RSA -dname CN=first -validity 2 -storetype PKCS12 -keystore " + two
            + " -storepass " + TestKeys.PASSWORD,
        " -importkeystore -noprompt -srckeystore " + TestKeys.keyStore() + " -srcstorepass " + TestKeys.PASSWORD
            + " -destkeystore " + two + " -deststorepass " + TestKeys.PASSWORD}) {
      // keytool from the running JDK, run once for each command string split on spaces; each run
      // must exit with 0.
      assertEquals(0, new ProcessBuilder((keytool + args).split(" ")).inheritIO().start().waitFor());
    }
    // The file is removed when the JVM exits.
    two.deleteOnExit();
    Ipdaemons picked = new Ipdaemons();
    picked.setLocalHost("127.0.0.1");
    picked.setSSLCertStoreType(Ipdaemons.sstPFXFile);
    picked.setSSLCertStorePassword(TestKeys.PASSWORD);
    picked.setSSLCertStore(two.getPath());
    // These are the certificate bytes the first server used; picked must find this entry by its
    // bytes even though first comes earlier in the store.
    picked.setSSLCertEncoded(bean.getSSLCertEncoded()); // the test key's certificate, chosen above
    picked.setSSLStartMode(Ipdaemons.sslImplicit);
    picked.setLocalPort(0);
    picked.setListening(true);
    try (SSLSocket s = (SSLSocket) client().getSocketFactory().createSocket("127.0.0.1", picked.getLocalPort())) {
      s.setSoTimeout(10000);
      s.startHandshake();
      X509Certificate cert = (X509Certificate) s.getSession().getPeerCertificates()[0];
      // CN=localhost rather than CN=first shows the certificate was chosen by its bytes.
      assertEquals("CN=localhost", cert.getSubjectX500Principal().getName());
    } finally {
      picked.shutdown();
    }
  }

  @Test
  void secondDaemonOnTheSamePortFails() throws Exception {
    int port = listen(Ipdaemons.sslNone);
    Ipdaemons other = new Ipdaemons();
    other.setLocalHost("127.0.0.1");
    other.setLocalPort(port);
    ElvoVoException e = assertThrows(ElvoVoException.class, () -> other.setListening(true));
    // The bind failure surfaces as an ElvoVoException whose message names BindException, and the
    // daemon stays not listening.
    assertTrue(e.getMessage().contains("BindException"), e.getMessage());
    assertFalse(other.isListening());
  }

  /** A client that trusts any server and offers the test key whatever issuers the server names. */
  static SSLContext client() throws Exception {
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream(TestKeys.keyStore())) {
      ks.load(in, TestKeys.PASSWORD.toCharArray());
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
    kmf.init(ks, TestKeys.PASSWORD.toCharArray());
    X509KeyManager keys = (X509KeyManager) kmf.getKeyManagers()[0];
    X509KeyManager anyIssuer = new X509KeyManager() {
      // Always offers the alias server, the test key, whatever key types or issuers the server
      // asks for.
      public String chooseClientAlias(String[] t, java.security.Principal[] i, Socket s) { return "server"; }
      // Returning null from the server-side methods is enough, because this context is used only
      // on the client side.
      public String chooseServerAlias(String t, java.security.Principal[] i, Socket s) { return null; }
      public X509Certificate[] getCertificateChain(String a) { return keys.getCertificateChain(a); }
      public String[] getClientAliases(String t, java.security.Principal[] i) { return null; }
      public String[] getServerAliases(String t, java.security.Principal[] i) { return null; }
      public java.security.PrivateKey getPrivateKey(String a) { return keys.getPrivateKey(a); }
    };
    X509TrustManager trustAll = new X509TrustManager() {
      // Accepts any chain, so the test certificate is taken without a trust store.
      public void checkClientTrusted(X509Certificate[] c, String a) {}
      public void checkServerTrusted(X509Certificate[] c, String a) {}
      public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
    };
    SSLContext ctx = SSLContext.getInstance("TLS");
    // A null random source lets the JDK use its default one.
    ctx.init(new KeyManager[] {anyIssuer}, new TrustManager[] {trustAll}, null);
    return ctx;
  }
}
