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

/**
 * Socket, datagram, AWT event and file operations that vary by Java version. MailSession picks one
 * implementation when the class loads.
 */
public interface SocketSupport {

  public boolean isBound(DatagramSocket s);
  
  public void setSocketTimeout(Socket s, int timeout) throws SocketException;

  public int getSocketTimeout(Socket s) throws SocketException;

  public void setSocketBufferSize(Socket s, int bufferSize) throws SocketException;

  public int getSocketBufferSize(Socket s) throws SocketException;

  public DatagramSocket createDatagramSocket(InetAddress localAddr, int port, boolean reuseAddr) throws IOException;

  public void connectDatagram(DatagramSocket s, InetAddress remoteAddr, int
      remotePort) throws SecurityException, IllegalArgumentException;

  public void setDatagramTimeout(DatagramSocket s, int timeout) throws SocketException;

  public int getDatagramTimeout(DatagramSocket s) throws SocketException;

  public void setDatagramBufferSize(DatagramSocket s, int bufferSize) throws SocketException;

  public int getDatagramBufferSize(DatagramSocket s) throws SocketException;

  public MulticastSocket createMulticastSocket(InetAddress localAddr, int port, boolean reuseAddr) throws IOException;

  public void setMulticastTtl(MulticastSocket s, int ttl) throws IOException;

  public int getMulticastTtl(MulticastSocket s) throws IOException;

  public void fillPacket(DatagramPacket dest, byte[] src, int offset, int len);

  /**
   * pump hands events taken from the system queue here on version 1, and posts createAwtEvent's
   * result with the session as source.
   */
  public void postAwtEvent(AWTEvent event);

  public AWTEvent createAwtEvent(Object source);

  public boolean isDispatchThread();

  /**
   * Called once by pump to put MailSession's dispatching queue in place of the system queue.
   */
  public void replaceEventQueue(EventQueue oldQueue, EventQueue newQueue);

  public File getTempDirectory() throws ConnException;

  public File getFile(String path) throws ConnException;

  public String readFileContents(String path) throws IOException;

  public String formatPath(String base, String path, String separator);

  public File[] listRoots();

  public RandomAccessFile openRandomAccessFile(String name, long startAt) throws IOException;

  
}
