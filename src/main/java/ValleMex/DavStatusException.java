package ValleMex;

/**
 * A WebDAV reply the client cannot accept: a multistatus (471) or a lock reply without a lock
 * token (476), or any other status with the reply body kept in body.
 */
public class DavStatusException extends ConnException
{
  public static final int MULTISTATUS = 471;
  public static final int NO_LOCK_TOKEN = 476;

  /**
   * Stays empty unless the exception is built from a status line and a body.
   */
  public String body = "";

  public DavStatusException(int code, String message) {
    super(code, message);
  }

  public DavStatusException(int code) {
    super(code, null);
  }

  /**
   * The code is taken from the status line, e.g. 201 for "HTTP/1.1 201 Created".
   */
  public DavStatusException(String status, String body) {
    super(codeOf(status), status);
    this.body = body;
  }

  /**
   * The second token is the code. A short or non-numeric status gives 0, e.g. "HTTP/1.1" alone.
   */
  private static int codeOf(String status) {
    java.util.StringTokenizer toker = new java.util.StringTokenizer(status);
    try {
      toker.nextToken();
      return Integer.parseInt(toker.nextToken());
    }
    catch (RuntimeException e) {
      return 0;
    }
  }

  public String getMessage() {
    if (message == null) {
      switch (errorCode) {
        case MULTISTATUS: message = "Multistatus response."; break;
        case NO_LOCK_TOKEN: message = "No lock token in the server response."; break;
        default: super.getMessage(); break;
      }
    }
    return message;
  }
}
