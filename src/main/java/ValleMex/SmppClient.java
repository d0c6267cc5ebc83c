/*
 * An SMPP client on the inherited TCP connection. Configuration fields and range-checked setters
 * feed the PDU builders, and each builder fills a PduBuffer body and passes it to sendRequest.
 * sendRequest adds a 16-byte header and a fresh sequence number, sends the PDU, then pumps the
 * connection under lock until notifyDataIn has assembled a PDU carrying that sequence number.
 * notifyDataIn rebuilds PDUs from arbitrary byte chunks, answers enquire_link requests, turns
 * error statuses into exceptions and wakes the waiting thread. bound, set by bind and cleared by
 * unbind or notifyDisconnected, separates an open socket from a usable session.
 */
package ValleMex;

public class SmppClient extends FirewallSettings {

	public String userId = "";

	public String password = "";

	/**
	 * Index into smppVersionCodes, 0 to 2, not the version byte itself; bind writes
	 * smppVersionCodes[smppVersion] as one byte.
	 */
	public int smppVersion = 0;

	private static final int[] smppVersionCodes = { 80, 52, 51 };

	private boolean bound = false;

	/**
	 * Index into serviceTypes; the chosen string, empty at index 0, is the first C-string of
	 * submit and cancel bodies.
	 */
	public int serviceTypeIndex = 0;

	private static final String[] serviceTypes = { "", "CMT", "CPT", "VMN", "VMA", "WAP", "USSD", "CBS" };

	public String systemType = "";

	public int sourceTon = 0;

	public int destTon = 0;

	public int sourceNpi = 1;

	public int destNpi = 1;

	/**
	 * Number of valid slots in recipientAddresses and recipientTypes; submitMessage picks its
	 * command from it.
	 */
	public int recipientCount = 0;

	/**
	 * The char literal 'ÿ' sizes both recipient arrays to 255 slots.
	 */
	private String[] recipientAddresses = new String['ÿ'];

	/**
	 * Per-slot type, 0 or 1 as enforced by setRecipientType; type 0 entries are written with TON
	 * and NPI, type 1 entries without.
	 */
	private int[] recipientTypes = new int['ÿ'];

	private static final int[] recipientTypeValues = { 1, 2 };

	/**
	 * Low bits of the esm class byte, 0 to 3, OR-ed in by buildEsmClass.
	 */
	public int messageMode = 0;

	/**
	 * Index into esmClassBits, 0 to 2, selecting the bit added to the esm class byte.
	 */
	public int messageType = 0;

	private static final int[] esmClassBits = { 0, 4, 32 };

	private int udhiFlag = 0;

	private int replyPathFlag = 0;

	/**
	 * mcReceipt and smeAckReceipt are 2-bit values packed by buildDataCodingByte.
	 */
	public int mcReceipt = 0;

	public int smeAckReceipt = 0;

	public boolean intermediateNotification = false;

	/**
	 * validityPeriod and scheduledDeliveryTime are written as C-strings; empty ones become a
	 * single zero byte.
	 */
	public String validityPeriod = "";

	public String scheduledDeliveryTime = "";

	private String sourceAddress = "";

	public int priority = 1;

	public int protocolId = 0;

	public int dataCoding = 0;

	public String messageId = "";

	/**
	 * Last complete PDU assembled by notifyDataIn, header included; sendRequest returns it as the
	 * response.
	 */
	private byte[] receiveBuffer = ComponentState.EMPTY_BYTES;

	private byte[] headerBuffer = new byte[16];

	/**
	 * Bytes of the current PDU received so far. It indexes headerBuffer in state 0 and
	 * receiveBuffer in state 1, and it keeps counting from 16 because the header is copied into
	 * receiveBuffer.
	 */
	private int bufferPos = 0;

	private PduBuffer pdu;

	private int commandId = 0;

	private int commandStatus = 0;

	/**
	 * Sequence number of the last assembled PDU; sendRequest waits until it equals
	 * sequenceCounter.
	 */
	private int sequenceNumber = 0;

	private int parseState = 0;

	/**
	 * Incremented before each request, so the first request carries sequence 1.
	 */
	private int sequenceCounter = 0;

	/**
	 * True only while sendRequest is waiting; notifyDataIn wakes the lock only then.
	 */
	private boolean awaitingResponse = false;

	/**
	 * Copied into the command status slot of each outgoing header.
	 */
	private static final byte[] zeroBytes = { 0, 0, 0, 0 };

	private SmppEventListener listener;

