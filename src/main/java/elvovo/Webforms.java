/*
 * Exposes an HTTP form-submission engine as a serializable bean, with every property and action
 * forwarded to the one WebformsEngine held in the engine field. The engine receives this object at
 * construction and, as an HttpClientListener, reaches the fire methods, which package their
 * arguments into event objects for the single registered listener. The constructor must finish
 * first, since it creates the engine, marks it as initializing, enables it by edition code and
 * loads defaults. Getters read either engine getters or engine fields directly, some through the
 * FirewallSettings or HttpClientBase views, while setters and actions call engine methods.
 */
package elvovo;

import ValleMex.FirewallSettings;
import ValleMex.LicenseChecker;
import ValleMex.HttpClientBase;
import ValleMex.ConnException;
import ValleMex.HttpClientListener;
import ValleMex.WebformsEngine;
import ValleMex.ComponentState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * Bean wrapper over a WebformsEngine. Every checked ConnException thrown by the engine is rethrown
 * as ElvoVoException, so callers see one exception type. Events reach a single listener, and
 * anything that listener throws is swallowed.
 */
public class Webforms implements HttpClientListener, Serializable {
private transient String scratchText = null;
  /**
   * Authentication Scheme (Default = authBasic).
   */
  public static final int authBasic = 0;

  /**
   * Authentication Scheme (Default = authBasic).
   */
  public static final int authDigest = 1;


  /**
   * Type of Encoding.
   */
  public static final int encURLEncoding = 0;

  /**
   * Type of Encoding.
   */
  public static final int encMultipartFormData = 1;

  /**
   * Type of Encoding.
   */
  public static final int encQueryString = 2;


  /**
   * The type of firewall to connect through (default = fwNone).
   */
  public static final int fwNone = 0;

  /**
   * The type of firewall to connect through (default = fwNone).
   */
  public static final int fwTunnel = 1;

  /**
   * The type of firewall to connect through (default = fwNone).
   */
  public static final int fwSOCKS4 = 2;

  /**
   * The type of firewall to connect through (default = fwNone).
   */
  public static final int fwSOCKS5 = 3;


  /**
   * Determines how it reacts to redirection by the server (Default = frNever).
   */
  public static final int frNever = 0;

  /**
   * Determines how it reacts to redirection by the server (Default = frNever).
   */
  public static final int frAlways = 1;

  /**
   * Determines how it reacts to redirection by the server (Default = frNever).
   */
  public static final int frSameScheme = 2;


  /**
   * Value of the ProxySSL property (for tunneling).
   */
  public static final int psAutomatic = 0;

  /**
   * Value of the ProxySSL property (for tunneling).
   */
  public static final int psAlways = 1;

  /**
   * Value of the ProxySSL property (for tunneling).
   */
  public static final int psNever = 2;

  /**
   * Value of the ProxySSL property (for tunneling).
   */
  public static final int psTunnel = 3;


  /**
   * The certificate store type (default = sstUser).
   */
  public static final int sstUser = 0;

  /**
   * The certificate store type (default = sstUser).
   */
  public static final int sstMachine = 1;

  /**
   * The certificate store type (default = sstUser).
   */
  public static final int sstPFXFile = 2;

  /**
   * The certificate store type (default = sstUser).
   */
  public static final int sstPFXBlob = 3;

  /**
   * The certificate store type (default = sstUser).
   */
  public static final int sstPEMKey = 4;


  /**
   * Assigned only in the constructor and used by every accessor, action and getter below; no
   * method replaces it afterwards.
   */
  private WebformsEngine engine;


  
  /**
   * Built anew on each call from fixed text plus the edition name, so only EditionInfo can change
   * the result.
   */
  public String getAbout() {
    return "IP*Works! SSL V6 Java "+ EditionInfo.getEditionName() +" Edition - www.vendor.example";
  }

  /**
   * Ignores the value, so the about text cannot be changed through the bean.
   */
  public void setAbout(String value) {
  }

  public Webforms() {
    // A null key is still handed to the license check in the other constructor, so this path gets
    // no special treatment.
    this(null);
  }

