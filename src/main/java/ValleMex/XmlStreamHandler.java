package ValleMex;

public class XmlStreamHandler extends XmlParserBase{
  private ImClient owner;
  private int depth = 0;
  public StringBuffer textBuffer;

  public XmlStreamHandler(ImClient aOwner, Object aRuntimeLicense) {
    super(null, aRuntimeLicense);
    this.owner = aOwner;
    if (owner != null) {
      textBuffer = new StringBuffer();
    }
  }

  public void processChar(char aChar) throws ConnException {
    if (textBuffer != null) {
      textBuffer.append(aChar);
    }

    super.processChar(aChar);

    if (error != null) {
      throw error;
    }
  }

  public void reset() {
    depth = 0;
    super.reset();
  }

  public void startElement(String uri, String name, String qName, boolean isStartTag) {
    if (owner != null) {
      if (depth == 0) {
        if (name.equalsIgnoreCase("stream") && uri.equalsIgnoreCase("http://etherx.jabber.org/streams")) {
          owner.startStream(textBuffer.toString());
          textBuffer.setLength(0);
        }
        else {
          error = new SmppException(606);
        }
      }
      depth++;
    }
  }

  public void endElement(String uri, String name, String qName, boolean isStartTag) {
    if (owner != null) {
      depth--;
      if (depth == 0) {
        if (name.equalsIgnoreCase("stream") && uri.equalsIgnoreCase("http://etherx.jabber.org/streams")) {
          owner.endStream(textBuffer.toString());
          textBuffer.setLength(0);
        }
        else {
          error = new SmppException(606);
        }
      }
      else if (depth == 1) {
        owner.onElementText(textBuffer.toString());
        textBuffer.setLength(0);
      }
    }
  }
}
