/*
 * Tests the certificate manager against key stores that keytool builds in a temp directory before
 * all tests: a JKS store with one self-signed key pair, and a PKCS12 store holding a CA and a
 * server certificate the CA signed. One static manager is shared by every test. Each test selects
 * its store type, store, password and subject before reading properties, listing, exporting or
 * importing. Results are compared with what the JDK's KeyStore, CertificateFactory and
 * MessageDigest give for the same files.
 */
package elvovo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Certmgr over key stores made at test time with the JDK's keytool. */
class CertmgrTest {
  static final String PW = "changeit";
  @TempDir static Path dir;
  static Certmgr cm;
  /**
   * Filled by the listener registered in setUp: listed subjects with their private-key flag, and
   * the subjects of a shown chain.
   */
  static final List<String> listed = new ArrayList<>();
  static final List<String> chained = new ArrayList<>();

  /**
   * Runs keytool in the temp directory with the shared store password put first. Its stdin is
   * closed so it cannot wait for input, and a non-zero exit fails with keytool's combined output
   * as the message.
   */
  static void keytool(String... args) throws Exception {
    List<String> cmd = new ArrayList<>(List.of("keytool", "-noprompt", "-storepass", PW));
    cmd.addAll(List.of(args));
    Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
    p.getOutputStream().close();
    String out = new String(p.getInputStream().readAllBytes());
    assertEquals(0, p.waitFor(), out);
  }

