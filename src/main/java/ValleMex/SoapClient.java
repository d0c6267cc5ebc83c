/*
 * Builds a SOAP envelope from a method name and URI, a namespace list and a list of parameter
 * elements, POSTs it with a SOAPAction header through the inherited HTTP client, and parses the
 * reply with an XmlParser tree back into the same element lists. Namespaces live in two parallel
 * vectors whose slot 0 holds the envelope prefix and URI. Elements live in three parallel vectors
 * of names, values and attributes, and request entries start at slot 1. The public actions reach
 * executeAction through proceedTo, which runs one at a time by keeping state nonzero and rethrows
 * failures as lastError. HTTP callbacks reach the context only when it implements HttpEvents.
 */
package ValleMex;

import java.util.Vector;

public class SoapClient extends HttpClientBase {
	/**
	 * 0 means idle; otherwise it holds the number of the running action, and it is checked and set
	 * only under the owner lock.
	 */
	private int state;
	private HttpEvents listener;
	/**
	 * Holds the parsed response tree; the node accessors, XPath and fault getters read it, and
	 * parseResponse and resetRequest clear it.
	 */
	private XmlParser xmlDocument;
	private Vector namespacePrefixes;
	private Vector namespaceUris;
	/**
	 * Indexed alike with elementValues and elementAttributes; slot 0 is a placeholder while a
	 * request is built and holds the first returned element after parseResponse.
	 */
	private Vector elementNames;
	private Vector elementValues;
	private Vector elementAttributes;

	/**
	 * Prefix for the method element; an empty prefix makes the method URI a default namespace
	 * instead.
	 */
	private String methodPrefix;

	public String encodingStyle;
	public String headerXml;
	public String methodName;
	public String methodUri;
	public String soapAction;

	public int flags;
	/**
	 * Chooses how parseResponse stores values: 1 the element content as XML, 2 the whole element
	 * as XML, any other value its text.
	 */
	public int valueFormat;

	public SoapClient(Object context, Object listener) {
		super(context, listener);

		state = 0;
		flags = 0;

		namespacePrefixes = new Vector();
		namespaceUris = new Vector();
		encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
		headerXml = "";
		methodName = "";
		methodUri = "";
		soapAction = "";
		elementNames = new Vector();
		elementValues = new Vector();
		elementAttributes = new Vector();
		methodPrefix = "m";

		// Events are raised only when context implements HttpEvents; otherwise they are dropped.
		if (context instanceof HttpEvents)
			this.listener = (HttpEvents) context;
		// Set some defaults.
		setContentType("text/xml");

		// listener here is the constructor argument, which shadows the field, so the parser gets
		// the raw listener object and not the HttpEvents cast.
		xmlDocument = new XmlParser(null, listener);

		try {
			xmlDocument.strict = true;
			// parseResponse and toXml walk the parsed tree, so strict parsing with tree building
			// is switched on.
			xmlDocument.setBuildTree(true);
			// Gives the element vectors their slot 0, so getElementCount starts at 0.
			setElementCount(0);
		} catch (ConnException e) {
		}
		// Namespace slot 0 is the envelope prefix and URI that buildEnvelope uses for the
		// Envelope, Header and Body tags.
		namespacePrefixes.addElement("SOAP-ENV");
		namespaceUris.addElement("http://schemas.xmlsoap.org/soap/envelope/");
	}

	/**
	 * Passes the two prefix-tolerance options on to the parser and handles MethodNamespacePrefix
	 * itself: without a value it returns the current prefix, with one it sets it and returns "".
	 * Every other option goes to the base class.
	 */
	public String applyOption(ParameterAccessor option) throws ConnException {
		if (option.nameEquals("IgnoreBadAttributePrefixes")
				|| option.nameEquals("IgnoreBadElementPrefixes")) {
			// Pass through to the XML parser.
			return xmlDocument.applyOption(option);
		} else if (option.nameEquals("MethodNamespacePrefix")) {

			if (option.valueless) {
				return methodPrefix;
			} else {
				methodPrefix = option.value;
				return "";
			}
		} else {

			return super.applyOption(option);
		}
	}

	// Builds /sends a SOAP request, waits for reply, & parses the reply.
	public void invoke() throws ConnException {
		proceedTo(1);
	}

	public void receiveResponse() throws ConnException {
		proceedTo(5);
	}

