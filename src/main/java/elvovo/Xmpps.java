/*
 * Wraps one SecureImClient agent as an instant-messaging component. The constructor builds the
 * agent, passing this object as both of its arguments, and then applies a fixed set of defaults.
 * Property accessors and action methods forward to the agent and rethrow its ConnException as
 * ElvoVoException. The agent calls back into the fire methods, which copy their arguments into
 * event objects and hand them to the single registered listener. Every fire method swallows any
 * Throwable from that listener, and two of them pass the listener's accept decision back through a
 * one-element boolean array.
 */
package elvovo;

import ValleMex.ComponentState;
import ValleMex.ConnException;
import ValleMex.FirewallSettings;
import ValleMex.ImFullListener;
import ValleMex.LicenseChecker;
import ValleMex.SecureImClient;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * Wrapper around a single agent object. Every property and method forwards to it, and checked
 * agent errors of type ConnException are rethrown as ElvoVoException. Events come back through the fire
 * methods and go to at most one listener.
 */
public class Xmpps implements ImFullListener, Serializable {
    private transient String cachedValue = null;

    /**
     * All of these constant sets are plain ints; no method here checks a passed value against
     * them, so any int reaches the agent unchanged.
     */
    public static final int stNone = 0;
    public static final int stTo = 1;
    public static final int stFrom = 2;
    public static final int stBoth = 3;
    public static final int stRemove = 4;

    /**
     * The constructor's setFirewallType(0) default has the same value as fwNone.
     */
    public static final int fwNone = 0;
    public static final int fwTunnel = 1;
    public static final int fwSOCKS4 = 2;
    public static final int fwSOCKS5 = 3;

    /**
     * Values repeat across sets, e.g. 2 is mtGroupChat, pcAway, fwSOCKS4, stFrom and sstPFXFile,
     * so an int alone does not tell which set it belongs to.
     */
    public static final int mtNormal = 0;
    public static final int mtChat = 1;
    public static final int mtGroupChat = 2;
    public static final int mtHeadline = 3;
    public static final int mtError = 4;

    public static final int pcOffline = 0;
    public static final int pcChat = 1;
    public static final int pcAway = 2;
    public static final int pcXA = 3;
    public static final int pcDND = 4;

    /**
     * The constructor's setSSLCertStoreType(0) default has the same value as sstUser.
     */
    public static final int sstUser = 0;
    public static final int sstMachine = 1;
    public static final int sstPFXFile = 2;
    public static final int sstPFXBlob = 3;
    public static final int sstPEMKey = 4;

    /**
     * The constructor's setSSLStartMode(0) default has the same value as sslAutomatic.
     */
    public static final int sslAutomatic = 0;
    public static final int sslImplicit = 1;
    public static final int sslExplicit = 2;
    public static final int sslNone = 3;


    /**
     * Created once in the constructor and never reassigned; every accessor and action dereferences
     * it, and some getters read its fields directly instead of calling a getter.
     */
    private SecureImClient agent;
    /**
     * Transient, so a deserialized instance starts with no listener and its fire methods drop
     * events until one is added. It is written under the instance lock but read without it in the
     * fire methods.
     */
    private transient XmppsEventListener eventListener;

    /**
     * Rebuilt on every call from the edition name EditionInfo reports.
     */
    public String getAbout() {
        return "IP*Works! SSL V6 Java " + EditionInfo.getEditionName() +
                " Edition - www.vendor.example";
    }

    public void setAbout(String value) {
    }

    /**
     * Delegates with a null key, so the license check receives null.
     */
    public Xmpps() {
        this(null);
    }

