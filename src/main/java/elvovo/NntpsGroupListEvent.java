/*
 * Event for groupList, carrying a group name, its first and last article numbers and a canPost
 * flag.
 */
package elvovo;

import java.util.EventObject;

public class NntpsGroupListEvent extends EventObject {
public String group;
public int firstArticle;
public int lastArticle;
public boolean canPost;

public NntpsGroupListEvent(Object source) {
  super(source);
  group = null;
  firstArticle = 0;
  lastArticle = 0;
  canPost = false;
}
}
