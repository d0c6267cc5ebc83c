/*
 * Tests the Smtps client against two in-JVM servers: GreenMail, with a plain SMTP and an
 * implicit-TLS SMTPS port and user alice, and SubEthaSMTP, with STARTTLS, a CRAM-MD5 handler for
 * carol and added commands. The Events listener fills static lists and counters from client
 * events, and SubEthaSMTP's message handler adds one line per delivered message to arrived, tagged
 * with the last custom verb, the TLS state and the authenticated identity. One Smtps instance
 * serves all tests; clear resets its headers and the recorded state before each test, and the
 * server helpers point it at a server, TLS mode and login. Tests then assert on the stored mail,
 * the lists, the counters and the exception codes.
 */
package elvovo;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import jakarta.mail.internet.MimeMessage;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Optional;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.subethamail.smtp.AuthenticationHandler;
import org.subethamail.smtp.AuthenticationHandlerFactory;
import org.subethamail.smtp.DropConnectionException;
import org.subethamail.smtp.MessageContext;
import org.subethamail.smtp.RejectException;
import org.subethamail.smtp.internal.command.MailCommand;
import org.subethamail.smtp.internal.server.Command;
import org.subethamail.smtp.internal.server.HelpMessage;
import org.subethamail.smtp.server.SMTPServer;
import org.subethamail.smtp.server.Session;

/**
 * Smtps against GreenMail (SMTP and SMTPS, user alice / secret) and SubEthaSMTP (STARTTLS,
 * CRAM-MD5, and through its command hooks VRFY, EXPN, SAML, SEND and SOML), both in this JVM.
 */
class SmtpsTest {
  static final String HOST = "127.0.0.1";
  static GreenMail greenMail;
  static SMTPServer subetha;
  static Smtps smtp;
  /**
   * Protocol trail lines, "<direction> <text>", as the listener records them.
   */
  static final List<String> trail = new ArrayList<>();
  static final List<String> expanded = new ArrayList<>();
  static final List<String> status = new ArrayList<>();
  /**
   * Lines from SubEthaSMTP's message handler, one per message accepted.
   */
  static final List<String> arrived = new ArrayList<>();
  /**
   * Custom verbs in the order SubEthaSMTP received them; the last one tags the next arrived line.
   */
  static final List<String> verbs = new ArrayList<>();
  static int starts, ends, certs;
  static long transferred;
  /**
   * Trail line that makes the listener call interrupt; null disables it.
   */
  static String interruptOn;

  @TempDir Path tmp;

  @BeforeAll
  static void start() throws Exception {
    // Port 0 in each ServerSetup lets GreenMail choose free ports, read back through getSmtp and
    // getSmtps.
    greenMail = new GreenMail(new ServerSetup[] {
        new ServerSetup(0, HOST, ServerSetup.PROTOCOL_SMTP),
        new ServerSetup(0, HOST, ServerSetup.PROTOCOL_SMTPS)});
    greenMail.start();
    greenMail.setUser("alice@localhost", "alice", "secret");
    // The arrived line starts with the last verb, or with nothing when no custom verb ran, which
    // is why a plain send yields a line beginning with a space.
    subetha = SMTPServer.port(0).bindAddress(InetAddress.getByName(HOST)).hostName("localhost")
        .messageHandler((ctx, from, to, data) -> arrived.add(
            (verbs.isEmpty() ? "" : verbs.get(verbs.size() - 1)) + " " + from + " " + to
            + " tls=" + ((Session) ctx).isTLSStarted() + " auth="
            + ctx.getAuthenticationHandler().map(AuthenticationHandler::getIdentity).orElse(null)))
        .authenticationHandlerFactory(new CramMd5("carol", "pw"))
        .enableTLS().startTlsSocketFactory(TestKeys.serverContext())
        .build();
    subetha.getCommandHandler().addCommand(
        new Verb("VRFY", (line, s) -> s.sendResponse("250 Ann <ann@example.org>")));
    subetha.getCommandHandler().addCommand(new Verb("EXPN",
        (line, s) -> s.sendResponse("250-Ann <ann@example.org>\r\n250 Bob <bob@example.org>")));
    for (String v : new String[] {"SAML", "SEND", "SOML"})
      subetha.getCommandHandler().addCommand(new Verb(v, (line, s) -> {
        verbs.add(v);
        // line.substring(4) drops the four-letter verb and reruns the rest as MAIL, so "SEND
        // FROM:<x>" starts a transaction just as "MAIL FROM:<x>" would.
        new MailCommand().execute("MAIL" + line.substring(4), s);
      }));
    subetha.start();
    smtp = new Smtps();
    smtp.setTimeout(15);
    smtp.addSmtpsEventListener(new Events());
  }

