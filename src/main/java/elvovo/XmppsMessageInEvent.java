/*
 * Event holding a message's sender parts (from, domain, resource) and its text and HTML bodies,
 * all of which are null until assigned.
 */
package elvovo;

import java.util.EventObject;

public class XmppsMessageInEvent extends EventObject {
  public String from;
  public String domain;
  public String resource;
  public String messageText;
  public String messageHTML;

  public XmppsMessageInEvent(Object source) {
      super(source);

      this.from = null;
      this.domain = null;
      this.resource = null;
      this.messageText = null;
      this.messageHTML = null;

  }

}
