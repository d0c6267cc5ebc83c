/*
 * Exposes a connection-accepting server engine as a JavaBean. The constructor creates an
 * SslEventForwarder, passing this object as both of its arguments, and applies defaults; after
 * that nearly every property and method delegates straight to that one engine, many of them keyed
 * by a connection id. The engine reports activity by calling the fire methods, and each one builds
 * the matching Ipdaemons event, hands it to the single registered listener and discards anything
 * the listener throws. The connection-request and client-authentication callbacks take a
 * one-element boolean array, and the listener's accept decision is written back into it. When no
 * listener is set, every fire method returns without building an event.
 */
package elvovo;

import ValleMex.ComponentState;
import ValleMex.ConnException;
import ValleMex.SecureConnectionListener;
import ValleMex.SslEventForwarder;
import ValleMex.LicenseChecker;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * Wraps an SslEventForwarder and turns each engine ConnException into an ElvoVoException; the engine
 * also calls back into this object through SecureConnectionListener.
 */
public class Ipdaemons implements SecureConnectionListener, Serializable {

	private transient String lastError;
	/**
	 * Store-type codes; the constructor's setSSLCertStoreType(0) selects the value named sstUser.
	 */
	public static final int sstUser = 0,
				sstMachine = 1,
				sstPFXFile = 2,
				sstPFXBlob = 3,
				sstPEMKey = 4;
	/**
	 * Start-mode codes; the constructor's setSSLStartMode(0) matches sslAutomatic.
	 */
	public static final int sslAutomatic = 0,
				sslImplicit = 1,
				sslExplicit = 2,
				sslNone = 3;

	/**
	 * Assigned only in the constructor and never replaced, so every accessor works on the same
	 * engine instance.
	 */
	private SslEventForwarder engine;
	/**
	 * Single listener slot: adding replaces it, removing clears it, and transient keeps it out of
	 * serialized state.
	 */
	private transient IpdaemonsEventListener eventListener;	

	/**
	 * Rebuilds the text on each call from a fixed prefix and the current edition name.
	 */
	public String getAbout() {
		return "IP*Works! SSL V6 Java " + EditionInfo.getEditionName() + " Edition - www.nsoftware.com";}
	/**
	 * Ignores its argument; the About descriptor names it as the setter, while the value always
	 * comes from getAbout.
	 */
	public void setAbout(String s) {}

	/**
	 * Same as passing a null key to the license check.
	 */
	public Ipdaemons()
	{
		this(null);
	}

	/**
	 * Runs the license check with the given key, which may be null, then builds the engine and
	 * applies its defaults.
	 */
	public Ipdaemons(String key)
	{
		engine = null;
		eventListener = null;
		lastError = null;
		LicenseChecker.checkLicense(12, key);
		// If any default setter below throws ConnException, the remaining defaults are skipped
		// without notice, and the initializing flag is still cleared afterward.
		try
		{
			engine = new SslEventForwarder(this, this);
			// defaults are applied while the engine is flagged as initializing
			((ComponentState) (engine)).initializing = true;
			engine.setEnabled(EditionInfo.getEditionCode() == 74);
			// keepAlive off and linger on are written straight into engine fields, and isKeepAlive
			// and isLinger read those same fields back.
			engine.keepAlive = false;
			engine.linger = true;
			engine.setLocalPort(0);
			// Because SSLAuthenticateClients reads isSecure, that property starts as false.
			engine.setSecure(false);
			// The default certificate store is the bytes of "MY"; getSSLCertStore returns them
			// through readBytes.
			engine.writeBytes("MY".getBytes());
			engine.setSSLCertStorePassword("");
			engine.setSSLCertStoreType(0);
			// The certificate subject starts empty; the subject property is kept in the engine's
			// username accessors.
			engine.setUsername("");
			engine.setSSLStartMode(0);
		}
		catch(ConnException _ex) { }
		((ComponentState) (engine)).initializing = false;
	}