  @AfterAll
  static void stop() {
    greenMail.stop();
    subetha.stop();
  }

  @BeforeEach
  void clear() throws Exception {
    greenMail.purgeEmailFromAllMailboxes();
    // The plain lists are safe to clear here because the servers only add to them while a test
    // runs.
    for (List<String> l : List.of(trail, expanded, status, arrived, verbs)) l.clear();
    starts = ends = certs = 0;
    transferred = 0;
    interruptOn = null;
    // resetHeaders comes before the defaults so that a previous test's Cc, attachment or other
    // headers do not leak into this one.
    smtp.resetHeaders();
    smtp.setFrom("Bob <bob@example.org>");
    smtp.setSendTo("alice@localhost");
    smtp.setSubject("hello");
    smtp.setMessageText("Body line\r\n");
  }

  @AfterEach
  void close() throws Exception {
    if (smtp.isConnected()) smtp.disconnect();
  }

  static void server(int port, int sslMode, String user, String password, int mechanism)
      throws Exception {
    smtp.setMailServer(HOST);
    smtp.setMailPort(port);
    smtp.setSSLStartMode(sslMode);
    smtp.setUser(user);
    smtp.setPassword(password);
    smtp.setAuthMechanism(mechanism);
  }

  /**
   * GreenMail's plain port with user/password login as alice; the password is the argument so a
   * test can pass a wrong one.
   */
  static void greenMailSmtp(String password) throws Exception {
    server(greenMail.getSmtp().getPort(), Smtps.sslNone, "alice", password, Smtps.amUserPassword);
  }

  static void subetha(int sslMode) throws Exception {
    // SubEthaSMTP with CRAM-MD5 as carol; sslMode chooses between no TLS and STARTTLS.
    server(subetha.getPortAllocated(), sslMode, "carol", "pw", Smtps.amCRAMMD5);
  }

  @Test
  void sendsHeadersBodyAndDotStuffedFileWithAuthLogin() throws Exception {
    Path file = tmp.resolve("attached.txt");
    // The file has lines starting with a dot and a lone-dot line, which must be dot-stuffed on the
    // wire and unstuffed on arrival.
    Files.writeString(file, "file start\r\n.dot line\r\n.\r\nfile end\r\n");
    greenMailSmtp("secret");
    smtp.setSendTo("alice@localhost, carol@localhost");
    smtp.setCc("dave@localhost");
    smtp.setBCc("eve@localhost");
    smtp.setMessageText("Body line\r\n.starts with a dot\r\n");
    smtp.setOtherHeaders("X-Test: yes");
    smtp.setReplyTo("reply@example.org");
    smtp.setImportance(Smtps.miHigh);
    smtp.setPriority(Smtps.epUrgent);
    smtp.setSensitivity(Smtps.esPrivate);
    smtp.setReadReceiptTo("read@example.org");
    smtp.setDeliveryNotificationTo("delivery@example.org");
    smtp.setAttachedFile(file.toString());
    String preview = smtp.getMessageHeaders();
    assertTrue(preview.contains("Subject: hello\r\n") && preview.contains("X-Test: yes\r\n"),
        preview);

    smtp.send();

    MimeMessage[] got = greenMail.getReceivedMessages();
    // GreenMail stores one copy per recipient: alice, carol, dave and eve make 4.
    assertEquals(4, got.length);
    MimeMessage m = got[0];
    assertEquals("hello", m.getSubject());
    assertEquals("dave@localhost", m.getHeader("Cc", ","));
    // The Bcc address got a copy but no Bcc header reached the stored message.
    assertNull(m.getHeader("Bcc"));
    assertEquals("yes", m.getHeader("X-Test", ","));
    assertEquals("reply@example.org", m.getHeader("Reply-To", ","));
    assertEquals("High", m.getHeader("Importance", ","));
    assertEquals("Urgent", m.getHeader("Priority", ","));
    assertEquals("Private", m.getHeader("Sensitivity", ","));
    assertEquals("read@example.org", m.getHeader("Disposition-Notification-To", ","));
    assertEquals("delivery@example.org", m.getHeader("Return-Receipt-To", ","));
    // Message text and then the file text, with every leading dot restored; stripTrailing removes
    // whatever line ending follows the last line.
    assertEquals("Body line\r\n.starts with a dot\r\nfile start\r\n.dot line\r\n.\r\nfile end",
        GreenMailUtil.getBody(m).stripTrailing());
    // Direction 0 marks lines the client sent.
    assertTrue(trail.contains("0 AUTH LOGIN"), trail.toString());
    assertTrue(trail.contains("0 RCPT TO: <carol@localhost>"), trail.toString());
    assertEquals(2, starts);
    assertEquals(2, ends);
    assertTrue(transferred > 0);
    assertFalse(status.isEmpty());
    assertFalse(smtp.isConnected());
  }

