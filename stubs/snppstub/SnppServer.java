package snppstub;

import java.io.*;
import java.net.*;
import java.util.*;
import javax.net.ssl.SSLContext;

/**
 * Stand-in SNPP server (RFC 1861 level 2 subset) for the tests: no served package runs one.
 * It speaks PAGE, MESS, DATA (with dot un-stuffing), CALL, SEND, RESE and QUIT on 127.0.0.1,
 * answers each command from what it received, keeps the delivered pages, and with an SSLContext
 * listens with TLS from the first byte. Pager ids are accepted when they are all digits.
 */
public class SnppServer implements Closeable {
  /** Delivered pages as "pagerId|callerId|message". */
  public final List<String> pages = Collections.synchronizedList(new ArrayList<>());
  private final ServerSocket server;

  public SnppServer(SSLContext tls) throws IOException {
    InetAddress lo = InetAddress.getLoopbackAddress();
    server = tls == null ? new ServerSocket(0, 5, lo) : tls.getServerSocketFactory().createServerSocket(0, 5, lo);
    Thread t = new Thread(this::acceptLoop, "snpp-stub");
    t.setDaemon(true);
    t.start();
  }

  public int getPort() {
    return server.getLocalPort();
  }

  private void acceptLoop() {
    while (!server.isClosed()) {
      try {
        Socket s = server.accept();
        Thread t = new Thread(() -> session(s), "snpp-session");
        t.setDaemon(true);
        t.start();
      } catch (IOException e) {
        return;
      }
    }
  }

  private void session(Socket s) {
    try (Socket sock = s) {
      BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), "ISO-8859-1"));
      Writer out = new OutputStreamWriter(sock.getOutputStream(), "ISO-8859-1");
      String pager = null, text = null, caller = "";
      reply(out, "220 SNPP stand-in ready");
      String line;
      while ((line = in.readLine()) != null) {
        String verb = line.split(" ", 2)[0].toUpperCase();
        String arg = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1).trim();
        switch (verb) {
          case "PAGE":
            if (arg.matches("[0-9]+")) { pager = arg; reply(out, "250 Pager ID Accepted"); }
            else reply(out, "550 Error, Invalid Pager ID");
            break;
          case "MESS":
            text = arg;
            reply(out, "250 Message OK");
            break;
          case "DATA":
            reply(out, "354 Begin Input; End with <CRLF>'.'<CRLF>");
            StringBuilder b = new StringBuilder();
            while ((line = in.readLine()) != null && !line.equals(".")) {
              if (b.length() > 0) b.append("\r\n");
              b.append(line.startsWith(".") ? line.substring(1) : line);
            }
            text = b.toString();
            reply(out, "250 Message OK");
            break;
          case "CALL":
            caller = arg;
            reply(out, "250 Caller ID Accepted");
            break;
          case "SEND":
            if (pager == null || text == null) reply(out, "503 Error, Pager ID or Message Incomplete");
            else {
              pages.add(pager + "|" + caller + "|" + text);
              pager = null;
              text = null;
              reply(out, "250 Message Sent Successfully");
            }
            break;
          case "RESE":
            pager = null;
            text = null;
            caller = "";
            reply(out, "250 Reset OK");
            break;
          case "QUIT":
            reply(out, "221 OK, Goodbye");
            return;
          default:
            reply(out, "500 Command Not Implemented");
        }
      }
    } catch (IOException e) {
      // the client went away
    }
  }

  private static void reply(Writer out, String text) throws IOException {
    out.write(text + "\r\n");
    out.flush();
  }

  public void close() throws IOException {
    server.close();
  }
}