	public void abort() throws ConnException {
		proceedTo(0);
	}

	public void resetRequest() throws ConnException {
		proceedTo(2);
	}
	
	public void sendRequest() throws ConnException {
		proceedTo(4);
	}
	
	public void buildRequest() throws ConnException {
		proceedTo(3);
	}

	/**
	 * Returns the value of the first element named paramName, searching slots 1 to
	 * getElementCount, and throws PARAMETER_NOT_FOUND when none matches.
	 */
	public String getParameter(String paramName) throws ConnException {
		for (int i = 1; i <= getElementCount(); i++) {
			if (getElementName(i).equals(paramName)) {
				return getElementValue(i);
			}
		}
		throw new SoapException(SoapException.PARAMETER_NOT_FOUND);

	}

	/**
	 * Grows both namespace vectors by one and fills the new last slot. With only the envelope
	 * entry present, the new namespace gets public index 2 and is written as an xmlns attribute on
	 * the Envelope.
	 */
	public void addNamespace(String nSPrefix, String nSUrl) throws ConnException {

		setNamespaceCount(getNamespaceCount() + 1);
		setNamespacePrefix(getNamespaceCount(), nSPrefix);
		setNamespaceUri(getNamespaceCount(), nSUrl);

	}

	/**
	 * Appends one parameter; after setElementCount(0) the first call fills slot 1, which is where
	 * buildEnvelope starts reading.
	 */
	public void addElement(String pName, String pValue) throws ConnException {

		setElementCount(getElementCount() + 1);
		setElementName(getElementCount(), pName);
		setElementValue(getElementCount(), pValue);
	}

	public int getState() {
		return state;
	}

	public void setSoapAction(String action) throws ConnException {
		soapAction = action != null ? action : "";
	}

	public void setMethodName(String mName) throws ConnException {
		methodName = mName != null ? mName : "";
		// Setting the method name or URI rewrites soapAction as URI#name, so "urn:calc" and "Add"
		// give "urn:calc#Add"; a custom setSoapAction must therefore come after both.
		soapAction = methodUri + "#" + methodName;
	}

	public void setMethodUri(String mUri) throws ConnException {
		methodUri = mUri != null ? mUri : "";
		soapAction = methodUri + "#" + methodName;
	}

	private void checkNamespaceIndex(int index) throws ConnException {

		// Takes a 0-based slot; the public namespace getters and setters subtract 1 first, so
		// public index 1 is the envelope slot.
		if ((index < 0) || (index >= namespaceUris.size()))
			throw new SoapException(SoapException.INVALID_NAMESPACE_INDEX);
	}

	public int getNamespaceCount() {
		return namespaceUris.size();
	}

	public void setNamespaceCount(int count) {
		// Negative counts become 0, and growing pads both vectors with nulls. Shrinking to 0 drops
		// even the envelope slot, after which buildEnvelope falls back to SOAP-ENV and the
		// standard envelope URI.
		if (count < 0) {
			count = 0;
		}
		namespacePrefixes.setSize(count);
		namespaceUris.setSize(count);
	}

	public String getNamespacePrefix(int index) throws ConnException {
		index = index - 1;
		checkNamespaceIndex(index);
		return (String) namespacePrefixes.elementAt(index);
	}

	public void setNamespacePrefix(int index, String value) throws ConnException {

		index = index - 1;
		checkNamespaceIndex(index);
		namespacePrefixes.setElementAt(value, index);
	}

	public String getNamespaceUri(int index) throws ConnException {
		index = index - 1;
		checkNamespaceIndex(index);
		return (String) namespaceUris.elementAt(index);
	}

	public void setNamespaceUri(int index, String value) throws ConnException {

		index = index - 1;
		checkNamespaceIndex(index);
		namespaceUris.setElementAt(value, index);
	}

	public int getElementCount() {
		// Slot 0 is not counted, so vectors of size 3 report 2.
		return elementNames.size() - 1;
	}

	public void setElementCount(int count) throws ConnException {
		// slot 0 is kept in addition to the requested count
		count = count + 1;
		// A count of -1 or less leaves all three vectors empty, and getElementCount then reports
		// -1.
		if (count < 0) {
			count = 0;
		}
		elementNames.setSize(count);
		elementValues.setSize(count);
		elementAttributes.setSize(count);
	}

