package ValleMex;

import java.util.StringTokenizer;
import java.util.Vector;

public class LdapConnection extends LdapSession
{
	private static final byte[] pagedResultsOid = ByteCodec.toAscii("1.2.840.113556.1.4.319");
	private static final byte[] sortRequestOid = ByteCodec.toAscii("1.2.840.113556.1.4.473");
	private static final Integer zeroInteger = new Integer(0);
	private static final byte[] startTlsOid = ByteCodec.toAscii("1.3.6.1.4.1.1466.20037");

	private static final int LDAP_OP_NONE = 0, LDAP_OP_BIND = 1, LDAP_OP_UNBIND = 2, LDAP_OP_SEARCH = 3, LDAP_OP_MODIFY = 4, LDAP_OP_RENAME = 5, LDAP_OP_ADD = 6, LDAP_OP_DELETE = 7, LDAP_OP_COMPARE = 8, LDAP_OP_ABANDON = 9, LDAP_OP_EXTENDED = 10;
	
	private int bindState = 0; private static final int LDAP_BINDSTATE_NONE = 0, LDAP_BINDSTATE_STARTTLS = 1, LDAP_BINDSTATE_STARTTLSCOMPLETED = 2;
	
	public int protocolVersion = 2, operationState = 0; 
	private int abandonId = 0;

	public int nextMessageId = 1;

	public int attributeCount = 0; 
	private Vector attributeFlags = new Vector(), attributeNames = new Vector(), attributeValues = new Vector();

	public String dn = "";
	public boolean deleteOldRdn = true;
	public String newRdn = "", password = "";

	public int resultCode = 0; 
	public String resultMessage = "", matchedDn = "";

	public int derefPolicy = 0; 
	private String filter = ""; 
	public boolean typesOnly = true; 
	public int searchScope = 2; 
	public int sizeLimit = 0, timeLimit = 0;

	private BerBuffer inputBuffer = new BerBuffer(EMPTY_BYTES); 
	public Vector referrals = new Vector();

	public String sortKeys = "";
	public BerBuffer sortControl = new BerBuffer();

	public int pageSize = 0; 
	public byte[] pagingCookie = EMPTY_BYTES;
	public BerBuffer pagingControl = new BerBuffer(); 

	public byte[] extendedOid = EMPTY_BYTES, extendedValue = EMPTY_BYTES;

	private boolean ignoreUnidentified = false, includeReferences = false; 

	private Vector responseControlOids = new Vector(), responseControlValues = new Vector(), 
					requestControlOids = new Vector(), requestControlValues = new Vector(); 

	public LdapEventListener listener = null; 


	public LdapConnection(Object acceptor, Object lockVar)
	{
		super(acceptor, lockVar); 
		if (acceptor instanceof LdapEventListener) listener = (LdapEventListener)acceptor; 
		try {
			applyPort(acceptor instanceof SslListener ? 636 : 389);
		}
		catch (ConnException e) { }
		super.defaultPort = 389; 
	}

	public void abandon(int messageId) throws ConnException
	{
		abandonId = messageId;
		execute(9); 
	}

	public void disconnect() throws ConnException
	{
		execute(LDAP_OP_NONE); 
	}

	public void add() throws ConnException
	{
		execute(6); 
	}

	public void bind() throws ConnException
	{
		execute(1); 
	}

	public void compare() throws ConnException
	{
		execute(8); 
	}

	public void delete() throws ConnException
	{
		execute(7); 
	}

	public void modify() throws ConnException
	{
		execute(4); 
	}

	public void rename(String newRdn) throws ConnException
	{
		this.newRdn = newRdn; 
		execute(5); 
	}

	public void search(String filterExpr) throws ConnException
	{
		if (filterExpr == null) this.filter = ""; 
		else {
			if (filterExpr.startsWith("(") && filterExpr.endsWith(")")) this.filter = filterExpr; 
			else this.filter = "(" + filterExpr + ")"; 
		}
		execute(3); 
	}

	public void unbind() throws ConnException
	{
		execute(2); 
	}