	public SmppClient(Object parent, Object child) {
		super(parent, child);
		// An initialize failure is caught here, so construction completes either way. The parent
		// becomes the event listener only if it implements SmppEventListener.
		try {
			initialize();
		} catch (ConnException ex) {
		}
		if (parent instanceof SmppEventListener) {
			listener = (SmppEventListener) parent;
		}
	}

	public void setUserId(String userId) throws ConnException {
		// Refused only while bound, because isConnected requires bound; an open but unbound socket
		// still allows the change.
		if (isConnected()) {
			throw new SmppException(621);
		}
		this.userId = userId;
	}

	public void setPassword(String password) throws ConnException {
		if (isConnected()) {
			throw new SmppException(622);
		}
		this.password = password;
	}

	public void setSMPPServer(String host) throws ConnException {
		setRemoteHost(host);
	}

	public String getSMPPServer() {
		return super.remoteHost;
	}

	public void setSMPPPort(int port) throws ConnException {
		setRemotePort(port);
	}

	public int getSMPPPort() {
		return super.remotePort;
	}

	public void setSmppVersion(int version) throws ConnException {
		if (isConnected()) {
			throw new SmppException(623);
		}
		// version indexes the three-entry smppVersionCodes, hence 0 to 2.
		if (version < 0 || version > 2) {
			throw new SmppException(625);
		}
		smppVersion = version;
	}

	@Override
	public boolean isConnected() {
		// Inherited socket checks elsewhere call super.isConnected() directly to skip the bound
		// requirement.
		return super.isConnected() && bound == true;
	}

	public void setMcReceipt(int mcReceipt) throws ConnException {
		if (mcReceipt < 0 || mcReceipt > 3) {
			throw new SmppException(624, "MC receipt must be between 0 and 3");
		}
		this.mcReceipt = mcReceipt;
	}

	public void setSmeAckReceipt(int smeAckReceipt) throws ConnException {
		if (smeAckReceipt < 0 || smeAckReceipt > 3) {
			throw new SmppException(624, "SME acknowledgement receipt must be between 0 and 3");
		}
		this.smeAckReceipt = smeAckReceipt;
	}

	public void setPriority(int priority) throws ConnException {
		if (priority < 0 || priority > 3) {
			throw new SmppException(624, "Message Priority must be between 0 and 3");
		}
		this.priority = priority;
	}

	public void setServiceType(int serviceType) throws ConnException {
		// Example: serviceTypes has 8 entries, so 8 or -1 fails with the text "service type must
		// be between 0 and 7".
		if (serviceType < 0 || serviceType >= serviceTypes.length) {
			String str = "service type must be between 0 and ";
			int i = serviceTypes.length - 1;
			str = str + String.valueOf(i);
			throw new SmppException(624, str);
		}
		serviceTypeIndex = serviceType;
	}

	public void setSystemType(String systemType) throws ConnException {
		// length() counts chars, not encoded bytes.
		if (systemType.length() > 12) {
			throw new SmppException(624, "system type cannot be longer than 12 bytes");
		}
		this.systemType = systemType;
	}

	public void setRecipientCount(int recipientCount) throws ConnException {
		if (recipientCount < 0 || recipientCount > 255) {
			throw new SmppException(624, "recipient count must be between 0 and 255");
		}
		this.recipientCount = recipientCount;
	}

	private void checkRecipientIndex(int index) throws ConnException {
		// An index equal to recipientCount is accepted, which lets addRecipient fill the next free
		// slot before it increments the count.
		if (index < 0 || index > recipientCount) {
			throw new SmppException(626);
		}
	}

	public void setRecipient(int idx, String value) throws ConnException {
		checkRecipientIndex(idx);
		recipientAddresses[idx] = value;
	}

	public String getRecipient(int idx) throws ConnException {
		checkRecipientIndex(idx);
		return recipientAddresses[idx];
	}

	public void setRecipientType(int idx, int value) throws ConnException {
		checkRecipientIndex(idx);
		if (value != 0 && value != 1) {
			throw new SmppException(624);
		}
		recipientTypes[idx] = value;
	}

	public int getRecipientType(int idx) throws ConnException {
		checkRecipientIndex(idx);
		return recipientTypes[idx];
	}

	public void setSingleRecipient(String recipient) {
		// An empty recipient clears the list. Otherwise the list becomes one type-0 entry, which
		// makes submitMessage use command 4.
		if (recipient.length() == 0) {
			recipientCount = 0;
			return;
		}
		recipientCount = 1;
		recipientAddresses[0] = recipient;
		recipientTypes[0] = 0;
	}

