/*
 * Drives the Pops bean against an in-process mail server with plain and implicit-TLS POP3
 * listeners, and against an external POP3 server for APOP, CRAM-MD5 and STLS. Before each test the
 * in-process mailboxes are emptied and refilled with two text messages, the event log is cleared,
 * and the bean is set back to user/password login on the plain port. logout() disconnects after
 * each test. The listener logs list entries, header names and transfer boundaries as strings, and
 * the tests search that log.
 */
package elvovo;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.*;
import java.io.*;
import java.net.Socket;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.*;

/**
 * Pops against GreenMail's POP3 and POP3S servers in this JVM, and for APOP, CRAM-MD5, STLS and
 * deleted messages against the Dovecot that .ci/run starts on 127.0.0.1:31110 (popuser/poppass).
 */
class PopsTest {
  static GreenMail mail;
  static Pops pop;
  /**
   * A copy-on-write list, so iterating it in assertions cannot clash with a callback adding to it.
   */
  static final List<String> events = new CopyOnWriteArrayList<>();

  @BeforeAll
  static void start() throws Exception {
    // dynamicPort() takes free ports instead of the fixed test ports; they are read back through
    // getPop3() and getPop3s().
    mail = new GreenMail(new ServerSetup[] {ServerSetupTest.POP3.dynamicPort(), ServerSetupTest.POP3S.dynamicPort()});
    mail.start();
    pop = new Pops();
    pop.addPopsEventListener(new PopsEventListener() {
      public void connectionStatus(PopsConnectionStatusEvent e) {}
      public void endTransfer(PopsEndTransferEvent e) { events.add("end"); }
      public void error(PopsErrorEvent e) { events.add("error " + e.errorCode); }
      public void header(PopsHeaderEvent e) { events.add("header " + e.field); }
      public void messageList(PopsMessageListEvent e) { events.add("list " + e.messageNumber + " " + e.messageUID + " " + e.messageSize); }
      public void PITrail(PopsPITrailEvent e) {}
      public void SSLServerAuthentication(PopsSSLServerAuthenticationEvent e) { e.accept = true; }
      public void SSLStatus(PopsSSLStatusEvent e) {}
      public void startTransfer(PopsStartTransferEvent e) { events.add("start"); }
      public void transfer(PopsTransferEvent e) {}
    });
    pop.setMailServer("127.0.0.1");
    pop.setTimeout(10);
  }

  @AfterAll
  static void stop() {
    mail.stop();
  }

  @BeforeEach
  void fill() throws Exception {
    // Emptying every mailbox first keeps the count at exactly two despite deletions in earlier
    // tests.
    mail.purgeEmailFromAllMailboxes();
    GreenMailUser bob = mail.setUser("bob@localhost", "bob", "pw");
    // deliver() places the message straight into the mailbox. The first body has a line starting
    // with a dot, to check it comes back unchanged.
    bob.deliver(GreenMailUtil.createTextEmail("bob@localhost", "alice@localhost", "First", "Body one\r\n.dotted", ServerSetupTest.SMTP));
    bob.deliver(GreenMailUtil.createTextEmail("bob@localhost", "carol@localhost", "Second", "Body two", ServerSetupTest.SMTP));
    events.clear();
    pop.setSSLStartMode(Pops.sslNone);
    pop.setMailPort(mail.getPop3().getPort());
    pop.setUser("bob");
    pop.setPassword("pw");
    pop.setMaxLines(0);
    // An empty local file keeps retrieved messages in memory; retrievesAMessageItsHeadersAndAFile
    // sets a path to write one to disk.
    pop.setLocalFile("");
    pop.setAuthMechanism(Pops.amUserPassword);
  }

  @AfterEach
  void logout() throws Exception {
    if (pop.isConnected()) pop.disconnect();
  }

  @Test
  void logsInAndListsTheMailbox() throws Exception {
    pop.connect();
    assertEquals(2, pop.getMessageCount());
    assertTrue(pop.getTotalSize() > 0);
    // Each listing raises one messageList event per message, four for two messages. Size listings
    // leave the UID empty, hence the two spaces, and UID listings report size 0.
    pop.listMessageSizes();
    pop.listMessageUIDs();
    pop.setMessageNumber(2);
    // With messageNumber set, the UID and size getters return that message's values, which the
    // event strings are matched against.
    String uid = pop.getMessageUID();
    int size = pop.getMessageSize();
    assertTrue(events.contains("list 2  " + size), events.toString());
    assertTrue(events.contains("list 2 " + uid + " 0"), events.toString());
    assertEquals(4, events.size(), events.toString());
  }

