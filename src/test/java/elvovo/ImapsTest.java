/*
 * Drives one shared Imaps client through login, mailbox management, search, sort, fetch, flag
 * changes, copy, move, append and ACL commands. It runs against an in-JVM GreenMail server and an
 * external Dovecot, and asserts on the client's getters and on what the event adapter records. The
 * client, the result lists and the control flags are static, so they are shared by every test.
 * seed purges mail, redelivers three messages and resets the lists, flags and byte range before
 * each test, and logout disconnects after it. ImapsEventAdapter turns events into strings in those
 * lists and counts certificate checks. It refuses certificates while refuseCert is set and calls
 * interrupt when an outgoing line contains interruptOn.
 */
package elvovo;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Imaps against GreenMail (IMAP and IMAPS in this JVM) and, for CRAM-MD5, STARTTLS and ACLs,
 * against the Dovecot that .ci/run starts on 127.0.0.1:31143 (user imapuser / imappass).
 */
class ImapsTest {
  static final String HOST = "127.0.0.1";
  static final int DOVECOT_PORT = 31143;
  static GreenMail greenMail;
  static GreenMailUser alice;
  static Imaps imap;
  /**
   * Event sinks filled by ImapsEventAdapter. The listener is registered once for the whole class
   * and outlives each test instance, so seed has to clear these lists before every test.
   */
  static final List<String> mailboxes = new ArrayList<>();
  static final List<String> infos = new ArrayList<>();
  static final List<String> parts = new ArrayList<>();
  static final List<String> acls = new ArrayList<>();
  static final List<String> sent = new ArrayList<>();
  /**
   * Incremented on every SSLServerAuthentication event. Tests expect 0 after a plain login and 1
   * after each TLS handshake.
   */
  static int certsSeen;
  /**
   * While true, the adapter sets accept to false, so the TLS handshake is refused.
   */
  static boolean refuseCert;
  /**
   * Substring of an outgoing protocol line that makes the adapter call interrupt; null turns this
   * off.
   */
  static String interruptOn;

  @BeforeAll
  static void start() throws Exception {
    // Both setups use port 0 so free ports are picked at start; tests read them back through
    // getImap and getImaps.
    greenMail = new GreenMail(new ServerSetup[] {
        new ServerSetup(0, HOST, ServerSetup.PROTOCOL_IMAP),
        new ServerSetup(0, HOST, ServerSetup.PROTOCOL_IMAPS)});
    greenMail.start();
    // The login name is the short "alice", not the address, which is why open is given "alice".
    alice = greenMail.setUser("alice@localhost", "alice", "secret");
    imap = new Imaps();
    imap.setTimeout(15);
    // Registered once, so all tests share this adapter and the static lists it writes to.
    imap.addImapsEventListener(new ImapsEventAdapter());
  }

  @AfterAll
  static void stop() {
    greenMail.stop();
  }

