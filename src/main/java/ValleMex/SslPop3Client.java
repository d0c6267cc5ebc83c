package ValleMex;

public class SslPop3Client
  extends Pop3Client
{
  public SslPop3Client(Object paramObject1, Object paramObject2)
  {
    super(paramObject1, paramObject2);
    try
    {
      setSSLProvider("*");
    }
    catch (ConnException localConnException)
    {
      // Turns a missing provider into an unchecked exception, so the constructor declares no
      // checked one.
      throw new RuntimeException("Could not find Security Provider");
    }
  }
}
