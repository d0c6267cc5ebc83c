package ValleMex;

/**
 * One listener type that receives both MailerListener and SSLCliListener callbacks.
 */
public interface FtpCombinedListener extends MailerListener, SSLCliListener {
}
