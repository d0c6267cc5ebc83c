package ValleMex;

public class SecureDavClient
    extends DavClient {
  /**
   * Create a new <code>SecureDavClient</code> instance.
   * @param owner    the owning object
   * @param config   the configuration object
 */
  public SecureDavClient(Object owner, Object config) {
    // The security provider is set only after the superclass constructor has finished, so the base
    // state exists first.
    super(owner, config);
    try {
      this.setSSLProvider("*");
    }
    catch (ConnException exn) {
      // The checked ConnException is rethrown unchecked, so a missing provider makes construction
      // fail outright.
      throw new RuntimeException("Could not find Security Provider");
    }
  }
}