  @BeforeEach
  void seed() throws Exception {
    // Purging first keeps message numbers 1 to 3 and a message count of 3 valid in every test,
    // whatever earlier tests appended or moved.
    greenMail.purgeEmailFromAllMailboxes();
    // Message 1 is single-part quoted-printable text, so its raw body keeps "=21" when fetched
    // undecoded.
    alice.deliver(GreenMailUtil.newMimeMessage("From: Bob <bob@example.org>\r\nTo: alice@localhost\r\n"
        + "Subject: alpha\r\nContent-Type: text/plain; charset=us-ascii\r\n"
        + "Content-Transfer-Encoding: quoted-printable\r\n\r\nHello alpha=21\r\n"));
    // Message 2 is multipart, and its second part is a base64 attachment named note.txt; the part
    // tests fetch and decode it.
    alice.deliver(GreenMailUtil.newMimeMessage("From: carol@example.org\r\nTo: alice@localhost\r\n"
        + "Subject: beta\r\nMIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=XX\r\n\r\n"
        + "--XX\r\nContent-Type: text/plain\r\n\r\nfirst part text\r\n"
        + "--XX\r\nContent-Type: application/octet-stream; name=note.txt\r\n"
        + "Content-Transfer-Encoding: base64\r\n\r\nYXR0YWNoZWQgYmV0YSB0ZXh0\r\n--XX--\r\n"));
    // Message 3's subject also contains "beta", so a SUBJECT beta search matches both message 2
    // and message 3.
    alice.deliver(GreenMailUtil.newMimeMessage("From: dave@example.org\r\nTo: alice@localhost\r\n"
        + "Subject: beta two\r\n\r\nthird\r\n"));
    for (List<String> l : List.of(mailboxes, infos, parts, acls, sent)) l.clear();
    certsSeen = 0;
    refuseCert = false;
    interruptOn = null;
    // Resets the byte range that fetchesPartRangesOnDovecot changes; with start and end both 0 the
    // whole part is fetched, as that test's file fetch shows.
    imap.setStartByte(0);
    imap.setEndByte(0);
  }

  @AfterEach
  void logout() throws Exception {
    // Disconnects only when still connected, so tests that end disconnected or never connected do
    // not fail here.
    if (imap.isConnected()) imap.disconnect();
  }

  /**
   * Sets every connection property on each call, because values left by an earlier test would
   * otherwise carry over on the shared client.
   */
  static void open(int port, int sslMode, String user, String password, int mech) throws Exception {
    imap.setMailServer(HOST);
    imap.setMailPort(port);
    imap.setSSLStartMode(sslMode);
    imap.setUser(user);
    imap.setPassword(password);
    imap.setAuthMechanism(mech);
    imap.connect();
  }

  static void openGreenMail() throws Exception {
    open(greenMail.getImap().getPort(), Imaps.sslNone, "alice", "secret", Imaps.amUserPassword);
  }

  static void select(String mailbox) throws Exception {
    imap.setMailbox(mailbox);
    imap.selectMailbox();
  }

  @Test
  void logsInOverPlainAndImplicitTls() throws Exception {
    imap.setMailServer(HOST);
    imap.setMailPort(greenMail.getImap().getPort());
    imap.setSSLStartMode(Imaps.sslNone);
    imap.setUser("alice");
    imap.setPassword("secret");
    imap.setAuthMechanism(Imaps.amUserPassword);
    // setConnected(true) connects with the properties set above, and the noop proves the session
    // works; no certificate event occurs over plain IMAP.
    imap.setConnected(true);
    imap.noop();
    assertTrue(imap.isConnected());
    assertEquals(0, certsSeen);
    imap.setConnected(false);
    assertFalse(imap.isConnected());

    // Implicit TLS on the IMAPS port triggers exactly one server authentication event.
    open(greenMail.getImaps().getPort(), Imaps.sslImplicit, "alice", "secret", Imaps.amUserPassword);
    imap.noop();
    assertTrue(imap.getLastReply().contains("OK"), imap.getLastReply());
    assertEquals(1, certsSeen);
    imap.disconnect();
    assertFalse(imap.isConnected());
  }

  @Test
  void logsInWithCramMd5OverStartTlsPastTagNine() throws Exception {
    // STARTTLS followed by CRAM-MD5 login; the upgrade produces one certificate event.
    open(DOVECOT_PORT, Imaps.sslExplicit, "imapuser", "imappass", Imaps.amCRAMMD5);
    assertEquals(1, certsSeen);
    // Twelve NOOPs advance the tag counter so that the next session's AUTHENTICATE tag exceeds 9.
    for (int i = 0; i < 12; i++) imap.noop();
    imap.disconnect();
    // tags are hex: this login runs with a tag above 9
    open(DOVECOT_PORT, Imaps.sslExplicit, "imapuser", "imappass", Imaps.amCRAMMD5);
    // Takes the last sent line ending in AUTHENTICATE CRAM-MD5, which is the second login. Its tag
    // is the text before the first space, parsed in base 16; for example "0E" gives 14.
    String auth = sent.stream().filter(l -> l.endsWith(" AUTHENTICATE CRAM-MD5")).reduce((a, b) -> b).get();
    assertTrue(Integer.parseInt(auth.substring(0, auth.indexOf(' ')), 16) > 9, auth);
    imap.noop();
    assertTrue(imap.isConnected());
  }

