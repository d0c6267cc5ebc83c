/*
 * Drives the Nntps bean against an external news server on fixed loopback ports, with one bean and
 * one event log shared by all tests. start() registers a listener that turns each event into a
 * string in events. It then posts one article whose Message-ID and subject carry a per-run token,
 * and later tests fetch, overview and search for that article. reset() restores plain mode and
 * clears the group, article, line limit and log before each test, and logout() disconnects after
 * it. Several tests call operations without calling connect() first.
 */
package elvovo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.*;

/**
 * Nntps against the INN that .ci/run starts: 127.0.0.1:31119 (NNTP, STARTTLS) and :31563 (NNTPS),
 * group local.test, account nntpuser/nntppass, and local.fresh created after start for NEWGROUPS.
 * One article is posted through the bean before the tests; they read it back.
 */
class NntpsTest {
  static Nntps nntp;
  /**
   * A copy-on-write list, so iterating it in assertions cannot clash with a callback adding to it.
   */
  static final List<String> events = new CopyOnWriteArrayList<>();
  /**
   * nanoTime makes the token differ between runs, so subjects, searches and Message-IDs match only
   * this run's articles even though the server keeps earlier posts.
   */
  static final String token = "t" + System.nanoTime();
  static final String id = "<" + token + "@nntps.test>";
  /**
   * Command text that makes PITrail interrupt the bean; empty disables it. volatile because the
   * test writes it and the callback reads it.
   */
  static volatile String interruptOn = "";

  @BeforeAll
  static void start() throws Exception {
    nntp = new Nntps();
    nntp.addNntpsEventListener(new NntpsEventListener() {
      public void startTransfer(NntpsStartTransferEvent e) { events.add("start"); }
      public void transfer(NntpsTransferEvent e) { events.add("transfer " + new String(e.text)); }
      public void groupList(NntpsGroupListEvent e) { events.add("group " + e.group + " " + e.canPost); }
      public void error(NntpsErrorEvent e) { events.add("error " + e.errorCode); }
      public void connectionStatus(NntpsConnectionStatusEvent e) {}
      public void header(NntpsHeaderEvent e) { events.add("header " + e.field + ": " + e.value); }
      public void endTransfer(NntpsEndTransferEvent e) { events.add("end"); }
      public void groupSearch(NntpsGroupSearchEvent e) { events.add("search " + e.articleNumber + " " + e.header); }
      public void groupOverview(NntpsGroupOverviewEvent e) { events.add("overview " + e.articleNumber + " " + e.subject + " " + e.messageId); }
      public void SSLServerAuthentication(NntpsSSLServerAuthenticationEvent e) { e.accept = true; }
      public void SSLStatus(NntpsSSLStatusEvent e) {}
      public void PITrail(NntpsPITrailEvent e) {
        // Only trail entries with direction 0 whose text equals interruptOn trigger interrupt(),
        // called from inside the bean's own callback. The checked exception is wrapped because the
        // listener method cannot throw it.
        if (e.direction == 0 && e.message.equals(interruptOn)) {
          try { nntp.interrupt(); } catch (ElvoVoException ex) { throw new RuntimeException(ex); }
        }
      }
    });
    nntp.setNewsServer("127.0.0.1");
    nntp.setTimeout(10);
    plain();
    nntp.setNewsgroups("local.test");
    nntp.setArticleFrom("Tester <tester@nntps.test>");
    nntp.setArticleSubject("Subject " + token);
    nntp.setArticleReferences("<earlier@nntps.test>");
    nntp.setArticleReplyTo("reply@nntps.test");
    nntp.setOrganization("Test Org");
    // A fixed Message-ID lets tests fetch the article by id; CRLF separates the two extra header
    // lines.
    nntp.setOtherHeaders("Message-ID: " + id + "\r\nX-Test: yes");
    // The middle line starts with a dot and must come back unchanged, which needs the dot doubled
    // on posting and undoubled on reading, as NNTP requires.
    nntp.setArticleText("line one\r\n.dotted\r\nline three");
    nntp.postArticle();
    // 240 is the NNTP reply for an article that was accepted.
    assertTrue(nntp.getLastReply().startsWith("240"), nntp.getLastReply());
    // Clears the article fields so later posts don't inherit them;
    // postsAttachedFileAndSendsRawCommands checks the getters are empty afterwards.
    nntp.resetHeaders();
    nntp.disconnect();
  }

  /**
   * Only sets properties. reset() calls it so that a test that switched mode, port or password
   * doesn't affect the next one.
   */
  static void plain() throws Exception {
    nntp.setSSLStartMode(Nntps.sslNone);
    nntp.setNewsPort(31119);
    nntp.setUser("nntpuser");
    nntp.setPassword("nntppass");
  }

