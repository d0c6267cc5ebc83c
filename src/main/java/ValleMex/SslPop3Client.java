/*
 * Pop3Client set to SSL provider "*"; a ConnException there aborts construction with
 * RuntimeException.
 */
package ValleMex;

public class SslPop3Client
  extends Pop3Client
{
  public SslPop3Client(Object eventListener, Object owner)
  {
    super(eventListener, owner);
    try
    {
      setSSLProvider("*");
    }
    catch (ConnException ignored)
    {
      throw new RuntimeException("Could not find Security Provider");
    }
  }
}
