/*
 * Exercises the Ldaps bean end to end against an in-memory directory that is started once for the
 * class, with three loopback listeners whose ports are looked up by name when connecting. Before
 * every test the directory is reseeded with a base entry, a people unit and five person entries.
 * The shared lists and counters are cleared, the bean's search settings are restored, and it is
 * rebound as the admin over the plain listener. One event listener fills the static lists and
 * counters, and the tests assert on them after each synchronous call, so each collection must be
 * cleared before the call it checks.
 */
package elvovo;

import static org.junit.jupiter.api.Assertions.*;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.SelfSignedCertificateGenerator;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.extensions.WhoAmIExtendedRequest;
import com.unboundid.util.ObjectPair;
import com.unboundid.util.ssl.KeyStoreKeyManager;
import com.unboundid.util.ssl.SSLUtil;
import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Ldaps against UnboundID's InMemoryDirectoryServer on 127.0.0.1 with a plain listener, an LDAPS
 * listener and a StartTLS-capable listener (self-signed certificate made here).
 */
class LdapsTest {
  /**
   * PEOPLE is the parent of the five seeded persons. ADMIN is the bind identity, registered as
   * extra bind credentials rather than added as an entry.
   */
  static final String BASE = "dc=example,dc=com", PEOPLE = "ou=people," + BASE;
  static final String ADMIN = "cn=admin," + BASE;
  static InMemoryDirectoryServer ds;
  static Ldaps ldap;
  /**
   * Filled by Events: found gets each result DN, values gets type=value pairs read from the bean
   * during that event, and results gets every result code.
   */
  static final List<String> found = new ArrayList<>(), values = new ArrayList<>();
  static final List<Integer> results = new ArrayList<>();
  /**
   * Counters bumped by Events for search pages, search completions and server certificate checks;
   * seed() zeroes all three.
   */
  static int pages, completes, certs;
  /**
   * Last extended-response value as text; set to null before each call whose reply is checked, so
   * a stale value can't pass.
   */
  static String extValue;

