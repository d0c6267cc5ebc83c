/*
 * Event whose single public field holds a status message.
 */
package elvovo;

public class FtpsSSLStatusEvent extends java.util.EventObject {

public String message = null;
public FtpsSSLStatusEvent(Object source) { 
  super(source); 
}
}
