/*
 * Callbacks for SnppClient: connection status, errors, and a trace of protocol lines by direction.
 */
package ValleMex;

public interface SnppEvents
{
	void fireConnectionStatus(String connectionEvent, int statusCode, String description);
	void fireError(int errorCode, String description);
	void firePITrail(int direction, String data);
}
