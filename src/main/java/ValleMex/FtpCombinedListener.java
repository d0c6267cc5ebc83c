package ValleMex;

/**
 * One listener type that receives both MailerListener and SslListener callbacks.
 */
public interface FtpCombinedListener extends MailerListener, SslListener {
}