	private void checkElementIndex(int index) throws ConnException {

		// Unlike the namespace check, this takes the raw index, so slot 0 is reachable; failures
		// use the INVALID_NAMESPACE_INDEX code.
		if ((index < 0) || (index >= elementNames.size()))
			throw new SoapException(SoapException.INVALID_NAMESPACE_INDEX);
	}

	public String getElementAttributes(int index) throws ConnException {
		checkElementIndex(index);
		return (String) elementAttributes.elementAt(index);
	}

	public void setElementAttributes(int index, String value) throws ConnException {
		checkElementIndex(index);
		elementAttributes.setElementAt(value, index);
	}

	public String getElementName(int index) throws ConnException {
		checkElementIndex(index);
		return (String) elementNames.elementAt(index);
	}

	public void setElementName(int index, String value) throws ConnException {
		checkElementIndex(index);
		elementNames.setElementAt(value, index);
	}

	public String getElementValue(int index) throws ConnException {
		checkElementIndex(index);
		return (String) elementValues.elementAt(index);
	}

	public void setElementValue(int index, String value) throws ConnException {
		checkElementIndex(index);
		elementValues.setElementAt(value, index);
	}

	/**
	 * After parseResponse slot 0 holds the first returned element, so this is its value in the
	 * ValueFormat; an empty list yields "".
	 */
	public String getFirstValue() {
		String f = "";
		try {
			f = getElementValue(0);
		} catch (ConnException e) {

		}
		return f;
	}

	public void setEncodingStyle(String eStyle) throws ConnException {
		encodingStyle = eStyle != null ? eStyle : "";
	}

	public void setHeader(String hData) throws ConnException {
		headerXml = hData != null ? hData : "";
	}

	/**
	 * A request not sent yet (the post data) is returned; once it is sent the post data is cleared
	 * and the response body is returned instead.
	 */
	public String getResponseText() {

		byte[] t = postData;

		if (t.length == 0) {
			t = getTransferredData();
		}
		// Decoded as UTF-8, the same encoding buildEnvelope and setRequestXml use when they store
		// bytes.
		return ByteCodec.toUtf8String(t);
	}

	public void setRequestXml(String requestXml) throws ConnException {
		// Must run before setPostData, because a reset clears the payload.
		resetRequest();
		setPostData(requestXml != null ? ByteCodec.getUtf8Bytes(requestXml) : EMPTY_BYTES);
	}

	public int getOutputMode() {
		return valueFormat;
	}

	public void setOutputMode(int outPutMode) {
		valueFormat = outPutMode;
	}

	public int getNodeCount() {
		return xmlDocument.getAttributeCount();
	}

	public String getNodeAttributeName(int index) {
		return xmlDocument.getAttributeLocalName(index);
	}

	public String getNodeName(int index) {
		return xmlDocument.getAttributeUri(index);
	}

	public String getNodeValue(int index) {
		return xmlDocument.getAttributePrefix(index);
	}

	public String getNodeAttributeValue(int index) {
		return xmlDocument.getAttributeValue(index);
	}

	public int getChildNodeCount() {
		return xmlDocument.getCurrentIndex();
	}

	public String getCurrentNodeName() {
		return xmlDocument.getCurrentName();
	}

	public String getNodeNamespace() {
		return xmlDocument.getCurrentUri();
	}

	public String getNodeNamespaceUri() {
		return xmlDocument.getParentName();
	}

	public String getXPath() {
		return xmlDocument.getCurrentPath();
	}

	public void setXPath(String path) throws ConnException {
		// Moves the parser's current node, which getXPath and the getCurrent-based accessors then
		// report on; parseResponse and the fault getters move it as well.
		xmlDocument.navigate(path);
	}

	public String getDocumentText() {
		return xmlDocument.getCurrentPrefix();
	}

	public String getCurrentNodeText() {
		return xmlDocument.getCurrentText();
	}

	// Runs the given action.
	public void proceedTo(int action) throws ConnException {
		// Action codes: 0 abort, 1 invoke, 2 reset the request, 3 build, 4 send, 5 parse the
		// response.
		executeAction(action);
	}

