package ValleMex;

import java.util.StringTokenizer;
import java.util.Vector;

public class DavClient
    extends HttpClientBase {
  /**
   * Both tables are indexed by the property op value: ops 0 and 1 both give a set element and op 2
   * gives remove, so any other op value throws ArrayIndexOutOfBoundsException in
   * buildPropertyUpdate.
   */
  private static final String[] OPEN_TAGS = {"<D:set>", "<D:set>",
      "<D:remove>"};
  private static final String[] CLOSE_TAGS = {"</D:set>", "</D:set>",
      "</D:remove>"};
  private String url;
  private String authorization;
  public String lockToken;
  public String lockScope;
  public String lockType;
  public String lockOwner;
  private String timeout;
  /**
   * Depth codes are offset by one from the header value: 1 sends Depth 0, 2 sends Depth 1, 3 sends
   * infinity, and 0 or any other value sends no Depth header.
   */
  public int depth = 0;
  private int listMode = 0;
  private ResponseParser propertyParser;
  /**
   * These four vectors are parallel and must always keep the same length; every resize, add and
   * remove touches all four together.
   */
  private Vector propertyNames = new Vector();
  private Vector propertyValues = new Vector();
  private Vector propertyOps = new Vector();
  private Vector propertyStatuses = new Vector();
  /**
   * Prefixes and URIs are parallel as well and are always resized together.
   */
  private Vector namespacePrefixes = new Vector();
  private Vector namespaceUris = new Vector();
  public boolean overwrite;
  public String contentType;
  private DavEventListener listener;
  /**
   * Set while a PROPFIND without a request body is sent.
   */
  public boolean sendEmptyBody = false;

  public DavClient(Object owner, Object config) {
    super(owner, config);
    if (owner instanceof DavEventListener) {
      this.listener = ( (DavEventListener) owner);
    }
    try {
      // ConnException is swallowed here, so construction does not fail if the reset fails.
      this.resetState();
    }
    catch (ConnException ce) {}
    // The parser is created last, after the listener and the reset state are in place.
    this.propertyParser = new ResponseParser(this, config);
  }

  /**
   * Sets the URL
   * @param url java.lang.String
   */
  public void setUrl(String url) {
    this.url = ByteCodec.ensureCrlf(url);
  }

  /**
   * Gets the URL
   * @return java.lang.String
   */
  public String getUrl() {
    return url;
  }

  /**
   * Appends the current request depth to the header buffer.
   * @param sb java.lang.StringBuffer
   */
  private void appendDepthHeader(StringBuffer sb) {
    switch (depth) {
      case 1:
        sb.append("Depth: 0\r\n");
        break;
      case 2:
        sb.append("Depth: 1\r\n");
        break;
      case 3:
        sb.append("Depth: infinity\r\n");
        break;
    }
  }

  /**
   * Gets the contentType property (java.lang.String) value.
   * If a content type is set then a get request will send the content type
   * header.
   * @return The contentType property value
   */
  public String getContentType() {
    return contentType;
  }

  /**
   * Sets the contentType property (java.lang.String) value.
   * If a content type is set then a get request will send the content type
   * header.
   * @param contentType The new contentType property value
   */
  public void setContentType(String contentType) {
    synchronized (this.lock) {
      this.contentType = ByteCodec.nullToEmpty(contentType);

    }
  }

  /**
   * Set the lock token for this lock request or this locked resource.
   * @param toke java.lang.String
   */
  public void setLockToken(String toke) {
    lockToken = (toke != null) ? (toke) : "";
  }

  /**
   * Set the lock scope property for the lockinfo lock request body.
   * @param lScope java.lang.String - "", {"exclusive", "shared"} or other
   * valid property
   */
  public void setLockScope(String lScope) {
    lockScope = (lScope != null) ? (lScope) : "";
  }

  /**
   * Set the lock type property for the lockinfo lock request body.
   * @param lType java.lang.String - "", {"write"} or other valid property
   */
  public void setLockType(String lType) {
    lockType = (lType != null) ? (lType) : "";
  }

  /**
   * Set the owner of the lock for the lockinfo lock request body.
   * @param lOwner java.lang.String
   */
  public void setLockOwner(String lOwner) {
    lockOwner = (lOwner != null) ? (lOwner) : "";
  }

  /**
   * Set the timeout value for a lock.
   * @param tout int - the lock timeout in seconds, -1 for an infinite
   * timeout value or 0 for none.
   */
  public void setLockTimeout(int tout) {
    // Encodes the value as a Timeout header token: 0 gives an empty string (no header is sent), -1
    // gives "Infinite", and 300 gives "Second-300".
    timeout = (tout ==
               0) ? ("") : ( (tout ==
                              -1) ? ("Infinite") :
                            ("Second-" +
                             String.valueOf(tout)));
  }

  /**
   * Retrieve the timeout value for a lock.
   * After a successful lock request this property will hold the timeout value
   * specified by the server, which may be different from the timeout value
   * requested.
   * @return int - the lock timeout in seconds; or -1 for an
   * infinite timeout, or 0
   */
  public int getLockTimeout() {
    // The checks are case-insensitive because after a lock this field holds whatever the server
    // returned. The cast truncates values beyond the int range, and a value that is not a number
    // throws NumberFormatException.
    if (timeout.toLowerCase().startsWith("second-")) {
      return (int) Long.parseLong(timeout.substring("second-".length()));
    }
    if (timeout.toLowerCase().equals("infinite")) {
      return -1;
    }
    return 0;

  }

  /**
   * Retrieve the number of namespaces in the list.
   * @return int - number of namespaces.
   */
  public int getNamespaceCount() {
    return namespaceUris.size();
  }

  /**
   * Set the size of the namespace list. If increasing the size then new
   * namespaces are initialised to empty properties. If reducing the size
   * then the namespaces at the end of the list are removed, so if the size
   * is changed from 15 to 10 the namespaces at positions 11-15 are removed.
   * @param newSize int
   * @throws ConnException if the value is out of range
   */
  public void setNamespaceCount(int newSize) throws ConnException {
    if (newSize < 0) {
      throw new DavIndexException(231);
    }
    if (newSize < namespaceUris.size()) { // the array is too big - reduce it
      // setSize truncates from the end, so when shrinking from 3 to 1 the entries at positions 2
      // and 3 are dropped.
      namespaceUris.setSize(newSize);
      namespacePrefixes.setSize(newSize);
    } else { // the array is too small - increase it
      while (namespaceUris.size() < newSize) {
        namespaceUris.addElement("");
        namespacePrefixes.addElement("");
      }
    }
  }

  /**
   * @throws ConnException if the index is out of range
   */
  private void checkNamespaceIndex(int index) throws ConnException {
    if (index < 1 || index > getNamespaceCount()) {
      throw new DavIndexException(232);
    }
  }

  /**
   * Retrieve an element in the namespace prefix list.
   * @param index int - one based array index
   * @return java.lang.String
   * @throws ConnException if the index is out of range
   */
  public String getNamespacePrefix(int index) throws ConnException {
    checkNamespaceIndex(index);
    // Indexes are one based; the pre-decrement turns the index into the zero-based position in the
    // vector.
    return (String) namespacePrefixes.elementAt(--index);
  }

  /**
   * Set an element in the namespace prefix list.
   * @throws ConnException if the index is out of range
   */
  public void setNamespacePrefix(int index, String newValue) throws
      ConnException {
    checkNamespaceIndex(index);
    namespacePrefixes.setElementAt(newValue, --index);
  }

  /**
   * Retrieve an element in the namespace URI list.
   * @param index int - one based array index
   * @return java.lang.String
   * @throws ConnException if the index is out of range
   */
  public String getNamespaceUri(int index) throws ConnException {
    checkNamespaceIndex(index);
    return (String) namespaceUris.elementAt(--index);
  }

  /**
   * Set an element in the namespace URI list.
   * @param newValue java.lang.String
   * @throws ConnException if the index is out of range
   */
  public void setNamespaceUri(int index, String newValue) throws ConnException {
    checkNamespaceIndex(index);
    namespaceUris.setElementAt(newValue, --index);
  }

  /**
   * Build the namespace declarations from the namespace collections and
   * return as a string.
   */
  private String buildNamespaceDecls() {
    StringBuffer buffer = new StringBuffer();
    try {
      // Each pair becomes xmlns:prefix="uri", except prefix D, which the root already declares.
      // Values are not escaped, and an empty list yields an empty string.
      for (int i = 1; i <= getNamespaceCount(); i++) {
        if (!getNamespacePrefix(i).equals("D")) {
          buffer.append(" xmlns:").append(getNamespacePrefix(i) +
                                          "=\"").append(getNamespaceUri(i) + "\"");
        }
      }
    }
    catch (ConnException e) {}
    return buffer.toString();
  }

  public void removeNamespace(int index) throws ConnException {
    checkNamespaceIndex(index);
    // Only the first call decrements the index; the second removal reuses the already adjusted
    // position so that both lists stay aligned.
    namespacePrefixes.removeElementAt(--index);
    namespaceUris.removeElementAt(index);
  }

  /**
   * Set the size of the property list. If increasing the size then new
   * properties are initialised to empty strings.
   * If reducing the size then the properties at the end of the list are removed.
   * @param newSize int
   * @throws ConnException if the new size value is out of range
   */
  public void setPropertyCount(int newSize) throws ConnException {
    if (newSize < 0) {
      throw new DavIndexException(231);
    }
    if (newSize < propertyNames.size()) { // the array is too big - reduce it
      propertyNames.setSize(newSize);
      propertyValues.setSize(newSize);
      propertyOps.setSize(newSize);
      propertyStatuses.setSize(newSize);
    }
    else { // the array is too small - increase it
      while (propertyNames.size() < newSize) {
        propertyNames.addElement("");
        propertyValues.addElement("");
        propertyStatuses.addElement("");
        // New entries default to op 1, which writes a set element in PROPPATCH.
        propertyOps.addElement(new Integer(1));
      }
    }
  }

  /**
   * Retrieve the number of properties in the list.
   * @return int - number of properties.
   */
  public int getPropertyCount() {
    return propertyNames.size();
  }

  /**
   * @throws ConnException if the index is out of range
   */
  private void checkPropertyIndex(int index) throws ConnException {
    if (index < 1 || index > getPropertyCount()) {
      throw new DavIndexException(232);
    }
  }

  /**
   * Set an element in the property name list.
   * @param newValue java.lang.String
   * @throws ConnException if the index is out of range
   */
  public void setPropertyName(int index, String newValue) throws ConnException {
    checkPropertyIndex(index);
    propertyNames.setElementAt(newValue, --index);
  }

  /**
   * Retrieve an element in the property name list.
   * @param index int - one based array index
   * @return java.lang.String
   * @throws ConnException if the index is out of range
   */
  public String getPropertyName(int index) throws ConnException {
    checkPropertyIndex(index);
    return propertyNames.elementAt(--index).toString();
  }

  /**
   * Set an element in the property value list.
   * @param newValue java.lang.String
   * @throws ConnException if the index is out of range
   */
  public void setPropertyValue(int index, String newValue) throws ConnException {
    checkPropertyIndex(index);
    propertyValues.setElementAt(newValue, --index);
  }

  /**
   * Retrieve an element in the property value list.
   * @param index int - one based array index
   * @return java.lang.String
   * @throws ConnException if the property status is not OK or the index is out
   * of range
   */
  public String getPropertyValue(int index) throws ConnException {
    checkPropertyIndex(index);
    // The status is checked first, so a value can only be read when its status is exactly "OK".
    // The statuses added by setPropertyCount and setProperty start as "", so their values cannot
    // be read until the status is set.
    if (!getPropertyStatus(index).equals("OK")) {
      throw new ConnException(getPropertyStatus(index));
    }
    return propertyValues.elementAt(--index).toString();
  }

  /**
   * Retrieve an element in the property status list.
   * @param index int - one based index into the collection
   * @return java.lang.String
   * @throws ConnException if the index is out of range
   */
  public String getPropertyStatus(int index) throws ConnException {
    checkPropertyIndex(index);
    return propertyStatuses.elementAt(--index).toString();
  }

  /**
   * Set an element in the property status list.
   * @param newValue java.lang.String
   * @throws ConnException if the index is out of range
   */
  public void setPropertyStatus(int index, String newValue) throws ConnException {
    checkPropertyIndex(index);
    propertyStatuses.setElementAt(newValue, --index);
  }

  /**
   * Set an element in the property operation type list.
   * @param newValue int
   * @throws ConnException if the index is out of range
   */
  public void setPropertyOp(int index, int newValue) throws ConnException {
    checkPropertyIndex(index);
    propertyOps.setElementAt(new Integer(newValue), --index);
  }

  /**
   * Retrieve an element in the property operation type list.
   * @param index int - one based array index
   * @return int
   * @throws ConnException if the index is out of range
   */
  public int getPropertyOp(int index) throws ConnException {
    checkPropertyIndex(index);
    return ( (Integer) propertyOps.elementAt(--index)).intValue();
  }

  /**
   * Executes a request described by the given parameters.
   * @param input the request parameters
   * @return java.lang.String
   */
  public String applyOption(ParameterAccessor input) throws ConnException {
    return super.applyOption(input);
  }

  public void setProperty(String name, String value) throws ConnException {
    // An existing entry with the same name is updated in place. Failing that, the first slot whose
    // name and value are both empty is reused. Only after that is a new entry appended.
    int index = propertyNames.indexOf(name);

    if (index == -1) {
      for (int i = 0; i < propertyNames.size(); i++) {
        // indexOf jumps the loop variable to the next empty name; the loop's i++ then moves past
        // it on the next pass.
        i = propertyNames.indexOf("", i);
        if (i == -1) {
          break;
        }
        if (propertyValues.elementAt(i).equals("")) {
          index = i;
          break;
        }
      }
    }
    if (index == -1) {
      propertyNames.addElement(name);
      propertyValues.addElement(value);
      propertyStatuses.addElement("");
      propertyOps.addElement(new Integer(1));
    }
    else {
      propertyNames.setElementAt(name, index);
      // On reuse, the existing status and op are kept.
      propertyValues.setElementAt(value, index);
    }
  }

  public void addNamespace(String prefix, String uri) throws ConnException {
    // The list grows by one, and then the new last slot is filled in.
    setNamespaceCount(getNamespaceCount() + 1);
    setNamespacePrefix(getNamespaceCount(), prefix);
    setNamespaceUri(getNamespaceCount(), uri);
  }

  public String getPropertyValueByName(String propertyName) throws ConnException {
    for (int i = 1; i <= getPropertyCount(); i++) {
      if (getPropertyName(i).equals(propertyName)) {
        return getPropertyValue(i);
      }
    }
    // Both a missing name and a name whose status is not "OK" (via getPropertyValue) cause an
    // exception.
    throw new DavIndexException(233);
  }

  /**
   * Clears the lock, depth, header and property settings; the base's per-request reset() is not
   * overridden, so requests keep them.
   */
  public void resetState() throws ConnException {
    // Every string field is reset to "" rather than null, because later code calls length() on
    // these fields without null checks.
    timeout = lockOwner = lockType = lockScope = lockToken = "";
    authorization = url = contentType = "";
    depth = 0;
    overwrite = false;
    try {
      setPropertyCount(0);
    }
    catch (ConnException ce) {}
  }

  /**
   * Execute a LOCK request.
   */
  public void lock(String path) throws ConnException {
    // The URL field starts the buffer and the extra headers are appended after it; the whole
    // buffer is then passed on as the base's OtherHeaders.
    StringBuffer headers = newRequestBuffer();
    appendDepthHeader(headers);
    if (timeout.length() > 0) {
      headers.append("Timeout: ").append(timeout + "\r\n");
    }
    if (lockToken.length() > 0) {
      // When a token is held, the request becomes a lock refresh. It carries an If header and no
      // lockinfo body.
      headers.append("If: (<").append(lockToken + ">)\r\n");
    }
    super.setURL(path);
    super.setHTTPMethod("LOCK");
    super.setOtherHeaders(headers.toString());
    if (lockToken.length() == 0) {
      super.setPostData(ByteCodec.getUtf8Bytes(buildLockInfo()));
    }
    try {
      // The finally block clears the method and body even if execute throws, so they do not leak
      // into the next request.
      super.execute(2);
    }
    finally {
      super.setHTTPMethod("");
      super.setPostData(EMPTY_BYTES);
    }
    // Only a 200 response is parsed. Any other status throws with the response body attached.
    if (readStatus(statusLine).equals("200")) {
      XmlParser reader = new XmlParser(null, this.lock);
      reader.setBuildTree(true);
      reader.feedString(getResponseBody());
      try {
        reader.navigate(
            "/DAV:prop/DAV:lockdiscovery/DAV:activelock/DAV:locktype[1]");
        // Each lock field is read independently, and a missing element clears only that field. The
        // lock token is the exception: a missing token raises DavStatusException 476.
        lockType = reader.getCurrentName();
      }
      catch (ConnException ce) {
        lockType = "";
      }
      try {
        reader.navigate(
            "/DAV:prop/DAV:lockdiscovery/DAV:activelock/DAV:lockscope[1]");
        lockScope = reader.getCurrentName();
      }
      catch (ConnException ce) {
        lockScope = "";
      }
      try {
        reader.navigate(
            "/DAV:prop/DAV:lockdiscovery/DAV:activelock/DAV:owner/DAV:href");
        lockOwner = reader.getCurrentText();
      }
      catch (ConnException ce) {
        lockOwner = "";
      }
      try {
        reader.navigate(
            "/DAV:prop/DAV:lockdiscovery/DAV:activelock/DAV:timeout");
        // The timeout now holds the server's value, which getTimeout parses.
        timeout = reader.getCurrentText();
      }
      catch (ConnException ce) {
        timeout = "";
      }
      try {
        reader.navigate(
            "/DAV:prop/DAV:lockdiscovery/DAV:activelock/DAV:locktoken/DAV:href");
        lockToken = reader.getCurrentText();
      }
      catch (ConnException ce) {
        throw new DavStatusException(476);
      }
    }
    else { // status other than 200
      throw new DavStatusException(statusLine,
                                   this.getResponseBody());
    }
  }

/**
 * Execute an UNLOCK request.
 */
  public void unlock(String path) throws ConnException {
    StringBuffer headers = newRequestBuffer();

    if (lockToken.length() > 0) {
      headers.append("Lock-Token: <").append(lockToken + ">\r\n");
    }
    // Only the Lock-Token header is added here; no Depth or Timeout header is sent.
    super.setOtherHeaders(headers.toString());
    super.setURL(path);
    super.setHTTPMethod("UNLOCK");
    try {
      super.execute(2);
    }
    finally {
      super.setHTTPMethod("");
    }
  }

  public void makeCollection(String path) throws ConnException {
    super.setOtherHeaders(newRequestBuffer().toString());
    super.setURL(path);
    super.setHTTPMethod("MKCOL");
    try {
      super.execute(2);
    }
    finally {
      super.setHTTPMethod("");
    }
    // A 207 status means a multistatus response with partial failure, so it is reported as error
    // 471 even though it is 2xx.
    if (readStatus(statusLine).equals("207")) {
      throw new DavStatusException(471, statusLine);
    }
  }

/**
 * Executes an HTTP GET.
 */
  public void get(String path) throws ConnException {
    try {
      // The content type is sent only for this request and is cleared afterwards, even on failure.
      super.setContentType(this.contentType);
      super.setOtherHeaders(newRequestBuffer().toString());
      super.get(path);
    }
    finally {
      super.setContentType("");
    }
  }

/**
 * Executes an HTTP PUT.
 */
  public void put(String path, byte[] content) throws ConnException {
    // Without content the local file is sent, and it is not the download target meanwhile.
    String file = getLocalFile();
    if (content == null) {
      setOutputFileName(file);
      setLocalFile("");
    }
    super.setPostData(content);
    super.setOtherHeaders(newRequestBuffer().toString());
    try {
      super.put(path);
    }
    finally {
      super.setPostData(EMPTY_BYTES);
      setOutputFileName("");
      setLocalFile(file);
    }
  }

  public void retrieve(String path, byte[] content) throws ConnException {
    super.setPostData(content);
    try {
      // For a POST, the contentType property is sent as the Accept value rather than as the
      // request's content type.
      super.setAccept(this.contentType);
      super.setOtherHeaders(newRequestBuffer().toString());
      super.post(path);
    }
    finally {
      super.setPostData(EMPTY_BYTES);
      super.setAccept("");
    }
  }

  public void copy(String path, String dest) throws ConnException {
    copyOrMove("COPY", path, dest);
  }

  public void move(String path, String dest) throws ConnException {
    copyOrMove("MOVE", path, dest);
  }

  public void delete(String path) throws ConnException {
    super.setOtherHeaders(newRequestBuffer().toString());
    super.setURL(path);
    super.setHTTPMethod("DELETE");
    try {
      super.execute(2);
    }
    finally {
      super.setHTTPMethod("");
    }
    if (readStatus(statusLine).equals("207")) {
      throw new DavStatusException(471, statusLine);
    }
  }

  public void propfindNames(String path) throws ConnException {
    String body =
        "<?xml version=\"1.0\" encoding=\"utf-8\"?><D:propfind xmlns:D=\"DAV:\"><D:propname/></D:propfind>";
    propfind(path, "PROPFIND", body);
  }

  /**
   * Perform a PROPFIND method to retrieve the listed properties, or all
   * properties if none are listed.
   */
  public void propfindAll(String path) throws ConnException {
    String body = buildPropfindBody();
    propfind(path, "PROPFIND", body);
  }

  /**
   * Executes a PROPPATCH method to update properties.
   */
  public void proppatch(String path) throws ConnException {
    String body = buildPropertyUpdate();
    propfind(path, "PROPPATCH", body);
  }

  public void propfindWithoutBody(String path) throws ConnException {
    // The flag is not reset if propfind throws, so it can remain true after an error.
    this.sendEmptyBody = true;
    propfind(path, "PROPFIND", "");
    this.sendEmptyBody = false;
  }

  private StringBuffer newRequestBuffer() {
    StringBuffer buffer = new StringBuffer(this.url);
    // Any non-empty pragma value sends a plain no-cache header; the actual value is not
    // used.
    if (this.pragma.length() > 0) {
      buffer.append("Cache-Control: no-cache\r\n");
    }
    return buffer;
  }

  /**
   * The status code of a status line, e.g. "207" for "HTTP/1.1 207 Multi-Status".
   */
  private static String readStatus(String line) throws ConnException {
    StringTokenizer toker = new StringTokenizer(line);
    if (toker.countTokens() < 2) {
      throw new HttpException(HttpException.HTTP_PROTOCOL_ERROR);
    }
    toker.nextToken();
    return toker.nextToken();
  }

  private String getResponseBody() {
    return ByteCodec.toUtf8String(getTransferredData());
  }

  private void copyOrMove(String method, String path, String dest) throws
      ConnException {
    StringBuffer headers = newRequestBuffer();
    headers.append("Destination: ").append(dest + "\r\n");
    appendDepthHeader(headers);
    if (this.overwrite) {
      // Overwrite is sent only when it is true. Nothing is sent when it is false, so the server
      // applies its own default.
      headers.append("Overwrite: ").append("T" + "\r\n");
    }
    if (lockToken.length() > 0) {
      headers.append("If: (<").append(lockToken + ">)\r\n");
    }
    if (authorization.length() > 0) {
      // A non-empty authorization value is sent as the request body. The body is not cleared after
      // the request.
      super.setPostData(ByteCodec.getUtf8Bytes(authorization));
    }
    super.setHTTPMethod(method);
    super.setURL(path);
    super.setOtherHeaders(headers.toString());
    try {
      super.execute(2);
    }
    finally {
      super.setHTTPMethod("");
    }
    if (readStatus(statusLine).equals("207")) {
      throw new DavStatusException(471, statusLine);
    }

  }

  private String buildLockInfo() {
    StringBuffer body = new StringBuffer();
    body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
    body.append("<D:lockinfo xmlns:D=\"DAV:\">");
    if (this.lockScope.length() > 0) {
      String pre = lockScope;
      // The bare words exclusive, shared and write get the DAV: prefix; any other value is used as
      // the element name as it is.
      if (pre.equals("exclusive") || pre.equals("shared")) {
        pre = "D:" + pre;
      }
      body.append("<D:lockscope>").append("<" + pre + "/>").append(
          "</D:lockscope>");
    }
    if (this.lockType.length() > 0) {
      String pre = lockType;
      if (pre.equals("write")) {
        pre = "D:" + pre;
      }
      body.append("<D:locktype>").append("<" + pre + "/>").append("</D:locktype>");
    }
    // The owner element is always sent, even when the owner is empty.
    body.append("<D:owner>").append("<D:href>").append(lockOwner + "</D:href>").
        append("</D:owner>");
    body.append("</D:lockinfo>");
    return body.toString();
  }

  private String buildPropfindBody() {
    StringBuffer body = new StringBuffer();
    body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
    body.append("<D:propfind xmlns:D=\"DAV:\"");
    if (this.propertyNames.size() == 0) {
      // With no property names, allprop is requested and namespace declarations are skipped.
      body.append(">").append("<D:allprop/>");
    }
    else {
      body.append(buildNamespaceDecls() + ">");
      body.append("<D:prop>");
      for (int i = 0; i < this.propertyNames.size(); i++) {
        // Property names are inserted as raw XML, so each entry must already be a complete
        // element, for example <D:displayname/>.
        body.append(propertyNames.elementAt(i));
      }
      body.append("</D:prop>");
    }
    body.append("</D:propfind>");
    return body.toString();
  }

  private static String closeTagFor(String openTag) {
    String tag = openTag.trim();
    // Only whitespace-trimmed text is used. The leading character, expected to be "<", is dropped,
    // and the first token becomes the close tag: for example, "<Z:color attr>" becomes
    // "</Z:color>". Empty input gives "".
    if (tag.length() < 1) {
      return "";
    }
    StringTokenizer toker = new StringTokenizer(tag.substring( (1)), " \t\n\r\f/>");
    if (!toker.hasMoreTokens()) {
      return "";
    }
    return "</" + toker.nextToken() + ">";
  }

  private String buildPropertyUpdate() {
    StringBuffer body = new StringBuffer();
    body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append(
        "<D:propertyupdate xmlns:D=\"DAV:\"").append(buildNamespaceDecls() + ">");
    int i;
    for (i = 0; i < this.propertyOps.size(); i++) {
      int op = ( (Integer) propertyOps.elementAt(i)).intValue();
      String tag = (String) propertyNames.elementAt(i);
      // Each name is used as an open tag, followed by its value and the matching close tag. A name
      // written as self-closing therefore produces a stray close tag.
      body.append(OPEN_TAGS[op]).append("<D:prop>").append(tag).append(propertyValues.
          elementAt(i)).
          append(closeTagFor(tag)).append("</D:prop>").append(CLOSE_TAGS[op]);
    }
    body.append("</D:propertyupdate>");
    return body.toString();
  }

  private void propfind(String path, String method, String body) throws
      ConnException {
    StringBuffer headers = newRequestBuffer();
    appendDepthHeader(headers);
    super.setOtherHeaders(headers.toString());
    super.setContentType("text/xml; charset=\"utf-8\"");
    super.setHTTPMethod(method);
    super.setURL(path);
    super.setPostData(ByteCodec.getUtf8Bytes(body));
    // response body chunks are parsed as a property list
    this.listMode = 1;
    // The property and namespace lists are cleared before sending, so the response data can refill
    // them. The request body was already built from these lists.
    this.setPropertyCount(0);
    this.setNamespaceCount(0);
    this.propertyParser.reset();
    try {
      super.execute(2);

    }
    finally {
      super.setPostData(EMPTY_BYTES);
      super.setHTTPMethod("");
      super.setContentType("");
    }
  }

  // event forwarding
  public void notifyTransferData(int logicalChannel, long timeStamp, byte[] data) {
    if (this.listener != null) {
      this.listener.fireTransfer(timeStamp, data);
    }
    try {
      if (logicalChannel == 1 &&
          this.listMode == 1) {
        // Only responses with a 2xx status are parsed. Errors from reading the status are
        // swallowed, while parse errors are reported through onError.
        if (this.readStatus(this.statusLine).startsWith("2")) {
          // parse property list
          try {
            String xml = ByteCodec.toUtf8String(data);
            this.propertyParser.parse(xml);
          }
          catch (ConnException ec) {
            this.notifyError(ec);
          }
        }
      }
    }
    catch (ConnException ce) {}
  }

  public void notifyConnectionStatus(String connectionEvent, int statusCode,
                                 String description, String localAddress) {
    if (listener != null) {
      listener.fireConnectionStatus(connectionEvent, statusCode, description);
    }
  }

  public void notifyConnected(int statusCode, String description) {
    if (listener != null) {
      listener.fireConnected(statusCode, description);
    }
  }

  public void notifyDisconnected(int statusCode, String description) {
    // The base class handles the disconnect before the listener hears about it.
    super.notifyDisconnected(statusCode, description);
    if (listener != null) {
      listener.fireDisconnected(statusCode, description);
    }
  }

  public void notifyHeader(String field, String value) {
    if (listener != null) {
      listener.fireHeader(field, value);
    }
  }

  public void notifyStartTransfer(int logicalChannel) {
    if (listener != null) {
      listener.fireStartTransfer();
    }
  }

  public void notifyEndTransfer(int logicalChannel) {
    if (listener != null) {
      listener.fireEndTransfer();
    }
  }

  public void notifyError(ConnException exception) {
    if (listener != null) {
      listener.fireError(exception.errorCode, exception.getMessage());
    }
  }

  public void notifySetCookie(String name, String value, String expire, String path,
                          String domain, boolean secure) {
    if (listener != null) {
      listener.fireSetCookie(name, value, expire, path, domain, secure);
    }
  }

  public void onResourceProperties(String name, String value) {
    if (listener != null) {
      listener.fireResourceProperties(name, value);
    }
  }

  public void notifyRedirect(String location, boolean[] accept) {
    if (listener != null) {
      listener.fireRedirect(location, accept);
    }
  }

  public void notifyStatus(String httpVersion, int statusCode, String description) {
    if (listener != null) {
      listener.fireStatus(httpVersion, statusCode, description);
    }
  }

  public void onDirList(String href, String resourceType, String lockDiscovery,
                        String ifLock, String supportedLock, String etag) {
    if (listener != null) {
      listener.fireDirList(href, resourceType, lockDiscovery, ifLock,
                           supportedLock, etag);
    }
  }

}
