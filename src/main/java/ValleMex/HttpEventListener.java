/*
 * Adds an upload progress percentage event to the HTTP client callbacks.
 */
package ValleMex;

public interface HttpEventListener extends HttpClientListener {
  void fireUploadProgress(int percent);
}