	public void extended(String extensionOid, byte[] value) throws ConnException
	{
		extendedOid = ByteCodec.toBytes(extensionOid); 
		extendedValue = value; 
		execute(10); 
	}

	
	public String handleOption(ParameterAccessor parameter) throws ConnException
	{
		if (parameter.nameEquals("IgnoreUnidentifiedPackets")) {
			if (!parameter.valueless) { ignoreUnidentified = parameter.getBooleanValue(); return ""; }
			else return ignoreUnidentified + "";
		}
		else if (parameter.nameEquals("RequestControls")) { 
			if (!parameter.valueless) { parseControls(parameter.value, requestControlOids, requestControlValues); return ""; }
			else return formatControls(requestControlOids, requestControlValues);
		}
		else if (parameter.nameEquals("ResponseControls")) { 
			if (!parameter.valueless) { parseControls(parameter.value, responseControlOids, responseControlValues); return ""; }
			else return formatControls(responseControlOids, responseControlValues);
		}
		else if (parameter.nameEquals("IncludeSearchReferences")) {
			if (!parameter.valueless) { includeReferences = parameter.getBooleanValue(); return ""; }
			else return includeReferences + "";
		}
		else if (parameter.nameEquals("ResultReferences")) { 
			if (!parameter.valueless) return "";
			StringBuffer list = new StringBuffer(); 
			for (int i = 0; i < referrals.size(); i++) list.append(referrals.get(i)).append(" "); 
			return list.toString();
		}
		return super.handleOption(parameter);
	}

	public void setConnected(boolean status)
	{
		super.setConnected(status); 
		if (active) processInput(EMPTY_BYTES, false); 
	}

