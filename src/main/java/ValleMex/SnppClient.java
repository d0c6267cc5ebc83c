/*
 * Sends a page over SNPP's line-based text protocol. The pager id, message and optional caller id
 * are set first; send then opens the connection if needed (reading the greeting and sending CALL)
 * and issues PAGE, DATA, the message and SEND, checking each reply by its first digit. The public
 * actions all reach executeAction, setCommand directly and the others through supportsJdk.
 * executeAction allows one action at a time by keeping state nonzero while it runs. Command lines,
 * reply lines and status notes go to the SnppEvents context through onPITrail, and failures are
 * stored with setError and rethrown as lastError.
 */
package ValleMex;

public class SnppClient extends LdapSession {
	/**
	 * 0 means idle; otherwise it holds the number of the running action, and it is only checked
	 * and set under the owner lock.
	 */
	public int state = 0;
	private SnppEvents listener = null;
	/**
	 * Text for action 5, stored by setCommand and cleared by sendSocks5ConnectIp.
	 */
	private String pendingCommand;

	public String callerId;
	public String message;
	public String pagerId;

	public SnppClient(Object context, Object listener) {
		super(context, listener);

		// Only context is checked for SnppEvents; the listener argument goes only to the base
		// class.
		if (context instanceof SnppEvents)
			this.listener = (SnppEvents) context;

		setTerminator(CRLF_BYTES);
		setSingleLineMode(true);
		try {
			// A failure here is ignored, leaving whatever port the base class already had.
			setRemotePort(444);
		} catch (ConnException e) {
		}

		// Starts the page fields at "" so the later length() checks have values to test.
		sendSocks5ConnectIp();
	}

	public void connect() throws ConnException {
		supportsJdk(1);
	}

	public void disconnect() throws ConnException {
		supportsJdk(2);
	}

	public void interrupt() throws ConnException {
		supportsJdk(0);
	}

	public void resetPage() throws ConnException {
		supportsJdk(4);
	}

	public void send() throws ConnException {
		supportsJdk(3);
	}

	/**
	 * Sends one command line and reads replies until one ends the exchange. For example "250 OK"
	 * returns at once, "214 ..." waits for another line and "550 Bad" throws PROTOCOL_ERROR with
	 * "550 Bad" in its text. A null command is not reported and is used to read the server's
	 * greeting.
	 */
	public void onText(String expectedCode) throws ConnException {

		boolean error = false;

		if (expectedCode != null) {
			// report the outgoing command
			onPITrail(0, expectedCode);
		}

		sendLine(expectedCode, "\r\n");

		// ---RECEIVE SERVER PLAIN-TEXT REPLY
		while (true) {
			onPITrail(1, line);

			if (line.length() > 0) {
				switch (line.charAt(0)) {
				// Intermediate reply: keep reading.
				case '1':
					break;
				// Completion; a 214 reply is followed by more lines.
				case '2':
					if (line.startsWith("214")) {
						break;
					}
					return;
				// Replies starting with 3, 8 or 9 also end without error, so after DATA the next
				// onText can send the message text.
				case '3':
				case '8':
				case '9':
					return;
				// error.
				default:
					error = true;
					break;
				}
			} else {
				error = true;
			}
			if (error) {
				throw new SnppException(SnppException.PROTOCOL_ERROR, "SNPP protocol error. " + line + ".");
			}
			// Only reached for replies that need more lines, a 1 reply or a 214.
			awaitLine();
		}

	}

	/**
	 * Requires a pager id, then runs PAGE, DATA, the message and SEND in that order. A failing
	 * reply at any step throws and skips the rest. For example the message ".x" becomes "\n.x",
	 * then "\n..x", then "..x" with the closing "\r\n." appended; the leading "\n" is what lets a
	 * dot on the first line be doubled too.
	 */
	private void sendSocks5Connect() throws ConnException {

		if (pagerId.length() == 0) {
			throw new SnppException(SnppException.NO_PAGER_ID);
		}

		// Start plainText messaging protocol.
		onText("PAGE " + pagerId);

		// message is sent to the server
		onText("DATA");
		// The lone dot line closes the DATA text, so a line of the message that starts with a dot
		// gets a second one.
		onText(("\n" + message).replace("\n.", "\n..").substring(1) + "\r\n.");
		onText("SEND");
	}

	private void sendSocks5ConnectIp() {
		// Clear the page settings.
		pagerId = "";
		message = "";
		callerId = "";
		pendingCommand = "";
	}

	/**
	 * Connects only when not already connected, so a send on an open connection reuses it without
	 * reading a greeting or sending CALL again.
	 */
	private void sendSocks5BindRequest() throws ConnException {

		if (!isConnected()) {
			onPITrail(2, "Connecting to SNPP server.");

			finishTransfer();

			try {
				// ---Receive the plainText intro/reply from the server---
				onText(null);

				// CALL is sent only when a caller id is set.
				if (callerId.length() > 0) {
					onText("CALL " + callerId);
				}
			} catch (ConnException e) {
				// On failure it tries to QUIT and disconnect, ignores any error from that, and
				// rethrows the original error.
				try {
					startPlainConnection();
				} catch (ConnException th) {
				}
				throw e;
			}
		}

	}

