package elvovo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.*;
import snppstub.SnppServer;

/** Snpps against the SNPP stand-in of stubs/, plain and with implicit TLS, on 127.0.0.1. */
class SnppsTest {
  /**
   * Shared by all tests; server, timeout and listener are set once.
   */
  static Snpps snpp;
  /**
   * Trail lines are "<direction> <text>" plus "status <event>" lines from connection status
   * events.
   */
  static final List<String> trail = new CopyOnWriteArrayList<>();
  static final List<String> errors = new CopyOnWriteArrayList<>();

  @BeforeAll
  static void create() throws Exception {
    snpp = new Snpps();
    snpp.addSnppsEventListener(new SnppsEventListener() {
      public void connectionStatus(SnppsConnectionStatusEvent e) { trail.add("status " + e.connectionEvent); }
      public void error(SnppsErrorEvent e) { errors.add(e.errorCode + " " + e.description); }
      public void PITrail(SnppsPITrailEvent e) { trail.add(e.direction + " " + e.message); }
      public void SSLServerAuthentication(SnppsSSLServerAuthenticationEvent e) { e.accept = true; }
      public void SSLStatus(SnppsSSLStatusEvent e) {}
    });
    snpp.setServerName("127.0.0.1");
    snpp.setTimeout(10);
  }

  @BeforeEach
  void clear() throws Exception {
    trail.clear();
    errors.clear();
    // Tests that use TLS change the mode, so it is reset to plain before each test.
    snpp.setSSLStartMode(Snpps.sslNone);
  }

  @Test
  void sendsAPageWithCallerIdAndDotStuffedText() throws Exception {
    // A null TLS context gives a plain server; try-with-resources closes it even when an assertion
    // fails.
    try (SnppServer server = new SnppServer(null)) {
      snpp.setServerPort(server.getPort());
      snpp.setPagerId("5551234");
      snpp.setCallerId("77");
      snpp.setMessage("first\r\n.\r\n.dot line");
      snpp.send();
      // The server stores each page as "pager|caller|text", with the dot lines of the message
      // coming back unchanged.
      assertEquals(List.of("5551234|77|first\r\n.\r\n.dot line"), server.pages);
      assertTrue(trail.contains("0 PAGE 5551234"), trail.toString());
      assertTrue(trail.contains("1 250 Message Sent Successfully"), trail.toString());
      // The client stays connected after send until disconnect is called.
      assertTrue(snpp.isConnected());
      snpp.disconnect();
      assertFalse(snpp.isConnected());
    }
  }

  @Test
  void connectCommandResetAndRefusedPager() throws Exception {
    try (SnppServer server = new SnppServer(null)) {
      snpp.setServerPort(server.getPort());
      // setConnected(true) opens the connection so setCommand can send RESE at once.
      snpp.setConnected(true);
      snpp.setCommand("RESE");
      assertEquals("250 Reset OK", snpp.getLastReply());
      // reset clears the pager id and message, so the next send has no pager and fails with 324.
      snpp.reset();
      assertEquals("", snpp.getPagerId());
      assertEquals("", snpp.getMessage());
      ElvoVoException noPager = assertThrows(ElvoVoException.class, () -> snpp.send());
      assertEquals(324, noPager.getCode());
      snpp.setPagerId("not-a-number");
      snpp.setMessage("x");
      ElvoVoException refused = assertThrows(ElvoVoException.class, () -> snpp.send());
      // A non-numeric pager id is refused by the server with a 550 reply, and send throws 321 with
      // that reply in its message.
      assertEquals(321, refused.getCode());
      assertTrue(refused.getMessage().contains("550"), refused.getMessage());
      // An error event is not required, but if one fired it carries code 321.
      assertTrue(errors.isEmpty() || errors.get(0).startsWith("321"), errors.toString());
      assertTrue(server.pages.isEmpty());
      snpp.setConnected(false);
      assertFalse(snpp.isConnected());
    }
  }

  @Test
  void sendsAPageOverImplicitTls() throws Exception {
    try (SnppServer server = new SnppServer(TestKeys.serverContext())) {
      snpp.setSSLStartMode(Snpps.sslImplicit);
      snpp.setServerPort(server.getPort());
      snpp.setPagerId("42");
      snpp.setCallerId("");
      snpp.setMessage("over tls");
      snpp.send();
      // An empty caller id leaves an empty middle field.
      assertEquals(List.of("42||over tls"), server.pages);
      // Over TLS the client keeps the server's certificate, so the returned bytes are not empty.
      assertNotEquals(0, snpp.getSSLServerCert().length);
      snpp.disconnect();
    }
  }
}