    /**
     * If checkLicense throws, construction stops before any agent exists.
     */
    public Xmpps(String key) {
        eventListener = null;
        LicenseChecker.checkLicense(70, key);
        // The try covers only the defaults. The initializing flag is set true right after the
        // agent is built and reset to false after the try, so it drops even when a default setter
        // threw.
        try {
            // This object goes in as both arguments; as an ImFullListener it is what the agent
            // holds for its callbacks into the fire methods.
            agent = new SecureImClient(this, this);
            ((ComponentState) agent).initializing = true;
            // The agent is enabled only when the edition code equals the character 'J'; any other
            // code leaves it disabled.
            agent.setEnabled(EditionInfo.getEditionCode() == 'J');
            // Steps run in this order; a ConnException from any of them skips the rest, leaving
            // later properties at whatever the agent held.
            agent.disconnect();
            agent.setFirewallHost("");
            agent.setFirewallPassword("");
            agent.setFirewallPort(0);
            agent.setFirewallType(0);
            agent.setFirewallUser("");
            // The server starts empty and the port at 5223 until setIMServer and setIMPort change
            // them.
            agent.setIMPort(5223);
            agent.setIMServer("");
            agent.setOtherData("");
            // The password is a plain field, which is also how getPassword and setPassword reach
            // it, with no setter involved.
            agent.password = "";
            agent.setResource("IP*Works! XMPP Agent");
            // The certificate store defaults to the bytes of a short literal, with store type 0
            // and an empty store password.
            agent.setSSLCertStore("MY".getBytes());
            agent.setSSLCertStorePassword("");
            agent.setSSLCertStoreType(0);
            agent.setSSLCertSubject("");
            agent.setSSLStartMode(0);

            // A timeout of 60 and an empty user; setConnected(true) later logs in with whatever
            // the user and password hold at that moment.
            agent.setTimeout(60);
            agent.setUser("");

        } catch (ConnException ex) {

        }
        ((ComponentState) agent).initializing = false;
    }


    /**
     * Reads the agent's roster count directly, with no exception wrapping.
     */
    public int getBuddyCount() {
        int v = 0;
        v = agent.getRosterCount();
        return v;
    }

