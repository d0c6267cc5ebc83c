/*
 * An XMPP client agent that runs one XML stream over an inherited connection. It negotiates the
 * stream in order: STARTTLS, then SASL or legacy iq:auth, then resource bind and session, then it
 * fetches the roster and sends presence. Outgoing stanzas go through sendXml, which first feeds
 * them to outputParser. Incoming bytes reach notifyDataIn, and inputParser calls back
 * onStreamStart, onXmlElement and onStreamEnd; each element is re-parsed into queryParser as a
 * tree, and the handle* methods walk that tree. Blocking calls mark an awaited reply and pump the
 * connection until onXmlElement clears awaitingResponse, while notify* methods forward results to
 * an optional ImEventListener.
 */
package ValleMex;

import java.util.StringTokenizer;

/**
 * Connection, remote host and port, SSL mode and the pump loop come from FirewallSettings.
 * HtmlHandler is implemented so that htmlParser reports its tokens back into this object while
 * setMessageHtml runs.
 */
public class XmppAgent
extends FirewallSettings
implements HtmlHandler
{

/**
 * Each outgoing string is fed to this parser and it is cleared afterwards, so malformed outgoing
 * XML raises an exception before any bytes are sent.
 */
private XmlStreamHandler outputParser;
/**
 * Receives the decoded inbound byte stream; its handler is this object, so the stream callbacks
 * below fire as data arrives.
 */
private XmlStreamHandler inputParser;
/**
 * Holds a tree of the most recent received element (resetState turns tree building on). Its cursor
 * position is shared between the handlers, which is why several of them navigate back with ".." or
 * an absolute path after descending.
 */
private XmlParser queryParser;
/**
 * Used only by setMessageHtml when ParseHTML is on; its callbacks fill htmlBuffer and textBuffer.
 */
private XmlParser htmlParser;
/**
 * True once our stream header has been sent; disconnect and closeStream only send closing XML
 * while this is set.
 */
private boolean streamOpen = false;
/**
 * Set by onStreamStart when the server's stream header arrives; openStream waits on it.
 */
private boolean streamStarted = false;
/**
 * 1 when the server header declares version 1.0, which makes handleFeatures read stream features;
 * otherwise it stays 0.
 */
private int streamVersion = 0;
/**
 * The four flags below are set by handleFeatures from the advertised features, and startSession
 * reads them to decide which negotiation steps to run.
 */
private boolean needsBind = false;
private boolean needsSession = false;
private boolean needsTls = false;
private boolean saslMechanismSupported = false;


/**
 * getUser returns jid.host; domain and resource are kept with it and re-parsed together by
 * setJidParts.
 */
private JabberId jid = new JabberId("", "", "");
/**
 * domain, serverDomain and authDomain are optional overrides; an empty value means the getter
 * falls back along its chain.
 */
private String domain = "";
private String serverDomain = "";
private String authDomain = "";
public String password = "";

/**
 * The id attribute of the server's stream header, used by computeDigest for legacy digest login.
 */
private String streamId = "";
/**
 * Indexed by presenceShow and by the show code passed to listeners: 0 is offline, and the
 * descriptions at the same index serve as default status text.
 */
private static final String[] presenceShows = {
"offline", "chat", "away", "xa", "dnd"};
private static final String[] presenceDescriptions = {
"Offline.", "Available for Chat.", "Away.", "Extended Away.", "Do Not Disturb."};
/**
 * 0 selects legacy iq:auth, 1 selects SASL PLAIN and 2 selects DIGEST-MD5. The value indexes both
 * name arrays, and the empty SASL name at index 0 keeps handleFeatures from marking any mechanism
 * as supported.
 */
public int authMechanism = 0;
private static final String[] authMechanismNames = {
"Plaintext", "SASL/PLAIN", "SASL/DIGEST-MD5"};
private static final String[] saslMechanisms = {
"", "PLAIN", "DIGEST-MD5"};
public int presenceShow = 1;
public String presenceStatus = presenceDescriptions[1];
/**
 * registerKeys and registerValues are parallel registration field arrays, addressed 1-based
 * through the UserInfo accessors.
 */
private String[] registerKeys = new String[0];
private String[] registerValues = new String[0];
/**
 * The roster in server order after a roster result; server pushes then update it in place, append
 * to it, or remove from it.
 */
private RosterEntry[] rosterItems = new RosterEntry[0];
/**
 * Indexed by RosterEntry.subscription; index 4 ("remove") makes updateRosterEntry drop the entry.
 */
public static final String[] subscriptionTypes = {
"none", "to", "from", "both", "remove"};

/**
 * Extra XML appended verbatim to the next outgoing message. While handleMessage runs, it instead
 * holds the unrecognised children of the incoming message.
 */
private StringBuffer extraXml = new StringBuffer();
public String messageThread = "";
public String messageSubject = "";
public String messageBody = ""; 
public String messageHtml = "";
/**
 * textBuffer and htmlBuffer exist only after setMessageHtml has run with ParseHTML on; appendTo
 * and appendChar skip them while they are null.
 */
private StringBuffer textBuffer; 
private StringBuffer htmlBuffer; 
private boolean parseHtml = false;
/**
 * While true, whitespace is copied into the plain text exactly instead of being collapsed.
 */
private boolean inPre = false;  
private static final String[] messageTypes = {
"normal", "chat", "groupchat", "headline", "error"};
public int messageType = 0;


/**
 * Advanced by nextId and reset by resetState, so request ids restart with every new stream.
 */
private int idCounter = 0;
/**
 * The id of the last request; isResponseOk compares reply iq ids against it.
 */
private String lastId = "";
/**
 * Raw text of the most recent received element. sendXml clears it so that checks after a wait only
 * see replies to the latest send.
 */
public String lastXml = "";
/**
 * Set by handleFeatures, or at once by onStreamStart for streams without a 1.0 version; openStream
 * and the renegotiation paths wait on it.
 */
private boolean streamReady = false;
/**
 * While true, sendAndWait keeps pumping. A non-empty awaitedName or awaitedNamespace means "wait
 * for that element"; when both are empty it means "wait for an iq reply carrying lastId".
 */
private boolean awaitingResponse = false;
private String awaitedName = "";
private String awaitedNamespace = "";
/**
 * When true, subscription requests still reach the listener, but no subscribed or unsubscribed
 * reply is sent.
 */
private boolean ignoreSubscriptionRequests = false;

/**
 * True only when the owner is an SslListener; every TLS step is gated on it.
 */
private boolean useSsl = false;

private ImEventListener listener = null;



/**
 * Setup errors are swallowed, so construction never fails because of the default settings. When
 * the owner implements ImEventListener, it receives all events.
 */
public XmppAgent(Object owner, Object oEnv)
{
  super(owner, oEnv);


  if(owner instanceof ImEventListener) {
    listener = (ImEventListener)owner;
  }
  

  useSsl = owner instanceof SslListener;
  

  // XMPP streams are UTF-8, so the charset is fixed before any bytes are decoded or encoded.
  settings.primaryCharset = "utf-8";
  settings.setCharsetSpec("utf-8");

  outputParser = new XmlStreamHandler(null, oEnv);
  inputParser = new XmlStreamHandler(this, oEnv);
  queryParser = new XmlParser(null, oEnv);
  htmlParser = new XmlParser(this, oEnv);

  // resetState prepares the parsers, and setResource must run before any connection exists because
  // it throws while connected.
  try {
    resetState();
    setResource("IP*Works! XMPP Agent");
    setLinger(true);
    setTimeout(20);
    setIMServer("jabber.com");
    // Mode 1 is used for an SSL-capable owner and mode 3 otherwise; setSSLStartMode picks the
    // matching port.
    setSSLStartMode(useSsl ? 1 : 3);
  }
  catch(ConnException ex) {
  }
}


/**
 * The port follows the mode the base class actually stored. Example: an SSL owner with mode 1 gets
 * port 5223, while mode 3, or mode 1 without an SSL owner, gets 5222.
 */
public void setSSLStartMode(int lSslMode) throws ConnException
 {
  super.setSSLStartMode(lSslMode);
  
  switch (super.sslMode) {
    
    case 1:
       setIMPort(useSsl ? 5223 : 5222);
       break;
    
    default:
       setIMPort(5222);
       break;
  }
}

public void resolveSslStartMode() {
  super.resolveSslStartMode();
  // Automatic mode is resolved from the port: 5222 means explicit TLS negotiated inside the
  // stream, and any other port, such as 5223, means implicit TLS from the first byte.
  if (super.sslMode == SSL_MODE_AUTOMATIC) sslStartMode = (super.remotePort == 5222) ? SSL_MODE_EXPLICIT : SSL_MODE_IMPLICIT;
}



public int getUserInfoCount() {
  return registerKeys.length;
}



/**
 * Only grows the arrays, since a smaller count returns at once, and the size is capped at 13. Old
 * entries are copied and new slots stay null, which the getters report as "". Example: with 2
 * entries, asking for 3 gives length 3; asking for 20 gives 13.
 */
public void setUserInfoCount(int lIndex) throws ConnException {
  if (lIndex < registerKeys.length) return;
  int lNewSize = lIndex;
  if (lIndex > 13) lNewSize = 13;

  String[] registerKeysOld = registerKeys;
  registerKeys = new String[lNewSize];
  String[] registerValuesOld = registerValues;
  registerValues = new String[lNewSize];
  for (int i = 0; i < registerKeysOld.length; i++) {
    registerKeys[i] = registerKeysOld[i];
    registerValues[i] = registerValuesOld[i];
  } 
}





/**
 * Indices are 1-based, so 0 or anything past the current count raises error 607.
 */
private void checkRegisterIndex(int lIndex) throws ConnException {
  if (lIndex < 1 || lIndex > registerKeys.length) throw new SmppException(607);

}





public String getUserInfoFields(int lIndex) throws ConnException {
  checkRegisterIndex(lIndex);
  // The pre-decrement turns the 1-based index into an array index; a null slot reads as an empty
  // string.
  return (registerKeys[--lIndex] == null) ? "" : registerKeys[lIndex];
}





public void setUserInfoFields(int lIndex, String lRegisterKey) throws ConnException {
  checkRegisterIndex(lIndex);
  registerKeys[--lIndex] = lRegisterKey;
}





public String getUserInfoValues(int lIndex) throws ConnException {
  checkRegisterIndex(lIndex);
  return (registerValues[--lIndex] == null) ? "" : registerValues[lIndex];
}





public void setUserInfoValues(int lIndex, String lRegisterValue) throws ConnException {
  checkRegisterIndex(lIndex);
  registerValues[--lIndex] = lRegisterValue;
}





public String getAuthUser() {
  String str1 = getUser();
  String str2 = getAuthDomain();
  if (str2.length() > 0 && 
    !str2.equals(getIMServer()))
  {
    str1 = str1 + "@" + str2;
  }
  return str1;
}


public String getUser()
{
  return jid.host;
}




/**
 * Refused with error 604 while connected; keeps the current domain and resource and re-parses the
 * JID with the new user part.
 */
public void setUser(String lUsername4) throws ConnException
 {
  if (isConnected()) throw new SmppException(604);
  

  String str = getDomain();
  setJidParts(lUsername4, str, getResource());
}


/**
 * Falls back from the explicit domain to the JID's domain, then to getServerDomain, which in turn
 * ends at the IM server host.
 */
public String getDomain()
{
  if (domain.length() > 0) {
    return domain;
  }
  if (jid.domain.length() > 0) return jid.domain;
  return getServerDomain();
}



public void setDomain(String lDomain) throws ConnException
 {
  domain = (lDomain == null) ? "" : lDomain;
}

public String getServerDomain()
{
  if (serverDomain.length() > 0) {
    return serverDomain;
  }
  if (jid.domain.length() > 0) return jid.domain;
  return getIMServer();
}



public void setServerDomain(String lServerDomain) throws ConnException
 {
  serverDomain = (lServerDomain == null) ? "" : lServerDomain;
}

/**
 * With no explicit auth domain, the login domain from getDomain is used.
 */
public String getAuthDomain()
{
  if (authDomain.length() > 0) {
    return authDomain;
  }
  return getDomain();
}



public void setAuthDomain(String lAuthDomain) throws ConnException
 {
  authDomain = (lAuthDomain == null) ? "" : lAuthDomain;
}

public String getResource()
{
  return jid.resource;
}











/**
 * Refused with error 605 while connected, because the resource is bound during login.
 */
public void setResource(String lResource) throws ConnException {
  if (isConnected()) throw new SmppException(605);
  
  String str = getUser();
  setJidParts(str, getDomain(), lResource);
}

/**
 * Resolves the buddy name through JabberId with getDomain as its domain and returns its user form,
 * which is the value every outgoing "to" attribute uses.
 */
public String toJid(String lBuddy)
{
  return new JabberId(lBuddy, getDomain()).user;
}



public String getJid()
{
  return jid.user;
}




/**
 * Clears the old parts before parsing, so nothing from a previous JID survives; handleIq calls
 * this with the server-bound JID and empty domain and resource.
 */
public void setJidParts(String lHost, String lDomain, String lResource)
{
  jid.clear();
  jid.parse(lHost, lDomain, lResource);
}





/**
 * Stored for the next login, and also sent at once when a session is live; setPresenceStatus below
 * behaves the same way.
 */
public void setPresenceShow(int lPresenceShow) throws ConnException {
  presenceShow = lPresenceShow;
  if (isConnected()) sendPresence(); 
}






public void setPresenceStatus(String lPresenceStatus) throws ConnException {
  presenceStatus = lPresenceStatus;
  if (isConnected()) sendPresence();
}







/**
 * Only the upper bound is checked; values 0 to 2 index the mechanism tables.
 */
public void setAuthMechanism(int lAuthMechanism) throws ConnException {
  if (lAuthMechanism >= 3) {
    throw new SmppException(202, "AuthMechanism must be a value between 0 and 2.");
  }
  authMechanism = lAuthMechanism;
}


public String getIMServer()
{
  return super.remoteHost;
}



public void setIMServer(String lHost3) throws ConnException
 {
  setRemoteHost(lHost3);
}

public int getIMPort()
{
  return super.remotePort;
}

public void setIMPort(int lPort3) throws ConnException
 {
  setRemotePort(lPort3);
}




public String getOtherData()
{
  return extraXml.toString();
}



/**
 * Synchronizes on the owner, the same monitor that login and sendMessage hold, so the parts of a
 * pending message can't change while one is being sent.
 */
public void setOtherData(String lExtraXml) throws ConnException
{
  synchronized(((ComponentState)this).owner) {
    extraXml.setLength(0);
    extraXml.append((lExtraXml == null) ? "" : lExtraXml);
  } 
}

public void setMessageThread(String lMessageThread) throws ConnException
{
  synchronized(((ComponentState)this).owner) {
    messageThread = lMessageThread;
  } 
}

public void setMessageSubject(String lMessageSubject) throws ConnException
{
  synchronized(((ComponentState)this).owner) {
    messageSubject = lMessageSubject;
  } 
}

public void setMessageType(int lMessageType) throws ConnException
{
  synchronized(((ComponentState)this).owner) {
    messageType = lMessageType;
  } 
}

/**
 * With ParseHTML on, the markup is run through htmlParser. Its callbacks rebuild the markup into
 * htmlBuffer and a plain-text rendering into textBuffer, and these replace both messageHtml and
 * messageBody. With it off, only messageHtml is stored and the body is left as it was.
 */
public void setMessageHtml(String lMessageHtml) throws ConnException {
  if (parseHtml) {

    htmlBuffer = new StringBuffer();
    textBuffer = new StringBuffer();
    htmlParser.feedString(lMessageHtml);
    messageHtml = htmlBuffer.toString();
    messageBody = textBuffer.toString();
  }
  else {

    messageHtml = lMessageHtml;
  } 
}

public int getRosterCount() {
  return rosterItems.length;
}

private void checkRosterIndex(int RosterIndex) throws ConnException {
  if (RosterIndex < 1 || RosterIndex > rosterItems.length) throw new SmppException(607); 
}



/**
 * All roster getters are 1-based and checked by checkRosterIndex.
 */
public String getRosterJid(int RosterIndex) throws ConnException {
  checkRosterIndex(RosterIndex);
  return rosterItems[--RosterIndex].jid;
}



public String getRosterGroups(int RosterIndex) throws ConnException {
  checkRosterIndex(RosterIndex);
  return rosterItems[--RosterIndex].groups;
}



/**
 * Re-sends the item to the server with its current name; the local entry changes only when the
 * server pushes the update back.
 */
public void setRosterGroups(int RosterIndex, String RosterGroups) throws ConnException {
  checkRosterIndex(RosterIndex);
  updateRosterItem(rosterItems[--RosterIndex].jid, rosterItems[RosterIndex].name, RosterGroups);
}



public String getRosterName(int RosterIndex) throws ConnException {
  checkRosterIndex(RosterIndex);
  return rosterItems[--RosterIndex].name;
}



public int getRosterSubscription(int RosterIndex) throws ConnException {
  checkRosterIndex(RosterIndex);
  return rosterItems[--RosterIndex].subscription;
}



public String getRosterAsk(int RosterIndex) throws ConnException {
  checkRosterIndex(RosterIndex);
  return rosterItems[--RosterIndex].ask;
}








/**
 * A named option is read when it has no value and written when it has one. The roster-based option
 * is read-only, and any name not handled here goes to the base class. Options that are written
 * fall through to the final empty return.
 */
public String applyOption(ParameterAccessor pa) throws ConnException {
  if (pa.nameEquals("MessageXML"))
    return (pa.valueless ? lastXml : ""); 
  if (pa.nameEquals("Domain")) {
    if (pa.valueless) return getDomain();
    setDomain(pa.value);
    return "";
  }
  if (pa.nameEquals("ServerDomain")) {
    if (pa.valueless) return getServerDomain();
    setServerDomain(pa.value);
    return "";
  }
  if (pa.nameEquals("AuthDomain")) {
    if (pa.valueless) return getAuthDomain();
    setAuthDomain(pa.value);
    return "";
  }
  if (pa.nameEquals("BuddyRealName"))  {
    if (!pa.valueless) throw new ConnException(202); 
    return getRosterName(pa.index);
  } 
  if (pa.nameEquals("IgnoreSubscriptionRequests")) {
    if (pa.valueless) {
      // Boolean options are returned as the strings "true" or "false".
      return ignoreSubscriptionRequests+"";
    }
    ignoreSubscriptionRequests = pa.getBooleanValue();
  } else{


    if (pa.nameEquals("AuthMechanism")) {
      if (pa.valueless) {
        return authMechanismNames[authMechanism];
      }
      String str = pa.value;
      // Values are matched against the mechanism names ignoring case, so "sasl/plain" selects 1;
      // an unknown name raises error 202.
      for (int i = 0; i < 3; i++) {
        if (str.equalsIgnoreCase(authMechanismNames[i])) {
          setAuthMechanism(i);
          return "";
        } 
      } 
      throw new ConnException(202, "Invalid AuthMechanism value.");
    } 
    if (pa.nameEquals("ParseHTML")) {
      if (pa.valueless) {
        return parseHtml+"";
      }
      parseHtml = pa.getBooleanValue(); 
    } else {
      
      return super.applyOption(pa);
    } 
  } 
  return "";
}





/**
 * Clears the JID's domain first, so getDomain falls back to the explicit domain or the server
 * instead of a previously bound domain. The whole negotiation runs under the owner's monitor. The
 * finally block disconnects whenever an error was recorded, including one that was thrown.
 */
public void login(String Username4, String password) throws ConnException {
  jid.domain = "";
  setUser(Username4);
  this.password = password;
  updateDeadline();
  try {
    synchronized(((ComponentState)this).owner) {
      startSession();
    }  return;
  }  finally {
    if (((MailSession)this).lastError != null) {
      disconnect();
    }
  } 
}

/**
 * Clears everything tied to one XML stream. It must run before every new stream (first connect,
 * after TLS, after SASL success) because the server restarts the stream and re-advertises its
 * features. The output and input parsers check strictly, while queryParser builds trees for
 * navigation.
 */
private void resetState() throws ConnException {
  inputParser.clear();
  inputParser.setBuildTree(false);
  ((XmlParser)inputParser).strict = true;
  outputParser.clear();
  outputParser.setBuildTree(false);
  ((XmlParser)outputParser).strict = true;
  queryParser.clear();
  queryParser.setBuildTree(true);

  streamId = "";
  streamVersion = 0;
  needsBind = false;
  needsSession = false;
  needsTls = false;
  saslMechanismSupported = false;
  streamReady = false; 

  idCounter = 0;

  lastId = "";
  lastXml = "";
  awaitingResponse = false;
  streamOpen = false;
  streamStarted = false;
}



/**
 * The order matters: features must be known before TLS, TLS must be up before authentication, and
 * bind and session need an authenticated stream. If the chosen SASL mechanism was not advertised,
 * neither authentication call runs.
 */
public void startSession() throws ConnException {
  resetState();
  notifyPiTrail(2, "Connecting to server.");
  connect(getIMServer(), getIMPort());

  notifyPiTrail(2, "Opening XML streams.");
  openStream();
  // Explicit TLS was demanded but the server's features offered no starttls, so the connection is
  // dropped and error 600 is raised.
  if (useSsl && super.sslStartMode == SSL_MODE_EXPLICIT && !needsTls) {
    try {
      disconnect();
    }
    catch(ConnException pex) {}
    throw new SmppException(600, "TLS required.");
  }
  if (useSsl && needsTls) startTls(); 
  if (authMechanism == 0) authenticateLegacy(); else
    if (saslMechanismSupported) saslNegotiate();
  if (needsBind) {
    notifyPiTrail(2, "Binding resource.");
    bindResource();
  } 
  if (needsSession) {
    notifyPiTrail(2, "Initiating IM session.");
    startImSession();
  } 
  requestRoster();

  notifyPiTrail(2, "Setting status to 'available'.");
  // A bare presence announces availability, then setPresenceInfo sends the configured show and
  // status.
  sendXml("<presence/>");
  setPresenceInfo(presenceShow, presenceStatus);

  notifyPiTrail(2, "Login complete.");
}



/**
 * Sends unavailable presence and the stream close only while a stream is open on a live
 * connection, then pumps until the base class reports the socket closed. The flags are cleared in
 * every case.
 */
public void disconnect() throws ConnException {
  if (streamOpen && isConnected()) {
    synchronized(((ComponentState)this).owner) {
      updateDeadline();
      sendXml("<presence type='unavailable'/>");
      closeStream();
      super.disconnect();
      while (isConnected()) pumpUntilDeadline(); 
    } 
  }
  streamStarted = false;
  streamOpen = false;
}



/**
 * Addresses the header to getServerDomain. It then waits first for the server's header
 * (onStreamStart) and then for streamReady, which handleFeatures sets, or onStreamStart sets for
 * streams without version 1.0.
 */
public void openStream() throws ConnException {
  sendXml(new StringBuffer()
    .append("<?xml version='1.0'?>")
    .append("<stream:stream to='").append(getServerDomain()).append("'")
    .append(" xmlns='jabber:client'")
    .append(" xmlns:stream='")
    .append("http://etherx.jabber.org/streams")
    .append("'")
    .append(" version='1.0'>").toString());
  
  streamOpen = true;
  synchronized(((ComponentState)this).owner) {
    while (!streamStarted) pumpUntilDeadline(); 
    while (!streamReady) pumpUntilDeadline(); 
  } 
}

/**
 * Both parsers stop checking strictly, because the lone closing tag, and the server's own close,
 * has no matching open tag in what the parser holds.
 */
public void closeStream() throws ConnException {
  ((XmlParser)outputParser).strict = false;
  ((XmlParser)inputParser).strict = false;
  if (isConnected() && streamOpen) {
    sendXml("</stream:stream>");
  }
  streamOpen = false;
}





/**
 * Uses its own short connection to lHost, so it is refused while connected. The register arrays
 * are emptied before the request, and the reply is filled into them by handleIq through
 * parseRegistrationForm before the finally block disconnects.
 */
public void fetchRegistration(String lHost) throws ConnException
 {
  if (isConnected()) {
    throw new ConnException(600, "Cannot query a server while already connected: please disconnect and try again.");
  }


  try {
    resetState();
    connect(lHost, getIMPort());
    openStream();
    
    registerKeys = new String[0];
    registerValues = new String[0];


    sendRequest(new StringBuffer()
      .append("<iq type='get' to='").append(getServerDomain())
      .append("' id='").append(nextId())
      .append("'>")
      .append("<query xmlns='").append("jabber:iq:register")
      .append("'/>")
      .append("</iq>")
      .toString());
  }
  finally {
    disconnect();
  } 
}





/**
 * Each child of the query, except instructions and data forms, becomes a registration field named
 * after the element, with its text as the value; for example an empty username child gives field
 * "username" with value "". Any navigation failure becomes error 606.
 */
private void parseRegistrationForm() throws ConnException {
  try {

    queryParser.navigate("/iq/query");
    int i = queryParser.getCurrentIndex();

    for (int j = 1; j <= i; j++) {
      // An absolute path is used for each child, so the cursor left by the previous step doesn't
      // matter.
      queryParser.navigate(new StringBuffer()
          .append("/iq/query/[").append(j)
          .append("]").toString());



      if (hasElement("instructions")) continue;
      if (isElement("x", "jabber:x:data")) continue;
      setUserInfoCount(getUserInfoCount() + 1);
      setUserInfoFields(getUserInfoCount(), queryParser.getCurrentName());
      setUserInfoValues(getUserInfoCount(), queryParser.getCurrentText());
    } 
  } 
  catch(ConnException pex) {
    throw new SmppException(606);
  } 
}






/**
 * Keys match ignoring case, and an existing key has only its value replaced. A new key is
 * appended; at 13 entries the count can't grow, so the 13th slot is overwritten.
 */
public void setRegisterEntry(String RegisterKey, String RegisterValue) throws ConnException {
  for (int i = 1; i <= getUserInfoCount(); i++) {
    if (RegisterKey.equalsIgnoreCase(getUserInfoFields(i))) {
      setUserInfoValues(i, RegisterValue);
      return;
    } 
  } 
  
  setUserInfoCount(getUserInfoCount() + 1);
  setUserInfoFields(getUserInfoCount(), RegisterKey);
  setUserInfoValues(getUserInfoCount(), RegisterValue);
}









/**
 * Uses its own short connection like fetchRegistration. Only fields with non-empty values are
 * sent: values are escaped, while field names are written as element names as given.
 */
public void registerAccount(String regHost) throws ConnException {
  if (isConnected()) {
    throw new ConnException(600,
          "Cannot register while connected: please disconnect and try again.");
  }

  try {

    resetState();
    connect(regHost, getIMPort());
    openStream();
    StringBuffer resp = new StringBuffer();
    

    String field;
    String value;
    for (int i = 1; i <= getUserInfoCount(); i++) {
      field = getUserInfoFields(i);
      value = getUserInfoValues(i);
      if (value.length() > 0) {
        resp.append(new StringBuffer()
          .append("<").append(field).append(">")
          .append(escapeXml(value))
          .append("</").append(field).append(">")
          .toString());
      } 
    } 
    sendRequest(new StringBuffer()
      .append("<iq type='set' to='").append(getServerDomain())
      .append("' id='").append(nextId())
      .append("'>")
      .append("<query xmlns='jabber:iq:register'>")
      .append(resp.toString())
      .append("</query>")
      .append("</iq>")
      .toString());
  }
  finally {
    disconnect();
  } 
}




/**
 * Logs in first when needed. The remove request waits for its reply like any other request, and
 * any later failure is handled by the catch below.
 */
public void removeAccount() throws ConnException {
  if (!isConnected()) startSession(); 
  try {
    sendRequest(new StringBuffer()
      .append("<iq type='set' to='").append(getServerDomain())
      .append("' id='").append(nextId())
      .append("'>")
      .append("<query xmlns='jabber:iq:register'>")
      .append("<remove/>")
      .append("</query>")
      .append("</iq>")
      .toString());
    
    if (isConnected()) disconnect(); 
  } catch (ConnException ex) {
    // Once the result has arrived the account is gone, and the server may close the stream at
    // once (XEP-0077): its stream error or the closed socket is then no failure.
    if (awaitingResponse) throw ex;
    setError((ConnException)null);
    if (isConnected()) super.disconnect();
    streamStarted = false;
    streamOpen = false;
  } 
}

/**
 * Takes two round trips. The get asks which fields the server wants, and its reply sits in
 * queryParser when the set is built. The set supplies the resource (only if non-empty), the
 * username, a digest computed by computeDigest, or the escaped password. Any other child that has
 * text is echoed back.
 */
public void authenticateLegacy() throws ConnException {
  sendRequest(new StringBuffer()
    .append("<iq type='get' id='").append(nextId())
    .append("'>")
    .append("<query xmlns='").append("jabber:iq:auth")
    .append("'>")
    .append("<username>").append(getUser())
    .append("</username>")
    .append("</query>")
    .append("</iq>")
    .toString());

  // The loop treats getCurrentIndex at the query element as its number of children.
  queryParser.navigate("/iq/query/");
  int i = queryParser.getCurrentIndex();
  StringBuffer resp = new StringBuffer();
  resp.append(new StringBuffer()
    .append("<iq type='set' id='").append(nextId())
    .append("'>")
    .toString());
  resp.append("<query xmlns='jabber:iq:auth'>");
  // Checked before the loop, so the password is withheld whenever a digest is offered, whichever
  // child comes first.
  boolean hasDigest = queryParser.hasPath("digest");
  for (int j = 1; j <= i; j++) {
    queryParser.navigate(new StringBuffer().append("[").append(j).append("]").toString());
    if (hasElement("resource") && getResource().length() > 0) {
      resp.append(new StringBuffer()
        .append("<resource>").append(getResource())
        .append("</resource>")
        .toString());
    } else if (hasElement("username")) {
      resp.append(new StringBuffer()
        .append("<username>").append(getUser())
        .append("</username>")
        .toString());
    } else if (hasElement("digest")) {
      resp.append(new StringBuffer()
        .append("<digest>").append(computeDigest())
        .append("</digest>")
        .toString());
    } else if (hasElement("password") && authMechanism == 0) {
      if (!hasDigest) {
        resp.append(new StringBuffer()
          .append("<password>").append(escapeXml(password))
          .append("</password>")
          .toString());
      } 
    } else if (queryParser.getCurrentText().length() > 0) {
      String str = queryParser.getCurrentName();
      resp.append(new StringBuffer()
        .append("<").append(str).append(">")
        .append(queryParser.getCurrentText())
        .append("</").append(str).append(">")
        .toString());
    } 
    // Returns to the query element so the next relative "[j]" resolves against it.
    queryParser.navigate("..");
  } 
  resp.append("</query>");
  resp.append("</iq>");
  sendRequest(resp.toString());
}


/**
 * Asks for the configured resource, or sends an empty bind so the server picks one; handleIq
 * stores the JID the server returns.
 */
public void bindResource() throws ConnException
 {
  StringBuffer resp = new StringBuffer();
  String token = "";
  String bind = "";
  String res = getResource();

  resp.append(new StringBuffer()
    .append("<iq type='set' id='").append(nextId())
    .append("'>")
    .toString());

  if (res.length() > 0) {
    bind = new StringBuffer()
      .append("<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'>")
      .toString() + new StringBuffer()
      .append("<resource>").append(res)
      .append("</resource>")
      .toString() + new StringBuffer()
      .append("</bind>")
      .toString();
  } else {
    bind = "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>";
  } 
  
  sendRequest(resp.toString() + bind + "</iq>");
}


public void startImSession() throws ConnException
 {
  sendRequest(new StringBuffer()
    .append("<iq type='set' id ='").append(nextId())
    .append("'>")
    .append("<session xmlns='").append("urn:ietf:params:xml:ns:xmpp-session")
    .append("'/>")
    .append("</iq>")
    .toString());
}


/**
 * The reply is parsed by handleRoster, which replaces rosterItems and fires a sync event.
 */
public void requestRoster() throws ConnException
 {
  notifyPiTrail(2, "Retrieving roster (buddy list).");
  sendRequest(new StringBuffer()
    .append("<iq id='").append(nextId())
    .append("' type='get'>")
    .append("<query xmlns='").append("jabber:iq:roster")
    .append("'/>")
    .append("</iq>")
    .toString());
}






/**
 * Builds the stanza from the pending message fields and clears them before sending, so the next
 * message starts empty even if this send fails. When not connected, it logs in, sends, pumps once
 * and disconnects again. HTML follows the body, and an empty body element is added when only HTML
 * is set; extraXml is appended unescaped.
 */
public void sendMessage(String lBuddy) throws ConnException {
  synchronized(((ComponentState)this).owner) {
    boolean dc = !isConnected();
    String to = new StringBuffer()
      .append(" to='").append(toJid(lBuddy))
      .append("'")
      .toString();
    String from = new StringBuffer()
      .append(" from='").append(getJid())
      .append("'")
      .toString();
    String type = new StringBuffer()
      .append(" type='").append(messageTypes[messageType])
      .append("'")
      .toString();





    String msgThread = "";
    String msgSubject = "";
    String msgBody = "";
    if (messageThread.length() > 0) msgThread = new StringBuffer()
      .append("<thread>").append(escapeXml(messageThread))
      .append("</thread>")
      .toString(); 
    if (messageSubject.length() > 0) msgSubject = new StringBuffer()
      .append("<subject>").append(escapeXml(messageSubject))
      .append("</subject>")
      .toString(); 
    if (messageBody.length() > 0) msgBody = new StringBuffer()
      .append("<body>").append(escapeXml(messageBody))
      .append("</body>")
      .toString(); 
    if (messageHtml.length() > 0) {
      if (msgBody.length() == 0) msgBody = "<body/>"; 
      msgBody = msgBody + messageHtml;
    } 

    String msg = new StringBuffer()
      .append("<message").append(to)
      .append(from)
      .append(type)
      .append(">")
      .append(msgThread)
      .append(msgSubject)
      .append(msgBody)
      .append(extraXml.toString())
      .append("</message>")
      .toString();






    messageThread = "";
    messageSubject = "";
    messageHtml = "";
    messageBody = "";
    extraXml.setLength(0);

    if (dc) login(getUser(), password); 
    sendXml(msg);
    if (dc) {
      pumpUntilDeadline();
      disconnect();
    } 
  } 
}



/**
 * Still passes through outputParser, so malformed XML is rejected before sending.
 */
public void sendRaw(String lRawXml) throws ConnException {
  sendXml(lRawXml);
}

/**
 * Confirms the subscription and then sends the buddy a directed presence, so they immediately see
 * our status.
 */
public void acceptSubscription(String lBuddy) throws ConnException {
  String buddy = toJid(lBuddy);
  sendXml(new StringBuffer()
    .append("<presence to='").append(buddy)
    .append("' type='subscribed'/>")
    .toString());

  sendXml(new StringBuffer()
    .append("<presence to='").append(buddy)
    .append("'/>")
    .toString());
}







public void denySubscription(String lBuddy) throws ConnException {
  sendXml(new StringBuffer()
    .append("<presence to='").append(toJid(lBuddy))
    .append("' type='unsubscribed'/>")
    .toString());
}







public void requestSubscription(String lBuddy) throws ConnException {
  sendXml(new StringBuffer()
    .append("<presence to='").append(toJid(lBuddy))
    .append("' type='subscribe'/>")
    .toString());
}








public void cancelSubscription(String lBuddy) throws ConnException {
  sendXml(new StringBuffer()
    .append("<presence to='").append(toJid(lBuddy))
    .append("' type='unsubscribe'/>")
    .toString());
}

/**
 * Comma-separated groups become one escaped group element each, and empty tokens are skipped; for
 * example "Friends,Work" gives two groups. The name attribute appears only when a name is given.
 */
private void setRosterItem(String buddy, String lRealName, String lRosterGroups) throws ConnException {
  StringBuffer groups = new StringBuffer();
  if (lRosterGroups.length() > 0) {
    StringTokenizer st = new StringTokenizer(lRosterGroups, ",");
    while (st.hasMoreTokens()) {
      groups.append(new StringBuffer()
        .append("<group>").append(escapeXml(st.nextToken()))
        .append("</group>")
        .toString());
    } 
  } 
  sendRequest(new StringBuffer()
    .append("<iq from='").append(getJid())
    .append("' type='set' id='").append(nextId())
    .append("'>")
    .append("<query xmlns='jabber:iq:roster'>")
    .append("<item jid='").append(toJid(buddy))
    .append("'")
    .append((lRealName.length() > 0) ? new StringBuffer()
      .append(" name='").append(escapeXml(lRealName))
      .append("'")
      .toString() : "")
    .append(">")
    .append(groups.toString())
    .append("</item>")
    .append("</query>")
    .append("</iq>")
    .toString());
}



/**
 * When an entry matching lBuddy is found (by RosterEntry.equals), each of its existing groups that
 * doesn't appear as a substring of lRosterGroups is appended. Example: existing "A,B" with new "C"
 * sends "C,A,B".
 */
public void updateRosterItem(String lBuddy, String lRealName, String lRosterGroups) throws ConnException {
  RosterEntry entry = null;
  int i;
  for (i = 0; i < rosterItems.length && !(entry = rosterItems[i]).equals(lBuddy); i++);


  if (entry != null && i != rosterItems.length) {
    StringTokenizer st = new StringTokenizer(entry.groups, ",");
    String newGroups = "";
    while (st.hasMoreTokens()) {
      String group = st.nextToken();
      if (lRosterGroups.indexOf(group) < 0) {
        lRosterGroups = lRosterGroups + "," + group;
      }
    } 
  } 
  setRosterItem(lBuddy, lRealName, lRosterGroups);
}



/**
 * With a group given, the item is re-sent without every group whose name is a substring of lGroup.
 * Example: "A,B" minus "B" builds "A,", whose empty last token setRosterItem skips. An empty
 * lGroup instead removes the whole item with subscription='remove'.
 */
public void removeRosterGroup(String lBuddy, String lRealName, String lGroup) throws ConnException {
  RosterEntry entry = null;
  int i;
  for (i = 0; i < rosterItems.length && !(entry = rosterItems[i]).equals(lBuddy); i++);

  if (entry != null && i != rosterItems.length) {
    if (lGroup.length() > 0) {
      StringBuffer newGroups = new StringBuffer();
      StringTokenizer st = new StringTokenizer(entry.groups, ",");
      String comma = "";
      while (st.hasMoreTokens()) {
        String group = st.nextToken();
        if (lGroup.indexOf(group) == -1) {
          newGroups.append(group+(st.hasMoreTokens() ? "," : ""));
        } 
      } 
      setRosterItem(lBuddy, lRealName, newGroups.toString());
    }
    else {
      sendRequest(new StringBuffer()
        .append("<iq from ='").append(getJid())
        .append("' type='set' id='").append(nextId())
        .append("'>")
        .append("<query xmlns='jabber:iq:roster'>")
        .append("<item jid='").append(toJid(lBuddy))
        .append("' subscription='remove'/>")
        .append("</query>")
        .append("</iq>")
        .toString());
    } 
  }
}


/**
 * Sends at once without checking the connection; startSession uses it to publish the configured
 * presence.
 */
public void setPresenceInfo(int lPresenceShow, String lPresenceStatus) throws ConnException {
  presenceShow = lPresenceShow;
  presenceStatus = lPresenceStatus;
  sendPresence();
}



public void sendProbe(String buddy) throws ConnException {
  sendXml(new StringBuffer()
    .append("<presence type='probe' to='").append(toJid(buddy))
    .append("'/>")
    .toString());
}




/**
 * A non-empty name or namespace makes onXmlElement wait for that element instead of for an iq id.
 */
private void setAwaiting(String name, String ns) {
  awaitedName = name;
  awaitedNamespace = ns;
  awaitingResponse = true;
}


/**
 * Any element other than an iq counts as the reply, which is how SASL success, failure and
 * challenge elements end a wait. An iq counts only if its id equals lastId.
 */
private boolean isResponseOk() throws ConnException {
  queryParser.navigate("/");
  if (hasElement("iq")) {
    return lastId.equalsIgnoreCase(queryParser.getAttributeValue("id"));
  } 
  return true;
}


/**
 * Results pass silently; only an iq of type error is raised through handleError.
 */
private void handleIqError() throws ConnException {
  queryParser.navigate("/");
  if (hasElement("iq")) {
    String type = queryParser.getAttributeValue("type");
    if (type.equalsIgnoreCase("result")) return; 
    if (type.equalsIgnoreCase("error")) handleError(); 
  } 
}



/**
 * Each call advances the counter, so ids within one stream differ; the text form comes from
 * ByteCodec.
 */
private String nextId() {
  idCounter++;
  lastId = ByteCodec.toDefaultString(ByteCodec.encodeBytes(8, ByteCodec.intToMinBytes(idCounter)));
  return lastId;
}







/**
 * Pumps until onXmlElement clears the flag or the connection drops. On a drop, the first child of
 * a stream error names the condition. Otherwise, an iq error in the last element is raised, and
 * failing that a generic "Server disconnected." error.
 */
private void sendAndWait(String lXml, String lName, String lNamespace) throws ConnException {
  setAwaiting(lName, lNamespace);
  sendXml(lXml);
  while (awaitingResponse && isConnected()) pumpUntilDeadline(); 
  if (!isConnected()) {
    if (hasElement("stream:error")) {
      queryParser.navigate("[1]");
      throw new SmppException(600, queryParser.getCurrentName());
    } 
    if (lastXml.length() > 0) handleIqError(); 
    throw new SmppException(600, "Server disconnected.");
  } 
}





private void sendRequest(String lXml) throws ConnException {
  sendAndWait(lXml, "", "");
}



/**
 * Clears the recorded error, and rejects malformed XML before any bytes go out; the check is
 * cleared even when it throws. The text is logged as outgoing (direction 0), and lastXml is
 * emptied so waits only see replies that arrive after this send.
 */
private void sendXml(String lXml) throws ConnException {
  
  setError((ConnException)null);
  

  try {
    outputParser.feedString(lXml);
  }
  finally {
    outputParser.clear();
  } 

  notifyPiTrail(0, lXml);
  lastXml = "";
  

  send(settings.toBytes(lXml));
}

/**
 * The value 255 omits the show element, while any other value must index presenceShows; the status
 * text is escaped.
 */
private void sendPresence() throws ConnException {
  sendXml(new StringBuffer()
    .append("<presence>")
    .append((presenceShow != 255) ? new StringBuffer()
      .append("<show>").append(presenceShows[presenceShow])
      .append("</show>")
      .toString() : "")

    .append("<status>").append(escapeXml(presenceStatus))
    .append("</status>")
    .append("</presence>")
    .toString());
}






/**
 * Always throws. It reads the code attribute of the current element's error child (600 when
 * absent) and prefers the text child's content for the message. Example: an error child with code
 * 404 and text "gone" gives "404: gone". Navigation failures become error 606.
 */
private void handleError() throws ConnException {
  int errorCode = 600;
  String errorText = "Unspecified error from server.";
  String message = "";
  try {
    queryParser.navigate("error");
    String eCode = queryParser.getAttributeValue("code");
    if (eCode.length() > 0) {
      errorCode = Integer.parseInt(eCode);
    }
    if (queryParser.hasPath("text")) {
      queryParser.navigate("text");
    }
    
    message = queryParser.getCurrentText();
  }
  catch(ConnException pex) {
    throw new SmppException(606, pex.getMessage());
  } 

  throw new SmppException(600, errorCode +
    ((message.length() > 0) ? (": " + message) : ""));
}

/**
 * Features are read only on version-1.0 streams. A starttls marked required fails when there is no
 * SSL owner or SSL mode is none, and explicit mode asks for TLS whether required or not.
 * streamReady is set at the end in every non-throwing case, which releases openStream.
 */
private void handleFeatures() throws ConnException
 {
  if (streamVersion >= 1) {

    for (int j = 1; j <= queryParser.getCurrentIndex(); j++) {
      queryParser.navigate(new StringBuffer()
          .append("[").append(j).append("]")
          .toString());
      if (isElement("mechanisms", "urn:ietf:params:xml:ns:xmpp-sasl")) {

        String mechanism = saslMechanisms[authMechanism];
        if (mechanism.length() > 0) {
          int k = 1; 
          // Stops at the first mechanism child whose text exactly equals the chosen SASL name.
          while (k <= queryParser.getCurrentIndex() && !saslMechanismSupported) {
            queryParser.navigate(new StringBuffer()
                .append("[").append(k).append("]")
                .toString());

            if (queryParser.getCurrentText().equals(mechanism))
              saslMechanismSupported = true; 
            // Back to the mechanisms element so the next "[k]" is relative to it.
            queryParser.navigate("..");
            k++;
          } 
        } 
      } else if (isElement("bind", "urn:ietf:params:xml:ns:xmpp-bind")) {
        needsBind = true;
      } else if (isElement("session", "urn:ietf:params:xml:ns:xmpp-session")) {
        needsSession = true;
      } else if (isElement("starttls", "urn:ietf:params:xml:ns:xmpp-tls")) {
        if (queryParser.hasPath("required")) {
          if (!useSsl) {
            throw new SmppException(600, "TLS required.");
          }
          if (super.sslStartMode == SSL_MODE_NONE) {
            throw new SmppException(600, "TLS required.");
          } 
        } 
        if (useSsl && super.sslStartMode == SSL_MODE_EXPLICIT) needsTls = true; 
      } 
      // Back to the features element for the next top-level feature.
      queryParser.navigate("..");
    } 
  } 
  streamReady = true;
}




private boolean hasElement(String lElement) throws ConnException {
  return isElement(lElement, "");
}





/**
 * The namespace is compared with the first namespace declared on the current element, so an
 * element that declares none fails any namespace check. An empty namespace checks the name only.
 */
private boolean isElement(String lElement, String Namespace) throws ConnException {
  if (Namespace.length() > 0) {

    if (queryParser.getNamespaceCount() <= 0) return false; 
    if (!queryParser.getNamespaceUri(1).equals(Namespace)) return false; 
  } 
  return queryParser.getCurrentName().equals(lElement);
}

/**
 * The PLAIN message is an empty authorization id, NUL, the auth user, NUL, the password. It is
 * encoded by ByteCodec mode 1 and sent inside auth; the wait ends at the server's next non-iq
 * element.
 */
private void authPlain() throws ConnException {
  String user = getAuthUser();
  String pass = password;
  String resp = ""+'\000'+user+'\000'+pass;
  resp = ByteCodec.encodeString(1, resp);
  String lXml = new StringBuffer()
    .append("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl'")
    .append(" mechanism='")
    .append(saslMechanisms[authMechanism])
    .append("'>")
    .append(resp)
    .append("</auth>")
    .toString();

  sendRequest(lXml);
}

/**
 * Sends an empty auth, answers the first challenge with a computed response, and answers a second
 * challenge with an empty response. saslNegotiate then checks whether the final element was
 * success.
 */
private void authDigest() throws ConnException {
  String auth_request = new StringBuffer()
      .append("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl'")
      .append(" mechanism='")
      .append(saslMechanisms[authMechanism])
      .append("'/>")
      .toString();

  sendRequest(auth_request);
  


  String resp = "";
  String respTag1 = "<response xmlns='urn:ietf:params:xml:ns:xmpp-sasl'>";
  String respTag2 = "</response>";
  if (isElement("challenge", "urn:ietf:params:xml:ns:xmpp-sasl")) {
    // The challenge is decoded and the response encoded with the same ByteCodec mode 1.
    resp = ByteCodec.encodeString(1, digestResponse(ByteCodec.decodeString(1, queryParser.getCurrentText())));

    sendRequest(new StringBuffer()
      .append(respTag1)
      .append(resp)
      .append(respTag2)
      .toString());
    // the server's rspauth challenge is answered with an empty response
    if (isElement("challenge", "urn:ietf:params:xml:ns:xmpp-sasl")) sendRequest(respTag1 + respTag2);
  }
}

/**
 * Builds the DIGEST-MD5 response fields: realm and nonce from the challenge, a random cnonce,
 * digest-uri "xmpp/" plus the server domain, nc 00000001 and qop auth. The user:realm:password
 * bytes pass through ByteCodec mode 6 and are joined with ":nonce:cnonce" before the next step.
 * The response value combines ha1, nonce, nc, cnonce, qop and ha2.
 */
private String digestResponse(String challenge) {
  String realm = digestParam(challenge, "realm");
  String nonce = digestParam(challenge, "nonce");
  String cnonce = Long.toHexString(new java.util.Random().nextLong());
  String uri = "xmpp/" + getServerDomain();
  byte[] h = ByteCodec.encodeBytes(6, ByteCodec.getUtf8Bytes(getUser() + ":" + realm + ":" + password));
  byte[] n = ByteCodec.getUtf8Bytes(":" + nonce + ":" + cnonce);
  byte[] a1 = new byte[h.length + n.length];
  System.arraycopy(h, 0, a1, 0, h.length);
  System.arraycopy(n, 0, a1, h.length, n.length);
  String ha1 = ByteCodec.toDefaultString(ByteCodec.encodeBytes(8, ByteCodec.encodeBytes(6, a1)));
  String ha2 = ByteCodec.toDefaultString(ByteCodec.encodeBytes(8, ByteCodec.encodeBytes(6, ByteCodec.getUtf8Bytes("AUTHENTICATE:" + uri))));
  String response = ByteCodec.toDefaultString(ByteCodec.encodeBytes(8, ByteCodec.encodeBytes(6,
    ByteCodec.getUtf8Bytes(ha1 + ":" + nonce + ":00000001:" + cnonce + ":auth:" + ha2))));
  return "username=\"" + getUser() + "\",realm=\"" + realm + "\",nonce=\"" + nonce + "\",cnonce=\"" + cnonce
    + "\",nc=00000001,qop=auth,digest-uri=\"" + uri + "\",response=" + response + ",charset=utf-8";
}

/**
 * Splits the challenge on commas and strips the first and last characters of a quoted value.
 * Example: key "nonce" in 'realm="r1",nonce="abc"' gives "abc"; a missing key gives "".
 */
private static String digestParam(String challenge, String key) {
  StringTokenizer st = new StringTokenizer(challenge, ",");
  while (st.hasMoreTokens()) {
    String t = st.nextToken().trim();
    if (t.startsWith(key + "=")) {
      t = t.substring(key.length() + 1);
      return t.startsWith("\"") ? t.substring(1, t.length() - 1) : t;
    }
  }
  return "";
}





/**
 * After the mechanism step, queryParser holds the last element received. Success restarts the
 * stream with fresh state, while anything else disconnects and raises an error that distinguishes
 * an explicit failure from an unexpected reply.
 */
private void saslNegotiate() throws ConnException {
  notifyPiTrail(2, new StringBuffer().append("Authenticating using SASL/").append(saslMechanisms[authMechanism]).append(".").toString());

  switch (authMechanism) {
    case 1:
      authPlain();
      break;
    case 2:
      authDigest();
      break;
  }

  if (isElement("success", "urn:ietf:params:xml:ns:xmpp-sasl")) {
    notifyPiTrail(2, "SASL negotiation succeeded. Reopening XML streams.");
    resetState();
    openStream();
    while (!streamReady) pumpUntilDeadline(); 
    return;
  } 
  
  boolean authFail = isElement("failure", "urn:ietf:params:xml:ns:xmpp-sasl");
  try {
    disconnect();
  }
  catch(ConnException pex) {}



  if (authFail) {
    throw new SmppException(600, "SASL authentication failed.");
  }
  throw new SmppException(600, "Invalid server response during SASL negotiation.");
}


/**
 * Waits specifically for proceed in the TLS namespace. State is reset before the handshake so no
 * plaintext parser state carries over, and reset again afterwards so the stream reopened over TLS
 * renegotiates its features from scratch.
 */
private void startTls() throws ConnException
 {
  sendAndWait("<starttls xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>",
                          "proceed",
                          "urn:ietf:params:xml:ns:xmpp-tls");
  

  resetState();

  notifyPiTrail(2, "Starting TLS negotiation.");

  startSSL();
  
  notifyPiTrail(2, "TLS negotiation succeeded. Reopening XML streams.");
  resetState();
  openStream();
  while (!streamReady) pumpUntilDeadline();
}




/**
 * An error presence is raised through handleError. A subscribe asks the listener, whose answer
 * defaults to deny unless it sets accept[0], and ignoreSubscriptionRequests suppresses the reply.
 * Every other type is reported as presence.
 */
private void handlePresence() throws ConnException {
  String from = queryParser.getAttributeValue("from");
  String to = queryParser.getAttributeValue("to");
  String type = queryParser.getAttributeValue("type");
  
  String contact = from;
  
  if (type.equalsIgnoreCase("error")) {
    handleError();
    return;
  } 
  
  if (type.equalsIgnoreCase("subscribe")) {
    boolean[] accept = {false};
    notifySubscriptionRequest(contact, accept);
    
    if (ignoreSubscriptionRequests)
      return; 
    if (accept[0]) {
      acceptSubscription(contact);
    } else {
      denySubscription(contact);
    } 
    
  }
  else {
    // Unavailable starts at show 0, anything else at 1. A show child then picks its index, and its
    // description becomes the status unless a status child came first. Example: a show of "away"
    // with no status gives show 2 and "Away.".
    int show = type.equalsIgnoreCase("unavailable") ? 0 : 1;
    String status = "";
    int i = queryParser.getCurrentIndex();
    
    for (int j = 1; j <= i; j++) {
      queryParser.navigate(new StringBuffer().append("[").append(j).append("]").toString());
      
      if (queryParser.getCurrentName().equalsIgnoreCase("show")) {
        for (int k = 0; k < presenceShows.length; k++) {
          if (presenceShows[k].equalsIgnoreCase(queryParser.getCurrentText())) {
            show = k;
            
            if (status.length() == 0) {
              status = presenceDescriptions[k];
            }
          } 
        }
        
      } else if (queryParser.getCurrentName().equalsIgnoreCase("status")) {
        status = queryParser.getCurrentText();
      } 
      queryParser.navigate("..");
    } 
    
    if (status.length() == 0) {
      status = presenceDescriptions[show];
    }
    notifyPresence(contact, show, status);
  } 
}

/**
 * Saves the outgoing message fields, fills them with the incoming thread, subject, type and
 * unknown children so the listener can read them during notifyMessageIn, and restores them
 * afterwards. The body and HTML are passed as arguments instead.
 */
private void handleMessage() throws ConnException
 {
  String origExtra = getOtherData();
  String origSubject = messageSubject;
  String origThread = messageThread;
  int origType = messageType;
  

  String from = queryParser.getAttributeValue("from");
  String to = queryParser.getAttributeValue("to");
  String type = queryParser.getAttributeValue("type");
  

  // An unknown or missing type reads as 0, "normal".
  messageType = 0;
  for (int i = 0; i < messageTypes.length; i++) {
    if (type.equalsIgnoreCase(messageTypes[i])) {
      messageType = i;
    } 
  } 

  String body = "";
  String html = "";

  messageThread = "";
  messageSubject = "";
  extraXml.setLength(0);

  int count = queryParser.getCurrentIndex();
  for (int j = 1; j <= count; j++) {
    queryParser.navigate(new StringBuffer()
      .append("/message/[").append(j)
      .append("]")
      .toString());
    
    String name = queryParser.getCurrentName();
    
    if (name.equalsIgnoreCase("body")) {
      body = queryParser.getCurrentText();
    
    }
    else if (name.equalsIgnoreCase("thread")) {
      messageThread = queryParser.getCurrentText();
    
    }
    else if (name.equalsIgnoreCase("html")) {
      String startTag = "<" + name;
      String endTag = new StringBuffer()
        .append("</").append(name)
        .append(">")
        .toString();
      // The HTML is cut from the raw stanza text rather than the tree. Example: lastXml
      // "<message><html>x</html></message>" gives "<html>x</html>", from the first "<html" to the
      // first "</html>" after it.
      int start = lastXml.indexOf(startTag);
      int end = lastXml.indexOf(endTag, start) + endTag.length();
      html = lastXml.substring(start, end);
      
    }
    else if (name.equalsIgnoreCase("subject")) {
      messageSubject = queryParser.getCurrentText();
    } else {
      // Any unrecognised child is rebuilt as XML text by serializeXml and collected in extraXml.
      extraXml.append(serializeXml());
    } 
  } 
  
  notifyMessageIn(from, body, html);
  

  setOtherData(origExtra);
  setMessageSubject(origSubject);
  setMessageThread(origThread);
  setMessageType(origType);
}


/**
 * Every iq goes to the listener raw first, and error iqs are raised before any parsing. The first
 * child decides the work: a roster query, a registration form, or a bind result. A set with an id
 * gets an error reply if parsing throws and a result reply otherwise; results and gets get no
 * reply.
 */
private void handleIq() throws ConnException
 {
  notifyIq(lastXml);

  String from = "";
  String to = "";
  String id = queryParser.getAttributeValue("id");
  String type = queryParser.getAttributeValue("type");

  if (type.equalsIgnoreCase("error")) handleError();

  try {
    if (queryParser.getCurrentIndex() > 0) {
      queryParser.navigate("[1]");


      if (hasElement("query") && queryParser.getNamespaceCount() > 0) {
        if (queryParser.getNamespaceUri(1).equals("jabber:iq:roster")) {
          handleRoster(type);
        }
        else if (queryParser.getNamespaceUri(1).equals("jabber:iq:register")) {
          parseRegistrationForm();
        } 
      } else if (isElement("bind", "urn:ietf:params:xml:ns:xmpp-bind")) {
        queryParser.navigate("jid");
        // The bound JID text is passed as the host part, with empty domain and resource.
        setJidParts(queryParser.getCurrentText(), "", "");
      } 
    } 
  }
  catch(Exception ex) {
    if (type.equalsIgnoreCase("set") && id.length() > 0)
    {
      sendXml(new StringBuffer()
        .append("<iq from='").append(getJid())
        .append("' to='").append(getServerDomain())
        .append("' id='").append(id)
        .append("' type='error'/>")
        .toString());
    } 
    
    return;
  } 
  
  if (type.equalsIgnoreCase("result")) {
    return;
  }

  if (type.equalsIgnoreCase("set") && id.length() > 0)
  {


    sendXml(new StringBuffer()
      .append("<iq from='").append(getJid())
      .append("' to='").append(getServerDomain())
      .append("' id='").append(id)
      .append("' type='result'/>")
      .toString());
  } 
}


/**
 * A result replaces the whole roster with one entry per child, while a set merges each pushed
 * item. Either way the listener gets a sync event afterwards.
 */
private void handleRoster(String type) throws ConnException
 {
  int count = queryParser.getCurrentIndex();
  if (type.equalsIgnoreCase("result")) {
    rosterItems = new RosterEntry[count];
  }


  for (int j = 1; j <= count; j++) {

    RosterEntry response = parseRosterItem(j);
    if (type.equalsIgnoreCase("result")) {
      rosterItems[j - 1] = response;
    }
    else if (type.equalsIgnoreCase("set")) {
      updateRosterEntry(response);
    } 
  } 
  
  notifySync();
}






/**
 * Every child of the query must be an item and every child of an item must be a group, or error
 * 606 is raised. Groups are joined with commas, an unrecognised subscription value leaves the
 * field as it was, and the cursor returns to the query.
 */
private RosterEntry parseRosterItem(int j) throws ConnException
 {
  RosterEntry item = new RosterEntry();
  
  queryParser.navigate(new StringBuffer()
    .append("[").append(j).append("]")
    .toString());
  
  if (!hasElement("item")) {
    throw new SmppException(606);
  }
  item.jid = queryParser.getAttributeValue("jid");
  item.name = queryParser.getAttributeValue("name");
  item.ask = queryParser.getAttributeValue("ask");
  
  String sub = queryParser.getAttributeValue("subscription");
  
  for (int k = 0; k < subscriptionTypes.length; k++) {
    if (sub.equalsIgnoreCase(subscriptionTypes[k])) {
      item.subscription = k;
    }
  } 

  int count = queryParser.getCurrentIndex();
  for (int n = 1; n <= count; n++) {
    queryParser.navigate(new StringBuffer()
      .append("[").append(n).append("]")
      .toString());
    if (!hasElement("group")) {
      throw new SmppException(606);
    }
    item.groups = item.groups + ((n > 1 ? "," : "") + queryParser.getCurrentText());
    queryParser.navigate("..");
  } 


  queryParser.navigate("..");
  return item;
}


/**
 * Items are found by RosterEntry.equals. A non-remove push replaces the match or appends a new
 * entry, and reports its 1-based index. A remove push reports the old index before deleting, and
 * shifts later entries down; for example removing the 2nd of 3 reports 2 and leaves entries 1 and
 * 3.
 */
private void updateRosterEntry(RosterEntry item) throws ConnException {
  int i;

  for (i = 0; i < rosterItems.length && !rosterItems[i].equals(item); i++);


  if (item.subscription != 4) {
    if (i == rosterItems.length) {
      RosterEntry[] newItems = new RosterEntry[i + 1];
      System.arraycopy(rosterItems, 0, newItems, 0, i);
      rosterItems = newItems;
    } 
    rosterItems[i] = item;
    notifyBuddyUpdate(i + 1);
  }
  else {
    if (i == rosterItems.length)
      return; 
    rosterItems[i] = item;
    notifyBuddyUpdate(i + 1);
    
    RosterEntry[] newItems = new RosterEntry[rosterItems.length - 1];
    System.arraycopy(rosterItems, 0, newItems, 0, i);
    System.arraycopy(rosterItems, i + 1, newItems, i, rosterItems.length - i - 1);
    rosterItems = newItems;
  } 
}






/**
 * Rebuilds the current element recursively: namespace, attributes by local name with raw values,
 * then the children followed by the element's own text. An element with neither closes itself, for
 * example "<x a='1'/>". The cursor is restored to the element's path so the caller's position
 * holds.
 */
private String serializeXml() throws ConnException
 {
  StringBuffer element = new StringBuffer();
  StringBuffer children = new StringBuffer();
  String path = queryParser.getCurrentPath();
  String name = queryParser.getCurrentName();
  String text = queryParser.getCurrentText();
  String uri = queryParser.getCurrentUri();
  
  if (uri.length() > 0) {
    uri = new StringBuffer()
      .append(" xmlns='").append(uri)
      .append("'")
      .toString();
  }
  for (int n = 1 ; n <= queryParser.getAttributeCount(); n++) {
    element.append(new StringBuffer()
      .append(" ").append(queryParser.getAttributeLocalName(n))
      .append("='").append(queryParser.getAttributeValue(n))
      .append("'")
      .toString());
  } 

  int count = queryParser.getCurrentIndex();
  for (int k = 1; k <= count; k++) {
    queryParser.navigate(new StringBuffer()
      .append(path)
      .append("/[").append(k)
      .append("]")
      .toString());
    children.append(serializeXml());
  } 

  text = children.toString() + text;

  String open = new StringBuffer()
    .append("<")
    .append(name)
    .append(uri)
    .append(element.toString())
    .append((text.length() > 0) ? ">" : "/>")
    .toString();
  String close = (text.length() > 0) ? new StringBuffer()
    .append("</")
    .append(name)
    .append(">")
    .toString() : "";

  queryParser.navigate(path);
  return new StringBuffer()
    .append(open)
    .append(text)
    .append(close)
    .toString();
}





/**
 * Concatenates the stream id and the password and renders them through ByteCodec modes 7 and 8 for
 * the legacy digest field.
 */
private String computeDigest() throws ConnException {
  return ByteCodec.toDefaultString(ByteCodec.encodeBytes(8, ByteCodec.encodeBytes(7, ByteCodec.getDefaultBytes(streamId + password))));
}








/**
 * Decodes with the configured charset before parsing. A parse error is recorded only when no error
 * is pending, so the first failure is kept.
 */
public void notifyDataIn(byte[] dataIn, boolean EOL) {
  try {
    inputParser.feedString(settings.decodeBytes(dataIn));
  }
  catch(ConnException ex) {
    if (((MailSession)this).lastError == null) {
      setError(ex);
    } 
  } 
}



/**
 * Streams without version 1.0 send no features, so they are ready as soon as the header arrives.
 */
public void onStreamStart(String lPath) {
  notifyPiTrail(1, lPath);
  try
  {
    streamId = inputParser.getAttributeValue("id");
    

    if (inputParser.getAttributeValue("version").equals("1.0")) {
      streamVersion = 1;
    } else {
      
      streamReady = true;
    } 
    streamStarted = true;
  }
  catch(ConnException protocolException) {}
}






/**
 * The server closed its stream, so the socket is closed too. An error from that is recorded only
 * if none is pending.
 */
public void onStreamEnd(String lPath) {
  notifyPiTrail(1, lPath);
  streamStarted = false;
  try {
    if (isConnected()) super.disconnect();
  
  } catch (ConnException pex) {

    if (((MailSession)this).lastError == null)
      ((MailSession)this).lastError = pex; 
  } 
}

/**
 * Central dispatch for every inbound element: it stores the raw text, re-parses it into
 * queryParser, raises stream errors and routes by name. It then decides whether the pending wait
 * is over. Errors are recorded with setError instead of thrown, because this runs inside the input
 * parser's callback.
 */
public void onXmlElement(String lXmlElement) {
  String name = "";
  String prefix = "";
  String ns = "";
  
  try {
    lastXml = lXmlElement;
    notifyPiTrail(1, lXmlElement);

    queryParser.clear();
    queryParser.feedString(lXmlElement);
    queryParser.navigate("/");
    name = queryParser.getCurrentName();
    prefix = queryParser.getCurrentPrefix();
    ns = queryParser.getCurrentUri();

    // Falls back to the first declared namespace when the element itself resolves to none.
    if (ns.length() == 0 && queryParser.getNamespaceCount() > 0)
      ns = queryParser.getNamespaceUri(1); 
    if (name.equalsIgnoreCase("stream:error")) {
      String MSG = "Protocol error.";
      if (ns.equalsIgnoreCase("urn:ietf:params:xml:ns:xmpp-streams")) {
        queryParser.navigate("/stream:error/[1]");
        MSG = new StringBuffer()
          .append("Server-defined error: ")
          .append(queryParser.getCurrentName())
          .append(".")
          .toString();
        queryParser.getCurrentUri();
      } 
      throw new SmppException(600, MSG);
    } 
    
    if (name.equalsIgnoreCase("stream:features")) {
      handleFeatures();
    } else if (name.equalsIgnoreCase("presence")) {
      handlePresence();
    } else if (name.equalsIgnoreCase("message")) {
      handleMessage();
    } else if (name.equalsIgnoreCase("iq")) {
      handleIq();
    } else if (prefix.equalsIgnoreCase("stream:stream")) {
      throw new SmppException(606);
    } 
    
    if (awaitingResponse) {
      if (awaitedName.length() > 0 || awaitedNamespace.length() > 0) {
        // The namespace must match before the name is tested. For example, while waiting for
        // proceed, a failure in the same namespace keeps the wait going.
        if (awaitedNamespace.equalsIgnoreCase(ns))
          awaitingResponse = !awaitedName.equalsIgnoreCase(name); 
      } else {
        awaitingResponse = !isResponseOk();
      } 
    }
  } catch (ConnException pex) {
    setError(pex);
  } 
}

// Control characters 1 to 5 stand for the entities mapped in onListTag.
public void onBytes(byte[] bytes)
{
  // Whitespace collapsing starts from whether messageBody already ends in a space or newline.
  int textLen = messageBody.length();
  char lastChar = '\000';
  boolean spaceNext = false;
  

  if (textLen > 0) {
    lastChar = messageBody.charAt(textLen - 1);
    
    if (lastChar == ' ' || lastChar == '\n') {
      spaceNext = true;
    }
  } 
  
  // Placeholders 1 to 5 become literal characters in the text and entities in the HTML. Other
  // whitespace is copied into the HTML and, outside PRE, collapsed into one space in the text; for
  // example "a \n b" gives "a b".
  String text = ByteCodec.toDefaultString(bytes);
  for (int i = 0; i < text.length(); i++) {
    char c = text.charAt(i);
    switch (c) {
      case '\001':
        appendChar(textBuffer, '<');
        spaceNext = false;
        appendTo(htmlBuffer, "&lt;");
        break;
      case '\002':
        appendChar(textBuffer, '>');
        spaceNext = false;
        appendTo(htmlBuffer, "&gt;");
        break;
      case '\003':
        appendChar(textBuffer, '&');
        spaceNext = false;
        appendTo(htmlBuffer, "&amp;");
        break;
      case '\004':
        appendChar(textBuffer, ' ');
        spaceNext = true;
        appendTo(htmlBuffer, "&nbsp;");
        break;
      case '\005':
        appendChar(textBuffer, '"');
        spaceNext = false;
        appendTo(htmlBuffer, "&quot;");
        break;
      case ' ':
      case '\t':
      case '\n':
      case '\r':
        appendChar(htmlBuffer, c);
        if (inPre) {
          appendChar(textBuffer, c); 
        } else {


          if (spaceNext) break; 
          appendChar(textBuffer, ' ');
        } 
        spaceNext = true;
        break;
      
      default:
        appendChar(textBuffer, c);
        spaceNext = false;
        appendChar(htmlBuffer, c);
        break;
    } 
  } 
}


public void onCloseTag(String s) {}


public void onMarkedSection(String token, String text) {}


/**
 * The comment text goes into the HTML unchanged, and the plain text gets a separating space unless
 * messageBody already ends in a space or newline.
 */
public void onComment(String text) {
  int textLen = messageBody.length();
  char lastChar = '\000';

  if (textLen > 0) {
    lastChar = messageBody.charAt(textLen - 1);
    
    if (lastChar != ' ' && lastChar != '\n') {
      appendChar(textBuffer, ' ');
    }
  } 
  
  appendTo(htmlBuffer, text);
}



/**
 * Only these five entity names are mapped to placeholders, so onBytes and the attribute writer can
 * turn them back into entities.
 */
public void onListTag(String lName, String[] lAttributesMap) {
  if (lName.equalsIgnoreCase("lt")) {
    lAttributesMap[0] = ""+'\001';
  } else if (lName.equalsIgnoreCase("gt")) {
    lAttributesMap[0] = ""+'\002';
  } else if (lName.equalsIgnoreCase("amp")) {
    lAttributesMap[0] = ""+'\003';
  } else if (lName.equalsIgnoreCase("nbsp")) {
    lAttributesMap[0] = ""+'\004';
  } else if (lName.equalsIgnoreCase("quot")) {
    lAttributesMap[0] = ""+'\005';
  } 
} public void onEndTag(String prefix, String name, String fullTag, boolean isEmptyTag) { appendTo(htmlBuffer, "<"+fullTag);

  boolean isImg = fullTag.equalsIgnoreCase("IMG");
  boolean isLink = fullTag.equalsIgnoreCase("LINK");
  boolean isBody = fullTag.equalsIgnoreCase("BODY");
  
  // PRE starts verbatim whitespace until onOpenTag sees PRE again.
  if (fullTag.equalsIgnoreCase("PRE")) {
    inPre = true;
  }

  // Attributes are re-emitted in double quotes with placeholders turned back into entities, and
  // attributes without a value are written bare. Example: an href containing "&amp;" arrives with
  // placeholder 3 and is written back as "&amp;".
  for (int n = 1 ; n <= htmlParser.getAttributeCount(); n++) {
    String attributeName = htmlParser.getAttributeLocalName(n);
    String attributeValue = htmlParser.getAttributeValue(n);
    

    appendTo(htmlBuffer, " "+attributeName);
    if (attributeValue.length() > 0) {
      boolean isThing = attributeValue.indexOf("://") >= 0;
      appendTo(htmlBuffer, "=\"");
      
      char[] value = attributeValue.toCharArray();
      for (int k = 0; k < value.length; k++) {
        switch (value[k]) {
          case '\001':
            appendTo(htmlBuffer, "&lt;");
            continue;
          case '\002':
            appendTo(htmlBuffer, "&gt;");
            continue;
          case '\003':
            appendTo(htmlBuffer, "&amp;");
            continue;
          case '\004':
            appendTo(htmlBuffer, "&nbsp;");
            continue;
          case '\005':
            appendTo(htmlBuffer, "&quot;");
            continue;
        } 

        appendChar(htmlBuffer, value[k]);
      } 

      appendTo(htmlBuffer, "\"");
    } 
  } 
  


  appendTo(htmlBuffer, ">");
  

  // P adds a blank line to the plain text, and the block and line tags listed below add one line
  // break.
  if (fullTag.equalsIgnoreCase("P")) {
    appendTo(textBuffer, "\r\n\r\n");
  }
  else if (fullTag.equalsIgnoreCase("BR") || fullTag.equalsIgnoreCase("LI") || fullTag.equalsIgnoreCase("DT") || fullTag.equalsIgnoreCase("DD") || fullTag.equalsIgnoreCase("UL") || fullTag.equalsIgnoreCase("H1") || fullTag.equalsIgnoreCase("H2") || fullTag.equalsIgnoreCase("H3") || fullTag.equalsIgnoreCase("H4") || fullTag.equalsIgnoreCase("H5") || fullTag.equalsIgnoreCase("H6") || fullTag.equalsIgnoreCase("H7") || fullTag.equalsIgnoreCase("H8") || fullTag.equalsIgnoreCase("H9") || fullTag.equalsIgnoreCase("DIV"))
  {



    appendTo(textBuffer, "\r\n");
  } 
  }
  



  /**
   * Writes the closing tag for fullTag and ends verbatim whitespace after PRE.
   */
  public void onOpenTag(String prefix, String name, String fullTag, boolean isEmptyTag) {
    if (fullTag.equalsIgnoreCase("PRE")) {
      inPre = false;
    }
    appendTo(htmlBuffer, "</"+fullTag+">");
  }
  /**
   * These four callbacks echo their token into the HTML only, each wrapped in its own markup form;
   * the plain text is not touched.
   */
  public void onDeclaration(String text) {
    appendTo(htmlBuffer, "<?"+text+">");
  }
  public void onText(String text) {
    appendTo(htmlBuffer, "<!--"+text+"-->");
  }
  public void onAttribute(String text, String text2) {
    appendTo(htmlBuffer, "<![ "+text+" ["+text2+"]]>");
  }
  public void onProcessingInstruction(String text) {
    appendTo(htmlBuffer, "<!"+text+">");
  }



/**
 * Like every notify method here, it forwards only when a listener exists and swallows anything the
 * listener throws, so callback failures can't disturb the protocol loop.
 */
public void notifyBuddyUpdate(int lIndex) {
  if (listener != null) {
    try {
      listener.fireBuddyUpdate(lIndex);
    }
    catch(Exception ex) {}
  } 
}

public void notifyConnectionStatus(String lDescription, int lStatus, String event, String args) {
  if (listener != null) {
    try {
      listener.fireConnectionStatus(lDescription, lStatus, event);
    }
    catch(Exception ex) {}
  } 
}


public void notifyConnected(int lStatusCode, String lDescription) {
  if (listener != null) {
    try {
      listener.fireConnected(lStatusCode, lDescription);
    }
    catch(Exception ex) {}
  } 
}






/**
 * Also clears the stream flags, so a later disconnect doesn't try to send closing XML over a dead
 * socket.
 */
public void notifyDisconnected(int lStatusCode, String lDescription) {
  if (listener != null) {
    try {
      listener.fireDisconnected(lStatusCode, lDescription);
    }
    catch(Exception ex) {}
  } 
  streamStarted = false;
  streamOpen = false;
}





/**
 * Errors reach the listener through onAttributeAt with their code and message.
 */
public void notifyError(ConnException ex) {
  onAttributeAt(ex.errorCode, ex.getMessage());
}

public void onAttributeAt(int lErrorCode, String lDescription) {
  if (listener != null) {
    try {
      listener.fireError(lErrorCode, lDescription);
    }
    catch(Exception ex) {}
  } 
}





/**
 * The sender JID is split by JabberId into host, domain and resource for the listener.
 */
public void notifyMessageIn(String lFrom, String lPlainMessageBody, String lHtmlMessageBody) {
  if (listener != null) {
    try {
      JabberId lJid = new JabberId(lFrom);
      listener.fireMessageIn(lJid.host, lJid.domain, lJid.resource, lPlainMessageBody, lHtmlMessageBody);
    }
    catch(Exception ex) {}
  } 
}







public void notifyPiTrail(int lDirection, String lPIData) {
  if (listener != null) {
    try
    {
      listener.firePITrail(lDirection, lPIData);
    } catch (Exception ex) {}
  }
}



public void notifyIq(String lXml) {
  if (listener != null) {
    try {
      listener.fireIQ(lXml);
    }
    catch(Exception ex) {}
  } 
}


public void notifySync() {
  if (listener != null) {
    try {
      listener.fireSync();
    }
    catch(Exception ex) {}
  } 
}





public void notifyPresence(String lFrom, int lShow, String lStatus) {
  if (listener != null) {
    try {
      JabberId fromJid = new JabberId(lFrom);
      listener.firePresence(fromJid.host, fromJid.domain, fromJid.resource, lShow, lStatus);
    }
    catch(Exception ex) {}
  } 
}








/**
 * The listener answers by setting lRespond[0]; handlePresence reads it after this returns.
 */
public void notifySubscriptionRequest(String lFrom, boolean[] lRespond) {
  if (listener != null) {
    try {
      JabberId fromJid = new JabberId(lFrom);
      String host = fromJid.host;
      String domain = fromJid.domain;
      listener.fireSubscriptionRequest(host, domain, lRespond);
    }
    catch(Exception ex) {}
  } 
}

/**
 * Escapes the five XML special characters. Example: "a<b & 'c'" becomes "a&lt;b &amp;
 * &apos;c&apos;".
 */
private String escapeXml(String lXml) {
  StringBuffer mBuf = new StringBuffer();
  for (int i = 0; i < lXml.length(); i++) {
    char c = lXml.charAt(i);
    switch (c) {
      case '&':
        mBuf.append("&amp;"); break;
      case '<':  mBuf.append("&lt;"); break;
      case '>':  mBuf.append("&gt;"); break;
      case '"':  mBuf.append("&quot;"); break;
      case '\'':  mBuf.append("&apos;"); break;
      default:  mBuf.append(c);
    } 
  } 
  return mBuf.toString();
}

/**
 * Null buffers are skipped, so the HTML callbacks do nothing outside setMessageHtml.
 */
private static void appendTo(StringBuffer sb, String text) {
  if (sb != null) sb.append(text); 
}
private static void appendChar(StringBuffer sb, char c) {
  if (sb != null) sb.append(c); 
}
}
