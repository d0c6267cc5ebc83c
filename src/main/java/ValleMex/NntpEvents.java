/*
 * Joins the news-protocol callbacks with SslListener so that one handler receives both.
 */
package ValleMex;

public interface NntpEvents extends NntpEventListener, SslListener {}
