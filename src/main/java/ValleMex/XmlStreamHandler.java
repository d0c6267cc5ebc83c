/*
 * Feeds XMPP stream characters to an XML parser while echoing them into textBuffer, and cuts that
 * text into stream-open, top-level element and stream-close pieces for the owning XmppAgent. depth
 * counts the open elements. The depth-0 element must be a stream in the jabber streams namespace,
 * and each element that closes back to depth 1 is handed over with the text gathered since the
 * last hand-off. The buffer is emptied after each hand-off.
 */
package ValleMex;

public class XmlStreamHandler extends XmlParser{
  private XmppAgent owner;
  private int depth = 0;
  public StringBuffer textBuffer;

  public XmlStreamHandler(XmppAgent aOwner, Object aRuntimeLicense) {
    super(null, aRuntimeLicense);
    this.owner = aOwner;
    // Without an owner no text is recorded and the element callbacks do nothing.
    if (owner != null) {
      textBuffer = new StringBuffer();
    }
  }

  public void feedChar(char aChar) throws ConnException {
    if (textBuffer != null) {
      textBuffer.append(aChar);
    }

    super.feedChar(aChar);

    // Errors set by the element callbacks during parsing come out here as exceptions from
    // feedChar.
    if (error != null) {
      throw error;
    }
  }

  public void reset() {
    depth = 0;
    super.reset();
  }

  public void onElementStart(String uri, String name, String qName, boolean isStartTag) {
    if (owner != null) {
      if (depth == 0) {
        if (name.equalsIgnoreCase("stream") && uri.equalsIgnoreCase("http://etherx.jabber.org/streams")) {
          owner.onStreamStart(textBuffer.toString());
          textBuffer.setLength(0);
        }
        else {
          // Any other root element is recorded as error 606, which feedChar then throws.
          error = new SmppException(606);
        }
      }
      depth++;
    }
  }

  public void onElementEnd(String uri, String name, String qName, boolean isStartTag) {
    if (owner != null) {
      depth--;
      if (depth == 0) {
        if (name.equalsIgnoreCase("stream") && uri.equalsIgnoreCase("http://etherx.jabber.org/streams")) {
          owner.onStreamEnd(textBuffer.toString());
          textBuffer.setLength(0);
        }
        else {
          error = new SmppException(606);
        }
      }
      else if (depth == 1) {
        owner.onXmlElement(textBuffer.toString());
        textBuffer.setLength(0);
      }
    }
  }
}
