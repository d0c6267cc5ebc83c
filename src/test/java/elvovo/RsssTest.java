/*
 * Checks the Rsss bean's reading, building, writing and posting of RSS 2.0 feeds through a local
 * HTTP server and temporary files. start() binds the server to a free loopback port with two
 * handlers: one serves the fixed FEED document, the other records the method and body of whatever
 * is sent and answers ok. readFeed parses FEED over HTTP and from a file, and checks both with the
 * same assertions. buildWriteAndPost builds a feed, compares its serialization with the written
 * file, reads it back and posts it. One bean is shared, and each test resets it where a clean
 * state matters.
 */
package elvovo;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Rsss against the JDK's HttpServer on 127.0.0.1: /feed.xml serves FEED, /post keeps what a post
 * sent and answers "ok"; plus local files.
 */
class RsssTest {
  /**
   * Covers channel, image, textInput and two items, the first carrying every optional element,
   * plus an escaped ampersand and one extra namespace, so checkFeed can assert each getter. Item
   * indexes start at 1.
   */
  static final String FEED = "<?xml version=\"1.0\"?>\n"
      + "<rss version=\"2.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">\n"
      + "<channel>\n"
      + "  <title>News &amp; more</title>\n"
      + "  <link>http://127.0.0.1/news</link>\n"
      + "  <description>All the news</description>\n"
      + "  <category domain=\"http://127.0.0.1/cat\">General</category>\n"
      + "  <docs>http://127.0.0.1/docs</docs>\n"
      + "  <image><url>http://127.0.0.1/logo.png</url><title>Logo</title><link>http://127.0.0.1/</link></image>\n"
      + "  <textInput><title>Search</title><description>Search it</description><name>q</name>"
      + "<link>http://127.0.0.1/search</link></textInput>\n"
      + "  <item>\n"
      + "    <title>First</title><link>http://127.0.0.1/1</link><description>One</description>\n"
      + "    <author>ann@example.org</author><category domain=\"d1\">c1</category>\n"
      + "    <enclosure url=\"http://127.0.0.1/1.mp3\" length=\"9\" type=\"audio/mpeg\"/>\n"
      + "    <guid>g1</guid><pubDate>Mon, 01 Jan 2024 00:00:00 GMT</pubDate>\n"
      + "    <source url=\"http://127.0.0.1/src\">Src</source><dc:creator>Ann</dc:creator>\n"
      + "  </item>\n"
      + "  <item><title>Second</title><link>http://127.0.0.1/2</link></item>\n"
      + "</channel>\n"
      + "</rss>\n";
  static HttpServer http;
  static String base;
  static Rsss rss;
  /**
   * Set by the /post handler on the server's thread and read by the test after put() returns.
   */
  static String postedMethod;
  static byte[] posted;
  /**
   * JUnit creates the directory before start-up and removes it afterwards; as a static field it is
   * shared by all tests.
   */
  @TempDir static File tmp;

  @BeforeAll
  static void start() throws Exception {
    // Port 0 picks a free port, and a backlog of 0 means the system default.
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    http.createContext("/feed.xml", ex -> reply(ex, FEED.getBytes(StandardCharsets.UTF_8)));
    http.createContext("/post", ex -> {
      postedMethod = ex.getRequestMethod();
      posted = ex.getRequestBody().readAllBytes();
      reply(ex, "ok".getBytes());
    });
    http.start();
    base = "http://127.0.0.1:" + http.getAddress().getPort();
    rss = new Rsss();
  }

  static void reply(HttpExchange ex, byte[] body) throws java.io.IOException {
    // The request body is drained before replying.
    ex.getRequestBody().readAllBytes();
    // A fixed content length is declared, and close() ends the exchange.
    ex.sendResponseHeaders(200, body.length);
    ex.getResponseBody().write(body);
    ex.close();
  }

  @AfterAll
  static void stop() {
    // A delay of 0 stops at once, without waiting for open exchanges to finish.
    http.stop(0);
  }