  @Test
  void connectsAgainAfterARefusedCertificate() throws Exception {
    // Six rounds, each of which must throw code 13003 for the refused certificate and then still
    // allow a normal plain connect and disconnect.
    for (int i = 0; i < 6; i++) {
      refuseCert = true;
      ElvoVoException ex = assertThrows(ElvoVoException.class, () -> open(greenMail.getImaps().getPort(),
          Imaps.sslImplicit, "alice", "secret", Imaps.amUserPassword));
      assertEquals(13003, ex.getCode());
      refuseCert = false;
      openGreenMail();
      imap.disconnect();
    }
  }

  @Test
  void interruptStopsTheRunningCommand() throws Exception {
    openGreenMail();
    // The adapter calls interrupt from inside the PITrail event for the outgoing LIST line, so the
    // command is stopped while it runs. The test expects code 301 and a dropped connection.
    interruptOn = "LIST";
    imap.setMailbox("*");
    ElvoVoException ex = assertThrows(ElvoVoException.class, imap::listMailboxes);
    assertEquals(301, ex.getCode());
    assertFalse(imap.isConnected());
  }

  @Test
  void errorsForWrongPasswordUnknownMailboxAndMissingMessageSet() throws Exception {
    // A bad password must throw; the connection state afterwards is not relied on, hence the
    // conditional disconnect.
    assertThrows(ElvoVoException.class,
        () -> open(greenMail.getImap().getPort(), Imaps.sslNone, "alice", "wrong", Imaps.amUserPassword));
    if (imap.isConnected()) imap.disconnect();
    openGreenMail();
    imap.setMailbox("NoSuchBox");
    ElvoVoException ex = assertThrows(ElvoVoException.class, imap::selectMailbox);
    assertEquals(311, ex.getCode());
    select("INBOX");
    // An empty message set with a part id set must make fetchMessagePart throw code 315, and the
    // message must name MessageSet.
    imap.setMessageSet("");
    imap.setPartId("1");
    ex = assertThrows(ElvoVoException.class, imap::fetchMessagePart);
    assertEquals(315, ex.getCode());
    assertTrue(ex.getMessage().contains("MessageSet"), ex.getMessage());
  }

  @Test
  void managesMailboxes() throws Exception {
    openGreenMail();
    imap.setMailbox("Work");
    imap.createMailbox();
    // renameMailbox reads the old name from the Mailbox property and takes the new one as an
    // argument, so Mailbox is set to the new name afterwards.
    imap.renameMailbox("Done");
    imap.setMailbox("Done");
    imap.subscribeMailbox();
    imap.setMailbox("*");
    imap.listMailboxes();
    // Listing with "*" fires one mailboxList event per mailbox, and the adapter appends each name.
    assertTrue(mailboxes.contains("Done") && mailboxes.contains("INBOX") && !mailboxes.contains("Work"),
        mailboxes.toString());
    mailboxes.clear();
    imap.listSubscribedMailboxes();
    assertTrue(mailboxes.contains("Done"), mailboxes.toString());
    imap.setMailbox("Done");
    imap.unsubscribeMailbox();
    imap.deleteMailbox();
    mailboxes.clear();
    imap.setMailbox("*");
    // After the unsubscribe and delete, neither the full list nor the subscribed list may report
    // the mailbox.
    imap.listMailboxes();
    imap.listSubscribedMailboxes();
    assertFalse(mailboxes.contains("Done"), mailboxes.toString());
  }

