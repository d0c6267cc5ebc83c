/*
 * Callback that receives one int value on each accept call.
 */
package ValleMex;

public interface ValueListener {
  public void accept(int newValue);
}