	public boolean isIdle()
	{
		return operationState == LDAP_OP_NONE; 
	}

	
	public void startTls() throws ConnException
	{
		super.startTls(); 

		// explicit TLS: negotiate it with the StartTLS extended operation
		if (super.sslStartMode == 2) {
			extendedOid = startTlsOid;
			extendedValue = EMPTY_BYTES;
			
			bindState = LDAP_BINDSTATE_STARTTLS;
			setConnected(true);
			
			sendRequest(10); 
			
			while (bindState == LDAP_BINDSTATE_STARTTLS) {
				if (!isConnected()) throw new LdapException(336);
				waitForData();
			}
		}
	}

	
	public void reset()
	{
		super.reset(); 
		super.readCount = 0; 
	}

	
	public void setTimeout(int timeout)
	{
		if (timeout == 0) timeout = -1; 
		super.setTimeout(timeout);
	}

	
	public void execute(int operation) throws ConnException 
	{
		runOperation(operation); 
	}

	
	/**
	 * Operations never overlap: a second call while operationState is not LDAP_OP_NONE throws 334,
	 * and operationState returns to LDAP_OP_NONE in the finally block even when the request fails.
	 */
	private void runOperation(int operation) throws ConnException 
	{
		if (operation == LDAP_OP_NONE) 
			{ closeConnection(); return; } 

		synchronized(lock) { 
			if (operationState != LDAP_OP_NONE) 
				throw new LdapException(334); 
			reset(); 
			
			if (timeout == 0) resetTimer(); 

			if (!isConnected()) { 
				// An unconnected call to anything but bind or unbind first runs a bind, recursing
				// while holding the lock. The recursive call resets operationState to LDAP_OP_NONE
				// before this one sets it.
				if (operation != LDAP_OP_BIND && operation != LDAP_OP_UNBIND) runOperation(LDAP_OP_BIND); 
			}
			
			operationState = operation; 
		}

		matchedDn = ""; 
		resultMessage = ""; 
		resultCode = 0; 
		pagingCookie = EMPTY_BYTES; 

		try
		{
			switch(operation)
			{
				case LDAP_OP_BIND:
					synchronized(lock) {
						// The previous active flag is restored afterwards, so replies are read
						// only while the bind request is being sent and awaited.
						boolean status = active; 
						
						try {
							
							if (!isConnected()) startTls(); 

							
							setConnected(true); 
							sendRequest(operation); 
						}
						finally { setConnected(status); } 
					}
					break; 

				case LDAP_OP_UNBIND:
					synchronized(lock) { 
						if (isConnected()) { 
							sendRequest(operation); 
							closeSocket(false); 
						}
					}
					break; 

				case LDAP_OP_SEARCH:
				case LDAP_OP_MODIFY:
				case LDAP_OP_RENAME:
				case LDAP_OP_ADD:
				case LDAP_OP_DELETE:
				case LDAP_OP_COMPARE:
				case LDAP_OP_ABANDON:
				case LDAP_OP_EXTENDED:
					synchronized(lock) { 
						sendRequest(operation); 
					}
					break; 
			}
		}
		catch (ConnException e) { 
			handleError(e); 
		}
		finally {
			synchronized(lock) { 
				try {
					// A pending error from the reply handler is rethrown to the caller. Code 201
					// also shuts the connection down first.
					if (pendingError != null) {
						if (pendingError.errorCode == 201) { 
							try { shutdown(false, true); } catch (ConnException e) { }
						}
						throw pendingError;
					}
				}
				finally {
					operationState = LDAP_OP_NONE; 
					if (timeout != 0) resetTimer(); 
				}
			}
		}
	}

	
	private void sendRequest(int operation) throws ConnException 
	{
		// only wait for the reply when a timeout is set
		currentRequest = (timeout == 0) ? null : new PendingRequest(nextMessageId); 
		sendMessage(operation, currentRequest); 
	}

	
	private void sendMessage(int operation, PendingRequest pendingRequest) throws ConnException
	{
		responseControlOids.setSize(0); 
		responseControlValues.setSize(0);

		BerBuffer request = new BerBuffer(); 
		BerBuffer message = new BerBuffer(); 
		BerBuffer controls = new BerBuffer(); 

		// The message id is taken before the switch, so every request, including unbind and
		// abandon, consumes one id.
		request.addInteger(nextMessageId++); 

		switch (operation)
		{
			case LDAP_OP_BIND: 
				message.addInteger(protocolVersion);
				message.addOctetString(ByteCodec.encode(dn)); 
				message.addTaggedOctetString(ByteCodec.encode(password), 0x80); 
				message.tag = 0x60; 
				break;

			case LDAP_OP_UNBIND: 
				message.addTaggedNull(0x42); 
				break;

			case LDAP_OP_SEARCH:
				message.addOctetString(ByteCodec.encode(dn)); 
				message.addEnumerated(searchScope);
				message.addEnumerated(derefPolicy); 
				message.addInteger(sizeLimit);
				message.addInteger(timeLimit); 
				// The wire flag is the inverse of typesOnly: typesOnly true sends false.
				message.addBoolean(typesOnly ? false : true); 
				byte[] filterAscii = ByteCodec.encode(filter);
				ByteCursor filterParser = new ByteCursor(filterAscii, 0);
				message.append(filterParser.parse());
				// In a search request the controls buffer temporarily holds the list of requested
				// attribute names, not LDAP controls.
				for (int i = 0; i < attributeCount; i++) {
					controls.addOctetString(ByteCodec.encode((String)attributeNames.elementAt(i)));
				}
				controls.finish();
				message.append(controls); 
				message.tag = 0x63; 
				break;

			case LDAP_OP_MODIFY:
				message.addOctetString(ByteCodec.encode(dn)); 
				message.append(buildAttributes(true)); 
				message.tag = 0x66;
				break;

			case LDAP_OP_RENAME:
				message.addOctetString(ByteCodec.encode(dn)); 
				message.addOctetString(ByteCodec.encode(newRdn)); 
				message.addBoolean(deleteOldRdn); 
				message.tag = 0x6C;
				break;

			case LDAP_OP_ADD:
				message.addOctetString(ByteCodec.encode(dn)); 
				message.append(buildAttributes(false)); 
				message.tag = 0x68; 
				break;

			case LDAP_OP_DELETE:
				message.addTaggedOctetString(ByteCodec.encode(dn), 0x4A);
				break; 

			case LDAP_OP_COMPARE: 
				// Compare uses only attribute 0: its name and its value form the assertion, so at
				// least one attribute must be set.
				controls.addOctetString(ByteCodec.encode((String)attributeNames.elementAt(0)));
				controls.addOctetString((byte[])attributeValues.elementAt(0));
				controls.finish();
				message.addOctetString(ByteCodec.encode(dn)); 
				message.append(controls); 
				message.tag = 0x6E; 
				break;

			case LDAP_OP_ABANDON: 
				message.addTaggedInteger(abandonId, 0x50);
				break;

			case LDAP_OP_EXTENDED: 
				message.tag = 0x77; 
				message.addOctetString(extendedOid); 
				message.addOctetString(extendedValue); 
				break;
		}

		request.append(message); 

		controls = null;
		// Sort and paging controls are attached only to search requests. Paging goes before
		// sorting; an empty BerBuffer (tag 0) is appended as nothing.
		if (operation == LDAP_OP_SEARCH && (sortControl.tag != 0 || pagingControl.tag != 0))
		{ 
			controls = new BerBuffer(); 

			
			controls.append(pagingControl);
			controls.append(sortControl);
		}

		
		if (requestControlOids.size() > 0)
		{
			if (controls == null) controls = new BerBuffer();
			
			for (int i = 0; i < requestControlOids.size(); i++)
			{
				BerBuffer control = new BerBuffer(); 
				
				
				control.addOctetString((byte[])requestControlOids.elementAt(i));
				// User request controls are always sent as non-critical. An empty value omits the
				// control value field entirely.
				control.addBoolean(false); 
				byte[] controlValue = (byte[])requestControlValues.elementAt(i);
				if (controlValue.length > 0) control.addOctetString(controlValue);
				control.finish(); 
				controls.append(control); 
			}
		}

		
		if (controls != null)
		{
			controls.tag = 0xA0; 
			request.append(controls);
		}

		request.finish(); 
		
				
		send(request.toByteArray()); 

		// Unbind expects no reply, so waiting is skipped.
		if (operation == LDAP_OP_UNBIND) return; 

		// Blocks until processInput marks the request completed. A dropped connection throws 336
		// instead of waiting forever.
		while (pendingRequest != null && !pendingRequest.completed) {
			if (!isConnected()) throw new LdapException(336); 
			waitForData(); 
		}
	}


	
	private BerBuffer buildAttributes(boolean useFlags) throws ConnException
	{
		BerBuffer attributes = new BerBuffer(); 
		BerBuffer attribute = null, valueSet = null; 
		int currentFlag = -1;

		int i = 0;
		for (i = 0; i <= attributeCount; i++)
		{
			// a non-empty name starts a new attribute; empty names add values to the previous one
			if (i == attributeCount || ((String)attributeNames.elementAt(i)).length() > 0)
			{
				
				if (valueSet != null)
				{
					
					valueSet.toSet(); 
					
					attribute.append(valueSet); 
					
					attribute.finish(); 

					
					// For modify, each attribute is wrapped with its flag; for add, currentFlag
					// stays -1 and the attribute goes out bare.
					if (currentFlag != -1)
					{
						BerBuffer att = new BerBuffer();
						att.addTaggedInteger(currentFlag, 10);
						att.append(attribute);
						att.finish();
						attributes.append(att);
					}
					else attributes.append(attribute); 
				}
			
				attribute = new BerBuffer(); 
				valueSet = new BerBuffer(); 
				// Rows before the first non-empty name would hit a null valueSet, so row 0 must
				// carry a name.
				if (i < attributeCount)
				{
					attribute.addOctetString(ByteCodec.encode((String)attributeNames.elementAt(i)));
					currentFlag = useFlags ? ((Integer)attributeFlags.elementAt(i)).intValue() : -1; 
				}
			}

			if (i < attributeCount) valueSet.addOctetString((byte[])attributeValues.elementAt(i)); 
		}

		attributes.finish();
		return attributes; 
	}