  @Test
  void opensChecksExpungesAndClosesMailbox() throws Exception {
    openGreenMail();
    imap.setMailbox("INBOX");
    // examineMailbox opens the mailbox read-only and fills the counts and flags; all three freshly
    // delivered messages count as recent.
    imap.examineMailbox();
    assertEquals(3, imap.getMessageCount());
    assertEquals(3, imap.getRecentMessageCount());
    assertTrue(imap.getMailboxFlags().contains("\\Deleted"), imap.getMailboxFlags());
    imap.selectMailbox();
    imap.setMessageSet("1");
    // Marks message 1 \Deleted; after the expunge, reselecting shows 2 messages.
    imap.addMessageFlags("\\Deleted");
    imap.checkMailbox();
    imap.expungeMailbox();
    imap.selectMailbox();
    assertEquals(2, imap.getMessageCount());
    imap.closeMailbox();
    assertTrue(imap.getLastReply().contains("OK"), imap.getLastReply());
  }

  @Test
  void searchesSortsAndFetches(@TempDir Path dir) throws Exception {
    openGreenMail();
    select("INBOX");
    imap.setSearchCriteria("SUBJECT beta");
    // Each hit fires a messageInfo event, recorded as its id and subject.
    imap.searchMailbox();
    assertEquals(List.of("2 beta", "3 beta two"), infos);
    // The search criteria are still set, so with an empty message set fetchMessageInfo leaves the
    // sorted hit ids in MessageSet. REVERSE SUBJECT puts "beta two" (3) before "beta" (2), giving
    // "3,2".
    imap.setSortCriteria("REVERSE SUBJECT");
    imap.setMessageSet("");
    imap.fetchMessageInfo();
    assertEquals("3,2", imap.getMessageSet());
    // Clears the sort so later fetches use the explicit message set.
    imap.setSortCriteria("");

    imap.setMessageSet("1");
    imap.fetchMessageInfo();
    assertEquals("alpha", imap.getMessageSubject());
    assertTrue(imap.getMessageFrom().contains("<bob@example.org>"), imap.getMessageFrom());
    assertEquals("<alice@localhost>", imap.getMessageTo(0));
    assertEquals("text/plain", imap.getMessageContentType().toLowerCase());
    assertEquals("quoted-printable", imap.getMessageContentEncoding().toLowerCase());
    assertTrue(imap.getMessageSize() > 0);
    imap.fetchMessageHeaders();
    assertTrue(imap.getMessageHeaders().contains("Subject: alpha"), imap.getMessageHeaders());
    // Peek mode fetches the body without setting \Seen, which the following info fetch confirms.
    imap.setPeekMode(true);
    imap.fetchMessageText();
    assertTrue(imap.getMessageText().startsWith("Hello alpha=21"), imap.getMessageText());
    imap.fetchMessageInfo();
    assertFalse(imap.getMessageFlags().contains("\\Seen"), imap.getMessageFlags());

    imap.setMessageSet("2");
    imap.fetchMessageInfo();
    assertEquals("multipart/mixed", imap.getMessageContentType().toLowerCase());
    // Fetching info for a multipart message fires one messagePart event per part; part 2 is
    // recorded as id, type, filename and encoding.
    assertTrue(parts.contains("2 application/octet-stream note.txt base64"), parts.toString());
    // With AutoDecodeParts on, the base64 part is decoded into both getMessageText and LocalFile.
    // The setting and the file are reset afterwards because the client is shared.
    imap.config("AutoDecodeParts=true");
    Path file = dir.resolve("note.txt");
    imap.setLocalFile(file.toString());
    imap.setPartId("2");
    imap.fetchMessagePart();
    imap.config("AutoDecodeParts=false");
    imap.setLocalFile("");
    assertTrue(imap.getMessageText().startsWith("attached beta text"), imap.getMessageText());
    assertTrue(Files.readString(file).startsWith("attached beta text"));
  }

