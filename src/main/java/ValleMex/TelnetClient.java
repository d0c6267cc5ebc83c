/*
 * Implements the client side of the Telnet protocol over the inherited connection. Received bytes
 * are split into plain data, option negotiations, commands and sub-option blocks, each passed to
 * an optional TelnetListener. Outgoing data has 0xFF (IAC) doubled unless transparent is set, and
 * helper methods frame commands and sub-options with IAC. Incoming bytes run through notifyDataIn,
 * a state machine held in parseState. Data runs are tracked as offsets into the current buffer and
 * copied into pendingData only when a run must be split or must outlive the buffer. parseState
 * persists between reads, so a command or sub-option split across reads is picked up where it
 * stopped.
 */
package ValleMex;

public class TelnetClient extends LdapSession {
  /**
   * Set only when the object passed as SecurityManager implements TelnetListener; while it is
   * null, notify methods do nothing.
   */
  private TelnetListener listener = null;

	public TelnetClient(Object SecurityManager, Object RuntimeLicense) {
		super(SecurityManager, RuntimeLicense);

		if (SecurityManager instanceof TelnetListener)
			this.listener = (TelnetListener) SecurityManager;

    try {
      // Port 992 is used when the same object also implements SslListener, otherwise port 23. A
      // failure to set the port is ignored.
      setRemotePort(SecurityManager instanceof SslListener ? 992 : 23);
    }
    catch (ConnException e) {
    }
		// defaultPort is 23 even when the remote port was set to 992.
		defaultPort = 23;
	}

  public void connect(String newString) throws ConnException {
    setRemoteHost(newString);
    connectOrDisconnect(true);
  }

  public void setConnected(boolean value) throws ConnException {
    connectOrDisconnect(value);
  }

  /**
   * The parser is reset along with the connection state, so bytes half-parsed on an old connection
   * do not carry over.
   */
  public void reset() {
    super.reset();
    clearBuffers();
  }

  /**
   * A new connection starts its input in the data state.
   */
  private void clearBuffers() {
    parseState = 1;
    pendingData = null;
  }

  /**
   * Automatic SSL mode resolves to implicit; every other mode is used as is.
   */
  public void resolveSslStartMode() {
    sslStartMode = sslMode;
    if (sslStartMode == SSL_MODE_AUTOMATIC) sslStartMode = SSL_MODE_IMPLICIT;
  }

  public static final int SIZE_LIMIT = 191;
  /**
   * Parser state kept across reads: 1 data, 2 after IAC, 3 inside a sub-option, 4 IAC inside a
   * sub-option, and 5 to 8 waiting for the option byte of DO, DONT, WILL or WONT.
   */
  private int parseState = 1;
  /**
   * When true, outgoing 0xFF bytes are sent undoubled and incoming bytes are delivered as data
   * without Telnet parsing.
   */
  public boolean transparent = false;
  /**
   * Start and length, within inputBuffer, of the run of data or sub-option bytes not yet copied
   * out.
   */
  private int dataStart;
  private int dataLength;
  /**
   * Bytes gathered for the next data or sub-option event: earlier runs joined with unescaped 0xFF
   * bytes, plus sub-option bytes carried over from earlier reads. It is null when nothing is
   * gathered.
   */
  private byte[] pendingData;
  /**
   * The buffer being parsed, which appendPending copies runs from.
   */
  private byte[] inputBuffer;

  public static final int INVALID_RESPONSE_CODE = 4001;

  /**
   * Sends the bytes as TCP urgent (out-of-band) data.
   */
  public void setUrgentData(byte[] block, int off, int len)
      throws ConnException {
    // The connection check and the send run under the same lock. When not connected, ConnError
    // 1117 is thrown, and the bytes are sent as given with no IAC doubling.
    synchronized (lock) {
      if (!isConnected()) throw new ConnError(1117);
      tcpConnection.sendUrgentData(block, off, len);
    }
  }

  /**
   * IAC (0xFF) bytes in the data are doubled unless the connection is transparent.
   */
  public void setDataToSend(byte[] data, int off, int len) throws ConnException {
    ByteArrayBuilder out = new ByteArrayBuilder();
    for (int i = off; i < off + len; i++) {
      // Example: 0x41 0xFF 0x42 goes out as 0x41 0xFF 0xFF 0x42. off+len must not pass
      // data.length.
      out.appendAll(!transparent && data[i] == (byte) 0xFF ? new byte[] {data[i], data[i]} : new byte[] {data[i]});
    }
    sendPayload(out.toByteArray());
  }

  public void setDataToSend(byte[] data) throws ConnException {
    setDataToSend(data, 0, data.length);
  }

  public void send(byte[] data) throws ConnException {
    setDataToSend(data);
  }

  /**
   * Writes IAC, command and option as one three-byte send; for example, setDoOption(1) sends 0xFF
   * 0xFD 0x01.
   */
  public void sendCommand(byte command, byte option) throws ConnException {
    byte[] cmd = new byte[3];
    cmd[0] = (byte) 0xFF;
    cmd[1] = command;
    cmd[2] = option;

    sendPayload(cmd);
  }

