/*
 * Event describing one message part: its id, size, content type, file name, encoding, parameters
 * and multipart mode. The strings start null and the size zero until the code raising the event
 * fills them in.
 */
package elvovo;

public class ImapsMessagePartEvent extends java.util.EventObject {

  public String partId;
  public int size;
  public String contentType;
  public String filename;
  public String contentEncoding;
  public String parameters;
  public String multipartMode;

  public ImapsMessagePartEvent(Object source) {
    super(source);
    partId = null;
    size = 0;
    contentType = null;
    filename = null;
    contentEncoding = null;
    parameters = null;
    multipartMode = null;
  }

}
