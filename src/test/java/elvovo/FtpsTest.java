/*
 * Drives the FTPS client against an in-process FTP server whose home directory for alice is
 * refilled before every test. One static client is shared. Its listener records sent commands,
 * directory entries, certificate checks and transferred bytes into static fields, and it can abort
 * or interrupt from inside a transfer. Each test logs on in a chosen TLS mode and data-connection
 * style, acts, then checks both the client's events and the files on the server side.
 */
package elvovo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Ftps against Apache MINA FtpServer in this JVM on 127.0.0.1: one listener for plain and explicit
 * AUTH TLS, one for implicit TLS, user alice whose home is a temp directory.
 */
class FtpsTest {
  static final String HOST = "127.0.0.1";
  static Path home;
  static FtpServer server;
  static FtpServerFactory factory;
  static Ftps ftp;
  static final List<FtpsDirListEvent> dirs = new ArrayList<>();
  /**
   * Commands the client sent, taken from PITrail events with direction 0.
   */
  static final List<String> sent = new ArrayList<>();
  static final ByteArrayOutputStream received = new ByteArrayOutputStream();
  /**
   * Number of server-certificate checks; each one is accepted.
   */
  static int certs;
  /**
   * "abort" or "interrupt" makes the next transfer event stop the transfer from inside the
   * callback; null does nothing.
   */
  static String onTransfer;

  @TempDir Path local;

  @BeforeAll
  static void start() throws Exception {
    // home is one temp directory reused by all tests, and seed() empties and refills it.
    home = Files.createTempDirectory("ftphome");
    factory = new FtpServerFactory();
    SslConfigurationFactory ssl = new SslConfigurationFactory();
    ssl.setKeystoreFile(TestKeys.keyStore());
    ssl.setKeystoreType("PKCS12");
    ssl.setKeystorePassword(TestKeys.PASSWORD);
    DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
    data.setPassiveAddress(HOST);
    ListenerFactory lf = new ListenerFactory();
    lf.setServerAddress(HOST);
    lf.setPort(0);
    lf.setSslConfiguration(ssl.createSslConfiguration());
    lf.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
    factory.addListener("default", lf.createListener());
    // The same factory is reused. The first listener serves plain and explicit TLS, then implicit
    // TLS is switched on for the second, and both take free ports from port 0.
    lf.setImplicitSsl(true);
    factory.addListener("implicit", lf.createListener());
    BaseUser alice = new BaseUser();
    alice.setName("alice");
    alice.setPassword("secret");
    alice.setHomeDirectory(home.toString());
    alice.setAuthorities(List.of(new WritePermission()));
    factory.getUserManager().save(alice);
    server = factory.createServer();
    server.start();
    ftp = new Ftps();
    ftp.setTimeout(15);
    // Makes the client send PROT P in implicit mode as well, which the logon test expects in every
    // TLS mode.
    ftp.config("UseProtWhenImplicit=true");
    ftp.addFtpsEventListener(new FtpsEventListener() {
      public void connectionStatus(FtpsConnectionStatusEvent e) {}
      public void dirList(FtpsDirListEvent e) { dirs.add(e); }
      public void endTransfer(FtpsEndTransferEvent e) {}
      public void error(FtpsErrorEvent e) {}
      public void PITrail(FtpsPITrailEvent e) { if (e.direction == 0) sent.add(e.message); }
      public void SSLServerAuthentication(FtpsSSLServerAuthenticationEvent e) { certs++; e.accept = true; }
      public void SSLStatus(FtpsSSLStatusEvent e) {}
      public void startTransfer(FtpsStartTransferEvent e) {}
      public void transfer(FtpsTransferEvent e) {
        received.writeBytes(e.text);
        try {
          // abort or interrupt runs inside the transfer here, so the transfer call that raised the
          // event is the one that fails.
          if ("abort".equals(onTransfer)) ftp.abort();
          if ("interrupt".equals(onTransfer)) ftp.interrupt();
        } catch (ElvoVoException ex) {
          // The listener method cannot throw the checked exception, so it is rethrown unchecked.
          throw new IllegalStateException(ex);
        }
      }
    });
  }

  @AfterAll
  static void stop() {
    server.stop();
  }

