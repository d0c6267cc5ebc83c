/*
 * Wraps one RssFeed core as a bean with properties, actions and events. The constructor checks the
 * runtime key first, then builds the core with this object in both callback roles, and loads
 * default property values while the core's initializing flag is set. After that, almost every
 * getter and setter forwards to the core, some by reading core fields directly, and each
 * ConnException from the core is rethrown wrapped in ElvoVoException. Actions such as getFeed,
 * getURL, put, readFile and writeFile run on the core, which reports back through the fire
 * methods. Each fire method builds an event object for the single registered listener, and the two
 * that take a boolean[] copy the listener's decision back for the core to read.
 */
package elvovo;

import ValleMex.FirewallSettings;
import ValleMex.LicenseChecker;
import ValleMex.HttpClientBase;
import ValleMex.HttpClientListener;
import ValleMex.RssFeed;
import ValleMex.ConnException;
import ValleMex.ComponentState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * Bean-style wrapper around one RssFeed. Every property and method forwards to the core, and any
 * ConnException the core throws is rethrown as ElvoVoException. The core reports events back
 * through the HttpClientListener fire methods below, which pass them on to at most one listener.
 */
public class Rsss implements HttpClientListener, Serializable {

  private transient String _scratch;
  
  /**
   * Built from fixed text plus the edition name that EditionInfo reports; the setter on the next
   * line ignores its argument, so in practice the property can only be read.
   */
  public String getAbout() { return "IP*Works! SSL V6 Java " + EditionInfo.getEditionName() + " Edition - www.vendor.example"; }
  public void setAbout(String value) {}

  /**
   * Values for setAuthScheme; the constructor starts the core at 0, which is authBasic.
   */
  public static final int
    authBasic = 0,
    authDigest = 1;

  /**
   * Values for setFirewallType and getFirewallType; the constructor sets 0, which is fwNone,
   * together with an empty host and user and port 0.
   */
  public static final int
    fwNone = 0,
    fwTunnel = 1,
    fwSOCKS4 = 2,
    fwSOCKS5 = 3;

  /**
   * Values for setFollowRedirects, which stores them straight into the core field without a range
   * check; the default is 0, which is frNever.
   */
  public static final int
    frNever = 0,
    frAlways = 1,
    frSameScheme = 2;

  /**
   * Values for setRSSVersion and getRSSVersion; the constructor applies 3, which is rssVersion200.
   */
  public static final int
    rssVersionUndefined = 0,
    rssVersion091 = 1,
    rssVersion092 = 2,
    rssVersion200 = 3;

  /**
   * Values for setSSLCertStoreType; the default is 0, which is sstUser, paired with the store name
   * "MY" that the constructor sets.
   */
  public static final int
    sstUser = 0,
    sstMachine = 1,
    sstPFXFile = 2,
    sstPFXBlob = 3,
    sstPEMKey = 4;


  // -----------------------------------------------
  //                     Class Data
  // -----------------------------------------------
  
  private RssFeed m_coreRsss;

  /**
   * The one registered listener, or null when there is none; every fire method returns at once
   * while this is null. Because it is transient, default serialization does not carry it.
   */
  private transient RsssEventListener m_sink;

  // -----------------------------------------------
  //                     Constructors
  // -----------------------------------------------

  public Rsss() {
    // Delegates with a null runtime key; what LicenseChecker does with a null key is decided
    // there, not here.
    this(null);
  }

