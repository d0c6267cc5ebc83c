/*
 * Event whose public fields hold an error code and its description.
 */
package elvovo;

public class FtpsErrorEvent extends java.util.EventObject {

public int errorCode = 0;
public String description = null;
public FtpsErrorEvent(Object source) { 
  super(source); 
}
}
