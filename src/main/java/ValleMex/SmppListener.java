/*
 * Joins the FTP event and SSL listener interfaces, adding no members.
 */
package ValleMex;

public abstract interface SmppListener extends FtpEventListener, SslListener {
}
