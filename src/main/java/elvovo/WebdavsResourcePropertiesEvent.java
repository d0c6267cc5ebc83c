/*
 * Event carrying a resource URI and that resource's properties as two public strings, both null
 * until assigned after construction.
 */
package elvovo;

// Information about the resource.
public class WebdavsResourcePropertiesEvent extends java.util.EventObject {

  public String resourceURI;
  public String resourceProperties;

  /** Constructor for WebdavsResourcePropertiesEvent. */
  public WebdavsResourcePropertiesEvent(Object source) {
    super(source);
    resourceURI = null;
    resourceProperties = null;
  }
}
