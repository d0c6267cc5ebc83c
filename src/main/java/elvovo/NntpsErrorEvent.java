/*
 * Event for the error callback, with a numeric code and a description that start as zero and null.
 */
package elvovo;

import java.util.EventObject;

public class NntpsErrorEvent extends EventObject {
public int errorCode;
public String description;

public NntpsErrorEvent(Object source) {
  super(source);
  errorCode = 0;
  description = null;
}
}
