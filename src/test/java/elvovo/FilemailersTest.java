/*
 * Sends mail with file attachments through an in-process GreenMail server with a plain SMTP
 * listener, an implicit-TLS SMTPS listener and a user alice. One static mailer is shared. Before
 * each test the mailboxes are purged and the mailer's headers, server, credentials and text are
 * set again. The tests then parse what GreenMail received and compare each MIME part with the
 * files on disk.
 */
package elvovo;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Filemailers against GreenMail SMTP and SMTPS (user alice / secret) in this JVM. */
class FilemailersTest {
  static final String HOST = "127.0.0.1";
  static GreenMail greenMail;
  static Filemailers mailer;
  static int certs;

  @TempDir Path tmp;

  @BeforeAll
  static void start() throws Exception {
    // Port 0 lets each listener take a free port, which is read back later through getSmtp() and
    // getSmtps().
    greenMail = new GreenMail(new ServerSetup[] {
        new ServerSetup(0, HOST, ServerSetup.PROTOCOL_SMTP),
        new ServerSetup(0, HOST, ServerSetup.PROTOCOL_SMTPS)});
    greenMail.start();
    greenMail.setUser("alice@localhost", "alice", "secret");
    mailer = new Filemailers();
    mailer.setTimeout(15);
    mailer.addFilemailersEventListener(new FilemailersEventAdapter());
  }

  @AfterAll
  static void stop() {
    greenMail.stop();
  }

  @BeforeEach
  void headers() throws Exception {
    greenMail.purgeEmailFromAllMailboxes();
    mailer.resetHeaders();
    mailer.setMailServer(HOST);
    mailer.setMailPort(greenMail.getSmtp().getPort());
    mailer.setSSLStartMode(Filemailers.sslNone);
    mailer.setUser("alice");
    mailer.setPassword("secret");
    mailer.setFrom("Bob <bob@example.org>");
    mailer.setSendTo("alice@localhost");
    mailer.setSubject("files");
    mailer.setMessageText("See the files.\r\n");
  }

  /**
   * A seeded Random gives the same bytes for a seed on every run.
   */
  static byte[] bytes(int n, int seed) {
    byte[] b = new byte[n];
    new Random(seed).nextBytes(b);
    return b;
  }

  static byte[] content(Part p) throws Exception {
    return p.getInputStream().readAllBytes();
  }

  @Test
  void sendsAttachmentsAsMultipartMixedOnEachSend() throws Exception {
    Path jpg = Files.write(tmp.resolve("pic.jpg"), bytes(3000, 1));
    Path bin = Files.write(tmp.resolve("data.bin"), bytes(70000, 2));
    mailer.addAttachment(jpg.toString());
    mailer.addAttachment(bin.toString());
    assertEquals(2, mailer.getAttachmentCount());
    assertEquals(bin.toString(), mailer.getAttachments(2));
    mailer.setImportance(Filemailers.miHigh);

    // Two sends with the same settings check that the mailer closes its connection after each one
    // and that the second message is built afresh.
    for (int round = 1; round <= 2; round++) {
      mailer.send();
      assertFalse(mailer.isConnected());
    }

    MimeMessage[] got = greenMail.getReceivedMessages();
    assertEquals(2, got.length);
    for (MimeMessage m : got) {
      assertEquals("files", m.getSubject());
      assertEquals("High", m.getHeader("Importance", ","));
      // The MIME headers of the first send must not pile up on the second.
      assertEquals(1, m.getHeader("Content-Type").length);
      assertTrue(m.isMimeType("multipart/mixed"), m.getContentType());
      Multipart mp = (Multipart) m.getContent();
      // Part 0 is the message text; parts 1 and 2 are the attachments in the order they were
      // added.
      assertEquals(3, mp.getCount());
      assertTrue(mp.getBodyPart(0).isMimeType("text/plain"));
      assertEquals("See the files.", ((String) mp.getBodyPart(0).getContent()).strip());
      // The attachment is expected typed image/jpg and named by its file name alone, without the
      // directory.
      assertTrue(mp.getBodyPart(1).isMimeType("image/jpg"), mp.getBodyPart(1).getContentType());
      assertEquals("pic.jpg", mp.getBodyPart(1).getFileName());
      assertArrayEquals(Files.readAllBytes(jpg), content(mp.getBodyPart(1)));
      assertEquals("data.bin", mp.getBodyPart(2).getFileName());
      assertArrayEquals(Files.readAllBytes(bin), content(mp.getBodyPart(2)));
    }
  }

  @Test
  void sendsOverImplicitTls() throws Exception {
    Path bin = Files.write(tmp.resolve("tls.bin"), bytes(500, 3));
    mailer.addAttachment(bin.toString());
    mailer.setMailPort(greenMail.getSmtps().getPort());
    mailer.setSSLStartMode(Filemailers.sslImplicit);
    // certs counts SSLServerAuthentication events, and one implicit-TLS send must raise exactly
    // one.
    int before = certs;
    mailer.send();
    assertEquals(before + 1, certs);
    MimeMessage[] got = greenMail.getReceivedMessages();
    assertEquals(1, got.length);
    Multipart mp = (Multipart) got[0].getContent();
    // Part 1 follows the text part and holds the attachment bytes unchanged.
    assertArrayEquals(Files.readAllBytes(bin), content(mp.getBodyPart(1)));
  }

  @Test
  void missingAttachmentFailsBeforeSending() throws Exception {
    mailer.addAttachment(tmp.resolve("missing.bin").toString());
    // A missing file fails with code 303, and afterwards the mailer is idle, not connected, and
    // GreenMail holds no message.
    ElvoVoException e = assertThrows(ElvoVoException.class, mailer::send);
    assertEquals(303, e.getCode());
    assertTrue(mailer.isIdle());
    assertFalse(mailer.isConnected());
    assertEquals(0, greenMail.getReceivedMessages().length);
  }

  /** Accepts GreenMail's self-signed certificate and counts the checks. */
  static class FilemailersEventAdapter implements FilemailersEventListener {
    public void connectionStatus(FilemailersConnectionStatusEvent e) { }
    public void endTransfer(FilemailersEndTransferEvent e) { }
    public void error(FilemailersErrorEvent e) { }
    public void PITrail(FilemailersPITrailEvent e) { }
    public void SSLServerAuthentication(FilemailersSSLServerAuthenticationEvent e) {
      certs++;
      e.accept = true;
    }
    public void SSLStatus(FilemailersSSLStatusEvent e) { }
    public void startTransfer(FilemailersStartTransferEvent e) { }
    public void transfer(FilemailersTransferEvent e) { }
  }
}