  /**
   * Validation runs before the engine exists, so a failure in LicenseChecker.checkLicense leaves no
   * engine behind. Passing a null key is the no-argument path.
   */
  public Webforms(String key) {
    
    LicenseChecker.checkLicense(49, key);
    engine = null;
    // If any default setter below throws ConnException, the defaults after it are skipped and the
    // exception is dropped; the initializing flag is still cleared after the try.
    try {
    // This wrapper is passed for both engine arguments; it implements HttpClientListener, so it
    // can take the engine's callbacks.
    engine = new WebformsEngine(this, this);
    ((ComponentState) engine).initializing = true;
		// The engine is enabled only when the edition code equals 74; any other code leaves it
		// disabled before the defaults are applied.
		engine.setEnabled( (EditionInfo.getEditionCode() == 74) ? true : false);

    // -- set defaults for firewall and connection settings
    engine.setAccept("");
    // Every enum-like default here is 0: AuthScheme, Encoding, FirewallType, FollowRedirects,
    // ProxySSL and SSLCertStoreType start as authBasic, encURLEncoding, fwNone, frNever,
    // psAutomatic and sstUser.
    engine.setAuthScheme(0);
    engine.setEncoding(0);

    engine.setFirewallHost("");
    engine.setFirewallPassword("");
    engine.setFirewallPort(0);
    engine.setFirewallType(0); // none
    engine.setFirewallUser("");

    // FollowRedirects, ProxyPort and ProxySSL are written straight into engine fields with no
    // setter call, the same way their wrapper setters write them later.
    engine.followRedirects = 0;
    engine.setLocalFile("");
    engine.setPassword("");
    engine.setProxyPassword("");
    // ProxyPort starts at 80 even though ProxyServer starts empty.
    engine.proxyPort = 80;
    engine.setProxyServer("");
    engine.proxySSL = 0;
    engine.setProxyUser("");

    // The certificate store starts as the bytes of the text MY, paired with store type 0 (sstUser)
    // two lines below.
    engine.setSSLCertStore("MY".getBytes());
    engine.setSSLCertStorePassword("");
    engine.setSSLCertStoreType(0);// user type
    engine.setSSLCertSubject("");

    // Timeout starts at 60; LocalHost is the only forwarded setting here with no default, so it
    // keeps whatever the engine holds.
    engine.setTimeout(60);
    engine.setURL("");
    engine.setUser("");

    } catch (ConnException ex) { }
    ((ComponentState) engine).initializing = false;
}

  

	  
	  
	  
	  



	  
	  public String getAccept() {
		  // Accept, From, Password, Referer, User and StatusLine are read straight from engine
		  // fields through the HttpClientBase view rather than through getters.
		  return ((HttpClientBase) engine).accept;
	  }

