/*
 * Joins LdapEventListener and SslListener into one listener type, declaring nothing of its own.
 */
package ValleMex;

public interface SecureEventListener extends LdapEventListener, SslListener {

}
