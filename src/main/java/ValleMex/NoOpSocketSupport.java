/*
 * Socket, event and file helpers that mostly do nothing or return fixed values: buffer and connect
 * calls are ignored, AWT dispatch reaches only component and menu sources, temp files get names
 * from the thread's hash code, and openFile copies an existing file back into place before opening
 * it. Only the temp-name loops and fileCounter carry state.
 */
package ValleMex;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MenuComponent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLEncoder;

public class NoOpSocketSupport implements SocketSupport {
  /**
   * Shared event for every getEvent call; it is not an ActiveEvent, and handle is not a method AWT
   * defines.
   */
  private static final AWTEvent dummyEvent =
      new AWTEvent(new Object(), 0) {
        public void handle() {
          // no-op
        }
      };

  public boolean getReuseAddress(DatagramSocket datagramsocket) {
    return false;
  }

  public void setReceiveBufferSize(Socket socket, int size) throws SocketException {}

  public int getReceiveBufferSize(Socket socket) throws SocketException {
    // Fixed reports: 2048 for stream sockets and 0 for datagram sockets, whatever size was
    // requested.
    return 2048;
  }

  public void setSendBufferSize(Socket socket, int size) throws SocketException {}

  public int getSendBufferSize(Socket socket) throws SocketException {
    return 2048;
  }

  public DatagramSocket createDatagramSocket(InetAddress address, int port, boolean reuse)
      throws IOException {
    return new DatagramSocket(port, address);
  }

  /**
   * The socket stays unconnected, so it still accepts packets from any peer.
   */
  public void connectSocket(DatagramSocket socket, InetAddress address, int port)
      throws SecurityException, IllegalArgumentException {}

  public void setReceiveBufferSize(DatagramSocket socket, int size) throws SocketException {}

  public int getReceiveBufferSize(DatagramSocket socket) throws SocketException {
    return 0;
  }

  public void setSendBufferSize(DatagramSocket socket, int size) throws SocketException {}

  public int getSendBufferSize(DatagramSocket socket) throws SocketException {
    return 0;
  }

  public MulticastSocket createMulticastSocket(InetAddress address, int port, boolean reuse)
      throws IOException {
    return new MulticastSocket(port);
  }

  public void setTimeToLive(MulticastSocket multicastsocket, int val) throws IOException {
    // The int is narrowed to a byte for the deprecated setTTL, and read back through getTTL.
    multicastsocket.setTTL((byte) val);
  }

  public int getTimeToLive(MulticastSocket multicastsocket) throws IOException {
    return multicastsocket.getTTL();
  }

  public void setPacketData(DatagramPacket packet, byte[] data, int offset, int len) {
    // The slice goes into a new array, so the packet's data starts at 0 and later changes to the
    // caller's array don't reach it; offset 4 with len 10 copies data[4] to data[13].
    byte copy[] = new byte[len];
    System.arraycopy(data, offset, copy, 0, len);
    packet.setData(copy);
    packet.setLength(len);
  }

  public void dispatchEvent(AWTEvent e) {
    Object source = e.getSource();
    // Events with any other source are dropped without a message, and ActiveEvents are not run.
    if (source instanceof Component) ((Component) source).dispatchEvent(e);
    else if (source instanceof MenuComponent) ((MenuComponent) source).dispatchEvent(e);
  }

  public AWTEvent getEvent(Object obj) {
    return dummyEvent;
  }

  public boolean isDispatchThread() {
    return false;
  }

  public void pushQueue(EventQueue eventqueue, EventQueue eventqueue1) {}

  public File createTempFile() throws ConnException {
    int i = Thread.currentThread().hashCode();
    // Names are "ipw" + thread hash + counter + ".tmp" in the working directory: with hash 12345
    // the tries are ipw123450.tmp, ipw123451.tmp and so on. Only a path is returned; nothing is
    // created.
    File file = new File("ipw" + (new StringBuffer()).append(i).append("0.tmp"));
    for (int j = 1; file.exists(); j++) {
      // Gives up with ConnException 285 once the counter reaches 10000.
      if (j == 10000) throw new ConnException(285);
      file = new File("ipw" + (new StringBuffer()).append(i).append("").append(j).append(".tmp"));
    }

    return file;
  }

  public File createTempFile(String dir) throws ConnException {
    int i = Thread.currentThread().hashCode();
    // A missing or nonexistent directory resolves to "", placing the name in the working
    // directory.
    dir = resolveDirectory(dir);
    File file = new File("" + dir + "ipw" + (new StringBuffer()).append(i).append("0.tmp"));
    for (int j = 1; file.exists(); j++) {
      if (j == 10000) throw new ConnException(285);
      file = new File("" + dir + "ipw" + (new StringBuffer()).append(i).append("").append(j).append(".tmp"));
    }

    return file;
  }

  private String resolveDirectory(String s) throws ConnException {
    if (s == null || s.length() <= 0) return "";
    // The slash is added before the existence check, so "tmp" becomes "tmp/" both there and in the
    // returned prefix.
    if (!s.endsWith("/")) s = "" + s + "/";
    File file = new File(s);
    if (!file.exists()) return "";
    return s;
  }

  public String encodeUrl(String s) throws IOException {
    return URLEncoder.encode(s);
  }

  public String replaceAll(String s, String s1, String s2) {
    int length = s1.length();
    StringBuffer stringBuffer = new StringBuffer();
    int index, i = 0;
    while (i < s.length()) {
      index = s.indexOf(s1, i);
      if (index == -1) {
        stringBuffer.append(s.substring(i));
        break;
      }
      stringBuffer.append(s.substring(i, index)).append(s2);
      i = index + length;
    }
    return stringBuffer.toString();
  }

  public File[] listRoots() {
    // Reports no file system roots.
    return new File[0];
  }

  /**
   * Shared by all instances; each reopen of an existing file takes the next value as its copy's
   * suffix, e.g. "data.bin0" then "data.bin1".
   */
  public static int fileCounter = 0;

  public RandomAccessFile openFile(String path, long length) throws IOException {
    File file = new File(path);
    if (length == 0) {
      // A zero length deletes any existing file so the open starts empty.
      if (file.exists()) file.delete();
      return new RandomAccessFile(path, "rw");
    } else if (file.exists()) {
        // Rewrites the existing content through a renamed copy before reopening it.
        File tmp = new File(path + fileCounter++);
        file.renameTo(tmp);
        FileInputStream fis = new FileInputStream(tmp);
        FileOutputStream fos = new FileOutputStream(path);
        byte[] b = new byte[4096];
        int nRead;
        while ((nRead = fis.read(b)) > 0) {
            fos.write(b, 0, nRead);
        }
        fos.close();
        fis.close();
        tmp.delete();
    }
    RandomAccessFile raf = new RandomAccessFile(path, "rw");
    // Unlike setLength, seek leaves the size unchanged; the file grows only when data is written
    // past its end.
    raf.seek(length);
    return raf;
  }
}