  @Test
  void wrongPasswordFails() throws Exception {
    greenMailSmtp("wrong");
    ElvoVoException e = assertThrows(ElvoVoException.class, smtp::send);
    // The failed login ends in code 161, and the message carries the server's 535 reply.
    assertEquals(161, e.getCode());
    assertTrue(e.getMessage().contains("535"), e.getMessage());
    assertFalse(smtp.isConnected());
    assertEquals(0, greenMail.getReceivedMessages().length);
  }

  @Test
  void sendOnItsOwnConnectionKeepsTheError() throws Exception {
    greenMailSmtp("secret");
    smtp.setFrom("");
    // An empty From makes every send fail with 164; repeating it 60 times checks the same code
    // comes back on each try, and that nothing is delivered.
    for (int i = 0; i < 60; i++)
      assertEquals(164, assertThrows(ElvoVoException.class, smtp::send).getCode());
    assertEquals(0, greenMail.getReceivedMessages().length);
  }

  @Test
  void verifiesAndExpandsAddresses() throws Exception {
    subetha(Smtps.sslNone);
    smtp.connect();
    smtp.verify("ann");
    assertEquals("250 Ann <ann@example.org>", smtp.getLastReply());
    smtp.expand("team");
    assertEquals(List.of("Ann <ann@example.org>", "Bob <bob@example.org>"), expanded);
    assertTrue(trail.contains("0 VRFY ann") && trail.contains("0 EXPN team"), trail.toString());
    // Expanding an address leaves the SendTo header as set in clear.
    assertEquals("alice@localhost", smtp.getSendTo());
  }

  @Test
  void expandsOnItsOwnConnection() throws Exception {
    subetha(Smtps.sslNone);
    // No connect first: expand is expected to open a connection of its own.
    smtp.expand("team");
    assertEquals(List.of("Ann <ann@example.org>", "Bob <bob@example.org>"), expanded);
  }

  @Test
  void queuesThenProcessesQueue() throws Exception {
    greenMailSmtp("secret");
    // queue returns the path of a ".queued" file in the given folder and sends nothing yet.
    String queued = smtp.queue(tmp.toString());
    assertTrue(queued.endsWith(".queued") && Files.exists(Path.of(queued)), queued);
    assertEquals(0, greenMail.getReceivedMessages().length);

    smtp.processQueue(tmp.toString());

    MimeMessage[] got = greenMail.getReceivedMessages();
    assertEquals(1, got.length);
    assertEquals("hello", got[0].getSubject());
    // processQueue delivers the queued message and deletes its file.
    assertFalse(Files.exists(Path.of(queued)));
  }

  @Test
  void connectsRunsCommandsAndTerminalSends() throws Exception {
    subetha(Smtps.sslNone);
    smtp.connect();
    assertTrue(smtp.isConnected());
    smtp.setCommand("NOOP");
    assertTrue(smtp.getLastReply().startsWith("250"), smtp.getLastReply());
    // Each of the three calls uses one of the custom verbs, so verbs and arrived record SAML, SEND
    // and SOML in that order, each over the same session without TLS and authenticated as carol.
    smtp.sendToTerminalAndEmail();
    smtp.sendToTerminalOnly();
    smtp.sendToTerminalOrEmail();
    assertEquals(List.of("SAML", "SEND", "SOML"), verbs);
    assertEquals(List.of("SAML bob@example.org alice@localhost tls=false auth=carol",
        "SEND bob@example.org alice@localhost tls=false auth=carol",
        "SOML bob@example.org alice@localhost tls=false auth=carol"), arrived);
    assertTrue(smtp.isConnected());
    smtp.disconnect();
    assertFalse(smtp.isConnected());

    // setConnected(true) connects and setConnected(false) disconnects.
    smtp.setConnected(true);
    assertTrue(smtp.isConnected());
    smtp.setConnected(false);
    assertFalse(smtp.isConnected());

    // The listener interrupts as soon as the client sends DATA, so send throws, no fourth message
    // arrives and the client ends disconnected.
    interruptOn = "0 DATA";
    assertThrows(ElvoVoException.class, smtp::send);
    assertTrue(arrived.size() == 3 && !smtp.isConnected());

    smtp.resetHeaders();
    assertEquals("", smtp.getSendTo());
    assertEquals("", smtp.getSubject());
  }

