/*
 * Contract for a channel that carries an attachable context object, a text label and an integer
 * code.
 */
package ValleMex;

public interface Channel {

  public void setContext(Object obj) throws ConnException;
  public Object getContext() throws ConnException;

  public String getLabel();
  public int getCode();
}
