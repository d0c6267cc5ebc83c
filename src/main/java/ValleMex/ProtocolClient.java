/*
 * Joins ImapEventListener and SslListener into one callback type for protocol clients.
 */
package ValleMex;

public interface ProtocolClient extends ImapEventListener, SslListener
{
}