  @BeforeAll
  static void setUp() throws Exception {
    // JKS store with one self-signed key pair
    keytool("-genkeypair", "-storetype", "JKS", "-keystore", "self.jks", "-keypass", PW, "-alias", "self",
        "-dname", "CN=Self Signed,O=Test", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30");
    // PKCS12 store with a CA and a server certificate it signed (chain of two)
    keytool("-genkeypair", "-keystore", "chain.p12", "-alias", "ca", "-dname", "CN=Test CA",
        "-keyalg", "RSA", "-ext", "bc:c", "-validity", "30");
    // The server key pair starts self-signed. Its request is signed by the CA and the reply is
    // imported under the same alias, which gives the server entry a chain of two.
    keytool("-genkeypair", "-keystore", "chain.p12", "-alias", "server", "-dname", "CN=Server",
        "-keyalg", "RSA", "-validity", "30");
    keytool("-certreq", "-keystore", "chain.p12", "-alias", "server", "-file", "server.csr");
    keytool("-gencert", "-keystore", "chain.p12", "-alias", "ca", "-infile", "server.csr",
        "-outfile", "server.cer", "-validity", "30");
    keytool("-importcert", "-keystore", "chain.p12", "-alias", "server", "-file", "server.cer");
    cm = new Certmgr();
    cm.addCertmgrEventListener(new CertmgrEventListener() {
      public void certChain(CertmgrCertChainEvent e) { chained.add(e.certSubject); }
      public void certList(CertmgrCertListEvent e) { listed.add(e.certSubject + "|" + e.hasPrivateKey); }
      public void error(CertmgrErrorEvent e) {}
      public void keyList(CertmgrKeyListEvent e) {}
      public void storeList(CertmgrStoreListEvent e) {}
    });
  }

  /**
   * Type, store and password are set before the subject, because setting the subject is what
   * selects a certificate from the opened store.
   */
  static void open(int type, String store, String subject) throws Exception {
    cm.setCertStoreType(type);
    cm.setCertStore(dir.resolve(store).toString());
    cm.setCertStorePassword(PW);
    cm.setCertSubject(subject);
  }

  static KeyStore load(String type, Path file, String pw) throws Exception {
    KeyStore ks = KeyStore.getInstance(type);
    try (FileInputStream in = new FileInputStream(file.toFile())) { ks.load(in, pw.toCharArray()); }
    return ks;
  }

  /**
   * Lowercase hex of the digest, the form the thumbprint getters are compared against.
   */
  static String hex(String alg, byte[] b) throws Exception {
    return HexFormat.of().formatHex(MessageDigest.getInstance(alg).digest(b));
  }

  @Test
  void opensStoreAndReadsCertificateProperties() throws Exception {
    open(Certmgr.sstUser, "self.jks", "*");
    X509Certificate c = (X509Certificate) load("JKS", dir.resolve("self.jks"), PW).getCertificate("self");
    assertEquals(Certmgr.sstUser, cm.getCertStoreType());
    // Subject, issuer, serial in base 16, dates and signature algorithm are expected in the same
    // text the JDK's X509Certificate gives.
    assertEquals(c.getSubjectDN().toString(), cm.getCertSubject());
    assertEquals(c.getIssuerDN().toString(), cm.getCertIssuer());
    assertEquals(c.getSerialNumber().toString(16), cm.getCertSerialNumber());
    assertEquals(c.getNotBefore().toString(), cm.getCertEffectiveDate());
    assertEquals(c.getNotAfter().toString(), cm.getCertExpirationDate());
    assertEquals("RSA", cm.getCertPublicKeyAlgorithm());
    assertEquals(2048, cm.getCertPublicKeyLength());
    assertFalse(cm.getCertPublicKey().isEmpty());
    assertEquals(c.getSigAlgName(), cm.getCertSignatureAlgorithm());
    assertEquals(hex("MD5", c.getEncoded()), cm.getCertThumbprintMD5());
    assertEquals(hex("SHA-1", c.getEncoded()), cm.getCertThumbprintSHA1());
    assertEquals("3", cm.getCertVersion());
    assertNotNull(cm.getCertUsage());
    assertEquals(0, cm.getCertUsageFlags());
    assertTrue(cm.isCertPrivateKeyAvailable());

    // the same kind of store given as bytes (PKCS12 blob), selected by part of the subject
    cm.setCertStoreType(Certmgr.sstPFXBlob);
    cm.setCertStore(Files.readAllBytes(dir.resolve("chain.p12")));
    cm.setCertStorePassword(PW);
    // "Server" is only part of the DN and still selects the entry whose subject is CN=Server.
    cm.setCertSubject("Server");
    assertEquals("CN=Server", cm.getCertSubject());
    assertEquals("CN=Test CA", cm.getCertIssuer());
  }

  @Test
  void listsStoreAndShowsChain() throws Exception {
    open(Certmgr.sstPFXFile, "chain.p12", "CN=Server");
    listed.clear();
    cm.listStoreCertificates();
    // The list is sorted because listing order is not asserted; both entries of the PKCS12 store
    // report a private key.
    assertEquals(List.of("CN=Server|true", "CN=Test CA|true"), listed.stream().sorted().toList());
    assertEquals("CN=Server", cm.getCertSubject(), "listing keeps the selection");
    chained.clear();
    cm.showCertificateChain();
    // The chain runs from the selected server certificate up to the CA that signed it.
    assertEquals(List.of("CN=Server", "CN=Test CA"), chained);
  }

  @Test
  void privateKeyFollowsSelectedCertificate() throws Exception {
    KeyStore ks = load("PKCS12", dir.resolve("chain.p12"), PW);
    open(Certmgr.sstPFXFile, "chain.p12", "CN=Server");
    // The private key comes back as lowercase hex of its encoded form and changes with the
    // selected subject.
    assertEquals(HexFormat.of().formatHex(ks.getKey("server", PW.toCharArray()).getEncoded()), cm.getCertPrivateKey());
    cm.setCertSubject("CN=Test CA"); // another key entry of the same store
    assertEquals(HexFormat.of().formatHex(ks.getKey("ca", PW.toCharArray()).getEncoded()), cm.getCertPrivateKey());
  }

  @Test
  void readsAndSavesCertificate() throws Exception {
    cm.setCertStore(new byte[0]); // no store: certificates stand alone
    cm.readCertificate(dir.resolve("server.cer").toString());
    assertEquals("CN=Server", cm.getCertSubject());
    Path out = dir.resolve("saved.pem");
    cm.saveCertificate(out.toString());
    X509Certificate saved = (X509Certificate) CertificateFactory.getInstance("X.509")
        .generateCertificate(Files.newInputStream(out));
    // The saved file decodes to exactly the DER bytes keytool wrote for server.cer.
    assertArrayEquals(Files.readAllBytes(dir.resolve("server.cer")), saved.getEncoded());

    cm.setCertEncoded(Files.readAllBytes(out));
    assertEquals("CN=Server", cm.getCertSubject());
    // A certificate set from its encoding alone has no private key.
    assertFalse(cm.isCertPrivateKeyAvailable());
  }

  @Test
  void exportsDeletesAndImportsCertificate() throws Exception {
    Path store = dir.resolve("work.jks");
    // Works on a copy, so the deletion and import below leave self.jks as the other tests expect
    // it.
    Files.copy(dir.resolve("self.jks"), store);
    open(Certmgr.sstUser, "work.jks", "*");
    Path pfx = dir.resolve("self.pfx");
    cm.exportCertificate(pfx.toString(), "pfxpass");
    KeyStore exported = load("PKCS12", pfx, "pfxpass");
    assertTrue(exported.isKeyEntry("self"));
    assertEquals(0x30, Files.readAllBytes(pfx)[0]); // DER PKCS12, not the store's JKS format

    cm.deleteCertificate();
    assertFalse(load("JKS", store, PW).containsAlias("self"));

    // Importing the exported PKCS12 file brings back a key entry under the original alias,
    // readable with the store's password.
    cm.importCertificate(pfx.toString(), "pfxpass", "");
    KeyStore back = load("JKS", store, PW);
    assertTrue(back.isKeyEntry("self"));
    assertNotNull(back.getKey("self", PW.toCharArray()));
  }

  @Test
  void resetAndConfig() throws Exception {
    open(Certmgr.sstUser, "self.jks", "*");
    cm.reset();
    assertEquals("", cm.getCertSubject());
    open(Certmgr.sstUser, "self.jks", "*"); // the store opens again after reset
    // The subject comes back in the JDK's form, with a space after the comma that the keytool
    // -dname argument lacks.
    assertEquals("CN=Self Signed, O=Test", cm.getCertSubject());
    assertEquals("", cm.config("charset=UTF-8"));
    assertEquals("UTF-8", cm.config("charset"));
    // Setting an option returns an empty string, reading it returns its value, and an unknown
    // option fails with code 202.
    assertEquals(202, assertThrows(ElvoVoException.class, () -> cm.config("nosuchoption")).getCode());
  }

  @Test
  void wrongPasswordAndUnknownSubjectFail() throws Exception {
    cm.setCertStoreType(Certmgr.sstPFXFile);
    cm.setCertStore(dir.resolve("chain.p12").toString());
    // The wrong password may fail either when it is set or when the subject is selected, so both
    // calls sit inside one assertion.
    assertThrows(ElvoVoException.class, () -> {
      cm.setCertStorePassword("wrong");
      cm.setCertSubject("*");
    });
    cm.setCertStorePassword(PW);
    // With the right password, a subject that matches no entry fails with code 10272.
    assertEquals(10272, assertThrows(ElvoVoException.class, () -> cm.setCertSubject("CN=Nobody")).getCode());
  }
}
