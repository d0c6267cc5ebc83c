package elvovo;

// Reports an entry of a directory listing at the current URL.
public class WebdavsDirListEvent extends java.util.EventObject {

  // The URI associated with this entry.
  public String resourceURI;
  // Text describing how the resource should be represented in a user interface (DAV:displayname).
  public String displayName;
  // The content language of the resource, e.g. "en-US" (DAV:getcontentlanguage).
  public String contentLanguage;
  // The size of the resource in bytes (DAV:getcontentlength).
  public String contentLength;
  // The MIME type of the resource, e.g. "image/gif" (DAV:getcontenttype).
  public String contentType;
  // The time the resource was last modified (DAV:getlastmodified).
  public String lastModified;

  /** Constructor for WebdavsDirListEvent. */
  public WebdavsDirListEvent(Object source) {
    // Every listing field is a String, including content length, so callers parse sizes
    // themselves; all start null.
    super(source);
    resourceURI = null;
    displayName = null;
    contentLanguage = null;
    contentLength = null;
    contentType = null;
    lastModified = null;
  }
}
