package ValleMex;

/**
 * Holds one deferred callback for a FirewallSettings instance. Each setter stores its arguments
 * and an action code, and run calls the matching owner method, then resets the code to 0 so isIdle
 * is true again. A new setter replaces any pending action, but fields left over from earlier
 * actions are not cleared. For example, setPath("x") followed by run calls dispatchSslStatus("x").
 */
public class PendingAction {

  private FirewallSettings owner;

  private int action;
  private ConnException error;
  private String target;
  private Object arg1;
  private Object arg2;
  private byte[] bytes;
  private String name;
  private String value;
  private String path;
  private boolean[] flags;

  public PendingAction(FirewallSettings owner) {
    this.owner = owner;
  }

  public void setException(ConnException error) {
    action = 4;
    this.error = error;
  }

  public void setNamedException(String target, ConnException error) {
    action = 7;
    this.target = target;
    this.error = error;
  }

  public void setAbort(ConnException error) {
    action = 5;
    this.error = error;
  }

  public void setData(byte[] bytes, String name, String value, String path, boolean[] flags) {
    action = 3;
    this.bytes = bytes;
    this.name = name;
    this.value = value;
    this.path = path;
    this.flags = flags;
  }

  public void setPath(String path) {
    action = 2;
    this.path = path;
  }

  public void setResult(ConnException error, Object arg1, Object arg2) {
    action = 6;
    this.error = error;
    this.arg1 = arg1;
    this.arg2 = arg2;
  }

  public void run() {
    switch (action) {
      case 2:
        owner.dispatchSslStatus(path);
        break;
      case 3:
        owner.dispatchSslServerAuthentication(bytes, name, value, path, flags);
        break;
      case 4:
        // Code 4 reports through onConnectResult, while setAbort's code 5 goes to onConnectFailed
        // with the same kind of error.
        owner.onConnectResult(error);
        break;
      case 5:
        owner.onConnectFailed(error);
        break;
      case 6:
        owner.onSslConnectionStatus(error, arg1, arg2);
        break;
      case 7:
        owner.queueConnectionStatus(target, error);
    }
    // Reset even for an unknown code or 0, so run always leaves the action idle.
    action = 0;
  }

  public boolean isIdle() {
    return action == 0;
  }
}
