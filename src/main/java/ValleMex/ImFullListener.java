/*
 * Joins the instant-messaging event callbacks with the SSL callbacks in one listener type.
 */
package ValleMex;

public interface ImFullListener extends ImEventListener, SslListener {
}
