/*
 * Sends HTML mail through Htmlmailers to a GreenMail SMTP server started in this JVM, then opens
 * each received MimeMessage to check its parts. All tests share one static mailer, so headers()
 * purges the mailboxes and sets every header and connection property before each test, and each
 * test's sends count from zero. file builds repeatable binary files, related checks the
 * multipart/related layout, and byId finds a part by its Content-Id.
 */
package elvovo;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import jakarta.mail.BodyPart;
import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Htmlmailers against GreenMail SMTP (user alice / secret) in this JVM. */
class HtmlmailersTest {
  static final String HOST = "127.0.0.1";
  static GreenMail greenMail;
  static Htmlmailers mailer;

  @TempDir Path tmp;

  @BeforeAll
  static void start() throws Exception {
    // Port 0 lets the system choose a free port; headers reads the real port back from getSmtp.
    greenMail = new GreenMail(new ServerSetup(0, HOST, ServerSetup.PROTOCOL_SMTP));
    greenMail.start();
    // Creates the mailbox and the login alice/secret that setUser and setPassword use below.
    greenMail.setUser("alice@localhost", "alice", "secret");
    mailer = new Htmlmailers();
    mailer.setTimeout(15);
  }

  @AfterAll
  static void stop() {
    greenMail.stop();
  }

  @BeforeEach
  void headers() throws Exception {
    // Removes messages from earlier tests, so getReceivedMessages counts only this test's sends.
    greenMail.purgeEmailFromAllMailboxes();
    mailer.resetHeaders();
    // Drops attachments that an earlier test added to the shared mailer.
    mailer.setAttachmentCount(0);
    mailer.setMailServer(HOST);
    mailer.setMailPort(greenMail.getSmtp().getPort());
    // GreenMail here speaks plain SMTP, so no TLS is started.
    mailer.setSSLStartMode(Htmlmailers.sslNone);
    mailer.setUser("alice");
    mailer.setPassword("secret");
    mailer.setFrom("Bob <bob@example.org>");
    mailer.setSendTo("alice@localhost");
    mailer.setSubject("html");
    mailer.setParseHTML(true);
  }

  static Path file(Path dir, String name, int size) throws Exception {
    byte[] b = new byte[size];
    // Seeding with the size gives the same bytes on every run, and different sizes give different
    // contents, so byte comparisons can tell the files apart.
    new Random(size).nextBytes(b);
    return Files.write(dir.resolve(name), b);
  }

  /** Checks multipart/related: text/plain + text/html first, then a part for each cid:. */
  static Multipart related(MimeMessage m, List<Path> embedded) throws Exception {
    assertTrue(m.isMimeType("multipart/related"), m.getContentType());
    Multipart mp = (Multipart) m.getContent();
    // The first part must be a multipart/alternative holding text/plain before text/html.
    Multipart alt = (Multipart) mp.getBodyPart(0).getContent();
    assertTrue(mp.getBodyPart(0).isMimeType("multipart/alternative"));
    assertEquals(2, alt.getCount());
    assertTrue(alt.getBodyPart(0).isMimeType("text/plain"));
    assertTrue(((String) alt.getBodyPart(0).getContent()).contains("Hello"));
    assertTrue(alt.getBodyPart(1).isMimeType("text/html"));
    String html = (String) alt.getBodyPart(1).getContent();
    List<String> cids = new ArrayList<>();
    // Captures each cid: value up to its closing quote, in the order the HTML mentions them;
    // embedded must list the files in that same order.
    Matcher cid = Pattern.compile("cid:([^\"]+)\"").matcher(html);
    while (cid.find()) cids.add(cid.group(1));
    assertEquals(embedded.size(), cids.size(), html);
    for (int i = 0; i < cids.size(); i++) {
      // Content-Id values are sent in angle brackets, so the bare cid is wrapped before comparing.
      BodyPart part = byId(mp, "<" + cids.get(i) + ">");
      assertNotNull(part, cids.get(i) + " in " + html);
      assertArrayEquals(Files.readAllBytes(embedded.get(i)),
          part.getInputStream().readAllBytes());
    }
    return mp;
  }

  static BodyPart byId(Multipart mp, String id) throws Exception {
    for (int i = 0; i < mp.getCount(); i++) {
      String[] h = mp.getBodyPart(i).getHeader("Content-Id");
      // Only the first Content-Id header of each part is compared; the first matching part wins,
      // and null means none matched.
      if (h != null && h[0].equals(id)) return mp.getBodyPart(i);
    }
    return null;
  }