	public String getSingleRecipient() {
		// Returns an empty string when the list has zero entries or several.
		if (recipientCount == 1) {
			return recipientAddresses[0];
		}
		return "";
	}

	public void setMessageMode(int mode) throws ConnException {
		if (mode < 0 || mode > 3) {
			throw new SmppException(624, "message mode must be between 0 and 3");
		}
		messageMode = mode;
	}

	public void setMessageType(int type) throws ConnException {
		if (type < 0 || type > 2) {
			throw new SmppException(624, "message type must be between 0 and 2");
		}
		messageType = type;
	}

	public String getSourceAddress() {
		// The literal localhost, in any letter case, is replaced by getLocalHost() each time the
		// address is read, so PDUs carry the resolved value.
		if (sourceAddress.equalsIgnoreCase("localhost")) {
			return getLocalHost();
		}
		return sourceAddress;
	}

	public void setSourceAddress(String sourceAddress) throws ConnException {
		// null is stored as an empty string, so later writeString calls always get a string.
		this.sourceAddress = (sourceAddress != null ? sourceAddress : "");
	}

	@Override
	public String applyOption(ParameterAccessor p) throws ConnException {
		// Each named option acts as a getter when valueless, returning the current value as text,
		// and as a setter otherwise, returning an empty string. MCReceipt and SMEAcknowledgement
		// go through range-checked setters; TON, NPI, ProtocolId and DataCoding are stored as
		// given. Names not matched here go to the inherited handler.
		if (p.nameEquals("SourceTON")) {
			if (p.valueless) {
				String tempStr2 = "";
				int tempInt2 = sourceTon;
				tempStr2 += String.valueOf(tempInt2);
				return tempStr2;
			}
			sourceTon = p.getIntValue();
		} else if (p.nameEquals("SourceNPI")) {
			if (p.valueless) {
				String tempStr3 = "";
				int tempInt3 = sourceNpi;
				tempStr3 += String.valueOf(tempInt3);
				return tempStr3;
			}
			sourceNpi = p.getIntValue();
		} else if (p.nameEquals("DestinationTON")) {
			if (p.valueless) {
				String tempStr4 = "";
				int tempInt4 = destTon;
				tempStr4 += String.valueOf(tempInt4);
				return tempStr4;
			}
			destTon = p.getIntValue();
		} else if (p.nameEquals("DestinationNPI")) {
			if (p.valueless) {
				String tempStr5 = "";
				int tempInt5 = destNpi;
				tempStr5 += String.valueOf(tempInt5);
				return tempStr5;
			}
			destNpi = p.getIntValue();
		} else if (p.nameEquals("SenderAddress")) {
			if (p.valueless) {
				return getSourceAddress();
			}
			setSourceAddress(p.value);
		} else if (p.nameEquals("ProtocolId")) {
			if (p.valueless) {
				String tempStr6 = "";
				int tempInt6 = protocolId;
				tempStr6 += String.valueOf(tempInt6);
				return tempStr6;
			}
			protocolId = p.getIntValue();
		} else if (p.nameEquals("DataCoding")) {
			if (p.valueless) {
				String tempStr7 = "";
				int tempInt7 = dataCoding;
				tempStr7 += String.valueOf(tempInt7);
				return tempStr7;
			}
			dataCoding = p.getIntValue();
		} else if (p.nameEquals("HexString")) {
			if (p.valueless) {
				return "";
			}
			// HexString is an action, not a setting: the decoded bytes are submitted at once and
			// the message id is returned.
			byte[] data = ByteCodec.decodeBytes(8, p.value.getBytes());

			return submitMessage(data);
		} else if (p.nameEquals("MCReceipt")) {
			if (p.valueless) {
				String tempStr9 = "";
				int tempInt9 = mcReceipt;
				tempStr9 += String.valueOf(tempInt9);
				return tempStr9;
			}
			setMcReceipt(p.getIntValue());
		} else if (p.nameEquals("SMEAcknowledgement")) {
			if (p.valueless) {
				String tempStr10 = "";
				int tempInt10 = smeAckReceipt;
				tempStr10 += String.valueOf(tempInt10);
				return tempStr10;
			}
			setSmeAckReceipt(p.getIntValue());
		} else if (p.nameEquals("IntermediateNotification")) {
			if (p.valueless) {
				String tempStr11 = "";
				Boolean tempBool11 = intermediateNotification;
				tempStr11 += String.valueOf(tempBool11);
				return tempStr11;
			}
			intermediateNotification = p.getBooleanValue();
		} else {
			return super.applyOption(p);
		}
		return "";
	}