  @Test
  void changesCopiesMovesDeletesAndAppends() throws Exception {
    openGreenMail();
    imap.setMailbox("Archive");
    imap.createMailbox();
    select("INBOX");
    imap.setMessageSet("1");
    // setMessageFlags only stores a value, and the call after it decides the action.
    // resetMessageFlags replaces the flags with \Flagged \Draft, adding gives \Answered, and
    // unsetting removes \Draft, leaving \Flagged and \Answered.
    imap.setMessageFlags("\\Flagged \\Draft");
    imap.resetMessageFlags();
    imap.addMessageFlags("\\Answered");
    imap.setMessageFlags("\\Draft");
    imap.unsetMessageFlags();
    imap.fetchMessageInfo();
    String flags = imap.getMessageFlags();
    assertTrue(flags.contains("\\Flagged") && flags.contains("\\Answered") && !flags.contains("\\Draft"), flags);

    imap.setMailbox("Archive");
    // The copy uses message 1. The move of message 2 leaves it in INBOX flagged \Deleted, like
    // deleteFromMailbox does for message 3, as the next assertion checks.
    imap.copyToMailbox();
    imap.setMessageSet("2");
    imap.moveToMailbox();
    imap.setMessageSet("3");
    imap.deleteFromMailbox();
    imap.setMessageSet("2:3");
    infos.clear();
    imap.fetchMessageInfo();
    assertEquals(List.of("2 beta deleted", "3 beta two deleted"), infos);

    // A UTF-8 charset lets the non-ASCII text be appended and read back. Archive then holds the
    // copied, moved and appended messages, three in all, and the charset is cleared afterwards.
    imap.config("charset=UTF-8");
    imap.setMessageHeaders("From: alice@localhost\r\nSubject: appended\r\n");
    imap.setMessageText("Gr\u00fc\u00dfe aus K\u00f6ln\r\n");
    imap.setMessageFlags("\\Seen");
    imap.appendToMailbox();
    select("Archive");
    assertEquals(3, imap.getMessageCount());
    imap.setMessageSet("3");
    imap.fetchMessageText();
    assertEquals("Gr\u00fc\u00dfe aus K\u00f6ln", imap.getMessageText().trim());
    imap.config("charset=");
    imap.fetchMessageInfo();
    assertEquals("appended", imap.getMessageSubject());
    assertTrue(imap.getMessageFlags().contains("\\Seen"), imap.getMessageFlags());
  }

  @Test
  void managesMailboxAcls() throws Exception {
    // ACL tests run on Dovecot with a plain login; a mailbox left by an earlier run is deleted
    // first and any failure there is ignored.
    open(DOVECOT_PORT, Imaps.sslNone, "imapuser", "imappass", Imaps.amUserPassword);
    imap.setMailbox("acl-box");
    try { imap.deleteMailbox(); } catch (ElvoVoException leftOver) { }
    imap.createMailbox();
    // Grants rights "lr"; getMailboxACL then fires one mailboxACL event per entry, recorded as
    // mailbox, user and rights.
    imap.setMailboxACL("bob", "lr");
    imap.getMailboxACL();
    assertTrue(acls.contains("acl-box bob lr"), acls.toString());
    imap.deleteMailboxACL("bob");
    acls.clear();
    imap.getMailboxACL();
    // At least one entry must remain after the user's entry is removed.
    assertFalse(acls.isEmpty());
    assertTrue(acls.stream().noneMatch(a -> a.contains(" bob ")), acls.toString());
    imap.deleteMailbox();
  }