    /**
     * Index-based roster access; an index the agent rejects surfaces as ElvoVoException.
     */
    public String getBuddyGroup(int buddyIndex) throws ElvoVoException {
        String v = "";
        try {
            v = agent.getRosterGroups(buddyIndex);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
        return v;
    }

    public void setBuddyGroup(int buddyIndex, String bBuddyGroup) throws ElvoVoException {
        try {
            agent.setRosterGroups(buddyIndex, bBuddyGroup);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    /**
     * Follows the same index handling as getBuddyGroup and returns the jid the agent holds for
     * that roster entry.
     */
    public String getBuddyId(int buddyIndex) throws ElvoVoException {
        String v = "";
        try {
            v = agent.getRosterJid(buddyIndex);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
        return v;
    }

    /**
     * Returns the agent's int unchanged; for example 3 has the same value as stBoth.
     */
    public int getBuddySubscription(int buddyIndex) throws ElvoVoException {
        int v = 0;
        try {
            v = agent.getRosterSubscription(buddyIndex);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
        return v;
    }

    /**
     * Asks the agent on each call, so the result reflects the agent's state, not the last value
     * given to setConnected.
     */
    public boolean isConnected() {
        boolean v = false;
        v = agent.isConnected();
        return v;
    }

    public void setConnected(boolean bConnected) throws ElvoVoException {
        try {
            // true calls login with getUser() and the password field, so setUser and setPassword
            // need to run first; false disconnects. connect(userId, password) instead passes the
            // credentials as arguments.
            if (bConnected) agent.login(agent.getUser(), agent.password); else agent.disconnect();
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getFirewallHost() {
        String v = "";
        // Reads the field through the FirewallSettings view of the agent instead of calling a getter, so it
        // returns whatever was last stored, including the empty default set in the constructor.
        v = ((FirewallSettings) agent).firewallHost;
        return v;
    }

    public void setFirewallHost(String bFirewallHost) throws ElvoVoException {
        try {
            agent.setFirewallHost(bFirewallHost);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getFirewallPassword() {
        String v = "";
        v = ((FirewallSettings) agent).firewallPassword;
        return v;
    }

    public void setFirewallPassword(String bFirewallPassword) throws ElvoVoException {
        try {
            agent.setFirewallPassword(bFirewallPassword);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public int getFirewallPort() {
        int v = 0;
        v = ((FirewallSettings) agent).firewallPort;
        return v;
    }

    public void setFirewallPort(int bFirewallPort) throws ElvoVoException {
        try {
            agent.setFirewallPort(bFirewallPort);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    /**
     * Returned as stored; after construction it is 0, the value of fwNone.
     */
    public int getFirewallType() {
        int v = 0;
        v = ((FirewallSettings) agent).firewallType;
        return v;
    }

    public void setFirewallType(int bFirewallType) throws ElvoVoException {
        try {
            agent.setFirewallType(bFirewallType);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getFirewallUser() {
        String v = "";
        v = ((FirewallSettings) agent).firewallUser;
        return v;
    }

    public void setFirewallUser(String bFirewallUser) throws ElvoVoException {
        try {
            agent.setFirewallUser(bFirewallUser);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public int getIMPort() {
        int v = 0;
        v = agent.getIMPort();
        return v;
    }

    public void setIMPort(int bIMPort) throws ElvoVoException {
        try {
            agent.setIMPort(bIMPort);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getIMServer() {
        String v = "";
        v = agent.getIMServer();
        return v;
    }

    public void setIMServer(String bIMServer) throws ElvoVoException {
        try {
            agent.setIMServer(bIMServer);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    /**
     * Message fields are read straight from the agent, while most are written through agent
     * setters whose ConnException is wrapped.
     */
    public String getMessageHTML() {
        String v = "";
        v = agent.messageHtml;
        return v;
    }

    public void setMessageHTML(String bMessageHTML) throws ElvoVoException {
        try {
            agent.setMessageHtml(bMessageHTML);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getMessageSubject() {
        String v = "";
        v = agent.messageSubject;
        return v;
    }

    public void setMessageSubject(String bMessageSubject) throws ElvoVoException {
        try {
            agent.setMessageSubject(bMessageSubject);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getMessageText() {
        String v = "";
        v = agent.messageBody;
        return v;
    }

    public void setMessageText(String bMessageText) throws ElvoVoException {
        // Assigns messageBody directly rather than through a setter, so no ConnException path
        // exists and the method returns normally for any string, null included.
        agent.messageBody = bMessageText;
    }

    public String getMessageThread() {
        String v = "";
        v = agent.messageThread;
        return v;
    }

    public void setMessageThread(String bMessageThread) throws ElvoVoException {
        try {
            agent.setMessageThread(bMessageThread);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public int getMessageType() {
        int v = 0;
        v = agent.messageType;
        return v;
    }

    public void setMessageType(int bMessageType) throws ElvoVoException {
        try {
            agent.setMessageType(bMessageType);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getOtherData() {
        String v = "";
        v = agent.getOtherData();
        return v;
    }

    public void setOtherData(String bOtherData) throws ElvoVoException {
        try {
            agent.setOtherData(bOtherData);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getPassword() {
        String v = "";
        v = agent.password;
        return v;
    }

    public void setPassword(String bPassword) throws ElvoVoException {
        // Like setMessageText, this is a direct field write with no wrapping; the stored value is
        // what setConnected(true) later sends to login.
        agent.password = bPassword;
    }

    /**
     * Reads presenceShow. setPresence and setStatus each change one presence value, while
     * changePresence sends both in one agent call.
     */
    public int getPresence() {
        int v = 0;
        v = agent.presenceShow;
        return v;
    }

    public void setPresence(int bPresence) throws ElvoVoException {
        try {
            agent.setPresenceShow(bPresence);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getResource() {
        String v = "";
        v = agent.getResource();
        return v;
    }

    public void setResource(String bResource) throws ElvoVoException {
        try {
            agent.setResource(bResource);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public byte[] getSSLAcceptServerCert() {
        byte[] v = null;
        v = agent.getSSLAcceptServerCert();
        return v;
    }

    public void setSSLAcceptServerCert(byte[] bSSLAcceptServerCert) throws ElvoVoException {
        try {
            agent.setSSLAcceptServerCert(bSSLAcceptServerCert);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public byte[] getSSLCertEncoded() {
        byte[] v = null;
        v = agent.getSSLCertEncoded();
        return v;
    }

    public void setSSLCertEncoded(byte[] bSSLCertEncoded) throws ElvoVoException {
        try {
            agent.setSSLCertEncoded(bSSLCertEncoded);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public byte[] getSSLCertStore() {
        byte[] v = null;
        v = agent.getSSLCertStore();
        return v;
    }

    public void setSSLCertStore(byte[] bSSLCertStore) throws ElvoVoException {
        try {
            agent.setSSLCertStore(bSSLCertStore);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getSSLCertStorePassword() {
        String v = "";
        v = agent.getSSLCertStorePassword();
        return v;
    }

    public void setSSLCertStorePassword(String bSSLCertStorePassword) throws ElvoVoException {
        try {
            agent.setSSLCertStorePassword(bSSLCertStorePassword);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public int getSSLCertStoreType() {
        int v = 0;
        v = agent.getSSLCertStoreType();
        return v;
    }

    public void setSSLCertStoreType(int bSSLCertStoreType) throws ElvoVoException {
        try {
            agent.setSSLCertStoreType(bSSLCertStoreType);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getSSLCertSubject() {
        String v = "";
        v = agent.getSSLCertSubject();
        return v;
    }

    public void setSSLCertSubject(String bSSLCertSubject) throws ElvoVoException {
        try {
            agent.setSSLCertSubject(bSSLCertSubject);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    /**
     * Read-only here, as is getSSLServerCertStatus: neither has a setter in this class, so both
     * report whatever the agent holds.
     */
    public byte[] getSSLServerCert() {
        byte[] v = null;
        v = agent.getSSLServerCert();
        return v;
    }

    public String getSSLServerCertStatus() {
        String v = "";
        v = agent.getSSLServerCertStatus();
        return v;
    }

    /**
     * Reads sslMode through the FirewallSettings view of the same agent, while the setter goes
     * through agent.setSSLStartMode.
     */
    public int getSSLStartMode() {
        int v = 0;
        v = ((FirewallSettings) agent).sslMode;
        return v;
    }

    public void setSSLStartMode(int bSSLStartMode) throws ElvoVoException {
        try {
            agent.setSSLStartMode(bSSLStartMode);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getStatus() {
        String v = "";
        v = agent.presenceStatus;
        return v;
    }

    public void setStatus(String bStatus) throws ElvoVoException {
        try {
            agent.setPresenceStatus(bStatus);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public int getTimeout() {
        int v = 0;
        v = agent.getTimeout();
        return v;
    }

    public void setTimeout(int bTimeout) throws ElvoVoException {
        // Called without a try block, unlike the other agent setters, so nothing is wrapped here.
        agent.setTimeout(bTimeout);
    }

    public String getUser() {
        String v = "";
        v = agent.getUser();
        return v;
    }

    public void setUser(String bUser) throws ElvoVoException {
        try {
            agent.setUser(bUser);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public int getUserInfoCount() {
        int v = 0;
        v = agent.getUserInfoCount();
        return v;
    }

    public void setUserInfoCount(int bUserInfoCount) throws ElvoVoException {
        try {
            agent.setUserInfoCount(bUserInfoCount);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    /**
     * A field name and its value share one userInfoIndex but are read and written through separate
     * agent calls.
     */
    public String getUserInfoFields(int userInfoIndex) throws ElvoVoException {
        String v = "";
        try {
            v = agent.getUserInfoFields(userInfoIndex);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
        return v;
    }

    public void setUserInfoFields(int userInfoIndex, String bUserInfoFields) throws ElvoVoException {
        try {
            agent.setUserInfoFields(userInfoIndex, bUserInfoFields);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public String getUserInfoValues(int userInfoIndex) throws ElvoVoException {
        String v = "";
        try {
            v = agent.getUserInfoValues(userInfoIndex);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
        return v;
    }

    public void setUserInfoValues(int userInfoIndex, String bUserInfoValues) throws ElvoVoException {
        try {
            agent.setUserInfoValues(userInfoIndex, bUserInfoValues);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }


    /**
     * Passes the slice from offset for count bytes to the agent, e.g. offset 4 and count 10 hand
     * over bytes 4 through 13.
     */
    public void setSSLAcceptServerCert(byte[] certificate, int offset, int count) throws ElvoVoException {
        try {
            agent.setSSLAcceptServerCert(certificate, offset, count);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    /**
     * Encodes with String.getBytes() in the platform default charset; a null argument raises
     * NullPointerException, which the ConnException catch does not wrap.
     */
    public void setSSLAcceptServerCert(String certificate) throws ElvoVoException {
        try {
            agent.setSSLAcceptServerCert(certificate.getBytes());
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }


    public void setSSLCertEncoded(byte[] certificate, int offset, int count) throws ElvoVoException {
        try {
            agent.setSSLCertEncoded(certificate, offset, count);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    /**
     * Same encoding and null behaviour as the String overload of setSSLAcceptServerCert.
     */
    public void setSSLCertEncoded(String certificate) throws ElvoVoException {
        try {
            agent.setSSLCertEncoded(certificate.getBytes());
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }


    public void setSSLCertStore(byte[] certStore, int offset, int count) throws ElvoVoException {
        try {
            agent.setSSLCertStore(certStore, offset, count);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    /**
     * Same encoding and null behaviour as the other String overloads; the bytes replace the store
     * set in the constructor.
     */
    public void setSSLCertStore(String certStore) throws ElvoVoException {
        try {
            agent.setSSLCertStore(certStore.getBytes());
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }



    /**
     * Hands the whole string to processOption and returns its reply. The initial empty retVal is
     * overwritten on success; on failure the method throws instead of returning it.
     */
    public String config(String configurationString) throws ElvoVoException {
        String retVal = "";
        try {
            retVal = agent.processOption(configurationString);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
        return retVal;
    }

    /**
     * Calls updateRosterItem with the three strings in the same order.
     */
    public void add(String subject, String buddyId, String buddyGroup) throws ElvoVoException {
        try {
            agent.updateRosterItem(subject, buddyId, buddyGroup);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    /**
     * Maps to the agent's denySubscription for the id; unsubscribeTo is the method that calls
     * cancelSubscription.
     */
    public void cancel(String id) throws ElvoVoException {
        try {
            agent.denySubscription(id);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    /**
     * Sends show and status together in one agent call instead of two separate setter calls.
     */
    public void changePresence(int presence, String status) throws ElvoVoException {
        try {
            agent.setPresenceInfo(presence, status);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    /**
     * The credentials go straight to login and are not stored through setUser or setPassword here.
     */
    public void connect(String userId, String password) throws ElvoVoException {
        try {
            agent.login(userId, password);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public void disconnect() throws ElvoVoException {
        try {
            agent.disconnect();
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    /**
     * Runs the agent's doEvents; a ConnException raised during processing is wrapped like in the
     * other action methods.
     */
    public void doEvents() throws ElvoVoException {
        try {
            agent.doEvents();
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public void probePresence(String to) throws ElvoVoException {
        try {
            agent.sendProbe(to);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    /**
     * queryRegister calls fetchRegistration, while register below calls registerAccount.
     */
    public void queryRegister(String id) throws ElvoVoException {
        try {
            agent.fetchRegistration(id);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public void register(String id) throws ElvoVoException {
        try {
            agent.registerAccount(id);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    /**
     * Calls removeRosterGroup with the same three arguments, in the same order, that add passes to
     * updateRosterItem.
     */
    public void remove(String subject, String buddyId, String buddyGroup) throws ElvoVoException {
        try {
            agent.removeRosterGroup(subject, buddyId, buddyGroup);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public void retrieveRoster() throws ElvoVoException {
        try {
            agent.requestRoster();
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    /**
     * Passes the string to sendRaw unchanged; nothing here inspects or checks its content.
     */
    public void sendCommand(String iq) throws ElvoVoException {
        try {
            agent.sendRaw(iq);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public void sendMessage(String to) throws ElvoVoException {
        try {
            agent.sendMessage(to);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    /**
     * Stores a single field/value pair through setRegisterEntry, separately from the indexed
     * setUserInfoFields and setUserInfoValues.
     */
    public void setUserInfoField(String field, String value) throws ElvoVoException {
        try {
            agent.setRegisterEntry(field, value);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public void subscribeTo(String to) throws ElvoVoException {
        try {
            agent.requestSubscription(to);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    /**
     * Calls removeAccount with no arguments; the agent decides which account that is.
     */
    public void unregister() throws ElvoVoException {
        try {
            agent.removeAccount();
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    /**
     * Calls cancelSubscription, the counterpart of requestSubscription used by subscribeTo.
     */
    public void unsubscribeTo(String to) throws ElvoVoException {
        try {
            agent.cancelSubscription(to);
        } catch (ConnException ex) {
            throw new ElvoVoException(ex);
        }
    }

    public void writeObject(ObjectOutputStream o) throws IOException {

    }

    public void readObject(ObjectInputStream o) throws IOException, ClassNotFoundException {

    }

    /**
     * Called from the agent. The event is built only when a listener is set, and any Throwable the
     * listener raises is discarded so the agent's call returns normally.
     */
    public void fireBuddyUpdate(int buddyIdx) {
        if (eventListener != null) {
            XmppsBuddyUpdateEvent e = new XmppsBuddyUpdateEvent(this);
            e.buddyIdx = buddyIdx;
            try {
                eventListener.buddyUpdate(e);
            } catch (Throwable ex) {}
        }
    }

    /**
     * Status code and description are copied into the event as given, with no checks.
     */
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

    /**
     * Mirrors fireConnected, with the same field copying and the same silenced listener errors.
     */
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

    /**
     * The error code and description reach the listener as event fields; a listener that throws
     * here is silenced like in the other fire methods.
     */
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

    /**
     * The raw iq string is passed through unchanged.
     */
    public void fireIQ(String iq) {
        if (eventListener != null) {
            XmppsIQEvent e = new XmppsIQEvent(this);
            e.iq = iq;
            try {
                eventListener.IQ(e);
            } catch (Throwable ex) {}
        }
    }

    /**
     * All five strings are copied as given with no null check, so the listener sees exactly what
     * the agent supplied.
     */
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

    /**
     * The direction int and pi string are copied unchanged; with no listener, the call does
     * nothing.
     */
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

    /**
     * availability is copied unchanged and never checked against the pc constants.
     */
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

    /**
     * The decision flows back through the array: if accept[0] is false and the listener sets
     * e.accept to true, accept[0] is true when the agent reads it.
     */
    public void fireSSLServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept) {
        if (eventListener != null) {
            XmppsSSLServerAuthenticationEvent e = new XmppsSSLServerAuthenticationEvent(this);
            e.certEncoded = certEncoded;
            e.certSubject = certSubject;
            e.certIssuer = certIssuer;
            e.status = status;
            // accept must have at least one element; its first value is the default the listener
            // sees and may overwrite.
            e.accept = accept[0];
            try {
                eventListener.SSLServerAuthentication(e);
            } catch (Throwable ex) { e.accept = accept[0]; }
            // If the listener threw, the value it held on entry is copied back. With no listener
            // attached, accept[0] is left exactly as the caller passed it.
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

    /**
     * Unlike fireSSLServerAuthentication, a change the listener makes before throwing is kept: if
     * it sets e.accept to true and then throws, accept[0] becomes true.
     */
    public void fireSubscriptionRequest(String from, String domain, boolean[] accept) {
        if (eventListener != null) {
            XmppsSubscriptionRequestEvent e = new XmppsSubscriptionRequestEvent(this);
            e.from = from;
            e.domain = domain;
            e.accept = accept[0];
            try {
                eventListener.subscriptionRequest(e);
            } catch (Throwable ex) {}
            // Runs only when a listener is set; otherwise accept[0] keeps the caller's value. The
            // array needs at least one element.
            accept[0] = e.accept;
        }
    }

    /**
     * The event carries no data; it only signals that the agent made this call.
     */
    public void fireSync() {
        if (eventListener != null) {
            XmppsSyncEvent e = new XmppsSyncEvent(this);
            try {
                eventListener.sync(e);
            } catch (Throwable ex) {}
        }
    }




    /**
     * Replaces any earlier listener, so at most one receives events; synchronized so concurrent
     * add and remove calls do not interleave.
     */
    public synchronized void addXmppsEventListener(XmppsEventListener listener)
            throws TooManyListenersException {
        eventListener = listener;
    }

    public synchronized void removeXmppsEventListener(XmppsEventListener listener) {
        eventListener = null;
    }

}
