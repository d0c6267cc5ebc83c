/*
 * Runs an LDAP client on top of LdapSession. The public operation methods store their inputs in
 * fields and call execute, which runs one operation at a time under lock and binds first when not
 * connected. sendMessage encodes each request as BER with a rising message id, adds sort, paging
 * and request controls, sends it, and pumps input until a pending flag is set. notifyDataIn
 * decodes replies from inputBuffer, fills the result fields, attribute rows and response controls,
 * and fires listener events; for paged searches it also sends the next page itself. Attributes are
 * three parallel vectors indexed together, where a row with an empty name continues the previous
 * attribute's values.
 */
package ValleMex;

import java.util.StringTokenizer;
import java.util.Vector;

public class LdapConnection extends LdapSession
{
	/**
	 * The OIDs are kept as ASCII bytes so they can be written straight into control and
	 * extended-request encodings and compared byte for byte with received OIDs.
	 */
	private static final byte[] pagedResultsOid = ByteCodec.getAsciiBytes("1.2.840.113556.1.4.319");
	private static final byte[] sortRequestOid = ByteCodec.getAsciiBytes("1.2.840.113556.1.4.473");
	/**
	 * Shared boxed zero that readAttributes and setAttributeCount store as the default flag of
	 * each row.
	 */
	private static final Integer zeroInteger = new Integer(0);
	private static final byte[] startTlsOid = ByteCodec.getAsciiBytes("1.3.6.1.4.1.1466.20037");

	/**
	 * Operation codes used by execute; the public methods below pass the matching literal numbers,
	 * e.g. add passes 6, the same as LDAP_OP_ADD.
	 */
	private static final int LDAP_OP_NONE = 0, LDAP_OP_BIND = 1, LDAP_OP_UNBIND = 2, LDAP_OP_SEARCH = 3, LDAP_OP_MODIFY = 4, LDAP_OP_RENAME = 5, LDAP_OP_ADD = 6, LDAP_OP_DELETE = 7, LDAP_OP_COMPARE = 8, LDAP_OP_ABANDON = 9, LDAP_OP_EXTENDED = 10;
	
	/**
	 * bindState becomes STARTTLS when startTls sends its request, and STARTTLSCOMPLETED when
	 * notifyDataIn sees a successful reply; startTls keeps pumping while it stays STARTTLS.
	 */
	private int bindState = 0; private static final int LDAP_BINDSTATE_NONE = 0, LDAP_BINDSTATE_STARTTLS = 1, LDAP_BINDSTATE_STARTTLSCOMPLETED = 2;
	
	/**
	 * operationState holds the code of the running operation, or LDAP_OP_NONE; runOperation
	 * refuses a new call while it is non-zero, and isIdle reads it.
	 */
	public int protocolVersion = 3, operationState = 0; 
	/**
	 * Message id for the next abandon request, set by abandon just before execute.
	 */
	private int abandonId = 0;

	/**
	 * Incremented as each message is encoded, so every request gets a fresh id, including StartTLS
	 * and automatic next-page searches; sendRequest reads it before the increment to know which
	 * reply to wait for.
	 */
	public int nextMessageId = 1;

	/**
	 * attributeCount, not the vector sizes, bounds every accessor; the three vectors hold one row
	 * per attribute value at the same index.
	 */
	public int attributeCount = 0; 
	private Vector attributeFlags = new Vector(), attributeNames = new Vector(), attributeValues = new Vector();

	public String dn = "";
	public boolean deleteOldRdn = true;
	public String newRdn = "", password = "";

	public int resultCode = 0; 
	public String resultMessage = "", matchedDn = "";

	public int derefPolicy = 0; 
	private String filter = ""; 
	public boolean returnValues = true; 
	public int searchScope = 2; 
	public int sizeLimit = 0, timeLimit = 0;

	/**
	 * Collects received bytes across notifyDataIn calls; elements are read from its front, and
	 * compact runs after a full pass.
	 */
	private BerBuffer inputBuffer = new BerBuffer(EMPTY_BYTES); 
	/**
	 * Referral strings from the latest result. readReferrals appends to it, and it is replaced by
	 * an empty vector once a result or a search completion has been reported.
	 */
	public Vector referrals = new Vector();

	public String sortKeys = "";
	/**
	 * sendMessage treats an outerTag of 0 as no sort control; setSortKeys rebuilds this buffer.
	 */
	public BerBuffer sortControl = new BerBuffer();

	/**
	 * A pageSize of 0 disables paging, because buildPagingControl then leaves pagingControl empty.
	 */
	public int pageSize = 0; 
	/**
	 * Cookie from the last paged reply, echoed in the next page request; an empty cookie asks for
	 * the first page.
	 */
	public byte[] pagingCookie = EMPTY_BYTES;
	public BerBuffer pagingControl = new BerBuffer(); 

	/**
	 * Hold the name and value of an extended request before it is sent, and are overwritten by the
	 * reply's name and value in notifyDataIn.
	 */
	public byte[] extendedOid = EMPTY_BYTES, extendedValue = EMPTY_BYTES;

