/*
 * Event whose public fields hold a connection event name, status code and description.
 */
package elvovo;

public class FtpsConnectionStatusEvent extends java.util.EventObject {

public String connectionEvent = null;
public int statusCode = 0;
public String description = null;
public FtpsConnectionStatusEvent(Object source) { 
  super(source); 
}
}
