/*
 * Starts one plain HTTP server that routes /up to WebformsTest.echo, with a shared Webuploads
 * client. Its listener records each upload progress percentage and the status and transfer events.
 * The first test posts a binary file, a CRLF text file and a form variable, compares echo's Base64
 * output and checks the order of progress values. The second test names a file that does not
 * exist. There is no per-test setup here, so each test ends with reset, and progress and events
 * are never cleared.
 */
package elvovo;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Webuploads against the JDK's HttpServer on 127.0.0.1, whose handler (WebformsTest.echo) parses
 * the multipart/form-data body with commons-fileupload and answers with each variable and the
 * Base64 of each file it received.
 */
class WebuploadsTest {
  static HttpServer http;
  static Webuploads w;
  static String url;
  /**
   * Filled in order by uploadProgress; the first test reads its first and last entries.
   */
  static final List<Integer> progress = new ArrayList<>();
  static final List<String> events = new ArrayList<>();

  @TempDir static File tmp;

  @BeforeAll
  static void start() throws Exception {
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    http.createContext("/up", WebformsTest::echo);
    http.start();
    url = "http://127.0.0.1:" + http.getAddress().getPort() + "/up";
    w = new Webuploads();
    w.addWebuploadsEventListener(new WebuploadsEventListener() {
      public void connected(WebuploadsConnectedEvent e) { }
      public void connectionStatus(WebuploadsConnectionStatusEvent e) { }
      public void disconnected(WebuploadsDisconnectedEvent e) { }
      public void endTransfer(WebuploadsEndTransferEvent e) { events.add("EndTransfer"); }
      public void error(WebuploadsErrorEvent e) { }
      public void header(WebuploadsHeaderEvent e) { }
      public void redirect(WebuploadsRedirectEvent e) { }
      public void setCookie(WebuploadsSetCookieEvent e) { }
      public void SSLServerAuthentication(WebuploadsSSLServerAuthenticationEvent e) { }
      public void SSLStatus(WebuploadsSSLStatusEvent e) { }
      public void startTransfer(WebuploadsStartTransferEvent e) { events.add("StartTransfer"); }
      public void status(WebuploadsStatusEvent e) { events.add("Status " + e.statusCode); }
      public void transfer(WebuploadsTransferEvent e) { }
      public void uploadProgress(WebuploadsUploadProgressEvent e) { progress.add(e.percentDone); }
    });
  }

  @AfterAll
  static void stop() {
    http.stop(0);
  }

  @Test
  void uploadsFilesWithFormVars() throws Exception {
    // 70000 bytes give the upload several progress steps.
    byte[] bin = new byte[70000];
    // i * 31 + i / 256 covers all byte values without a 256-byte period; for example i = 1 gives
    // 31 and i = 256 gives 7937, stored as 1.
    for (int i = 0; i < bin.length; i++) bin[i] = (byte) (i * 31 + i / 256);
    File a = new File(tmp, "data.bin"), b = new File(tmp, "note.txt");
    Files.write(a.toPath(), bin);
    // CRLF inside a file part checks that line endings in file data pass through unchanged.
    Files.write(b.toPath(), "line one\r\nline two\r\n".getBytes());
    w.addFormVar("title", "two files");
    w.addFileVar("first", a.getPath());
    // Grows the file list to two and fills slot 2 by index, the same way addFileVar fills slot 1.
    w.setFileCount(2);
    w.setFileVarNames(2, "second");
    w.setFileNames(2, b.getPath());
    assertEquals(2, w.getFileCount());
    assertEquals("first", w.getFileVarNames(1));
    assertEquals(a.getPath(), w.getFileNames(1));
    // File variables are not counted among the form variables.
    assertEquals(1, w.getFormVarCount());
    w.uploadTo(url);
    // echo prints each part's file name, which here is the full path as set, and the Base64 of its
    // bytes.
    assertEquals("POST multipart/form-data\ntitle=two files\nfirst[" + a.getPath() + "]="
        + Base64.getEncoder().encodeToString(bin) + "\nsecond[" + b.getPath() + "]="
        + Base64.getEncoder().encodeToString("line one\r\nline two\r\n".getBytes()),
        WebformsTest.reply(w.getTransferredData()));
    assertEquals(0, (int) progress.get(0));
    assertEquals(100, (int) progress.get(progress.size() - 1));
    // More than two values means progress was reported between 0 and 100, not just at the two
    // ends.
    assertTrue(progress.size() > 2, progress.toString());
    // Each value must be at least the one before it.
    for (int i = 1; i < progress.size(); i++) assertTrue(progress.get(i) >= progress.get(i - 1), progress.toString());
    assertTrue(events.containsAll(List.of("Status 200", "StartTransfer", "EndTransfer")), events.toString());

    // reset clears the form; upload() then posts only what was added after it.
    w.reset();
    assertEquals(0, w.getFileCount());
    assertEquals(0, w.getFormVarCount());
    w.addFileVar("only", b.getPath());
    w.setURL(url);
    w.upload();
    assertEquals("POST multipart/form-data\nonly[" + b.getPath() + "]="
        + Base64.getEncoder().encodeToString("line one\r\nline two\r\n".getBytes()),
        WebformsTest.reply(w.getTransferredData()));
    // Leaves the client empty for the next test, since there is no per-test reset.
    w.reset();
  }

  @Test
  void missingUploadFileFails() throws Exception {
    w.addFormVar("title", "none");
    w.addFileVar("f", new File(tmp, "missing.bin").getPath());
    ElvoVoException e = assertThrows(ElvoVoException.class, () -> w.uploadTo(url));
    // The upload fails with code 303, and the message names the file that could not be read.
    assertEquals(303, e.getCode());
    assertTrue(e.getMessage().contains("missing.bin"), e.getMessage());
    // Clears the form so the bad file variable does not carry over.
    w.reset();
  }
}
