/*
 * Splits a Jabber ID string into host, domain and resource. A missing domain or resource is taken
 * from the caller's defaults, and the parts are joined back into the full ID, which is kept in
 * user.
 */
package ValleMex;

public class JabberId {

  public String user = "";
  public String host = "";
  public String domain = "";
  public String resource = "";

  public JabberId(String aJid) {
    parse(aJid, "", "");
  }

  public JabberId(String aJid, String defaultDomain) {
    parse(aJid, defaultDomain, "");
  }

  public JabberId(String aJid, String defaultDomain, String defaultResource) {
    parse(aJid, defaultDomain, defaultResource);
  }

  public void clear() {
    this.resource = "";
    this.domain = "";
    this.host = "";
    this.user = "";
  }

  public void parse(String aJid, String defaultDomain, String defaultResource) {
    int at;
    int slash = aJid.indexOf("/");
    if (slash >= 0) {
      resource = aJid.substring(slash + 1);
      host = aJid.substring(0, slash);
    }
    else {
      resource = defaultResource;
      host = aJid;
    }
    at = host.indexOf("@");
    if (at >= 0) {
      domain = host.substring(at + 1);
      host = host.substring(0, at);
    }
    else {
      domain = defaultDomain;
    }
    user = host + (domain.length() > 0 ? "@" + domain : "") + (resource.length() > 0 ? "/" + resource : "");
  }
}
