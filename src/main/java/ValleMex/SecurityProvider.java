/*
 * HTTP client base that selects SSL provider "*" when built and turns a ConnException from that
 * into a RuntimeException.
 */
package ValleMex;

public class SecurityProvider extends HttpClientBase
{
	public SecurityProvider(Object javaComponent, Object xcoreObserver)
	{
		super(javaComponent, xcoreObserver);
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