  static void checkFeed() throws Exception {
    assertEquals(Rsss.rssVersion200, rss.getRSSVersion());
    // The &amp; entity is decoded to a plain ampersand.
    assertEquals("News & more", rss.getChannelTitle());
    assertEquals("http://127.0.0.1/news", rss.getChannelLink());
    assertEquals("All the news", rss.getChannelDescription());
    assertEquals("General", rss.getChannelCategory());
    assertEquals("http://127.0.0.1/cat", rss.getChannelCategoryDomain());
    assertEquals("http://127.0.0.1/docs", rss.getChannelDocs());
    assertEquals("http://127.0.0.1/logo.png", rss.getImageURL());
    assertEquals("Logo", rss.getImageTitle());
    assertEquals("Search", rss.getTextInputTitle());
    assertEquals("q", rss.getTextInputName());
    assertEquals("http://127.0.0.1/search", rss.getTextInputLink());
    assertEquals(2, rss.getItemCount());
    assertEquals("First", rss.getItemTitle(1));
    assertEquals("http://127.0.0.1/2", rss.getItemLink(2));
    assertEquals("ann@example.org", rss.getItemAuthor(1));
    assertEquals("c1", rss.getItemCategory(1));
    assertEquals("d1", rss.getItemCategoryDomain(1));
    assertEquals("g1", rss.getItemGuid(1));
    assertEquals("Src", rss.getItemSource(1));
    assertEquals("http://127.0.0.1/src", rss.getItemSourceURL(1));
    // getProperty takes a path: item[n]/name for a child element, @name for an attribute, and
    // prefix:name for a namespaced element.
    assertEquals("http://127.0.0.1/1.mp3", rss.getProperty("item[1]/enclosure@url"));
    assertEquals("Ann", rss.getProperty("item[1]/dc:creator"));
    // Only the dc namespace declared on rss is counted, and index 1 is the first one.
    assertEquals(1, rss.getNamespaceCount());
    assertEquals("dc", rss.getNamespacePrefixes(1));
    assertEquals("http://purl.org/dc/elements/1.1/", rss.getNamespaces(1));
  }

  @Test
  void readFeed() throws Exception {
    rss.getFeed(base + "/feed.xml");
    checkFeed();
    rss.reset();
    // reset empties the items as well as the channel fields.
    assertEquals(0, rss.getItemCount());
    File file = new File(tmp, "feed.xml");
    Files.writeString(file.toPath(), FEED);
    rss.readFile(file.getPath());
    checkFeed();
  }

  @Test
  void buildWriteAndPost() throws Exception {
    rss.reset();
    rss.setChannelTitle("Built");
    rss.setChannelLink("http://127.0.0.1/b");
    rss.setChannelDescription("A built feed");
    rss.setImageURL("http://127.0.0.1/i.png");
    rss.setImageTitle("Img");
    rss.setImageLink("http://127.0.0.1/b");
    rss.addItem("Older", "http://127.0.0.1/o", "old one");
    // The later item reads back as item 1, so addItem places new items before existing ones.
    rss.addItem("Newer", "http://127.0.0.1/n", "new one");
    rss.addNamespace("dc", "http://purl.org/dc/elements/1.1/");
    // The namespace is registered before the prefixed property is set, and the value survives the
    // write and read below.
    rss.setProperty("item[1]/dc:creator", "Bob");
    String xml = rss.getRSSData();
    // Output lines end in CRLF, and children of image and item are indented by six spaces.
    assertTrue(xml.contains("<image>\r\n      <url>http://127.0.0.1/i.png</url>"), xml);
    assertTrue(xml.contains("<item>\r\n      <title>Newer</title>"), xml);

    File file = new File(tmp, "built.xml");
    rss.writeFile(file.getPath());
    // The file holds exactly the string getRSSData returned.
    assertEquals(xml, Files.readString(file.toPath()));
    rss.reset();
    rss.readFile(file.getPath());
    assertEquals("Built", rss.getChannelTitle());
    assertEquals("Img", rss.getImageTitle());
    assertEquals(2, rss.getItemCount());
    assertEquals("Newer", rss.getItemTitle(1));
    assertEquals("old one", rss.getItemDescription(2));
    assertEquals("Bob", rss.getProperty("item[1]/dc:creator"));
    assertEquals("dc", rss.getNamespacePrefixes(1));

    // put sends the feed with POST; afterwards getRSSData holds the server's response, ok, instead
    // of the feed.
    rss.put(base + "/post");
    assertEquals("POST", postedMethod);
    assertEquals(xml, new String(posted, StandardCharsets.UTF_8));
    assertEquals("ok", rss.getRSSData());
  }

  @Test
  void malformedFeed() throws Exception {
    File file = new File(tmp, "bad.xml");
    // Both an unclosed document and plain text without markup must fail with ElvoVoException.
    Files.writeString(file.toPath(), "<rss version=\"2.0\"><channel><title>Cut off</title>");
    assertThrows(ElvoVoException.class, () -> rss.readFile(file.getPath()));
    Files.writeString(file.toPath(), "no markup at all");
    assertThrows(ElvoVoException.class, () -> rss.readFile(file.getPath()));
  }
}