	/**
	 * ignoreUnidentified makes notifyDataIn stop at messages that do not belong to the pending
	 * request; includeReferences lets search references reach the listener.
	 */
	private boolean ignoreUnidentified = false, includeReferences = false; 

	/**
	 * Controls as parallel vectors of OID bytes and value bytes. The response lists are cleared at
	 * every send and filled by readResponseControls; the request lists are set through the
	 * RequestControls option.
	 */
	private Vector responseControlOids = new Vector(), responseControlValues = new Vector(), 
					requestControlOids = new Vector(), requestControlValues = new Vector(); 

	/**
	 * Receives all events; each forwarder at the end of the class does nothing while it is null.
	 */
	public LdapEventListener listener = null; 


	/**
	 * The default remote port depends on the acceptor: 636 for an SslListener, otherwise 389. A
	 * ConnException from setRemotePort is ignored, and defaultPort is 389 in both cases.
	 */
	public LdapConnection(Object acceptor, Object lockVar)
	{
		super(acceptor, lockVar); 
		if (acceptor instanceof LdapEventListener) listener = (LdapEventListener)acceptor; 
		try {
			setRemotePort(acceptor instanceof SslListener ? 636 : 389);
		}
		catch (ConnException e) { }
		super.defaultPort = 389; 
	}

	public void abandon(int messageId) throws ConnException
	{
		// The abandon request gets no reply, so sendMessage returns right after sending it.
		abandonId = messageId;
		execute(9); 
	}

	public void disconnect() throws ConnException
	{
		// Operation 0 goes to connectOrDisconnect(false) and sends no request.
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
		// dn and deleteOldRdn must be set beforehand; sendMessage encodes all three together.
		this.newRdn = newRdn; 
		execute(5); 
	}

	public void search(String filterExpr) throws ConnException
	{
		// A null filter becomes empty. Otherwise the filter is wrapped in parentheses unless it
		// already starts and ends with them, e.g. cn=x becomes (cn=x) while (&(a=1)(b=2)) stays as
		// it is.
		if (filterExpr == null) this.filter = ""; 
		else {
			if (filterExpr.startsWith("(") && filterExpr.endsWith(")")) this.filter = filterExpr; 
			else this.filter = "(" + filterExpr + ")"; 
		}
		execute(3); 
	}

	public void unbind() throws ConnException
	{
		// When not connected this sends nothing, because unbind never triggers the automatic bind.
		execute(2); 
	}

	public void extended(String extensionOid, byte[] value) throws ConnException
	{
		// The OID is converted to ASCII bytes, while the value array is kept by reference.
		extendedOid = ByteCodec.getAsciiBytes(extensionOid); 
		extendedValue = value; 
		execute(10); 
	}

	
	/**
	 * Each option works as a setter when the parameter carries a value, returning an empty string,
	 * and as a getter when it is valueless, returning the current setting as text. Unknown names
	 * go to the superclass.
	 */
	public String applyOption(ParameterAccessor parameter) throws ConnException
	{
		if (parameter.nameEquals("IgnoreUnidentifiedPackets")) {
			if (!parameter.valueless) { ignoreUnidentified = parameter.getBooleanValue(); return ""; }
			else return ignoreUnidentified + "";
		}
		else if (parameter.nameEquals("RequestControls")) { 
			// Setting replaces the whole list with pairs of OID and encoded value read by
			// parseControls.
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
			// This option is read-only, so a supplied value is ignored.
			if (!parameter.valueless) return "";
			StringBuffer list = new StringBuffer(); 
			// Each referral is followed by a space, so two referrals give "a b ".
			for (int i = 0; i < referrals.size(); i++) list.append(referrals.get(i)).append(" "); 
			return list.toString();
		}
		return super.applyOption(parameter);
	}

	public void setAcceptData(boolean status)
	{
		// Turning acceptance on calls notifyDataIn with no new bytes, so messages held in
		// inputBuffer while acceptance was off are processed now.
		super.setAcceptData(status); 
		if (acceptData) notifyDataIn(EMPTY_BYTES, false); 
	}