	/**
	 * Cancel skips the lock and the busy check. Any other action fails with BUSY unless state is
	 * 0. The lock guards only the check and set of state, not the action itself, so a concurrent
	 * call fails at once instead of waiting.
	 */
	private void executeAction(int action) throws ConnException {

		// -1. If Action is Cancel, Cancel; Exit;
		if (action == 0) {

			cancel();
			return;
		}
		synchronized (owner)

		{
			// 1. If State /= Idle, Raise Signal (Busy).
			if (state != 0) {

				throw new SoapException(SoapException.BUSY);
			}

			// 2. Reset.
			reset();

			// 3. State := Action.
			state = action;
		}
		try {
			// 4. Perform action.
			switch (action) {

			case 1: {
				// Invoke runs build, post and parse in that order; an exception in one step skips
				// the rest.
				buildEnvelope();
				// The SOAPAction header is added before the POST runs.
				postEnvelope();
				parseResponse();
				break;
			}
			case 2: {
				// Clears the payload, the parsed tree and the element list down to slot 0, then
				// puts the content type back to text/xml. The namespaces, method name and URI,
				// header and soapAction are kept.
				setPostData(EMPTY_BYTES);
				xmlDocument.clear();
				setElementCount(0);
				execute(4);
				setContentType("text/xml");
				break;
			}
			case 3: {
				// ---Build SOAP envelope---
				buildEnvelope();
				break;
			}
			case 4: {
				postEnvelope();
				break;
			}
			case 5: {
				parseResponse();
				break;
			}
			default:
				break;

			}

		} catch (ConnException e) {

			// 5. Notify error.
			setError(e);

		} finally {

			synchronized (owner) {
				// 6. Raise error, if any.
				try {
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
					// 7. State := Idle.
					state = 0;
					popThread();

				}
			}
		}

	}

	/**
	 * POSTs the request with its SOAPAction header, then clears the post data so the response is
	 * what getResponseText returns. A fault comes with status 500: its body is kept for
	 * parseResponse instead of failing here.
	 */
	private void postEnvelope() throws ConnException {
		// The caller's otherHeaders are saved and restored in the finally. A line such as
		// "SOAPAction: urn:calc#Add\r\n" is put in front of the old headers and lasts only for
		// this one POST, even when the POST fails.
		String headers = otherHeaders;
		setOtherHeaders("SOAPAction: " + soapAction + "\r\n" + headers);
		try {
			execute(2);
		} catch (HttpException e) {
			if (e.errorCode != 500) {
				throw e;
			}
		} finally {
			setOtherHeaders(headers);
		}
		setPostData((byte[]) null);
	}