	private void readAttributes(BerBuffer packet) throws ConnException 
	{
		attributeCount = 0;
		attributeNames = new Vector();
		attributeValues = new Vector();
		attributeFlags = new Vector();

		for (int index = 0;; index++)
		{
			BerBuffer search = null;
			try { search = packet.getElement(index); }
			catch (ConnException e) {
				
				// Error 447 marks the end of the element list; any other error propagates.
				if (e.errorCode == 447) break; 
				else throw e;
			}

			
			attributeNames.addElement(ByteCodec.toText(search.getOctetString(0)));
			
			BerBuffer valueSet = search.getElement(1);

			
			byte[] firstValue = EMPTY_BYTES; 
			try { firstValue = valueSet.getOctetString(0); }
			catch (ConnException e) { }

			attributeValues.addElement(firstValue);
			attributeFlags.addElement(zeroInteger); 
			attributeCount++; 

			for (int v = 1;; v++)
			{ 
				try {
					attributeValues.addElement(valueSet.getOctetString(v));
					attributeNames.addElement(""); 
					attributeFlags.addElement(zeroInteger); 
					attributeCount++; 
				}
				catch (ConnException e) { if (e.errorCode == 447) break; else throw e; }
			}
		}
	}

	
	public void setAttributeCount(int count) throws ConnException
	{
		attributeFlags.setSize(count); 
		attributeNames.setSize(count); 
		attributeValues.setSize(count); 

		for (int i = attributeCount; i < count; i++)
		{
			attributeFlags.setElementAt(zeroInteger, i); 
			attributeNames.setElementAt("", i); 
			attributeValues.setElementAt(EMPTY_BYTES, i); 
		}
		attributeCount = count; 
	}