	public boolean isIdle()
	{
		return operationState == LDAP_OP_NONE; 
	}

	
	public void startTls() throws ConnException
	{
		// runOperation calls this before the bind whenever it is not connected; in modes other
		// than explicit it does nothing beyond finishTransfer.
		super.finishTransfer(); 

		// explicit TLS: negotiate it with the StartTLS extended operation
		if (super.sslStartMode == SSL_MODE_EXPLICIT) {
			// an extended request that connects on demand keeps its own name and value
			byte[] oid = extendedOid, value = extendedValue;
			// The StartTLS request carries an empty value, which sendMessage leaves out.
			extendedOid = startTlsOid;
			extendedValue = EMPTY_BYTES;
			
			bindState = LDAP_BINDSTATE_STARTTLS;
			// Acceptance must be on so that notifyDataIn can see the reply that moves bindState
			// on.
			setAcceptData(true);
			
			// With a timeout set, sendRequest already waits for the reply; bindState has then
			// changed and the loop below is skipped.
			sendRequest(10); 
			
			// Pumps input until notifyDataIn changes bindState, and fails with 336 if the
			// connection is gone outside the greeting stage.
			while (bindState == LDAP_BINDSTATE_STARTTLS) {
				if (!isConnected() && getConnectionState(this) != STATE_GREETING) throw new LdapException(336);
				pumpUntilDeadline();
			}
			extendedOid = oid;
			extendedValue = value;
		}
	}

	
	/**
	 * runOperation calls this before every operation, so sslStage is zeroed each time.
	 */
	public void reset()
	{
		super.reset(); 
		super.sslStage = 0; 
	}

	
	public void setTimeout(int timeout)
	{
		if (timeout == 0) timeout = -1; 
		super.setTimeout(timeout);
	}

	
	/**
	 * Common entry for all operations; the methods above pass their operation codes to it.
	 */
	public void execute(int operation) throws ConnException 
	{
		runOperation(operation); 
	}

	
	/**
	 * Claims operationState under lock, binds first when needed, clears the result fields, and
	 * sends. In the finally block it rethrows any recorded lastError and always releases
	 * operationState.
	 */
	private void runOperation(int operation) throws ConnException 
	{
		if (operation == LDAP_OP_NONE) 
			{ connectOrDisconnect(false); return; } 

		synchronized(lock) { 
			// A second operation while one is running fails with 334.
			if (operationState != LDAP_OP_NONE) 
				throw new LdapException(334); 
			reset(); 
			
			// With timeout 0 the deadline is refreshed before the operation; otherwise it is
			// refreshed afterwards in the finally block.
			if (timeout == 0) updateDeadline(); 

			if (!isConnected()) { 
				// The nested bind runs on the same thread under the reentrant lock. operationState
				// is still NONE here, so the bind passes the busy check and resets it to NONE
				// before this call claims it.
				if (operation != LDAP_OP_BIND && operation != LDAP_OP_UNBIND) runOperation(LDAP_OP_BIND); 
			}
			
			operationState = operation; 
		}

		// Results are cleared before sending, so values from the previous operation never show
		// through.
		matchedDn = ""; 
		resultMessage = ""; 
		resultCode = 0; 
		pagingCookie = EMPTY_BYTES; 
		buildPagingControl(); // each search starts from the first page

		try
		{
			switch(operation)
			{
				case LDAP_OP_BIND:
					synchronized(lock) {
						// acceptData is forced on so the bind reply is processed, then restored to
						// its earlier value even when sending fails.
						boolean status = acceptData; 
						
						try {
							
							// In explicit mode StartTLS completes before the bind request is sent.
							if (!isConnected()) startTls(); 

							
							setAcceptData(true); 
							sendRequest(operation); 
						}
						finally { setAcceptData(status); } 
					}
					break; 

				case LDAP_OP_UNBIND:
					synchronized(lock) { 
						if (isConnected()) { 
							sendRequest(operation); 
							// The connection is closed right after the unbind is sent; no reply is
							// awaited.
							openConnection(false, false); 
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
			// The error is recorded rather than thrown here, so the finally block can close the
			// connection on code 201 and still release state before rethrowing.
			setError(e); 
		}
		finally {
			synchronized(lock) { 
				try {
					// notifyDataIn can also set lastError, for example on an unknown response
					// type, so it is rethrown even when the switch raised nothing.
					if (lastError != null) {
						if (lastError.errorCode == 201) { 
							try { openConnection(false, false); } catch (ConnException e) { }
						}
						throw lastError;
					}
				}
				finally {
					// Runs even while rethrowing, so a failed operation never leaves the
					// connection marked busy.
					operationState = LDAP_OP_NONE; 
					if (timeout != 0) updateDeadline(); 
				}
			}
		}
	}

	
	private void sendRequest(int operation) throws ConnException 
	{
		// only wait for the reply when a timeout is set
		pendingRequest = (timeout == 0) ? null : new IntFlag(nextMessageId); 
		// notifyDataIn sets the flag when a result with this id arrives; a null flag means
		// sendMessage does not wait.
		sendMessage(operation, pendingRequest); 
	}

	
	/**
	 * Encodes one message: the id, the operation body in message (whose outerTag gives its tag),
	 * and an optional controls block. It then sends the message and, except for unbind and
	 * abandon, waits on the given flag.
	 */
	private void sendMessage(int operation, IntFlag pendingRequest) throws ConnException
	{
		// Response controls from the previous exchange are dropped, so the ResponseControls option
		// shows only replies to this request.
		responseControlOids.setSize(0); 
		responseControlValues.setSize(0);

		BerBuffer request = new BerBuffer(); 
		BerBuffer message = new BerBuffer(); 
		BerBuffer controls = new BerBuffer(); 

		// The id is taken before the increment, so the first request uses 1 and matches the
		// IntFlag made in sendRequest.
		request.writeInteger(nextMessageId++); 

		switch (operation)
		{
			case LDAP_OP_BIND: 
				message.writeInteger(protocolVersion);
				message.writeOctetString(ByteCodec.getUtf8Bytes(dn)); 
				message.writeBytesWithTag(ByteCodec.getUtf8Bytes(password), 0x80); 
				message.outerTag = 0x60; 
				break;

			case LDAP_OP_UNBIND: 
				// Unbind, delete and abandon write a single tagged element instead of setting
				// outerTag.
				message.writeTagHeader(0x42); 
				break;

			case LDAP_OP_SEARCH:
				message.writeOctetString(ByteCodec.getUtf8Bytes(dn)); 
				message.writeEnumerated(searchScope);
				message.writeEnumerated(derefPolicy); 
				message.writeInteger(sizeLimit);
				message.writeInteger(timeLimit); 
				// The typesOnly flag on the wire is the inverse of returnValues: true sends false.
				message.writeBoolean(returnValues ? false : true); 
				byte[] filterAscii = ByteCodec.getUtf8Bytes(filter);
				// FilterParser turns the filter text into its encoded form; the empty filter left
				// by search(null) goes through the same path.
				FilterParser filterParser = new FilterParser(filterAscii, 0);
				message.writeBuffer(filterParser.getEncoded());
				// The first attributeCount names form the requested attribute list; with
				// attributeCount 0 an empty list is sent.
				for (int i = 0; i < attributeCount; i++) {
					controls.writeOctetString(ByteCodec.getUtf8Bytes((String)attributeNames.elementAt(i)));
				}
				controls.setSequenceTag();
				message.writeBuffer(controls); 
				message.outerTag = 0x63; 
				break;

			case LDAP_OP_MODIFY:
				message.writeOctetString(ByteCodec.getUtf8Bytes(dn)); 
				// true makes buildAttributes wrap each attribute with its flag from
				// attributeFlags.
				message.writeBuffer(buildAttributes(true)); 
				message.outerTag = 0x66;
				break;

			case LDAP_OP_RENAME:
				message.writeOctetString(ByteCodec.getUtf8Bytes(dn)); 
				message.writeOctetString(ByteCodec.getUtf8Bytes(newRdn)); 
				message.writeBoolean(deleteOldRdn); 
				message.outerTag = 0x6C;
				break;

			case LDAP_OP_ADD:
				message.writeOctetString(ByteCodec.getUtf8Bytes(dn)); 
				// Add sends plain attributes with no flag wrapper.
				message.writeBuffer(buildAttributes(false)); 
				message.outerTag = 0x68; 
				break;

			case LDAP_OP_DELETE:
				message.writeBytesWithTag(ByteCodec.getUtf8Bytes(dn), 0x4A);
				break; 

			case LDAP_OP_COMPARE: 
				// Compare uses row 0 only, its name and value forming the assertion, so the
				// vectors must hold at least one row.
				controls.writeOctetString(ByteCodec.getUtf8Bytes((String)attributeNames.elementAt(0)));
				controls.writeOctetString((byte[])attributeValues.elementAt(0));
				controls.setSequenceTag();
				message.writeOctetString(ByteCodec.getUtf8Bytes(dn)); 
				message.writeBuffer(controls); 
				message.outerTag = 0x6E; 
				break;

			case LDAP_OP_ABANDON: 
				message.writeIntegerWithTag(abandonId, 0x50);
				break;

			case LDAP_OP_EXTENDED: 
				message.outerTag = 0x77; 
				message.writeBytesWithTag(extendedOid, 0x80); 
				// The value is left out when it is null or empty, as for StartTLS.
				if (extendedValue != null && extendedValue.length > 0) message.writeBytesWithTag(extendedValue, 0x81); 
				break;
		}

		request.writeBuffer(message); 

		// The name controls is reused for the request controls; it stays null unless there is a
		// control to send.
		controls = null;
		if (operation == LDAP_OP_SEARCH && (sortControl.outerTag != 0 || pagingControl.outerTag != 0))
		{ 
			controls = new BerBuffer(); 

			
			// The paging control is written before the sort control.
			controls.writeBuffer(pagingControl);
			controls.writeBuffer(sortControl);
		}

		
		// User request controls go on every operation, not just searches, after paging and sort.
		if (requestControlOids.size() > 0)
		{
			if (controls == null) controls = new BerBuffer();
			
			for (int i = 0; i < requestControlOids.size(); i++)
			{
				BerBuffer control = new BerBuffer(); 
				
				
				control.writeOctetString((byte[])requestControlOids.elementAt(i));
				// Criticality is always sent as false, and a zero-length value is left out
				// entirely.
				control.writeBoolean(false); 
				byte[] controlValue = (byte[])requestControlValues.elementAt(i);
				if (controlValue.length > 0) control.writeOctetString(controlValue);
				control.setSequenceTag(); 
				controls.writeBuffer(control); 
			}
		}

		
		if (controls != null)
		{
			controls.outerTag = 0xA0; 
			request.writeBuffer(controls);
		}

		request.setSequenceTag(); 
		
				
		send(request.toByteArray()); 

		// Unbind and abandon expect no reply, so waiting is skipped.
		if (operation == LDAP_OP_UNBIND || operation == LDAP_OP_ABANDON) return; 

		// Blocks until notifyDataIn marks the request completed. A dropped connection throws 336
		// instead of waiting forever; state 1 (STATE_GREETING) is the StartTLS handshake, not a drop.
		while (pendingRequest != null && !pendingRequest.flag) {
			if (!isConnected() && getConnectionState(this) != STATE_GREETING) throw new LdapException(336); 
			pumpUntilDeadline(); 
		}
	}


	
	/**
	 * Groups the flat rows into attributes with value sets: a non-empty name opens an attribute
	 * and the following empty-named rows add values to it. The extra pass at i == attributeCount
	 * flushes the last attribute. E.g. names [cn, "", mail] with values [a, b, c] give cn:{a,b}
	 * and mail:{c}. Row 0 needs a non-empty name, since valueSet is still null when its value is
	 * written.
	 */
	private BerBuffer buildAttributes(boolean useFlags) throws ConnException
	{
		BerBuffer attributes = new BerBuffer(); 
		BerBuffer attribute = null, valueSet = null; 
		// -1 means no flag wrapper; with useFlags the flag comes from the row that carries the
		// name.
		int currentFlag = -1;

		int i = 0;
		for (i = 0; i <= attributeCount; i++)
		{
			// a non-empty name starts a new attribute; empty names add values to the previous one
			if (i == attributeCount || ((String)attributeNames.elementAt(i)).length() > 0)
			{
				
				// valueSet is null only before the first named row, so nothing is flushed when the
				// first attribute starts.
				if (valueSet != null)
				{
					
					valueSet.setSetTag(); 
					
					attribute.writeBuffer(valueSet); 
					
					attribute.setSequenceTag(); 

					
					if (currentFlag != -1)
					{
						BerBuffer att = new BerBuffer();
						// The flag comes first in the wrapper, ahead of the attribute.
						att.writeIntegerWithTag(currentFlag, 10);
						att.writeBuffer(attribute);
						att.setSequenceTag();
						attributes.writeBuffer(att);
					}
					else attributes.writeBuffer(attribute); 
				}
			
				attribute = new BerBuffer(); 
				valueSet = new BerBuffer(); 
				if (i < attributeCount)
				{
					attribute.writeOctetString(ByteCodec.getUtf8Bytes((String)attributeNames.elementAt(i)));
					currentFlag = useFlags ? ((Integer)attributeFlags.elementAt(i)).intValue() : -1; 
				}
			}

			if (i < attributeCount) valueSet.writeOctetString((byte[])attributeValues.elementAt(i)); 
		}

		attributes.setSequenceTag();
		return attributes; 
	}

	/**
	 * Reverse of buildAttributes: it replaces all three vectors and flattens each received
	 * attribute into rows, with every flag 0. E.g. cn:{a,b} and mail:{c} give the rows cn/a, ""/b
	 * and mail/c.
	 */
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
				
				// Code 447 marks the end of the elements and ends the loop; any other error is
				// passed on.
				if (e.errorCode == 447) break; 
				else throw e;
			}

			
			attributeNames.addElement(ByteCodec.toUtf8String(search.readBytesAt(0)));
			
			BerBuffer valueSet = search.getElement(1);

			
			byte[] firstValue = EMPTY_BYTES; 
			// A missing first value leaves an empty array, so an attribute without values still
			// takes one row.
			try { firstValue = valueSet.readBytesAt(0); }
			catch (ConnException e) { }

			attributeValues.addElement(firstValue);
			attributeFlags.addElement(zeroInteger); 
			attributeCount++; 

			for (int v = 1;; v++)
			{ 
				try {
					attributeValues.addElement(valueSet.readBytesAt(v));
					attributeNames.addElement(""); 
					attributeFlags.addElement(zeroInteger); 
					attributeCount++; 
				}
				catch (ConnException e) { if (e.errorCode == 447) break; else throw e; }
			}
		}
	}

	
	/**
	 * Resizes all three vectors together: shrinking drops the trailing rows, and growing fills the
	 * new rows with flag 0, an empty name and an empty value, e.g. going from 2 to 4 fills rows 2
	 * and 3.
	 */
	public void setAttributeCount(int count) throws ConnException
	{
		attributeFlags.setSize(count); 
		attributeNames.setSize(count); 
		attributeValues.setSize(count); 

		// Starting at the old count keeps the rows that already exist.
		for (int i = attributeCount; i < count; i++)
		{
			attributeFlags.setElementAt(zeroInteger, i); 
			attributeNames.setElementAt("", i); 
			attributeValues.setElementAt(EMPTY_BYTES, i); 
		}
		attributeCount = count; 
	}