	/**
	 * Requires a method name and URI, then writes the prolog, an Envelope with the namespace
	 * declarations, an optional Header, and a Body holding the method element and its parameters,
	 * storing the result as the post data. For example, with prefix "m", method "Add", URI
	 * "urn:calc" and one element a=1, the body is <SOAP-ENV:Body><m:Add
	 * xmlns:m="urn:calc"><a>1</a></m:Add></SOAP-ENV:Body>.
	 */
	public void buildEnvelope() throws ConnException {
		int i;
		String tTag, lTag, eTag = "", aTag;

		if (methodName.length() == 0) {
			throw new SoapException(SoapException.NO_METHOD_NAME);
		}
		if (methodUri.length() == 0) {
			throw new SoapException(SoapException.NO_METHOD_URI);
		}

		// Slot 0 supplies the envelope prefix and URI; the literals cover a namespace list emptied
		// by setNamespaceCount(0).
		tTag = (namespacePrefixes.size() == 0) ? "SOAP-ENV" : (String) namespacePrefixes.elementAt(0);
		lTag = (namespaceUris.size() == 0) ? "http://schemas.xmlsoap.org/soap/envelope/"
				: (String) namespaceUris.elementAt(0);

		StringBuffer value = new StringBuffer();
		value.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

		value.append("<" + tTag + ":Envelope xmlns:" + tTag + "=" + "\"" + lTag + "\"");

		if (encodingStyle.length() > 0) {
			value.append(" " + tTag + ":encodingStyle=" + "\"" + encodingStyle + "\"");
		}

		// Namespaces from slot 1 on become extra xmlns attributes on the Envelope.
		for (i = 1; i <= namespaceUris.size() - 1; i++) {
			value.append(" xmlns:" + (String) namespacePrefixes.elementAt(i) + "=" + "\""
					+ (String) namespaceUris.elementAt(i) + "\"");
		}
		value.append(">");

		if (headerXml.length() > 0) {
			// headerXml is inserted as given, so it must already be well-formed XML.
			value.append("<" + tTag + ":Header>" + headerXml + "</" + tTag + ":Header>");
		}

		value.append("<" + tTag + ":Body>" + "<");
		// Without a prefix the method element declares the URI as its default namespace, as in
		// <Add xmlns="urn:calc">.
		if (methodPrefix.length() > 0) {

			value.append(methodPrefix + ":" + methodName + " xmlns:" + methodPrefix + "=\"");
		} else {
			value.append(methodName + " xmlns=\"");
		}
		value.append(methodUri + "\">");

		// Elements are written from slot 1; a null name or value is written as "", and names and
		// values go in unescaped, so values must already be valid XML text. A nonempty attribute
		// string gets a leading space inside the start tag.
		for (i = 1; i <= elementNames.size() - 1; i++) {
			lTag = (String) elementNames.elementAt(i);

			if (lTag == null) {
				lTag = "";
			}
			eTag = (String) elementValues.elementAt(i);
			if (eTag == null) {
				eTag = "";
			}

			aTag = (String) elementAttributes.elementAt(i);
			if (aTag != null) {
				aTag = (aTag.length() == 0) ? "" : " " + aTag;
			} else {
				aTag = "";
			}
			value.append("<" + lTag + aTag + ">" + eTag);
			value.append("</" + lTag + ">");
		}
		if (methodPrefix.length() > 0)
			value.append("</" + methodPrefix + ":");
		else
			value.append("</");

		value.append(methodName + ">" + "</" + tTag + ":Body>");
		value.append("</" + tTag + ":Envelope>");
		// Stored as UTF-8, which matches the encoding declared in the prolog.
		setPostData(ByteCodec.getUtf8Bytes(value.toString()));

	}

	/**
	 * Parses the current response text. If /Envelope/Body/Fault exists it throws SOAP_FAULT, and
	 * the details come from the fault getters. Otherwise it refills the element vectors with the
	 * children of the Body's first element. The vectors are emptied first, so the first child
	 * lands in slot 0: <r><x>3</x><y>4</y></r> gives slot 0 x=3, slot 1 y=4, and a getElementCount
	 * of 1.
	 */
	public void parseResponse() throws ConnException {
		int i, pCount;

		xmlDocument.clear();
		xmlDocument.feedString(getResponseText());
		xmlDocument.checkEndOfDocument();

		try {
			xmlDocument.navigate("/Envelope/Body/Fault");
		} catch (ConnException e) {
			// No fault: collect the children of the response element.
			elementNames.setSize(0);
			elementValues.setSize(0);
			elementAttributes.setSize(0);
			xmlDocument.navigate("/Envelope/Body/[1]");

			// After moving to the Body's first element, getCurrentIndex is taken as its child
			// count, and the children are then addressed 1-based as [1] to [pCount].
			pCount = xmlDocument.getCurrentIndex();

			for (i = 1; i <= pCount; i++) {
				xmlDocument.navigate("/Envelope/Body/[1]/[" + i + "]");
				int al = xmlDocument.getAttributeCount();
				StringBuffer aList = new StringBuffer();
				// Attributes are read 1-based and joined with single spaces as name="value", as in
				// a="1" b="2"; their values are not escaped here.
				for (int a = 1; a <= al; a++) {
					if (a != 1) {
						aList.append(' ');
					}
					aList.append(xmlDocument.getAttributeLocalName(a)).append("=\"")
							.append(xmlDocument.getAttributeValue(a)).append("\"");
				}

				elementNames.addElement(xmlDocument.getCurrentName());
				// vfXML keeps the element's content as XML, vfFullXML the element itself, vfText its text.
				elementValues.addElement(valueFormat == 1 || valueFormat == 2
						? toXml(xmlDocument.currentNode, valueFormat == 2) : xmlDocument.getCurrentText());
				elementAttributes.addElement(aList.toString());
			}
			return;
		}
		throw new SoapException(SoapException.SOAP_FAULT);

	}