	  /**
	   * The value goes through engine.setAccept, while getAccept reads the field back directly, so
	   * whatever the setter stores is what the getter returns.
	   */
	  public void setAccept(String value) throws ElvoVoException {
			try {
				// Never taken; it gives the try block a possible ConnException so the catch clause
				// compiles whatever the next call declares. The same line appears in other setters
				// for the same reason.
				if (false) throw (ConnException) null;

				  engine.setAccept(value);
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
			  
	  }



  /**
   * Read through the engine getter, unlike Accept, which reads a field.
   */
  public String getAuthorization() {
    return engine.getAuthorization();
  }

  public void setAuthorization(String value) throws ElvoVoException {
		try {
			if (false) throw (ConnException) null;

			  engine.setAuthorization(value);
		} 
		catch (ConnException ex) 
		{
			throw new ElvoVoException(ex);
		}
  }

	  
	  
	  
	  
	  /**
	   * Reads the engine field directly, while setAuthScheme goes through engine.setAuthScheme;
	   * the expected values are authBasic (0) and authDigest (1).
	   */
	  public int getAuthScheme() {
		  return engine.authScheme;
	  }

	  public void setAuthScheme(int value) throws ElvoVoException {
			try {
				if (false) throw (ConnException) null;

				  engine.setAuthScheme(value);
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
			  
	  }



	  
	  
	  
	  
	  public boolean isConnected() {
		  return engine.isConnected();
	  }

	  /**
	   * Passes the flag to engine.setConnected; a ConnException from that call comes back as
	   * ElvoVoException with the original as its cause.
	   */
	  public void setConnected(boolean value) throws ElvoVoException {
			try {
				  engine.setConnected(value);
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
			  
	  }



	  
	  
	  
	  	  
	  /**
	   * Read from the engine field, while writes go through engine.setContentType.
	   */
	  public String getContentType() {
		  return engine.contentType;
	  }

	  public void setContentType(String value) throws ElvoVoException {
			try {
				if (false) throw (ConnException) null;

				  engine.setContentType(value);
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
			  
	  }



	  

  public int getCookieCount() {
    return engine.getCookieCount();
  }

  /**
   * The count goes to the engine as given; the wrapper itself does no range check.
   */
  public void setCookieCount(int value) throws ElvoVoException {
		try {
			  engine.setCookieCount(value);
		} 
		catch (ConnException ex) 
		{
			throw new ElvoVoException(ex);
		}
  }

	  
  /**
   * cookieIndex reaches the engine unchanged; this wrapper performs no bounds check of its own.
   */
  public String getCookieName(int cookieIndex)
        throws ElvoVoException {
		try {
			return engine.getCookieName(cookieIndex);
		} 
		catch (ConnException ex) 
		{
			throw new ElvoVoException(ex);
		}
  }

  /**
   * Index and value are forwarded as given; the same holds for getCookieValue and setCookieValue.
   */
  public void setCookieName(int cookieIndex, String value)
        throws ElvoVoException {
		try {
			  engine.setCookieName(cookieIndex, value);
		} 
		catch (ConnException ex) 
		{
			throw new ElvoVoException(ex);
		}
  }

  public String getCookieValue(int cookieIndex)
        throws ElvoVoException {
		try {
			return engine.getCookieValue(cookieIndex);
		} 
		catch (ConnException ex) 
		{
			throw new ElvoVoException(ex);
		}
  }

  public void setCookieValue(int cookieIndex, String value)
        throws ElvoVoException {
		try {
			  engine.setCookieValue(cookieIndex, value);
		} 
		catch (ConnException ex) 
		{
			throw new ElvoVoException(ex);
		}
  }


	  
	  
	  
	  /**
	   * Field value, expected to be encURLEncoding (0), encMultipartFormData (1) or encQueryString
	   * (2); the constructor sets 0.
	   */
	  public int getEncoding() {
		  return engine.encoding;
	  }

	  public void setEncoding(int value) throws ElvoVoException {
			try {
				  engine.setEncoding(value);
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
	  }



	  
	  
	  
	  
	  /**
	   * Firewall values are read through the FirewallSettings view of the engine, while writes use
	   * WebformsEngine setters; the same split holds for the other firewall properties.
	   */
	  public String getFirewallHost() {
		  return ((FirewallSettings) engine).firewallHost;
	  }

	  public void setFirewallHost(String value) throws ElvoVoException {
			try {
				  engine.setFirewallHost(value);
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
	  }



		  
  public String getFirewallPassword() {
	  return ((FirewallSettings) engine).firewallPassword;
  }

  public void setFirewallPassword(String value) throws ElvoVoException {
		try {
			  engine.setFirewallPassword(value);
		} 
		catch (ConnException ex) 
		{
			throw new ElvoVoException(ex);
		}
  }



	  
	  
	  
	  public int getFirewallPort() {
		  return ((FirewallSettings) engine).firewallPort;
	  }

	  public void setFirewallPort(int value) throws ElvoVoException {
			try {
				  engine.setFirewallPort(value);
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
			  
	  }



	  
	  
	  
	  
/**
 * Expected range is fwNone (0) through fwSOCKS5 (3); the constructor default is 0.
 */
public int getFirewallType() {
  return ((FirewallSettings) engine).firewallType;
}

public void setFirewallType(int value) throws ElvoVoException {
	try {
		  engine.setFirewallType(value);
	} 
	catch (ConnException ex) 
	{
		throw new ElvoVoException(ex);
	}
}




  
  
  public String getFirewallUser() {
	  return ((FirewallSettings) engine).firewallUser;
  }

  public void setFirewallUser(String value) throws ElvoVoException {
		try {
			engine.setFirewallUser(value);
		} 
		catch (ConnException ex) 
		{
			throw new ElvoVoException(ex);
		}
  }



	  
	  
	  
	  
	  /**
	   * Expected to hold frNever (0), frAlways (1) or frSameScheme (2).
	   */
	  public int getFollowRedirects() {
		  return engine.followRedirects;
	  }

	  /**
	   * Stores straight into the engine field with no engine call, so any int is kept as given;
	   * for example, passing frSameScheme stores 2.
	   */
	  public void setFollowRedirects(int followRedirects)
	        throws ElvoVoException {
			try {
				// Here the try holds only a field assignment, so this never-taken throw is the
				// only thing that lets the catch clause compile.
				if (false) throw (ConnException) null;

		  engine.followRedirects = followRedirects;
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
			  
	  }



	  
	  
	  
	  
	  
	  
	  
	  
	  public int getFormVarCount() {
		  return engine.getFormVarCount();
	  }

	  /**
	   * The count is forwarded unchanged, as with cookies.
	   */
	  public void setFormVarCount(int value) throws ElvoVoException {
			try {
				  engine.setFormVarCount(value);
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
			  
	  }



 	  /**
 	   * formVarIndex is passed to the engine as given; setFormVarNames and both FormVarValues
 	   * accessors forward their index the same way.
 	   */
 	  public String getFormVarNames(int formVarIndex)
        throws ElvoVoException {
		try {
			if (false) throw (ConnException) null;

			return engine.getFormVarNames(formVarIndex);
		} 
		catch (ConnException ex) 
		{
			throw new ElvoVoException(ex);
		}
	}

	public void setFormVarNames(int formVarIndex, String value)
		  throws ElvoVoException {
		try {
			  engine.setFormVarNames(formVarIndex, value);
		} 
		catch (ConnException ex) 
		{
			throw new ElvoVoException(ex);
		}
	}

  
  public String getFormVarValues(int formVarIndex)
        throws ElvoVoException {
		try {
			if (false) throw (ConnException) null;
			return engine.getFormVarValues(formVarIndex);
		} 
		catch (ConnException ex) 
		{
			throw new ElvoVoException(ex);
		}
  }

  public void setFormVarValues(int formVarIndex, String value)
        throws ElvoVoException {
		try {
			  engine.setFormVarValues(formVarIndex, value);
		} 
		catch (ConnException ex) 
		{
			throw new ElvoVoException(ex);
		}
  }


	  
	  
	  
	  
	  
	  
	  
	  /**
	   * Read through the HttpClientBase view of the engine; writes use engine.setFrom.
	   */
	  public String getFrom() {
		  return ((HttpClientBase) engine).from;
	  }

	  public void setFrom(String value) throws ElvoVoException {
			try {
				if (false) throw (ConnException) null;
				  engine.setFrom(value);
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
			  
	  }

	  
	  
	  
	/**
	 * Read-only: there is no matching setter.
	 */
	public boolean isIdle() {
		  return engine.isIdle();
	  }




	  
	  
	  
	  
	  
	  public String getLocalFile() {
		  return engine.getLocalFile();
	  }

	  public void setLocalFile(String value) throws ElvoVoException {
			try {
				if (false) throw (ConnException) null;

				  engine.setLocalFile(value);
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
			  
	  }

	  
	  
	  
	  /**
	   * Not given a default in the constructor, so its first value is whatever the engine starts
	   * with.
	   */
	  public String getLocalHost() {
		  return engine.getLocalHost();
	  }

	  public void setLocalHost(String value) throws ElvoVoException {
			try {
				  engine.setLocalHost(value);
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
			  
	  }



	  
	  
	  
	  
	  
	  
	  public String getOtherHeaders() {
		  return engine.getOtherHeaders();
	  }

	  /**
	   * The text goes to engine.setOtherHeaders unchanged; this wrapper neither splits nor checks
	   * it.
	   */
	  public void setOtherHeaders(String value) throws ElvoVoException {
			try {
				if (false) throw (ConnException) null;

				  engine.setOtherHeaders(value);
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
	  }



	  
	  
	  
	  
	  
	  
	  /**
	   * Read through the HttpClientBase view, the same way as Accept, From, Referer, User and
	   * StatusLine.
	   */
	  public String getPassword() {
		  return ((HttpClientBase) engine).password;
	  }

	  public void setPassword(String value) throws ElvoVoException {
			try {
				if (false) throw (ConnException) null;

				  engine.setPassword(value);
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
			  
	  }



  
  
  
  
  /**
   * Field read, while setProxyAuthorization calls the engine setter.
   */
  public String getProxyAuthorization() {
	  return engine.proxyAuthorization;
  }

  public void setProxyAuthorization(String value) throws ElvoVoException {
		try {
			if (false) throw (ConnException) null;

			engine.setProxyAuthorization(value);
		} 
		catch (ConnException ex) 
		{
			throw new ElvoVoException(ex);
		}
  }



	  
	  
	  
	  
	  public String getProxyPassword() {
		  return engine.proxyPassword;
	  }

	  public void setProxyPassword(String value) throws ElvoVoException {
			try {
				engine.setProxyPassword(value);
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
	  }



	  
	  
	  
	  
	  /**
	   * Defaults to 80 from the constructor.
	   */
	  public int getProxyPort() {
		  return engine.proxyPort;
	  }

	  /**
	   * Field write with no engine call, so any int, including 0 or a negative value, is stored as
	   * given.
	   */
	  public void setProxyPort(int proxyPort) throws ElvoVoException {
			try {
				if (false) throw (ConnException) null;
				engine.proxyPort = proxyPort;
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
	  }

	  
	  
	  
	  
	  public String getProxyServer() {
		  return engine.proxyServer;
	  }

	  public void setProxyServer(String value) throws ElvoVoException {
			try {
				if (false) throw (ConnException) null;

				engine.setProxyServer(value);
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
	  }

	  
	  
	  
	  
	  /**
	   * Expected to hold psAutomatic (0), psAlways (1), psNever (2) or psTunnel (3).
	   */
	  public int getProxySSL() {
		  return engine.proxySSL;
	  }

	  /**
	   * Stored directly into the engine field like ProxyPort, so the value is not checked here.
	   */
	  public void setProxySSL(int proxySsl) throws ElvoVoException {
			try {
				if (false) throw (ConnException) null;

				engine.proxySSL = proxySsl;
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
	  }

	  
	  
	  
	  
	  
	  public String getProxyUser() {
		  return engine.proxyUser;
	  }

	  public void setProxyUser(String value) throws ElvoVoException {
			try {
				engine.setProxyUser(value);
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
	  }



	  
	  
	  
	  
	  
	  public String getReferer() {
		  return ((HttpClientBase) engine).referer;
	  }

	  public void setReferer(String value) throws ElvoVoException {
			try {
				if (false) throw (ConnException) null;

				engine.setReferer(value);
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
	  }



	  
	  
	  
	  
	  
	  
	  
	  
	  
	  /**
	   * Returns whatever array the engine's getter returns.
	   */
	  public byte[] getSSLAcceptServerCert() {
		  return engine.getSSLAcceptServerCert();
	  }

	  public void setSSLAcceptServerCert(byte[] data) throws ElvoVoException {
			try {
				engine.setSSLAcceptServerCert(data);
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
	}

			  
	  
	  
	  public byte[] getSSLCertEncoded () {
		  return engine.getSSLCertEncoded();
	  }

	  public void setSSLCertEncoded (byte[] data) throws ElvoVoException {
			try {
				  engine.setSSLCertEncoded(data);
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
			  
	  }

	  
	  
	  
	  
	  
	  /**
	   * After construction this returns the bytes of MY unless a setter has replaced them.
	   */
	  public byte[] getSSLCertStore() {
		  return engine.getSSLCertStore();
	  }

	  public void setSSLCertStore(byte[] data) throws ElvoVoException {
			try {
				engine.setSSLCertStore(data);
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
	}




	  
	  
	public String getSSLCertStorePassword() {
		  return engine.getSSLCertStorePassword();
	}

	public void setSSLCertStorePassword(String value) throws ElvoVoException {
		try {
			  engine.setSSLCertStorePassword(value);
		} 
		catch (ConnException ex) 
		{
			throw new ElvoVoException(ex);
		}
	}


  
  
  public int getSSLCertStoreType() {
	  return engine.getSSLCertStoreType();
  }

  public void setSSLCertStoreType(int value) throws ElvoVoException {
		try {
			  engine.setSSLCertStoreType(value);
		} 
		catch (ConnException ex) 
		{
			throw new ElvoVoException(ex);
		}
  }



	  
	  
	public String getSSLCertSubject() {
		  return engine.getSSLCertSubject();
	}

	public void setSSLCertSubject(String value) throws ElvoVoException {
		try {
			  engine.setSSLCertSubject(value);
		} 
		catch (ConnException ex) 
		{
			throw new ElvoVoException(ex);
		}
	}



  
  
  
  /**
   * Read-only server certificate data, filled by the engine; there is no setter.
   */
  public byte[] getSSLServerCert() {
	  return engine.getSSLServerCert();
  }

	  
	  
	public String getSSLServerCertStatus() {
		  return engine.getSSLServerCertStatus();
	}

	/**
	 * Read-only and taken from the HttpClientBase view of the engine.
	 */
	public String getStatusLine() {
		  return ((HttpClientBase) engine).statusLine;
	}




	  
	public int getTimeout() {
		  return engine.getTimeout();
	  }

	  public void setTimeout(int value) throws ElvoVoException {
			try {
				if (false) throw (ConnException) null;

				  engine.setTimeout(value);
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
	  }



  // Transferred Data
	  
	  public byte[] getTransferredData() {
		  // Read-only; the engine fills it, and the wrapper only passes it on.
		  return engine.getTransferredData();
	  }




  // Transferred Headers
	  
	  public String getTransferredHeaders() {
		  return engine.getTransferredHeaders();
	  }




	  
	  
	  
	  
	  
	  
	  /**
	   * Field read, while setURL calls engine.setURL.
	   */
	  public String getURL() {
		  return engine.url;
	  }

	  public void setURL(String value) throws ElvoVoException {
			try {
				if (false) throw (ConnException) null;

				  engine.setURL(value);
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
	  }

	  
	  
	  
	  
	  
	public String getUser() {
		  return ((HttpClientBase) engine).user;
	}

	public void setUser(String value) throws ElvoVoException {
		try {
			if (false) throw (ConnException) null;

			engine.setUser(value);
		} 
		catch (ConnException ex) 
		{
			throw new ElvoVoException(ex);
		}
	}

/**
 * Offset and length go to the engine unchanged; the wrapper does not check them against the array.
 */
public void setSSLAcceptServerCert(byte[] data, int offset, int length)
      throws ElvoVoException {
		try {
		  engine.setSSLAcceptServerCert(data, offset, length);
		} 
		catch (ConnException ex) 
		{
			throw new ElvoVoException(ex);
		}
}



/**
 * Converts the text with String.getBytes, which uses the platform default charset; a null data
 * throws NullPointerException, which the ConnException catch does not turn into ElvoVoException.
 */
public void setSSLAcceptServerCert(String data)
  throws ElvoVoException {
	try {
	  engine.setSSLAcceptServerCert(data.getBytes());
	}
	catch (ConnException ex) {
		throw new ElvoVoException(ex);
	}
}




public void setSSLCertEncoded (byte[] data, int offset, int length)
  throws ElvoVoException {
	try {
	  engine.setSSLCertEncoded (data, offset, length);
	} 
	catch (ConnException ex) 
	{
		throw new ElvoVoException(ex);
	}
}

/**
 * Same conversion as the String form of setSSLAcceptServerCert: platform default charset, and
 * NullPointerException on null.
 */
public void setSSLCertEncoded (String data)
  throws ElvoVoException {
	try {
	  engine.setSSLCertEncoded (data.getBytes());
	} 
	catch (ConnException ex) 
	{
		throw new ElvoVoException(ex);
	}
}





public void setSSLCertStore(byte[] data, int offset, int length)
      throws ElvoVoException {
		try {
		  engine.setSSLCertStore(data, offset, length);
		} 
		catch (ConnException ex) 
		{
			throw new ElvoVoException(ex);
		}
}



/**
 * Same String-to-bytes conversion; for example, passing MY stores the same bytes as the
 * constructor default.
 */
public void setSSLCertStore(String data)
  throws ElvoVoException {
	try {
	  engine.setSSLCertStore(data.getBytes());
	}
	catch (ConnException ex) {
		throw new ElvoVoException(ex);
	}
}
	  




	/**
	 * Hands the whole string to engine.processOption and returns whatever that call returns.
	 */
	public String config(String configurationString)
    throws ElvoVoException {
      try {
        return engine.processOption(configurationString);
		  } 
		  catch (ConnException ex) 
		  {
			  throw new ElvoVoException(ex);
		  }
		}

	  
	  
	  public void addCookie(String name,   String value)
		throws ElvoVoException {
			try {
				  engine.addCookie(name, value);
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
	}
	  
	  
public void addFormVar(String name, String value)
		throws ElvoVoException {
			try {
				  engine.addFormVar(name, value);
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
	}

public void doEvents()
		throws ElvoVoException {
			try {
				  engine.doEvents();
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
	}

public void interrupt()
		throws ElvoVoException {
			try {
				  engine.interrupt();
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
	}

/**
 * Delegates to engine.resetForm.
 */
public void reset()
		throws ElvoVoException {
			try {
				  engine.resetForm();
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
	}

public void submit()
		throws ElvoVoException {
			try {
				  engine.submit();
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
	}

/**
 * The url is passed to engine.submitTo as given.
 */
public void submitTo(String url)
		throws ElvoVoException {
			try {
				  engine.submitTo(url);
			} 
			catch (ConnException ex) 
			{
				throw new ElvoVoException(ex);
			}
	}


  public void writeObject(ObjectOutputStream stream) throws IOException {
  }

  public void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
  }

  
   /**
    * Each fire method builds a fresh event with this wrapper as its source only when a listener is
    * set, and drops any Throwable the listener throws, so listener failures never propagate back
    * to the caller.
    */
   public void fireConnected(int statusCode, String description) {
	   if (eventListener != null) {
    WebformsConnectedEvent event = new WebformsConnectedEvent(this);
    event.statusCode = statusCode;
    event.description = description;
    try {
		this.eventListener.connected(event);
	} catch (java.lang.Throwable t) {
	}
    
    }
  }

  
   public void fireConnectionStatus(String connectionEvent, int statusCode, String description) {
	   if (eventListener != null) {
   WebformsConnectionStatusEvent event = new WebformsConnectionStatusEvent(this);
    event.connectionEvent = connectionEvent;
    event.statusCode = statusCode;
    event.description = description;
    try {
		this.eventListener.connectionStatus(event);
	} catch (java.lang.Throwable t) {
	}
    
    }
  }

  
   public void fireDisconnected(int statusCode, String description) {
	   if (eventListener != null) {
      WebformsDisconnectedEvent event = new WebformsDisconnectedEvent(this);
    event.statusCode = statusCode;
    event.description = description;
    try {
		this.eventListener.disconnected(event);
	} catch (java.lang.Throwable t) {
	}
    
    }
  }

  
   public void fireEndTransfer()  {
	   if (eventListener != null) {
      WebformsEndTransferEvent event = new WebformsEndTransferEvent(this);
    try {
		this.eventListener.endTransfer(event);
	} catch (java.lang.Throwable t) {
	}
    
    }
  }

  
   public void fireError(int errorCode, String description) {
	   if (eventListener != null) {
      WebformsErrorEvent event = new WebformsErrorEvent(this);
    event.errorCode = errorCode;
    event.description = description;
    try {
		this.eventListener.error(event);
	} catch (java.lang.Throwable t) {
	}
    
    }
  }

  
   public void fireHeader(String field, String value) {
	   if (eventListener != null) {
      WebformsHeaderEvent event = new WebformsHeaderEvent(this);
    event.field = field;
    event.value = value;
    try {
		this.eventListener.header(event);
	} catch (java.lang.Throwable t) {
	}
    
    }
  }

  
   /**
    * accept is a one-element in-out array: accept[0] seeds event.accept, and the listener's final
    * choice is written back into it; with no listener, accept[0] is left unchanged.
    */
   public void fireRedirect(String location, boolean[] accept) {
	   if (eventListener != null) {
      WebformsRedirectEvent event = new WebformsRedirectEvent(this);
    event.location = location;
    event.accept = accept[0];
    try {
		this.eventListener.redirect(event);
	} catch (java.lang.Throwable t) {
	}
    // Copied back even after a swallowed exception, so a change the listener made before throwing
    // is kept.
    accept[0] = event.accept;
    }
  }

  
   public void fireSetCookie(String name, String value, String expires, String domain, String path, boolean secure) {
	   if (eventListener != null) {
    WebformsSetCookieEvent event = new WebformsSetCookieEvent(this);
    event.name = name;
    event.value = value;
    event.expires = expires;
    event.domain = domain;
    event.path = path;
    event.secure = secure;
    try {
		this.eventListener.setCookie(event);
	} catch (java.lang.Throwable t) {
	}
    
    }
  }

  
   /**
    * Uses the same in-out pattern as fireRedirect; the caller reads accept[0] after the call to
    * learn the listener's decision.
    */
   public void fireSSLServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept) {
	   if (eventListener != null) {
      WebformsSSLServerAuthenticationEvent event = new WebformsSSLServerAuthenticationEvent(this);
    event.certEncoded = certEncoded;
    event.certSubject = certSubject;
    event.certIssuer = certIssuer;
    event.status = status;
    event.accept = accept[0];
    try {
		this.eventListener.SSLServerAuthentication(event);
	} catch (java.lang.Throwable t) {
		event.accept = accept[0];
	}
    // After a swallowed listener exception, the value it held on entry is copied back.
    accept[0] = event.accept;
    }
  }

  
   public void fireSSLStatus(String message) {
	   if (eventListener != null) {
      WebformsSSLStatusEvent event = new WebformsSSLStatusEvent(this);
    event.message = message;
    try {
		this.eventListener.SSLStatus(event);
	} catch (java.lang.Throwable t) {
	}
    
    }
  }

  
   public void fireStartTransfer()  {
	   if (eventListener != null) {
      WebformsStartTransferEvent event = new WebformsStartTransferEvent(this);
    try {
		this.eventListener.startTransfer(event);
	} catch (java.lang.Throwable t) {
	}
    
    }
  }

  
   public void fireStatus(String httpVersion, int statusCode, String description) {
	   if (eventListener != null) {
      WebformsStatusEvent event = new WebformsStatusEvent(this);
	  event.HTTPVersion = httpVersion;
    event.statusCode = statusCode;
    event.description = description;
    try {
		this.eventListener.status(event);
	} catch (java.lang.Throwable t) {
	}
    
    }
  }

  
   /**
    * text is given to the listener as the same array reference, not a copy.
    */
   public void fireTransfer(long bytesTransferred, byte[] text) {
	   if (eventListener != null) {
      WebformsTransferEvent event = new WebformsTransferEvent(this);
    event.bytesTransferred = bytesTransferred;
    event.text = text;
    try {
		this.eventListener.transfer(event);
	} catch (java.lang.Throwable t) {
	}
    
    }
  }

	/**
	 * Holds at most one listener; being transient, it is null in a deserialized wrapper.
	 */
	private transient WebformsEventListener eventListener = null;
  
  /**
   * Replaces any earlier listener; the shown body never throws TooManyListenersException.
   */
  public synchronized void addWebformsEventListener (WebformsEventListener l) throws TooManyListenersException {
	  this.eventListener = l;
  }

  
  /**
   * Clears the listener whatever l is, even if l was never the one added.
   */
  public synchronized void removeWebformsEventListener (WebformsEventListener l) {
	  this.eventListener = null;
  }

}
