package ValleMex;

/**
 * Combines connection events and SSL events.
 */
public interface SecureConnectionListener extends ConnectionEventListener, SslEventListener {
}
