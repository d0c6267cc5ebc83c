/*
 * Exposes an NNTP client over SSL as bean-style properties, action methods and one pluggable event
 * listener. Most property reads take public fields straight off the engine, some through casts to
 * FirewallSettings or LdapSession. Writes and actions go through engine methods instead. The
 * constructor loads every default into the engine inside a ComponentState initializing window
 * before the object is handed out. Engine callbacks are copied into typed event objects and passed
 * to whichever single listener is currently registered.
 */
package elvovo;

import ValleMex.LdapSession;
import ValleMex.FirewallSettings;
import ValleMex.LicenseChecker;
import ValleMex.NntpEvents;
import ValleMex.SecurityProviderInit;
import ValleMex.ConnException;
import ValleMex.ComponentState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * Public NNTP-over-SSL facade. Every operation forwards to a single SecurityProviderInit engine,
 * and engine ConnException failures are rethrown as ElvoVoException so callers only ever see that one
 * checked type. The engine is also handed this object as its event sink, so engine callbacks
 * arrive through the fire* methods below.
 */
public class Nntps implements NntpEvents, Serializable {
  private transient String unusedValue = null;
  /**
   * Holds all protocol and connection state; every property and action reads or writes it. It is
   * assigned only in the constructor and never replaced afterwards.
   */
  private SecurityProviderInit engine = null;
  /**
   * The only listener slot. While it is null, each fire* method returns without building an event.
   */
  private transient NntpsEventListener eventListener = null;


  /**
   * Builds a fixed banner by appending the edition name reported by EditionInfo to constant text.
   * The outer String.valueOf calls only turn the buffer into a String.
   */
  public String getAbout() {
    return String.valueOf(String.valueOf(new StringBuffer("IP*Works! SSL V6 Java ").append(EditionInfo.getEditionName())
        .append(" Edition - www.vendor.example")));
  }
  /**
   * Discards its argument, so getAbout always rebuilds the banner text and never returns a stored
   * value.
   */
  public void setAbout(String unusedValue) {}

   /**
    * Delegates with a null key, so the license check below receives null.
    */
   public Nntps() {
    this(null);
  }

  /**
   * Checks the license, creates the engine, then pushes each default value through the engine's
   * own setters while the initializing flag is set.
   */
  public Nntps(String key) {
    // Runs before the engine exists, so whatever this check does on failure happens before any
    // engine setup.
    LicenseChecker.checkLicense(25, key);
    // A ConnException from any setter below is swallowed and skips every later default. The
    // initializing flag is still cleared afterwards because that line sits outside the try.
    try {
      // Passes this object for both arguments. Nntps implements NntpEvents, which is what lets the
      // engine call back into the fire* methods.
      engine = new SecurityProviderInit(this, this);
      ((ComponentState) engine).initializing = true;
      // The enabled state is derived from a comparison of the EditionInfo edition code, not passed
      // in by the caller.
      engine.setEnabled(EditionInfo.getEditionCode() == 74);
      // String defaults are empty and numeric defaults are zero. Against the constants below, 0
      // selects fwNone for FirewallType, sstUser for SSLCertStoreType and sslAutomatic for
      // SSLStartMode.
      engine.setCurrentArticle("");
      engine.setCurrentGroup("");
      engine.setFirewallHost("");
      engine.setFirewallPassword("");
      engine.setFirewallPort(0);
      engine.setFirewallType(0);
      engine.setFirewallUser("");
      engine.setNewsServer("");
      engine.setPassword("");
      // The default store is given as the bytes of a short name encoded with the platform charset.
      // It pairs with store type 0, set two lines below.
      engine.setSSLCertStore("MY".getBytes());
      engine.setSSLCertStorePassword("");
      engine.setSSLCertStoreType(0);
      engine.setSSLCertSubject("");
      engine.setSSLStartMode(0);
      // The only non-zero numeric default. It goes through setTimeout, so getTimeout reads it back
      // from the engine.
      engine.setTimeout(60);
      engine.setUser("");
    } catch (ConnException cEx) {}
    ((ComponentState) engine).initializing = false;
  }

  /**
   * Codes for setFirewallType. getFirewallType returns the firewallType field, so it reports one
   * of these values after a successful set.
   */
  public static final int fwNone = 0;
  public static final int fwTunnel = 1;
  public static final int fwSOCKS4 = 2;
  public static final int fwSOCKS5 = 3;

