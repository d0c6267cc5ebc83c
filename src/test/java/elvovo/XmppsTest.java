package elvovo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Xmpps against a prosody that the test starts on 127.0.0.1 (installed by .ci/run): STARTTLS with
 * SASL PLAIN, legacy login over implicit TLS, and messages, presence, roster and accounts over its
 * plain port.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class XmppsTest {
  static final String HOST = "127.0.0.1";
  static Process prosody;
  static Path prosodyDir;
  static int prosodyPort, prosodyTlsPort;
  static Xmpps alice, bob;
  static Events aliceEv = new Events(), bobEv = new Events();

  /** Records every event as one line of text; accepts the test certificate and subscriptions. */
  static class Events implements XmppsEventListener {
    final List<String> log = new CopyOnWriteArrayList<>();
    boolean has(String prefix) { return log.stream().anyMatch(s -> s.startsWith(prefix)); }
    public void buddyUpdate(XmppsBuddyUpdateEvent e) { log.add("buddyUpdate " + e.buddyIdx); }
    public void connected(XmppsConnectedEvent e) { log.add("connected " + e.statusCode); }
    public void connectionStatus(XmppsConnectionStatusEvent e) { log.add("status " + e.connectionEvent); }
    public void disconnected(XmppsDisconnectedEvent e) { log.add("disconnected " + e.statusCode); }
    public void error(XmppsErrorEvent e) { log.add("error " + e.errorCode + " " + e.description); }
    public void IQ(XmppsIQEvent e) { log.add("iq " + e.iq); }
    public void messageIn(XmppsMessageInEvent e) {
      Xmpps x = (Xmpps) e.getSource();
      log.add("message " + e.from + "@" + e.domain + " " + e.messageText + " | " + e.messageHTML + " | "
          + x.getMessageSubject() + " | " + x.getMessageThread() + " | " + x.getMessageType() + " | " + x.getOtherData());
    }
    public void PITrail(XmppsPITrailEvent e) { log.add("pi " + e.direction + " " + e.pi); }
    public void presence(XmppsPresenceEvent e) {
      log.add("presence " + e.user + "@" + e.domain + " " + e.availability + " " + e.status);
    }
    public void SSLServerAuthentication(XmppsSSLServerAuthenticationEvent e) { e.accept = true; }
    public void SSLStatus(XmppsSSLStatusEvent e) { log.add("ssl " + e.message); }
    public void subscriptionRequest(XmppsSubscriptionRequestEvent e) {
      log.add("subscribe " + e.from + "@" + e.domain);
      e.accept = true;
    }
    public void sync(XmppsSyncEvent e) { log.add("sync"); }
  }

  @BeforeAll
  static void start() throws Exception {
    startProsody();
    for (String u : new String[] {"alice", "bob"}) {
      Process p = new ProcessBuilder("prosodyctl", "--config", prosodyDir.resolve("prosody.cfg.lua").toString(),
          "register", u, "localhost", u + "pw").redirectErrorStream(true)
          .redirectOutput(prosodyDir.resolve("ctl.log").toFile()).start();
      assertEquals(0, p.waitFor());
    }
    alice = bean(aliceEv);
    bob = bean(bobEv);
  }

  @AfterAll
  static void stop() throws Exception {
    for (Xmpps x : new Xmpps[] {alice, bob}) if (x != null && x.isConnected()) x.disconnect();
    if (prosody != null) prosody.destroy();
  }

  /** Starts prosody on 127.0.0.1 (plain and direct-TLS ports) with the test key as PEM files. */
  static void startProsody() throws Exception {
    prosodyDir = Files.createTempDirectory("prosody");
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream(TestKeys.keyStore())) {
      ks.load(in, TestKeys.PASSWORD.toCharArray());
    }
    Base64.Encoder b64 = Base64.getMimeEncoder(64, new byte[] {10});
    Files.writeString(prosodyDir.resolve("cert.pem"), "-----BEGIN CERTIFICATE-----\n"
        + b64.encodeToString(ks.getCertificate("server").getEncoded()) + "\n-----END CERTIFICATE-----\n");
    Files.writeString(prosodyDir.resolve("key.pem"), "-----BEGIN PRIVATE KEY-----\n"
        + b64.encodeToString(ks.getKey("server", TestKeys.PASSWORD.toCharArray()).getEncoded())
        + "\n-----END PRIVATE KEY-----\n");
    prosodyPort = freePort();
    prosodyTlsPort = freePort();
    String d = prosodyDir.toString();
    Path cfg = prosodyDir.resolve("prosody.cfg.lua");
    Files.writeString(cfg, String.join("\n", "run_as_root = true", "pidfile = '" + d + "/prosody.pid'",
        "data_path = '" + d + "'", "certificates = '" + d + "'", "interfaces = { '127.0.0.1' }",
        "c2s_ports = { " + prosodyPort + " }", "c2s_direct_tls_ports = { " + prosodyTlsPort + " }",
        "s2s_ports = { }", "http_ports = { }", "https_ports = { }",
        "modules_enabled = { 'roster', 'saslauth', 'tls', 'disco', 'legacyauth', 'register', 'posix' }",
        "allow_registration = true", "authentication = 'internal_plain'",
        "c2s_require_encryption = false", "allow_unencrypted_plain_auth = true",
        "log = { info = '" + d + "/prosody.log' }",
        "ssl = { certificate = '" + d + "/cert.pem', key = '" + d + "/key.pem' }",
        "VirtualHost 'localhost'", ""));
    prosody = new ProcessBuilder("prosody", "--config", cfg.toString(), "-F").redirectErrorStream(true)
        .redirectOutput(prosodyDir.resolve("out.log").toFile()).start();
    long end = System.currentTimeMillis() + 15000;
    while (true) {
      try (java.net.Socket s = new java.net.Socket(HOST, prosodyTlsPort)) {
        return;
      } catch (java.io.IOException e) {
        assertTrue(System.currentTimeMillis() < end, "prosody did not start");
        Thread.sleep(100);
      }
    }
  }

  static Xmpps bean(Events ev) throws Exception {
    Xmpps x = new Xmpps();
    x.addXmppsEventListener(ev);
    x.setTimeout(20);
    return x;
  }

  static int freePort() throws Exception {
    try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName(HOST))) {
      return s.getLocalPort();
    }
  }

  static void until(Xmpps x, BooleanSupplier done) throws Exception {
    long end = System.currentTimeMillis() + 15000;
    while (!done.getAsBoolean()) {
      assertTrue(System.currentTimeMillis() < end, "timed out");
      x.doEvents();
      Thread.sleep(20);
    }
  }

  static void login(Xmpps x, int sslStartMode, int port, String mechanism, String user, String password)
      throws Exception {
    x.setIMServer("localhost"); // prosody takes "user" as SASL id only then
    x.setSSLStartMode(sslStartMode);
    x.setIMPort(port);
    x.config("AuthMechanism=" + mechanism);
    x.connect(user + "@localhost", password);
  }

  /** Logs in on prosody's plain port with SASL PLAIN. */
  static void online(Xmpps x, String user) throws Exception {
    if (!x.isConnected()) login(x, Xmpps.sslNone, prosodyPort, "SASL/PLAIN", user, user + "pw");
  }

  @Test
  @Order(1)
  void logsInWithStartTlsAndSaslPlainAndOut() throws Exception {
    aliceEv.log.clear();
    login(alice, Xmpps.sslExplicit, prosodyPort, "SASL/PLAIN", "alice", "alicepw");
    assertTrue(alice.isConnected());
    assertTrue(aliceEv.has("connected 0"), aliceEv.log.toString());
    assertTrue(aliceEv.has("pi 2 TLS negotiation succeeded"), aliceEv.log.toString());
    assertTrue(aliceEv.has("pi 2 SASL negotiation succeeded"), aliceEv.log.toString());
    assertTrue(aliceEv.has("pi 2 Login complete."), aliceEv.log.toString());
    assertTrue(aliceEv.has("pi 0 <?xml version='1.0'?><stream:stream to='localhost'"));
    alice.disconnect();
    assertFalse(alice.isConnected());
    assertTrue(aliceEv.has("disconnected"), aliceEv.log.toString());
  }

  @Test
  @Order(2)
  void wrongPasswordFailsWithSaslError() throws Exception {
    ElvoVoException e = assertThrows(ElvoVoException.class,
        () -> login(alice, Xmpps.sslNone, prosodyPort, "SASL/PLAIN", "alice", "wrong"));
    assertEquals(600, e.getCode(), e.getMessage());
    assertTrue(e.getMessage().contains("SASL authentication failed"), e.getMessage());
    assertFalse(alice.isConnected());
  }

  @Test
  @Order(3)
  void sendsMessageWithSubjectThreadHtmlAndOtherData() throws Exception {
    online(alice, "alice");
    online(bob, "bob");
    alice.setMessageText("Hello <Bob> & co");
    alice.setMessageSubject("Hi & <you>");
    alice.setMessageThread("t&1");
    alice.setMessageType(Xmpps.mtChat);
    alice.setMessageHTML("<html xmlns='http://jabber.org/protocol/xhtml-im'>"
        + "<body xmlns='http://www.w3.org/1999/xhtml'><b>Hello</b></body></html>");
    alice.setOtherData("<x xmlns='urn:test'>extra</x>");
    alice.sendMessage("bob");
    until(bob, () -> bobEv.has("message alice@localhost"));
    String m = bobEv.log.stream().filter(s -> s.startsWith("message ")).findFirst().get();
    assertTrue(m.startsWith("message alice@localhost Hello <Bob> & co | <html"), m);
    assertTrue(m.contains("<b>Hello</b>"), m);
    assertTrue(m.contains(" | Hi & <you> | t&1 | 1 | <x") && m.contains(">extra</x>"), m);
    assertEquals("", alice.getMessageText());

    // with ParseHTML on, the text comes from the HTML with its accents
    alice.config("ParseHTML=true");
    try {
      alice.setMessageHTML("<b>Caf\u00e9 cr\u00e8me</b>");
      assertEquals("Caf\u00e9 cr\u00e8me", alice.getMessageText());
    } finally {
      alice.config("ParseHTML=false");
    }
  }

  @Test
  @Order(4)
  void rosterAndSubscriptions() throws Exception {
    online(alice, "alice");
    online(bob, "bob");
    alice.add("bob@localhost", "Bob & Co", "Friends");
    until(alice, () -> aliceEv.has("buddyUpdate 1"));
    alice.subscribeTo("bob@localhost");
    until(bob, () -> bobEv.has("subscribe alice@localhost"));
    bob.subscribeTo("alice@localhost");
    until(alice, () -> aliceEv.has("subscribe bob@localhost"));
    aliceEv.log.clear();
    alice.retrieveRoster();
    until(alice, () -> aliceEv.has("sync"));
    until(alice, () -> {
      try {
        alice.retrieveRoster();
        return alice.getBuddySubscription(1) == Xmpps.stBoth;
      } catch (ElvoVoException e) {
        throw new AssertionError(e);
      }
    });
    assertEquals(1, alice.getBuddyCount());
    assertEquals("bob@localhost", alice.getBuddyId(1));
    assertEquals("Friends", alice.getBuddyGroup(1));
    assertEquals("Bob & Co", alice.config("BuddyRealName[1]"));
    assertEquals(607, assertThrows(ElvoVoException.class, () -> alice.getBuddyId(0)).getCode());
    assertEquals(607, assertThrows(ElvoVoException.class, () -> alice.getBuddyId(2)).getCode());
  }

  @Test
  @Order(5)
  void presenceChangesAndProbes() throws Exception {
    online(alice, "alice");
    online(bob, "bob");
    aliceEv.log.clear();
    bob.changePresence(Xmpps.pcAway, "Lunch & <out>");
    until(alice, () -> aliceEv.has("presence bob@localhost 2 Lunch & <out>"));
    assertEquals(Xmpps.pcAway, bob.getPresence());
    aliceEv.log.clear();
    alice.probePresence("bob@localhost");
    until(alice, () -> aliceEv.has("presence bob@localhost 2 Lunch & <out>"));
  }

  @Test
  @Order(6)
  void unsubscribesAndRemovesBuddy() throws Exception {
    online(alice, "alice");
    online(bob, "bob");
    alice.unsubscribeTo("bob@localhost");
    bob.cancel("alice@localhost");
    alice.remove("bob@localhost", "", "");
    until(alice, () -> alice.getBuddyCount() == 0);
    alice.disconnect();
    bob.disconnect();
  }

  @Test
  @Order(7)
  void registersQueriesCommandsAndUnregisters() throws Exception {
    Xmpps x = bob;
    bobEv.log.clear();
    x.setSSLStartMode(Xmpps.sslNone);
    x.setIMPort(prosodyPort);
    x.queryRegister("localhost");
    assertTrue(x.getUserInfoCount() >= 2, bobEv.log.toString());
    assertEquals("username", x.getUserInfoFields(1));
    assertEquals(607, assertThrows(ElvoVoException.class, () -> x.getUserInfoFields(0)).getCode());
    x.setUserInfoField("username", "carol");
    x.setUserInfoField("password", "carolpw");
    x.register("localhost");
    online(x, "carol");
    x.sendCommand("<iq type='get' id='v1' to='localhost'><query xmlns='http://jabber.org/protocol/disco#info'/></iq>");
    until(x, () -> bobEv.log.stream().anyMatch(s -> s.startsWith("iq <iq") && s.contains("disco#info")));
    x.unregister(); // prosody answers 'result', then closes the stream: no error for the caller
    assertFalse(x.isConnected());
    ElvoVoException e = assertThrows(ElvoVoException.class, () -> online(x, "carol"));
    assertEquals(600, e.getCode(), e.getMessage());
    assertTrue(e.getMessage().contains("SASL authentication failed"), e.getMessage());
  }

  @Test
  @Order(8)
  void logsInWithLegacyAuthOverImplicitTls() throws Exception {
    aliceEv.log.clear();
    login(alice, Xmpps.sslImplicit, prosodyTlsPort, "Plaintext", "alice", "alicepw");
    assertTrue(alice.isConnected());
    assertTrue(aliceEv.has("ssl Ending handshake sequence"), aliceEv.log.toString());
    assertTrue(aliceEv.has("pi 0 <iq type='set' id='02'><query xmlns='jabber:iq:auth'>"), aliceEv.log.toString());
    alice.disconnect();
  }

  @Test
  @Order(9)
  void registersAndLogsInWithXmlCharactersInThePassword() throws Exception {
    Xmpps x = bob;
    x.setSSLStartMode(Xmpps.sslNone);
    x.setIMPort(prosodyPort);
    x.queryRegister("localhost");
    x.setUserInfoField("username", "dave");
    x.setUserInfoField("password", "d&<pw");
    x.register("localhost");
    login(x, Xmpps.sslImplicit, prosodyTlsPort, "Plaintext", "dave", "d&<pw");
    assertTrue(x.isConnected());
    x.disconnect();
  }
}
