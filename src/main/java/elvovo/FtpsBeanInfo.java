/*
 * Supplies JavaBeans introspection metadata for the elvovo.Ftps class so builder tools can present
 * it. getIcon picks an image resource by icon kind. getPropertyDescriptors builds a fixed list of
 * 35 property descriptors, each naming the getter and setter the Introspector should use, with a
 * short description, an optional hidden flag and, for enumerated int properties, an editor class
 * from this package. Class objects are loaded by name through class$ and cached in static fields,
 * so later calls reuse the stored Class. Any descriptor failure makes getPropertyDescriptors
 * return null instead of a partial list.
 */
package elvovo;

public class FtpsBeanInfo extends java.beans.SimpleBeanInfo {
  
  /**
   * Resolved when each instance is constructed. Because it reads and fills the static
   * ftpsClassCache, all instances share one Class object, and a missing elvovo.Ftps makes
   * construction throw NoClassDefFoundError.
   */
  public Class beanClass = ftpsClassCache == null ? (ftpsClassCache = class$("elvovo.Ftps")) : ftpsClassCache;

  /**
   * Static caches for Class objects, each null until first needed and then filled by class$; the
   * editor classes are loaded only when getPropertyDescriptors first runs.
   */
  public static Class aboutEditorClass,
    firewallTypeEditorClass,
    sslCertStoreTypeEditorClass,
    sslStartModeEditorClass,
    transferModeEditorClass,
    ftpsClassCache;
  
  /**
   * Maps a BeanInfo icon constant to a GIF resource: both 16x16 kinds read from img/gif16c and
   * both 32x32 kinds from img/gif32c, so monochrome requests get the same file as colour ones.
   * loadImage resolves the path relative to this class, and any other constant yields null,
   * meaning no icon.
   */
  public java.awt.Image getIcon (int iconType) {
    switch (iconType) {
      case java.beans.BeanInfo.ICON_COLOR_16x16: return loadImage("img/gif16c/ftps.gif");
      case java.beans.BeanInfo.ICON_COLOR_32x32: return loadImage("img/gif32c/ftps.gif");
      case java.beans.BeanInfo.ICON_MONO_16x16: return loadImage("img/gif16c/ftps.gif");
      case java.beans.BeanInfo.ICON_MONO_32x32: return loadImage("img/gif32c/ftps.gif");
    }
    return null;
  }
  
  
  /**
   * Builds a new array on every call. Each PropertyDescriptor constructor looks up the named
   * methods on beanClass by reflection and throws IntrospectionException if one is absent or has
   * the wrong signature, so renaming an accessor in the bean class must be mirrored here; a null
   * method name makes the property read-only or write-only.
   */
  public java.beans.PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Created first but placed last in the returned array; its name is capitalised unlike the
      // rest, which is why the accessor names getAbout and setAbout are passed explicitly.
      java.beans.PropertyDescriptor about = new java.beans.PropertyDescriptor("About",beanClass,"getAbout","setAbout");
      about.setPropertyEditorClass(aboutEditorClass == null ? (aboutEditorClass = class$("elvovo.AboutPropertyEditor")) : aboutEditorClass);
      
