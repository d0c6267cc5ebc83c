/*
 * Checked exception that copies a connection failure's message and numeric error code.
 */
package elvovo;

public class ElvoVoException extends Exception {

  public ElvoVoException(ValleMex.ConnException ex) {
    super(ex.getMessage());
    code = ex.errorCode;
  }

  public int getCode() { return code; }

  private int code;
}