	/**
	 * Negative indexes pass this check and fail in Vector with ArrayIndexOutOfBoundsException.
	 */
	private boolean isValidIndex(int i) {
		return (i < attributeCount); 
	}

	private void checkIndex(int i) throws ConnException {
		if (i >= attributeCount) throw new LdapException(7301); 
	}

	/**
	 * Out-of-range reads return defaults instead of throwing, unlike the setters, which throw
	 * 7301.
	 */
	public int getAttributeFlag(int i) {
		return isValidIndex(i) ? ((Integer)attributeFlags.elementAt(i)).intValue() : 0; 
	}
	
	public void setAttributeFlag(int i, int flag) throws ConnException {
		checkIndex(i); 
		attributeFlags.setElementAt(new Integer(flag), i); 
	}

	public String getAttributeName(int i) {
		return (isValidIndex(i) ? ((String)attributeNames.elementAt(i)) : ""); 
	}

	public void setAttributeName(int i, String name) throws ConnException {
		checkIndex(i); 
		attributeNames.setElementAt(ByteCodec.normalize(name), i); 
	}

	public byte[] getAttributeValue(int i) {
		return (isValidIndex(i) ? ((byte[])attributeValues.elementAt(i)) : EMPTY_BYTES); 
	}

	public void setAttributeValue(int i, byte[] value) throws ConnException {
		checkIndex(i); 
		attributeValues.setElementAt(ByteCodec.copy(value), i); 
	}

	public void setAttributeValueRange(int i, byte[] value, int offset, int length) throws ConnException
	{
		checkIndex(i); 
		attributeValues.setElementAt(ByteCodec.copyRange(value, offset, length), i); 
	}

	public void setDn(String dn) {
		this.dn = dn != null ? dn : ""; 
	}

	public void setNewRdn(String rdn) {
		this.newRdn = rdn != null ? rdn : ""; 
	}

	public void setPassword(String password) {
		this.password = password != null ? password : ""; 
	}

	public String getErrorText()  { 
		return super.errorText; 
	}

	public void setMechanism(String mechanism) throws ConnException {
		applyMechanism(mechanism); 
	}

	public int getStatus() {
		return super.statusCode; 
	}

	public void setPort(int value) throws ConnException {
		applyPort(value); 
	}

	public void parseControls(String controls, Vector controlOids, 
									Vector controlValues) throws ConnException
	{
		StringTokenizer st = new StringTokenizer(controls); 
		ValueCodec asnValue = new ValueCodec(null, lock); 

		asnValue.format = 8; 
		controlOids.setSize(0); 
		controlValues.setSize(0); 

		while (st.hasMoreTokens())
		{
			String oid = st.nextToken(); 

			if (!st.hasMoreTokens()) break; 

			asnValue.setEncoded(ByteCodec.toAscii((String)st.nextToken()));
			asnValue.convert(3);

			controlOids.addElement(ByteCodec.toAscii(oid)); 
			controlValues.addElement(asnValue.decoded); 
		}
		
	}

