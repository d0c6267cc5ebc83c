/*
 * Builds a PKCS12 key store with one RSA key and a self-signed certificate for localhost by
 * running keytool, and keeps its file for the rest of the run. keyStore is synchronized, so
 * concurrent callers share one file. serverContext loads that store into a server SSLContext and
 * calls keyStore itself, so either method may be called first.
 */
package elvovo;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** A self-signed server key for the tests' TLS servers, made once per run with the JDK's keytool. */
public class TestKeys {
  public static final String PASSWORD = "secret";
  private static File store;

  public static synchronized File keyStore() throws Exception {
    if (store == null) {
      File f = File.createTempFile("testkeys", ".p12");
      // createTempFile leaves an empty file, which keytool would try to load as an existing store,
      // so the file is removed and keytool creates it fresh.
      f.delete();
      Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
          "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
          "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
          "-keystore", f.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
          .inheritIO().start();
      // A failure leaves store null, so the next call runs keytool again.
      if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
      f.deleteOnExit();
      store = f;
    }
    return store;
  }

  public static SSLContext serverContext() throws Exception {
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream(keyStore())) {
      ks.load(in, PASSWORD.toCharArray());
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, PASSWORD.toCharArray());
    SSLContext ctx = SSLContext.getInstance("TLS");
    // Only a server key is needed, so no trust managers are given and the default random source is
    // used.
    ctx.init(kmf.getKeyManagers(), null, null);
    return ctx;
  }
}
