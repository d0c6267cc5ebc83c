package ValleMex;

import java.io.File;

public class FileMailer extends Mailer {
	private MailerListener listener;
	private int state = 0;
	private MimeMessage message;
	private String otherHeaders = "";
	private boolean finished = false;
	private File tempFile = null;


	public FileMailer(Object socketSettings, Object configuration){
		super(socketSettings, configuration);
		// Events go to the socket settings object only when it implements MailerListener.
		if(socketSettings instanceof MailerListener) 
			this.listener = (MailerListener)socketSettings;
		message = new MimeMessage(null, configuration);
		// Encoded lines may be up to 1000 characters.
		message.setLineLength(1000);
		try {
			// Part 0 holds the body, so a line count of 0 still leaves one part.
			setLineCount(0); 
		} catch (ConnException e) {
		}
	}

	/**
	 * Adds a line after the last one.
	 * 
	 * @param line text of the new line
	 * @throws ConnException if the message has already been finished
	 */
	public void addLine(String line) throws ConnException{
		if(finished)
			throw new MailStateException(166);

		// Lines are numbered from 1; part index equals line number.
		int newLineCount = getLineCount()+1;
		setLineCount(newLineCount);
		setLine(newLineCount, line);
	}

	/**
	 * Builds and sends the message.
	 * 
	 * @throws ConnException 
	 */
	public void send() throws ConnException{
		execute(1);
	}

	/**
	 * Resets the session.
	 * 
	 * @throws ConnException 
	 */
	public void reset() throws ConnException{
		execute(0);
	}

	/**
	 * Returns true if the State is 0 (Idle).
	 */
	public boolean isIdle(){
		return state == 0;
	}

	public int getState(){
		return state;
	}


	/**
	 * @param eventType One of the following:
	 *   * 0  Reset
	 *   * 1  Send 
	 * @throws ConnException
	 */

	public void execute(int eventType) throws ConnException{
		dispatch(eventType);		
	}	

	/**
	 * Whether a message with lines is written to a temporary file;
	 * subclasses may override.
	 * @return boolean useAttachment
	 */
	public boolean useAttachment(){
		return true;
	}

	/**
	 * Builds the message unless it has already been built.
	 * 
	 * @throws ConnException 
	 */
	public void finishMessage() throws ConnException{
		// Called again after a build it does nothing, so headers are appended only once.
		if(!finished) buildMessage(useAttachment());
	}

	public void setHeader(String header) throws Exception{
		message.setHeader(header);
	}


	/**
	 * Builds the message: with lines, a MIME message; without, the body alone.
	 * @param useAttachment true to write the MIME message to a temporary file
	 * @throws ConnException 
	 */
	private void buildMessage(boolean useAttachment) throws ConnException{
		if(finished)
			throw new MailStateException(166);

		// Lines become MIME parts; without them the plain body is sent and any message file
		// cleared.
		if(getLineCount() > 0){
			if(useAttachment){
				// The encoded message goes to a temporary file that send deletes afterwards.
				tempFile = MailSession.tempFileFactory.createTempFile();
				message.setOutputFile(ByteCodec.stringToBytes(tempFile.getAbsolutePath()));
				message.encodeWithMode(3);
				// MIME headers are appended to any headers already set.
				setHeaders(getHeaders() + message.getHeaders());
				super.setBody("\r\nThis is a message encoded in MIME format.\r\n\r\n");
				setMessageFile(tempFile.getAbsolutePath());
			}
			else{
				message.encode(); 
				setHeaders(getHeaders() + message.getHeaders());
				super.setBody("\r\nThis is a message encoded in MIME format.\r\n\r\n"
						+ ByteCodec.decode(message.getEncodedData(), settings.getCharsetSpec()));
			}
		}
		else{
			super.setBody(getBody());
			super.setMessageFile("");
		}
		finished = true;
	}