  @BeforeEach
  void reset() throws Exception {
    plain();
    // Empties the group and article ids so a selection from the previous test isn't reused.
    nntp.setCurrentGroup("");
    nntp.setCurrentArticle("");
    nntp.setMaxLines(0);
    interruptOn = "";
    events.clear();
  }

  @AfterEach
  void logout() throws Exception {
    if (nntp.isConnected()) nntp.disconnect();
  }

  @Test
  void connectsPlainImplicitAndStartTlsAndInterrupts() throws Exception {
    nntp.connect();
    assertTrue(nntp.isConnected());
    // 281 means authentication was accepted, so connect() logs in with user and password itself;
    // plain mode yields an empty certificate.
    assertTrue(nntp.getLastReply().startsWith("281"), nntp.getLastReply());
    assertEquals(0, nntp.getSSLServerCert().length);
    nntp.disconnect();
    assertFalse(nntp.isConnected());
    // 205 is the server's closing reply to QUIT.
    assertTrue(nntp.getLastReply().startsWith("205"), nntp.getLastReply());

    nntp.setSSLStartMode(Nntps.sslExplicit);
    assertEquals(Nntps.sslExplicit, nntp.getSSLStartMode());
    // Changing the SSL start mode resets the port to that mode's standard default (119 here, 563
    // for implicit), so the test port must be set after the mode.
    assertEquals(119, nntp.getNewsPort());
    nntp.setNewsPort(31119);
    nntp.connect();
    assertNotEquals(0, nntp.getSSLServerCert().length);
    assertTrue(nntp.getLastReply().startsWith("281"), nntp.getLastReply());
    nntp.disconnect();

    nntp.setSSLStartMode(Nntps.sslImplicit);
    assertEquals(563, nntp.getNewsPort());
    nntp.setNewsPort(31563);
    nntp.connect();
    assertNotEquals(0, nntp.getSSLServerCert().length);
    nntp.disconnect();

    plain();
    nntp.setPassword("wrong");
    // A 481 refusal is raised as code 181 with the server reply in the message, and it leaves the
    // bean disconnected.
    ElvoVoException refused = assertThrows(ElvoVoException.class, () -> nntp.connect());
    assertEquals(181, refused.getCode());
    assertTrue(refused.getMessage().contains("481"), refused.getMessage());
    assertFalse(nntp.isConnected());

    plain();
    // The callback interrupts as soon as LIST is sent; the call fails with code 301 and the bean
    // reports idle afterwards.
    interruptOn = "LIST";
    ElvoVoException interrupted = assertThrows(ElvoVoException.class, () -> nntp.listGroups());
    assertEquals(301, interrupted.getCode());
    assertTrue(nntp.isIdle());
  }

  @Test
  void listsGroupsAndNewGroups() throws Exception {
    nntp.listGroups();
    assertTrue(events.contains("group local.test true"), events.toString());
    // The boolean is the group's posting flag: true for local.test, false for control.
    assertTrue(events.contains("group control false"), events.toString());
    events.clear();
    // The check date uses NNTP's YYMMDD HHMMSS form; the assertion expects the group created after
    // server start to be the only new one.
    nntp.setCheckDate("000101 000000");
    nntp.listNewGroups();
    assertEquals(List.of("group local.fresh true"), events);
  }

  @Test
  void selectsGroupAndRunsOverviewAndSearch() throws Exception {
    nntp.connect();
    nntp.setCurrentGroup("local.test");
    // Selecting a group fills the article count and the first and last numbers, which then form
    // the overview range.
    assertTrue(nntp.getArticleCount() >= 1);
    assertTrue(nntp.getLastArticle() >= nntp.getFirstArticle() && nntp.getFirstArticle() >= 1);
    nntp.setOverviewRange(nntp.getFirstArticle() + "-" + nntp.getLastArticle());
    nntp.groupOverview();
    // Overview strings end with subject and Message-ID, so this suffix picks out this run's
    // article; the second space-separated field is its number in the group.
    String overview = events.stream().filter(e -> e.endsWith(" Subject " + token + " " + id)).findFirst().orElse(null);
    assertNotNull(overview, events.toString());
    String number = overview.split(" ")[1];
    events.clear();
    nntp.setSearchHeader("Subject");
    // "1-" is an open range up to the last article, and the leading * matches any subject text
    // before the token.
    nntp.setSearchRange("1-");
    nntp.setSearchPattern("*" + token);
    nntp.groupSearch();
    // Exactly one match, with the number found by the overview, shows that pattern and range
    // select only the posted article.
    assertEquals(List.of("search " + number + " Subject " + token), events);
  }

