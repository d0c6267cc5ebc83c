/*
 * Describes Ipdaemons to JavaBeans builder tools. getIcon picks an image by icon kind, and
 * getPropertyDescriptors maps each property name to the Ipdaemons accessors that read and write
 * it, attaching editor classes to About, SSLCertStoreType and SSLStartMode. Classes are looked up
 * by name through class$ and cached in static fields, so each is loaded on first use and reused
 * afterward. Per-connection values are indexed properties that declare only indexed accessors,
 * taking the connection id as the index. An IntrospectionException from any descriptor prints its
 * trace and returns null instead of a partial array.
 */
package elvovo;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class IpdaemonsBeanInfo extends SimpleBeanInfo
{
	/**
	 * Each instance reads the shared ipdaemonsClass cache and fills it through class$ the first
	 * time; a missing class surfaces as NoClassDefFoundError while this bean info is constructed.
	 */
	public Class beanClass = ipdaemonsClass == null ? (ipdaemonsClass = class$("elvovo.Ipdaemons")) : ipdaemonsClass;



	/**
	 * Mono requests get the same color images; loadImage resolves each path relative to this
	 * class, and any other kind yields null.
	 */
	public Image getIcon(int iconKind)
	{
		switch (iconKind)
		{
			case BeanInfo.ICON_COLOR_16x16:
				return loadImage("img/gif16c/ipdaemons.gif");
			case BeanInfo.ICON_COLOR_32x32:
				return loadImage("img/gif32c/ipdaemons.gif");
			case BeanInfo.ICON_MONO_16x16:
				return loadImage("img/gif16c/ipdaemons.gif");
			case BeanInfo.ICON_MONO_32x32:
				return loadImage("img/gif32c/ipdaemons.gif");
			default:
				return null;
		}
	}


	/**
	 * Descriptors are built fresh on every call; no array is kept between calls.
	 */
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			PropertyDescriptor about = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
			about.setPropertyEditorClass(aboutPropertyEditorClass == null ? (aboutPropertyEditorClass = class$("elvovo.AboutPropertyEditor")) : aboutPropertyEditorClass);


			// Null array accessors plus named indexed ones make this readable and writable only
			// per connection id, through isAcceptData(int) and setAcceptData(int, boolean).
			IndexedPropertyDescriptor acceptData = new IndexedPropertyDescriptor("acceptData", beanClass, null, null, "isAcceptData", "setAcceptData");
			acceptData.setShortDescription("Enables or disables data reception (the DataIn event).");
			// Hidden properties are still described but left off builder property sheets.
			acceptData.setHidden(true);


			// A null indexed write method makes bytesSent read-only.
			IndexedPropertyDescriptor bytesSent = new IndexedPropertyDescriptor("bytesSent", beanClass, null, null, "getBytesSent", null);
			bytesSent.setShortDescription("The number of bytes actually sent after an assignment to DataToSend .");
			bytesSent.setHidden(true);


			IndexedPropertyDescriptor connected = new IndexedPropertyDescriptor("connected", beanClass, null, null, "isConnected", "setConnected");
			connected.setShortDescription("Used to disconnect individual connections and/or show their status.");
			connected.setHidden(true);


			PropertyDescriptor connectionBacklog = new PropertyDescriptor("connectionBacklog", beanClass, "getConnectionBacklog", "setConnectionBacklog");
			connectionBacklog.setShortDescription("The maximum number of pending connections maintained by the TCP/IP subsystem.");
			connectionBacklog.setHidden(true);


			// A null setter name makes the count read-only, since Ipdaemons has no setter for it.
			PropertyDescriptor connectionCount = new PropertyDescriptor("connectionCount", beanClass, "getConnectionCount", null);
			connectionCount.setShortDescription("The number of currently connected clients.");
			connectionCount.setHidden(true);


			// Write-only: both read names are null, leaving only the indexed setter.
			IndexedPropertyDescriptor dataToSend = new IndexedPropertyDescriptor("dataToSend", beanClass, null, null, null, "setDataToSend");
			dataToSend.setShortDescription("A string of data to be sent to the remote host.  Write-only property.");
			dataToSend.setHidden(true);

			dataToSend.setHidden(true);

			// Readable and writable per connection through getEOL(int) and setEOL(int, byte[]).
			IndexedPropertyDescriptor EOL = new IndexedPropertyDescriptor("EOL", beanClass, null, null, "getEOL", "setEOL");
			EOL.setShortDescription("Used to break the incoming data stream into chunks separated by EOL .");
			EOL.setHidden(true);

			EOL.setHidden(true);

			// Not hidden, so keepAlive shows in builder sheets together with linger, localHost,
			// localPort, About and the visible SSL settings.
			PropertyDescriptor keepAlive = new PropertyDescriptor("keepAlive", beanClass, "isKeepAlive", "setKeepAlive");
			keepAlive.setShortDescription("When True, KEEPALIVE packets are enabled (for long connections).");


			PropertyDescriptor linger = new PropertyDescriptor("linger", beanClass, "isLinger", "setLinger");
			linger.setShortDescription("When set to True, connections are terminated gracefully.");


			PropertyDescriptor listening = new PropertyDescriptor("listening", beanClass, "isListening", "setListening");
			listening.setShortDescription("If True, the component accepts incoming connections on LocalPort.");
			listening.setHidden(true);


			// Read-only per connection; no indexed setter is named.
			IndexedPropertyDescriptor localAddress = new IndexedPropertyDescriptor("localAddress", beanClass, null, null, "getLocalAddress", null);
			localAddress.setShortDescription("The IP address of the interface for ConnectionId in Internet dotted format.");
			localAddress.setHidden(true);


			PropertyDescriptor localHost = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
			localHost.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");


			PropertyDescriptor localPort = new PropertyDescriptor("localPort", beanClass, "getLocalPort", "setLocalPort");
			localPort.setShortDescription("The TCP port in the local host where the component listens.");


			IndexedPropertyDescriptor remoteHost = new IndexedPropertyDescriptor("remoteHost", beanClass, null, null, "getRemoteHost", null);
			remoteHost.setShortDescription("The IP address of the RemoteHost in Internet dotted format.");
			remoteHost.setHidden(true);


			IndexedPropertyDescriptor remotePort = new IndexedPropertyDescriptor("remotePort", beanClass, null, null, "getRemotePort", null);
			remotePort.setShortDescription("The IP port of the RemoteHost for a connection.");
			remotePort.setHidden(true);


			IndexedPropertyDescriptor singleLineMode = new IndexedPropertyDescriptor("singleLineMode", beanClass, null, null, "isSingleLineMode", "setSingleLineMode");
			singleLineMode.setShortDescription("Special mode for line-oriented protocols.");
			singleLineMode.setHidden(true);


			// Shown as SSLAuthenticateClients, although Ipdaemons keeps the value in the engine's
			// secure flag.
			PropertyDescriptor SSLAuthenticateClients = new PropertyDescriptor("SSLAuthenticateClients", beanClass, "isSSLAuthenticateClients", "setSSLAuthenticateClients");
			SSLAuthenticateClients.setShortDescription("If true, the server asks the client(s) for a certificate.");


			PropertyDescriptor SSLCertEncoded = new PropertyDescriptor("SSLCertEncoded", beanClass, "getSSLCertEncoded", "setSSLCertEncoded");
			SSLCertEncoded.setShortDescription("The SSL certificate (PEM/base64 encoded).");
			SSLCertEncoded.setHidden(true);

			SSLCertEncoded.setHidden(true);

			PropertyDescriptor SSLCertStore = new PropertyDescriptor("SSLCertStore", beanClass, "getSSLCertStore", "setSSLCertStore");
			SSLCertStore.setShortDescription("The name of the certificate store for the client certificate.");

			SSLCertStore.setHidden(true);


			PropertyDescriptor SSLCertStorePassword = new PropertyDescriptor("SSLCertStorePassword", beanClass, "getSSLCertStorePassword", "setSSLCertStorePassword");
			SSLCertStorePassword.setShortDescription("The password for the certificate store (if any).");


			PropertyDescriptor SSLCertStoreType = new PropertyDescriptor("SSLCertStoreType", beanClass, "getSSLCertStoreType", "setSSLCertStoreType");
			SSLCertStoreType.setShortDescription("The type of certificate store for the client certificate.");
			// The editor class is looked up once and cached in
			// sslCertStoreTypePropertyEditorClass.
			SSLCertStoreType.setPropertyEditorClass(sslCertStoreTypePropertyEditorClass == null ? (sslCertStoreTypePropertyEditorClass = class$("elvovo.IpdaemonsSSLCertStoreTypePropertyEditor")) : sslCertStoreTypePropertyEditorClass);


			PropertyDescriptor SSLCertSubject = new PropertyDescriptor("SSLCertSubject", beanClass, "getSSLCertSubject", "setSSLCertSubject");
			SSLCertSubject.setShortDescription("The subject of the certificate used for client authentication.");


			PropertyDescriptor SSLStartMode = new PropertyDescriptor("SSLStartMode", beanClass, "getSSLStartMode", "setSSLStartMode");
			SSLStartMode.setShortDescription("Determines how the component starts the SSL negotiation.");
			// Same lazy lookup and caching as the store-type editor, using
			// sslStartModePropertyEditorClass.
			SSLStartMode.setPropertyEditorClass(sslStartModePropertyEditorClass == null ? (sslStartModePropertyEditorClass = class$("elvovo.IpdaemonsSSLStartModePropertyEditor")) : sslStartModePropertyEditorClass);


			// 24 descriptors in total; About is built first but placed last.
			PropertyDescriptor rv[] = {acceptData, bytesSent, connected, connectionBacklog, connectionCount, dataToSend, EOL, keepAlive, linger, listening, localAddress, localHost, localPort, remoteHost, remotePort, singleLineMode, SSLAuthenticateClients, SSLCertEncoded, SSLCertStore, SSLCertStorePassword, SSLCertStoreType, SSLCertSubject, SSLStartMode, about};
			return rv;
		}
		catch(IntrospectionException ex)
		{
			// Under the BeanInfo contract, a null result makes introspection fall back to
			// automatic analysis of the class.
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Lazily filled caches for Class objects looked up by name; each is set on first use and never
	 * cleared.
	 */
	public static Class aboutPropertyEditorClass;

	public static Class ipdaemonsClass;

	public static Class sslCertStoreTypePropertyEditorClass;

	public static Class sslStartModePropertyEditorClass;

	// Loads a class by name; a missing class is rethrown as NoClassDefFoundError.
	public static Class class$(String className)
	{
		try
		{
			// Class.forName resolves the name with the class loader that loaded this bean info
			// class.
			return Class.forName(className);
		}
		catch(ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
