/*
 * Joins FtpTransferListener and SslListener so one object can receive both callback sets.
 */
package ValleMex;

public interface ListenerSink extends FtpTransferListener, SslListener {
	
}
