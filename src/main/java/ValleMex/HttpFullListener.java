/*
 * Joins the HTTP event callbacks, upload progress included, with the SSL callbacks in one type.
 */
package ValleMex;

public interface HttpFullListener extends HttpEventListener, SslListener {
}