  @Test
  void fetchesArticleHeadersAndBody() throws Exception {
    nntp.setCurrentArticle(id);
    nntp.fetchArticle();
    assertEquals(id, nntp.getArticleId());
    assertTrue(nntp.getArticleHeaders().contains("Subject: Subject " + token + "\r\n"), nntp.getArticleHeaders());
    assertTrue(nntp.getArticleHeaders().contains("Organization: Test Org\r\n"), nntp.getArticleHeaders());
    assertTrue(nntp.getArticleHeaders().contains("References: <earlier@nntps.test>\r\n"), nntp.getArticleHeaders());
    // The leading dot is restored, and every line, the last included, ends in CRLF.
    assertEquals("line one\r\n.dotted\r\nline three\r\n", nntp.getArticleText());
    // localizeDate output is checked only for its pattern of digits and separators, not for the
    // value.
    assertTrue(nntp.localizeDate(nntp.getArticleDate()).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"), nntp.getArticleDate());
    assertTrue(events.contains("header X-Test: yes") && events.contains("transfer .dotted"), events.toString());
    // Three events lie between start and end, one per body line.
    assertEquals(events.indexOf("start") + 4, events.indexOf("end"), events.toString());

    nntp.fetchArticleHeaders();
    assertTrue(nntp.getArticleHeaders().contains("Reply-To: reply@nntps.test\r\n"), nntp.getArticleHeaders());
    // A headers-only fetch empties the text, just as fetchArticleBody below empties the headers.
    assertEquals("", nntp.getArticleText());

    // MaxLines 2 cuts the body off after its first two lines.
    nntp.setMaxLines(2);
    nntp.fetchArticleBody();
    assertEquals("line one\r\n.dotted\r\n", nntp.getArticleText());
    assertEquals("", nntp.getArticleHeaders());
  }

  @Test
  void postsAttachedFileAndSendsRawCommands() throws Exception {
    File f = File.createTempFile("nntps", ".txt");
    Files.writeString(f.toPath(), "from file\r\n.file dot");
    String id2 = "<" + token + ".2@nntps.test>";
    nntp.setNewsgroups("local.test");
    nntp.setArticleFrom("tester@nntps.test");
    nntp.setArticleSubject("Attached " + token);
    nntp.setOtherHeaders("Message-ID: " + id2);
    nntp.setArticleText("text part\r\n");
    // The posted body is the article text followed by the file's content, each line ending in
    // CRLF, as the fetch below checks.
    nntp.setAttachedFile(f.getPath());
    nntp.postArticle();
    // The file is deleted right after posting, so postArticle must already have read it.
    f.delete();
    nntp.resetHeaders();
    // Joining four getters checks in one assertion that all of them are empty.
    assertEquals("", nntp.getArticleSubject() + nntp.getAttachedFile() + nntp.getOtherHeaders() + nntp.getArticleText());

    nntp.setCurrentArticle(id2);
    nntp.fetchArticleBody();
    assertEquals("text part\r\nfrom file\r\n.file dot\r\n", nntp.getArticleText());

    events.clear();
    // setCommand sends a raw command and stores the reply. HELP's multi-line answer, 100, is
    // reported as start, the text lines, then end.
    nntp.setCommand("HELP");
    assertTrue(nntp.getLastReply().startsWith("100"), nntp.getLastReply());
    assertTrue(events.size() > 3 && events.get(0).equals("start") && events.get(events.size() - 1).equals("end"), events.toString());
    nntp.setCommand("DATE");
    // 111 carries the server date on a single line.
    assertTrue(nntp.getLastReply().startsWith("111 "), nntp.getLastReply());
  }

  @Test
  void unknownGroupAndMissingArticleFail() throws Exception {
    nntp.connect();
    // 411 for an unknown group and 430 for an unknown Message-ID both map to code 181, and neither
    // one drops the connection.
    ElvoVoException group = assertThrows(ElvoVoException.class, () -> nntp.setCurrentGroup("no.such.group"));
    assertEquals(181, group.getCode());
    assertTrue(group.getMessage().contains("411"), group.getMessage());
    nntp.setCurrentArticle("<missing." + token + "@nntps.test>");
    ElvoVoException article = assertThrows(ElvoVoException.class, () -> nntp.fetchArticle());
    assertEquals(181, article.getCode());
    assertTrue(article.getMessage().contains("430"), article.getMessage());
    assertTrue(nntp.isConnected());
  }
}
