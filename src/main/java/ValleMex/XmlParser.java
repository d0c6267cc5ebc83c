/*
 * Tokenizes XML or loose HTML one character at a time with an integer state machine, and reports
 * text, element starts and ends, attributes, namespace scopes, comments, declarations, processing
 * instructions and CDATA to an optional HtmlHandler. Input enters through feedChar, reached from
 * feedString, feed, parseString or parseFile. processChar fills textBuffer, tagBuffer and
 * entityBuffer, then calls startElement, endAttribute, openElement and closeElement at tag
 * boundaries. In strict mode a stack of open names and namespace marks checks end tags and closes
 * scopes. With buildTree a PathNode tree is also built, which navigate and hasPath walk
 * afterwards. reset clears parse state, while clear and checkEndOfDocument first flush pending
 * text.
 */
package ValleMex;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class XmlParser extends ComponentState
{

  /**
   * parseFile stops reading and rethrows this once it is non-null; clear sets it back to null.
   */
  public ConnException error;

  /**
   * Current processChar state; 0 means plain text between tags.
   */
  private int state = 0;
  /**
   * lastChar and prevChar hold the two characters processed before the current one, so terminators
   * such as "/>", "?>", "-->" and "]]>" can be recognized one character at a time.
   */
  private char lastChar;
  private char prevChar;
  /**
   * Character data not yet reported; flushBuffer decides whether it goes out as characters or raw
   * text.
   */
  private StringBuffer textBuffer;
  private StringBuffer entityBuffer;
  /**
   * Holds whichever token is being read: element name, attribute name or value, comment,
   * declaration, processing instruction or CDATA keyword.
   */
  private StringBuffer tagBuffer;
  /**
   * Replacement text produced by resolveEntity, later appended to text or to an attribute value.
   */
  private StringBuffer entityValue;
  /**
   * Start-tag name from startElement until openElement clears it; closeEmptyElement reads it to
   * emit the matching end.
   */
  private String currentElement;
  private String attributeName;

  public boolean strict = false;
  public boolean buildTree = false;
  /**
   * namespacePrefixes and namespaceUris are parallel and hold every declaration still in scope in
   * document order, so lastIndexOf finds the innermost binding.
   */
  public Vector namespacePrefixes;
  public Vector namespaceUris;
  /**
   * Stack of open element names, pushed and popped only in strict mode.
   */
  public Vector openElements;
  /**
   * For each open element, the size of namespacePrefixes when its start tag began; closeElement
   * pops declarations back to this mark.
   */
  public Vector elementMarks;
  /**
   * Parallel vectors for the attributes of the tag being parsed; attributeLocalNames holds each
   * attribute's resolved namespace URI, or "" when none.
   */
  public Vector attributeNames;
  public Vector attributeLocalNames;
  public Vector attributeValues;

  /**
   * Namespace declarations made on the current start tag only; openElement gives them to the new
   * PathNode and starts fresh vectors.
   */
  private Vector scopePrefixes;
  private Vector scopeUris;

  /**
   * Node whose start tag was seen most recently and whose end tag is still pending; after the root
   * closes it stays on the root, because closeElement only steps up while a parent exists.
   */
  public PathNode buildNode;
  /**
   * Node chosen by navigate; null until navigate succeeds, and then paths without a leading slash
   * are relative to it.
   */
  public PathNode currentNode;

  /**
   * Extra characters accepted as name characters by isNameChar, on top of ASCII letters, digits
   * and ".-_:".
   */
  public String nameChars = "";
  public String spaceChars = "";

  /**
   * Bit 1 tolerates unknown attribute prefixes and bit 2 unknown element prefixes; the initial 3
   * sets both.
   */
  public int options = 3;
  /**
   * When true, each newline in text triggers a partial flush (mode 3) so content is reported line
   * by line.
   */
  public boolean trimNewlines = true;

  /**
   * Set by a SCRIPT start tag (any case); while set, start tags are put back as text.
   */
  private boolean inScript;

  public int charCount;

  private HtmlHandler handler;

  // Create instance
  public XmlParser(Object listener, Object context) {
    // A listener that is not an HtmlHandler is ignored, leaving handler null so every on* hook
    // does nothing.
    super(context);

    if (listener instanceof HtmlHandler) {
      handler = ((HtmlHandler)listener);
    }

    reset();

  }

  /**
   * Handles the two prefix options by name. With a value it sets the option and returns "";
   * without one it returns the current setting as "true" or "false". Any other option goes to
   * ComponentState.
   */
  public String applyOption(ParameterAccessor option) throws ConnException {
    if (option.nameEquals("IgnoreBadAttributePrefixes")) {
      if (!option.valueless) {
        setIgnoreBadAttributes(option.getBooleanValue());
        return "";
      }
      return "".concat(String.valueOf(String.valueOf(isIgnoreBadAttributes())));
    } if (option.nameEquals("IgnoreBadElementPrefixes")) {
      if (!option.valueless) {
        setIgnoreBadElements(option.getBooleanValue());
        return "";
      }
      return "".concat(String.valueOf(String.valueOf(isIgnoreBadElements())));
    } else {
      return super.applyOption(option);
    }

  }

  public void setIgnoreBadAttributes(boolean value) {
    // Sets or clears bit 1 only; for example options 3 with false gives 3 & ~1 = 2.
    options = (value ? options | 1 : options & 0xFFFFFFFE);
  }

  public boolean isIgnoreBadAttributes() {
    return (options & 1) != 0;
  }

  public void setIgnoreBadElements(boolean value) {
    options = (value ? options | 2 : options & 0xFFFFFFFD);
  }

  public boolean isIgnoreBadElements() {
    return (options & 2) != 0;
  }

  /**
   * Clears all parse and tree state, but strict, buildTree, options, nameChars, spaceChars,
   * trimNewlines and error keep their values.
   */
  public void reset() {

    state = 0;
    lastChar = ' ';
    prevChar = ' ';
    charCount = 0;
    inScript = false;
    textBuffer = new StringBuffer();
    entityBuffer = new StringBuffer();
    tagBuffer = new StringBuffer();
    entityValue = new StringBuffer();
    currentElement = "";
    attributeName = "";

    namespacePrefixes = new Vector();
    namespaceUris = new Vector();
    openElements = new Vector();
    elementMarks = new Vector();
    attributeNames = new Vector();
    attributeLocalNames = new Vector();
    attributeValues = new Vector();
    scopePrefixes = new Vector();
    scopeUris = new Vector();

    currentNode = null;
    buildNode = null;

  }

  /**
   * Looks up by the full attribute name as written, prefix included; the first match wins and a
   * missing name gives "".
   */
  public String getAttributeValue(String name) throws ConnException {

    int index = attributeNames.indexOf(name);
    if (index >= 0) return (String)attributeValues.elementAt(index);
    return "";

  }

  public void endDocument() throws ConnException {
    // will look for missing end tags
    checkEndOfDocument();
  }

  public void parseString(String text) throws ConnException {

    feedString(text);

  }

  /**
   * Searches declarations on the current start tag first, then asks the navigated node and,
   * failing that, the node being built; "" when none of these applies.
   */
  public String lookupNamespace(String prefix) throws ConnException {

    int index = scopePrefixes.indexOf(prefix);
    if (index > 0) return (String)scopeUris.elementAt(index);
    if (currentNode != null) return currentNode.lookup(prefix);
    if (buildNode != null) return buildNode.lookup(prefix);
    return "";

  }

  /**
   * Reads the file in blocks of up to 10000 characters and feeds each character in turn. Reading
   * stops at end of file or once error is set. An IOException is wrapped in a ConnException.
   * endDocument is not called here, so unclosed elements are not checked.
   */
  public void parseFile(String fileName) throws ConnException {

    // Set reader null for finally block
    BufferedReader reader = null;
    try {
      // Setup block reader & buffer
      reader = new BufferedReader(new FileReader(fileName));
      char[] buf = new char[10000];
      // Read first block
      int count = reader.read(buf, 0, buf.length);
      // While reads succeed
      while (count > 0 && error == null) {
        // Iterate chars in read block
        for (int idx = 0; idx < count; idx++) {
          // Process char
          feedChar(buf[idx]);
        }
        // Read next block
        count = reader.read(buf, 0, buf.length);
      }

      if (error != null) throw error;

    }
    catch (IOException ioex) {
      // Throw as protocol exception
      throw new ConnException(ioex);
    }
    finally {
      try {
        if (reader != null) reader.close();
      }
      catch (IOException ignore) {
      }
    }

  }

  public void finish() throws ConnException {
    clear();
  }

  public int getAttributeCount() {
    return attributeNames.size();
  }

  /**
   * Positions are 1-based. The local name is the text after the first colon, or the whole name
   * when there is none, because indexOf then returns -1 and substring(0) is taken. Out-of-range
   * positions give "".
   */
  public String getAttributeLocalName(int position) {
    try {
      String name = (String)attributeNames.elementAt(position - 1); int index = name.indexOf(":");
      return name.substring(index + 1);
    } catch (IndexOutOfBoundsException e) {
    }
    return "";
  }

  public String getAttributeValue(int position) {
    try {
      return (String)attributeValues.elementAt(position - 1);
    } catch (IndexOutOfBoundsException e) {
    }
    return "";
  }

  /**
   * Returns the namespace URI endAttribute resolved for the attribute, not a local name; "" when
   * it has no prefix or the prefix was unknown.
   */
  public String getAttributeUri(int position) {
    try {
      return (String)attributeLocalNames.elementAt(position - 1);
    } catch (IndexOutOfBoundsException e) {
    }
    return "";
  }

  /**
   * For a name without a colon, substring(0, -1) throws a StringIndexOutOfBoundsException, which
   * is an IndexOutOfBoundsException and is caught here, so the result is "".
   */
  public String getAttributePrefix(int position) {
    try
    {
      String name = (String)attributeNames.elementAt(position - 1); int index = name.indexOf(":");
      return name.substring(0, index);
    } catch (IndexOutOfBoundsException e) {
    }
    return "";
  }

  /**
   * Grows only in strict mode, because only startElement in strict mode pushes onto openElements.
   */
  public int getDepth() {
    return openElements.size();
  }

  /**
   * 1-based position, with 1 being the outermost open element; a bad position becomes a
   * ConnException instead of returning "".
   */
  public String getOpenElementName(int position) throws ConnException
  {
    try {
      return (String)openElements.elementAt(position - 1);
    }
    catch (IndexOutOfBoundsException e) {
      throw new ConnException(e);
    }
  }

  /**
   * After navigate these count the declarations stored on the selected node, because navigate
   * points namespacePrefixes at that node's keys.
   */
  public int getNamespaceCount() {
    return namespacePrefixes.size();
  }

  public String getNamespaceUri(int position) throws ConnException
  {
    try {
      return (String)namespaceUris.elementAt(position - 1);
    }
    catch (IndexOutOfBoundsException e) {
      throw new ConnException(e);
    }
  }

  public String getNamespacePrefix(int position) throws ConnException
  {
    try {
      return (String)namespacePrefixes.elementAt(position - 1);
    }
    catch (IndexOutOfBoundsException e) {
      throw new ConnException(e);
    }
  }

  public void addNameChars(String chars) {

    if (chars == null) return;
    // Characters are appended, never removed; a duplicate changes nothing because lookups only use
    // indexOf.
    nameChars = (String.valueOf(String.valueOf(nameChars)) + String.valueOf(String.valueOf(chars)));

  }

  public void addSpaceChars(String chars) {

    if (chars == null) return;
    spaceChars = (String.valueOf(String.valueOf(spaceChars)) + String.valueOf(String.valueOf(chars)));

  }

  /**
   * Building a tree needs namespace resolution and end-tag matching, so turning it on forces
   * strict; turning it off leaves strict as it was.
   */
  public void setBuildTree(boolean value) {

    buildTree = value;
    if (value) strict = true;

  }

  public void feedString(String text) throws ConnException {

    int len = text.length();
    for (int i = 0; i < len; i++) {
      feedChar(text.charAt(i));
    }

  }

  /**
   * A null buffer or negative offset is ignored, and count is clipped to the end of the buffer;
   * for example, a buffer of 10 with offset 8 and count 5 feeds 2 characters.
   */
  public void feed(char[] buffer, int offset, int count) throws ConnException
  {
    if (buffer == null || offset < 0) return;

    if (offset + count > buffer.length) count = buffer.length - offset;
    for (int i = 0; i < count; i++) {
      feedChar(buffer[offset + i]);
    }

  }

  public void flushText(boolean flush) {

    if (flush) flushBuffer(0);

  }

  /**
   * Optionally reports pending text as characters, then discards all parse state through reset.
   */
  public void flushAndReset(boolean flush) {

    if (flush) flushBuffer(0);
    reset();

  }

  /**
   * Pending text is reported before reset so it is not lost, and any stored error is dropped.
   */
  public void clear() {

    flushBuffer(0);
    reset();
    error = null;

  }

  /**
   * In strict mode, elements still open at the end throw XmlException 206; otherwise unclosed
   * elements are accepted silently.
   */
  public void checkEndOfDocument() throws ConnException {

    flushBuffer(0);
    if ((strict) && (openElements.size() > 0)) throw new XmlException(206);

  }

  public int getCurrentIndex() {

    if (currentNode == null) return 0;
    return currentNode.getChildCount();

  }

  public String getCurrentLocalName() {

    if (currentNode == null) return "";
    return currentNode.fullName;

  }

  public String getCurrentName() {

    if (currentNode == null) return "";
    return currentNode.label;

  }

  public String getCurrentUri() {

    if (currentNode == null) return "";
    return currentNode.prefix;

  }

  public String getParentName() {

    if ((currentNode != null) && (currentNode.parent != null)) return currentNode.parent.label;
    return "";

  }

  /**
   * Takes the part of the node label before the first colon, so "soap:Body" gives "soap"; a label
   * with no colon, or one starting with a colon, gives "".
   */
  public String getCurrentPrefix() {

    int index = getCurrentName().indexOf(':');
    return index > 0 ? getCurrentName().substring(0, index) : "";

  }

  public String getCurrentText() {

    if (currentNode == null) return "";
    return currentNode.text.toString();

  }

  /**
   * Walks from the selected node up to the root, prepending "/label" at each step; a root "a" with
   * child "b" selected gives "/a/b".
   */
  public String getCurrentPath() {

    if (currentNode == null) return "";
    String path = "";

    for (PathNode node = currentNode; node != null; node = node.parent) {
      path = String.valueOf(String.valueOf(new StringBuffer("/").append(node.label).append(path)));
    }

    return path;

  }

  /**
   * Runs the same walk as navigate without changing any state, answering false where navigate
   * would return early or throw.
   */
  public boolean hasPath(String path) {

    if ((path == null) || (path.equals("")) || (path.equals("."))) return false;
    if (buildNode == null) return false;
    StringTokenizer tokenizer = new StringTokenizer(path, "/");

    // A leading slash, or having nothing navigated yet, makes the walk start at buildNode, which
    // is the root once parsing has finished; only the first step is matched against that start
    // node itself.
    boolean absolute = (path.startsWith("/")) || (currentNode == null);
    PathNode node = currentNode;
    if (absolute) node = buildNode;

    while (tokenizer.hasMoreTokens()) {
      node = resolveStep(node, tokenizer.nextToken(), absolute);
      if (node == null) return false;
      absolute = false;
    }

    return true;

  }

  /**
   * Throws XmlException 210 if no tree was built and 207 when a step cannot be resolved. An empty
   * path or "." leaves the selection unchanged.
   */
  public void navigate(String path) throws ConnException {

    if ((path == null) || (path.equals("")) || (path.equals("."))) return;
    if (buildNode == null) throw new XmlException(210);
    StringTokenizer tokenizer = new StringTokenizer(path, "/");

    boolean absolute = (path.startsWith("/")) || (currentNode == null);
    PathNode node = currentNode;
    if (absolute) node = buildNode;

    while (tokenizer.hasMoreTokens()) {
      node = resolveStep(node, tokenizer.nextToken(), absolute);
      if (node == null) throw new XmlException(207);
      absolute = false;
    }

    currentNode = node;
    // The attribute and namespace accessors now read the selected node's own vectors, as
    // references rather than copies.
    attributeNames = currentNode.attributes;
    attributeValues = currentNode.tags;
    attributeLocalNames = currentNode.entries;
    namespacePrefixes = currentNode.keys;
    namespaceUris = currentNode.values;

  }

  /**
   * Resolves one path step. ".." moves to the parent. In absolute mode the step must name the
   * start node by label, suffix or fullName, and any rest such as "[1]" is then resolved against
   * it; a bare "[1]" is also accepted. Otherwise a child is looked up by exact name.
   */
  private PathNode resolveStep(PathNode node, String name, boolean absolute) {

    if (name.equals("..")) {
      return node.parent;
    }

    if (absolute) {
      if (name.startsWith(node.label)) {
        name = name.substring(node.label.length());
      }
      else if (name.startsWith(node.suffix)) {
        name = name.substring(node.suffix.length());
      }
      else if (name.startsWith(node.fullName)) {
        name = name.substring(node.fullName.length());
      }
      else {
        if (!name.equals("[1]")) return null;
        name = "";
      }

      if (name.length() == 0) return node;
    }

    int index = node.indexOfChild(name);
    if (index != -1) {
      return node.getChild(index);
    }

    // For "name[n]", the part before the bracket is first resolved as a child, then n-1 selects a
    // child of that node; "b[2]" resolves "b" and returns its child at index 1. Bad numbers or a
    // missing node end in null through the caught exception.
    if (name.endsWith("]")) {
      int leftBracketIndex = name.indexOf("[");
      if (leftBracketIndex == -1) return null;
      try {
        index = Integer.parseInt(name.substring(leftBracketIndex + 1, name.length() - 1)) - 1;
        if (leftBracketIndex > 0) {
          node = resolveStep(node, name.substring(0, leftBracketIndex), false);
        }
        return node.getChild(index);
      }
      catch (Exception ignored) {
      }
    }

    return null;

  }

  private boolean isWhitespace(char c)
  {
    return (c == ' ') || (c == '\t') || (c == '\n') || (c == '\r') || (c == '\f') || (spaceChars.indexOf(c) != -1);

  }

  /**
   * Only ASCII letters count, so non-ASCII name characters end a name unless they were added
   * through addNameChars.
   */
  private boolean isNameChar(char c) {

    return ((c >= 'A') && (c <= 'Z')) || ((c >= 'a') && (c <= 'z')) || ((c >= '0') && (c <= '9')) || ((c == '.') || (c == '-') || (c == '_') || (c == ':')) || (nameChars.indexOf(c) != -1);

  }

  private boolean acceptTag(StringBuffer tag) {

    return true;

  }

  private void appendChar(char c) {

    textBuffer.append(c);

  }

  private void appendText(String text) {

    textBuffer.append(text);

  }

  /**
   * Mode 0 reports all buffered text as characters and adds it to the tree node's text. Mode 1
   * reports it as raw text. Mode 2 reports it as characters and its trailing whitespace as raw
   * text. Mode 3 does the same as mode 2 but leaves the trailing whitespace buffered.
   */
  private void flushBuffer(int mode) {

    if (textBuffer.length() == 0) return;

    switch (mode)
    {
    case 0:
      String str1 = textBuffer.toString();
      onCharacters(str1);
      if ((buildTree) && (buildNode != null)) buildNode.text.append(str1);
      break;

    case 1:
      onRawText(textBuffer.toString());
      break;

    case 2:
    {
      // text goes out as characters, trailing whitespace as raw text
      int start = textBuffer.length();
      while (start > 0)
      {
        char c = textBuffer.charAt(--start);
        if (!isWhitespace(c)) {
          start++;
          break;
        }
      }

      if (start > 0) {
        String str2 = textBuffer.toString().substring(0, start);
        onCharacters(str2);
        if ((buildTree) && (buildNode != null)) buildNode.text.append(str2);
      }

      if (start < textBuffer.length()) {
        onRawText(textBuffer.toString().substring(start));
      }
      break;
    }

    case 3:
    {
      // text goes out as characters, trailing whitespace stays buffered
      int start = textBuffer.length();
      while (start > 0)
      {
        char c = textBuffer.charAt(--start);
        if (!isWhitespace(c)) {
          start++;
          break;
        }
      }

      if (start > 0) {
        String str2 = textBuffer.toString().substring(0, start);
        onCharacters(str2);
        if ((buildTree) && (buildNode != null)) buildNode.text.append(str2);
      }

      textBuffer = new StringBuffer(textBuffer.toString().substring(start));
      // Returns early so the clearing of textBuffer below does not discard the kept whitespace.
      return;
    }
    }

    textBuffer.setLength(0);

  }

  /**
   * Pending text is reported first, so the replacement lands in an empty buffer and later text
   * keeps its order.
   */
  private void resolveEntity(char terminator) {

    flushBuffer(0);
    entityValue.setLength(0);

    String name = entityBuffer.toString();

    // Predefined and decimal numeric entities are decoded only when building a tree; "&#65;" gives
    // 'A', while a hex form such as "#x41" fails to parse and stays as written.
    if (buildTree) {
      if (name.equals("lt")) {
        entityValue.append("<");
      } else if (name.equals("gt")) {
        entityValue.append(">");
      } else if (name.equals("amp")) {
        entityValue.append("&");
      } else if (name.equals("apos")) {
        entityValue.append("'");
      } else if (name.equals("quot")) {
        entityValue.append("\"");
      } else if (name.startsWith("#")) {
        try {
          int code = Integer.parseInt(name.substring(1));
          entityValue.append((char)code);
        } catch (Exception ignored) {
        }
      }
    }
    // An unresolved entity is rebuilt as written: "&name", plus ';' only if that was the
    // terminator, so "&nbsp " gives "&nbsp".
    if (entityValue.length() == 0) {
      entityValue.append('&');
      entityValue.append(name);
      if (terminator == ';') {
        entityValue.append(terminator);
      }
    }
    // The handler can rewrite the replacement before the caller inserts it.
    applyTextFilter(name, entityValue);
    entityBuffer.setLength(0);

  }

  /**
   * The namespace mark is taken before this tag's xmlns attributes are read, so those declarations
   * fall above the mark and are popped when the element closes.
   */
  private void startElement() {

    flushBuffer(0);
    currentElement = tagBuffer.toString();
    tagBuffer.setLength(0);
    attributeName = "";
    if (strict) {
      openElements.addElement(currentElement);
      elementMarks.addElement(new Integer(namespacePrefixes.size()));
    }

  }

  private void setAttributeName() {

    attributeName = tagBuffer.toString();
    tagBuffer.setLength(0);

  }

  /**
   * A plain "xmlns" is always a declaration, while "xmlns:p" counts only in strict mode;
   * declarations go to the in-scope and per-tag namespace vectors, not to the attribute vectors.
   */
  private void endAttribute() {

    if (((strict) && (attributeName.startsWith("xmlns:"))) || (attributeName.equals("xmlns"))) {

      int URIIndex = attributeName.indexOf(":");

      // A plain "xmlns" declares the default namespace, whose prefix is "".
      String str1 = URIIndex == -1 ? "" : attributeName.substring(URIIndex + 1);
      String str2 = tagBuffer.toString();

      namespacePrefixes.addElement(str1);
      namespaceUris.addElement(str2);

      scopePrefixes.addElement(str1);
      scopeUris.addElement(str2);

      onNamespaceDeclaration(str1, str2);
    }
    else {
      StringBuffer str1 = new StringBuffer();
      StringBuffer str2 = new StringBuffer();

      // An unknown prefix with bit 1 clear throws XmlException 203 here, which is swallowed, so
      // the attribute is still recorded with an empty URI.
      try {
        resolveAttributePrefix(attributeName, str1, str2);
      }
      catch (ConnException ignored)
      {
      }

      attributeNames.addElement(attributeName);
      attributeLocalNames.addElement(str2.toString());
      attributeValues.addElement(tagBuffer.toString());
    }
    attributeName = "";
    tagBuffer.setLength(0);

  }

  /**
   * closeElement reads the element name from tagBuffer, so currentElement is copied there before
   * the start and end are emitted back to back.
   */
  private void closeEmptyElement() throws ConnException {

    tagBuffer.setLength(0);
    tagBuffer.append(currentElement);
    openElement(true);
    closeElement(true);

  }

  /**
   * In strict mode the name is split into local name and URI; otherwise the local name is the
   * whole name and the URI is "". The handler is called before the attribute vectors are replaced,
   * so it can still read getAttribute* while the element starts.
   */
  private void openElement(boolean isEmpty) throws ConnException {

    StringBuffer str1 = new StringBuffer();
    StringBuffer str2 = new StringBuffer();

    if (strict) {
      resolveElementPrefix(currentElement, str1, str2);
    }
    else {
      str1.append(currentElement);
    }

    if (currentElement.equalsIgnoreCase("SCRIPT")) inScript = true;
    onElementStart(str2.toString(), str1.toString(), currentElement, isEmpty);

    if (buildTree) {
      // The new node takes the current attribute and scope vectors, and fresh vectors are created
      // below so later tags cannot change them.
      buildNode = new PathNode(buildNode, str2.toString(), currentElement, str1.toString(), attributeNames, attributeLocalNames, attributeValues);

      buildNode.keys = scopePrefixes;
      buildNode.values = scopeUris;
    }

    attributeNames = new Vector();
    attributeLocalNames = new Vector();
    attributeValues = new Vector();
    scopePrefixes = new Vector();
    scopeUris = new Vector();
    currentElement = "";

  }

  /**
   * Reads the end-tag name from tagBuffer. The handler call and the tree step both happen before
   * the strict name check, so a mismatch throws XmlException 10201 after the end event has already
   * gone out.
   */
  private void closeElement(boolean isEmpty) throws ConnException {

    flushBuffer(0);
    String str3 = tagBuffer.toString();

    StringBuffer str1 = new StringBuffer();
    StringBuffer str2 = new StringBuffer();

    if (strict) {
      resolveElementPrefix(str3, str1, str2);
    }
    else {
      str1.append(str3);
    }

    if ((inScript) && (str3.equalsIgnoreCase("SCRIPT"))) inScript = false;
    onElementEnd(str2.toString(), str1.toString(), str3, isEmpty);

    // A node is attached to its parent only when it closes, and the root has no parent, so it
    // stays in buildNode.
    if ((buildTree) && (buildNode != null) && (buildNode.parent != null)) {
      buildNode.parent.addChild(buildNode);
      buildNode = buildNode.parent;
    }

    if (strict) {
      if ((openElements.isEmpty()) || (!str3.equals(openElements.lastElement()))) {
        throw new XmlException(10201);
      }
      int size = namespaceUris.size();
      int mark = ((Integer)elementMarks.lastElement()).intValue();

      elementMarks.setSize(elementMarks.size() - 1);
      openElements.setSize(openElements.size() - 1);

      // Pops the declarations above the mark innermost first, one onNamespaceEnd per prefix; with
      // mark 1 and size 3, two prefixes are ended.
      while (size > mark) {
        onNamespaceEnd(namespacePrefixes.lastElement().toString());
        size--;
        namespacePrefixes.setSize(size);
        namespaceUris.setSize(size);
      }
    }

    tagBuffer.setLength(0);

  }

  private void endComment() {

    flushBuffer(0);
    onComment(tagBuffer.toString());
    tagBuffer.setLength(0);

  }

  private void endProcessingInstruction() {

    flushBuffer(0);
    onProcessingInstruction(tagBuffer.toString());
    tagBuffer.setLength(0);

  }

  private void endDeclaration() {

    flushBuffer(0);
    onDeclaration(tagBuffer.toString());
    tagBuffer.setLength(0);

  }

  /**
   * tagBuffer holds the keyword read between "<![" and the second "[", and textBuffer holds the
   * section body, which is empty at its start because "<!" flushed earlier text. Only a "CDATA"
   * body is added to the tree text.
   */
  private void endCData() {

    onCData(tagBuffer.toString(), textBuffer.toString());

    if ((buildTree) && (tagBuffer.toString().equals("CDATA")) && (buildNode != null)) {
      buildNode.text.append(textBuffer);
    }
    tagBuffer.setLength(0);
    textBuffer.setLength(0);

  }

  /**
   * The local name is the text after the first colon. An unprefixed name looks up the default
   * prefix "", and if there is no default its URI stays "". lastIndexOf picks the innermost
   * binding.
   */
  private void resolveElementPrefix(String name, StringBuffer localNameBuffer, StringBuffer uriBuffer)
    throws ConnException
  {

    int colIndex = name.indexOf(':');
    localNameBuffer.append(name.substring(colIndex + 1));
    int index = namespacePrefixes.lastIndexOf(colIndex > 0 ? name.substring(0, colIndex) : "");

    if (index < 0) {
      if (colIndex <= 0) return;
      // With option bit 2 clear, an unknown prefix throws 202. Otherwise it is reported to the
      // handler and the URI stays empty.
      if ((options & 0x2) == 0) {
        throw new XmlException(202);
      }
      reportError(new XmlException(202));
    }
    else {
      uriBuffer.append((String)namespaceUris.elementAt(index));
    }

  }

  /**
   * Unprefixed attributes get no URI; the default namespace is not applied to them. The reserved
   * "xml" prefix maps to its fixed namespace without a lookup. Returns the binding index, or -1.
   */
  private int resolveAttributePrefix(String name, StringBuffer prefixBuffer, StringBuffer uriBuffer)
    throws ConnException
  {

    int colIndex = name.indexOf(':');
    if (colIndex == -1) return -1;
    String prefix = name.substring(0, colIndex);
    if (prefix.equals("xml")) {
      uriBuffer.append("http://www.w3.org/XML/1998/namespace");
      prefixBuffer.append("xml"); return -1;
    }
    int index = namespacePrefixes.lastIndexOf(prefix);
    if (index < 0) {
      // With option bit 1 clear, an unknown attribute prefix throws 203; otherwise it is only
      // reported.
      if ((options & 0x1) == 0) {
        throw new XmlException(203);
      }
      reportError(new XmlException(203));
    }
    else {
      uriBuffer.append((String)namespaceUris.elementAt(index));
      prefixBuffer.append(prefix);
    }

    return index;

  }

  public void feedChar(char c) throws ConnException {

    charCount += 1;
    processChar(c);

  }

  /**
   * States: 0 text, 8 whitespace after a tag, 2 and 1 tag name, 13 and 29 end-tag name, 18 tail of
   * an end tag, 3 to 7 and 11 to 12 attributes, 14 to 17 entities, 21 processing instruction, 22
   * to 20 comment, 23 and 26 to 28 declaration, 25 and 24 CDATA.
   */
  private void processChar(char c) throws ConnException {

    switch (state)
    {
    case 8:
      // after a tag: whitespace is collected as raw text
      if (isWhitespace(c)) {
        appendChar(c);
        break;
      }
      // The first non-whitespace character after a tag reports the collected whitespace as raw
      // text, then falls through into state 0 to handle the same character.
      flushBuffer(1);
      state = 0;
    case 0:
      switch (c)
      {
      case '<':
        // Trailing whitespace before a tag is reported as raw text rather than characters.
        flushBuffer(2);
        tagBuffer.setLength(0);
        state = 2;
        break;
      case '&':
        entityBuffer.setLength(0);
        state = 14;
        break;
      case '\n':
        appendChar(c);
        if (trimNewlines) flushBuffer(3); break;
      default:
        appendChar(c);
      }
      break;
    case 2:
      // In strict mode a character that cannot start a tag turns the '<' into text, and the
      // character is handled again as text; "a < b" stays text.
      if ((strict) && (!isNameChar(c)) && (c != '/') && (c != '?') && (c != '!'))
      {
        appendChar('<');
        state = 0;
        processChar(c);
        return;
      }
      state = 1;
    case 1:
      if (isNameChar(c)) {
        tagBuffer.append(c);
        break;
      } else if (c == '!')
      {
        tagBuffer.setLength(0);
        flushBuffer(0);
        state = 22;
        break;
      } else if (c == '?')
      {
        tagBuffer.setLength(0);
        flushBuffer(0);
        state = 21;
        break;
      } else if ((c == '/') && (lastChar == '<'))
      {
        state = 13;
        break;
      } else if (inScript)
      {
        appendChar('<');
        appendText(tagBuffer.toString());
        state = 0;
        processChar(c);
        return;
      }

      if (!acceptTag(tagBuffer))
      {
        appendChar('<');
        appendText(tagBuffer.toString());
        state = 0;
        processChar(c);
        return;
      }

      startElement();
      if (c == '>') {
        if (lastChar == '/') closeEmptyElement(); else openElement(false);
        state = 8;
      }
      else {
        state = 3;
      }
      break;

    case 3:
      if ((isWhitespace(c)) || (c == '/')) {
        break;
      }
      if (c == '>') {
        if (lastChar == '/') closeEmptyElement(); else openElement(false);
        state = 8;
      }
      else {
        tagBuffer.append(c);
        state = 4;
      }
      break;
    // A name ended by '>' or '/' is a valueless attribute, stored with an empty value because
    // setAttributeName already cleared tagBuffer; "<input disabled>" records disabled = "".
    case 4:
      if ((isWhitespace(c)) || (c == '>') || (c == '=') || (c == '/'))
      {
        setAttributeName();
        if (isWhitespace(c)) state = 5;
        else {
          if (c != '=') endAttribute();
          if (c == '>') { if (lastChar == '/') closeEmptyElement(); else openElement(false);
            state = 8;
          }
          else {
            state = c == '=' ? 6 : 3;
          }
        }
      }
      else
        tagBuffer.append(c);
      break;
    case 5:
      if (isWhitespace(c)) break;
      switch (c)
      {
      case '=':
        state = 6;
        break;
      case '/':
        endAttribute();
        state = 3;
        break;
      case '>':
        endAttribute();
        if (lastChar == '/') closeEmptyElement(); else openElement(false);
        state = 8;
        break;
      // Any other character ends the valueless attribute and starts the next attribute name.
      default:
        endAttribute();
        tagBuffer.append(c);
        state = 4; } break;
    case 6:
      if (isWhitespace(c)) break;
      switch (c)
      {
      case '&':
        entityBuffer.setLength(0);
        state = 15;
        break;
      case '\'':
        state = 11;
        break;
      case '"':
        state = 12;
        break;
      case '>':
        // In strict mode an '=' with no value throws XmlException 204; otherwise the attribute is
        // kept with an empty value.
        if (strict) throw new XmlException(204);
        endAttribute();
        if (lastChar == '/') closeEmptyElement(); else openElement(false);
        state = 8;
        break;
      default:
        tagBuffer.append(c);
        state = 7; } break;
    case 7:
      if (c == '&') {
        entityBuffer.setLength(0);
        state = 15;
      } else if ((isWhitespace(c)) || (c == '>'))
      {
        // The '/' was already added to the value, so it is removed; "<a href=x/>" gives value "x"
        // and an empty element.
        if ((c == '>') && (lastChar == '/')) {
          tagBuffer.setLength(tagBuffer.length() - 1);
        }
        endAttribute();
        if (c == '>') {
          if (lastChar == '/') closeEmptyElement(); else openElement(false);
          state = 8;
        } else {
          state = 3;
        }
      }
      else
        tagBuffer.append(c);
      break;
    // Within quotes, '>', '/' and whitespace are part of the value; only the matching quote or '&'
    // changes state.
    case 11:
      switch (c)
      {
      case '\'':
        endAttribute();
        state = 3;
        break;
      case '&':
        entityBuffer.setLength(0);
        state = 16;
        break;
      default:
        tagBuffer.append(c); } break;
    case 12:
      switch (c)
      {
      case '"':
        endAttribute();
        state = 3;
        break;
      case '&':
        entityBuffer.setLength(0);
        state = 17;
        break;
      default:
        tagBuffer.append(c); } break;
    case 29:
      if (isWhitespace(c)) break;
      if (!acceptTag(tagBuffer))
      {
        appendText("</");
        appendText(tagBuffer.toString());
        state = 0;
        processChar(c);
        return;
      }

      // The end tag is closed at its first non-whitespace character after the name; if that is not
      // '>', state 18 skips to the '>'.
      closeElement(false);
      state = c == '>' ? 8 : 18;
      break;
    case 18:
      // In strict mode any character in this state throws XmlException 204, so an end tag like
      // "</a x>" fails.
      if (strict) throw new XmlException(204);
      if (c == '>') state = 0;
      break;
    case 13:
      if (isNameChar(c)) {
        tagBuffer.append(c);
      } else {
        state = 29;
        processChar(c);
      }
      break;
    case 21:
      // The body runs to "?>", with the '?' removed; "<?xml version='1.0'?>" reports "xml
      // version='1.0'".
      if ((c == '>') && (lastChar == '?')) {
        tagBuffer.setLength(tagBuffer.length() - 1);
        endProcessingInstruction();
        state = 8;
      } else {
        tagBuffer.append(c);
      }break;
    case 22:
      // After "<!", '[' begins a CDATA-style section, '-' a possible comment, and anything else a
      // declaration.
      if (c == '[') state = 25;
      else if (c == '-') { tagBuffer.append(c); state = 19; }
      else {
        state = 23;
        tagBuffer.append(c);
      }break;
    case 19:
      if (c == '-') {
        // The first '-' was buffered in case this was a declaration; the second '-' makes it a
        // comment, so the body starts empty.
        tagBuffer.setLength(0);
        state = 20;
      } else {
        state = 23;
        tagBuffer.append(c);
      }break;
    case 20:
      if ((c == '>') && (lastChar == '-') && (prevChar == '-')) {
        // "<!-- hi -->" buffers " hi --" before '>', and dropping two characters reports " hi ".
        tagBuffer.setLength(tagBuffer.length() - 2);
        endComment();
        state = 8;
      } else {
        tagBuffer.append(c);
      }break;
    case 23:
      // A '>' ends the declaration only in this state; states 28, 27 and 26 keep a '>' inside
      // brackets or quotes from ending it.
      if (c == '>') { state = 8; endDeclaration(); break; }
      else if (c == '[') state = 28;
      else if (c == '"') state = 27;
      else if (c == '\'') state = 26;
      tagBuffer.append(c);
      break;
    case 28:
      if (c == ']') state = 23;
      tagBuffer.append(c);
      break;
    case 27:
      if (c == '"') state = 23;
      tagBuffer.append(c);
      break;
    case 26:
      if (c == '\'') state = 23;
      tagBuffer.append(c);
      break;
    case 25:
      if (c == '[') state = 24;
      else if (!isWhitespace(c)) tagBuffer.append(c);
      break;
    case 24:
      if ((c == '>') && (lastChar == ']') && (prevChar == ']')) {
        // The two ']' were already added to the body and are removed; after CDATA the state
        // returns to 0, not 8.
        textBuffer.setLength(textBuffer.length() - 2);
        endCData();
        state = 0;
      } else {
        textBuffer.append(c);
      }break;
    case 14:
    case 15:
    case 16:
    case 17:
      // entity in text (14), unquoted (15), single-quoted (16) or double-quoted (17) attribute value
      if ((isNameChar(c)) || (c == '#')) {
        entityBuffer.append(c);
      } else {
        resolveEntity(c);
        if (state == 14) {
          appendText(entityValue.toString());
          state = 0;
        } else {
          tagBuffer.append(entityValue.toString());
          if (state == 15) state = 7; else {
            state = state == 16 ? 11 : 12;
          }
        }
        if (c != ';') {
          processChar(c);
          return;
        }
      }
      break;
    }
    // Early returns skip this update, but the recursive call has already recorded the same
    // character.
    prevChar = lastChar;
    lastChar = c;

  }

  public void onCharacters(String text)
  {
    if (handler != null) {
      // Text reaches the handler as bytes from ByteCodec.getDefaultBytes, not as a String.
      handler.onBytes(ByteCodec.getDefaultBytes(text));
    }
  }

  public void onNamespaceDeclaration(String prefix, String uri) {

    // Each on* hook is public and can be overridden; by default it forwards to the handler method
    // named in its body, whose name differs from the hook's.
    if (handler != null) handler.onMarkedSection(prefix, uri);

  }

  public void onNamespaceEnd(String prefix) {

    if (handler != null) handler.onCloseTag(prefix);

  }

  public void onRawText(String text) {

    if (handler != null) handler.onComment(text);

  }

  /**
   * The handler receives the replacement in a one-element array and may replace list[0]; the
   * result is copied back into text.
   */
  public void applyTextFilter(String entity, StringBuffer text) {

    if (handler != null) {
      String[] list = { text.toString() };
      handler.onListTag(entity, list);
      text.setLength(0);
      text.append(list[0]);
    }

  }

  public void onElementStart(String uri, String localName, String tagName, boolean isEmpty)
  {
    if (handler != null) handler.onEndTag(uri, localName, tagName, isEmpty);

  }

  /**
   * Element ends forward to handler.onOpenTag, while element starts above forward to
   * handler.onEndTag.
   */
  public void onElementEnd(String uri, String localName, String tagName, boolean isEmpty)
  {
    if (handler != null) handler.onOpenTag(uri, localName, tagName, isEmpty);

  }

  public void onProcessingInstruction(String text) {

    if (handler != null) handler.onDeclaration(text);

  }

  public void onComment(String text) {

    if (handler != null) handler.onText(text);

  }

  public void onCData(String keyword, String text) {

    if (handler != null) handler.onAttribute(keyword, text);

  }

  public void onDeclaration(String text) {

    if (handler != null) handler.onProcessingInstruction(text);

  }

  /**
   * Called for an unknown prefix when the matching option bit is set; with no handler the problem
   * passes unreported.
   */
  public void reportError(ConnException e) {

    if ((handler == null) || (e == null)) return;
    handler.onAttributeAt(e.errorCode, e.getMessage());

  }
}