  public Rsss(String rtkey) {
    // The license check comes first, before any core exists, with the fixed first argument and the
    // caller's key passed as given.
    LicenseChecker.checkLicense(59,rtkey);
    _scratch = null;
    m_coreRsss = null;

    m_sink = null;

    // A ConnException from building the core or from any default setter is dropped silently, and
    // the defaults after the failing one are then skipped; the initializing flag is cleared after
    // the try block.
    try {
      // This object is passed in both callback positions, so the core reports its events through
      // the HttpClientListener fire methods further down.
      m_coreRsss = new RssFeed(this, this);
      // defaults are applied while the core is flagged as initializing
      ((ComponentState)m_coreRsss).initializing = true;

      // The core is enabled only when the edition code equals 74; for any other code it is created
      // but left disabled.
      m_coreRsss.setEnabled(EditionInfo.getEditionCode() == 74);

  
      // Each default goes through a core setter, not a raw field, so any checks in those setters
      // run while initializing is true; followRedirects is the one field written directly.
      m_coreRsss.setAccept("");

        m_coreRsss.setAuthScheme(0);

        m_coreRsss.setChannelCategory("");

        m_coreRsss.setChannelCopyright("");

        m_coreRsss.setChannelDescription("");

        // Unlike the other channel fields, which start empty, the channel docs start non-empty
        // with a documentation address.
        m_coreRsss.setChannelDocs("http://backend.userland.com/rss2");

        m_coreRsss.setChannelLanguage("");

        m_coreRsss.setChannelLastBuildDate("");

        m_coreRsss.setChannelLink("");

        m_coreRsss.setChannelManagingEditor("");

        m_coreRsss.setChannelPubDate("");

        m_coreRsss.setChannelTitle("");

        m_coreRsss.setChannelWebMaster("");

        m_coreRsss.setFirewallHost("");

        m_coreRsss.setFirewallPassword("");

        m_coreRsss.setFirewallPort(0);

        m_coreRsss.setFirewallType(0);

        m_coreRsss.setFirewallUser("");

        // Written as a raw field, the same way setFollowRedirects does it, since the core has no
        // setter used for it here.
        m_coreRsss.followRedirects = 0;

        m_coreRsss.setImageLink("");

        m_coreRsss.setImageTitle("");

        m_coreRsss.setImageUrl("");

        m_coreRsss.setPassword("");

        // 3 is rssVersion200, so a new feed starts at that version until setRSSVersion changes it.
        m_coreRsss.setVersion(3);

        // The store name is turned into bytes with the platform default charset, the same
        // conversion that the String overload of setSSLCertStore uses.
        m_coreRsss.setSSLCertStore("MY".getBytes());

        m_coreRsss.setSSLCertStorePassword("");

        m_coreRsss.setSSLCertStoreType(0);

        m_coreRsss.setSSLCertSubject("");

        m_coreRsss.setTextInputDescription("");

        m_coreRsss.setTextInputLink("");

        m_coreRsss.setTextInputName("");

        m_coreRsss.setTextInputTitle("");

        // Default timeout of 60; the unit and what zero means are up to the core.
        m_coreRsss.setTimeout(60);

        m_coreRsss.setUser("");

    } catch (ConnException ce) { }
    ((ComponentState)m_coreRsss).initializing = false;

  }

  // -----------------------------------------------
  //                     Properties
  // -----------------------------------------------
  

  public String getAccept() {
    // Reads the field directly through the HttpClientBase view instead of going through a core
    // getter. The same is true of the password and user getters.
    return ((HttpClientBase)m_coreRsss).accept;
  }

