/*
 * Waiting contract; MailSession implements it by pumping until the time passes.
 */
package ValleMex;

public interface BlockingWaiter {
  public void waitFor(int ms) throws ConnException;
}