	private void startPlainConnection() throws ConnException {
		if (isConnected()) {
			try {
				onPITrail(2, "Forcing disconnection from SNPP server.");
				onText("QUIT");
			} finally {
				// The finally disconnects even when QUIT fails.
				connectOrDisconnect(false);
			}
		}

	}

	public boolean isIdle() {
		return state == 0;
	}

	// Runs the given action.
	public void supportsJdk(int action) throws ConnException {
		// Action codes: 0 interrupt, 1 connect, 2 disconnect, 3 send, 4 reset page, 5 send the
		// pending command.
		executeAction(action);
	}

	/**
	 * Cancel skips the lock and the busy check. Any other action fails with BUSY while state is
	 * nonzero. The lock guards only the check and set of state, not the action itself, so a second
	 * caller fails at once instead of waiting.
	 */
	private void executeAction(int action) throws ConnException {

		// -1. If Action is Cancel, Cancel; Exit;
		if (action == 0) {
			cancel();
			return;
		}

		// 0. Lock Object-Lock
		synchronized (owner) {
			// 1. If State /= Idle, Raise Signal (Busy).
			if (state != 0) {
				throw new SnppException(SnppException.BUSY);
			}

			// 2. Reset.
			reset();

			// 3. State := Action.
			state = action;
		}
		try {

			// 4. Perform action.
			switch (action) {
			case 1:
				sendSocks5BindRequest();
				break;
			case 2:
				startPlainConnection();
				break;
			case 3: {
				sendSocks5BindRequest();
				// Send connects first when needed, then pages.
				sendSocks5Connect();
				break;
			}
			case 4: {
				sendSocks5ConnectIp();
				break;
			}
			case 5: {
				// An empty pending command sends nothing.
				if (pendingCommand.length() > 0) {
					onText(pendingCommand);
				}
				break;
			}
			default:
				break;
			}

		} catch (ConnException e) {
			 setError(e);

		} finally {

			synchronized (owner) {
				try {
					// 5. Raise error, if any.
					if (lastError != null) {
						// An error with code 201 also triggers openConnection(false, false), whose
						// own failure is ignored, before the error is rethrown.
						if (lastError.errorCode == 201) {
							try {
								openConnection(false, false);
							} catch (ConnException e) {
							}
						}
						throw lastError;
					}
				} finally {
					// 6. State := Idle.
					state = 0;
					// Runs in the inner finally, so the client is idle again even when the error
					// is thrown.
					popThread();

				}
			}
		}
	}

	public String getServerName() {
		return remoteHost;
	}

	public void setServerName(String hostFQ) throws ConnException {
		try {
			setRemoteHost(hostFQ);
		} catch (ConnException e) {
			throw e;
		}
	}

	public int getServerPort() {
		return remotePort;
	}

	public void setServerPort(int rPort) throws ConnException {
		// setPort
		setRemotePort(rPort);
	}

	public void setPagerId(String pagerId2) {
		// These setters turn null into "", which the length checks in the send path rely on.
		pagerId = pagerId2 != null ? pagerId2 : "";
	}

	public void setMessage(String message2) {
		message = message2 != null ? message2 : "";
	}

	public void setCallerId(String caller) {
		callerId = caller != null ? caller : "";
	}

	public void setConnected(boolean value) throws ConnException {
		if (value) connect();
		else disconnect();
	}

	/**
	 * Stores the command and runs it at once as action 5, under the same busy rules as the other
	 * actions.
	 */
	public void setCommand(String data) throws ConnException {

		pendingCommand = data != null ? data : "";
		executeAction(5);
	}

	public void notifyConnectionStatus(String eventCode, int statusCode, String description,
			String eventParam) {

		if (listener != null) {
			listener.fireConnectionStatus(eventCode, statusCode, description);
		}
	}

	public void notifyConnected(int statusCode, String description) {

		// A nonzero status is reported through notifyError rather than thrown.
		if (statusCode == 0) {
			onPITrail(2, "Connected.");
		} else {
			notifyError(new SnppException(SnppException.COMMUNICATION_ERROR));
		}
	}

	public void notifyDisconnected(int statusCode, String description) {

		if (statusCode == 0) {
			onPITrail(2, "Disconnected.");
		} else {
			notifyError(new SnppException(SnppException.COMMUNICATION_ERROR));
		}
	}

	/**
	 * direction is 0 for a sent command, 1 for a reply line and 2 for a status note.
	 */
	public void onPITrail(int direction, String trailData) {

		if (listener != null) {
			listener.firePITrail(direction, trailData);
		}
	}

	public void notifyError(ConnException e) {

		if (listener != null) {
			listener.fireError(e.errorCode, e.getMessage());
		}
	}
}
