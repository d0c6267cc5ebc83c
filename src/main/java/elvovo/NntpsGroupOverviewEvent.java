/*
 * Event for groupOverview holding one article's overview fields: number, subject, author, date,
 * message-id, references, size, line count and extra headers. All start as zero or null.
 */
package elvovo;

import java.util.EventObject;

public class NntpsGroupOverviewEvent extends EventObject {
public int articleNumber;
public String subject;
public String from;
public String articleDate;
public String messageId;
public String references;
public int articleSize;
public int articleLines;
public String otherHeaders;

public NntpsGroupOverviewEvent(Object source) {
  super(source);
  articleNumber = 0;
  subject = null;
  from = null;
  articleDate = null;
  messageId = null;
  references = null;
  articleSize = 0;
  articleLines = 0;
  otherHeaders = null;
}
}
