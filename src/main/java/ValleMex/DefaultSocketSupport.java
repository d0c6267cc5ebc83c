/*
 * Socket, event and file helpers that mostly pass straight to the JDK, with a few local rules:
 * small buffer sizes are not applied, the reuse flag is ignored, AWT events are routed by type or
 * source, and temp files fall back to the system temp directory. No state is kept except one
 * shared event instance.
 */
package ValleMex;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MenuComponent;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLEncoder;

public class DefaultSocketSupport implements SocketSupport {

  public boolean getReuseAddress(DatagramSocket datagramsocket) {
    return false;
  }

  public void setReceiveBufferSize(Socket socket, int size) throws SocketException {
    // Sizes of 2048 or less are ignored, so a request for 1024 leaves the current buffer in place;
    // the other three buffer setters follow the same rule.
    if (size > 2048) socket.setReceiveBufferSize(size);
  }

  public int getReceiveBufferSize(Socket socket) throws SocketException {
    return socket.getReceiveBufferSize();
  }

  public void setSendBufferSize(Socket socket, int size) throws SocketException {
    if (size > 2048) socket.setSendBufferSize(size);
  }

  public int getSendBufferSize(Socket socket) throws SocketException {
    return socket.getSendBufferSize();
  }

  public DatagramSocket createDatagramSocket(InetAddress inetaddress, int i, boolean flag)
      throws IOException {
    // The flag is not used; the plain constructor binds port i on the given address.
    return new DatagramSocket(i, inetaddress);
  }

  public void connectSocket(DatagramSocket datagramsocket, InetAddress inetaddress, int i)
      throws SecurityException, IllegalArgumentException {
    datagramsocket.connect(inetaddress, i);
  }

  public void setReceiveBufferSize(DatagramSocket datagramsocket, int i) throws SocketException {
    if (i > 2048) datagramsocket.setReceiveBufferSize(i);
  }

  public int getReceiveBufferSize(DatagramSocket datagramsocket) throws SocketException {
    return datagramsocket.getReceiveBufferSize();
  }

  public void setSendBufferSize(DatagramSocket datagramsocket, int i) throws SocketException {
    if (i > 2048) datagramsocket.setSendBufferSize(i);
  }

  public int getSendBufferSize(DatagramSocket datagramsocket) throws SocketException {
    return datagramsocket.getSendBufferSize();
  }

  public MulticastSocket createMulticastSocket(InetAddress inetaddress, int i, boolean flag)
      throws IOException {
    // Address and flag are not used, so the socket binds port i on the wildcard address.
    return new MulticastSocket(i);
  }

  public void setTimeToLive(MulticastSocket multicastsocket, int i) throws IOException {
    multicastsocket.setTimeToLive(i);
  }

  public int getTimeToLive(MulticastSocket multicastsocket) throws IOException {
    return multicastsocket.getTimeToLive();
  }

  public void setPacketData(DatagramPacket datagrampacket, byte[] data, int i, int j) {
    datagrampacket.setData(data, i, j);
  }

  public void dispatchEvent(AWTEvent e) {
    Object source = e.getSource();
    // An ActiveEvent runs its own dispatch before the source is checked, so a DispatchableEvent
    // never reaches a component; other sources are only reported on standard error.
    if (e instanceof java.awt.ActiveEvent) ((java.awt.ActiveEvent) e).dispatch();
    else if (source instanceof Component) ((Component) source).dispatchEvent(e);
    else if (source instanceof MenuComponent) ((MenuComponent) source).dispatchEvent(e);
    else System.err.println("unable to dispatch event: " + e);
  }

  /**
   * One shared event with an empty dispatch, returned by getEvent for every argument.
   */
  private static final AWTEvent selfEvent = new DispatchableEvent();

  public AWTEvent getEvent(Object obj) {
    return selfEvent;
  }

  public boolean isDispatchThread() {
    return EventQueue.isDispatchThread();
  }

  public void pushQueue(EventQueue eventqueue, EventQueue eventqueue1) {
    eventqueue.push(eventqueue1);
  }

  public File createTempFile() throws ConnException {
    return createTempFile((String) null);
  }

  public File createTempFile(String dir) throws ConnException {
    try {
      File file = null;
      if (dir != null && dir.length() > 0) {
        file = new File(dir);
        // A directory that does not exist becomes null, so File.createTempFile uses the system
        // temp directory instead of failing.
        if (!file.exists()) file = null;
      }
      // A null suffix gives a ".tmp" ending after the "ipw" prefix, and the file is created on
      // disk.
      return java.io.File.createTempFile("ipw", null, file);
    } catch (java.io.IOException ioexception) {
      throw new ConnException(285);
    }
  }

  public String encodeUrl(String s) throws IOException {
    return URLEncoder.encode(s);
  }

  /**
   * Replaces non-overlapping matches of the literal s1 left to right: for "aaa", "aa", "b" the
   * match at 0 appends "b" and moves i to 2, the next search fails and appends "a", giving "ba".
   */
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
    return File.listRoots();
  }

  public RandomAccessFile openFile(String path, long length) throws IOException {
    RandomAccessFile raf = new RandomAccessFile(path, "rw");
    // seek then setLength leaves the file exactly length bytes long with the pointer at its end,
    // so a length of 0 empties it.
    raf.seek(length);
    raf.setLength(length);
    return raf;
  }
}