	private boolean isValidIndex(int i) {
		return (i < attributeCount); 
	}

	private void checkIndex(int i) throws ConnException {
		if (i >= attributeCount) throw new LdapException(7301); 
	}

	/**
	 * Getters return 0, "" or empty bytes for an index at or past attributeCount, while setters
	 * throw 7301 through checkIndex.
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

	/**
	 * A null name is stored as "", so later UTF-8 encoding always gets a string.
	 */
	public void setAttributeName(int i, String name) throws ConnException {
		checkIndex(i); 
		attributeNames.setElementAt(ByteCodec.nullToEmpty(name), i); 
	}

	public byte[] getAttributeValue(int i) {
		return (isValidIndex(i) ? ((byte[])attributeValues.elementAt(i)) : EMPTY_BYTES); 
	}

	public void setAttributeValue(int i, byte[] value) throws ConnException {
		checkIndex(i); 
		attributeValues.setElementAt(ByteCodec.copyBytes(value), i); 
	}

	public void setAttributeValueRange(int i, byte[] value, int offset, int length) throws ConnException
	{
		checkIndex(i); 
		attributeValues.setElementAt(ByteCodec.subBytes(value, offset, length), i); 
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

	/**
	 * Reads whitespace-separated pairs of OID and value, each value decoded by
	 * ByteCodec.decodeBytes with mode 8. Both vectors are emptied first, so the call replaces the
	 * list rather than appending to it.
	 */
	public void parseControls(String controls, Vector controlOids, 
									Vector controlValues) throws ConnException
	{
		StringTokenizer st = new StringTokenizer(controls); 

		controlOids.setSize(0); 
		controlValues.setSize(0); 

		while (st.hasMoreTokens())
		{
			String oid = st.nextToken(); 

			// A trailing OID with no value is dropped, e.g. "A v1 B" gives one control, A.
			if (!st.hasMoreTokens()) break; 

			byte[] value = ByteCodec.decodeBytes(8, ByteCodec.getAsciiBytes((String)st.nextToken()));

			controlOids.addElement(ByteCodec.getAsciiBytes(oid)); 
			controlValues.addElement(value); 
		}
		
	}

	/**
	 * Writes pairs of OID and encoded value, with single spaces between all tokens, so
	 * parseControls can read the result back.
	 */
	public String formatControls(Vector controlOids, Vector controlValues) 
									  throws ConnException
	{
		StringBuffer controls = new StringBuffer(); 
		byte[] oid;

		for (int i = 0; i < controlOids.size(); i++)
		{
			if (i > 0) controls.append(' '); 

			oid = (byte[])controlOids.elementAt(i); 
			controls.append(ByteCodec.toUtf8String(oid)); 
			controls.append(' '); 

			byte[] data = ByteCodec.encodeBytes(8, (byte[])controlValues.elementAt(i)); 
			// An empty encoded value prints "-", so every pair still has two tokens.
			controls.append(data.length > 0 ? ByteCodec.toUtf8String(data) : "-");
		}

		return controls.toString(); 
	}

	
	/**
	 * Builds the sort control from space-separated keys. A leading - means reverse order and /rule
	 * adds a matching rule, e.g. "-sn/r cn" gives sn with rule r in reverse order, then cn in
	 * normal order. A null or empty string leaves sortControl empty, so no sort control is sent.
	 */
	public void setSortKeys(String sk) throws ConnException
	{
		sortControl = new BerBuffer();
		sortKeys = ByteCodec.nullToEmpty(sk); 
		if (sortKeys.length() == 0) return;
		
		StringTokenizer keys = new StringTokenizer(ByteCodec.nullToEmpty(sortKeys));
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
			sortKey.writeOctetString(settings.toBytes(key));
			if (rule != null) sortKey.writeBytesWithTag(settings.toBytes(rule), 0x80);
			
			// The reverse flag is written for every key, even when it is false.
			sortKey.writeBooleanTagged(reverseSort, 0x81);
			sortKey.setSequenceTag();
			
			keyList.writeBuffer(sortKey);
		}

		keyList.setSequenceTag();
		
		
		sortControl.writeOctetString(sortRequestOid); 
		sortControl.writeBoolean(false); 
		// The key list is nested as the value of the control, after the OID and a false
		// criticality.
		sortControl.writeOctetString(keyList.toByteArray());
		sortControl.setSequenceTag(); 
	}