	public String formatControls(Vector controlOids, Vector controlValues) 
									  throws ConnException
	{
		StringBuffer controls = new StringBuffer(); 
		ValueCodec asnValue = new ValueCodec(null, lock); 		
		byte[] oid;

		asnValue.format = 8; 

		for (int i = 0; i < controlOids.size(); i++)
		{
			asnValue.setDecoded((byte[])controlValues.elementAt(i)); 
			asnValue.convert(4); 

			if (i > 0) controls.append(' '); 

			oid = (byte[])controlOids.elementAt(i); 
			controls.append(ByteCodec.decode(oid)); 
			controls.append(' '); 

			byte[] data = asnValue.encoded; 
			// An empty value is written as "-" so the output keeps strict OID/value pairs.
			controls.append(data.length > 0 ? ByteCodec.decode(data) : "-");
		}

		return controls.toString(); 
	}

	
	public void setSortKeys(String sk) throws ConnException
	{
		sortControl = new BerBuffer();
		sortKeys = ByteCodec.normalize(sk); 
		if (sortKeys.length() == 0) return;
		
		StringTokenizer keys = new StringTokenizer(ByteCodec.normalize(sortKeys));
		BerBuffer keyList = new BerBuffer(); 
		
		while (keys.hasMoreTokens())
		{
			String key = keys.nextToken();
			String rule = null;
			
			boolean reverseSort = key.startsWith("-"); 
			if (reverseSort) key = key.substring(1);
			
			int pos = key.indexOf("/");
			if (pos != -1)
			{
				rule = key.substring(pos + 1);
				key = key.substring(0, pos);
			}

			BerBuffer sortKey = new BerBuffer(); 
			sortKey.addOctetString(settings.toBytes(key));
			if (rule != null) sortKey.addTaggedOctetString(settings.toBytes(rule), 0x80);
			
			sortKey.addTaggedBoolean(reverseSort, 0x81);
			sortKey.finish();
			
			keyList.append(sortKey);
		}

		keyList.finish();
		
		
		sortControl.addOctetString(sortRequestOid); 
		sortControl.addBoolean(false); 
		sortControl.addOctetString(keyList.toByteArray());
		sortControl.finish(); 
	}

	public void buildPagingControl() throws ConnException
	{
		pagingControl = new BerBuffer();
		if (pageSize == 0) return; 

		BerBuffer paging = new BerBuffer(); 
		paging.addInteger(pageSize); 
		paging.addOctetString(pagingCookie); 
		paging.finish(); 
		
		
		pagingControl.addOctetString(pagedResultsOid);
		pagingControl.addBoolean(false); 
		pagingControl.addOctetString(paging.toByteArray()); 

		pagingControl.finish(); 
	}

	public void setPageSize(int value) throws ConnException {
		// Changing the page size drops any cookie, so paging restarts from the first page.
		pageSize = value; 
		pagingCookie = EMPTY_BYTES; 
		buildPagingControl(); 
	}



	
	public static String getResultMessage(int code) 
	{
		switch (code)
		{
			case 0x00: return "[ok]"; 
			case 0x01: return "[operations error]"; 
			case 0x02: return "[protocol error]"; 
			case 0x03: return "[time limit exceeded]"; 
			case 0x04: return "[size limit exceeded]"; 
			case 0x05: return "[false]"; 		
			case 0x06: return "[true]"; 		
			case 0x07: return "[auth method not supported]"; 
			case 0x08: return "[strong auth required]"; 

			case 0x10: return "[no such attribute]"; 
			case 0x11: return "[undefined attribute type]"; 
			case 0x12: return "[inappropriate matching]"; 
			case 0x13: return "[constraint violation]"; 
			case 0x14: return "[attribute or value exists]"; 
			case 0x15: return "[invalid attribute syntax]"; 

			case 0x20: return "[no such object]"; 
			case 0x21: return "[alias problem]"; 
			case 0x22: return "[invalid dn syntax]"; 
			case 0x23: return "[is leaf]"; 
			case 0x24: return "[alias dereferencing problem]"; 

			case 0x30: return "[inappropriate authentication]"; 
			case 0x31: return "[invalid credentials]"; 
			case 0x32: return "[insufficient access rights]"; 
			case 0x33: return "[busy]"; 
			case 0x34: return "[unavailable]"; 
			case 0x35: return "[unwilling to perform]"; 
			case 0x36: return "[loop detect]"; 

			case 0x40: return "[naming violation]"; 
			case 0x41: return "[object class violation]"; 
			case 0x42: return "[not allowed on non leaf]"; 
			case 0x43: return "[not allowed on rdn]"; 
			case 0x44: return "[entry already exists]"; 
			case 0x45: return "[object class mods prohibited]"; 

			case 0x50: return "[other]"; 
		}
		return ""; 
	}


	
	public void readResponseControls(BerBuffer controls)
	{
		BerBuffer ldapControl = null; 

		for (int index = 0;; index++) 
		{
			try 
			{ 
				BerBuffer controlCont = controls.getElement(index);
				byte[] controlOid = controlCont.getOctetString(0);
			
				// skip the optional criticality flag
				int i = 1;
				try { ldapControl = controlCont.getElement(i); }
				catch (ConnException e) { }

				if (ldapControl != null && ldapControl.tagNumber == 1) {
					try
					{
						i++; 
						ldapControl = controlCont.getElement(i);
					}
					catch (ConnException e) { }
				}

				byte[] value = ldapControl != null ? controlCont.getOctetString(i) : EMPTY_BYTES;

				
				try
				{
					if (ByteArrayBuilder.equal(controlOid, pagedResultsOid))
					{
						ldapControl.parseValue(); 
						pagingCookie = ldapControl.getOctetString(1);					
	
						
						// When this side requested paging, the paged-results response is used
						// internally and not exposed as a response control.
						if (pagingControl.tag == 0) {
							responseControlOids.addElement(controlOid);
							responseControlValues.addElement(value);
						}
					}
					else
					{ 
						responseControlOids.addElement(controlOid);
						responseControlValues.addElement(value);
					}
				}
				catch (ConnException e) { }
			}
			catch (ConnException e) { break;  }
		}
	}

