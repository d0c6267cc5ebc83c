/*
 * Event for the header callback, carrying one field name and its value.
 */
package elvovo;

import java.util.EventObject;

public class NntpsHeaderEvent extends EventObject {
public String field;
public String value;

public NntpsHeaderEvent(Object source) {
  super(source);
  field = null;
  value = null;
}
}
