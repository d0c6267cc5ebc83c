/*
 * Joins the HTTP callbacks with the SslListener callbacks in one type.
 */
package ValleMex;

public interface HttpListener extends HttpEvents, SslListener
{
}
