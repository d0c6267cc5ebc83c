/*
 * Combines mail and SSL listener callbacks into one POP listener type.
 */
package ValleMex;

public abstract interface Pop3EventListener
  extends MailEventListener, SslListener
{}
