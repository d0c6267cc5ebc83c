package elvovo;

import ValleMex.af;
import ValleMex.b;
import ValleMex.d;
import ValleMex.ee;
import ValleMex.eg;
import ValleMex.h;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * Wrapper around a single agent object. Every property and method forwards to it, and checked
 * agent errors of type d are rethrown as ElvoVoException. Events come back through the fire
 * methods and go to at most one listener.
 */
public class Xmpps implements ee, Serializable {
    /**
     * Transient, so it is not kept through serialization. Nothing shown reads or writes it.
     */
    private transient String cachedValue = null;

    /**
     * Subscription states reported per buddy by getBuddySubscription.
     */
    public static final int stNone = 0;
    public static final int stTo = 1;
    public static final int stFrom = 2;
    public static final int stBoth = 3;
    public static final int stRemove = 4;

    /**
     * Values for setFirewallType; 0 means connect directly.
     */
    public static final int fwNone = 0;
    public static final int fwTunnel = 1;
    public static final int fwSOCKS4 = 2;
    public static final int fwSOCKS5 = 3;

    /**
     * Values for setMessageType.
     */
    public static final int mtNormal = 0;
    public static final int mtChat = 1;
    public static final int mtGroupChat = 2;
    public static final int mtHeadline = 3;
    public static final int mtError = 4;

    /**
     * Presence values; 0 is offline.
     */
    public static final int pcOffline = 0;
    public static final int pcChat = 1;
    public static final int pcAway = 2;
    public static final int pcXA = 3;
    public static final int pcDND = 4;

    /**
     * Values for setSSLCertStoreType, which decide how the cert store bytes are read.
     */
    public static final int sstUser = 0;
    public static final int sstMachine = 1;
    public static final int sstPFXFile = 2;
    public static final int sstPFXBlob = 3;
    public static final int sstPEMKey = 4;

    /**
     * Values for setSSLStartMode. Implicit goes with the default port 5223 set in the constructor.
     */
    public static final int sslAutomatic = 0;
    public static final int sslImplicit = 1;
    public static final int sslExplicit = 2;
    public static final int sslNone = 3;


    /**
     * Holds all connection, roster and message state. The getters read it directly, some through
     * casts to the types it inherits from.
     */
    private eg agent;
    /**
     * Transient, so after deserialization no listener is attached until one is added again.
     */
    private transient XmppsEventListener eventListener;

    public String getAbout() {
        return "IP*Works! SSL V6 Java " + xxl.c() +
                " Edition - www.vendor.example";
    }

    public void setAbout(String value) {
    }

    /**
     * Same as passing a null key.
     */
    public Xmpps() {
        this(null);
    }

    public Xmpps(String key) {
        eventListener = null;
        // Runs before the agent exists, with the key passed in. The no-argument constructor passes
        // null here.
        b.a(70, key);
        try {
            agent = new eg(this, this);
            ((h) agent).a = true;
            agent.a(xxl.b() == 'J');
            agent.e(false);
            agent.aq("");
            agent.as("");
            agent.p(0);
            agent.q(0);
            agent.ar("");
            // Default IM port is 5223, which is used for XMPP over a connection that is TLS from
            // the start.
            agent.w(5223);
            agent.m("");
            agent.p("");
            // The password is written straight to the field rather than through a setter, the same
            // way setPassword does it.
            agent.p = "";
            agent.j("IP*Works! XMPP Agent");
            // The bytes come from getBytes() with the platform default charset.
            agent.d("MY".getBytes());
            agent.am("");
            agent.o(0);
            agent.an("");
            agent.k(0);

            // Default timeout passed to the agent is 60.
            agent.g(60);
            agent.f("");

        } catch (d ex) {

        }
        ((h) agent).a = false;
    }


    public int getBuddyCount() {
        int v = 0;
        v = agent.l();
        return v;
    }