	/**
	 * Runs a reset (0) or a send (1)
	 * @param messageEventType
	 * @throws ConnException
	 */
	private void dispatch(int messageEventType) throws ConnException{
		if(messageEventType == 0)
			resetSession();
		else if(messageEventType == 1){
			// Only one send at a time; a send while not idle fails with code 166.
			synchronized(stateLock) {
				if(state != 0)
					throw new MailStateException(166);
				beginAction();
				state = messageEventType;
			}
			try{
				finishMessage();
				// Step 3 sends; step 2 below always runs, even after a failure.
				super.execute(3);
			}
			catch(ConnException e){
				setError(e);
			}
			finally {
				// The first error is kept so a later failure of step 2 cannot replace it.
				ConnException se = lastError;
				try { super.execute(2); } catch (ConnException e) { setError(e);	}
				setError(se);
				if (tempFile != null) {
					try {
						tempFile.delete();
					} catch (Exception e) {
						onError(new MailErrorException(304, "Could not delete temporary file \"" +
								tempFile.getName() + "\"." ));
					}
				}
				// Cleared so lines and body can be edited again for the next message.
				finished = false;
				synchronized(stateLock) {
					state = 0;
					endAction();
					// Thrown only after state returns to 0, so a failed send still leaves the
					// mailer idle.
					if (lastError != null) throw lastError;
				}

			}
		}
	}


	/**
	 * OtherHeaders is not supported
	 */

	public String getOtherHeaders(){
		return "";	
	}

	public void setOtherHeaders(String s1) {
		// Headers must go through setHeaders, which stores them as the base class's other headers.
		throw new RuntimeException("The OtherHeaders property is not supported in FileMailer.");
	}

	/**
	 * Headers, kept in the base class's other headers
	 */

	public String getHeaders(){
		return super.getOtherHeaders();
	}

	public void setHeaders(String headers) throws ConnException{	
		super.setOtherHeaders(headers);
	}

	/**
	 * LineCount
	 */

	public int getLineCount(){
		// Part 0 is the body, so lines are parts 1 and up.
		return (message.partCount - 1);
	}

	public void setLineCount(int lines) throws ConnException{
		if(finished)
			throw new MailStateException(166) ;
		else
			message.setPartCount((lines>-1 ? lines+1 : 1));			
	}

	/**
	 * Line
	 */

	public String getLine(int index) throws ConnException{
		return message.getPartFile(index);
	}

	public void setLine(int index, String value) throws ConnException{
		if (finished) throw new MailStateException(166) ;

		// The part is reset so no settings from a previous line remain.
		message.resetPart(index);
		message.setPartFile(index, value);
	}

	/**
	 * Body
	 */

	public String getBody(){
		try {
			return ByteCodec.decode(message.getPartData(0),
					settings.getCharsetSpec());
		} catch (ConnException e) {
			return "";
		}
	}

	public void setBody(String body) throws ConnException{
		if (finished) throw new MailStateException(166) ;
		// With a charset the body is sent as is with a charset parameter; without one a different
		// part encoding is used.
		if(settings.getCharsetSpec().length()!=0)
		{
			message.setPartEncoding(0 , 0);
			message.setPartTypeParameters(0 , 
					"charset=\"" + settings.getCharsetSpec() + "\"");
		}
		else
		{
			message.setPartEncoding(0 , 1);
		}
		message.setPartContentType(0 , "text/plain");
		message.setPartData(0,
				(body==null ? ComponentState.EMPTY_DATA : 
					settings.toBytes(body)));		
	}
	
	// Event methods

	public void onConnectionStatus(String scheme, int port, String event, String host)	{
		if (listener!= null) listener.fireConnectionStatus(scheme, port, event);
	}

	public void onError(ConnException e){
		if(listener != null) listener.fireError(e.errorCode, e.getMessage());
	}

	public void onPITrail(int direction, String trail){
		if (listener != null) listener.firePITrail(direction, trail);
	}

	public void onStartTransfer() {
		if (listener != null) listener.fireStartTransfer();
	}

	public void onTransfer(long bytesSoFar, byte[] text){
		if (listener != null) listener.fireTransfer(bytesSoFar);
	}

	public void onEndTransfer() {
		if (listener != null) listener.fireEndTransfer();
	}

}
