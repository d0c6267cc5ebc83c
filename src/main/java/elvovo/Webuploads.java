/*
 * Wraps one SecureHttpClient, built in the constructor, as a bean for HTTP form and file uploads.
 * Every getter and setter reads or writes that engine's state, and upload or uploadTo sends what
 * has been staged. The engine gets this object as its listener, so its callbacks arrive at the
 * fire methods. Each fire method copies its arguments into a Webuploads event and hands it to the
 * single registered WebuploadsEventListener. Form variables, file variables and cookies are
 * indexed lists inside the engine, filled by index or through the add methods before a send.
 */
package elvovo;

import ValleMex.ComponentState;
import ValleMex.ConnException;
import ValleMex.FirewallSettings;
import ValleMex.HttpFullListener;
import ValleMex.HttpClientBase;
import ValleMex.LicenseChecker;
import ValleMex.SecureHttpClient;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * Bean wrapper that forwards every property and method to one SecureHttpClient and turns the
 * engine's callbacks into Webuploads events. Each ConnException from the engine is rethrown as
 * ElvoVoException, so callers only ever see that one checked type.
 */
public class Webuploads implements HttpFullListener, Serializable {  
  private transient String info = null;

  /**
   * Values for AuthScheme; the constructor's default of 0 is authBasic.
   */
  public static final int authBasic                	= 0;
  public static final int authDigest               	= 1;

  /**
   * Values for FirewallType; the constructor's default of 0 is fwNone.
   */
  public static final int fwNone                   	= 0;
  public static final int fwTunnel                 	= 1;
  public static final int fwSOCKS4                 	= 2;
  public static final int fwSOCKS5                 	= 3;

  /**
   * Values for FollowRedirects; setFollowRedirects stores them straight into the engine field with
   * no range check, and the constructor starts at frNever.
   */
  public static final int frNever                  	= 0;
  public static final int frAlways                 	= 1;
  public static final int frSameScheme             	= 2;

  /**
   * Values for ProxySSL; the constructor writes 0, which is psAutomatic.
   */
  public static final int psAutomatic              	= 0;
  public static final int psAlways                 	= 1;
  public static final int psNever                  	= 2;
  public static final int psTunnel                 	= 3;

  /**
   * Values for SSLCertStoreType; the constructor selects sstUser together with the store name
   * "MY".
   */
  public static final int sstUser                  	= 0;
  public static final int sstMachine               	= 1;
  public static final int sstPFXFile               	= 2;
  public static final int sstPFXBlob               	= 3;
  public static final int sstPEMKey                	= 4;

  /**
   * The one engine that every member delegates to; it is assigned in the constructor and never
   * replaced, so all properties and events belong to it.
   */
  private     SecureHttpClient engine =  null;


  /**
   * Built on each call from fixed text and the edition name; setAbout discards its argument, so
   * this value cannot be changed.
   */
  public String  getAbout() {
  return "IP*Works! SSL V6 Java "+ EditionInfo.getEditionName() +" Edition - www.componentvendor.example";
  }

  
  public void setAbout(String b) {
  }
  
 
  
  

  /**
   * Delegates with a null license value, leaving LicenseChecker to decide what a missing license
   * means.
   */
  public Webuploads() {
    this(null);
  }

  /**
   * Order matters: the license is checked first, then the engine is built, then every default is
   * written while the engine's initializing flag is set.
   */
  public Webuploads(String lic)  {
    // If this check throws, the constructor ends before any engine exists.
    LicenseChecker.checkLicense(51, lic);

    try {
      // Handing this wrapper to the engine makes it the HttpFullListener whose fire methods the
      // engine calls back.
      engine =   new SecureHttpClient(this, this);

      ((ComponentState) engine).initializing = true;

      // The engine is enabled only when the edition code matches; otherwise it is created
      // disabled. The initializing flag set above is cleared after the try block, even when a
      // ConnException ends the defaults early.
      engine.setEnabled(EditionInfo.getEditionCode() == 74);

      engine.setAccept("");

      // 0 is authBasic; the writes below likewise pick fwNone, frNever, psAutomatic and sstUser,
      // the zero-valued constants above.
      engine.setAuthScheme(0);

      // Resizing to 0 empties the file-variable list, so getFileCount starts at 0.
      engine.resizeFileFields(0);

      engine.setFirewallHost("");

      engine.setFirewallPassword("");

      engine.setFirewallPort(0);

      engine.setFirewallType(0);

      engine.setFirewallUser("");

      // Written as a field rather than through a setter, like proxyPort and proxySSL below.
      engine.followRedirects = frNever;

      engine.setPassword("");

      engine.setProxyPassword("");

      // The proxy port defaults to 80 even though the proxy server starts empty.
      engine.proxyPort = 80;

      engine.setProxyServer("");

      engine.proxySSL = 0;

      engine.setProxyUser("");

      // The cert store property is a byte array, so the store name is passed as its
      // default-charset bytes.
      engine.setSSLCertStore("MY".getBytes());

      engine.setSSLCertStorePassword("");

      engine.setSSLCertStoreType(0);

      engine.setSSLCertSubject("");

      engine.setTimeout(60);

      engine.setURL("");

      engine.setUser("");


    }catch(ConnException e){
    }
    ((ComponentState) engine).initializing = false;
  }



