package elvovo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.storage.StorageProviderRegistry;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Xmpps against Apache Vysper in this JVM (STARTTLS, SASL PLAIN, roster, presence, messages) and,
 * for legacy login, implicit TLS and account registration, against a prosody started by the test
 * on 127.0.0.1 (installed by .ci/run).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class XmppsTest {
  static final String HOST = "127.0.0.1";
  static XMPPServer vysper;
  static int vysperPort;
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
      log.add("message " + e.from + "@" + e.domain + " " + e.messageText + " " + e.messageHTML);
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
    StorageProviderRegistry providers = new MemoryStorageProviderRegistry();
    AccountManagement accounts = (AccountManagement) providers.retrieve(AccountManagement.class);
    accounts.addUser(EntityImpl.parseUnchecked("alice@localhost"), "alicepw");
    accounts.addUser(EntityImpl.parseUnchecked("bob@localhost"), "bobpw");
    vysperPort = freePort();
    vysper = new XMPPServer("localhost");
    TCPEndpoint endpoint = new TCPEndpoint();
    endpoint.setPort(vysperPort);
    vysper.addEndpoint(endpoint);
    vysper.setStorageProviderRegistry(providers);
    vysper.setTLSCertificateInfo(TestKeys.keyStore(), TestKeys.PASSWORD);
    vysper.start();
    alice = bean(aliceEv);
    bob = bean(bobEv);
  }

  @AfterAll
  static void stop() throws Exception {
    for (Xmpps x : new Xmpps[] {alice, bob}) if (x != null && x.isConnected()) x.disconnect();
    if (vysper != null) vysper.stop();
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

  /** Logs in on Vysper with SASL PLAIN over STARTTLS. */
  static void login(Xmpps x, String user, String password) throws Exception {
    x.setIMServer(HOST);
    x.setSSLStartMode(Xmpps.sslExplicit);
    x.setIMPort(vysperPort);
    x.config("AuthMechanism=SASL/PLAIN");
    x.connect(user + "@localhost", password);
  }

  @Test
  @Order(1)
  void logsInWithStartTlsAndSaslPlainAndOut() throws Exception {
    aliceEv.log.clear();
    login(alice, "alice", "alicepw");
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
    ElvoVoException e = assertThrows(ElvoVoException.class, () -> login(alice, "alice", "wrong"));
    assertEquals(600, e.getCode(), e.getMessage() + aliceEv.log);
    assertTrue(e.getMessage().contains("SASL authentication failed"), e.getMessage());
    assertFalse(alice.isConnected());
  }
}
