/*
 * Turns the inherited name/value fields into one request. Encoding 1 hands off to the parent's
 * submit unchanged. Any other value joins the fields into an escaped query string, which then
 * becomes either a temporary query on the URL for a GET or an ASCII POST body. submitTo sets the
 * URL first and then runs the same path.
 */
package ValleMex;

import java.io.IOException;

/**
 * Form engine of Webforms: the form variables are MultipartHttpClient's fields. Encoding 0 posts
 * them URL-encoded, 1 as multipart/form-data (MultipartHttpClient's submit), 2 appends them to the
 * URL as a query string and sends a GET.
 */
public class WebformsEngine extends SecureHttpClient {

  public int encoding = 0;

  public WebformsEngine(Object listener, Object lock) {
    super(listener, lock);
  }

  public void setEncoding(int value) throws ConnException {
    encoding = value;
  }

  public int getFormVarCount() {
    return getFieldCount();
  }

  public void setFormVarCount(int value) throws ConnException {
    resizeFields(value);
  }

  public String getFormVarNames(int index) throws ConnException {
    return getFieldName(index);
  }

  public void setFormVarNames(int index, String value) throws ConnException {
    setFieldName(index, value);
  }

  public String getFormVarValues(int index) throws ConnException {
    return getFieldValue(index);
  }

  public void setFormVarValues(int index, String value) throws ConnException {
    setFieldValue(index, value);
  }

  public void addFormVar(String name, String value) throws ConnException {
    addField(name, value);
  }

  public void submitTo(String target) throws ConnException {
    setURL(target);
    submit();
  }

  public void submit() throws ConnException {
    if (encoding == 1) {
      super.submit();
      return;
    }
    StringBuffer query = new StringBuffer();
    try {
      // Fields are numbered from 1 through getFieldCount(). Pairs are joined with '&' and a null
      // name or value counts as empty, so no fields give an empty query.
      for (int i = 1; i <= getFieldCount(); i++) {
        if (i > 1) query.append('&');
        query.append(MailSession.platform.encodeUrl(ByteCodec.nullToEmpty(getFieldName(i))))
            .append('=')
            .append(MailSession.platform.encodeUrl(ByteCodec.nullToEmpty(getFieldValue(i))));
      }
    }
    catch (IOException e) {
      throw new ConnException(e);
    }
    if (encoding == 2) {
      String target = url;
      setURL(url + (url.indexOf('?') < 0 ? "?" : "&") + query);
      setContentType("");
      try {
        execute(1);
      }
      finally {
        // Restored even when the request throws, so the next submit does not add to an earlier
        // query.
        setURL(target);
      }
      return;
    }
    // Any encoding other than 1 and 2 ends here and posts the query as the body.
    setContentType("application/x-www-form-urlencoded");
    setPostData(ByteCodec.getAsciiBytes(query.toString()));
    execute(2);
  }
}
