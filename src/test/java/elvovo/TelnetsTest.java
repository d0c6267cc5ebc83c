package elvovo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import org.junit.jupiter.api.*;

/**
 * Telnets against busybox telnetd (plain, and behind stunnel for TLS), both installed by .ci/run,
 * and against a scripted peer socket for what telnetd never sends.
 */
class TelnetsTest {
  static Telnets telnet;
  static final List<String> events = new CopyOnWriteArrayList<>();
  static final ByteArrayOutputStream data = new ByteArrayOutputStream();
  static final List<Process> servers = new ArrayList<>();

  @BeforeAll
  static void create() throws Exception {
    telnet = new Telnets();
    telnet.addTelnetsEventListener(new TelnetsEventListener() {
      public void command(TelnetsCommandEvent e) { events.add("command " + e.commandCode); }
      public void connected(TelnetsConnectedEvent e) { events.add("connected " + e.statusCode); }
      public void connectionStatus(TelnetsConnectionStatusEvent e) {}
      public void dataIn(TelnetsDataInEvent e) { synchronized (data) { data.writeBytes(e.text); } }
      public void disconnected(TelnetsDisconnectedEvent e) { events.add("disconnected"); }
      public void doDo(TelnetsDoDoEvent e) { events.add("do " + e.optionCode); }
      public void dont(TelnetsDontEvent e) { events.add("dont " + e.optionCode); }
      public void error(TelnetsErrorEvent e) { events.add("error " + e.errorCode); }
      public void readyToSend(TelnetsReadyToSendEvent e) {}
      public void SSLServerAuthentication(TelnetsSSLServerAuthenticationEvent e) { e.accept = true; }
      public void SSLStatus(TelnetsSSLStatusEvent e) {}
      public void subOption(TelnetsSubOptionEvent e) { events.add("sub " + Arrays.toString(e.subOption)); }
      public void will(TelnetsWillEvent e) { events.add("will " + e.optionCode); }
      public void wont(TelnetsWontEvent e) { events.add("wont " + e.optionCode); }
    });
    telnet.setTimeout(10);
  }

  @BeforeEach
  void clear() throws Exception {
    events.clear();
    synchronized (data) { data.reset(); }
    telnet.setSSLStartMode(Telnets.sslNone);
    telnet.setTransparent(false);
  }

  @AfterEach
  void disconnect() throws Exception {
    if (telnet.isConnected()) telnet.disconnect();
  }

  @AfterAll
  static void stopServers() {
    servers.forEach(Process::destroy);
  }