  public void setUrgentData(byte[] bytes) throws ConnException {
    setUrgentData(bytes, 0, bytes.length);
  }

  /**
   * Sends IAC followed by one command byte, using only the low 8 bits of byt.
   */
  public void setCommand(int byt) throws ConnException {
    byte[] out = new byte[2];
    out[0] = (byte) 0xFF;
    out[1] = (byte) byt;

    sendPayload(out);
  }

  public void setDoOption(int option) throws ConnException {
    sendCommand((byte) 0xFD, (byte) option);
  }

  public void setDontOption(int option) throws ConnException {
    sendCommand((byte) 0xFE, (byte) option);
  }


  public void setWillOption(int option) throws ConnException {
    sendCommand((byte) 0xFB, (byte) option);
  }

  public void setWontOption(int option) throws ConnException {
    sendCommand((byte) 0xFC, (byte) option);
  }

  public void setDoSubOption(byte[] bytes) throws ConnException {
    setDoSubOption(bytes, 0, bytes.length);
  }

  /**
   * The sub-option goes out framed as IAC SB ... IAC SE, in one write.
   */
  public void setDoSubOption(byte[] bytes, int offset, int length)
      throws ConnException {

    // Example: payload 0x05 0x06 goes out as 0xFF 0xFA 0x05 0x06 0xFF 0xF0. Payload bytes are
    // copied as given, so a 0xFF inside them is not doubled.
    byte[] framed = new byte[length + 4];
    framed[0] = (byte) 0xFF;
    framed[1] = (byte) 0xFA;
    System.arraycopy(bytes, offset, framed, 2, length);
    framed[length + 2] = (byte) 0xFF;
    framed[length + 3] = (byte) 0xF0;
    sendPayload(framed);
  }


  /**
   * Appends the current run inputBuffer[dataStart, dataStart+dataLength) to pendingData, plus
   * count zeroed slots for the caller to fill. For example, pending 2 bytes, a run of 3 and count
   * 1 give a 6-byte array whose last slot takes 0xFF. With nothing pending and nothing to add,
   * pendingData stays null.
   */
  private void appendPending(int count) {
    byte[] newArray = null;

    if (pendingData != null) {
      newArray = new byte[pendingData.length + dataLength + count];
      System.arraycopy(pendingData, 0, newArray, 0, pendingData.length);
      System.arraycopy(inputBuffer, dataStart, newArray, pendingData.length,
          dataLength);
    }
    else if (dataLength + count > 0) {
      newArray = new byte[dataLength + count];
      System.arraycopy(inputBuffer, dataStart, newArray, 0, dataLength);
    }

    pendingData = newArray;
  }

  /**
   * Delivers the current run, joined to any bytes gathered before it, as one data event; nothing
   * is sent when both are empty. dataStart and dataLength are not reset here, so callers that go
   * on parsing set them.
   */
  private void flushPending() {
    appendPending(0);
    if (pendingData != null) {
      notifyData(pendingData);
      pendingData = null;
    }
  }

