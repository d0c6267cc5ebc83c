/*
 * Sets SSL provider "*" on construction and turns a failing ConnException into an unchecked
 * RuntimeException.
 */
package ValleMex;

public class SecurityProviderSetup extends MailMessage {
	
	public SecurityProviderSetup(Object owner, Object sslHandler)
	{		
		super(owner, sslHandler);
		
		try
		{
			setSSLProvider("*");
		}
		catch (ConnException ex)
		{
			throw new RuntimeException("Could not find Security Provider");
		}
	}
}