	public void addRecipient(int type, String value) throws ConnException {
		// Checked here because setRecipient itself accepts index recipientCount.
		if (recipientCount >= 255) {
			throw new SmppException(624, "already at max recipient count");
		}
		setRecipient(recipientCount, value);
		// If the type is rejected, the address is already stored but the count stays unchanged.
		setRecipientType(recipientCount, type);
		recipientCount += 1;
	}

	public void login(String userId, String password) throws ConnException {
		// The setters run before bind, so they fail with 621 or 622 if a session is already bound.
		setUserId(userId);
		setPassword(password);
		bind();
	}

	public void connect() throws ConnException {
		synchronized (lock) {
			// Clears a previous error before connecting; the loop pumps events until the inherited
			// connection reports itself open.
			resetState();
			super.connect(getSMPPServer(), getSMPPPort());
			while (!super.isConnected())
				pumpUntilDeadline();
		}
	}

	public void bind() throws ConnException {
		synchronized (lock) {
			// Only the socket is checked, so bind can run over an existing unbound connection.
			if (!super.isConnected()) {
				connect();
			}

			// Bind body in wire order: user id, password and system type as C-strings, then
			// version byte, source TON, source NPI and a single zero byte, the same bytes as an
			// empty C-string.
			pdu = new PduBuffer();
			pdu.writeString(userId);
			pdu.writeString(password);
			pdu.writeString(systemType);
			pdu.writeInt(smppVersionCodes[smppVersion], 1);
			pdu.writeInt(sourceTon, 1);
			pdu.writeInt(sourceNpi, 1);
			pdu.writeInt(0, 1);

			// Command 2. bound is set only if sendRequest returns, since it throws when the
			// connection drops, and notifyConnected forwards only once bound is true.
			sendRequest(2, pdu.data);
			bound = true;
			notifyConnected(0, "OK.");
		}
	}

	public void unbind() throws ConnException {
		pdu = new PduBuffer();
		// The request carries no body; bound is cleared only if it returns.
		sendRequest(6, PduBuffer.EMPTY);
		bound = false;
	}

	@Override
	public void disconnect() throws ConnException {
		synchronized (lock) {
			// An error left by the last request does not stop the disconnect.
			resetState();
			try {
				if (bound) {
					unbind();
				}
			} finally {
				// Runs in finally, so the socket is closed even when unbind throws; the loop then
				// pumps until the connection reports closed.
				super.disconnect();
				while (super.isConnected())
					pumpUntilDeadline();
			}
		}
	}

	public void enquireLink() throws ConnException {
		synchronized (lock) {
			// Request with an empty body; the call blocks until the matching response arrives.
			sendRequest(21, ComponentState.EMPTY_BYTES);
		}
	}

	public byte[] sendRequest(int command, byte[] payload) throws ConnException {
		byte[] pdu = new byte[payload.length + 16];
		sequenceCounter += 1;

		// Header fields, each 4 bytes big-endian: total length including the 16 header bytes,
		// command id, zero status and sequence number. Example: a 10-byte body with
		// sequenceCounter going from 4 to 5 gives length 26 and sequence 5.
		PduBuffer.putInt(pdu.length, pdu, 0, 4);
		PduBuffer.putInt(command, pdu, 4, 4);
		System.arraycopy(zeroBytes, 0, pdu, 8, 4);
		PduBuffer.putInt(sequenceCounter, pdu, 12, 4);
		System.arraycopy(payload, 0, pdu, 16, payload.length);

		// awaitingResponse is set before sending, so an early reply still wakes the lock in
		// notifyDataIn; resetState clears any error left by an earlier exchange.
		awaitingResponse = true;
		resetState();
		send(pdu);
		// Outgoing PDUs are reported with direction 0, incoming ones with 1 in notifyDataIn.
		onPduTrail(0, pdu);

		try {
			// wait until the response with this sequence number has arrived
			synchronized (lock) {
				while (sequenceNumber != sequenceCounter && super.isConnected())
					pumpUntilDeadline();
				// A dropped connection is an error except for command 6, the request unbind sends,
				// so unbind tolerates a closed link.
				if (!super.isConnected() && command != 6)
					throw new SmppException(620, "Server disconnected.");
			}
			// This is the whole last PDU with its header; callers strip the header by wrapping it
			// in PduBuffer(byte[]).
			return receiveBuffer;
		} finally {
			awaitingResponse = false;
		}
	}

