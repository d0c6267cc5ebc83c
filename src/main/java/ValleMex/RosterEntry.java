/*
 * Holds one roster contact whose equality and hash use only the jid, ignoring case, so an entry
 * also equals its jid string.
 */
package ValleMex;

public class RosterEntry {
  public String jid = "";
  public String name = "";
  public String groups = "";
  public String ask = "";
  public int subscription = 0;

  public boolean equals(Object o) {
    if (o instanceof RosterEntry) return jid.equalsIgnoreCase(((RosterEntry)o).jid);
    if (o instanceof String) return jid.equalsIgnoreCase((String)o);
    return false;
  }

  public int hashCode() {
    return jid.toLowerCase().hashCode();
  }
}
