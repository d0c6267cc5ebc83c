/*
 * Builds an ImapClient with SSL provider "*", turning a ConnException from that call into a
 * RuntimeException.
 */
package ValleMex;

public class MailClientCore extends ImapClient{
    public MailClientCore(Object owner, Object listener){
        super(owner, listener);
        try{
            setSSLProvider("*");
        }catch(ConnException ex){
            throw new RuntimeException("Could not find Security Provider");
        }
    }
}