  /**
   * The if (false) throw line never runs, but it makes ConnException throwable inside the try as
   * far as the compiler can tell. That keeps the catch clause legal Java even when the core setter
   * declares no ConnException, and the other setters with the same line use it for the same
   * reason.
   */
  public void setAccept(String value) throws ElvoVoException {
    try { 
    if (false) throw (ConnException) null;
    m_coreRsss.setAccept(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public int getAuthScheme() {
    // Reads the core's public field instead of calling a getter, so it shows whatever value was
    // last stored, whether by setAuthScheme or by the core itself.
    return m_coreRsss.authScheme;
  }

  public void setAuthScheme(int value) throws ElvoVoException {
    try { 
    if (false) throw (ConnException) null;
    m_coreRsss.setAuthScheme(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Channel getters pass the core's value through unchanged; only the matching setters can fail,
   * and they wrap any failure.
   */
  public String getChannelCategory() {
    return m_coreRsss.getChannelCategory();
  }

  public void setChannelCategory(String value) throws ElvoVoException {
    try { 
    if (false) throw (ConnException) null;
    m_coreRsss.setChannelCategory(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getChannelCategoryDomain() {
    return m_coreRsss.getChannelCategoryDomain();
  }

  public void setChannelCategoryDomain(String value) throws ElvoVoException {
    try { 
    if (false) throw (ConnException) null;
    m_coreRsss.setChannelCategoryDomain(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getChannelCopyright() {
    return m_coreRsss.getChannelCopyright();
  }

  public void setChannelCopyright(String value) throws ElvoVoException {
    try { 
    if (false) throw (ConnException) null;
    m_coreRsss.setChannelCopyright(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getChannelDescription() {
    return m_coreRsss.getChannelDescription();
  }

  public void setChannelDescription(String value) throws ElvoVoException {
    try { 
    if (false) throw (ConnException) null;
    m_coreRsss.setChannelDescription(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Returns the documentation address set by the constructor until a caller replaces it.
   */
  public String getChannelDocs() {
    return m_coreRsss.getChannelDocs();
  }

  public void setChannelDocs(String value) throws ElvoVoException {
    try { 
    if (false) throw (ConnException) null;
    m_coreRsss.setChannelDocs(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getChannelLanguage() {
    return m_coreRsss.getChannelLanguage();
  }

  public void setChannelLanguage(String value) throws ElvoVoException {
    try { 
    if (false) throw (ConnException) null;
    m_coreRsss.setChannelLanguage(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getChannelLastBuildDate() {
    return m_coreRsss.getChannelLastBuildDate();
  }

  public void setChannelLastBuildDate(String value) throws ElvoVoException {
    try { 
    if (false) throw (ConnException) null;
    m_coreRsss.setChannelLastBuildDate(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getChannelLink() {
    return m_coreRsss.getChannelLink();
  }

  public void setChannelLink(String value) throws ElvoVoException {
    try { 
    if (false) throw (ConnException) null;
    m_coreRsss.setChannelLink(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getChannelManagingEditor() {
    return m_coreRsss.getChannelManagingEditor();
  }

  public void setChannelManagingEditor(String value) throws ElvoVoException {
    try { 
    if (false) throw (ConnException) null;
    m_coreRsss.setChannelManagingEditor(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getChannelPubDate() {
    return m_coreRsss.getChannelPubDate();
  }

  public void setChannelPubDate(String value) throws ElvoVoException {
    try { 
    if (false) throw (ConnException) null;
    m_coreRsss.setChannelPubDate(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getChannelTitle() {
    return m_coreRsss.getChannelTitle();
  }

  public void setChannelTitle(String value) throws ElvoVoException {
    try { 
    if (false) throw (ConnException) null;
    m_coreRsss.setChannelTitle(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getChannelWebMaster() {
    return m_coreRsss.getChannelWebMaster();
  }

  public void setChannelWebMaster(String value) throws ElvoVoException {
    try { 
    if (false) throw (ConnException) null;
    m_coreRsss.setChannelWebMaster(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * The value comes from the core's live state, not from a cached flag here.
   */
  public boolean isConnected() {
    return (m_coreRsss.isConnected());
  }

  /**
   * This setter has no if (false) guard line because the core's setConnected can itself throw
   * ConnException, which makes the catch legal without it.
   */
  public void setConnected(boolean value) throws ElvoVoException {
    try { 
    m_coreRsss.setConnected(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getFirewallHost() {
    // Read as a field through the FirewallSettings view of the core, while setFirewallHost goes
    // through the core's method; the other firewall getters below work the same way.
    return ((FirewallSettings)m_coreRsss).firewallHost;
  }

  public void setFirewallHost(String value) throws ElvoVoException {
    try { 
    m_coreRsss.setFirewallHost(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getFirewallPassword() {
    return ((FirewallSettings)m_coreRsss).firewallPassword;
  }

  public void setFirewallPassword(String value) throws ElvoVoException {
    try { 
    m_coreRsss.setFirewallPassword(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public int getFirewallPort() {
    return ((FirewallSettings)m_coreRsss).firewallPort;
  }

  public void setFirewallPort(int value) throws ElvoVoException {
    try { 
    m_coreRsss.setFirewallPort(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public int getFirewallType() {
    // Returns one of the fw constants as long as values arrive only through setFirewallType; the
    // default is 0, which is fwNone.
    return ((FirewallSettings)m_coreRsss).firewallType;
  }

  public void setFirewallType(int value) throws ElvoVoException {
    try { 
    m_coreRsss.setFirewallType(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getFirewallUser() {
    return ((FirewallSettings)m_coreRsss).firewallUser;
  }

  public void setFirewallUser(String value) throws ElvoVoException {
    try { 
    m_coreRsss.setFirewallUser(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public int getFollowRedirects() {
    // Reads the same raw core field that the setter below writes, so it returns exactly what was
    // stored.
    return m_coreRsss.followRedirects;
  }

  public void setFollowRedirects(int value) throws ElvoVoException {
    try { 
    if (false) throw (ConnException) null;
    // Plain assignment, so nothing here limits the value to the fr constants, and the guard line
    // above is the only thing that keeps the catch compilable.
    m_coreRsss.followRedirects = value; 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Read-only, with no matching setter; the result is whatever the core's isIdle reports at the
   * moment of the call.
   */
  public boolean isIdle() {
    return (m_coreRsss.isIdle());
  }

  public String getImageLink() {
    return m_coreRsss.getImageLink();
  }

  public void setImageLink(String value) throws ElvoVoException {
    try { 
    if (false) throw (ConnException) null;
    m_coreRsss.setImageLink(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getImageTitle() {
    return m_coreRsss.getImageTitle();
  }

  public void setImageTitle(String value) throws ElvoVoException {
    try { 
    if (false) throw (ConnException) null;
    m_coreRsss.setImageTitle(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getImageURL() {
    // The property is spelled ImageURL but maps to the core's getImageUrl and setImageUrl pair.
    return m_coreRsss.getImageUrl();
  }

  public void setImageURL(String value) throws ElvoVoException {
    try { 
    if (false) throw (ConnException) null;
    m_coreRsss.setImageUrl(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Item accessors take an index into the core's item list. Checking the range belongs to the
   * core, and any ConnException it throws for an index is rethrown wrapped.
   */
  public String getItemAuthor(int index) throws ElvoVoException {
    try {
    return m_coreRsss.getItemAuthor(index); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void setItemAuthor(int index, String value) throws ElvoVoException {
    try { 
    m_coreRsss.setItemAuthor(index,value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getItemCategory(int index) throws ElvoVoException {
    try {
    return m_coreRsss.getItemCategory(index); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void setItemCategory(int index, String value) throws ElvoVoException {
    try { 
    m_coreRsss.setItemCategory(index,value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getItemCategoryDomain(int index) throws ElvoVoException {
    try {
    return m_coreRsss.getItemCategoryDomain(index); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void setItemCategoryDomain(int index, String value) throws ElvoVoException {
    try { 
    m_coreRsss.setItemCategoryDomain(index,value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getItemComments(int index) throws ElvoVoException {
    try {
    return m_coreRsss.getItemComments(index); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void setItemComments(int index, String value) throws ElvoVoException {
    try { 
    m_coreRsss.setItemComments(index,value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * The count is kept by the core and read here with no adjustment.
   */
  public int getItemCount() {
    return m_coreRsss.getItemCount();
  }

  /**
   * The new count is passed to the core unchanged, so what happens to existing items when it
   * shrinks or grows is decided there.
   */
  public void setItemCount(int value) throws ElvoVoException {
    try { 
    m_coreRsss.setItemCount(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getItemDescription(int index) throws ElvoVoException {
    try {
    return m_coreRsss.getItemDescription(index); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void setItemDescription(int index, String value) throws ElvoVoException {
    try { 
    m_coreRsss.setItemDescription(index,value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getItemGuid(int index) throws ElvoVoException {
    try {
    return m_coreRsss.getItemGuid(index); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void setItemGuid(int index, String value) throws ElvoVoException {
    try { 
    m_coreRsss.setItemGuid(index,value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getItemLink(int index) throws ElvoVoException {
    try {
    return m_coreRsss.getItemLink(index); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void setItemLink(int index, String value) throws ElvoVoException {
    try { 
    m_coreRsss.setItemLink(index,value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getItemPubDate(int index) throws ElvoVoException {
    try {
    return m_coreRsss.getItemPubDate(index); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void setItemPubDate(int index, String value) throws ElvoVoException {
    try { 
    m_coreRsss.setItemPubDate(index,value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getItemSource(int index) throws ElvoVoException {
    try {
    return m_coreRsss.getItemSource(index); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void setItemSource(int index, String value) throws ElvoVoException {
    try { 
    m_coreRsss.setItemSource(index,value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getItemSourceURL(int index) throws ElvoVoException {
    try {
    return m_coreRsss.getItemSourceURL(index); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void setItemSourceURL(int index, String value) throws ElvoVoException {
    try { 
    m_coreRsss.setItemSourceURL(index,value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getItemTitle(int index) throws ElvoVoException {
    try {
    return m_coreRsss.getItemTitle(index); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void setItemTitle(int index, String value) throws ElvoVoException {
    try { 
    m_coreRsss.setItemTitle(index,value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Read straight from the core; namespace entries are addressed by index in the same way as
   * items.
   */
  public int getNamespaceCount() {
    return m_coreRsss.getNamespaceCount();
  }

  public void setNamespaceCount(int value) throws ElvoVoException {
    try { 
    m_coreRsss.setNamespaceCount(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Exposed as NamespacePrefixes but maps to the core's per-index getNamespacePrefix, and
   * getNamespaces below maps to getNamespaceUri in the same way.
   */
  public String getNamespacePrefixes(int index) throws ElvoVoException {
    try {
    return m_coreRsss.getNamespacePrefix(index); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void setNamespacePrefixes(int index, String value) throws ElvoVoException {
    try { 
    m_coreRsss.setNamespacePrefix(index,value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getNamespaces(int index) throws ElvoVoException {
    try {
    return m_coreRsss.getNamespaceUri(index); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public void setNamespaces(int index, String value) throws ElvoVoException {
    try { 
    m_coreRsss.setNamespaceUri(index,value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getPassword() {
    // Read as a field through the HttpClientBase view of the core, while setPassword goes through
    // the core's setter.
    return ((HttpClientBase)m_coreRsss).password;
  }

  public void setPassword(String value) throws ElvoVoException {
    try { 
    if (false) throw (ConnException) null;
    m_coreRsss.setPassword(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Read-only and has no setter; it returns the result of the core's getXml as given.
   */
  public String getRSSData() {
    return m_coreRsss.getXml();
  }

  public int getRSSVersion() {
    // Reads the core's version field directly, while setRSSVersion goes through setVersion, so it
    // reflects the last value the core stored.
    return m_coreRsss.version;
  }

  public void setRSSVersion(int value) throws ElvoVoException {
    try { 
    m_coreRsss.setVersion(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * The array reference is returned exactly as the core returns it; the overloads further down
   * change only how the setter's input is given.
   */
  public byte[] getSSLAcceptServerCert() {
    return m_coreRsss.getSSLAcceptServerCert();
  }

  public void setSSLAcceptServerCert(byte[] value) throws ElvoVoException {
    try { 
    m_coreRsss.setSSLAcceptServerCert(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public byte[] getSSLCertEncoded() {
    return m_coreRsss.getSSLCertEncoded();
  }

  public void setSSLCertEncoded(byte[] value) throws ElvoVoException {
    try { 
    m_coreRsss.setSSLCertEncoded(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public byte[] getSSLCertStore() {
    return m_coreRsss.getSSLCertStore();
  }

  public void setSSLCertStore(byte[] value) throws ElvoVoException {
    try { 
    m_coreRsss.setSSLCertStore(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getSSLCertStorePassword() {
    return m_coreRsss.getSSLCertStorePassword();
  }

  public void setSSLCertStorePassword(String value) throws ElvoVoException {
    try { 
    m_coreRsss.setSSLCertStorePassword(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public int getSSLCertStoreType() {
    return m_coreRsss.getSSLCertStoreType();
  }

  public void setSSLCertStoreType(int value) throws ElvoVoException {
    try { 
    m_coreRsss.setSSLCertStoreType(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getSSLCertSubject() {
    return m_coreRsss.getSSLCertSubject();
  }

  public void setSSLCertSubject(String value) throws ElvoVoException {
    try { 
    m_coreRsss.setSSLCertSubject(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * The server certificate and its status text further down are read-only here, with no setter,
   * and they come from the core.
   */
  public byte[] getSSLServerCert() {
    return m_coreRsss.getSSLServerCert();
  }

  public String getSSLServerCertStatus() {
    return m_coreRsss.getSSLServerCertStatus();
  }

  public String getTextInputDescription() {
    return m_coreRsss.getTextInputDescription();
  }

  public void setTextInputDescription(String value) throws ElvoVoException {
    try { 
    if (false) throw (ConnException) null;
    m_coreRsss.setTextInputDescription(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getTextInputLink() {
    return m_coreRsss.getTextInputLink();
  }

  public void setTextInputLink(String value) throws ElvoVoException {
    try { 
    if (false) throw (ConnException) null;
    m_coreRsss.setTextInputLink(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getTextInputName() {
    return m_coreRsss.getTextInputName();
  }

  public void setTextInputName(String value) throws ElvoVoException {
    try { 
    if (false) throw (ConnException) null;
    m_coreRsss.setTextInputName(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getTextInputTitle() {
    return m_coreRsss.getTextInputTitle();
  }

  public void setTextInputTitle(String value) throws ElvoVoException {
    try { 
    if (false) throw (ConnException) null;
    m_coreRsss.setTextInputTitle(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Returns the core's current timeout, 60 unless it has been changed.
   */
  public int getTimeout() {
    return m_coreRsss.getTimeout();
  }

  public void setTimeout(int value) throws ElvoVoException {
    try { 
    if (false) throw (ConnException) null;
    m_coreRsss.setTimeout(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  public String getUser() {
    // Read as a field through the HttpClientBase view, like getPassword, while setUser goes
    // through the core's setter.
    return ((HttpClientBase)m_coreRsss).user;
  }

  public void setUser(String value) throws ElvoVoException {
    try { 
    if (false) throw (ConnException) null;
    m_coreRsss.setUser(value); 
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }



  
  /**
   * Overload that passes an offset and a length with the array, so part of a larger buffer can be
   * handed to the core without copying it here first.
   */
  public void setSSLAcceptServerCert(byte[] value, int opt_offset, int opt_length) throws ElvoVoException {
    try {
      m_coreRsss.setSSLAcceptServerCert(value, opt_offset, opt_length);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Converts with getBytes in the platform default charset before forwarding. A null value throws
   * NullPointerException here, before the core is reached, and that exception is not wrapped in
   * ElvoVoException.
   */
  public void setSSLAcceptServerCert(String value) throws ElvoVoException {
    try {
      m_coreRsss.setSSLAcceptServerCert(value.getBytes());
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

    

  
  public void setSSLCertEncoded(byte[] value, int opt_offset, int opt_length) throws ElvoVoException {
    try {
      m_coreRsss.setSSLCertEncoded(value, opt_offset, opt_length);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Same conversion as the String form of setSSLAcceptServerCert: default-charset bytes, and a
   * null value fails before the core is called.
   */
  public void setSSLCertEncoded(String value) throws ElvoVoException {
    try {
      m_coreRsss.setSSLCertEncoded(value.getBytes());
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

    

  
  public void setSSLCertStore(byte[] value, int opt_offset, int opt_length) throws ElvoVoException {
    try {
      m_coreRsss.setSSLCertStore(value, opt_offset, opt_length);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

  /**
   * Same conversion as the other String overloads; the constructor uses the same kind of bytes for
   * its default store name.
   */
  public void setSSLCertStore(String value) throws ElvoVoException {
    try {
      m_coreRsss.setSSLCertStore(value.getBytes());
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }

    

  
  /**
   * Hands the whole configuration string to the core's processOption and returns that method's
   * result unchanged.
   */
  public String config(String opt_configurationString) throws ElvoVoException {
    try {
      return m_coreRsss.processOption(opt_configurationString);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }
  

  
  /**
   * Forwards to the core's insertItem with the three texts in the same order.
   */
  public void addItem(String opt_title, String opt_link, String opt_description) throws ElvoVoException {
    try {
      m_coreRsss.insertItem(opt_title, opt_link, opt_description);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }
  

  
  /**
   * Forwards the prefix and the namespace to the core's addNamespace, so the namespace count and
   * indexes are updated there.
   */
  public void addNamespace(String opt_prefix, String opt_namespace) throws ElvoVoException {
    try {
      m_coreRsss.addNamespace(opt_prefix, opt_namespace);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }
  

  
  /**
   * Returns nothing despite its name; it passes the argument to the core's fetchXml.
   */
  public void getFeed(String opt_feed) throws ElvoVoException {
    try {
      m_coreRsss.fetchXml(opt_feed);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }
  

  
  /**
   * Looks up the named property through the core and returns its text as given.
   */
  public String getProperty(String opt_PropertyString) throws ElvoVoException {
    try {
      return m_coreRsss.getProperty(opt_PropertyString);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }
  

  
  /**
   * Passes the address to the core's fetchXmlUrl; the core raises any events through the fire
   * methods below.
   */
  public void getURL(String opt_url) throws ElvoVoException {
    try {
      m_coreRsss.fetchXmlUrl(opt_url);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }
  

  
  /**
   * Named put but calls the core's post with the data text.
   */
  public void put(String opt_data) throws ElvoVoException {
    try {
      m_coreRsss.post(opt_data);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }
  

  
  /**
   * Loads through the core's loadFromFile; writeFile below saves through saveToFile.
   */
  public void readFile(String opt_fileName) throws ElvoVoException {
    try {
      m_coreRsss.loadFromFile(opt_fileName);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }
  

  
  /**
   * Delegates to the core's resetFeed, so which properties it clears is decided by the core.
   */
  public void reset() throws ElvoVoException {
    try {
      m_coreRsss.resetFeed();
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }
  

  
  /**
   * Counterpart of getProperty: the name and value go to the core's setProperty unchanged.
   */
  public void setProperty(String opt_PropertyString, String opt_propertyValue) throws ElvoVoException {
    try {
      m_coreRsss.setProperty(opt_PropertyString, opt_propertyValue);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }
  

  
  public void writeFile(String opt_fileName) throws ElvoVoException {
    try {
      m_coreRsss.saveToFile(opt_fileName);
    } catch (ConnException e) {
      throw new ElvoVoException(e);
    }
  }
  

  /**
   * Both methods have empty bodies, so they write and read nothing themselves.
   */
  public void writeObject(ObjectOutputStream oos) throws IOException {}
  public void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {}
  


  /**
   * Each fire method returns at once when no listener is set, builds a new event with this object
   * as its source, and calls the listener inside a catch of Throwable. As a result, any exception
   * or error the listener throws is discarded and never reaches the core.
   */
  public void fireConnected(int sc, String d) {
    if (m_sink == null)
      return;
    RsssConnectedEvent ce = new RsssConnectedEvent(this);
    ce.statusCode = sc;
    ce.description = d;

    try {
      m_sink.connected(ce);
    } catch (Throwable t) {}
  }

  /**
   * The connection event text, status code and description are copied into the event in the order
   * the core passes them.
   */
  public void fireConnectionStatus(String cs, int sc, String d) {
    if (m_sink == null)
      return;
    RsssConnectionStatusEvent ce = new RsssConnectionStatusEvent(this);
    ce.connectionEvent = cs;
    ce.statusCode = sc;
    ce.description = d;

    try {
      m_sink.connectionStatus(ce);
    } catch (Throwable t) {}
  }

  /**
   * Same pattern as fireConnected, with the status code and description passed through unchanged.
   */
  public void fireDisconnected(int sc, String d) {
    if (m_sink == null)
      return;
    RsssDisconnectedEvent ce = new RsssDisconnectedEvent(this);
    ce.statusCode = sc;
    ce.description = d;

    try {
      m_sink.disconnected(ce);
    } catch (Throwable t) {}
  }

  /**
   * Carries no data beyond its source; fireStartTransfer below is its counterpart.
   */
  public void fireEndTransfer() {
    if (m_sink == null)
      return;
    RsssEndTransferEvent ce = new RsssEndTransferEvent(this);

    try {
      m_sink.endTransfer(ce);
    } catch (Throwable t) {}
  }

  /**
   * The error code and description reach the listener only; this method throws nothing itself.
   */
  public void fireError(int ec, String d) {
    if (m_sink == null)
      return;
    RsssErrorEvent ce = new RsssErrorEvent(this);
    ce.errorCode = ec;
    ce.description = d;

    try {
      m_sink.error(ce);
    } catch (Throwable t) {}
  }

  /**
   * Delivers one header field and its value for each call the core makes.
   */
  public void fireHeader(String f, String v) {
    if (m_sink == null)
      return;
    RsssHeaderEvent ce = new RsssHeaderEvent(this);
    ce.field = f;
    ce.value = v;

    try {
      m_sink.header(ce);
    } catch (Throwable t) {}
  }

  /**
   * accept is a one-element array used as an in/out flag: element 0 seeds the event and then
   * receives the listener's choice. If the listener changed ce.accept and then threw, that changed
   * value is still copied back, and with no listener the array is not touched.
   */
  public void fireRedirect(String l, boolean[] accept) {
    if (m_sink == null)
      return;
    RsssRedirectEvent ce = new RsssRedirectEvent(this);
    ce.location = l;
    ce.accept = accept[0];

    try {
      m_sink.redirect(ce);
    } catch (Throwable t) {}
    accept[0] = ce.accept;
  }

  /**
   * The catch variable is named t_ because the parameter t already holds the expires text.
   */
  public void fireSetCookie(String n, String v, String t, String d, String p, boolean sec) {
    if (m_sink == null)
      return;
    RsssSetCookieEvent ce = new RsssSetCookieEvent(this);
    ce.name = n;
    ce.value = v;
    ce.expires = t;
    ce.domain = d;
    ce.path = p;
    ce.secure = sec;

    try {
      m_sink.setCookie(ce);
    } catch (Throwable t_) {}
  }

  public void fireSSLServerAuthentication(byte[] ce, String cs, String ci, String s, boolean[] accept) {
    if (m_sink == null)
      return;
    // Named ce_ because the parameter ce already holds the encoded certificate bytes.
    RsssSSLServerAuthenticationEvent ce_ = new RsssSSLServerAuthenticationEvent(this);
    ce_.certEncoded = ce;
    ce_.certSubject = cs;
    ce_.certIssuer = ci;
    ce_.status = s;
    ce_.accept = accept[0];

    try {
      m_sink.SSLServerAuthentication(ce_);
    } catch (Throwable t) { ce_.accept = accept[0]; }
    // The handler's decision is copied back into the caller's array; if the handler threw, the
    // value it held on entry. If there is no listener, the caller's value is left as it was.
    accept[0] = ce_.accept;
  }

  /**
   * Passes the core's SSL status message through unchanged.
   */
  public void fireSSLStatus(String m) {
    if (m_sink == null)
      return;
    RsssSSLStatusEvent ce = new RsssSSLStatusEvent(this);
    ce.message = m;

    try {
      m_sink.SSLStatus(ce);
    } catch (Throwable t) {}
  }

  public void fireStartTransfer() {
    if (m_sink == null)
      return;
    RsssStartTransferEvent ce = new RsssStartTransferEvent(this);

    try {
      m_sink.startTransfer(ce);
    } catch (Throwable t) {}
  }

  /**
   * The first argument is stored as HTTPVersion, and the status code and description are stored
   * beside it.
   */
  public void fireStatus(String sl, int sc, String d) {
    if (m_sink == null)
      return;
    RsssStatusEvent ce = new RsssStatusEvent(this);
    ce.HTTPVersion = sl;
    ce.statusCode = sc;
    ce.description = d;

    try {
      m_sink.status(ce);
    } catch (Throwable t) {}
  }

  /**
   * The byte count and the array reference go into the event unchanged. The catch variable is
   * named t_ because t is the text parameter.
   */
  public void fireTransfer(long db, byte[] t) {
    if (m_sink == null)
      return;
    RsssTransferEvent ce = new RsssTransferEvent(this);
    ce.bytesTransferred = db;
    ce.text = t;

    try {
      m_sink.transfer(ce);
    } catch (Throwable t_) {}
  }


  //
  // Event Registration Methods
  //
  public synchronized void addRsssEventListener(RsssEventListener listener) throws TooManyListenersException {
    // Overwrites any listener that is already registered and never throws
    // TooManyListenersException in this body, so at most one listener is held and the last one
    // added wins.
    m_sink = listener;
  }

  public synchronized void removeRsssEventListener(RsssEventListener listener) {
    // Clears the listener whatever argument is passed, even a listener that was never added.
    m_sink = null;
  }

}