	public String submitShortMessage(String shortMessage) throws ConnException {
		// getBytes uses the platform default charset, so the 255 limit in submitMessage applies to
		// the encoded bytes.
		byte[] msg = shortMessage.getBytes();
		return submitMessage(msg);
	}

	public String submitData(byte[] dataBody) throws ConnException {
		// 65535 is the largest value the two-byte length in writeLengthPrefixed can hold.
		if (dataBody.length > 65535) {
			throw new SmppException(627, "data body cannot be longer than 65535");
		}
		// With no bound session, this call binds first and disconnects in the finally block,
		// giving one self-contained session per message.
		boolean tempBind = !isConnected();

		synchronized (lock) {
			try {
				if (tempBind) {
					bind();
				}
				pdu = new PduBuffer();
				// Fields are positional: service type, source TON/NPI/address, destination TON/NPI
				// and slot 0 address, esm class, delivery flags byte, a literal 2, then the body
				// as tag 1060 with a two-byte length. Reordering any write shifts every later
				// field.
				pdu.writeString(serviceTypes[serviceTypeIndex]);
				pdu.writeInt(sourceTon, 1);
				pdu.writeInt(sourceNpi, 1);
				pdu.writeString(getSourceAddress());
				pdu.writeInt(destTon, 1);
				pdu.writeInt(destNpi, 1);
				pdu.writeString(ByteCodec.nullToEmpty(recipientAddresses[0]));
				pdu.writeInt(buildEsmClass(), 1);
				pdu.writeInt(buildDataCodingByte(), 1);
				pdu.writeInt(2, 1);
				pdu.writeLengthPrefixed(1060, dataBody);
				byte[] resp = sendRequest(259, pdu.data);
				// The response body starts with the message id as a C-string.
				PduBuffer respPdu = new PduBuffer(resp);
				messageId = respPdu.readCString();
				return messageId;
			} finally {
				if (tempBind) {
					disconnect();
				}
			}
		}
	}

	private String submitMessage(byte[] body) throws ConnException {
		// writeBytes prefixes the body with one length byte, so 255 is the largest length it can
		// state.
		if (body.length > 255) {
			throw new SmppException(627, "message body cannot be longer than 255");
		}
		boolean bind = !isConnected();
		synchronized (lock) {
		try {
			if (bind) {
				bind();
			}
			pdu = new PduBuffer();
			pdu.writeString(serviceTypes[serviceTypeIndex]);
			pdu.writeInt(sourceTon, 1);
			pdu.writeInt(sourceNpi, 1);
			pdu.writeString(getSourceAddress());
			int cmd;
			// Command 4 carries one destination and is chosen only for exactly one type-0
			// recipient. Every other case, zero recipients included, uses command 33 with a count
			// byte and per-entry records.
			if (recipientCount == 1 && recipientTypes[0] == 0) {
				cmd = 4;
				pdu.writeInt(destTon, 1);
				pdu.writeInt(destNpi, 1);
				pdu.writeString(recipientAddresses[0]);
			} else {
				cmd = 33;
				pdu.writeInt(recipientCount, 1);
				for (int i = 0; i < recipientCount; i++) {
					// Type-0 entries are written as flag 1 with destination TON/NPI and the
					// address; type-1 entries as flag 2 with the address string alone.
					if (recipientTypes[i] == 0) {
						pdu.writeInt(1, 1);
						pdu.writeInt(destTon, 1);
						pdu.writeInt(destNpi, 1);
						pdu.writeString(recipientAddresses[i]);
					} else {
						pdu.writeInt(2, 1);
						pdu.writeString(recipientAddresses[i]);
					}
				}
			}
			// Trailing fields: esm class, protocol id, priority, schedule and validity strings,
			// delivery flags byte, a zero byte, dataCoding, another zero byte, then the
			// length-prefixed body.
			pdu.writeInt(buildEsmClass(), 1);
			pdu.writeInt(protocolId, 1);
			pdu.writeInt(priority, 1);
			pdu.writeString(scheduledDeliveryTime);
			pdu.writeString(validityPeriod);
			pdu.writeInt(buildDataCodingByte(), 1);
			pdu.writeInt(0, 1);
			pdu.writeInt(dataCoding, 1);
			pdu.writeInt(0, 1);
			pdu.writeBytes(body);

			byte[] resp = sendRequest(cmd, pdu.data);
			PduBuffer respPdu = new PduBuffer(resp);
			messageId = respPdu.readCString();
			// Only the command 33 response lists failures: a count byte, then for each entry TON,
			// NPI, address and a 4-byte status. Each failure is reported through notifyError
			// without throwing, and the message id is still returned.
			if (cmd == 33) {
				int unsuccessRecipients = respPdu.readInt(1);
				for (int i = 0; i < unsuccessRecipients; i++) {
					int addr_ton = respPdu.readInt(1);
					int addr_npi = respPdu.readInt(1);
					String recipient = respPdu.readCString();
					int error = respPdu.readInt(4);
					StringBuffer sb = new StringBuffer("Failed to send message to \"").append(recipient).append("\": ")
							.append(describeError(error)).append(".");
					String err = String.valueOf(String.valueOf(sb));
					notifyError(new SmppException(620, err));
				}
			}
			return messageId;
		} finally {
			if (bind) {
				disconnect();
			}
		}
		}
	}

