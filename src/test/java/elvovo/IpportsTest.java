/*
 * Runs one shared Ipports client against short-lived loopback servers on executor threads. It
 * covers a plain echo exchange, implicit TLS against a self-signed server, an explicit TLS
 * upgrade, a refused connection, and SOCKS5 and HTTP-tunnel firewalls. The listener records events
 * and received lines into lists. waitFor calls doEvents repeatedly until enough entries appear.
 * Lists and acceptCert are reset before each test, and the firewall type is restored in finally
 * blocks because the client carries it over between tests.
 */
package elvovo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import javax.net.ssl.*;
import org.junit.jupiter.api.*;

/** Ipports against the JDK's own plain and TLS server sockets on 127.0.0.1. */
class IpportsTest {
  static Ipports port;
  static final List<String> events = new CopyOnWriteArrayList<>();
  static final List<String> lines = new CopyOnWriteArrayList<>();
  /**
   * Read by the SSLServerAuthentication listener; the certificate is accepted only while this is
   * true.
   */
  static volatile boolean acceptCert;

  @BeforeAll
  static void create() throws Exception {
    port = new Ipports();
    port.addIpportsEventListener(new IpportsEventListener() {
      public void connected(IpportsConnectedEvent e) { events.add("connected " + e.statusCode); }
      public void connectionStatus(IpportsConnectionStatusEvent e) { events.add("status " + e.connectionEvent); }
      // A trailing "|" marks data delivered with EOL set, so "echo:hello|" is one complete line
      // split at the "\n" end-of-line.
      public void dataIn(IpportsDataInEvent e) { lines.add(new String(e.text) + (e.EOL ? "|" : "")); }
      public void disconnected(IpportsDisconnectedEvent e) { events.add("disconnected"); }
      public void error(IpportsErrorEvent e) { events.add("error " + e.errorCode); }
      public void readyToSend(IpportsReadyToSendEvent e) { events.add("ready"); }
      public void SSLServerAuthentication(IpportsSSLServerAuthenticationEvent e) {
        events.add("auth " + e.certSubject);
        if (acceptCert) e.accept = true;
      }
      public void SSLStatus(IpportsSSLStatusEvent e) {}
    });
    port.setTimeout(10);
    port.setEOL("\n");
  }

  @BeforeEach
  void clear() {
    events.clear();
    lines.clear();
    acceptCert = false;
  }

  /** Accepts one client, answers each line it reads with "echo:" + line, until the client quits. */
  static Future<String> serve(ServerSocket server, boolean upgrade) {
    // Each call starts a new single-thread executor and accepts exactly one client; the future
    // yields the first line received, or null if there was none.
    return Executors.newSingleThreadExecutor().submit(() -> {
      try (Socket s = server.accept()) {
        Socket c = s;
        // In upgrade mode the server writes "go tls" in plain text and then handshakes in server
        // mode over the same socket. The client must call startSSL after reading that line.
        if (upgrade) {
          c.getOutputStream().write("go tls\n".getBytes());
          SSLSocket t = (SSLSocket) TestKeys.serverContext().getSocketFactory()
              .createSocket(s, "127.0.0.1", s.getPort(), true);
          t.setUseClientMode(false);
          t.startHandshake();
          c = t;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
        OutputStream out = c.getOutputStream();
        String line, first = null;
        // Echoes each line until "quit" or end of stream.
        while ((line = in.readLine()) != null && !line.equals("quit")) {
          if (first == null) first = line;
          out.write(("echo:" + line + "\n").getBytes());
          out.flush();
        }
        return first;
      }
    });
  }

  static void waitFor(List<String> list, int n) throws Exception {
    // Makes up to 400 doEvents calls and then fails, showing the list, if fewer than n entries
    // arrived.
    for (int i = 0; i < 400 && list.size() < n; i++) port.doEvents();
    assertTrue(list.size() >= n, "got " + list);
  }

  @Test
  void sendsLinesAndSplitsReceivedDataByEol() throws Exception {
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      Future<String> peer = serve(server, false);
      port.setSSLStartMode(Ipports.sslNone);
      port.connect("127.0.0.1", server.getLocalPort());
      assertTrue(port.isConnected());
      port.sendLine("hello");
      // Sends two lines in one piece of data; they come back as two separate dataIn lines because
      // of the "\n" end-of-line.
      port.setDataToSend("two\nthree\n");
      waitFor(lines, 3);
      assertEquals(List.of("echo:hello|", "echo:two|", "echo:three|"), lines);
      port.sendLine("quit");
      assertEquals("hello", peer.get(10, TimeUnit.SECONDS));
      port.disconnect();
      assertFalse(port.isConnected());
      assertTrue(events.contains("connected 0"), events.toString());
      // Waits for two more entries after "connected 0" so that the disconnected event has been
      // recorded.
      waitFor(events, events.indexOf("connected 0") + 2);
      assertTrue(events.contains("disconnected"), events.toString());
    }
  }

