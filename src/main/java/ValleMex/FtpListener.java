package ValleMex;

/**
 * Combines the FTP event interfaces.
 */
public interface FtpListener extends FtpEventListener2, SslListener {
}