  @Test
  void sendsOverImplicitTlsAndStartTls() throws Exception {
    // GreenMail's SMTPS port needs TLS from the first byte, hence sslImplicit.
    server(greenMail.getSmtps().getPort(), Smtps.sslImplicit, "alice", "secret",
        Smtps.amUserPassword);
    smtp.send();
    assertEquals(1, greenMail.getReceivedMessages().length);
    // certs counts SSLServerAuthentication events: one per TLS handshake here, so 1 after the
    // implicit TLS send and 2 after the STARTTLS send.
    assertEquals(1, certs);

    subetha(Smtps.sslExplicit);
    smtp.send();
    // tls=true shows STARTTLS took effect before the message was sent; the line starts with a
    // space because no custom verb ran.
    assertEquals(List.of(" bob@example.org alice@localhost tls=true auth=carol"), arrived);
    assertEquals(2, certs);
  }

  /** Records the events; accepts the tests' self-signed server certificates. */
  static class Events implements SmtpsEventListener {
    public void connectionStatus(SmtpsConnectionStatusEvent e) { status.add(e.connectionEvent); }
    public void endTransfer(SmtpsEndTransferEvent e) { ends++; }
    public void error(SmtpsErrorEvent e) { }
    public void expand(SmtpsExpandEvent e) { expanded.add(e.address); }
    public void PITrail(SmtpsPITrailEvent e) {
      trail.add(e.direction + " " + e.message);
      // interrupt throws a checked exception the listener method cannot declare, so it is wrapped
      // as unchecked.
      if ((e.direction + " " + e.message).equals(interruptOn)) {
        try { smtp.interrupt(); } catch (ElvoVoException x) { throw new IllegalStateException(x); }
      }
    }
    public void SSLServerAuthentication(SmtpsSSLServerAuthenticationEvent e) {
      certs++;
      e.accept = true;
    }
    public void SSLStatus(SmtpsSSLStatusEvent e) { }
    public void startTransfer(SmtpsStartTransferEvent e) { starts++; }
    public void transfer(SmtpsTransferEvent e) { transferred = e.bytesTransferred; }
  }

  /**
   * Lets lambdas throw the same checked exceptions as Command.execute.
   */
  interface Handler {
    void run(String line, Session session) throws IOException, DropConnectionException;
  }

  /** A command added to SubEthaSMTP through its command handler. */
  static class Verb implements Command {
    final String name;
    final Handler handler;
    Verb(String name, Handler handler) { this.name = name; this.handler = handler; }
    public void execute(String line, Session session) throws IOException, DropConnectionException {
      handler.run(line, session);
    }
    /**
     * Help text is empty; only the name is shown.
     */
    public HelpMessage getHelp() { return new HelpMessage(name, ""); }
    public String getName() { return name; }
  }

  /** CRAM-MD5 (RFC 2195) for SubEthaSMTP: one user, one password. */
  static class CramMd5 implements AuthenticationHandlerFactory {
    final String user, password;
    CramMd5(String user, String password) { this.user = user; this.password = password; }
    public List<String> getAuthenticationMechanisms() { return List.of("CRAM-MD5"); }
    /**
     * A new handler per session, so challenge and identity belong to one AUTH exchange.
     */
    public AuthenticationHandler create() {
      return new AuthenticationHandler() {
        String challenge, identity;
        public Optional<String> auth(String line, MessageContext ctx) throws RejectException {
          // First call has no challenge yet: make one, from System.nanoTime in angle brackets so
          // it differs between sessions, and send it Base64-encoded in a 334 reply; the second
          // call checks the client's answer.
          if (challenge == null) {
            challenge = "<" + System.nanoTime() + "@localhost>";
            return Optional.of("334 " + Base64.getEncoder().encodeToString(ascii(challenge)));
          }
          byte[] decoded = Base64.getDecoder().decode(line.trim());
          // The decoded answer must be "<user> <hex digest>"; a different number of
          // space-separated parts is rejected.
          String[] answer = new String(decoded, StandardCharsets.US_ASCII).split(" ");
          try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(ascii(password), "HmacMD5"));
            // HMAC-MD5 keyed with the password over the challenge text, in lower-case hex,
            // compared exactly with the client's digest.
            String digest = HexFormat.of().formatHex(mac.doFinal(ascii(challenge)));
            if (answer.length != 2 || !answer[0].equals(user) || !answer[1].equals(digest))
              throw new RejectException(535, "5.7.8 Authentication credentials invalid");
          } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
          }
          // Setting identity only after the check succeeds means getIdentity returns null for a
          // session that never authenticated; the empty Optional ends the exchange.
          identity = user;
          return Optional.empty();
        }
        public Object getIdentity() { return identity; }
      };
    }

    static byte[] ascii(String s) { return s.getBytes(StandardCharsets.US_ASCII); }
  }
}
