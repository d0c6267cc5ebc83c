/*
 * Joins the telnet callbacks with the SslListener callbacks in one type.
 */
package ValleMex;

public interface TelnetListener extends TelnetEvents, SslListener
{
}
