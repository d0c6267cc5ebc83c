/*
 * Adds SO_REUSEADDR handling to DefaultSocketSupport: sockets start unbound so the reuse flag is
 * set before binding, and any failure falls back to plain constructors. It also switches URL
 * encoding to UTF-8 and replacement to regular expressions.
 */
package ValleMex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.URLEncoder;

public class ReuseAddrSocketSupport extends DefaultSocketSupport implements SocketSupport {
  public boolean getReuseAddress(DatagramSocket datagramsocket) {
    boolean flag = false;
    try {
      // Any failure reading the option reports false.
      return datagramsocket.getReuseAddress();
    } catch (Throwable ignored) {
    }
    return flag;
  }

  public DatagramSocket createDatagramSocket(InetAddress inetaddress, int i, boolean flag)
      throws IOException {
    try {
      // A null address creates an unbound socket, so setReuseAddress takes effect before bind.
      DatagramSocket datagrmsocket = new DatagramSocket(null);
      datagrmsocket.setReuseAddress(flag);
      datagrmsocket.bind(new InetSocketAddress(inetaddress, i));
      return datagrmsocket;
    } catch (Throwable ignored) {
    }
    // Reached after any failure above, such as an address in use; binds port i without the reuse
    // option.
    return new DatagramSocket(i, inetaddress);
  }

  public MulticastSocket createMulticastSocket(InetAddress inetaddress, int i, boolean flag)
      throws IOException {
    try {
      MulticastSocket mcastsocket = new MulticastSocket(null);
      mcastsocket.setReuseAddress(flag);
      mcastsocket.bind(new InetSocketAddress(inetaddress, i));
      return mcastsocket;
    } catch (Throwable ignored) {
    }
    // The fallback binds port i on the wildcard address.
    return new MulticastSocket(i);
  }

  public String encodeUrl(String s) throws IOException {
    return URLEncoder.encode(s, "UTF8");
  }

  public String replaceAll(String s, String s1, String s2) {
    // String.replaceAll treats s1 as a regular expression and s2 as a replacement pattern, so s1
    // "." turns "a.b" into "---".
    return s.replaceAll(s1, s2);
  }

  public File[] listRoots() {
    return File.listRoots();
  }

  public RandomAccessFile openFile(String path, long length) throws IOException {
    RandomAccessFile raf = new RandomAccessFile(path, "rw");
    raf.seek(length);
    raf.setLength(length);
    return raf;
  }
}
