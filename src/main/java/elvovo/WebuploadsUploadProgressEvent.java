/*
 * Event object carrying one int field, percentDone.
 */
package elvovo;

import java.util.EventObject;

public class WebuploadsUploadProgressEvent extends EventObject {
  public int percentDone;

  public WebuploadsUploadProgressEvent(Object source) {
    super(source);
  }
}
