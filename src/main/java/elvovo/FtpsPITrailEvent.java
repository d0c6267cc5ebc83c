/*
 * Event whose public fields hold a message and an integer direction.
 */
package elvovo;

public class FtpsPITrailEvent extends java.util.EventObject {

public int direction = 0;
public String message = null;
public FtpsPITrailEvent(Object source) { 
  super(source); 
}
}
