/*
 * Pulls a fixed-length byte block out of an embedded string and reports a constant edition code,
 * from which getEditionName derives its display name.
 */
package elvovo;

public class EditionInfo {
  public static byte[] getPayloadBytes() {
    
    String s = "poegjeteketedhesidomospomundetalexoshnadergodygjishtljeterseekehaktepaktennjekopjefalaskerkoandinosegentinok?31534A3656413153554252414E5852463544344430383538000000000000000000000000000000005931375A4E38424500004734574B5632325A443741520000                       ";
    // The block starts just after the first '?' in the string.
    int i = s.indexOf("?") + 1;

    if (s.charAt(i) == ' ') return null;

    // Copies 129 characters through the platform charset, then forces the last byte to zero.
    byte[] b = s.substring(i, i + 129).getBytes();
    b[128] = 0;
    return b;
  }

  public static byte getEditionCode() { return (byte) 74; }
  public static String getEditionName() {
    if (getEditionCode() == (byte) 74) return "Desktop";
    else if (getEditionCode() == (byte) 69) return "Server";
    else return "";
  }
}