	public String queryMessage(String messageId) throws ConnException {
		synchronized (lock) {
			// Unlike the submit methods, this does not bind first.
			pdu = new PduBuffer();
			pdu.writeString(messageId);
			pdu.writeInt(sourceTon, 1);
			pdu.writeInt(sourceNpi, 1);
			pdu.writeString(getSourceAddress());
			byte[] resp = sendRequest(3, pdu.data);
			PduBuffer respPdu = new PduBuffer(resp);
			// Response layout: message id (skipped), final date C-string, state byte, error byte.
			respPdu.readCString();
			String finalDate = respPdu.readCString();
			int messageStateId = respPdu.readInt(1);
			int errorCode = respPdu.readInt(1);

			if (finalDate.length() > 0) {
				return finalDate;
			}
			// Example: an empty final date with state 2 and error 0 returns "2:0".
			StringBuffer sb = new StringBuffer();
			sb.append(String.valueOf(messageStateId));
			sb.append(":");
			sb.append(errorCode);
			return String.valueOf(String.valueOf(sb));
		}
	}

	public void cancelMessage(String messageId) throws ConnException {
		synchronized (lock) {
			pdu = new PduBuffer();
			pdu.writeString(serviceTypes[serviceTypeIndex]);
			pdu.writeString(messageId);
			pdu.writeInt(sourceTon, 1);
			pdu.writeInt(sourceNpi, 1);
			pdu.writeString(getSourceAddress());
			pdu.writeInt(destTon, 1);
			pdu.writeInt(destNpi, 1);
			// The destination comes from recipient slot 0; the response body is not read.
			pdu.writeString(ByteCodec.nullToEmpty(recipientAddresses[0]));
			sendRequest(8, pdu.data);
		}
	}

	public void sendMessage(String address, String message) throws ConnException {
		if (message.length() > 255) {
			throw new SmppException(627, "message body cannot be longer than 255");
		}
		synchronized (lock) {
			pdu = new PduBuffer();
			// Sent as command 7: the address argument as the first C-string, source
			// TON/NPI/address, two empty strings, delivery flags byte, a zero byte, then the
			// length-prefixed message.
			pdu.writeString(address);
			pdu.writeInt(sourceTon, 1);
			pdu.writeInt(sourceNpi, 1);
			pdu.writeString(getSourceAddress());
			pdu.writeString("");
			pdu.writeString("");
			pdu.writeInt(buildDataCodingByte(), 1);
			pdu.writeInt(0, 1);
			pdu.writeBytes(message.getBytes());
			sendRequest(7, pdu.data);
		}
	}

	private void initialize() throws ConnException {
		setTerminator(ComponentState.EMPTY_BYTES);
		setTimeout(10);
		setSMPPServer("");
		setSMPPPort(2775);
	}

	private void resetState() throws ConnException {
		// Clears the recorded error and calls the inherited reset; connect, disconnect and
		// sendRequest each start with it.
		setError(null);
		reset();
	}