	private void readReferrals(BerBuffer referralList)
	{
		try { 
			for (int i = 0;; i++) 
				referrals.add(ByteCodec.toText(referralList.getOctetString(i)));
		}
		catch (ConnException e) { } 
	}

	
	public void processInput(byte[] packet, boolean disconnect)
	{
		inputBuffer.append(packet); 

		try
		{
			while (inputBuffer.hasMessage())
			{
				
				// Stopping while inactive leaves the remaining messages buffered until the
				// connection becomes active again.
				if (!this.active) return; 
				
				BerBuffer queueBuffer = inputBuffer.nextMessage(); 

				
				int messageId = queueBuffer.getInteger(0); 
				
				
				BerBuffer response = null;
				if (ignoreUnidentified)
				{
					// With IgnoreUnidentifiedPackets set, a message for another request stops
					// processing of the whole buffer, not just that message.
					if (currentRequest != null && (currentRequest.messageId != messageId || currentRequest.completed))
						return; 
				}

				response = queueBuffer.getElement(1); 
				int responseType = response.tag; 

				switch(responseType) 
				{
					case 0x65: 
					case 0x69: 
					case 0x6F: 
					case 0x67: 
					case 0x6D: 
					case 0x6B: 
					case 0x61: 
						this.resultCode = response.getInteger(0); 
						this.matchedDn = ByteCodec.toText(response.getOctetString(1)); 
						this.resultMessage = ByteCodec.toText(response.getOctetString(2));
						
						
						if (this.resultMessage.length() == 0)
							this.resultMessage = LdapConnection.getResultMessage(this.resultCode);

						
						try { readReferrals(response.getElement(3)); }
						catch (Exception e) { }

						
						// search completion is reported after its controls are read below
						if (responseType != 0x65)
						{
							onResult(messageId, this.matchedDn, this.resultCode, this.resultMessage);
						
							
							referrals = new Vector();

							
							if (currentRequest != null) currentRequest.completed = true; 
						}						
						break; 

					case 0x64: 
						this.matchedDn = ByteCodec.toText(response.getOctetString(0)); 
						readAttributes(response.getElement(1)); 
						onSearchResult(messageId, this.matchedDn); 
						break;
					case 0x73: 
						if (!includeReferences) break; 

						try {
							for (int i = 0;;i++) {
								this.matchedDn = ByteCodec.toText(response.getOctetString(i)); 
								onSearchResult(messageId, this.matchedDn);
							}						
						}
						catch (ConnException e) { }
						
						break; 

					case 0x78: 
						this.resultCode = response.getInteger(0);
						this.matchedDn = ByteCodec.toText(response.getOctetString(1));
						this.resultMessage = ByteCodec.toText(response.getOctetString(2));

						if (this.resultMessage.length() == 0)
							this.resultMessage = LdapConnection.getResultMessage(this.resultCode);

						try { extendedOid = queueBuffer.getOctetString(2); }
						catch (ConnException e) { extendedOid = EMPTY_BYTES; }

						try { extendedValue = queueBuffer.getOctetString(3); }
						catch (ConnException e) { extendedValue = EMPTY_BYTES; }

						
						if (bindState == LDAP_BINDSTATE_STARTTLS)
						{
							// A StartTLS reply may omit its OID. On success TLS starts at once,
							// and startTls stops waiting once bindState leaves
							// LDAP_BINDSTATE_STARTTLS.
							if (extendedOid.length == 0 || ByteArrayBuilder.equal(extendedOid, startTlsOid)) {
								
								if (this.resultCode == 0) { startSsl(); bindState =  LDAP_BINDSTATE_STARTTLSCOMPLETED; }
								else handleError(new LdapException(336, "Cannot establish secure connection. Server error code [" + this.resultCode + "]")); 
							}
							else handleError(new LdapException(336)); 

							extendedOid = extendedValue = EMPTY_BYTES; 
							lock.notifyAll();
						}
						else onExtendedResponse(messageId, this.matchedDn, this.resultCode, this.resultMessage, settings.decodeBytes(extendedOid), extendedValue); 
						
						if (currentRequest != null) currentRequest.completed = true; 
						break; 

					default: 
						// 0x150 is reported as the result code for a response type this code does
						// not handle.
						this.resultCode = 0x150; 
						this.resultMessage = "unknown response type: " + response.tag + "."; 
						pendingError = new ConnException(336, "LDAP protocol error. " + resultMessage); 
						onError(pendingError); 
						break;
				}

				
				switch(responseType)
				{
					
					case 0x65: 
						pagingCookie = EMPTY_BYTES;
						try { readResponseControls(queueBuffer.getElement(2)); }
						catch (ConnException e) { }

						
						// a paging cookie means more pages are available
						if (pagingCookie.length > 0) 
						{
							boolean[] done = {false};
							// The listener can set done[0] to stop paging; otherwise the next page
							// is requested right away with the new cookie, reusing the same wait.
							onSearchPage(messageId, this.matchedDn, this.resultCode, this.resultMessage, done);
							if (pagingControl.tag == 0 || done[0]) { 
								if (currentRequest != null) currentRequest.completed = true; 
								break; 
							}
							
							
							buildPagingControl();
							// A null pending request means this send does not block inside the
							// input handler; the original request's completion ends the wait.
							sendMessage(LDAP_OP_SEARCH, null);		
						}
						else {
							onSearchComplete(messageId, this.matchedDn, this.resultCode, this.resultMessage);
						
							
							referrals = new Vector();
				
							
							if (currentRequest != null) currentRequest.completed = true; 
						}
						break; 
					
					
					case 0x61:
					case 0x67:
					case 0x69:
					case 0x6B:
					case 0x6D:
					case 0x6F:					
						try { readResponseControls(queueBuffer.getElement(2)); }
						catch (ConnException e) { }
				}
			}
		}
		catch (ConnException e) { onError(e); }

		inputBuffer.compact(); 
	}


	
	public void onConnected(int errorCode, String status) {
		if (listener != null) listener.fireConnected(errorCode, status); 
	}

