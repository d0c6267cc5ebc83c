/*
 * Joins the SNPP callbacks with the SslListener callbacks in one type.
 */
package ValleMex;

public interface SnppListener extends SnppEvents, SslListener
{
}