	// parse states: 0 = reading the 16-byte header, 1 = reading the body, 2 = PDU complete
	public void notifyDataIn(byte[] buffer, boolean is_eof) {
		int idx = 0;

		// One chunk may hold part of a PDU or several PDUs, and parseState and bufferPos carry
		// over between calls. Example: 20 bytes holding a 16-byte PDU and 4 header bytes of the
		// next complete the first PDU in one pass, then leave bufferPos at 4 in state 0.
		for (int len = buffer.length; len > 0;) {
			int b;
			if (parseState == 0) {
				b = Math.min(headerBuffer.length - bufferPos, len);
				if (b > 0) {
					System.arraycopy(buffer, idx, headerBuffer, bufferPos, b);
					bufferPos += b;
					idx += b;
					len -= b;
					if (bufferPos == headerBuffer.length) {
						int pduLen = PduBuffer.getInt(headerBuffer, 0, 4);
						// A length below 16 cannot hold the header; the parser resets and the rest
						// of this chunk is dropped.
						if (pduLen < headerBuffer.length) {
							setError(new SmppException(620, "command length is invalid"));
							parseState = 0;
							bufferPos = 0;
							return;
						}
						receiveBuffer = new byte[pduLen];
						// bufferPos stays at 16, so body bytes land right after the copied header.
						System.arraycopy(headerBuffer, 0, receiveBuffer, 0, bufferPos);
						parseState = 1;
					}
				}
			}
			if (parseState == 1) {
				b = Math.min(receiveBuffer.length - bufferPos, len);
				if (b > 0) {
					System.arraycopy(buffer, idx, receiveBuffer, bufferPos, b);
					bufferPos += b;
					idx += b;
					len -= b;
				}
			}
			// A header-only PDU of length 16 reaches this point with no body bytes and completes
			// at once.
			if (bufferPos == receiveBuffer.length) {
				parseState = 2;
			}
			if (parseState == 2) {
				commandId = PduBuffer.getInt(receiveBuffer, 4, 4);
				commandStatus = PduBuffer.getInt(receiveBuffer, 8, 4);
				sequenceNumber = PduBuffer.getInt(receiveBuffer, 12, 4);

				onPduTrail(1, receiveBuffer);
				// The top bit of the command id marks a response; getInt returns it as the sign
				// bit.
				if ((commandId & 0x80000000) == 0) {
					// A request from the server is not a response; enquire_link is answered.
					if (commandId == 21) {
						// The reply is a bare header: length 16, the request id with the top bit
						// set, zero status from the new array, and the request's sequence number.
						byte[] resp = new byte[16];
						PduBuffer.putInt(16, resp, 0, 4);
						PduBuffer.putInt(commandId | 0x80000000, resp, 4, 4);
						PduBuffer.putInt(sequenceNumber, resp, 12, 4);
						try {
							tcpConnection.write(resp);
							onPduTrail(0, resp);
						} catch (ConnException e) {
							setError(e);
						}
					}
				} else if (commandStatus != 0) {
					// A non-zero status is recorded as the pending error and also reported to the
					// listener.
					String err = describeError(commandStatus);
					SmppException e = new SmppException(620, err);
					setError(e);
					notifyError(e);
				} else if ((sequenceNumber == sequenceCounter) && awaitingResponse) {
					// Only a clean response to the outstanding request wakes the thread waiting in
					// sendRequest.
					lock.notifyAll();
				}
				// Resets for the next PDU, which may start later in this same chunk.
				parseState = 0;
				bufferPos = 0;
			}
		}
	}

	public void notifyConnectionStatus(String connectionEvent, int statusCode, String description, String emailAddress) {
		if (listener != null) {
				listener.fireConnectionStatus(connectionEvent, statusCode, description);
		}
	}

	public void notifyConnected(int arg0, String arg1) {
		if (listener != null) {
			// bind sets bound before calling this, so a successful bind is reported, while calls
			// made before any bind are dropped.
			if (bound) {
				listener.fireConnected(arg0, arg1);
			}
		}
	}

	public void notifyDisconnected(int arg0, String arg1) {
		if (listener != null) {
			listener.fireDisconnected(arg0, arg1);
		}
		// Clearing bound makes isConnected false, so the next submit binds again.
		bound = false;
	}

	public void notifyError(ConnException e) {
		if (listener != null) {
			listener.fireError(e.errorCode, e.getMessage());
		}
	}

	public void onPduTrail(int direction, byte[] pdu) {
		if (listener != null) {
			listener.firePITrail(direction, pdu);
		}
	}

	private int buildEsmClass() {
		// Example: messageMode 1 and messageType 2 give 1 | 32 = 33; udhiFlag and replyPathFlag
		// land in bits 4 and 6.
		return messageMode | esmClassBits[messageType] | udhiFlag << 4 | replyPathFlag << 6;
	}

	private byte buildDataCodingByte() {
		// Packs bits 0-1 from mcReceipt, bits 2-3 from smeAckReceipt and bit 4 from
		// intermediateNotification; for example 1, 2 and true give 1 | 8 | 16 = 25.
		byte mcReceiptByte = (byte) (mcReceipt & 0x3);
		byte smeAckReceiptByte = (byte) (smeAckReceipt & 0x3);
		byte notificationBit = (byte) ((intermediateNotification ? 1 : 0) << 4);
		byte dataCodingFlags = (byte) (mcReceiptByte | (byte) (smeAckReceiptByte << 2) | notificationBit);

		return dataCodingFlags;
	}