	/**
	 * Writes a parsed node back as XML: its text, then its child elements (the tree keeps no order
	 * between the two); with outer, inside its own tag with its namespace declarations and
	 * attributes.
	 */
	private static String toXml(PathNode node, boolean outer) {
		StringBuffer xml = new StringBuffer();
		if (outer) {
			xml.append("<" + node.label);
			// keys and values hold namespace declarations pairwise, and an empty prefix is written
			// as a plain default xmlns.
			for (int i = 0; i < node.keys.size(); i++) {
				String prefix = (String) node.keys.elementAt(i);
				xml.append(" xmlns" + (prefix.length() > 0 ? ":" + prefix : "") + "=\""
						+ Field.escapeXml((String) node.values.elementAt(i)) + "\"");
			}
			// Attribute names in attributes pair by index with their values in tags.
			for (int i = 0; i < node.attributes.size(); i++) {
				xml.append(" " + node.attributes.elementAt(i) + "=\""
						+ Field.escapeXml((String) node.tags.elementAt(i)) + "\"");
			}
			xml.append(">");
		}
		xml.append(Field.escapeXml(node.getText()));
		// Each child is written with its own tags, so the recursion goes as deep as the tree.
		for (int i = 0; i < node.getChildCount(); i++) {
			xml.append(toXml(node.getChild(i), true));
		}
		if (outer) {
			xml.append("</" + node.label + ">");
		}
		return xml.toString();
	}

	public String getFaultCode() {
		String ans;
		try {
			// Each fault getter navigates to its child of the Fault element and returns its text,
			// or "" when there is no fault or no such child; the navigation also moves the
			// parser's current node.
			xmlDocument.navigate("/Envelope/Body/Fault/faultcode");
			ans = xmlDocument.getCurrentText();
		} catch (ConnException x) {
			ans = "";
		}
		return ans;
	}

	public String getFaultString() {
		String ans;
		try {
			xmlDocument.navigate("/Envelope/Body/Fault/faultstring");
			ans = xmlDocument.getCurrentText();
		} catch (ConnException e) {
			ans = "";
		}
		return ans;
	}

	public String getFaultActor() {

		String ans;
		try {
			xmlDocument.navigate("/Envelope/Body/Fault/faultactor");
			ans = xmlDocument.getCurrentText();
		} catch (ConnException e) {
			ans = "";
		}
		return ans;
	}

	public void notifyConnected(int statusCode, String description) {

		if (listener != null) {
			listener.fireConnected(statusCode, description);
		}
	}

	public void notifyConnectionStatus(String eventCode, int statusCode, String description,
			String eventParam) {

		if (listener != null) {
			listener.fireConnectionStatus(eventCode, statusCode, description);
		}
	}

	public void notifyRedirect(String location, boolean[] doIt) {

		if (listener != null) {
			listener.fireRedirect(location, doIt);
		}
	}

	public void notifyDisconnected(int statusCode, String description) {

		// The base class is notified first, then the listener.
		super.notifyDisconnected(statusCode, description);

		if (listener != null) {
			listener.fireDisconnected(statusCode, description);
		}
	}

	public void notifyError(ConnException e) {

		if (listener != null) {
			listener.fireError(e.errorCode, e.getMessage());
		}
	}

	public void notifyStatus(String httpVersion, int statusCode, String description) {

		if (listener != null) {
			listener.fireStatus(httpVersion, statusCode, description);
		}
	}

	public void notifyHeader(String field, String value) {

		if (listener != null) {
			listener.fireHeader(field, value);
		}
	}

	public void notifySetCookie(String name, String value, String expire, String domain, String path,
			boolean secure) {

		if (listener != null) {
			listener.fireSetCookie(name, value, expire, domain, path, secure);
		}
	}

	public void notifyStartTransfer(int direction) {

		// Transfer events are raised only for direction 1 and only while no error is recorded, so
		// a failing transfer stops reporting progress.
		if (direction == 1) {
			if (listener != null) {
				if (lastError == null) {
					listener.fireStartTransfer();
				}
			}
		}
	}

	public void notifyTransferData(int direction, long total, byte[] text) {

		if (direction == 1) {
			if (listener != null) {
				if (lastError == null) {
					listener.fireTransfer(total);
				}
			}
		}
	}

	public void notifyEndTransfer(int direction) {

		if (direction == 1) {
			if (listener != null) {
				if (lastError == null) {
					listener.fireEndTransfer();
				}
			}
		}
	}

}
