/*
 * Event for groupSearch that pairs an article number with a header string, both unset until
 * filled.
 */
package elvovo;

import java.util.EventObject;

public class NntpsGroupSearchEvent extends EventObject {
public int articleNumber;
public String header;

public NntpsGroupSearchEvent(Object source) {
  super(source);
  articleNumber = 0;
  header = null;
}
}
