/*
 * Platform layer for socket options, datagram and multicast sockets, event-queue work and file
 * helpers. MailSession keeps one static instance, chosen by JDK level at class load.
 * MailSession.pump calls dispatchEvent, getEvent and pushQueue.
 */
package ValleMex;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.Socket;
import java.net.SocketException;

public interface SocketSupport {

  /**
   * Buffer-size accessors come in Socket and DatagramSocket overloads, and the static type of the
   * argument picks the overload.
   */
  public boolean getReuseAddress(DatagramSocket s);

  public void setReceiveBufferSize(Socket s, int size) throws SocketException;

  public int getReceiveBufferSize(Socket s) throws SocketException;

  public void setSendBufferSize(Socket s, int size) throws SocketException;

  public int getSendBufferSize(Socket s) throws SocketException;

  public DatagramSocket createDatagramSocket(InetAddress localAddr, int port, boolean reuseAddr) throws IOException;

  public void connectSocket(DatagramSocket s, InetAddress remoteAddr, int
      remotePort) throws SecurityException, IllegalArgumentException;

  public void setReceiveBufferSize(DatagramSocket s, int size) throws SocketException;

  public int getReceiveBufferSize(DatagramSocket s) throws SocketException;

  public void setSendBufferSize(DatagramSocket s, int size) throws SocketException;

  public int getSendBufferSize(DatagramSocket s) throws SocketException;

  public MulticastSocket createMulticastSocket(InetAddress localAddr, int port, boolean reuseAddr) throws IOException;

  public void setTimeToLive(MulticastSocket s, int ttl) throws IOException;

  public int getTimeToLive(MulticastSocket s) throws IOException;

  public void setPacketData(DatagramPacket dest, byte[] src, int offset, int len);

  /**
   * pump hands events taken from the system queue here on version 1, and posts getEvent's
   * result with the session as source.
   */
  public void dispatchEvent(AWTEvent event);

  /**
   * pump calls this when the replacement queue is empty and posts the result to start dispatching.
   */
  public AWTEvent getEvent(Object source);

  public boolean isDispatchThread();

  /**
   * Called once, on the first pump at level 2 or above, with the system queue and a new
   * replacement queue.
   */
  public void pushQueue(EventQueue oldQueue, EventQueue newQueue);

  public File createTempFile() throws ConnException;

  public File createTempFile(String dir) throws ConnException;

  public String encodeUrl(String s) throws IOException;

  public String replaceAll(String s, String from, String to);

  public File[] listRoots();

  public RandomAccessFile openFile(String name, long startAt) throws IOException;

  
}