	public void onConnectionStatus(String address, int port, String status, String cookie) { 
		if (listener != null) listener.fireConnectionStatus(address, port, status); 
	}

	public void onDisconnected(int errorCode, String status) {
		if (listener != null) listener.fireDisconnected(errorCode, status); 
	}

	public void onError(ConnException e) {
		if (listener != null) listener.fireError(e.errorCode, e.getMessage()); 
	}

	public void onResult(int messageId, String dn, int resultCode, String resultMessage) {
		if (listener != null) listener.fireResult(messageId, dn, resultCode, resultMessage);
	}

	public void onSearchResult(int messageId, String dn) {
		if (listener != null) listener.fireSearchResult(messageId, dn);
	}

	public void onSearchComplete(int messageId, String dn, int resultCode, String resultMessage) {
		if (listener != null) listener.fireSearchComplete(messageId, dn, resultCode, resultMessage);
	}

	public void onSearchPage(int messageId, String dn, int resultCode,
							String resultMessage, boolean[] doDefault) {
		if (listener != null) listener.fireSearchPage(messageId, dn, resultCode, resultMessage, doDefault);
	}

	public void onExtendedResponse(int messageId, String dn, int resultCode, String resultMessage,
								  String extendedOid, byte[] extendedValue) {
		if (listener != null) listener.fireExtendedResponse(messageId, dn, resultCode,
													resultMessage, extendedOid, extendedValue);
	}

}
