/*
 * Joins SocketEventListener and SslListener into one listener type, declaring nothing of its own.
 */
package ValleMex;

public interface SecureSocketEventInterface  extends SocketEventListener, SslListener{

}
