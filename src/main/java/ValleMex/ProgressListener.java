/*
 * Callback interface that receives a percent-complete value for progress updates.
 */
package ValleMex;

public interface ProgressListener {
  void onProgress(int percentComplete);
}