  /**
   * Reads the engine's field directly rather than through a getter, so it returns whatever the
   * engine last stored there.
   */
  public String getAccept() {
      return ((HttpClientBase) engine).accept;
  }

  /**
   * No ConnException is caught here, unlike setConnected and most later setters; whatever the
   * engine throws passes through unchanged.
   */
  public void setAccept(String s) throws ElvoVoException {
         engine.setAccept(s);
  }

  public String getAuthorization() {
      return engine.getAuthorization();
  }

  public void setAuthorization(String s) throws ElvoVoException {
        engine.setAuthorization(s);
  }


  public int getAuthScheme() {
      return engine.authScheme;
  }

  /**
   * This wrapper passes any int; authBasic and authDigest are the defined choices.
   */
  public void setAuthScheme(int s) throws ElvoVoException {
         engine.setAuthScheme(s);
  }





  public boolean isConnected() {
      return engine.isConnected();
  }

  /**
   * Wraps the engine's ConnException in ElvoVoException, passing the original as its argument;
   * every try block below repeats this pattern.
   */
  public void setConnected(boolean s) throws ElvoVoException {
    try {
        engine.setConnected(s);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }


  /**
   * Cookies form an indexed list: setCookieCount sizes it, and the name and value accessors take
   * an index into it. An index the engine rejects surfaces as ElvoVoException.
   */
  public int getCookieCount() {
      return engine.getCookieCount();
  }

  public void setCookieCount(int s) throws ElvoVoException {
    try {
        engine.setCookieCount(s);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }


  public String getCookieName(int cookieindex) throws ElvoVoException {
    try {
      return engine.getCookieName(cookieindex);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }

  public void setCookieName(int cookieindex, String s) throws ElvoVoException {
    try {

      engine.setCookieName(cookieindex, s);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }
  public String getCookieValue(int cookieindex) throws ElvoVoException {
    try {
      return engine.getCookieValue(cookieindex);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }


  public void setCookieValue(int cookieindex, String s) throws ElvoVoException {
    try {
      engine.setCookieValue(cookieindex, s);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }





  /**
   * File variables live in the engine's file-field list, kept apart from the plain form fields
   * behind getFormVarCount.
   */
  public int getFileCount() {
      return engine.getFileFieldCount();
  }

  /**
   * Resizes the engine's list instead of setting a counter; no ConnException is caught here,
   * unlike the indexed file setters.
   */
  public void setFileCount(int s) throws ElvoVoException {
         engine.resizeFileFields(s);
  }


  /**
   * Returns the file name held at this index; it pairs with the field name at the same index from
   * getFileVarNames.
   */
  public String getFileNames(int iFNIndex) throws ElvoVoException {
    try {
      return engine.getFileName(iFNIndex);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }

  public void setFileNames(int iFNIndex, String s) throws ElvoVoException {
    try {
         engine.setFileName(iFNIndex, s);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }
  /**
   * The form field name for the file entry at this index.
   */
  public String getFileVarNames(int iFVIndex) throws ElvoVoException {
    try {
      return engine.getFileFieldName(iFVIndex);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }


  public void setFileVarNames(int iFVIndex, String s) throws ElvoVoException {
    try {
         engine.setFileFieldName(iFVIndex, s);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }





  /**
   * The firewall getters read FirewallSettings fields directly, while the setters go through
   * engine methods whose ConnException is wrapped.
   */
  public String getFirewallHost() {
      return ((FirewallSettings) engine).firewallHost;
  }

  public void setFirewallHost(String s) throws ElvoVoException {
    try {

        engine.setFirewallHost(s);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }

  public String getFirewallPassword() {
      return ((FirewallSettings) engine).firewallPassword;
  }

  public void setFirewallPassword(String s) throws ElvoVoException {
    try {


        engine.setFirewallPassword(s);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }


  public int getFirewallPort() {
      return ((FirewallSettings) engine).firewallPort;
  }

  public void setFirewallPort(int s) throws ElvoVoException {
    try {


        engine.setFirewallPort(s);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }


  public int getFirewallType() {
      return ((FirewallSettings) engine).firewallType;
  }

  public void setFirewallType(int s) throws ElvoVoException {
    try {


        engine.setFirewallType(s);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }

  public String getFirewallUser() {
      return ((FirewallSettings) engine).firewallUser;
  }

  public void setFirewallUser(String s) throws ElvoVoException {
    try {


        engine.setFirewallUser(s);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }

  /**
   * Returns the raw int from the engine field: one of frNever, frAlways or frSameScheme unless a
   * caller stored something else.
   */
  public int getFollowRedirects() {
      return engine.followRedirects;
  }

  /**
   * Direct field write: nothing is validated here, and any int is kept.
   */
  public void setFollowRedirects(int s) throws ElvoVoException {
         engine.followRedirects = s;
  }


  /**
   * Form variables use the engine's plain field list, separate from the file-field list behind
   * getFileCount.
   */
  public int getFormVarCount() {
      return engine.getFieldCount();
  }

  /**
   * Same resize pattern as setFileCount, with engine exceptions left uncaught.
   */
  public void setFormVarCount(int s) throws ElvoVoException {
         engine.resizeFields(s);
  }


  /**
   * Index-based like the file accessors; a rejected index comes back as ElvoVoException.
   */
  public String getFormVarNames(int iFVIndex) throws ElvoVoException {
    try {
      return engine.getFieldName(iFVIndex);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }

  public void setFormVarNames(int iFVIndex, String s) throws ElvoVoException {
    try {
         engine.setFieldName(iFVIndex, s);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }
  public String getFormVarValues(int iFVIndex) throws ElvoVoException {
    try {
      return engine.getFieldValue(iFVIndex);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }


  public void setFormVarValues(int iFVIndex, String s) throws ElvoVoException {
    try {
         engine.setFieldValue(iFVIndex, s);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }





  public String getFrom() {
      return ((HttpClientBase) engine).from;
  }

  public void setFrom(String s) throws ElvoVoException {
        engine.setFrom(s);
  }

  public boolean isIdle() {
      return engine.isIdle();
  }


  public String getLocalHost() {
      return engine.getLocalHost();
  }

  public void setLocalHost(String s) throws ElvoVoException {
    try {

        engine.setLocalHost(s);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }

  public String getOtherHeaders() {
      return engine.getOtherHeaders();
  }

  public void setOtherHeaders(String s) throws ElvoVoException {
        engine.setOtherHeaders(s);
  }

  /**
   * Read straight from the engine's HttpClientBase field, as getUser and getReferer are.
   */
  public String getPassword() {
      return ((HttpClientBase) engine).password;
  }

  public void setPassword(String s) throws ElvoVoException {
        engine.setPassword(s);
  }

  public String getProxyAuthorization() {
      return engine.proxyAuthorization;
  }

  public void setProxyAuthorization(String s) throws ElvoVoException {
        engine.setProxyAuthorization(s);
  }

  public String getProxyPassword() {
      return engine.proxyPassword;
  }

  public void setProxyPassword(String s) throws ElvoVoException {
    try {


        engine.setProxyPassword(s);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }


  /**
   * Starts at 80 from the constructor; setProxyPort writes the field directly, with no range
   * check.
   */
  public int getProxyPort() {
      return engine.proxyPort;
  }

  public void setProxyPort(int s) throws ElvoVoException {
        engine.proxyPort = s;
  }

  public String getProxyServer() {
      return engine.proxyServer;
  }

  public void setProxyServer(String s) throws ElvoVoException {
        engine.setProxyServer(s);
  }

  public int getProxySSL() {
      return engine.proxySSL;
  }

  /**
   * Stored as given; the ps constants are the defined values.
   */
  public void setProxySSL(int s) throws ElvoVoException {
         engine.proxySSL = s;
  }

  public String getProxyUser() {
      return engine.proxyUser;
  }

  public void setProxyUser(String s) throws ElvoVoException {
    try {

        engine.setProxyUser(s);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }



  public String getReferer() {
      return ((HttpClientBase) engine).referer;
  }

  public void setReferer(String s) throws ElvoVoException {
        engine.setReferer(s);
  }




  // Properties (SSL)
  public byte[]  getSSLAcceptServerCert() {
    // The certificate properties are byte arrays; the String and offset/count overloads near the
    // end of the class feed the same engine setters.
    return engine.getSSLAcceptServerCert();
  }

  public void setSSLAcceptServerCert(byte[] s) throws ElvoVoException {
    try {

      engine.setSSLAcceptServerCert(s);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }

  public byte[]  getSSLCertEncoded() {
    return engine.getSSLCertEncoded();
  }

  public void setSSLCertEncoded(byte[] s) throws ElvoVoException {
    try {
      engine.setSSLCertEncoded(s);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }

  public byte[]  getSSLCertStore() {
    return engine.getSSLCertStore();
  }

  /**
   * The constructor's default here is the bytes of "MY".
   */
  public void setSSLCertStore(byte[] s) throws ElvoVoException {
    try {

      engine.setSSLCertStore(s);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }

  public String getSSLCertStorePassword() {
    return engine.getSSLCertStorePassword();
  }

  public void setSSLCertStorePassword(String s) throws ElvoVoException {
    try {

      engine.setSSLCertStorePassword(s);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }

  public int getSSLCertStoreType() {
    return engine.getSSLCertStoreType();
  }

  /**
   * Any int is accepted here; the sst constants name the defined store kinds.
   */
  public void setSSLCertStoreType(int s) throws ElvoVoException {
    try {

      engine.setSSLCertStoreType(s);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }

  public String getSSLCertSubject() {
    return engine.getSSLCertSubject();
  }

  public void setSSLCertSubject(String s) throws ElvoVoException {
    try {

      engine.setSSLCertSubject(s);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }

  /**
   * Read-only, like getSSLServerCertStatus; this class has no setter for either.
   */
  public byte[]  getSSLServerCert() {
    return engine.getSSLServerCert();
  }

  public String getSSLServerCertStatus() {
    return engine.getSSLServerCertStatus();
  }




  /**
   * Read-only field; no setter exists for the status line.
   */
  public String getStatusLine() {
      return ((HttpClientBase) engine).statusLine;
  }



  public int getTimeout() {
      return engine.getTimeout();
  }

  public void setTimeout(int s) throws ElvoVoException {
        engine.setTimeout(s);
  }



  /**
   * Read-only; the matching header text comes from getTransferredHeaders.
   */
  public byte[]  getTransferredData() {
    return engine.getTransferredData();
  }



  public String getTransferredHeaders() {
      return engine.getTransferredHeaders();
  }

  




  /**
   * Reads the url field directly, while setURL goes through an engine method.
   */
  public String getURL() {
      return engine.url;
  }

  public void setURL(String s) throws ElvoVoException {
        engine.setURL(s);
  }

  public String getUser() {
      return ((HttpClientBase) engine).user;
  }

  public void setUser(String s) throws ElvoVoException {
        engine.setUser(s);
  }





 
  
  
  
  /**
   * Passes only count bytes starting at offset; this wrapper does not check those bounds against
   * the array.
   */
  public void setSSLAcceptServerCert(byte[] certChain, int offset, int count) throws ElvoVoException {
  try {
     engine.setSSLAcceptServerCert(certChain, offset, count);
 }
 catch (ConnException e) {
 throw new ElvoVoException(e);
 }
 }
  
  
  
   /**
    * Converts with String.getBytes() in the platform default charset, so "AB" becomes two bytes
    * under any ASCII-compatible default. A null string throws NullPointerException, which the
    * catch does not handle.
    */
   public void setSSLAcceptServerCert(String certChain)  throws ElvoVoException {
    try {
          engine.setSSLAcceptServerCert(certChain.getBytes());
   }
   catch (ConnException e) {
   throw new ElvoVoException(e);
   }
  } 
  
  
  /**
   * Slice form, like the SSLAcceptServerCert overload above; the bounds are not checked here.
   */
  public void setSSLCertEncoded(byte[] certChain, int offset, int count) throws ElvoVoException {
  try {
     engine.setSSLCertEncoded(certChain, offset, count);
 }
 catch (ConnException e) {
 throw new ElvoVoException(e);
 }
 }
  
  
  
  
   /**
    * Same default-charset conversion and null behaviour as the String form of
    * setSSLAcceptServerCert.
    */
   public void setSSLCertEncoded(String certChain)  throws ElvoVoException {
    try {
          engine.setSSLCertEncoded(certChain.getBytes());
   }
   catch (ConnException e) {
   throw new ElvoVoException(e);
   }
  } 
  
  
  /**
   * Slice form for the store; the bounds are not checked here.
   */
  public void setSSLCertStore(byte[] certChain, int offset, int count) throws ElvoVoException {
  try {
     engine.setSSLCertStore(certChain, offset, count);
 }
 catch (ConnException e) {
 throw new ElvoVoException(e);
 }
 }
  
  
  
   /**
    * Same String-to-bytes conversion as the other String certificate setters.
    */
   public void setSSLCertStore(String certChain)  throws ElvoVoException {
    try {
          engine.setSSLCertStore(certChain.getBytes());
   }
   catch (ConnException e) {
   throw new ElvoVoException(e);
   }
  } 
  
  
  

  /**
   * Hands the whole string to the engine's option processing and returns its reply unchanged; a
   * rejected option arrives as ElvoVoException.
   */
  public String config(String configurationString) throws ElvoVoException {
    try {
      return engine.processOption(configurationString);
    } catch (ConnException e) {
    throw new ElvoVoException(e);
    }


  }



  /**
   * Forwards one name and value to the engine; no index is chosen or checked here.
   */
  public void addCookie(String name, String value) throws ElvoVoException {
    try {

        engine.addCookie( name,  value);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }



  /**
   * Forwards the field name and file to engine.addFile; this wrapper validates neither argument.
   */
  public void addFileVar(String VarName, String OrigFile) throws ElvoVoException {
    try {

        engine.addFile( VarName,  OrigFile);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }



  public void addFormVar(String varName, String value) throws ElvoVoException {
    try {

        engine.addField( varName,  value);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }







  /**
   * Delegates directly; the engine decides what is processed during the call.
   */
  public void doEvents() throws ElvoVoException {
    try {

      engine.doEvents();
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }


  public void interrupt() throws ElvoVoException {
    try {
        engine.interrupt();
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }


  /**
   * Maps to the engine's resetForm.
   */
  public void reset() throws ElvoVoException {
    try {
      engine.resetForm();
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }



  /**
   * Unlike uploadTo, takes no URL argument, so the target comes from engine state; it calls
   * engine.submit.
   */
  public void upload() throws ElvoVoException {
    try {

        engine.submit();
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }



  /**
   * The target URL is passed in for this call only.
   */
  public void uploadTo( String url) throws ElvoVoException {
    try {

        engine.uploadTo( url);
    }
    catch (ConnException e) {
    throw new ElvoVoException(e);
    }
  }




  public void writeObject(ObjectOutputStream oos) throws IOException {
  }

  public void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
  }

/**
 * Each fire method builds a fresh event only when a listener is registered, so with none set the
 * callback does nothing. Any Throwable from the listener is caught here and never reaches the
 * engine.
 */
public void fireConnected(int statusCode, String description) {
    if(eventListener != null) {
      WebuploadsConnectedEvent e = new  WebuploadsConnectedEvent(this);
      e.statusCode = statusCode;
      e.description = description;
      try {
        eventListener.connected(e);
      } catch(Throwable t) {}
    }
  }

public void fireConnectionStatus(String connectionEvent, int statusCode, String description) {
    if(eventListener != null) {
      WebuploadsConnectionStatusEvent e = new  WebuploadsConnectionStatusEvent(this);
      e.connectionEvent = connectionEvent;
      e.statusCode = statusCode;
      e.description = description;
      try {
        eventListener.connectionStatus(e);
      } catch(Throwable t) {}
    }
  }

public void fireDisconnected(int statusCode, String description) {
    if(eventListener != null) {
      WebuploadsDisconnectedEvent e = new  WebuploadsDisconnectedEvent(this);
      e.statusCode = statusCode;
      e.description = description;
      try {
        eventListener.disconnected(e);
      } catch(Throwable t) {}
    }
  }

public void fireEndTransfer() {
    if(eventListener != null) {
      WebuploadsEndTransferEvent e = new  WebuploadsEndTransferEvent(this);
      try {
        eventListener.endTransfer(e);
      } catch(Throwable t) {}
    }
  }

public void fireError(int errorCode, String description) {
    if(eventListener != null) {
      WebuploadsErrorEvent e = new  WebuploadsErrorEvent(this);
      e.errorCode = errorCode;
      e.description = description;
      try {
        eventListener.error(e);
      } catch(Throwable t) {}
    }
  }

public void fireHeader(String field, String value) {
    if(eventListener != null) {
      WebuploadsHeaderEvent e = new  WebuploadsHeaderEvent(this);
      e.field = field;
      e.value = value;
      try {
        eventListener.header(e);
      } catch(Throwable t) {}
    }
  }

/**
 * accept is a one-element in/out array: its entry is copied into the event, the listener may
 * change e.accept, and the result is written back for the caller to read. If the listener throws,
 * whatever e.accept held at that moment is still written back.
 */
public void fireRedirect(String location, boolean[] accept) {
    if(eventListener != null) {
      WebuploadsRedirectEvent e = new  WebuploadsRedirectEvent(this);
      e.location = location;
      e.accept = accept[0];
      try {
        eventListener.redirect(e);
      } catch(Throwable t) {}
        accept[0] = e.accept;
    }
  }

/**
 * All six cookie attributes are copied into the event unchanged, secure included.
 */
public void fireSetCookie(String name, String value, String expires, String domain, String path, boolean secure) {
    if(eventListener != null) {
      WebuploadsSetCookieEvent e = new  WebuploadsSetCookieEvent(this);
      e.name = name;
      e.value = value;
      e.expires = expires;
      e.domain = domain;
      e.path = path;
      e.secure = secure;
      try {
        eventListener.setCookie(e);
      } catch(Throwable t) {}
    }
  }

/**
 * Same in/out pattern as fireRedirect. The listener's e.accept decides whether the server
 * certificate is accepted. After a thrown Throwable, the value it held on entry is written back.
 */
public void fireSSLServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept) {
    if(eventListener != null) {
      WebuploadsSSLServerAuthenticationEvent e = new  WebuploadsSSLServerAuthenticationEvent(this);
      e.certEncoded = certEncoded;
      e.certSubject = certSubject;
      e.certIssuer = certIssuer;
      e.status = status;
      e.accept = accept[0];
      try {
        eventListener.SSLServerAuthentication(e);
      } catch(Throwable t) { e.accept = accept[0]; }
        accept[0] = e.accept;
    }
  }

public void fireSSLStatus(String message) {
    if(eventListener != null) {
      WebuploadsSSLStatusEvent e = new  WebuploadsSSLStatusEvent(this);
      e.message = message;
      try {
        eventListener.SSLStatus(e);
      } catch(Throwable t) {}
    }
  }

public void fireStartTransfer() {
    if(eventListener != null) {
      WebuploadsStartTransferEvent e = new  WebuploadsStartTransferEvent(this);
      try {
        eventListener.startTransfer(e);
      } catch(Throwable t) {}
    }
  }

public void fireStatus(String HTTPVersion, int statusCode, String description) {
    if(eventListener != null) {
      WebuploadsStatusEvent e = new  WebuploadsStatusEvent(this);
      e.HTTPVersion = HTTPVersion;
      e.statusCode = statusCode;
      e.description = description;
      try {
        eventListener.status(e);
      } catch(Throwable t) {}
    }
  }

/**
 * bytesTransferred and the text array are passed through as given; the listener sees the same
 * array reference.
 */
public void fireTransfer(long bytesTransferred, byte[] text) {
    if(eventListener != null) {
      WebuploadsTransferEvent e = new  WebuploadsTransferEvent(this);
      e.bytesTransferred = bytesTransferred;
      e.text = text;
      try {
        eventListener.transfer(e);
      } catch(Throwable t) {}
    }
  }

/**
 * percentDone is forwarded unchanged; this wrapper does not clamp it.
 */
public void fireUploadProgress(int percentDone) {
    if(eventListener != null) {
      WebuploadsUploadProgressEvent e = new  WebuploadsUploadProgressEvent(this);
      e.percentDone = percentDone;
      try {
        eventListener.uploadProgress(e);
      } catch(Throwable t) {}
    }
  }

  /**
   * A single listener slot, transient so it is not serialized with the bean; every fire method
   * checks it for null first.
   */
  private transient WebuploadsEventListener eventListener = null;
  /**
   * Replaces any listener already set instead of adding a second one; TooManyListenersException is
   * declared but never thrown in this body.
   */
  public synchronized void addWebuploadsEventListener(WebuploadsEventListener listener)
      throws TooManyListenersException {
    eventListener = listener;
  }
  /**
   * Clears the slot whichever listener is passed, even one that was never added.
   */
  public synchronized void removeWebuploadsEventListener(WebuploadsEventListener listener) {
    eventListener = null;
  }

}