  @Test
  void sendsHtmlFileWithEmbeddedPartsAndAttachment() throws Exception {
    Path pic = file(tmp, "my.pic.gif", 2000);
    Path bg = file(tmp, "bg.jpg", 1500);
    Path icon = file(tmp, "icon.png", 300);
    Path doc = file(tmp, "doc.bin", 5000);
    Path page = Files.writeString(tmp.resolve("page.html"), "<html><head>"
        + "<link rel=\"icon\" href=\"icon.png\"></head><body background=\"bg.jpg\">"
        + "<p>Hello &amp; welcome</p><img src=\"my.pic.gif\"></body></html>");
    mailer.setHTMLFile(page.toString());
    // Only the img tag counts as an image, although the icon link and the body background are
    // embedded too, as related checks below.
    assertEquals(1, mailer.getImageCount());
    assertEquals("my.pic.gif", mailer.getImages(1));
    // The type follows the last extension, so the name with two dots still gives image/gif.
    assertEquals("image/gif", mailer.getImageTypes(1));
    assertTrue(mailer.getMessageHTML().contains("cid:" + mailer.getImageIds(1)));
    mailer.addAttachment(doc.toString());

    mailer.send();

    MimeMessage[] got = greenMail.getReceivedMessages();
    assertEquals(1, got.length);
    assertEquals("html", got[0].getSubject());
    // The expected cids follow HTML order: the icon link, then the background, then the img.
    Multipart mp = related(got[0], List.of(icon, bg, pic));
    // One alternative part, three embedded files and one attachment make 5 parts; the attachment
    // sits at index 2.
    assertEquals(5, mp.getCount());
    assertArrayEquals(Files.readAllBytes(doc), mp.getBodyPart(2).getInputStream().readAllBytes());
    // The mailer is disconnected again once send returns.
    assertFalse(mailer.isConnected());

    // a percent-escaped image name is the file's own name
    Path cafe = file(tmp, "caf\u00e9.gif", 100);
    // Clearing the file name makes the message come from setMessageHTML instead.
    mailer.setHTMLFile("");
    // getRawPath percent-escapes the accented name, yet getImages must report the unescaped file
    // path.
    mailer.setMessageHTML("<html><body>Hello <img src=\"" + cafe.toUri().getRawPath() + "\"></body></html>");
    assertEquals(cafe.toString(), mailer.getImages(1));
    mailer.send();
    Multipart sent = (Multipart) greenMail.getReceivedMessages()[1].getContent();
    // The image bytes must be in the part right after the alternative part.
    assertArrayEquals(Files.readAllBytes(cafe), sent.getBodyPart(1).getInputStream().readAllBytes());
  }

  @Test
  void queuesHtmlMessageThenProcessesQueue() throws Exception {
    Path pic = file(tmp, "queued.jpg", 800);
    mailer.setHTMLFile("");
    mailer.setMessageHTML("<html><body><b>Hello</b> <img src=\"" + pic + "\"></body></html>");
    // The plain part is given directly here, and related still finds Hello in it.
    mailer.setMessageText("Hello in plain text");
    Path queue = Files.createDirectory(tmp.resolve("queue"));

    // queue writes the message to a .queued file in the directory and returns its path without
    // contacting the server.
    String queued = mailer.queue(queue.toString());

    assertTrue(queued.endsWith(".queued") && Files.exists(Path.of(queued)), queued);
    assertEquals(0, greenMail.getReceivedMessages().length);
    // processQueue delivers the queued file: the alternative part plus the one embedded image.
    mailer.processQueue(queue.toString());
    MimeMessage[] got = greenMail.getReceivedMessages();
    assertEquals(1, got.length);
    assertEquals(2, related(got[0], List.of(pic)).getCount());
  }

  @Test
  void missingAttachmentFailsBeforeSending() throws Exception {
    mailer.setMessageHTML("<p>Hello</p>");
    mailer.addAttachment(tmp.resolve("missing.bin").toString());
    ElvoVoException e = assertThrows(ElvoVoException.class, mailer::send);
    // Code 303 names the missing file; the mailer is idle again and nothing reached the server, so
    // the attachment is checked before any mail goes out.
    assertEquals(303, e.getCode());
    assertTrue(e.getMessage().contains("missing.bin"), e.getMessage());
    assertTrue(mailer.isIdle());
    assertEquals(0, greenMail.getReceivedMessages().length);
  }

  @Test
  void sendsHtmlAsGivenWithParseHtmlOff() throws Exception {
    mailer.setParseHTML(false);
    mailer.setMessageHTML("<p>Raw <i>html</i> body</p>");
    mailer.send();
    MimeMessage[] got = greenMail.getReceivedMessages();
    assertEquals(1, got.length);
    // Even with parsing off the message is multipart, with the HTML as the second alternative.
    Multipart alt = (Multipart) ((Multipart) got[0].getContent()).getBodyPart(0).getContent();
    // trim drops the line endings added around the body.
    assertEquals("<p>Raw <i>html</i> body</p>", ((String) alt.getBodyPart(1).getContent()).trim());
  }
}