	/**
	 * Rebuilds the paging control from pageSize and the current cookie. runOperation calls it with
	 * an empty cookie, and notifyDataIn calls it again with the server's cookie for each further
	 * page.
	 */
	public void buildPagingControl() throws ConnException
	{
		pagingControl = new BerBuffer();
		if (pageSize == 0) return; 

		BerBuffer paging = new BerBuffer(); 
		paging.writeInteger(pageSize); 
		paging.writeOctetString(pagingCookie); 
		paging.setSequenceTag(); 
		
		
		pagingControl.writeOctetString(pagedResultsOid);
		pagingControl.writeBoolean(false); 
		pagingControl.writeOctetString(paging.toByteArray()); 

		pagingControl.setSequenceTag(); 
	}

	/**
	 * Changing the page size also drops the cookie, so the next search starts from the first page.
	 */
	public void setPageSize(int value) throws ConnException {
		pageSize = value; 
		pagingCookie = EMPTY_BYTES; 
		buildPagingControl(); 
	}



	
	/**
	 * Maps a result code to bracketed text. Codes that are not listed, e.g. 0x09, give "", and the
	 * result message then stays empty.
	 */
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


	
	/**
	 * Walks the controls until getElement fails. Each control holds an OID, an optional boolean
	 * criticality and an optional value. A control that fails to decode is skipped and the walk
	 * continues.
	 */
	public void readResponseControls(BerBuffer controls)
	{
		BerBuffer ldapControl; 

		for (int index = 0;; index++) 
		{
			ldapControl = null; 
			try 
			{ 
				BerBuffer controlCont = controls.getElement(index);
				byte[] controlOid = controlCont.readBytesAt(0);
			
				// skip the optional criticality flag
				int i = 1;
				try { ldapControl = controlCont.getElement(i); }
				catch (ConnException e) { }

				// outerTag 1 marks the criticality flag, so the value is read from the next
				// element instead.
				if (ldapControl != null && ldapControl.outerTag == 1) {
					try
					{
						i++; 
						ldapControl = controlCont.getElement(i);
					}
					catch (ConnException e) { }
				}

				// With no second element, the value is empty.
				byte[] value = ldapControl != null ? controlCont.readBytesAt(i) : EMPTY_BYTES;

				
				try
				{
					if (ByteArrayBuilder.bytesEqual(controlOid, pagedResultsOid))
					{
						ldapControl.restrictToValue(); 
						// Element 1 of the paging value is the cookie; an empty cookie ends paging
						// in notifyDataIn.
						pagingCookie = ldapControl.readBytesAt(1);					
	
						
						// A paging control is listed in the response controls only when this
						// client sent none, meaning the user requested paging through
						// RequestControls.
						if (pagingControl.outerTag == 0) {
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

	/**
	 * Appends strings until readBytesAt fails, so that failure marks the end of the list rather
	 * than an error.
	 */
	private void readReferrals(BerBuffer referralList)
	{
		try { 
			for (int i = 0;; i++) 
				referrals.add(ByteCodec.toUtf8String(referralList.readBytesAt(i)));
		}
		catch (ConnException e) { } 
	}

	
	/**
	 * Processes the buffered elements one by one. The first switch fills result fields and fires
	 * events by response tag; the second reads response controls and drives paging. Any
	 * ConnException ends the pass and goes to notifyError.
	 */
	public void notifyDataIn(byte[] packet, boolean disconnect)
	{
		inputBuffer.append(packet); 

		try
		{
			while (inputBuffer.hasMore())
			{
				
				// Checked before each message, so turning acceptance off stops processing after
				// the current message and leaves the rest buffered.
				if (!this.acceptData) return; 
				
				BerBuffer queueBuffer = inputBuffer.readNextElement(); 

				
				int messageId = queueBuffer.readIntAt(0); 
				
				
				BerBuffer response = null;
				// With ignoreUnidentified and a pending request, a message for another id, or one
				// arriving after the request is done, stops processing of everything still
				// buffered.
				if (ignoreUnidentified)
				{
					if (pendingRequest != null && (pendingRequest.value != messageId || pendingRequest.flag))
						return; 
				}

				response = queueBuffer.getElement(1); 
				int responseType = response.outerTag; 

				switch(responseType) 
				{
					case 0x65: 
					case 0x69: 
					case 0x6F: 
					case 0x67: 
					case 0x6D: 
					case 0x6B: 
					case 0x61: 
						this.resultCode = response.readIntAt(0); 
						this.matchedDn = ByteCodec.toUtf8String(response.readBytesAt(1)); 
						this.resultMessage = ByteCodec.toUtf8String(response.readBytesAt(2));
						
						
						// An empty server message falls back to the text for the code, e.g. code
						// 0x20 gives "[no such object]".
						if (this.resultMessage.length() == 0)
							this.resultMessage = LdapConnection.getResultMessage(this.resultCode);

						
						// Referrals are optional, so their absence is ignored.
						try { readReferrals(response.getElement(3)); }
						catch (Exception e) { }

						
						// search completion is reported after its controls are read below
						if (responseType != 0x65)
						{
							onResult(messageId, this.matchedDn, this.resultCode, this.resultMessage);
						
							
							referrals = new Vector();

							
							// Setting the flag ends the wait loop in sendMessage.
							if (pendingRequest != null) pendingRequest.flag = true; 
						}						
						break; 

					// Each entry replaces the attribute rows before the listener is told, so
					// listeners must read the attributes during onSearchResult.
					case 0x64: 
						this.matchedDn = ByteCodec.toUtf8String(response.readBytesAt(0)); 
						readAttributes(response.getElement(1)); 
						onSearchResult(messageId, this.matchedDn); 
						break;
					case 0x73: 
						// References are skipped unless IncludeSearchReferences is on; each one is
						// reported as a search result with its text in matchedDn.
						if (!includeReferences) break; 

						try {
							for (int i = 0;;i++) {
								this.matchedDn = ByteCodec.toUtf8String(response.readBytesAt(i)); 
								onSearchResult(messageId, this.matchedDn);
							}						
						}
						catch (ConnException e) { }
						
						break; 

					case 0x78: 
						this.resultCode = response.readIntAt(0);
						this.matchedDn = ByteCodec.toUtf8String(response.readBytesAt(1));
						this.resultMessage = ByteCodec.toUtf8String(response.readBytesAt(2));

						if (this.resultMessage.length() == 0)
							this.resultMessage = LdapConnection.getResultMessage(this.resultCode);

						// responseName [10] and responseValue [11] follow the result fields
						extendedOid = extendedValue = EMPTY_BYTES;
						try { for (int i = 3;; i++) { int t = response.getElement(i).outerTag;
							if (t == 0x8A) extendedOid = response.readBytesAt(i); else if (t == 0x8B) extendedValue = response.readBytesAt(i); } }
						catch (ConnException e) { }

						
						// While StartTLS is pending, the reply is used here and not passed to the
						// listener; an absent name or the StartTLS OID together with code 0
						// switches the connection to TLS.
						if (bindState == LDAP_BINDSTATE_STARTTLS)
						{
							if (extendedOid.length == 0 || ByteArrayBuilder.bytesEqual(extendedOid, startTlsOid)) {
								
								if (this.resultCode == 0) { startSSL(); bindState =  LDAP_BINDSTATE_STARTTLSCOMPLETED; }
								else setError(new LdapException(336, "Cannot establish secure connection. Server error code [" + this.resultCode + "]")); 
							}
							else setError(new LdapException(336)); 

							extendedOid = extendedValue = EMPTY_BYTES; 
							// The caller must hold lock, since notifyAll requires its monitor.
							lock.notifyAll();
						}
						else onExtendedResponse(messageId, this.matchedDn, this.resultCode, this.resultMessage, settings.decodeBytes(extendedOid), extendedValue); 
						
						if (pendingRequest != null) pendingRequest.flag = true; 
						break; 

					default: 
						// lastError is set here, and runOperation rethrows it when the operation
						// ends.
						this.resultCode = 0x150; 
						this.resultMessage = "unknown response type: " + response.outerTag + "."; 
						lastError = new ConnException(336, "LDAP protocol error. " + resultMessage); 
						notifyError(lastError); 
						break;
				}

				
				switch(responseType)
				{
					
					case 0x65: 
						// Cleared first, so a reply without a paging control ends the search.
						pagingCookie = EMPTY_BYTES;
						try { readResponseControls(queueBuffer.getElement(2)); }
						catch (ConnException e) { }

						
						// a paging cookie means more pages are available
						if (pagingCookie.length > 0) 
						{
							// The listener may set done[0] to stop after this page.
							boolean[] done = {false};
							onSearchPage(messageId, this.matchedDn, this.resultCode, this.resultMessage, done);
							// Paging stops when this client sent no paging control of its own or
							// the listener asked to stop.
							if (pagingControl.outerTag == 0 || done[0]) { 
								if (pendingRequest != null) pendingRequest.flag = true; 
								break; 
							}
							
							
							// The next request carries the cookie just read.
							buildPagingControl();
							// A null pending request means this send does not block inside the
							// input handler; the original wait moves to the new page's message id
							// and ends when the last page completes.
							if (pendingRequest != null) pendingRequest.value = nextMessageId;
							sendMessage(LDAP_OP_SEARCH, null);		
						}
						else {
							onSearchComplete(messageId, this.matchedDn, this.resultCode, this.resultMessage);
						
							
							referrals = new Vector();
				
							
							if (pendingRequest != null) pendingRequest.flag = true; 
						}
						break; 
					
					
					case 0x61:
					case 0x67:
					case 0x69:
					case 0x6B:
					case 0x6D:
					case 0x6F:					
						// Other result types only collect their response controls here; their
						// events were already fired above.
						try { readResponseControls(queueBuffer.getElement(2)); }
						catch (ConnException e) { }
				}
			}
		}
		catch (ConnException e) { notifyError(e); }

		// Reached after a full pass or an error, but not after the early returns above.
		inputBuffer.compact(); 
	}


	
	/**
	 * Each forwarder passes its event to listener and does nothing without one;
	 * notifyConnectionStatus drops the cookie argument.
	 */
	public void notifyConnected(int errorCode, String status) {
		if (listener != null) listener.fireConnected(errorCode, status); 
	}

	public void notifyConnectionStatus(String address, int port, String status, String cookie) { 
		if (listener != null) listener.fireConnectionStatus(address, port, status); 
	}

	public void notifyDisconnected(int errorCode, String status) {
		if (listener != null) listener.fireDisconnected(errorCode, status); 
	}

	public void notifyError(ConnException e) {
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
