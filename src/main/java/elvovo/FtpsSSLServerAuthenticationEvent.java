/*
 * Event carrying a certificate's encoding, subject, issuer and status, plus an accept flag that
 * starts false.
 */
package elvovo;

public class FtpsSSLServerAuthenticationEvent extends java.util.EventObject {

public byte[] certEncoded = null;
public String certSubject = null;
public String certIssuer = null;
public String status = null;
public boolean accept = false;
public FtpsSSLServerAuthenticationEvent(Object source) { 
  super(source); 
}
}