  static int freePort() throws IOException {
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      return s.getLocalPort();
    }
  }

  static int start(String... command) throws Exception {
    servers.add(new ProcessBuilder(command).redirectErrorStream(true)
        .redirectOutput(new File(System.getProperty("java.io.tmpdir"), "telnets-test-server.log")).start());
    int port = Integer.parseInt(command[Arrays.asList(command).indexOf("-p") + 1]);
    for (int i = 0; i < 50; i++) {
      try (Socket s = new Socket("127.0.0.1", port)) { return port; } catch (IOException e) { Thread.sleep(100); }
    }
    throw new IllegalStateException("server did not start: " + Arrays.toString(command));
  }

  static int telnetd() throws Exception {
    int port = freePort();
    return start("busybox", "telnetd", "-F", "-b", "127.0.0.1", "-p", String.valueOf(port), "-l", "/bin/cat");
  }

  static String received(String expected) throws Exception {
    for (int i = 0; i < 400; i++) {
      synchronized (data) { if (data.toString("ISO-8859-1").contains(expected)) break; }
      telnet.doEvents();
    }
    synchronized (data) { return data.toString("ISO-8859-1"); }
  }

  @Test
  void talksToTelnetdAndSeesItsNegotiation() throws Exception {
    int port = telnetd();
    telnet.setRemotePort(port);
    telnet.connect("127.0.0.1");
    assertTrue(telnet.isConnected());
    telnet.setDataToSend("hello telnet\r\n");
    assertTrue(received("hello telnet").contains("hello telnet"));
    assertTrue(events.contains("do 1") && events.contains("do 31") && events.contains("will 3"), events.toString());
    telnet.setConnected(false);
    assertFalse(telnet.isConnected());
    assertTrue(events.contains("connected 0"), events.toString());
  }

  @Test
  void setsTheWindowSizeOfATelnetdShell() throws Exception {
    int port = freePort();
    start("busybox", "telnetd", "-F", "-b", "127.0.0.1", "-p", String.valueOf(port), "-l", "/bin/sh");
    telnet.setRemotePort(port);
    for (int i = 0; i < 8; i++) {
      telnet.connect("127.0.0.1");
      telnet.setDataToSend("echo rea''dy\r\n");
      assertTrue(received("ready").contains("ready"));
      synchronized (data) { data.reset(); }
      telnet.setDoSubOption(new byte[] {31, 0, 100, 0, 30});
      telnet.setDataToSend("stty size; echo do''ne\r\n");
      String reply = received("done");
      assertTrue(reply.contains("30 100"), "try " + i + ": " + reply);
      telnet.disconnect();
    }
  }

  @Test
  void talksToTelnetdOverImplicitTls() throws Exception {
    int plain = telnetd();
    Path pem = Files.createTempFile("telnets", ".pem");
    Process p = new ProcessBuilder("openssl", "pkcs12", "-in", TestKeys.keyStore().getPath(), "-nodes",
        "-passin", "pass:" + TestKeys.PASSWORD, "-out", pem.toString()).redirectErrorStream(true).start();
    p.getInputStream().readAllBytes();
    assertEquals(0, p.waitFor());
    int tls = freePort();
    Path conf = Files.createTempFile("stunnel", ".conf");
    Files.writeString(conf, "foreground = yes\npid =\n[telnets]\naccept = 127.0.0.1:" + tls
        + "\nconnect = 127.0.0.1:" + plain + "\ncert = " + pem + "\n");
    start("stunnel4", conf.toString(), "-p", String.valueOf(tls));
    telnet.setSSLStartMode(Telnets.sslImplicit);
    telnet.setRemotePort(tls);
    telnet.connect("127.0.0.1");
    telnet.setDataToSend("over tls\r\n");
    assertTrue(received("over tls").contains("over tls"));
    assertNotEquals(0, telnet.getSSLServerCert().length);
    telnet.disconnect();
  }

  @Test
  void negotiatesOptionsSubOptionsCommandsAndUrgentDataWithAPeer() throws Exception {
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      telnet.setRemotePort(server.getLocalPort());
      telnet.connect("127.0.0.1");
      try (Socket peer = server.accept()) {
        peer.setOOBInline(true);
        peer.setSoTimeout(5000);
        OutputStream out = peer.getOutputStream();
        // data, DO 24, WILL 200, SB 24 <1 FF 2> SE, AYT, data with an escaped IAC
        out.write(new byte[] {'a', (byte) 255, (byte) 253, 24, (byte) 255, (byte) 251, (byte) 200,
            (byte) 255, (byte) 250, 24, 1, (byte) 255, (byte) 255, 2, (byte) 255, (byte) 240,
            (byte) 255, (byte) 246, 'b', (byte) 255, (byte) 255, 'c'});
        out.flush();
        String got = received("b\u00ffc");
        assertEquals("ab\u00ffc", got);
        assertEquals(List.of("do 24", "will 200", "sub [24, 1, -1, 2]", "command 246"),
            events.stream().filter(e -> !e.startsWith("connected")).toList());

        // a sub-option split across two reads is still one sub-option, and none of it is data
        events.clear();
        synchronized (data) { data.reset(); }
        out.write(new byte[] {(byte) 255, (byte) 250, 24, 1, 'x'});
        out.flush();
        Thread.sleep(300);
        out.write(new byte[] {'y', (byte) 255, (byte) 240, 'z'});
        out.flush();
        assertEquals("z", received("z"));
        assertEquals(List.of("sub [24, 1, 120, 121]"), events);

        telnet.setDoOption(31);
        telnet.setWontOption(200);
        telnet.setDoSubOption(new byte[] {24, 0, 'x'});
        telnet.setCommand(241);
        telnet.setDataToSend(new byte[] {'d', (byte) 255});
        byte[] expected = {(byte) 255, (byte) 253, 31, (byte) 255, (byte) 252, (byte) 200,
            (byte) 255, (byte) 250, 24, 0, 'x', (byte) 255, (byte) 240, (byte) 255, (byte) 241,
            'd', (byte) 255, (byte) 255};
        assertArrayEquals(expected, peer.getInputStream().readNBytes(expected.length));
        telnet.setUrgentData("!");
        assertEquals('!', peer.getInputStream().read());

        telnet.setTransparent(true);
        synchronized (data) { data.reset(); }
        out.write(new byte[] {(byte) 255, (byte) 253, 1});
        out.flush();
        assertEquals("\u00ff\u00fd\u0001", received("\u0001"));
      }
      telnet.disconnect();
    }
  }

  @Test
  void connectionRefused() throws Exception {
    telnet.setRemotePort(freePort());
    assertThrows(ElvoVoException.class, () -> telnet.connect("127.0.0.1"));
    assertFalse(telnet.isConnected());
  }
}