	public boolean isAcceptData(int connectionId) throws ElvoVoException
	{
		try
		{
			return engine.isAcceptData(connectionId);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	/**
	 * The connection id goes to the engine unchanged; an unknown id is reported by the engine, not
	 * checked here.
	 */
	public void setAcceptData(int connectionId, boolean parameter) throws ElvoVoException
	{
		try
		{
			engine.setAcceptData(connectionId, parameter);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	/**
	 * Reports what the engine counted as sent for this connection after the last DataToSend
	 * assignment.
	 */
	public int getBytesSent(int connectionId) throws ElvoVoException
	{
		try
		{
			return engine.getBytesSent(connectionId);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public boolean isConnected(int connectionId) throws ElvoVoException
	{
		try
		{
			return engine.isConnected(connectionId);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public void setConnected(int connectionId, boolean parameter) throws ElvoVoException
	{
		try
		{
			engine.setConnected(connectionId, parameter);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	/**
	 * Reads the engine field directly, so it cannot throw, unlike the setter, which calls an
	 * engine method that may raise ConnException.
	 */
	public int getConnectionBacklog()
	{
		return engine.connectionBacklog;
	}

	public void setConnectionBacklog(int parameter) throws ElvoVoException
	{
		try
		{
			engine.setConnectionBacklog(parameter);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	/**
	 * Read-only count from an engine field, with no setter.
	 */
	public int getConnectionCount()
	{
		return engine.connectionCount;
	}

	/**
	 * Hands the whole array to the engine; the overloads below take a slice or a String instead.
	 */
	public void setDataToSend(int connectionId, byte parameter[]) throws ElvoVoException
	{
		try
		{
			engine.setDataToSend(connectionId, parameter);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public byte[] getEOL(int connectionId) throws ElvoVoException
	{
		try
		{
			return engine.getEOL(connectionId);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public void setEOL(int connectionId, byte parameter[]) throws ElvoVoException
	{
		try
		{
			engine.setEOL(connectionId, parameter);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public boolean isKeepAlive()
	{
		return engine.keepAlive;
	}

	/**
	 * Assigns the engine field directly with no engine method call, so the declared
	 * ElvoVoException is never raised here.
	 */
	public void setKeepAlive(boolean parameter) throws ElvoVoException
	{
		engine.keepAlive = parameter;
	}

	public boolean isLinger()
	{
		return engine.linger;
	}

	/**
	 * Like setKeepAlive, a plain field write with no engine method call.
	 */
	public void setLinger(boolean parameter) throws ElvoVoException
	{
		engine.linger = parameter;
	}

	/**
	 * Reads the engine flag directly; changes go through setListening, which can fail.
	 */
	public boolean isListening()
	{
		return engine.listening;
	}

	public void setListening(boolean parameter) throws ElvoVoException
	{
		try
		{
			engine.setListening(parameter);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public String getLocalAddress(int connectionId) throws ElvoVoException
	{
		try
		{
			return engine.getLocalAddress(connectionId);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public String getLocalHost()
	{
		return engine.getLocalHost();
	}

	public void setLocalHost(String parameter) throws ElvoVoException
	{
		try
		{
			engine.setLocalHost(parameter);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public int getLocalPort()
	{
		return engine.getLocalPort();
	}

	public void setLocalPort(int parameter) throws ElvoVoException
	{
		try
		{
			engine.setLocalPort(parameter);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public String getRemoteHost(int connectionId) throws ElvoVoException
	{
		try
		{
			return engine.getRemoteHost(connectionId);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public int getRemotePort(int connectionId) throws ElvoVoException
	{
		try
		{
			return engine.getRemotePort(connectionId);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public boolean isSingleLineMode(int connectionId) throws ElvoVoException
	{
		try
		{
			return engine.isSingleLineMode(connectionId);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public void setSingleLineMode(int connectionId, boolean parameter) throws ElvoVoException
	{
		try
		{
			engine.setSingleLineMode(connectionId, parameter);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	/**
	 * Maps onto the engine's secure flag, which the constructor sets false.
	 */
	public boolean isSSLAuthenticateClients()
	{
		return engine.isSecure();
	}

	public void setSSLAuthenticateClients(boolean parameter) throws ElvoVoException
	{
		engine.setSecure(parameter);
	}

	public byte[] getSSLCertEncoded()
	{
		return engine.getSSLCertEncoded();
	}

	public void setSSLCertEncoded(byte parameter[]) throws ElvoVoException
	{
		try
		{
			engine.setSSLCertEncoded(parameter);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	/**
	 * Returns the engine's stored bytes, which are "MY" until a setter replaces them.
	 */
	public byte[] getSSLCertStore()
	{
		return engine.readBytes();
	}

	public void setSSLCertStore(byte parameter[]) throws ElvoVoException
	{
		try
		{
			engine.writeBytes(parameter);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	/**
	 * Read back through the engine's getLabel, while writing goes through setSSLCertStorePassword.
	 */
	public String getSSLCertStorePassword()
	{
		return engine.getLabel();
	}

	public void setSSLCertStorePassword(String parameter) throws ElvoVoException
	{
		try
		{
			engine.setSSLCertStorePassword(parameter);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	/**
	 * Read through the engine's getCode; compare the result with the sst constants above.
	 */
	public int getSSLCertStoreType()
	{
		return engine.getCode();
	}

	public void setSSLCertStoreType(int parameter) throws ElvoVoException
	{
		try
		{
			engine.setSSLCertStoreType(parameter);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	/**
	 * The subject is held in the engine's username slot, read by getUsername and written by
	 * setUsername.
	 */
	public String getSSLCertSubject()
	{
		return engine.getUsername();
	}

	public void setSSLCertSubject(String parameter) throws ElvoVoException
	{
		try
		{
			engine.setUsername(parameter);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	/**
	 * Plain field read; compare the result with the ssl constants above.
	 */
	public int getSSLStartMode()
	{
		return engine.sslStartMode;
	}

	public void setSSLStartMode(int parameter) throws ElvoVoException
	{
		try
		{
			engine.setSSLStartMode(parameter);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	/**
	 * Sends length bytes starting at idx; no bounds check happens here before the engine call.
	 */
	public void setDataToSend(int connectionId, byte parameter[], int idx, int length) throws ElvoVoException
	{
		try
		{
			engine.setDataToSendRange(connectionId, parameter, idx, length);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	/**
	 * String.getBytes uses the JVM's default charset, so non-ASCII text depends on it; a null
	 * string throws NullPointerException, which the ConnException catch does not map.
	 */
	public void setDataToSend(int connectionId, String parameter) throws ElvoVoException
	{
		try
		{
			engine.setDataToSend(connectionId, parameter.getBytes());
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public void setEOL(int connectionId, byte parameter[], int idx, int length) throws ElvoVoException
	{
		try
		{
			engine.setEOLRange(connectionId, parameter, idx, length);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	/**
	 * Text is turned into bytes with the default charset, as in the String form of setDataToSend.
	 */
	public void setEOL(int connectionId, String parameter) throws ElvoVoException
	{
		try
		{
			engine.setEOL(connectionId, parameter.getBytes());
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public void setSSLCertEncoded(byte parameter[], int idx, int length) throws ElvoVoException
	{
		try
		{
			engine.setSSLCertEncodedRange(parameter, idx, length);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	/**
	 * Default-charset bytes of the text go to the same engine setter as the byte[] form.
	 */
	public void setSSLCertEncoded(String parameter) throws ElvoVoException
	{
		try
		{
			engine.setSSLCertEncoded(parameter.getBytes());
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public void setSSLCertStore(byte parameter[], int idx, int length) throws ElvoVoException
	{
		try
		{
			engine.setSSLCertStoreRange(parameter, idx, length);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	/**
	 * Stores the text's default-charset bytes through writeBytes, the same path as the byte[]
	 * overload.
	 */
	public void setSSLCertStore(String parameter) throws ElvoVoException
	{
		try
		{
			engine.writeBytes(parameter.getBytes());
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	/**
	 * Passes a raw option string to the engine and returns whatever text the engine answers.
	 */
	public String config(String configurationString) throws ElvoVoException
	{
		try
		{
			return engine.processOption(configurationString);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public void disconnect(int connectionId) throws ElvoVoException
	{
		try
		{
			engine.disconnect(connectionId);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public void doEvents() throws ElvoVoException
	{
		try
		{
			engine.doEvents();
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public void send(int connectionId, byte data[]) throws ElvoVoException
	{
		try
		{
			engine.send(connectionId, data);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public void sendLine(int connectionId, String line) throws ElvoVoException
	{
		try
		{
			engine.sendLine(connectionId, line);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public void shutdown() throws ElvoVoException
	{
		try
		{
			engine.shutdown();
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	public void startSSL(int connectionId) throws ElvoVoException
	{
		try
		{
			engine.startSSL(connectionId);
		}
		catch(ConnException e)
		{
			throw new ElvoVoException(e);
		}
	}

	/**
	 * Both hooks leave the streams untouched.
	 */
	public void writeObject(ObjectOutputStream out) throws IOException {}

	public void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {}

	/**
	 * An event is built only when a listener is set; anything the listener throws, Errors
	 * included, is caught and dropped, so it never reaches the engine.
	 */
	public void fireConnected(int e_connectionId, int e_statusCode, String e_description)
	{
		if(eventListener != null)
		{
			IpdaemonsConnectedEvent e = new IpdaemonsConnectedEvent(this);
			e.connectionId = e_connectionId;
			e.statusCode = e_statusCode;
			e.description = e_description;
			try { eventListener.connected(e); }
				catch (Throwable t){}
		}
	}

	/**
	 * args is in-out: args[0] holds the engine's initial accept value and receives the listener's
	 * decision.
	 */
	public void fireConnectionRequest(boolean args[])
	{
		if(eventListener != null)
		{
			IpdaemonsConnectionRequestEvent e = new IpdaemonsConnectionRequestEvent(this);
			e.accept = args[0];
			try { eventListener.connectionRequest(e); }
				catch (Throwable t){}
			// Runs even when the listener threw, so a change made before the exception is kept;
			// e.g. args {true} and a listener that sets accept false and then throws leaves
			// args[0] false.
			args[0] = e.accept;
		}
	}

	public void fireDataIn(int e_connectionId, byte e_text[], boolean e_EOL)
	{
		if(eventListener != null)
		{
			// The received array is handed over as the same reference, without a copy.
			IpdaemonsDataInEvent e = new IpdaemonsDataInEvent(this);
			e.connectionId = e_connectionId;
			e.text = e_text;
			e.EOL = e_EOL;
			try { eventListener.dataIn(e); }
				catch (Throwable t){}
		}
	}

	public void fireDisconnected(int e_connectionId, int e_statusCode, String e_description)
	{
		if(eventListener != null)
		{
			IpdaemonsDisconnectedEvent e = new IpdaemonsDisconnectedEvent(this);
			e.connectionId = e_connectionId;
			e.statusCode = e_statusCode;
			e.description = e_description;
			try { eventListener.disconnected(e); }
				catch (Throwable t){}
		}
	}

	public void fireError(int e_errorCode, String e_description)
	{
		if(eventListener != null)
		{
			IpdaemonsErrorEvent e = new IpdaemonsErrorEvent(this);
			e.errorCode = e_errorCode;
			e.description = e_description;
			try { eventListener.error(e); }
				catch (Throwable t){}
		}
	}

	public void fireReadyToSend(int e_connectionId)
	{
		if(eventListener != null)
		{
			IpdaemonsReadyToSendEvent e = new IpdaemonsReadyToSendEvent(this);
			e.connectionId = e_connectionId;
			try { eventListener.readyToSend(e); }
				catch (Throwable t){}
		}
	}

	/**
	 * The accept decision travels in args[0] as in fireConnectionRequest, but a listener that
	 * throws has its change undone.
	 */
	public void fireSSLClientAuthentication(int e_connectionId, byte e_certEncoded[], String e_certSubject, String e_certIssuer, String e_status, boolean args[])
	{
		if(eventListener != null)
		{
			IpdaemonsSSLClientAuthenticationEvent e = new IpdaemonsSSLClientAuthenticationEvent(this);
			e.connectionId = e_connectionId;
			e.certEncoded = e_certEncoded;
			e.certSubject = e_certSubject;
			e.certIssuer = e_certIssuer;
			e.status = e_status;
			e.accept = args[0];
			try { eventListener.SSLClientAuthentication(e); }
				catch (Throwable t){ e.accept = args[0]; }
			// Example: args {false} and a listener that sets accept true and then throws; the
			// catch restores false, so args[0] stays false. Without an exception, args[0] takes
			// the listener's value.
			args[0] = e.accept;
		}
	}

	public void fireSSLStatus(int e_connectionId, String e_message)
	{
		if(eventListener != null)
		{
			IpdaemonsSSLStatusEvent e = new IpdaemonsSSLStatusEvent(this);
			e.connectionId = e_connectionId;
			e.message = e_message;
			try { eventListener.SSLStatus(e); }
				catch (Throwable t){}
		}
	}

	/**
	 * Replaces any earlier listener rather than throwing TooManyListenersException, so only the
	 * most recently added listener gets events.
	 */
	public synchronized void addIpdaemonsEventListener(IpdaemonsEventListener newListener) throws TooManyListenersException
	{
		eventListener = newListener;
	}

	/**
	 * Clears the slot whatever listener is passed, because the parameter shadows the field and is
	 * never compared.
	 */
	public synchronized void removeIpdaemonsEventListener(IpdaemonsEventListener eventListener)
	{
		this.eventListener = null;
	}
}
