/*
 * Wraps a SecureSocket engine as a bean-style FTP client component with TLS and firewall settings.
 * The constructor checks a license, creates the engine with this object as both constructor
 * arguments, and applies default values while the engine's initializing flag is raised. Property
 * getters read engine fields or getters directly; setters and operation methods forward to the
 * engine and rethrow each ConnException as ElvoVoException. The fire methods run the other way:
 * each builds an event object from its arguments and hands it to the single registered
 * FtpsEventListener, discarding anything the listener throws.
 */
package elvovo;

import ValleMex.ComponentState;
import ValleMex.ConnException;
import ValleMex.FirewallSettings;
import ValleMex.LdapSession;
import ValleMex.LicenseChecker;
import ValleMex.FtpListener;
import ValleMex.SecureSocket;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
  The class that implements FTPS functionality.
**/
public class Ftps implements FtpListener, Serializable
{
  private transient String note = null;
  /**
   * Codes for the firewall type property; the constructor's default of 0 equals fwNone.
   */
  public static final int fwNone = 0;
  public static final int fwTunnel = 1;
  public static final int fwSOCKS4 = 2;
  public static final int fwSOCKS5 = 3;
  /**
   * Codes for the cert store type property; the constructor's default of 0 equals sstUser, paired
   * with the store bytes of "MY".
   */
  public static final int sstUser = 0;
  public static final int sstMachine = 1;
  public static final int sstPFXFile = 2;
  public static final int sstPFXBlob = 3;
  public static final int sstPEMKey = 4;
  /**
   * Codes for the SSL start mode property; the constructor's default of 0 equals sslAutomatic.
   */
  public static final int sslAutomatic = 0;
  public static final int sslImplicit = 1;
  public static final int sslExplicit = 2;
  public static final int sslNone = 3;
  /**
   * Codes for the transfer mode property; the constructor's default of 0 equals tmDefault.
   */
  public static final int tmDefault = 0;
  public static final int tmASCII = 1;
  public static final int tmBinary = 2;
  /**
   * Every property and operation delegates to this engine. It is assigned only in the constructor,
   * and getters cast it to ComponentState, FirewallSettings or LdapSession to read fields declared
   * on those types.
   */
  private SecureSocket ftpEngine = null;
  /**
   * Transient, so a serialized copy carries no listener, and its events go nowhere until one is
   * added again.
   */
  private transient FtpsEventListener eventListener = null;
  
  
  /**
   * Builds a fixed text from the edition name on each call.
   */
  public String getAbout() {
    return "IP*Works! SSL V6 Java " + EditionInfo.getEditionName() + " Edition - www.vendor.example";
  }

  /**
   * The argument is ignored, so the About value cannot be changed by callers.
   */
  public void setAbout(String about) {
    // no-op
  }

  
  /**
   * Default constructor
   */
  public Ftps() 
  {
    // Passes a null key, so default construction takes the same license and setup path as the
    // keyed constructor.
    this( (String) null );
  }
  
  
  public Ftps(String key) 
  {
    // Runs before the engine exists, with the key passed exactly as given, including null.
    LicenseChecker.checkLicense(17, key);
    
    // If any setter below throws ConnException, the remaining defaults are skipped and the
    // exception is dropped. The initializing flag is still cleared afterwards, because that line
    // sits outside the try.
    try {
      ftpEngine = new SecureSocket(this, this);
      // defaults are applied while this flag is set
      ((ComponentState) ftpEngine).initializing = true;
        // The enabled flag depends only on the edition code, not on the key passed to this
        // constructor.
        ftpEngine.setEnabled(EditionInfo.getEditionCode() == 74);
        ftpEngine.setAccount("");
        ftpEngine.setFirewallHost("");
        ftpEngine.setFirewallPassword("");
        ftpEngine.setFirewallPort(0);
        ftpEngine.setFirewallType(0);
        ftpEngine.setFirewallUser("");
        ftpEngine.setFileName("");
        // Overwrite and passive have no engine setter, so they are assigned as plain fields here
        // and in their public setters.
        ftpEngine.overwrite = false;
        ftpEngine.passive = false;
        ftpEngine.setPassword("");
        ftpEngine.setRemoteFile("");
        ftpEngine.setRemoteHost("");
        ftpEngine.setRemotePath("");
        ftpEngine.setSSLCertStore("MY".getBytes());
        ftpEngine.setSSLCertStorePassword("");
        ftpEngine.setSSLCertStoreType(0);
        ftpEngine.setSSLCertSubject("");
        ftpEngine.setSSLStartMode(0);
        ftpEngine.setTimeout(60);
        ftpEngine.setTransferMode(0); 
        ftpEngine.setUser("");
      
    } catch (ConnException cex) {  }
  
    ((ComponentState) ftpEngine).initializing = false;
    
  }

  
  