	private String describeError(int errorCode) {
		// Codes with no case below keep this fallback text.
		String msg = "no error description available";
		switch (errorCode) {
		case 0:
			msg = "no error";
			break;
		case 1:
			msg = "message length is invalid";
			break;
		case 2:
			msg = "command length is invalid";
			break;
		case 3:
			msg = "command id is invalid";
			break;
		case 4:
			msg = "invalid bind status";
			break;
		case 5:
			msg = "already bound";
			break;
		case 6:
			msg = "invalid priority value";
			break;
		case 7:
			msg = "invalid registered delivery value";
			break;
		case 8:
			msg = "MC error (system unavailable)";
			break;
		case 10:
			msg = "invalid source address";
			break;
		case 11:
			msg = "invalid desination address";
			break;
		case 12:
			msg = "invalid message id";
			break;
		case 13:
			msg = "bind operation failed";
			break;
		case 14:
			msg = "invalid password";
			break;
		case 15:
			msg = "invalid user id";
			break;
		case 17:
			msg = "cancel operation failed";
			break;
		case 18:
			msg = "replace operation failed";
			break;
		case 19:
			msg = "message queue full";
			break;
		case 21:
			msg = "invalid service type";
			break;
		case 51:
			msg = "invalid number of recipients";
			break;
		case 52:
			msg = "invalid distribution list name";
			break;
		case 64:
			msg = "invalid recipient type";
			break;
		case 66:
			msg = "submit with replace option invalid";
			break;
		case 67:
			msg = "invalid esm class";
			break;
		case 68:
			msg = "cannot submit to distribution list";
			break;
		case 69:
			msg = "submit operation failed";
			break;
		case 72:
			msg = "invalid source TON (Type Of Number)";
			break;
		case 73:
			msg = "invalid source NPI (Numbering Plan Indicator)";
			break;
		case 80:
			msg = "invalid destination TON (Type Of Number)";
			break;
		case 81:
			msg = "invalid destination NPI (Numbering Plan Indicator)";
			break;
		case 83:
			msg = "invalid system type";
			break;
		case 84:
			msg = "invalid replace if present value";
			break;
		case 85:
			msg = "invalid number of messages";
			break;
		case 88:
			msg = "message throttled (exceeded message limit)";
			break;
		case 97:
			msg = "invalid scheduled delivery value";
			break;
		case 98:
			msg = "invalid expiration date";
			break;
		case 99:
			msg = "invalid message id";
			break;
		case 100:
			msg = "receiver temporary application error (retry message)";
			break;
		case 101:
			msg = "receiver permanent application error (do not retry message)";
			break;
		case 102:
			msg = "receiver reject errpr (message rejected)";
			break;
		case 103:
			msg = "query operation failed";
			break;
		case 192:
			msg = "error in TLV options";
			break;
		case 193:
			msg = "TLV not allowed for this PDU";
			break;
		case 194:
			msg = "invalid TLV length";
			break;
		case 195:
			msg = "missing an expected TLV";
			break;
		case 196:
			msg = "invalid TLV value";
			break;
		case 254:
			msg = "delivery failure";
			break;
		case 255:
			msg = "unknown error";
			break;
		case 256:
			msg = "unauthorized use of service type";
			break;
		case 257:
			msg = "operation prohibited due to use";
			break;
		case 258:
			msg = "service type unavailable";
			break;
		case 259:
			msg = "service type denied due to use";
			break;
		case 260:
			msg = "invalid data coding scheme";
			break;
		case 261:
			msg = "invalid source address sub unit";
			break;
		case 262:
			msg = "invalid desination address sub unit";
			break;
		case 263:
			msg = "invalid broadcast frequency interval";
			break;
		case 264:
			msg = "invalid broadcast alias name";
			break;
		case 265:
			msg = "invalid broadcast area format";
			break;
		case 266:
			msg = "invalid number of broadcast areas";
			break;
		case 267:
			msg = "invalid broadcast content type";
			break;
		case 268:
			msg = "invalid broadcast message class";
			break;
		case 269:
			msg = "broadcast operation failed";
			break;
		case 270:
			msg = "query broadcast operation failed";
			break;
		case 271:
			msg = "cancel broadcast operation failed";
		}

		return msg;
	}
}
