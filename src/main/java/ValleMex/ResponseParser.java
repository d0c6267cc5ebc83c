/*
 * Builds each WebDAV property from SAX-style callbacks: onElementStart, onCharacters and
 * onElementEnd share inProp, level and the text buffers to copy each property's inner markup. At
 * the end of a propstat, its properties are flushed into the client's property list and into
 * allXml, the response's XML. DAV-namespace values with an OK status are collected in davValues
 * for the directory callback. reset creates the buffers and lists that these callbacks write to.
 */
package ValleMex;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Parses a WebDAV multistatus reply as it arrives, chunk by chunk through parse(). Each property
 * goes into the client's property list (qualified name, value, status text such as "OK"), each
 * namespace the reply declares into its namespace list. At the end of every response element the
 * client gets onDirList (after a PROPFIND without a body) or onResourceProperties (href and the
 * properties as XML text).
 */
public class ResponseParser extends XmlParser
{
  private DavClient client;
  private boolean inProp;
  // open elements inside the current property, 0 between properties
  private int level;
  private String propName;
  /**
   * Character data since the most recent element start, since every start clears it.
   */
  private StringBuffer text;
  /**
   * Inner markup of the property being read, rebuilt from callbacks with text re-escaped.
   */
  private StringBuffer propXml;
  /**
   * Properties of the current response from all its propstats, each written as <name>inner</name>.
   */
  private StringBuffer allXml;
  private String href;
  private String status;
  private Vector names;
  private Vector values;
  private Vector xmlValues;
  /**
   * Local name to value for the current response's DAV: properties with an OK status.
   */
  private Hashtable davValues;

  public ResponseParser(Object client, Object lock) {
    super(null, lock);
    if (client instanceof DavClient) {
      this.client = (DavClient) client;
    }
    // the tree is not read; building it turns on namespaces and entity expansion
    setBuildTree(true);
  }

  public void reset() {
    super.reset();
    inProp = false;
    level = 0;
    propName = href = status = "";
    text = new StringBuffer();
    propXml = new StringBuffer();
    allXml = new StringBuffer();
    names = new Vector();
    values = new Vector();
    xmlValues = new Vector();
    davValues = new Hashtable();
  }

  /**
   * Parser state survives between calls, so a reply may arrive split across several chunks.
   */
  public void parse(String xml) throws ConnException {
    feedString(xml);
  }

  private static boolean isDav(String uri, String localName, String name) {
    return "DAV:".equals(uri) && name.equals(localName);
  }

  public void onElementStart(String uri, String localName, String qName, boolean empty) {
    if (inProp) {
      // The first element inside prop is the property itself; deeper elements become its markup.
      // For <D:prop><D:getetag>x</D:getetag></D:prop>, getetag sets propName and level 1, "x" goes
      // to propXml, and its end brings level back to 0.
      if (level == 0) {
        propName = qName;
        propXml.setLength(0);
      }
      else {
        propXml.append("<").append(qName).append(empty ? "/>" : ">");
      }
      level++;
    }
    else if (isDav(uri, localName, "response")) {
      href = "";
      allXml.setLength(0);
      davValues.clear();
    }
    else if (isDav(uri, localName, "propstat")) {
      names.removeAllElements();
      values.removeAllElements();
      xmlValues.removeAllElements();
      status = "";
    }
    else if (isDav(uri, localName, "prop")) {
      inProp = true;
      level = 0;
    }
    text.setLength(0);
  }

  public void onCharacters(String value) {
    if (inProp && level > 0) {
      propXml.append(Field.escapeXml(value));
    }
    text.append(value);
  }

  public void onElementEnd(String uri, String localName, String qName, boolean empty) {
    if (inProp && level > 0) {
      level--;
      if (level == 0) {
        names.addElement(propName);
        String xml = propXml.toString();
        // A property with no child elements gives its plain text; otherwise the value is its inner
        // markup.
        values.addElement(xml.indexOf('<') < 0 ? text.toString() : xml);
        xmlValues.addElement(xml);
      }
      else if (!empty) {
        propXml.append("</").append(qName).append(">");
      }
    }
    else if (isDav(uri, localName, "prop")) {
      inProp = false;
    }
    else if (isDav(uri, localName, "href")) {
      href = text.toString().trim();
    }
    else if (isDav(uri, localName, "status")) {
      // "HTTP/1.1 200 OK" gives "OK"; without a reason phrase 200 gives "OK", others the code
      String line = text.toString().trim();
      int sp = line.indexOf(' ');
      int sp2 = sp < 0 ? -1 : line.indexOf(' ', sp + 1);
      status = sp2 >= 0 ? line.substring(sp2 + 1) : sp < 0 ? line : line.substring(sp + 1);
      if (status.equals("200")) {
        status = "OK";
      }
    }
    else if (isDav(uri, localName, "propstat")) {
      // Status is known only once propstat closes, so its properties are recorded here.
      endPropstat();
    }
    else if (isDav(uri, localName, "response") && client != null) {
      if (client.sendEmptyBody) {
        client.onDirList(href, davValue("displayname"), davValue("getcontentlanguage"),
                         davValue("getcontentlength"), davValue("getcontenttype"),
                         davValue("getlastmodified"));
      }
      else {
        client.onResourceProperties(href, allXml.toString());
      }
    }
  }

  private String davValue(String localName) {
    String value = (String) davValues.get(localName);
    return value != null ? value : "";
  }

  private void endPropstat() {
    for (int i = 0; i < names.size(); i++) {
      String name = (String) names.elementAt(i);
      String value = (String) values.elementAt(i);
      allXml.append("<").append(name).append(">").append((String) xmlValues.elementAt(i)).append("</").append(name).append(">");
      // Only properties whose prefix resolves to DAV: and whose status is OK feed onDirList's
      // fields.
      if (status.equals("OK") && name.indexOf(':') >= 0
          && "DAV:".equals(lookupPrefix(name.substring(0, name.indexOf(':'))))) {
        davValues.put(name.substring(name.indexOf(':') + 1), value);
      }
      if (client != null) {
        try {
          // Each property takes the next index after the client's current count, so the list grows
          // through the whole reply.
          int index = client.getPropertyCount() + 1;
          client.setPropertyCount(index);
          client.setPropertyName(index, name);
          client.setPropertyValue(index, value);
          client.setPropertyStatus(index, status);
        }
        catch (ConnException e) {}
      }
    }
  }

  private String lookupPrefix(String prefix) {
    // Prefixes and URIs are read as parallel lists, so the latest declaration of a prefix wins; an
    // unknown prefix gives "".
    int index = namespacePrefixes.lastIndexOf(prefix);
    return index < 0 ? "" : (String) namespaceUris.elementAt(index);
  }

  public void onNamespaceDeclaration(String prefix, String uri) {
    if (client == null) {
      return;
    }
    try {
      // Indexes start at 1; an existing identical prefix and URI pair is skipped, so each pair is
      // added once.
      for (int i = 1; i <= client.getNamespaceCount(); i++) {
        if (client.getNamespacePrefix(i).equals(prefix) && client.getNamespaceUri(i).equals(uri)) {
          return;
        }
      }
      client.addNamespace(prefix, uri);
    }
    catch (ConnException e) {}
  }
}