  /**
   * Codes for setSSLCertStoreType, read back through getSSLCertStoreType.
   */
  public static final int sstUser = 0;
  public static final int sstMachine = 1;
  public static final int sstPFXFile = 2;
  public static final int sstPFXBlob = 3;
  public static final int sstPEMKey = 4;

  /**
   * Codes for setSSLStartMode. The getter reads the sslMode field on FirewallSettings instead of
   * calling an engine getter.
   */
  public static final int sslAutomatic = 0;
  public static final int sslImplicit = 1;
  public static final int sslExplicit = 2;
  public static final int sslNone = 3;


  /**
   * Like most getters here, this returns the engine field as it stands, with no copy or check. The
   * value changes whenever the engine updates it.
   */
  public int getArticleCount() {
    return engine.articleCount;
  }

  public String getArticleDate() {
    return engine.articleDate;
  }

  public String getArticleFrom() {
    return engine.articleFrom;
  }

  /**
   * Setters follow one shape: forward to the engine and rethrow any ConnException as an
   * ElvoVoException built from it. Runtime exceptions pass through unwrapped.
   */
  public void setArticleFrom(String aV) throws ElvoVoException {
    try {
      if (false) {
        throw (ConnException) null;
      }
      engine.setArticleFrom(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  /**
   * Headers and text are read through engine methods rather than fields, so the engine can build
   * the value on each read.
   */
  public String getArticleHeaders() {
    return engine.getArticleHeaders();
  }

  public String getArticleId() {
    return engine.articleId;
  }

  public String getArticleReferences() {
    return engine.articleReferences;
  }

  public void setArticleReferences(String aV) throws ElvoVoException {
    try {
      if (false) {
        throw (ConnException) null;
      }
      engine.setArticleReferences(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public String getArticleReplyTo() {
    return engine.articleReplyTo;
  }

  public void setArticleReplyTo(String aV) throws ElvoVoException {
    try {
      if (false) {
        throw (ConnException) null;
      }
      engine.setArticleReplyTo(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public String getArticleSubject() {
    return engine.articleSubject;
  }

  public void setArticleSubject(String aV) throws ElvoVoException {
    try {
      if (false) {
        throw (ConnException) null;
      }
      engine.setArticleSubject(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public String getArticleText() {
    return engine.getArticleText();
  }

  /**
   * Unlike the header setters around it, this one forwards straight to the engine.
   */
  public void setArticleText(String aV) throws ElvoVoException {
    try {
      engine.setArticleText(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public String getAttachedFile() {
    // AttachedFile is LdapSession's outputFileName, read through a cast of the engine, so this
    // getter depends on SecurityProviderInit being assignable to LdapSession.
    return ((LdapSession) engine).outputFileName;
  }

  /**
   * Writes through setOutputFileName. That is the same outputFileName field getAttachedFile reads,
   * so a successful set is visible there.
   */
  public void setAttachedFile(String aV) throws ElvoVoException {
    try {
      if (false) {
        throw (ConnException) null;
      }
      engine.setOutputFileName(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public String getCheckDate() {
    return engine.checkDate;
  }

  public void setCheckDate(String aV) throws ElvoVoException {
    try {
      if (false) {
        throw (ConnException) null;
      }
      engine.setCheckDate(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  /**
   * Passes the command to sendCommand at the moment it is set. Nothing is stored, and there is no
   * matching getter.
   */
  public void setCommand(String aV) throws ElvoVoException {
    try {
      engine.sendCommand(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  /**
   * Connection state is both read and changed through engine methods. Setting true or false
   * delegates the work to setConnected rather than storing a flag here.
   */
  public boolean isConnected() {
    return engine.isConnected();
  }

  public void setConnected(boolean aV) throws ElvoVoException {
    try {
      engine.setConnected(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public String getCurrentArticle() {
    return engine.currentArticle;
  }

  public void setCurrentArticle(String aV) throws ElvoVoException {
    try {
      engine.setCurrentArticle(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public String getCurrentGroup() {
    return engine.currentGroup;
  }

  public void setCurrentGroup(String aV) throws ElvoVoException {
    try {
      engine.setCurrentGroup(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  /**
   * The firewall getters read public fields after casting the engine to FirewallSettings. The
   * setters use SecurityProviderInit's own methods.
   */
  public String getFirewallHost() {
    return ((FirewallSettings) engine).firewallHost;
  }

  public void setFirewallHost(String aV) throws ElvoVoException {
    try {
      engine.setFirewallHost(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public String getFirewallPassword() {
    return ((FirewallSettings) engine).firewallPassword;
  }

  public void setFirewallPassword(String aV) throws ElvoVoException {
    try {
      engine.setFirewallPassword(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public int getFirewallPort() {
    return ((FirewallSettings) engine).firewallPort;
  }

  public void setFirewallPort(int aV) throws ElvoVoException {
    try {
      engine.setFirewallPort(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public int getFirewallType() {
    return ((FirewallSettings) engine).firewallType;
  }

  public void setFirewallType(int aV) throws ElvoVoException {
    try {
      engine.setFirewallType(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public String getFirewallUser() {
    return ((FirewallSettings) engine).firewallUser;
  }

  public void setFirewallUser(String aV) throws ElvoVoException {
    try {
      engine.setFirewallUser(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  /**
   * The first and last article numbers are read-only and come straight from engine fields.
   */
  public int getFirstArticle() {
    return engine.firstArticle;
  }

  /**
   * Asks the engine whether it is busy, rather than reading a field.
   */
  public boolean isIdle() {
    return engine.isIdle();
  }

  public int getLastArticle() {
    return engine.lastArticle;
  }

  /**
   * The last server reply is the line field of LdapSession, reached through a cast of the engine.
   */
  public String getLastReply() {
    return ((LdapSession) engine).line;
  }

  public String getLocalHost() {
    return engine.getLocalHost();
  }

  public void setLocalHost(String aV) throws ElvoVoException {
    try {
      engine.setLocalHost(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public int getMaxLines() {
    return engine.maxLines;
  }

  /**
   * Assigns the engine field directly instead of calling a setter, so no engine-side validation or
   * side effect runs for this property.
   */
  public void setMaxLines(int aV) throws ElvoVoException {
    try {
      if (false) {
        throw (ConnException) null;
      }
      engine.maxLines = aV;
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public String getNewsgroups() {
    return engine.newsgroups;
  }

  public void setNewsgroups(String aV) throws ElvoVoException {
    try {
      if (false) {
        throw (ConnException) null;
      }
      engine.setNewsgroups(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  /**
   * The port and server are read back through engine methods rather than fields.
   */
  public int getNewsPort() {
    return engine.getNewsPort();
  }

  public void setNewsPort(int aV) throws ElvoVoException {
    try {
      engine.setNewsPort(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public String getNewsServer() {
    return engine.getNewsServer();
  }

  public void setNewsServer(String aV) throws ElvoVoException {
    try {
      engine.setNewsServer(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public String getOrganization() {
    return engine.organization;
  }

  public void setOrganization(String aV) throws ElvoVoException {
    try {
      if (false) {
        throw (ConnException) null;
      }
      engine.setOrganization(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public String getOtherHeaders() {
    return engine.otherHeaders;
  }

  public void setOtherHeaders(String aV) throws ElvoVoException {
    try {
      if (false) {
        throw (ConnException) null;
      }
      engine.setOtherHeaders(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public String getOverviewRange() {
    return engine.overviewRange;
  }

  public void setOverviewRange(String aV) throws ElvoVoException {
    try {
      if (false) {
        throw (ConnException) null;
      }
      engine.setOverviewRange(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  /**
   * Returns the stored password field as set, with no masking.
   */
  public String getPassword() {
    return engine.password;
  }

  public void setPassword(String aV) throws ElvoVoException {
    try {
      if (false) {
        throw (ConnException) null;
      }
      engine.setPassword(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public String getSearchHeader() {
    return engine.searchHeader;
  }

  /**
   * The three search properties forward straight to engine setters and read back from engine
   * fields.
   */
  public void setSearchHeader(String aV) throws ElvoVoException {
    try {
      engine.setSearchHeader(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public String getSearchPattern() {
    return engine.searchPattern;
  }

  public void setSearchPattern(String aV) throws ElvoVoException {
    try {
      engine.setSearchPattern(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public String getSearchRange() {
    return engine.searchRange;
  }

  public void setSearchRange(String aV) throws ElvoVoException {
    try {
      engine.setSearchRange(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  /**
   * The certificate properties use engine getter and setter methods in both directions, unlike the
   * field-based article properties.
   */
  public byte[] getSSLAcceptServerCert() {
    return engine.getSSLAcceptServerCert();
  }

  public void setSSLAcceptServerCert(byte[] aV) throws ElvoVoException {
    try {
      engine.setSSLAcceptServerCert(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public byte[] getSSLCertEncoded() {
    return engine.getSSLCertEncoded();
  }

  public void setSSLCertEncoded(byte[] aV) throws ElvoVoException {
    try {
      engine.setSSLCertEncoded(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public byte[] getSSLCertStore() {
    return engine.getSSLCertStore();
  }

  public void setSSLCertStore(byte[] aV) throws ElvoVoException {
    try {
      engine.setSSLCertStore(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public String getSSLCertStorePassword() {
    return engine.getSSLCertStorePassword();
  }

  public void setSSLCertStorePassword(String aV) throws ElvoVoException {
    try {
      engine.setSSLCertStorePassword(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public int getSSLCertStoreType() {
    return engine.getSSLCertStoreType();
  }

  public void setSSLCertStoreType(int aV) throws ElvoVoException {
    try {
      engine.setSSLCertStoreType(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public String getSSLCertSubject() {
    return engine.getSSLCertSubject();
  }

  public void setSSLCertSubject(String aV) throws ElvoVoException {
    try {
      engine.setSSLCertSubject(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  /**
   * The server certificate and its status have no setters here; only the engine fills them.
   */
  public byte[] getSSLServerCert() {
    return engine.getSSLServerCert();
  }

  public String getSSLServerCertStatus() {
    return engine.getSSLServerCertStatus();
  }

  /**
   * Reads sslMode through a FirewallSettings cast, while setSSLStartMode goes through the engine
   * method.
   */
  public int getSSLStartMode() {
    return ((FirewallSettings) engine).sslMode;
  }

  public void setSSLStartMode(int aV) throws ElvoVoException {
    try {
      engine.setSSLStartMode(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public int getTimeout() {
    return engine.getTimeout();
  }

  public void setTimeout(int aV) throws ElvoVoException {
    try {
      if (false) {
        throw (ConnException) null;
      }
      engine.setTimeout(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public String getUser() {
    return engine.user;
  }

  public void setUser(String aV) throws ElvoVoException {
    try {
      if (false) {
        throw (ConnException) null;
      }
      engine.setUser(aV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  /**
   * Hands the array and range to the engine unchanged. Any bounds checking of offset and length
   * happens there.
   */
  public void setSSLAcceptServerCert(byte[] value, int offset, int length) throws ElvoVoException {
    try {
      engine.setSSLAcceptServerCert(value, offset, length);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  /**
   * Converts with String.getBytes() in the platform default charset. A null value throws
   * NullPointerException, which is not a ConnException and so propagates unwrapped.
   */
  public void setSSLAcceptServerCert(String value) throws ElvoVoException {
    try {
      engine.setSSLAcceptServerCert(value.getBytes());
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public void setSSLCertEncoded(byte[] value, int offset, int length) throws ElvoVoException {
    try {
      engine.setSSLCertEncoded(value, offset, length);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  /**
   * Same conversion as the other String overloads: default-charset bytes passed to the
   * single-array setter.
   */
  public void setSSLCertEncoded(String value) throws ElvoVoException {
    try {
      engine.setSSLCertEncoded(value.getBytes());
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public void setSSLCertStore(byte[] value, int offset, int length) throws ElvoVoException {
    try {
      engine.setSSLCertStore(value, offset, length);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  /**
   * Default-charset bytes of the string become the store value, as the constructor does for its
   * default store name.
   */
  public void setSSLCertStore(String value) throws ElvoVoException {
    try {
      engine.setSSLCertStore(value.getBytes());
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  
  /**
   * Passes a free-form option string to processOption and returns the engine's answer unchanged.
   * Only engine failures are wrapped.
   */
  public String config(String cV) throws ElvoVoException {
    String rV;
    try {
      rV = engine.processOption(cV);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
    return rV;
  }

  /**
   * Connection and transfer actions each call the matching engine method. Their outcome shows up
   * through the properties above and the events below.
   */
  public void connect() throws ElvoVoException {
    try {
      engine.connect();
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public void disconnect() throws ElvoVoException {
    try {
      engine.disconnect();
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public void doEvents() throws ElvoVoException {
    try {
      engine.doEvents();
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public void fetchArticle() throws ElvoVoException {
    try {
      engine.fetchArticle();
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public void fetchArticleBody() throws ElvoVoException {
    try {
      engine.fetchArticleBody();
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public void fetchArticleHeaders() throws ElvoVoException {
    try {
      engine.fetchArticleHeaders();
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public void groupOverview() throws ElvoVoException {
    try {
      engine.groupOverview();
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public void groupSearch() throws ElvoVoException {
    try {
      engine.groupSearch();
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  /**
   * Forwards to the engine's interrupt, with failures wrapped like every other action.
   */
  public void interrupt() throws ElvoVoException {
    try {
      engine.interrupt();
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public void listGroups() throws ElvoVoException {
    try {
      engine.listGroups();
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public void listNewGroups() throws ElvoVoException {
    try {
      engine.listNewGroups();
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  /**
   * Returns whatever string localizeDate produces for the given value. Only ConnException is
   * wrapped.
   */
  public String localizeDate(String value) throws ElvoVoException {
    String rV;
    try {
      rV = engine.localizeDate(value);
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
    return rV;
  }

  public void postArticle() throws ElvoVoException {
    try {
      engine.postArticle();
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  /**
   * Delegates to the engine's resetHeaders with the usual ConnException wrapping.
   */
  public void resetHeaders() throws ElvoVoException {
    try {
      engine.resetHeaders();
    } catch (ConnException cEx) {
      throw new ElvoVoException(cEx);
    }
  }

  public void writeObject(ObjectOutputStream o) throws IOException {}

  public void readObject(ObjectInputStream o) throws IOException, ClassNotFoundException {}

  /**
   * Every fire* method follows this shape: do nothing without a listener, build an event whose
   * source is this object, copy the arguments in, then call the listener.
   */
  public void fireConnectionStatus(String connectionEvent, int statusCode, String description) {
    if (eventListener != null) {
      NntpsConnectionStatusEvent e = new NntpsConnectionStatusEvent(this);
      e.connectionEvent = connectionEvent;
      e.statusCode = statusCode;
      e.description = description;
      try {
        // Any Throwable from the listener is swallowed, so a failing listener never propagates
        // back into the engine that raised the event.
        eventListener.connectionStatus(e);
      } catch (Throwable t) {}
    }
  }

  /**
   * Carries no data beyond its source. It pairs with fireStartTransfer around a transfer.
   */
  public void fireEndTransfer() {
    if (eventListener != null) {
      NntpsEndTransferEvent e = new NntpsEndTransferEvent(this);
      try {
        eventListener.endTransfer(e);
      } catch (Throwable t) {}
    }
  }

  /**
   * Error details reach the listener only as an event; nothing is thrown back to the caller from
   * here.
   */
  public void fireError(int errorCode, String description) {
    if (eventListener != null) {
      NntpsErrorEvent e = new NntpsErrorEvent(this);
      e.errorCode = errorCode;
      e.description = description;
      try {
        eventListener.error(e);
      } catch (Throwable t) {}
    }
  }

  /**
   * Called with one group's entry at a time. canPost and the article bounds are copied as given.
   */
  public void fireGroupList(String group, int firstArticle, int lastArticle, boolean canPost) {
    if (eventListener != null) {
      NntpsGroupListEvent e = new NntpsGroupListEvent(this);
      e.group = group;
      e.firstArticle = firstArticle;
      e.lastArticle = lastArticle;
      e.canPost = canPost;
      try {
        eventListener.groupList(e);
      } catch (Throwable t) {}
    }
  }

  /**
   * Copies all nine overview values into the event field by field. For example, articleNumber 42
   * with articleLines 10 arrives as e.articleNumber 42 and e.articleLines 10.
   */
  public void fireGroupOverview(int articleNumber, String subject, String from, String articleDate, String messageId, String references, int articleSize, int articleLines, String otherHeaders) {
    if (eventListener != null) {
      NntpsGroupOverviewEvent e = new NntpsGroupOverviewEvent(this);
      e.articleNumber = articleNumber;
      e.subject = subject;
      e.from = from;
      e.articleDate = articleDate;
      e.messageId = messageId;
      e.references = references;
      e.articleSize = articleSize;
      e.articleLines = articleLines;
      e.otherHeaders = otherHeaders;
      try {
        eventListener.groupOverview(e);
      } catch (Throwable t) {}
    }
  }

  /**
   * Pairs an article number with the matching header text.
   */
  public void fireGroupSearch(int articleNumber, String header) {
    if (eventListener != null) {
      NntpsGroupSearchEvent e = new NntpsGroupSearchEvent(this);
      e.articleNumber = articleNumber;
      e.header = header;
      try {
        eventListener.groupSearch(e);
      } catch (Throwable t) {}
    }
  }

  /**
   * Each header field and value pair is delivered as its own event.
   */
  public void fireHeader(String field, String value) {
    if (eventListener != null) {
      NntpsHeaderEvent e = new NntpsHeaderEvent(this);
      e.field = field;
      e.value = value;
      try {
        eventListener.header(e);
      } catch (Throwable t) {}
    }
  }

  /**
   * The direction code is copied through unchanged; its meaning comes from whoever calls this
   * method.
   */
  public void firePITrail(int direction, String message) {
    if (eventListener != null) {
      NntpsPITrailEvent e = new NntpsPITrailEvent(this);
      e.direction = direction;
      e.message = message;
      try {
        eventListener.PITrail(e);
      } catch (Throwable t) {}
    }
  }

  /**
   * The accept argument works as a one-element in/out slot, so accept must hold at least one
   * element. With no listener, accept[0] is left exactly as the engine passed it.
   */
  public void fireSSLServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept) {
    if (eventListener != null) {
      NntpsSSLServerAuthenticationEvent e = new NntpsSSLServerAuthenticationEvent(this);
      e.certEncoded = certEncoded;
      e.certSubject = certSubject;
      e.certIssuer = certIssuer;
      e.status = status;
      // Seeds the event with the engine's current decision, so a listener that ignores e.accept
      // keeps that decision.
      e.accept = accept[0];
      try {
        eventListener.SSLServerAuthentication(e);
      } catch (Throwable t) { e.accept = accept[0]; }
      // The listener may flip e.accept; copying it back into accept[0] is how the decision reaches
      // the caller. If the listener throws, the value it held on entry is copied back.
      accept[0] = e.accept;
    }
  }

  /**
   * Status text is forwarded as a single message field.
   */
  public void fireSSLStatus(String message) {
    if (eventListener != null) {
      NntpsSSLStatusEvent e = new NntpsSSLStatusEvent(this);
      e.message = message;
      try {
        eventListener.SSLStatus(e);
      } catch (Throwable t) {}
    }
  }

  /**
   * Carries no data beyond its source. It pairs with fireEndTransfer.
   */
  public void fireStartTransfer() {
    if (eventListener != null) {
      NntpsStartTransferEvent e = new NntpsStartTransferEvent(this);
      try {
        eventListener.startTransfer(e);
      } catch (Throwable t) {}
    }
  }

  /**
   * The byte array is placed on the event as received, along with the running byte count and the
   * end-of-line flag.
   */
  public void fireTransfer(long bytesTransferred, byte[] text, boolean EOL) {
    if (eventListener != null) {
      NntpsTransferEvent e = new NntpsTransferEvent(this);
      e.bytesTransferred = bytesTransferred;
      e.text = text;
      e.EOL = EOL;
      try {
        eventListener.transfer(e);
      } catch (Throwable t) {}
    }
  }

  /**
   * Keeps just one listener: a second call replaces the first. Although TooManyListenersException
   * is declared, nothing here throws it.
   */
  public synchronized void addNntpsEventListener(NntpsEventListener l) throws TooManyListenersException {
    eventListener = l;
  }

  /**
   * Clears the slot whatever listener is passed, even one that was never registered.
   */
  public synchronized void removeNntpsEventListener(NntpsEventListener l) {
    eventListener = null;
  }

}