  @Test
  void connectToClosedPortFails() throws Exception {
    // The port is bound and then closed, so nothing listens on it when the connect runs.
    int closed;
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      closed = s.getLocalPort();
    }
    port.setSSLStartMode(Ipports.sslNone);
    ElvoVoException ex = assertThrows(ElvoVoException.class, () -> port.connect("127.0.0.1", closed));
    assertNotEquals(0, ex.getCode());
    assertFalse(port.isConnected());

    // through the HTTP proxy, whose answer is "500 Unable to connect"
    port.setFirewallType(Ipports.fwTunnel);
    port.setFirewallHost("127.0.0.1");
    port.setFirewallPort(18888);
    port.setFirewallUser("proxyuser");
    port.setFirewallPassword("proxypass");
    try {
      ex = assertThrows(ElvoVoException.class, () -> port.connect("127.0.0.1", closed));
      // The failure through the tunnel is expected to surface as code 118.
      assertEquals(118, ex.getCode(), ex.getMessage());
    } finally {
      port.setFirewallType(Ipports.fwNone);
    }
  }

  @Test
  void implicitTlsNeedsTheAuthenticationEventToTrustASelfSignedServer() throws Exception {
    SSLServerSocketFactory f = TestKeys.serverContext().getServerSocketFactory();
    try (ServerSocket server = f.createServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      serve(server, false);
      port.setSSLStartMode(Ipports.sslImplicit);
      // Without acceptCert the self-signed certificate is not accepted and connect throws; a
      // second serve call is needed because each serve accepts only one client.
      assertThrows(ElvoVoException.class, () -> port.connect("127.0.0.1", server.getLocalPort()));
      assertFalse(port.isConnected());

      Future<String> peer = serve(server, false);
      acceptCert = true;
      port.connect("127.0.0.1", server.getLocalPort());
      // The event reports the server certificate's subject, CN=localhost.
      assertTrue(events.stream().anyMatch(e -> e.equals("auth CN=localhost")), events.toString());
      port.sendLine("secret line");
      waitFor(lines, 1);
      assertEquals("echo:secret line|", lines.get(0));
      assertTrue(port.getSSLServerCertStatus().length() > 0);
      port.sendLine("quit");
      assertEquals("secret line", peer.get(10, TimeUnit.SECONDS));
      port.disconnect();
    }
  }

  @Test
  void explicitTlsStartsAfterPlainExchange() throws Exception {
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      Future<String> peer = serve(server, true);
      acceptCert = true;
      port.setSSLStartMode(Ipports.sslExplicit);
      port.connect("127.0.0.1", server.getLocalPort());
      waitFor(lines, 1);
      assertEquals("go tls|", lines.get(0));
      // startSSL runs after "go tls" arrives, because the server starts its handshake right after
      // sending that line.
      port.startSSL();
      port.sendLine("after upgrade");
      waitFor(lines, 2);
      assertEquals("echo:after upgrade|", lines.get(1));
      port.sendLine("quit");
      assertEquals("after upgrade", peer.get(10, TimeUnit.SECONDS));
      port.disconnect();
    }
  }

  @Test
  void tunnelsThroughHttpProxyAfterARefusedSocks5Login() throws Exception {
    try (ServerSocket socks = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
         ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      // Fake SOCKS5 server: it reads the greeting, picks method 2 (username/password), reads the
      // credentials and answers status 1, which means failure.
      Executors.newSingleThreadExecutor().submit(() -> {
        try (Socket s = socks.accept()) {
          s.getInputStream().read(new byte[4]);
          s.getOutputStream().write(new byte[] {5, 2});
          s.getInputStream().read(new byte[64]);
          s.getOutputStream().write(new byte[] {1, 1});
          return s.getInputStream().read();
        }
      });
      port.setSSLStartMode(Ipports.sslNone);
      port.setFirewallType(Ipports.fwSOCKS5);
      port.setFirewallHost("127.0.0.1");
      port.setFirewallPort(socks.getLocalPort());
      port.setFirewallUser("proxyuser");
      port.setFirewallPassword("wrong");
      ElvoVoException ex = assertThrows(ElvoVoException.class, () -> port.connect("127.0.0.1", server.getLocalPort()));
      // The refused SOCKS5 login is reported with code 118, the same code as the failed tunnel
      // connect.
      assertEquals(118, ex.getCode());

      serve(server, false);
      // Switches to the HTTP tunnel on the same client with the correct password; host and user
      // carry over from the SOCKS5 attempt.
      port.setFirewallType(Ipports.fwTunnel);
      port.setFirewallPort(18888);
      port.setFirewallPassword("proxypass");
      port.connect("127.0.0.1", server.getLocalPort());
      port.sendLine("via proxy");
      waitFor(lines, 1);
      assertEquals("echo:via proxy|", lines.get(0));
      port.disconnect();
    } finally {
      port.setFirewallType(Ipports.fwNone);
    }
  }
}