    /**
     * Index-based roster access; an index the agent rejects surfaces as ElvoVoException.
     */
    public String getBuddyGroup(int buddyIndex) throws ElvoVoException {
        String v = "";
        try {
            v = agent.z(buddyIndex);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
        return v;
    }

    public void setBuddyGroup(int buddyIndex, String bBuddyGroup) throws ElvoVoException {
        try {
            agent.f(buddyIndex, bBuddyGroup);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getBuddyId(int buddyIndex) throws ElvoVoException {
        String v = "";
        try {
            v = agent.y(buddyIndex);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
        return v;
    }

    public int getBuddySubscription(int buddyIndex) throws ElvoVoException {
        int v = 0;
        try {
            v = agent.ab(buddyIndex);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
        return v;
    }

    public boolean isConnected() {
        boolean v = false;
        v = agent.bq();
        return v;
    }

    public void setConnected(boolean bConnected) throws ElvoVoException {
        try {
            agent.e(bConnected);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getFirewallHost() {
        String v = "";
        // Reads the field through the af view of the agent instead of calling a getter, so it
        // returns whatever was last stored, including the empty default set in the constructor.
        v = ((af) agent).w;
        return v;
    }

    public void setFirewallHost(String bFirewallHost) throws ElvoVoException {
        try {
            agent.aq(bFirewallHost);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getFirewallPassword() {
        String v = "";
        v = ((af) agent).y;
        return v;
    }

    public void setFirewallPassword(String bFirewallPassword) throws ElvoVoException {
        try {
            agent.as(bFirewallPassword);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public int getFirewallPort() {
        int v = 0;
        v = ((af) agent).v;
        return v;
    }

    public void setFirewallPort(int bFirewallPort) throws ElvoVoException {
        try {
            agent.p(bFirewallPort);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public int getFirewallType() {
        int v = 0;
        v = ((af) agent).u;
        return v;
    }

    public void setFirewallType(int bFirewallType) throws ElvoVoException {
        try {
            agent.q(bFirewallType);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getFirewallUser() {
        String v = "";
        v = ((af) agent).x;
        return v;
    }

    public void setFirewallUser(String bFirewallUser) throws ElvoVoException {
        try {
            agent.ar(bFirewallUser);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public int getIMPort() {
        int v = 0;
        v = agent.j();
        return v;
    }

    public void setIMPort(int bIMPort) throws ElvoVoException {
        try {
            agent.w(bIMPort);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getIMServer() {
        String v = "";
        v = agent.i();
        return v;
    }

    public void setIMServer(String bIMServer) throws ElvoVoException {
        try {
            agent.m(bIMServer);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getMessageHTML() {
        String v = "";
        v = agent.ag;
        return v;
    }

    public void setMessageHTML(String bMessageHTML) throws ElvoVoException {
        try {
            agent.s(bMessageHTML);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getMessageSubject() {
        String v = "";
        v = agent.ae;
        return v;
    }

    public void setMessageSubject(String bMessageSubject) throws ElvoVoException {
        try {
            agent.r(bMessageSubject);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getMessageText() {
        String v = "";
        v = agent.af;
        return v;
    }

    public void setMessageText(String bMessageText) throws ElvoVoException {
        // Assigned straight to the agent field with no validation call, so nothing here can throw
        // despite the throws clause.
        agent.af = bMessageText;
    }

    public String getMessageThread() {
        String v = "";
        v = agent.ad;
        return v;
    }

    public void setMessageThread(String bMessageThread) throws ElvoVoException {
        try {
            agent.q(bMessageThread);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public int getMessageType() {
        int v = 0;
        v = agent.am;
        return v;
    }

    public void setMessageType(int bMessageType) throws ElvoVoException {
        try {
            agent.x(bMessageType);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getOtherData() {
        String v = "";
        v = agent.k();
        return v;
    }

    public void setOtherData(String bOtherData) throws ElvoVoException {
        try {
            agent.p(bOtherData);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getPassword() {
        String v = "";
        v = agent.p;
        return v;
    }

    public void setPassword(String bPassword) throws ElvoVoException {
        // Direct field write, like setMessageText; no agent-side check runs.
        agent.p = bPassword;
    }

    public int getPresence() {
        int v = 0;
        v = agent.w;
        return v;
    }

    public void setPresence(int bPresence) throws ElvoVoException {
        try {
            agent.d(bPresence);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getResource() {
        String v = "";
        v = agent.g();
        return v;
    }

    public void setResource(String bResource) throws ElvoVoException {
        try {
            agent.j(bResource);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public byte[] getSSLAcceptServerCert() {
        byte[] v = null;
        v = agent.be();
        return v;
    }

    public void setSSLAcceptServerCert(byte[] bSSLAcceptServerCert) throws ElvoVoException {
        try {
            agent.c(bSSLAcceptServerCert);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public byte[] getSSLCertEncoded() {
        byte[] v = null;
        v = agent.bk();
        return v;
    }

    public void setSSLCertEncoded(byte[] bSSLCertEncoded) throws ElvoVoException {
        try {
            agent.e(bSSLCertEncoded);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public byte[] getSSLCertStore() {
        byte[] v = null;
        v = agent.bg();
        return v;
    }

    public void setSSLCertStore(byte[] bSSLCertStore) throws ElvoVoException {
        try {
            agent.d(bSSLCertStore);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getSSLCertStorePassword() {
        String v = "";
        v = agent.bh();
        return v;
    }

    public void setSSLCertStorePassword(String bSSLCertStorePassword) throws ElvoVoException {
        try {
            agent.am(bSSLCertStorePassword);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public int getSSLCertStoreType() {
        int v = 0;
        v = agent.bi();
        return v;
    }

    public void setSSLCertStoreType(int bSSLCertStoreType) throws ElvoVoException {
        try {
            agent.o(bSSLCertStoreType);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getSSLCertSubject() {
        String v = "";
        v = agent.bj();
        return v;
    }

    public void setSSLCertSubject(String bSSLCertSubject) throws ElvoVoException {
        try {
            agent.an(bSSLCertSubject);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public byte[] getSSLServerCert() {
        byte[] v = null;
        v = agent.bf();
        return v;
    }

    public String getSSLServerCertStatus() {
        String v = "";
        v = agent.az();
        return v;
    }

    public int getSSLStartMode() {
        int v = 0;
        v = ((af) agent).an;
        return v;
    }

    public void setSSLStartMode(int bSSLStartMode) throws ElvoVoException {
        try {
            agent.k(bSSLStartMode);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getStatus() {
        String v = "";
        v = agent.x;
        return v;
    }

    public void setStatus(String bStatus) throws ElvoVoException {
        try {
            agent.l(bStatus);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public int getTimeout() {
        int v = 0;
        v = agent.w();
        return v;
    }

    public void setTimeout(int bTimeout) throws ElvoVoException {
        try {
            agent.g(bTimeout);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getUser() {
        String v = "";
        v = agent.c();
        return v;
    }

    public void setUser(String bUser) throws ElvoVoException {
        try {
            agent.f(bUser);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public int getUserInfoCount() {
        int v = 0;
        v = agent.a();
        return v;
    }

    /**
     * Setting the count goes through the agent, which can reject the value.
     */
    public void setUserInfoCount(int bUserInfoCount) throws ElvoVoException {
        try {
            agent.a(bUserInfoCount);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    /**
     * Indexed access into the user-info list, whose size is given by getUserInfoCount.
     */
    public String getUserInfoFields(int userInfoIndex) throws ElvoVoException {
        String v = "";
        try {
            v = agent.b(userInfoIndex);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
        return v;
    }

    public void setUserInfoFields(int userInfoIndex, String bUserInfoFields) throws ElvoVoException {
        try {
            agent.b(userInfoIndex, bUserInfoFields);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getUserInfoValues(int userInfoIndex) throws ElvoVoException {
        String v = "";
        try {
            v = agent.c(userInfoIndex);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
        return v;
    }

    public void setUserInfoValues(int userInfoIndex, String bUserInfoValues) throws ElvoVoException {
        try {
            agent.e(userInfoIndex, bUserInfoValues);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }


    /**
     * Only count bytes starting at offset are passed on; range checking is left to the agent.
     */
    public void setSSLAcceptServerCert(byte[] certificate, int offset, int count) throws ElvoVoException {
        try {
            agent.a(certificate, offset, count);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    /**
     * The string is converted with the platform default charset, so non-ASCII text can give
     * different bytes on different machines. A null argument throws NullPointerException before
     * the agent is called.
     */
    public void setSSLAcceptServerCert(String certificate) throws ElvoVoException {
        try {
            agent.c(certificate.getBytes());
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }


    public void setSSLCertEncoded(byte[] certificate, int offset, int count) throws ElvoVoException {
        try {
            agent.c(certificate, offset, count);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    /**
     * Same default-charset conversion and null behavior as the string overload of
     * setSSLAcceptServerCert.
     */
    public void setSSLCertEncoded(String certificate) throws ElvoVoException {
        try {
            agent.e(certificate.getBytes());
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }


    public void setSSLCertStore(byte[] certStore, int offset, int count) throws ElvoVoException {
        try {
            agent.b(certStore, offset, count);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    /**
     * Same default-charset conversion and null behavior as the other string overloads.
     */
    public void setSSLCertStore(String certStore) throws ElvoVoException {
        try {
            agent.d(certStore.getBytes());
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }



    /**
     * Hands a free-form configuration string to the agent and returns the agent's reply text.
     */
    public String config(String configurationString) throws ElvoVoException {
        String retVal = "";
        try {
            retVal = agent.o(configurationString);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
        return retVal;
    }

    public void add(String subject, String buddyId, String buddyGroup) throws ElvoVoException {
        try {
            agent.b(subject, buddyId, buddyGroup);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public void cancel(String id) throws ElvoVoException {
        try {
            agent.y(id);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public void changePresence(int presence, String status) throws ElvoVoException {
        try {
            agent.g(presence, status);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public void connect(String userId, String password) throws ElvoVoException {
        try {
            agent.c(userId, password);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public void disconnect() throws ElvoVoException {
        try {
            agent.n();
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    /**
     * Lets the agent process pending work on the caller's thread; events raised during it reach
     * the listener from inside this call.
     */
    public void doEvents() throws ElvoVoException {
        try {
            agent.aa();
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public void probePresence(String to) throws ElvoVoException {
        try {
            agent.ab(to);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public void queryRegister(String id) throws ElvoVoException {
        try {
            agent.t(id);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public void register(String id) throws ElvoVoException {
        try {
            agent.u(id);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public void remove(String subject, String buddyId, String buddyGroup) throws ElvoVoException {
        try {
            agent.c(subject, buddyId, buddyGroup);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public void retrieveRoster() throws ElvoVoException {
        try {
            agent.u();
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public void sendCommand(String iq) throws ElvoVoException {
        try {
            agent.w(iq);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public void sendMessage(String to) throws ElvoVoException {
        try {
            agent.v(to);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public void setUserInfoField(String field, String value) throws ElvoVoException {
        try {
            agent.d(field, value);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public void subscribeTo(String to) throws ElvoVoException {
        try {
            agent.z(to);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public void unregister() throws ElvoVoException {
        try {
            agent.q();
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public void unsubscribeTo(String to) throws ElvoVoException {
        try {
            agent.aa(to);
        } catch (d ex) {
            throw new ElvoVoException(ex);
        }
    }

    public void writeObject(ObjectOutputStream o) throws IOException {

    }

    public void readObject(ObjectInputStream o) throws IOException, ClassNotFoundException {

    }

    public void fireBuddyUpdate(int buddyIdx) {
        // Without a listener the event object is never built, so firing is a no-op.
        if (eventListener != null) {
            XmppsBuddyUpdateEvent e = new XmppsBuddyUpdateEvent(this);
            e.buddyIdx = buddyIdx;
            // Anything the listener throws, including Errors, is swallowed so it cannot unwind
            // into the agent that raised the event.
            try {
                eventListener.buddyUpdate(e);
            } catch (Throwable ex) {}
        }
    }

    public void fireConnected(int statusCode, String description) {
        if (eventListener != null) {
            XmppsConnectedEvent e = new XmppsConnectedEvent(this);
            e.statusCode = statusCode;
            e.description = description;
            try {
                eventListener.connected(e);
            } catch (Throwable ex) {}
        }
    }

    public void fireConnectionStatus(String connectionEvent, int statusCode, String description) {
        if (eventListener != null) {
            XmppsConnectionStatusEvent e = new XmppsConnectionStatusEvent(this);
            e.connectionEvent = connectionEvent;
            e.statusCode = statusCode;
            e.description = description;
            try {
                eventListener.connectionStatus(e);
            } catch (Throwable ex) {}
        }
    }

    public void fireDisconnected(int statusCode, String description) {
        if (eventListener != null) {
            XmppsDisconnectedEvent e = new XmppsDisconnectedEvent(this);
            e.statusCode = statusCode;
            e.description = description;
            try {
                eventListener.disconnected(e);
            } catch (Throwable ex) {}
        }
    }

    public void fireError(int errorCode, String description) {
        if (eventListener != null) {
            XmppsErrorEvent e = new XmppsErrorEvent(this);
            e.errorCode = errorCode;
            e.description = description;
            try {
                eventListener.error(e);
            } catch (Throwable ex) {}
        }
    }

    public void fireIQ(String iq) {
        if (eventListener != null) {
            XmppsIQEvent e = new XmppsIQEvent(this);
            e.iq = iq;
            try {
                eventListener.IQ(e);
            } catch (Throwable ex) {}
        }
    }

    public void fireMessageIn(String from, String domain, String resource, String messageText, String messageHTML) {
        if (eventListener != null) {
            XmppsMessageInEvent e = new XmppsMessageInEvent(this);
            e.from = from;
            e.domain = domain;
            e.resource = resource;
            e.messageText = messageText;
            e.messageHTML = messageHTML;
            try {
                eventListener.messageIn(e);
            } catch (Throwable ex) {}
        }
    }

    public void firePITrail(int direction, String pi) {
        if (eventListener != null) {
            XmppsPITrailEvent e = new XmppsPITrailEvent(this);
            e.direction = direction;
            e.pi = pi;
            try {
                eventListener.PITrail(e);
            } catch (Throwable ex) {}
        }
    }

    public void firePresence(String user, String domain, String resource, int availability, String status) {
        if (eventListener != null) {
            XmppsPresenceEvent e = new XmppsPresenceEvent(this);
            e.user = user;
            e.domain = domain;
            e.resource = resource;
            e.availability = availability;
            e.status = status;
            try {
                eventListener.presence(e);
            } catch (Throwable ex) {}
        }
    }

    public void fireSSLServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept) {
        if (eventListener != null) {
            XmppsSSLServerAuthenticationEvent e = new XmppsSSLServerAuthenticationEvent(this);
            e.certEncoded = certEncoded;
            e.certSubject = certSubject;
            e.certIssuer = certIssuer;
            e.status = status;
            // The listener sees the caller's current choice in accept[0] and may change it; the
            // one-element array is how that choice gets back to the caller.
            e.accept = accept[0];
            try {
                eventListener.SSLServerAuthentication(e);
            } catch (Throwable ex) {}
            // The value is copied back even when the listener threw, so any change made before the
            // throw still counts. With no listener attached, accept[0] is left exactly as the
            // caller passed it.
            accept[0] = e.accept;
        }
    }

    public void fireSSLStatus(String message) {
        if (eventListener != null) {
            XmppsSSLStatusEvent e = new XmppsSSLStatusEvent(this);
            e.message = message;
            try {
                eventListener.SSLStatus(e);
            } catch (Throwable ex) {}
        }
    }

    public void fireSubscriptionRequest(String from, String domain, boolean[] accept) {
        if (eventListener != null) {
            XmppsSubscriptionRequestEvent e = new XmppsSubscriptionRequestEvent(this);
            e.from = from;
            e.domain = domain;
            // Same round trip as server authentication: accept[0] goes in as the default, and the
            // listener's decision is written back to it afterwards.
            e.accept = accept[0];
            try {
                eventListener.subscriptionRequest(e);
            } catch (Throwable ex) {}
            // Runs after the catch, so a listener that sets accept and then throws still has its
            // answer kept.
            accept[0] = e.accept;
        }
    }

    public void fireSync() {
        if (eventListener != null) {
            XmppsSyncEvent e = new XmppsSyncEvent(this);
            try {
                eventListener.sync(e);
            } catch (Throwable ex) {}
        }
    }




    /**
     * Only one listener is kept; adding another silently replaces the previous one.
     */
    public synchronized void addXmppsEventListener(XmppsEventListener listener)
            throws TooManyListenersException {
        // Synchronized on this object, but the fire methods read the field without locking.
        eventListener = listener;
    }

    /**
     * Clears the listener whatever argument is passed, even one that was never added.
     */
    public synchronized void removeXmppsEventListener(XmppsEventListener listener) {
        eventListener = null;
    }

}
