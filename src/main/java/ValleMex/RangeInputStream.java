/*
 * Serves at most serve bytes of a stream after skipping skipBytes, with -1 meaning no limit. A
 * short or failed skip is stored and thrown on every read.
 */
package ValleMex;

import java.io.IOException;
import java.io.InputStream;

/**
 *  Class wraps an input stream and makes it return only the range specified.
 */

public class RangeInputStream extends InputStream {

  private InputStream sInput;
  private long        iRemaining;
  private IOException skipException = null;

  public RangeInputStream(InputStream input, long skipBytes, long serve) {
    super();
    sInput = input;
    try {
      // A single skip counts: asking for 100 bytes and getting 60 is a failure.
      if (input.skip(skipBytes) != skipBytes) {
        skipException = new IOException();
      }
    } catch (IOException e) {
      skipException = e;
    }
    iRemaining = serve;
  }

  public int read() throws IOException {
    if(skipException!=null){
      throw skipException;
    } else if(iRemaining == -1){
      // unlimited range
      return sInput.read();
    }else if(iRemaining > 0){
      iRemaining --;
      return sInput.read();
    }else{
      // Once the count is used up, -1 ends the range without reading the wrapped stream.
      return -1;
    }
  }

  public void close() throws IOException {
    sInput.close();
  }
}
