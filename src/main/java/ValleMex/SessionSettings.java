/*
 * Extends Channel with paired getters and setters for host, username, port, buffer size, retries
 * and security, plus raw byte reads and writes. Every method here except isConnected can throw
 * ConnException.
 */
package ValleMex;

public interface SessionSettings extends Channel {

  void setHost(String host) throws ConnException;
  String getHost() throws ConnException;

  void writeBytes(byte[] bytes) throws ConnException;
  byte[] readBytes() throws ConnException;

  void setUsername(String username) throws ConnException;
  String getUsername() throws ConnException;

  void setPort(int port) throws ConnException;
  int getPort() throws ConnException;

  void setBufferSize(int size) throws ConnException;
  int getBufferSize() throws ConnException;

  void setRetries(int retries) throws ConnException;
  int getRetries() throws ConnException;

  void setSecure(boolean secure) throws ConnException;
  boolean isSecure() throws ConnException;

  boolean isConnected();
}
