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
		message.supportsJdk(1000);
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
	 * Resets the headers, the message and the attachment list.
	 * 
	 * @throws ConnException 
	 */
	public void resetHeaders() throws ConnException{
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
		message.setHeaders(header);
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
				tempFile = MailSession.platform.createTempFile();
				message.setData(ByteCodec.stringToBytes(tempFile.getAbsolutePath()));
				message.perform(3);
				// MIME headers are appended to any headers already set.
				setHeaders(getHeaders() + message.getHeaders());
				super.setMessageText("\r\nThis is a message encoded in MIME format.\r\n\r\n");
				setOutputFileName(tempFile.getAbsolutePath());
			}
			else{
				message.perform(4); 
				setHeaders(getHeaders() + message.getHeaders());
				super.setMessageText("\r\nThis is a message encoded in MIME format.\r\n\r\n"
						+ ByteCodec.toStringCharset(message.getData(), settings.getCharsetSpec()));
			}
		}
		else{
			super.setMessageText(getMessageText());
			super.setOutputFileName("");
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
			// The MIME headers a build appends are dropped again after the send.
			String headers = getHeaders();
			// Only one send at a time; a send while not idle fails with code 166.
			synchronized(owner) {
				if(state != 0)
					throw new MailStateException(166);
				reset();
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
						notifyError(new MailErrorException(304, "Could not delete temporary file \"" +
								tempFile.getName() + "\"." ));
					}
				}
				// Cleared so lines and body can be edited again for the next message.
				finished = false;
				super.setOtherHeaders(headers);
				synchronized(owner) {
					state = 0;
					popThread();
					// Thrown only after state returns to 0, so a failed send still leaves the
					// mailer idle.
					if (lastError != null) throw lastError;
				}

			}
		}
	}


	/**
	 * Clears the headers, the message text and the attachment list.
	 */
	private void resetSession() throws ConnException{
		super.resetHeaders();
		message.perform(5);
		setLineCount(0);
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
		return message.getPartFilePath(index);
	}

	public void setLine(int index, String value) throws ConnException{
		if (finished) throw new MailStateException(166) ;

		// The part is reset so no settings from a previous line remain.
		message.selectPlatform(index);
		message.setPartFilePath(index, value);
	}

	/**
	 * Body
	 */

	public String getMessageText(){
		try {
			return ByteCodec.toStringCharset(message.getPartData(0),
					settings.getCharsetSpec());
		} catch (ConnException e) {
			return "";
		}
	}

	public void setMessageText(String body) throws ConnException{
		if (finished) throw new MailStateException(166) ;
		// With a charset the body is sent as is with a charset parameter; without one a different
		// part encoding is used.
		if(settings.getCharsetSpec().length()!=0)
		{
			message.setPartEncoding(0 , 0);
			message.setPartContentTypeParams(0 , 
					"charset=\"" + settings.getCharsetSpec() + "\"");
		}
		else
		{
			message.setPartEncoding(0 , 1);
		}
		message.setPartContentType(0 , "text/plain");
		message.setPartData(0,
				(body==null ? ComponentState.EMPTY_BYTES : 
					settings.toBytes(body)));		
	}
	
	// Event methods

	public void notifyConnectionStatus(String scheme, int port, String event, String host)	{
		if (listener!= null) listener.fireConnectionStatus(scheme, port, event);
	}

	public void notifyError(ConnException e){
		if(listener != null) listener.fireError(e.errorCode, e.getMessage());
	}

	public void onPITrail(int direction, String trail){
		if (listener != null) listener.firePITrail(direction, trail);
	}

	public void notifyStartTransfer() {
		if (listener != null) listener.fireStartTransfer();
	}

	public void onOffsetData(long bytesSoFar, byte[] text){
		if (listener != null) listener.fireTransfer(bytesSoFar);
	}

	public void notifyEndTransfer() {
		if (listener != null) listener.fireEndTransfer();
	}

}
