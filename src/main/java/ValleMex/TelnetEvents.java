/*
 * Callbacks a telnet client raises: connection changes, incoming data, commands, sub-option data,
 * option negotiation by option number, readiness to send, and errors.
 */
package ValleMex;

public interface TelnetEvents
{
	void fireCommand(int command);
	void fireConnected(int statusCode, String description);
	void fireConnectionStatus(String connectionEvent, int statusCode, String description);
	void fireDataIn(byte[] text);
	void fireDisconnected(int statusCode, String description);
	void fireDoDo(int option);
	void fireDont(int option);
	void fireError(int errorCode, String description);
	void fireReadyToSend();
	void fireSubOption(byte[] text);
	void fireWill(int option);
	void fireWont(int option);
}