  @Test
  void fetchesPartRangesOnDovecot(@TempDir Path dir) throws Exception {
    open(DOVECOT_PORT, Imaps.sslNone, "imapuser", "imappass", Imaps.amUserPassword);
    imap.setMailbox("parts");
    try { imap.deleteMailbox(); } catch (ElvoVoException leftOver) { }
    imap.createMailbox();
    select("parts");
    imap.setMessageHeaders("Subject: parts\r\nMIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=XX\r\n");
    imap.setMessageText("--XX\r\nContent-Type: text/plain\r\n\r\nfirst part text\r\n--XX--\r\n");
    imap.setMessageFlags("");
    imap.appendToMailbox();
    select("parts");
    imap.setMessageSet("1");
    imap.setPartId("1");
    // Start byte 7 with end 0 returns from the 7th byte, counting from 1, to the end: "first part
    // text" yields "part text".
    imap.setStartByte(7);
    imap.setEndByte(0);
    imap.fetchMessagePart();
    assertEquals("part text", imap.getMessageText().trim());
    // Bytes 1 to 5 inclusive give "first".
    imap.setStartByte(1);
    imap.setEndByte(5);
    imap.fetchMessagePart();
    assertEquals("first", imap.getMessageText().trim());
    imap.setMessageHeaders("Subject: two\r\n");
    imap.setMessageText("two body\r\n");
    imap.appendToMailbox();
    select("parts");
    imap.setMessageSet("2");
    imap.fetchMessageInfo();
    // The size is 26 bytes: "Subject: two\r\n" is 14, the blank line is 2 and "two body\r\n" is
    // 10.
    assertEquals(26, imap.getMessageSize());
    imap.setStartByte(0);
    imap.setEndByte(0);
    imap.setLocalFile(dir.resolve("two.txt").toString());
    // With the range reset and part id still "1" on this single-part message, the whole body is
    // written to the file exactly.
    imap.fetchMessagePart();
    imap.setLocalFile("");
    assertEquals("two body\r\n", Files.readString(dir.resolve("two.txt")));
    // Selects another mailbox before deleting the one currently selected.
    select("INBOX");
    imap.setMailbox("parts");
    imap.deleteMailbox();
  }

  static class ImapsEventAdapter implements ImapsEventListener {
    public void connectionStatus(ImapsConnectionStatusEvent e) { }
    public void endTransfer(ImapsEndTransferEvent e) { }
    public void error(ImapsErrorEvent e) { }
    public void mailboxACL(ImapsMailboxACLEvent e) { acls.add(e.mailbox + " " + e.user + " " + e.rights); }
    public void mailboxList(ImapsMailboxListEvent e) { mailboxes.add(e.mailbox); }
    /**
     * Appends " deleted" when the flags contain \Deleted, so move and delete results can be told
     * apart.
     */
    public void messageInfo(ImapsMessageInfoEvent e) { infos.add(e.messageId + " " + e.subject + (e.flags.contains("\\Deleted") ? " deleted" : "")); }
    public void messagePart(ImapsMessagePartEvent e) {
      parts.add(e.partId + " " + e.contentType + " " + e.filename + " " + e.contentEncoding.toLowerCase());
    }
    public void PITrail(ImapsPITrailEvent e) {
      // Only direction 0 is recorded, and the AUTHENTICATE lines the tests look for are found
      // among these.
      if (e.direction != 0) return;
      sent.add(e.message);
      if (interruptOn != null && e.message.contains(interruptOn)) {
        // interrupt throws a checked exception, and this listener method cannot declare it, so it
        // is wrapped.
        try { imap.interrupt(); } catch (ElvoVoException ex) { throw new RuntimeException(ex); }
      }
    }
    /**
     * Counts every check and accepts the certificate unless refuseCert is set.
     */
    public void SSLServerAuthentication(ImapsSSLServerAuthenticationEvent e) { certsSeen++; e.accept = !refuseCert; }
    public void SSLStatus(ImapsSSLStatusEvent e) { }
    public void startTransfer(ImapsStartTransferEvent e) { }
    public void transfer(ImapsTransferEvent e) { }
  }
}