  @BeforeEach
  void seed() throws Exception {
    try (Stream<Path> s = Files.walk(home)) {
      // Reverse order removes files before their directories, and home itself is kept.
      s.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(home)).forEach(p -> p.toFile().delete());
    }
    Files.writeString(home.resolve("a.txt"), "hello world\n");
    Files.createDirectories(home.resolve("sub"));
    Files.writeString(home.resolve("sub/inner.txt"), "x");
    dirs.clear();
    sent.clear();
    received.reset();
    certs = 0;
    onTransfer = null;
    ftp.setUser("alice");
    ftp.setPassword("secret");
    // Clears per-test transfer settings on the shared client, so an earlier test cannot leave a
    // file name, start byte or overwrite flag behind.
    ftp.setRemoteFile("");
    ftp.setLocalFile("");
    ftp.setStartByte("0");
    ftp.setOverwrite(false);
  }

  @AfterEach
  void logoff() throws Exception {
    onTransfer = null;
    if (ftp.isConnected()) ftp.logoff();
  }

  static void logon(int sslMode, boolean passive) throws Exception {
    ftp.setRemoteHost(HOST);
    // Implicit TLS needs the implicit listener's port; plain and explicit share the default one.
    ftp.setRemotePort(factory.getListeners().get(sslMode == Ftps.sslImplicit ? "implicit" : "default").getPort());
    ftp.setSSLStartMode(sslMode);
    ftp.setPassive(passive);
    ftp.setTransferMode(Ftps.tmBinary);
    ftp.logon();
  }

  /**
   * Returns the file names listed so far and empties the list for the next listing.
   */
  static List<String> names() {
    List<String> n = new ArrayList<>();
    for (FtpsDirListEvent e : dirs) n.add(e.fileName);
    dirs.clear();
    return n;
  }

  @Test
  void logsOnAndOffPlainExplicitAndImplicitPassiveAndActive() throws Exception {
    // Three modes, each passive and active, give six logons. Active ones disconnect with
    // setConnected(false) instead of logoff.
    for (int mode : new int[] {Ftps.sslNone, Ftps.sslExplicit, Ftps.sslImplicit}) {
      for (boolean passive : new boolean[] {true, false}) {
        certs = 0;
        sent.clear();
        logon(mode, passive);
        assertTrue(ftp.isConnected());
        assertTrue(sent.contains("USER alice"));
        assertEquals(mode != Ftps.sslNone, sent.contains("PROT P"), "mode " + mode);
        assertEquals(mode != Ftps.sslNone, certs > 0, "certificate event in mode " + mode);
        ftp.listDirectory();
        assertTrue(names().contains("a.txt"), "listing in mode " + mode + " passive " + passive);
        if (passive) {
          ftp.logoff();
        } else {
          ftp.setConnected(false);
        }
        assertFalse(ftp.isConnected());
      }
    }
  }

  @Test
  void listsNamesLongEntriesAndChangesDirectory() throws Exception {
    logon(Ftps.sslExplicit, true);
    ftp.listDirectoryLong();
    FtpsDirListEvent file = dirs.stream().filter(e -> e.fileName.equals("a.txt")).findFirst().get();
    FtpsDirListEvent dir = dirs.stream().filter(e -> e.fileName.equals("sub")).findFirst().get();
    // 12 is the length of "hello world\n" written by seed().
    assertEquals(12, file.fileSize);
    assertFalse(file.isDir);
    assertFalse(file.fileTime.isEmpty());
    assertTrue(dir.isDir);
    assertTrue(file.dirEntry.endsWith("a.txt"));
    dirs.clear();
    ftp.setRemotePath("sub");
    // A relative path resolves against the current one, and ".." from /sub returns to /.
    assertEquals("/sub", ftp.getRemotePath());
    ftp.listDirectory();
    assertEquals(List.of("inner.txt"), names());
    ftp.setRemotePath("..");
    assertEquals("/", ftp.getRemotePath());
  }

  @Test
  void downloadsToFileAndEventsAndUploadsAppendsStoresUnique() throws Exception {
    logon(Ftps.sslExplicit, true);
    Path target = local.resolve("a.txt");
    ftp.setRemoteFile("a.txt");
    ftp.setLocalFile(target.toString());
    ftp.download();
    assertEquals("hello world\n", Files.readString(target));
    ElvoVoException exists = assertThrows(ElvoVoException.class, ftp::download);
    // With overwrite off, downloading onto an existing local file fails with code 144.
    assertEquals(144, exists.getCode());
    ftp.setOverwrite(true);
    ftp.download();
    ftp.setLocalFile("");
    // With no local file the data goes to transfer events. Start byte 6 skips "hello ", so only
    // "world\n" arrives.
    ftp.setStartByte("6");
    received.reset();
    ftp.download();
    assertEquals("world\n", received.toString(StandardCharsets.ISO_8859_1));
    ftp.setStartByte("0");

    Path up = local.resolve("up.txt");
    Files.writeString(up, "data1");
    ftp.setLocalFile(up.toString());
    ftp.setRemoteFile("up.txt");
    ftp.upload();
    assertEquals("data1", Files.readString(home.resolve("up.txt")));
    ftp.append();
    assertEquals("data1data1", Files.readString(home.resolve("up.txt")));
    ftp.storeUnique();
    try (Stream<Path> s = Files.list(home)) {
      // storeUnique adds a new file instead of replacing up.txt, so home holds four entries.
      assertEquals(4, s.count(), "a.txt, sub, up.txt and the unique file");
    }
  }

  @Test
  void managesRemoteFilesAndRawCommands() throws Exception {
    logon(Ftps.sslImplicit, true);
    ftp.makeDirectory("made");
    assertTrue(Files.isDirectory(home.resolve("made")));
    ftp.removeDirectory("made");
    assertFalse(Files.exists(home.resolve("made")));
    ftp.setRemoteFile("a.txt");
    ftp.renameFile("b.txt");
    assertTrue(Files.exists(home.resolve("b.txt")));
    assertFalse(Files.exists(home.resolve("a.txt")));
    ftp.setRemoteFile("b.txt");
    assertEquals(12, ftp.getFileSize());
    assertFalse(ftp.getFileTime().isEmpty());
    ftp.deleteFile("b.txt");
    assertFalse(Files.exists(home.resolve("b.txt")));
    ftp.setCommand("NOOP");
    assertTrue(ftp.getLastReply().startsWith("200"), ftp.getLastReply());
    // Setting a config option returns an empty string; reading it back gives the value.
    assertEquals("", ftp.config("UseEPSV=true"));
    assertEquals("true", ftp.config("UseEPSV"));
    ftp.setRemoteFile("");
    ftp.listDirectory();
    assertTrue(sent.contains("EPSV"));
    // a.txt was renamed and then deleted, so sub is the only entry left.
    assertEquals(List.of("sub"), names());
    ftp.config("UseEPSV=false");
  }

  @Test
  void abortAndInterruptStopTransfers() throws Exception {
    // 4 << 20 is 4194304 bytes, so a transfer event arrives while the transfer is still running
    // and abort can stop it.
    Files.write(home.resolve("big.bin"), new byte[4 << 20]);
    Path up = local.resolve("big.bin");
    Files.write(up, new byte[4 << 20]);
    logon(Ftps.sslNone, true);
    ftp.setLocalFile(up.toString());
    ftp.setRemoteFile("big.bin");
    ftp.setOverwrite(true);
    onTransfer = "abort";
    // Each aborted transfer fails with code 148, whether it is a download, an append or a
    // storeUnique.
    assertEquals(148, assertThrows(ElvoVoException.class, ftp::download).getCode());
    assertEquals(148, assertThrows(ElvoVoException.class, ftp::append).getCode());
    assertEquals(148, assertThrows(ElvoVoException.class, ftp::storeUnique).getCode());
    onTransfer = null;
    // NOOP still gets 200 after the aborts, so the control connection stays usable.
    ftp.setCommand("NOOP");
    assertTrue(ftp.getLastReply().startsWith("200"), ftp.getLastReply());
    onTransfer = "interrupt";
    assertThrows(ElvoVoException.class, ftp::download);
    // Unlike abort, interrupt leaves the client disconnected.
    assertFalse(ftp.isConnected());
  }

  @Test
  void wrongPasswordAndMissingFileFail() throws Exception {
    ftp.setPassword("wrong");
    ElvoVoException bad = assertThrows(ElvoVoException.class, () -> logon(Ftps.sslExplicit, true));
    // A rejected logon fails with code 141 and keeps the server's 530 reply in the message.
    assertEquals(141, bad.getCode());
    assertTrue(bad.getMessage().contains("530"), bad.getMessage());
    // Disconnects in case the failed logon left the connection open, so the next logon starts
    // fresh.
    if (ftp.isConnected()) ftp.setConnected(false);
    ftp.setPassword("secret");
    logon(Ftps.sslNone, true);
    ftp.setRemoteFile("missing.txt");
    ftp.setLocalFile(local.resolve("missing.txt").toString());
    ElvoVoException missing = assertThrows(ElvoVoException.class, ftp::download);
    // A missing remote file gives the same code 141, with the 550 reply in the message.
    assertEquals(141, missing.getCode());
    assertTrue(missing.getMessage().contains("550"), missing.getMessage());
    ftp.setCommand("NOOP");
  }
}
