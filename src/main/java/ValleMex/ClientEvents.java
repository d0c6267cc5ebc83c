/*
 * Joins TransferListener and SslListener into one callback type that a single object can
 * implement.
 */
package ValleMex;

public interface ClientEvents extends TransferListener, SslListener
{
}