      java.beans.PropertyDescriptor account = new java.beans.PropertyDescriptor("account",beanClass,"getAccount","setAccount");
      account.setShortDescription("The user Account to login with.");
      // No getter is given, so command is write-only: tools can set it but cannot read back a
      // current value.
      java.beans.PropertyDescriptor command = new java.beans.PropertyDescriptor("command",beanClass,null,"setCommand");
      command.setShortDescription("Can be used to send additional commands directly to the server.");
      // Hidden descriptors stay in the array, but the flag marks them for tool use only, so
      // property sheets should not show them to people.
      command.setHidden(true);
      java.beans.PropertyDescriptor connected = new java.beans.PropertyDescriptor("connected",beanClass,"isConnected","setConnected");
      connected.setShortDescription("Shows whether the component is connected.");
      connected.setHidden(true);
      // Read-only like fileTime, idle, lastReply, SSLServerCert and SSLServerCertStatus: a null
      // setter name means there is no write method.
      java.beans.PropertyDescriptor fileSize = new java.beans.PropertyDescriptor("fileSize",beanClass,"getFileSize",null);
      fileSize.setShortDescription("The size of the file pointed to by RemoteFile .");
      fileSize.setHidden(true);
      java.beans.PropertyDescriptor fileTime = new java.beans.PropertyDescriptor("fileTime",beanClass,"getFileTime",null);
      fileTime.setShortDescription("The last modification time of the file pointed to by RemoteFile .");
      fileTime.setHidden(true);
      java.beans.PropertyDescriptor firewallHost = new java.beans.PropertyDescriptor("firewallHost",beanClass,"getFirewallHost","setFirewallHost");
      firewallHost.setShortDescription("Name or IP address of firewall (optional).");
      java.beans.PropertyDescriptor firewallPassword = new java.beans.PropertyDescriptor("firewallPassword",beanClass,"getFirewallPassword","setFirewallPassword");
      firewallPassword.setShortDescription("A password if authentication is to be used when connecting through the firewall.");
      java.beans.PropertyDescriptor firewallPort = new java.beans.PropertyDescriptor("firewallPort",beanClass,"getFirewallPort","setFirewallPort");
      firewallPort.setShortDescription("Port of the firewall to connect to.");
      java.beans.PropertyDescriptor firewallType = new java.beans.PropertyDescriptor("firewallType",beanClass,"getFirewallType","setFirewallType");
      firewallType.setShortDescription("Determines the type of firewall to connect through.");
      // The editor lets tools show the int value as fwNone through fwSOCKS5 instead of 0 to 3.
      firewallType.setPropertyEditorClass(firewallTypeEditorClass == null ? (firewallTypeEditorClass = class$("elvovo.FtpsFirewallTypePropertyEditor")) : firewallTypeEditorClass);
      java.beans.PropertyDescriptor firewallUser = new java.beans.PropertyDescriptor("firewallUser",beanClass,"getFirewallUser","setFirewallUser");
      firewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");
      // Boolean accessors use the is prefix here, as do connected, overwrite and passive.
      java.beans.PropertyDescriptor idle = new java.beans.PropertyDescriptor("idle",beanClass,"isIdle",null);
      idle.setShortDescription("The current status of the component.");
      java.beans.PropertyDescriptor lastReply = new java.beans.PropertyDescriptor("lastReply",beanClass,"getLastReply",null);
      lastReply.setShortDescription("The last reply from the server.");
      java.beans.PropertyDescriptor localFile = new java.beans.PropertyDescriptor("localFile",beanClass,"getLocalFile","setLocalFile");
      localFile.setShortDescription("The path to a local file for download/upload.  If the file exists, it is overwritten.");
      java.beans.PropertyDescriptor localHost = new java.beans.PropertyDescriptor("localHost",beanClass,"getLocalHost","setLocalHost");
      localHost.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");
      java.beans.PropertyDescriptor overwrite = new java.beans.PropertyDescriptor("overwrite",beanClass,"isOverwrite","setOverwrite");
      overwrite.setShortDescription("Whether or not the component should overwrite files during transfer.");
      java.beans.PropertyDescriptor passive = new java.beans.PropertyDescriptor("passive",beanClass,"isPassive","setPassive");
      passive.setShortDescription("Controls whether to direct the server into passive mode.  Recommended if behind a firewall.");
      java.beans.PropertyDescriptor password = new java.beans.PropertyDescriptor("password",beanClass,"getPassword","setPassword");
      password.setShortDescription("The password to login with.");
      java.beans.PropertyDescriptor remoteFile = new java.beans.PropertyDescriptor("remoteFile",beanClass,"getRemoteFile","setRemoteFile");
      remoteFile.setShortDescription("The name of the remote file for uploading, downloading, etc.");
      java.beans.PropertyDescriptor remoteHost = new java.beans.PropertyDescriptor("remoteHost",beanClass,"getRemoteHost","setRemoteHost");
      remoteHost.setShortDescription("The domain name or IP address of the FTP server.");
      java.beans.PropertyDescriptor remotePath = new java.beans.PropertyDescriptor("remotePath",beanClass,"getRemotePath","setRemotePath");
      remotePath.setShortDescription("The current path in the FTP server.");
      java.beans.PropertyDescriptor remotePort = new java.beans.PropertyDescriptor("remotePort",beanClass,"getRemotePort","setRemotePort");
      remotePort.setShortDescription("The port for the FTP service (default is 21).");
      remotePort.setHidden(true);
      java.beans.PropertyDescriptor SSLAcceptServerCert = new java.beans.PropertyDescriptor("SSLAcceptServerCert",beanClass,"getSSLAcceptServerCert","setSSLAcceptServerCert");
      SSLAcceptServerCert.setShortDescription("Instructs the component to unconditionally accept the server certificate that matches the supplied certificate.");
      SSLAcceptServerCert.setHidden(true);
      java.beans.PropertyDescriptor SSLCertEncoded = new java.beans.PropertyDescriptor("SSLCertEncoded",beanClass,"getSSLCertEncoded","setSSLCertEncoded");
      SSLCertEncoded.setShortDescription("The SSL certificate (PEM/base64 encoded).");
      SSLCertEncoded.setHidden(true);
      SSLCertEncoded.setHidden(true);
      java.beans.PropertyDescriptor SSLCertStore = new java.beans.PropertyDescriptor("SSLCertStore",beanClass,"getSSLCertStore","setSSLCertStore");
      SSLCertStore.setShortDescription("The name of the certificate store for the client certificate.");
      SSLCertStore.setHidden(true);
      java.beans.PropertyDescriptor SSLCertStorePassword = new java.beans.PropertyDescriptor("SSLCertStorePassword",beanClass,"getSSLCertStorePassword","setSSLCertStorePassword");
      SSLCertStorePassword.setShortDescription("The password for the certificate store (if any).");
      java.beans.PropertyDescriptor SSLCertStoreType = new java.beans.PropertyDescriptor("SSLCertStoreType",beanClass,"getSSLCertStoreType","setSSLCertStoreType");
      SSLCertStoreType.setShortDescription("The type of certificate store for the client certificate.");
      // Codes 0 to 4 display as sstUser through sstPEMKey.
      SSLCertStoreType.setPropertyEditorClass(sslCertStoreTypeEditorClass == null ? (sslCertStoreTypeEditorClass = class$("elvovo.FtpsSSLCertStoreTypePropertyEditor")) : sslCertStoreTypeEditorClass);
      java.beans.PropertyDescriptor SSLCertSubject = new java.beans.PropertyDescriptor("SSLCertSubject",beanClass,"getSSLCertSubject","setSSLCertSubject");
      SSLCertSubject.setShortDescription("The subject of the certificate used for client authentication.");
      java.beans.PropertyDescriptor SSLServerCert = new java.beans.PropertyDescriptor("SSLServerCert",beanClass,"getSSLServerCert",null);
      SSLServerCert.setShortDescription("The server certificate for the last established connection.");
      SSLServerCert.setHidden(true);
      java.beans.PropertyDescriptor SSLServerCertStatus = new java.beans.PropertyDescriptor("SSLServerCertStatus",beanClass,"getSSLServerCertStatus",null);
      SSLServerCertStatus.setShortDescription("The verification status of the server certificate for the last established connection.");
      java.beans.PropertyDescriptor SSLStartMode = new java.beans.PropertyDescriptor("SSLStartMode",beanClass,"getSSLStartMode","setSSLStartMode");
      SSLStartMode.setShortDescription("Determines how the component starts the SSL negotiation.");
      // Codes 0 to 3 display as sslAutomatic, sslImplicit, sslExplicit and sslNone.
      SSLStartMode.setPropertyEditorClass(sslStartModeEditorClass == null ? (sslStartModeEditorClass = class$("elvovo.FtpsSSLStartModePropertyEditor")) : sslStartModeEditorClass);
      java.beans.PropertyDescriptor startByte = new java.beans.PropertyDescriptor("startByte",beanClass,"getStartByte","setStartByte");
      startByte.setShortDescription("The byte index in RemoteFile and LocalFile from which to start the transmission.");
      startByte.setHidden(true);
      java.beans.PropertyDescriptor timeout = new java.beans.PropertyDescriptor("timeout",beanClass,"getTimeout","setTimeout");
      timeout.setShortDescription("A timeout for the component.");
      java.beans.PropertyDescriptor transferMode = new java.beans.PropertyDescriptor("transferMode",beanClass,"getTransferMode","setTransferMode");
      transferMode.setShortDescription("The transfer mode (ASCII or Binary).  If the value is 0 (default), the initial server mode will be used.");
      // The editor shows 0 as tmDefault, 1 as tmASCII and 2 as tmBinary, matching the default
      // described above.
      transferMode.setPropertyEditorClass(transferModeEditorClass == null ? (transferModeEditorClass = class$("elvovo.FtpsTransferModePropertyEditor")) : transferModeEditorClass);
      java.beans.PropertyDescriptor user = new java.beans.PropertyDescriptor("user",beanClass,"getUser","setUser");
      user.setShortDescription("The user id to login as.");
      // Only descriptors listed here are published; one built above but left out of this array is
      // silently dropped. The trailing comma after about is legal in a Java array initialiser.
      return new java.beans.PropertyDescriptor[] {
        account,
        command,
        connected,
        fileSize,
        fileTime,
        firewallHost,
        firewallPassword,
        firewallPort,
        firewallType,
        firewallUser,
        idle,
        lastReply,
        localFile,
        localHost,
        overwrite,
        passive,
        password,
        remoteFile,
        remoteHost,
        remotePath,
        remotePort,
        SSLAcceptServerCert,
        SSLCertEncoded,
        SSLCertStore,
        SSLCertStorePassword,
        SSLCertStoreType,
        SSLCertSubject,
        SSLServerCert,
        SSLServerCertStatus,
        SSLStartMode,
        startByte,
        timeout,
        transferMode,
        user,
        about,
      };
      
    } catch (java.beans.IntrospectionException ex) {
      // Returning null tells the Introspector to derive properties by reflection, so a single
      // failing descriptor discards every description, hidden flag and editor set above.
      ex.printStackTrace();
      return null;
    }
  }
  
  
  
  // Loads a class by name, turning a missing class into a NoClassDefFoundError.
  public static Class class$ (String s) {
    // Class.forName here uses the class loader that loaded this BeanInfo, so the named classes
    // must be visible to it.
    try { return Class.forName(s); } catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage()); }
  }

}