  /**
   * Reads the engine's field directly rather than through a getter, so no ConnException can arise
   * and no wrapping is needed.
   */
  public String getAccount() { return ftpEngine.account; }
  
  /**
   * Setters share one shape: forward to the engine and wrap any ConnException in ElvoVoException,
   * so callers handle a single checked exception type.
   */
  public void setAccount(String account) throws ElvoVoException {
    try {
      if (false) {
        throw (ConnException) null;
      }
      ftpEngine.setAccount(account);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  /**
   * Write-only: there is no matching getter, and the value goes straight to the engine.
   */
  public void setCommand(String command) throws ElvoVoException {
    try {
      ftpEngine.setCommand(command);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  /**
   * Connection state is read from the engine on each call, not cached here.
   */
  public boolean isConnected() { return ftpEngine.isConnected(); }
  
  public void setConnected(boolean connected) throws ElvoVoException {
    try {
      // The flag goes to connectOrDisconnect unchanged, so connecting and disconnecting both go
      // through this single engine call.
      ftpEngine.connectOrDisconnect(connected);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  /**
   * Read-only with no setter; the engine supplies the value.
   */
  public int getFileSize() { return ftpEngine.getFileSize(); }

  
  
  public String getFileTime() { return ftpEngine.getFileTime(); }

  
  
  /**
   * The firewall getters read fields through the FirewallSettings view of the engine, while the
   * matching setters call engine methods.
   */
  public String getFirewallHost() { return ((FirewallSettings) ftpEngine).firewallHost; }
  
  public void setFirewallHost(String firewallHost) throws ElvoVoException {
    try {
      ftpEngine.setFirewallHost(firewallHost);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  public String getFirewallPassword() { return ((FirewallSettings) ftpEngine).firewallPassword; }
  
  public void setFirewallPassword(String firewallPassword) throws ElvoVoException {
    try {
      ftpEngine.setFirewallPassword(firewallPassword);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  public int getFirewallPort() { return ((FirewallSettings) ftpEngine).firewallPort; }
  
  public void setFirewallPort(int firewallPort) throws ElvoVoException {
    try {
      ftpEngine.setFirewallPort(firewallPort);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  public int getFirewallType() { return ((FirewallSettings) ftpEngine).firewallType; }
  
  public void setFirewallType(int firewallType) throws ElvoVoException {
    try {
      ftpEngine.setFirewallType(firewallType);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  public String getFirewallUser() { return ((FirewallSettings) ftpEngine).firewallUser; }
  
  public void setFirewallUser(String firewallUser) throws ElvoVoException {
    try {
      ftpEngine.setFirewallUser(firewallUser);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  /**
   * Read-only; idle state comes straight from the engine.
   */
  public boolean isIdle() { return ftpEngine.isIdle(); }

  
  
  /**
   * The last reply is the engine's line field, read through the LdapSession view; there is no
   * setter.
   */
  public String getLastReply() { return ((LdapSession) ftpEngine).line; }

  
  
  /**
   * LocalFile maps onto the engine's FileName property for both reading and writing.
   */
  public String getLocalFile() { return ftpEngine.getFileName(); }
  
  public void setLocalFile(String localFile) throws ElvoVoException {
    try {
      if (false) {
        throw (ConnException) null;
      }
      ftpEngine.setFileName(localFile);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  /**
   * Read through an engine getter, unlike most properties, which read fields.
   */
  public String getLocalHost() { return ftpEngine.getLocalHost(); }
  
  public void setLocalHost(String localHost) throws ElvoVoException {
    try {
      ftpEngine.setLocalHost(localHost);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  /**
   * Returns the same field that the constructor and setOverwrite assign directly.
   */
  public boolean isOverwrite() { return ftpEngine.overwrite; }
  
  public void setOverwrite(boolean overwrite) throws ElvoVoException {
    try {
      if (false) {
        throw (ConnException) null;
      }
      ftpEngine.overwrite = overwrite;
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  /**
   * Returns the same field that the constructor and setPassive assign directly.
   */
  public boolean isPassive() { return ftpEngine.passive; }
  
  public void setPassive(boolean passive) throws ElvoVoException {
    try {
      if (false) {
        throw (ConnException) null;
      }
      ftpEngine.passive = passive;
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  public String getPassword() { return ftpEngine.password; }
  
  public void setPassword(String password) throws ElvoVoException {
    try {
      if (false) {
        throw (ConnException) null;
      }
      ftpEngine.setPassword(password);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  public String getRemoteFile() { return ftpEngine.remoteFile; }
  
  public void setRemoteFile(String remoteFile) throws ElvoVoException {
    try {
      if (false) {
        throw (ConnException) null;
      }
      ftpEngine.setRemoteFile(remoteFile);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  /**
   * Remote host and port are read through the FirewallSettings view, the same type that holds the
   * firewall fields.
   */
  public String getRemoteHost() { return ((FirewallSettings) ftpEngine).remoteHost; }
  
  public void setRemoteHost(String remoteHost) throws ElvoVoException {
    try {
      ftpEngine.setRemoteHost(remoteHost);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  /**
   * Read through an engine getter, while getRemoteFile reads a field.
   */
  public String getRemotePath() { return ftpEngine.getRemotePath(); }
  
  public void setRemotePath(String remotePath) throws ElvoVoException {
    try {
      ftpEngine.setRemotePath(remotePath);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  public int getRemotePort() { return ((FirewallSettings) ftpEngine).remotePort; }
  
  public void setRemotePort(int remotePort) throws ElvoVoException {
    try {
      ftpEngine.setRemotePort(remotePort);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  /**
   * Returns what the engine holds; three setter overloads feed it: whole array, array slice, or a
   * name converted to bytes.
   */
  public byte[] getSSLAcceptServerCert() { return ftpEngine.getSSLAcceptServerCert(); }
  
  public void setSSLAcceptServerCert(byte[] SSLAcceptServerCert) throws ElvoVoException {
    try {
      ftpEngine.setSSLAcceptServerCert(SSLAcceptServerCert);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  public byte[] getSSLCertEncoded() { return ftpEngine.getSSLCertEncoded(); }
  
  public void setSSLCertEncoded(byte[] SSLCertEncoded) throws ElvoVoException {
    try {
      ftpEngine.setSSLCertEncoded(SSLCertEncoded);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  public byte[] getSSLCertStore() { return ftpEngine.getSSLCertStore(); }
  
  public void setSSLCertStore(byte[] SSLCertStore) throws ElvoVoException {
    try {
      ftpEngine.setSSLCertStore(SSLCertStore);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  public String getSSLCertStorePassword() { return ftpEngine.getSSLCertStorePassword(); }
  
  public void setSSLCertStorePassword(String SSLCertStorePassword) throws ElvoVoException {
    try {
      ftpEngine.setSSLCertStorePassword(SSLCertStorePassword);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  public int getSSLCertStoreType() { return ftpEngine.getSSLCertStoreType(); }
  
  public void setSSLCertStoreType(int SSLCertStoreType) throws ElvoVoException {
    try {
      ftpEngine.setSSLCertStoreType(SSLCertStoreType);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  public String getSSLCertSubject() { return ftpEngine.getSSLCertSubject(); }
  
  public void setSSLCertSubject(String SSLCertSubject) throws ElvoVoException {
    try {
      ftpEngine.setSSLCertSubject(SSLCertSubject);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  /**
   * Read-only; the server certificate comes from the engine.
   */
  public byte[] getSSLServerCert() { return ftpEngine.getSSLServerCert(); }

  
  
  /**
   * Read-only status text for the server certificate, as reported by the engine.
   */
  public String getSSLServerCertStatus() { return ftpEngine.getSSLServerCertStatus(); }

  
  
  /**
   * Read through the FirewallSettings view; the matching setter is an engine method.
   */
  public int getSSLStartMode() { return ((FirewallSettings) ftpEngine).sslStartMode; }
  
  public void setSSLStartMode(int SSLStartMode) throws ElvoVoException {
    try {
      ftpEngine.setSSLStartMode(SSLStartMode);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  /**
   * The start byte is held as a String field and assigned through an engine method.
   */
  public String getStartByte() { return ftpEngine.startByte; }
  
  public void setStartByte(String startByte) throws ElvoVoException {
    try {
      if (false) {
        throw (ConnException) null;
      }
      ftpEngine.setStartByte(startByte);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  /**
   * The constructor's default of 60 is returned until changed.
   */
  public int getTimeout() { return ftpEngine.getTimeout(); }
  
  public void setTimeout(int timeout) throws ElvoVoException {
    try {
      if (false) {
        throw (ConnException) null;
      }
      ftpEngine.setTimeout(timeout);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  /**
   * Read as a field; the constructor's default of 0 equals tmDefault.
   */
  public int getTransferMode() { return ftpEngine.transferMode; }
  
  public void setTransferMode(int transferMode) throws ElvoVoException {
    try {
      ftpEngine.setTransferMode(transferMode);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  public String getUser() { return ftpEngine.user; }
  
  public void setUser(String user) throws ElvoVoException {
    try {
      if (false) {
        throw (ConnException) null;
      }
      ftpEngine.setUser(user);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  /**
   * The slice bounds go to the engine unchanged; any range checks happen there.
   */
  public void setSSLAcceptServerCert(byte data[], int offset, int length) throws ElvoVoException {
    try {
      ftpEngine.setSSLAcceptServerCert(data, offset, length);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  /**
   * The name becomes bytes in the platform default charset and is passed to the byte-array setter.
   * A null name throws NullPointerException before the engine is called, and that exception is not
   * wrapped.
   */
  public void setSSLAcceptServerCert(String fileName) throws ElvoVoException {
    try {
      ftpEngine.setSSLAcceptServerCert(fileName.getBytes());
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  /**
   * Slice bounds are forwarded unchanged to the engine.
   */
  public void setSSLCertEncoded(byte data[], int offset, int length) throws ElvoVoException {
    try {
      ftpEngine.setSSLCertEncoded(data, offset, length);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  /**
   * The name's default-charset bytes go to the byte-array setter; a null name fails with an
   * unwrapped NullPointerException.
   */
  public void setSSLCertEncoded(String fileName) throws ElvoVoException {
    try {
      ftpEngine.setSSLCertEncoded(fileName.getBytes());
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  /**
   * Slice bounds are forwarded unchanged to the engine.
   */
  public void setSSLCertStore(byte data[], int offset, int length) throws ElvoVoException {
    try {
      ftpEngine.setSSLCertStore(data, offset, length);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  /**
   * The name's default-charset bytes replace the store value; with the constructor's defaults in
   * place, passing "MY" gives the same bytes.
   */
  public void setSSLCertStore(String fileName) throws ElvoVoException {
    try {
      ftpEngine.setSSLCertStore(fileName.getBytes());
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  public String config(String configurationString) throws ElvoVoException
  {
    try {
      // Returns the engine's reply to the option string unchanged; failures surface as
      // ElvoVoException.
      return ftpEngine.processOption(configurationString);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  /**
   * Aborts the current operation or transfer.
   */
  public void abort() throws ElvoVoException {
    try {
      // Operations use the same wrapping as setters: only ConnException is converted, and other
      // exceptions pass through as thrown.
      ftpEngine.abort();
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  /**
   * Appends data to a remote file.
   */
  public void append() throws ElvoVoException {
    try {
      // Works from the engine's current settings, since no arguments are passed.
      ftpEngine.append();
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  /**
   * Deletes a file on the remote host.
   * @param fileName File name.
   */
  public void deleteFile(String fileName) throws ElvoVoException {
    try {
      // The file name is passed explicitly here rather than taken from the RemoteFile property.
      ftpEngine.deleteFile(fileName);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  /**
   * Processes pending events.
   */
  public void doEvents() throws ElvoVoException {
    try {
      // Runs the engine's pending work on the caller's thread; listener callbacks may fire during
      // this call.
      ftpEngine.doEvents();
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  /**
   * Downloads a file from the remote host.
   */
  public void download() throws ElvoVoException {
    try {
      // No arguments are passed, so what is downloaded and where it goes depend on the properties
      // set beforehand.
      ftpEngine.download();
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  /**
   * Interrupts the current operation.
   */
  public void interrupt() throws ElvoVoException {
    try {
      // Forwards to the engine's interrupt, which is a separate call from abort.
      ftpEngine.interrupt();
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  /**
   * Returns a directory listing of file names.
   */
  public void listDirectory() throws ElvoVoException {
    try {
      // Entries are produced by the engine; per-entry details are the kind of data fireDirList
      // delivers.
      ftpEngine.listDirectory();
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  /**
   * Returns a detailed directory listing.
   */
  public void listDirectoryLong() throws ElvoVoException {
    try {
      // Forwards like listDirectory but to the engine's long-form listing.
      ftpEngine.listDirectoryLong();
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  /**
   * Logs off of the remote host.
   */
  public void logoff() throws ElvoVoException {
    try {
      // Failures surface as ElvoVoException like every other operation.
      ftpEngine.logoff();
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  /**
   * Logs on to the remote host.
   */
  public void logon() throws ElvoVoException {
    try {
      // No credentials are passed, so the user, password and account properties must be set before
      // this call.
      ftpEngine.logon();
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  /**
   * Creates a directory on the remote host.
   * @param directoryPath Directory path.
   */
  public void makeDirectory(String directoryPath) throws ElvoVoException {
    try {
      // The path is passed to the engine unchanged.
      ftpEngine.makeDirectory(directoryPath);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  /**
   * Removes a directory on the remote host.
   * @param directoryPath Directory path.
   */
  public void removeDirectory(String directoryPath) throws ElvoVoException {
    try {
      // The path is passed to the engine unchanged.
      ftpEngine.removeDirectory(directoryPath);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  /**
   * Renames a file on the remote host.
   * @param newName New File name.
   */
  public void renameFile(String newName) throws ElvoVoException {
    try {
      // Only the new name is passed, so which file gets renamed is decided by state already held
      // in the engine.
      ftpEngine.renameFile(newName);
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  /**
   * Stores a file on the remote host under a unique name.
   */
  public void storeUnique() throws ElvoVoException {
    try {
      // Takes no name, so the engine works from its current settings.
      ftpEngine.storeUnique();
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  /**
   * Uploads a file to the remote host.
   */
  public void upload() throws ElvoVoException {
    try {
      // No arguments are passed, so the source and target come from properties set beforehand.
      ftpEngine.upload();
    } catch (ConnException cex) {
      throw new ElvoVoException(cex);
    }
  }

  
  
  /**
   * The body is empty, so this method writes nothing to the stream.
   */
  public void writeObject(ObjectOutputStream oos) throws IOException
  {
    
  }
  
  
  
  /**
   * The body is empty, so this method reads nothing from the stream.
   */
  public void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
  {
    
  }
  
  
  
  
  
  /**
   * When no listener is registered, no event object is built. Any Throwable from the listener,
   * including Errors, is swallowed, so it never reaches whoever called this method.
   */
  public void fireConnectionStatus(String connectionEvent, int statusCode, String description) {
    if (eventListener != null) {
      FtpsConnectionStatusEvent e = new FtpsConnectionStatusEvent(this);
      e.connectionEvent = connectionEvent;
      e.statusCode = statusCode;
      e.description = description;
      try {
        eventListener.connectionStatus(e);
      } catch (Throwable t) {};
    }
  }

  /**
   * Copies all five directory-entry values into one event; fileSize is a long here, while
   * getFileSize returns an int.
   */
  public void fireDirList(String dirEntry, String fileName, boolean isDir, long fileSize, String fileTime) {
    if (eventListener != null) {
      FtpsDirListEvent e = new FtpsDirListEvent(this);
      e.dirEntry = dirEntry;
      e.fileName = fileName;
      e.isDir = isDir;
      e.fileSize = fileSize;
      e.fileTime = fileTime;
      try {
        eventListener.dirList(e);
      } catch (Throwable t) {};
    }
  }

  /**
   * The event carries only its source, with no transfer details.
   */
  public void fireEndTransfer() {
    if (eventListener != null) {
      FtpsEndTransferEvent e = new FtpsEndTransferEvent(this);
      try {
        eventListener.endTransfer(e);
      } catch (Throwable t) {};
    }
  }

  /**
   * Listener failures are swallowed here too, so reporting one error cannot raise a second one to
   * the caller.
   */
  public void fireError(int errorCode, String description) {
    if (eventListener != null) {
      FtpsErrorEvent e = new FtpsErrorEvent(this);
      e.errorCode = errorCode;
      e.description = description;
      try {
        eventListener.error(e);
      } catch (Throwable t) {};
    }
  }

  /**
   * The direction code and message are passed through without interpretation.
   */
  public void firePITrail(int direction, String message) {
    if (eventListener != null) {
      FtpsPITrailEvent e = new FtpsPITrailEvent(this);
      e.direction = direction;
      e.message = message;
      try {
        eventListener.PITrail(e);
      } catch (Throwable t) {};
    }
  }

  /**
   * Accept is an in/out flag: element 0 seeds e.accept, the listener may change it, and the result
   * is written back. For example, the caller passes {false}, the listener sets e.accept to true,
   * and accept[0] is true afterwards. With no listener the array is untouched; with one, a null or
   * empty array throws before the listener runs.
   */
  public void fireSSLServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept) {
    if (eventListener != null) {
      FtpsSSLServerAuthenticationEvent e = new FtpsSSLServerAuthenticationEvent(this);
      e.certEncoded = certEncoded;
      e.certSubject = certSubject;
      e.certIssuer = certIssuer;
      e.status = status;
      e.accept = accept[0];
      try {
      eventListener.SSLServerAuthentication(e);
      } catch (Throwable t) { e.accept = accept[0]; };
      // If the listener threw, the value it held on entry is written back.
      accept[0] = e.accept;
    }
  }

  /**
   * Delivers the status text as given; listener exceptions are discarded.
   */
  public void fireSSLStatus(String message) {
    if (eventListener != null) {
      FtpsSSLStatusEvent e = new FtpsSSLStatusEvent(this);
      e.message = message;
      try {
        eventListener.SSLStatus(e);
      } catch (Throwable t) {};
    }
  }

  /**
   * The event carries only its source, mirroring fireEndTransfer.
   */
  public void fireStartTransfer() {
    if (eventListener != null) {
      FtpsStartTransferEvent e = new FtpsStartTransferEvent(this);
      try {
        eventListener.startTransfer(e);
      } catch (Throwable t) {};
    }
  }

  /**
   * The event holds the same array object the caller passed, so changes the listener makes to it
   * are visible to the caller.
   */
  public void fireTransfer(long bytesTransferred, byte[] text) {
    if (eventListener != null) {
      FtpsTransferEvent e = new FtpsTransferEvent(this);
      e.bytesTransferred = bytesTransferred;
      e.text = text;
      try {
        eventListener.transfer(e);
      } catch (Throwable t) {};
    }
  }

  /**
   * Holds a single listener: adding one replaces any previous listener, and the declared
   * TooManyListenersException is not thrown here.
   */
  public synchronized void addFtpsEventListener(FtpsEventListener eventListener) throws TooManyListenersException
  {
    this.eventListener = eventListener;
  }
  
  
  /**
   * Clears the listener whatever argument is passed, even one that was never added.
   */
  public synchronized void removeFtpsEventListener(FtpsEventListener eventListener)
  {
    this.eventListener = null;
  }
  
}
