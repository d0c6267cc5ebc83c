/*
 * A FileMailer that sets its SSL provider to "*" on construction and turns a failure into a
 * RuntimeException.
 */
package ValleMex;

public class SecureFileMailer extends FileMailer {

  public SecureFileMailer(
      Object socketSettings, Object configuration){
    super(socketSettings, configuration);
    try {
      setSSLProvider("*");
    }
    catch (ConnException e){
      throw new RuntimeException("Could not find Security Provider");
    }
  }

}
