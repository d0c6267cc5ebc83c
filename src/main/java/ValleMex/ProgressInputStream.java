/*
 * Forwards reads to a source stream while counting bytes, and reports progress to a MimeMessage as
 * a percentage scaled between startPercent and endPercent. A report is made under the shared lock
 * only when more than reportThreshold bytes have passed since the previous report.
 */
package ValleMex;

import java.io.IOException;
import java.io.InputStream;

/**
 * Passes reads through and reports progress between startPercent and
 * endPercent as bytes are read.
 */
public class ProgressInputStream extends InputStream {

  private InputStream source;
  private long totalBytes;
  private int startPercent, endPercent;
  private long bytesRead = 0;
  private long lastReportedBytes = 0;
  private long reportThreshold;
  private Object lock;
  private MimeMessage progressListener;

  public ProgressInputStream(InputStream source, 
      long totalBytes, 
      int startPercent, 
      int endPercent, 
      MimeMessage progressListener, 
      Object lock)
  {
    this.source = source;
    this.totalBytes = totalBytes;
    this.startPercent = startPercent;
    this.endPercent = endPercent;
    this.progressListener = progressListener;
    this.lock = lock;
    // The threshold is the number of bytes in one percentage step, e.g. 50000 bytes over a range
    // of 0 to 50 gives 1000; without a range it is 1000000.
    this.reportThreshold = endPercent > startPercent
      ? this.totalBytes / (endPercent - startPercent)
      : 1000000;
  }

  private void updateProgress(int amount) {
    bytesRead += amount; 
    if (bytesRead - lastReportedBytes > reportThreshold) {
      synchronized (lock) {
        progressListener.reportProgress(
            startPercent + (int)(bytesRead * (endPercent - startPercent) / totalBytes));
        lastReportedBytes = bytesRead;
      }
    } 
  }

  public int read() throws IOException {
    int ret = source.read();
    updateProgress(1);
    return ret;
  }

  public int read(byte[] buf) throws IOException {
    int ret = source.read(buf);
    updateProgress(ret);
    return ret;
  }

  public int read(byte[] buf, int start, int len) throws IOException {
    int ret = source.read(buf, start, len);
    updateProgress(ret);
    return ret;
  }

  public long skip(long num) throws IOException {
    long ret = source.skip(num);
    bytesRead += num;
    return ret;
  }

  public void close() throws IOException { source.close(); }

}