  /**
   * Parses one received buffer byte by byte. Plain data runs are delivered as data events, and
   * negotiations, commands and sub-options are sent to their own notify methods in the order they
   * appear.
   */
  public void notifyDataIn(byte[] arr, boolean text) {
    // Offsets restart at 0 because each call brings a new buffer.
    dataLength = 0;
    dataStart = 0;
    // Inside a sub-option the bytes kept from the last read stay pending.
    if (parseState != 3 && parseState != 4) pendingData = null;
    inputBuffer = arr;

    for (int i = 0; i < arr.length; i++) {
      // Once transparent is true, including when a listener sets it during a callback from this
      // loop, the rest of the buffer from dataStart is delivered unparsed and parsing stops.
      if (transparent) {
        byte[] tempArr = new byte[arr.length-dataStart];
        System.arraycopy(arr, dataStart, tempArr, 0, tempArr.length);
        notifyData(tempArr);
        return;
      }

      byte byt = arr[i];

      switch (parseState) {
        case 1: // waiting for data or an IAC
          // A data byte only lengthens the current run. An IAC ends the run, but the run is
          // delivered only after the next byte shows the IAC does not escape a 0xFF.
          if (byt == (byte) 0xFF) {
            parseState = 2; // saw IAC
          }
          else {
            dataLength++;   // not an IAC
          }
          break;

        case 2: // previous character was an IAC
          // an escaped IAC is plain data
          if (byt == (byte) 0xFF) {
            // IAC IAC stands for one 0xFF data byte: the run so far plus one 0xFF slot move to
            // pendingData, and a new run starts after the second IAC. Example: 61 62 FF FF 63
            // arrives as the single data event 61 62 FF 63.
            appendPending(1);
            pendingData[pendingData.length-1] = (byte) 0xFF;
            dataStart = i + 1;
            dataLength = 0;
            parseState = 1;
            break;
          }
          else {
            // Any other byte after IAC starts a command, so the data gathered so far is delivered
            // first, keeping events in order.
            flushPending();
          }

          if (byt == (byte) 0xFD) {
            parseState = 5; // DO
          }
          else if (byt == (byte) 0xFE) {
            parseState = 6; // DONT
          }
          else if (byt == (byte) 0xFB) {
            parseState = 7; // WILL
          }
          else if (byt == (byte) 0xFC) {
            parseState = 8; // WONT
          }
          else if (byt == (byte) 0xFA) {
            // Sub-option bytes start after SB and are gathered like data until IAC SE.
            dataStart = i + 1;
            dataLength = 0;
            parseState = 3; // SB
          }
          else {
            // A command that takes no option byte is reported as a value from 0 to 255, and a new
            // data run starts after it.
            notifyCommand(byt & 0xFF);
            dataStart = i + 1;
            dataLength = 0;
            parseState = 1;
          }
          break;

        case 3: // subneg command
          // A 0xFF inside a sub-option is held back until the next byte shows whether it is
          // escaped data or the start of SE.
          if (byt == (byte) 0xFF) {
            parseState = 4;
          }
          else {
            dataLength++;
          }
          break;

        case 4: // subneg command / IAC
          if (byt == (byte) 0xFF) {
            // IAC IAC inside a sub-option adds one 0xFF to the sub-option bytes.
            appendPending(1);
            pendingData[pendingData.length-1] = (byte) 0xFF;
            dataStart = i + 1;
            dataLength = 0;
            parseState = 3; // add to data
            break;
          }
          else {
            if (byt == (byte) 0xF0) {
              // IAC SE ends the block: the collected bytes go out as one sub-option event, and an
              // empty block sends nothing.
              appendPending(0);
              if (pendingData != null) {
                notifySubOption(pendingData);
                pendingData = null;
              }
              dataStart = i + 1;
              dataLength = 0;
              parseState = 1; // back to data
              break;
            }
            else {
              // Any other byte after IAC inside a sub-option reports INVALID_RESPONSE_CODE and
              // abandons the rest of this buffer without changing parseState.
              notifyError(new ConnException(INVALID_RESPONSE_CODE,
                  "Invalid server response."));
              return;
            }
          }

        case 5:
          // The byte after DO, DONT, WILL or WONT is the option. It is reported unsigned, and
          // parsing returns to data after it.
          notifyDo(byt & 0xFF);
          dataStart = i + 1;
          dataLength = 0;
          parseState = 1; // back to data
          break;

        case 6:
          notifyDont(byt & 0xFF);
          dataStart = i + 1;
          dataLength = 0;
          parseState = 1; // back to data
          break;

        case 7:
          notifyWill(byt & 0xFF);
          dataStart = i + 1;
          dataLength = 0;
          parseState = 1; // back to data
          break;

        case 8:
          notifyWont(byt & 0xFF);
          dataStart = i + 1;
          dataLength = 0;
          parseState = 1; // back to data
          break;
      }
    }
    // At the end of the buffer, unfinished sub-option bytes are copied into pendingData, because
    // inputBuffer will be replaced by the next read. In any other state the current data run is
    // delivered now.
    if (parseState == 3 || parseState == 4) appendPending(0);
    else flushPending();
  }

	/**
	 * Each notify method forwards to the listener only when one was set in the constructor.
	 */
	public void notifyCommand(int command) {
		if (listener != null)
      listener.fireCommand(command);
	}

	public void notifyConnected(int statusCode, String description) {
		if (listener != null)
      listener.fireConnected(statusCode, description);
	}

	/**
	 * remotePort is not passed on to the listener.
	 */
	public void notifyConnectionStatus(String host, int localPort, String remoteHost, String remotePort) {
		if (listener != null)
      listener.fireConnectionStatus(host, localPort, remoteHost);
	}

	public void notifyDisconnected(int statusCode, String description) {
		if (listener != null)
      listener.fireDisconnected(statusCode, description);
	}

	public void notifyData(byte[] dataIn) {
		if (listener != null)
      listener.fireDataIn(dataIn);
	}

	public void notifyDo(int command) {
		if (listener != null)
      listener.fireDoDo(command);
	}

	public void notifyDont(int command) {
		if (listener != null)
      listener.fireDont(command);
	}

	public void notifyError(ConnException e) {
		if (listener != null)
      listener.fireError(e.errorCode, e.getMessage());
	}

	public void notifyReadyToSend() {
    // The base class handles readiness before the listener hears of it.
    super.notifyReadyToSend();

		if (listener != null)
      listener.fireReadyToSend();
	}

	public void notifySubOption(byte[] subOpt) {
		if (listener != null)
      listener.fireSubOption(subOpt);
	}

	public void notifyWill(int command) {
		if (listener != null)
      listener.fireWill(command);
	}

	public void notifyWont(int command) {
		if (listener != null)
      listener.fireWont(command);
	}

}