  @BeforeAll
  static void start() throws Exception {
    // Generates a throwaway PKCS12 keystore holding a self-signed certificate; the pair carries
    // the keystore file and its password, both passed to the key manager.
    ObjectPair<File, char[]> ks =
        SelfSignedCertificateGenerator.generateTemporarySelfSignedCertificate("LdapsTest", "PKCS12");
    SSLUtil ssl = new SSLUtil(new KeyStoreKeyManager(ks.getFirst(), ks.getSecond(), "PKCS12", null), null);
    InetAddress lo = InetAddress.getByName("127.0.0.1");
    InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig(BASE);
    cfg.addAdditionalBindCredentials(ADMIN, "secret");
    // Port 0 lets the system pick a free port for each listener, and open() reads it back by name.
    // The starttls listener is plain LDAP given a socket factory to wrap the connection when
    // StartTLS is requested, while the ldaps listener speaks TLS from the first byte.
    cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("plain", lo, 0, null),
        InMemoryListenerConfig.createLDAPSConfig("ldaps", lo, 0, ssl.createSSLServerSocketFactory(), null),
        InMemoryListenerConfig.createLDAPConfig("starttls", lo, 0, ssl.createSSLSocketFactory()));
    ds = new InMemoryDirectoryServer(cfg);
    ds.startListening();
    ldap = new Ldaps();
    // Registered once for the class; the listener writes into static fields, so state carries
    // across tests and seed() resets it.
    ldap.addLdapsEventListener(new Events());
  }

  @AfterAll
  static void stop() {
    // Passing true also closes client connections that are still open.
    ds.shutDown(true);
  }

  @BeforeEach
  void seed() throws Exception {
    // clear() removes every entry, so each test starts from the same five people whatever an
    // earlier test added, renamed or deleted.
    ds.clear();
    ds.add("dn: " + BASE, "objectClass: domain", "dc: example");
    ds.add("dn: " + PEOPLE, "objectClass: organizationalUnit", "ou: people");
    // The insertion order is not alphabetical, so the descending uid order asserted in the paged
    // search can only come from the sort setting.
    for (String u : new String[] {"carol", "alice", "erin", "bob", "dave"})
      ds.add("dn: uid=" + u + "," + PEOPLE, "objectClass: inetOrgPerson", "uid: " + u, "cn: " + u + " x",
          "sn: " + u);
    found.clear();
    values.clear();
    results.clear();
    pages = completes = certs = 0;
    // Drops any connection left by the previous test, so the bind below uses the settings just
    // restored.
    if (ldap.isConnected()) ldap.unbind();
    // Restores settings a test may have changed; 0 and the empty string are the values used here
    // to switch paging, sorting and the size limit off.
    ldap.setPageSize(0);
    ldap.setSortAttributes("");
    ldap.setSearchSizeLimit(0);
    ldap.setSearchReturnValues(true);
    open("plain", Ldaps.sslNone, "secret");
    // This bind's result 0 becomes the first entry in results, which changesEntries counts in its
    // final list.
    ldap.bind();
  }

  /**
   * Only sets properties and does not connect. The mode must match the listener: sslNone for
   * plain, sslImplicit for ldaps, sslExplicit for starttls.
   */
  static void open(String listener, int mode, String password) throws Exception {
    ldap.setServerName("127.0.0.1");
    ldap.setServerPort(ds.getListenPort(listener));
    ldap.setSSLStartMode(mode);
    ldap.setDN(ADMIN);
    ldap.setPassword(password);
  }

  /**
   * Takes alternating type and value arguments, and the slot count is length/2, so an odd trailing
   * argument is dropped. An empty value, as in attrs("cn", ""), just names an attribute.
   */
  static void attrs(String... typeValue) throws Exception {
    ldap.setAttrCount(typeValue.length / 2);
    for (int i = 0; i < typeValue.length / 2; i++) {
      ldap.setAttrType(i, typeValue[2 * i]);
      ldap.setAttrValue(i, typeValue[2 * i + 1]);
    }
  }

  @Test
  void bindsOverPlainLdapsAndStartTls() throws Exception {
    // Each row is the listener, the SSL start mode, and the number of certificate events expected
    // over the extended request and bind together: none for plain, one for each TLS listener.
    Object[][] modes = {{"plain", Ldaps.sslNone, 0}, {"ldaps", Ldaps.sslImplicit, 1},
        {"starttls", Ldaps.sslExplicit, 1}};
    for (Object[] m : modes) {
      certs = 0;
      extValue = null;
      // Unbinding first makes the extended request open a fresh connection in the row's mode.
      ldap.unbind();
      open((String) m[0], (Integer) m[1], "secret");
      ldap.extendedRequest(WhoAmIExtendedRequest.WHO_AM_I_REQUEST_OID, null); // connects and binds on demand
      assertEquals("dn:" + ADMIN, extValue, (String) m[0]);
      ldap.bind();
      assertTrue(ldap.isConnected(), (String) m[0]);
      assertEquals(0, ldap.getResultCode(), ldap.getResultDescription());
      // Exactly one certificate event for the TLS rows means the explicit bind() reused the
      // connection rather than opening a second one.
      assertEquals(m[2], certs, (String) m[0]);
      ldap.unbind();
      assertFalse(ldap.isConnected());
    }
    // interrupt drops the connection
    open("plain", Ldaps.sslNone, "secret");
    ldap.bind();
    // After interrupt() the bean must report itself disconnected.
    ldap.interrupt();
    assertFalse(ldap.isConnected());
  }

  @Test
  void badCredentialsGiveResult49() throws Exception {
    // Clears the bind result that seed() recorded, so only this bind's code remains.
    results.clear();
    ldap.setPassword("wrong");
    ldap.bind();
    // 49 is LDAP invalidCredentials; it arrives as a result code and a result event, not as an
    // exception.
    assertEquals(49, ldap.getResultCode());
    assertEquals(List.of(49), results);
  }

  @Test
  void searchesWithScopeLimitsAttributesPagingAndSorting() throws Exception {
    // The DN property here serves as the search base; the bean is already bound, so changing it
    // does not affect the bind.
    ldap.setDN(PEOPLE);
    ldap.setSearchScope(Ldaps.ssSingleLevel);
    ldap.setSearchDerefAliases(Ldaps.sdaAlways);
    ldap.setSearchTimeLimit(10);
    attrs("cn", "");
    // Single-level scope under the people unit excludes the unit itself, and the filter drops
    // erin, leaving four of five; cn was named with an empty value so its values come back.
    ldap.search("(&(objectClass=inetOrgPerson)(!(uid=erin)))");
    assertEquals(4, found.size());
    assertTrue(values.contains("cn=alice x"), values.toString());
    // Only one searchComplete event fires for the whole search, despite four results.
    assertEquals(1, completes);

    found.clear();
    ldap.setSearchSizeLimit(2);
    // With a size limit of 2, two entries arrive and the search ends with result 4 instead of
    // throwing.
    ldap.search("uid=*");
    assertEquals(2, found.size());
    assertEquals(4, ldap.getResultCode()); // size limit exceeded
    // Restored so the later searches see all five entries.
    ldap.setSearchSizeLimit(0);

    found.clear();
    values.clear();
    // With values off, each attribute still reports its type but an empty value, hence "sn=".
    ldap.setSearchReturnValues(false);
    attrs("sn", "");
    // \20 is the filter escape for a space, so the pattern matches cn values starting with b and
    // ending in " x"; only one seeded cn fits.
    ldap.search("(cn=b*\\20x)");
    assertEquals(List.of("uid=bob," + PEOPLE), found);
    assertEquals(List.of("sn="), values);
    ldap.setSearchReturnValues(true);

    // pages is not reset between runs, so it accumulates: each paged search of five entries at two
    // per page adds two searchPage events.
    ldap.setPageSize(2);
    // A leading minus sorts by uid in descending order.
    ldap.setSortAttributes("-uid");
    for (int run = 1; run <= 2; run++) { // a second paged search starts again from the first page
      found.clear();
      ldap.search("(objectClass=person)");
      assertEquals(2 * run, pages);
      assertEquals(List.of("erin", "dave", "carol", "bob", "alice"),
          found.stream().map(d -> d.substring(4, d.indexOf(','))).toList());
    }
  }

  @Test
  void pagesWhileIgnoringUnidentifiedPackets() throws Exception {
    // config() takes a name=value string, and the finally block turns the option back off so later
    // tests on the shared bean are unaffected.
    ldap.config("IgnoreUnidentifiedPackets=true");
    try {
      ldap.setDN(PEOPLE);
      ldap.setPageSize(2);
      ldap.search("(objectClass=person)");
      // All five entries must still arrive across the pages with the option on.
      assertEquals(5, found.size(), found.toString());
    } finally {
      ldap.config("IgnoreUnidentifiedPackets=false");
    }
  }

  @Test
  void changesEntries() throws Exception {
    String dn = "uid=frank," + PEOPLE;
    ldap.setDN(dn);
    // The empty type in the second pair adds organizationalPerson as a second objectClass value.
    // description is included so the modify below has a value to delete.
    attrs("objectClass", "inetOrgPerson", "", "organizationalPerson", "uid", "frank", "cn", "Frank",
        "sn", "F", "description", "d");
    ldap.add();
    Entry e = ds.getEntry(dn);
    assertEquals("Frank", e.getAttributeValue("cn"));
    assertTrue(e.hasObjectClass("organizationalPerson"));

    attrs("sn", "Fox", "mail", "f@example.com", "description", "d");
    // Operations are set per index after attrs() has sized the list: replace sn, add mail, and
    // delete the description value d.
    ldap.setAttrModOp(0, Ldaps.amoReplace);
    ldap.setAttrModOp(1, Ldaps.amoAdd);
    ldap.setAttrModOp(2, Ldaps.amoDelete);
    assertEquals(Ldaps.amoDelete, ldap.getAttrModOp(2));
    ldap.modify();
    e = ds.getEntry(dn);
    assertEquals("Fox", e.getAttributeValue("sn"));
    assertEquals("f@example.com", e.getAttributeValue("mail"));
    assertFalse(e.hasAttribute("description"));

    // compare checks slot 0 against the entry named by DN; both outcomes come back as result
    // codes, not exceptions.
    attrs("sn", "Fox");
    ldap.compare();
    assertEquals(6, ldap.getResultCode()); // compareTrue
    attrs("sn", "Wolf");
    ldap.compare();
    assertEquals(5, ldap.getResultCode()); // compareFalse

    ldap.setDeleteOldRDN(true);
    // With deleteOldRDN true the old uid value is removed, so uid ends up holding only fred, and
    // the entry stays under the same parent.
    ldap.modifyRDN("uid=fred");
    assertNull(ds.getEntry(dn));
    dn = "uid=fred," + PEOPLE;
    assertEquals(List.of("fred"), List.of(ds.getEntry(dn).getAttributeValues("uid")));

    ldap.setDN(dn);
    ldap.delete();
    assertNull(ds.getEntry(dn));
    assertEquals(List.of(0, 0, 0, 6, 5, 0, 0), results); // bind, add, modify, compare x2, rename, delete

    ldap.abandon(ldap.getMessageId() - 1); // no reply comes; the connection stays usable
    ldap.extendedRequest(WhoAmIExtendedRequest.WHO_AM_I_REQUEST_OID, null);
    assertEquals("dn:" + ADMIN, extValue);
  }

  @Test
  void malformedFilterFails() throws Exception {
    // The cases are an invalid escape, an item with no operator, and an unbalanced parenthesis;
    // each must throw ElvoVoException with code 335.
    for (String f : new String[] {"(cn=a\\zz)", "(cn)", "(&(cn=a)"}) {
      ElvoVoException ex = assertThrows(ElvoVoException.class, () -> ldap.search(f), f);
      assertEquals(335, ex.getCode(), f);
    }
  }

  /**
   * Copies every event the tests assert on into the static fields; the other callbacks do nothing.
   */
  static class Events implements LdapsEventListener {
    public void connected(LdapsConnectedEvent e) { }
    public void connectionStatus(LdapsConnectionStatusEvent e) { }
    public void disconnected(LdapsDisconnectedEvent e) { }
    public void error(LdapsErrorEvent e) { }
    public void extendedResponse(LdapsExtendedResponseEvent e) {
      // responseValue is decoded with the platform default charset.
      extValue = new String(e.responseValue);
    }
    public void result(LdapsResultEvent e) { results.add(e.resultCode); }
    public void searchComplete(LdapsSearchCompleteEvent e) { completes++; }
    public void searchPage(LdapsSearchPageEvent e) { pages++; }
    /**
     * Reads attributes through the bean's indexed getters while the event is being handled, so
     * values reflects the entry just reported. The checked exception is wrapped because the
     * callback cannot declare it.
     */
    public void searchResult(LdapsSearchResultEvent e) {
      found.add(e.DN);
      try {
        for (int i = 0; i < ldap.getAttrCount(); i++)
          values.add(ldap.getAttrType(i) + "=" + new String(ldap.getAttrValue(i)));
      } catch (ElvoVoException ex) {
        throw new IllegalStateException(ex);
      }
    }
    /**
     * Accepts every server certificate, including the self-signed one made in start(), and counts
     * each call.
     */
    public void SSLServerAuthentication(LdapsSSLServerAuthenticationEvent e) { certs++; e.accept = true; }
    public void SSLStatus(LdapsSSLStatusEvent e) { }
  }
}