  @Test
  void retrievesAMessageItsHeadersAndAFile() throws Exception {
    pop.connect();
    pop.setMessageNumber(1);
    // retrieve fills subject, from, to and text, and raises header, start and end events.
    pop.retrieve();
    assertEquals("First", pop.getMessageSubject());
    assertEquals("alice@localhost", pop.getMessageFrom());
    assertEquals("bob@localhost", pop.getMessageTo());
    assertTrue(pop.getMessageText().contains("Body one\r\n.dotted"), pop.getMessageText());
    assertTrue(events.contains("header Subject") && events.contains("start") && events.contains("end"), events.toString());

    events.clear();
    pop.retrieveHeaders();
    assertTrue(pop.getMessageHeaders().contains("Subject: First"));
    // A headers-only retrieval leaves the text empty apart from whitespace.
    assertEquals("", pop.getMessageText().trim());

    File f = File.createTempFile("pops", ".eml");
    // With a local file set, the next retrieve writes the message content to that file.
    pop.setLocalFile(f.getPath());
    pop.setMessageNumber(2);
    pop.retrieve();
    assertTrue(Files.readString(f.toPath()).contains("Body two"));
    f.delete();
  }

  @Test
  void deleteResetAndRetrievingAMissingMessage() throws Exception {
    pop.connect();
    pop.setMessageNumber(3);
    // Message 3 doesn't exist; the failure is code 171, and the session stays usable for the
    // commands that follow.
    ElvoVoException missing = assertThrows(ElvoVoException.class, () -> pop.retrieve());
    assertEquals(171, missing.getCode());
    pop.setMessageNumber(1);
    pop.delete();
    // reset undoes the delete, so the next session still shows two. The second delete is applied
    // when disconnect ends the session, leaving one.
    pop.reset();
    pop.disconnect();
    pop.connect();
    assertEquals(2, pop.getMessageCount());
    pop.setMessageNumber(1);
    pop.delete();
    pop.disconnect();
    pop.connect();
    assertEquals(1, pop.getMessageCount());
  }

  @Test
  void wrongPasswordIsRefused() throws Exception {
    pop.setPassword("wrong");
    ElvoVoException ex = assertThrows(ElvoVoException.class, () -> pop.connect());
    // A refused login has the same code 171 as a failed retrieve.
    assertEquals(171, ex.getCode());
  }

  @Test
  void logsInOverImplicitTls() throws Exception {
    pop.setSSLStartMode(Pops.sslImplicit);
    pop.setMailPort(mail.getPop3s().getPort());
    pop.connect();
    assertEquals(2, pop.getMessageCount());
    // A non-empty certificate array shows a TLS handshake took place.
    assertNotEquals(0, pop.getSSLServerCert().length);
  }

  /** Puts one message into popuser's Dovecot inbox with IMAP APPEND. */
  static void deliverToDovecot(String subject) throws Exception {
    // The message's byte length becomes the IMAP literal size, so it is counted after encoding;
    // every line ends in CRLF.
    byte[] msg = ("Subject: " + subject + "\r\nFrom: alice@localhost\r\n\r\nHello\r\n").getBytes();
    try (Socket s = new Socket("127.0.0.1", 31143)) {
      BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
      OutputStream out = s.getOutputStream();
      // Reads and skips the server greeting.
      in.readLine();
      out.write("a LOGIN popuser poppass\r\n".getBytes());
      while (!in.readLine().startsWith("a ")) ;
      // Waits for the a-tagged LOGIN reply without checking it. The literal {n} then makes the
      // server send a continuation line, which is read and discarded before the message bytes go
      // out.
      out.write(("b APPEND INBOX {" + msg.length + "}\r\n").getBytes());
      in.readLine();
      out.write(msg);
      // The trailing CRLF ends the APPEND command after the literal. Untagged lines are skipped
      // until the b-tagged status line, which must be OK.
      out.write("\r\n".getBytes());
      String line;
      while (!(line = in.readLine()).startsWith("b ")) ;
      assertTrue(line.startsWith("b OK"), line);
    }
  }

  @Test
  void apopCramMd5AndStlsAgainstDovecotRefuseADeletedMessage() throws Exception {
    // A fresh message guarantees at least one even if earlier runs deleted theirs; the highest
    // number is expected to be this message, as the subject check confirms.
    deliverToDovecot("For APOP");
    pop.setMailPort(31110);
    pop.setUser("popuser");
    pop.setPassword("poppass");
    pop.setAuthMechanism(Pops.amAPOP);
    pop.connect();
    int count = pop.getMessageCount();
    assertTrue(count >= 1);
    pop.setMessageNumber(count);
    pop.retrieve();
    assertEquals("For APOP", pop.getMessageSubject());
    assertEquals("Hello", pop.getMessageText().trim());
    pop.delete();
    // Retrieving a message marked deleted in the same session fails with 171.
    ElvoVoException deleted = assertThrows(ElvoVoException.class, () -> pop.retrieve());
    assertEquals(171, deleted.getCode());
    // Disconnecting applies the delete, so the next session sees one message fewer.
    pop.disconnect();

    pop.setAuthMechanism(Pops.amCRAMMD5);
    // STLS on the plain port upgrades the connection before the CRAM-MD5 login, and the non-empty
    // certificate shows that the upgrade happened.
    pop.setSSLStartMode(Pops.sslExplicit);
    pop.connect();
    assertEquals(count - 1, pop.getMessageCount());
    assertNotEquals(0, pop.getSSLServerCert().length);
  }
}
