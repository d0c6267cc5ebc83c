/*
 * Runs the wait loop behind blocking calls. pump waits on owner's monitor in steps of at most 20
 * ms, dispatches AWT events when enabled, and throws any error stored by setError or cancel.
 * Timeouts are kept as a start time in deadline plus timeout in seconds, which pumpUntilDeadline
 * turns into the time left. At class load the static block picks a JDK level and a SocketSupport
 * implementation, and the first pump installs a shared replacement event queue. Anything that
 * reaches owner.wait must run while owner's monitor is held.
 */
package ValleMex;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.util.Vector;

public class MailSession extends ComponentState implements BlockingWaiter {

  public ConnException lastError = null;

  public IntFlag pendingRequest = null;

  // timeouts and deadlines
  public int timeout;
  /**
   * When true, refreshDeadline keeps the original start time, so the timeout covers the whole
   * operation.
   */
  public boolean absoluteTimeout;
  /**
   * Start time of the current timeout in ms, or 0 when timeout is 0 and no deadline applies.
   */
  public long deadline;
  public Thread thread;
  /**
   * Previous thread values saved by pushThread; every popThread needs an earlier matching
   * pushThread.
   */
  private Vector threadStack = new Vector();
  public boolean stackingEnabled = true;

  public boolean useEventQueue;

  public MailSession(Object context) {
    super(context);
    try {
      // The catch only satisfies the declared ConnException.
      setEnabled(true);  // sets useEventQueue
    }
    catch (ConnException ex) {
    }
  }


  /**
   * Shared by every session: once it is set, later pumps in any session skip installation.
   */
  private static EventQueue eventQueue;
  private static Thread dispatchThread;

  static {
    int ver = 1;
    {
      // The comparison is on plain strings: "1.3.1" gives 3 and "1.4.2" gives 4, and any text at
      // or above "1.4", such as "11.0.2", also gives 4.
      String jdkVer = System.getProperty("java.version", "1.1");
      if (jdkVer.compareTo("1.2") < 0)
        ver = 1;
      else if (jdkVer.compareTo("1.3") < 0)
        ver = 2;
      else if (jdkVer.compareTo("1.4") < 0)
        ver = 3;
      else if (jdkVer.compareTo("1.5") < 0)
        ver = 4;
      else
        ver = 4;
    }
    // Must be set before selectPlatform, which reads it through supportsJdk.
    jdkVersion = ver;
    selectPlatform(ver);
  }

  /**
   * Has no initializer, so the value stored by the static block stays. Adding one would reset it,
   * since static initializers run in source order.
   */
  public static int jdkVersion;


  private static boolean supportsJdk(int jdk) {
	// The static block passes jdkVersion itself, so the check passes there.
	boolean ok = jdk <= jdkVersion;
	if (!ok)
	  System.err.println("Cannot simulate JDK " + jdk + ". Current JDK is "
          + System.getProperty("java.version", "unknown") + ".");
    return ok;
  }

  private static void selectPlatform(int jdk) {
    if (supportsJdk(jdk)) {
      // Level 1 gets NoOpSocketSupport, levels 2 and 3 get DefaultSocketSupport, and level 4 gets
      // ReuseAddrSocketSupport.
      if (jdk < 2)
        platform = new NoOpSocketSupport();
      else if (jdk < 4)
        platform = new DefaultSocketSupport();
      else
        platform = new ReuseAddrSocketSupport();
    }
  }

  /**
   * Same rule as jdkVersion: an initializer here would clear the choice made in the static block.
   */
  public static SocketSupport platform;

  public void pushThread(Thread t) {
    if (stackingEnabled) {
      // Saves the current value, which may be null, before replacing it.
      threadStack.addElement(thread);
      this.thread = t;
    }
  }
  public void popThread() {
    if (stackingEnabled) {
      // Restores the last saved value; on an empty stack elementAt(-1) throws
      // ArrayIndexOutOfBoundsException.
      thread = (Thread) threadStack.elementAt(threadStack.size() - 1);
      threadStack.removeElementAt(threadStack.size() - 1);
    }
  }


  public String applyOption(ParameterAccessor accessor) throws ConnException {
    if (accessor.nameEquals("AbsoluteTimeout")) {
      // With no value it reports "true" or "false". With a value it parses and stores it and
      // returns "" in both cases; an unparsable value throws 202.
      return (accessor.valueless)
          ? String.valueOf(absoluteTimeout)
          : (absoluteTimeout = accessor.getBooleanValue()) ? "" : "";
    }
    return super.applyOption(accessor);
  }

  public void waitFor(int millis) throws ConnException {
    synchronized (owner) {
      // Each pump waits 20 ms at most, so the loop recomputes the time left until it is used up.
      // waitFor(0) still pumps once, and a negative argument makes pump throw 201.
      long end = System.currentTimeMillis() + millis;
      int left = millis;
      do {
        pump(left);
        left = (int) (end - System.currentTimeMillis());
      } while (left > 0);
    }
  }

  public void setTimeout(int timeout) {
    synchronized (owner) {
      this.timeout = timeout;
      // Wakes threads waiting in pump so that they pick up the new value.
      owner.notifyAll();
    }
  }

  public int getTimeout() {
    return timeout;
  }

  public void reset() {
    synchronized (owner) {
      updateDeadline();
      lastError = null;
    }
  }

  public void updateDeadline() {
    // Stores the start time, not the end; pumpUntilDeadline adds timeout * 1000, so timeout is in
    // seconds.
    deadline = timeout == 0 ? 0 : System.currentTimeMillis();
  }

  public void cancel() {
    synchronized (owner) {
      // The error is only stored; a thread waiting in pump is woken and throws it. An error stored
      // earlier takes precedence.
      setError(new ConnException(301));
      owner.notifyAll();
    }
  }

  public void setError(ConnException ex) {
    // Keeps the first error: setError(a) then setError(b) leaves a, and null always clears it.
    if (ex == null || lastError == null)
      lastError = ex;
  }

  public void setEnabled(boolean enabled) throws ConnException {
    synchronized (owner) {
      useEventQueue = enabled;
    }
  }

  public void refreshDeadline(int ms) {
    // Restarts the clock only for a relative timeout that is currently running.
    if (!absoluteTimeout && deadline != 0)
      updateDeadline();
  }

  /** Lets pending events run: one short pump on the owner's monitor. */
  public void doEvents() throws ConnException {
    pumpShort();
  }

  public void pumpShort() throws ConnException {
    synchronized (owner) {
      // The lock is required because pump calls owner.wait.
      pump(50);
    }
  }
  public void pumpUntilDeadline() throws ConnException {
    // Example: timeout 30 and a deadline set 10000 ms ago give pump(20000), which waits 20 ms.
    // Once the end has passed the value goes negative and pump throws 201. With no deadline it
    // pumps 100 ms.
    pump(deadline == 0 ? 100 : (int) (deadline + timeout * 1000 - System.currentTimeMillis()));
  }

  public void pump(int ms) throws ConnException {
    // A negative wait is how pumpUntilDeadline signals that the time is used up.
    if (ms < 0)
      throw new ConnException(201);

    // A stored error takes precedence over any waiting.
    if (lastError != null)
      throw lastError;

    if (useEventQueue) {
      // On the first call the queue is installed and pump returns without waiting.
      if (eventQueue == null) {
        EventQueue q = null;
        try {
          q = Toolkit.getDefaultToolkit().getSystemEventQueue();
        }
        catch (Throwable t) {
          // no system event queue available; q stays null
        }
        // Without a system queue, event handling is switched off for this session and later pumps
        // only wait.
        useEventQueue = (q != null);
        if (!useEventQueue)
          return;

        // Level 1 keeps the system queue and reads events from it directly.
        if (jdkVersion == 1) {
          eventQueue = q;
        }
        else {
          // Recorded so that later pumps on other threads still drain the replacement queue.
          if (EventQueue.isDispatchThread())
            dispatchThread = Thread.currentThread();
          eventQueue = new DispatchingEventQueue();
          // The SocketSupport implementation puts eventQueue in place of q.
          platform.pushQueue(q, eventQueue);
        }
        return;
      }
      else if (jdkVersion == 1) {
        // Dispatches one event per call; after it, pump returns at once unless an error was
        // stored.
        if (eventQueue.peekEvent() != null) {
          try {
            platform.dispatchEvent(eventQueue.getNextEvent());
            if (lastError != null)
              throw lastError;
            else
              return;
          }
          catch (Throwable t) {
            // Exceptions from dispatching are dropped unless an error was stored, and pump then
            // goes on to wait.
            if (lastError != null)
              throw lastError;
          }
        }
      }
      else if (dispatchThread != null ||
               EventQueue.isDispatchThread()) {
        try {
          if (eventQueue.peekEvent() != null) {
            // Drains every pending event on this thread, then cuts the wait to 1 ms.
            while (eventQueue.peekEvent() != null)
              ((DispatchingEventQueue) eventQueue).dispatchEvent(eventQueue.getNextEvent());   // grab them all at once
            if (ms > 0)
              ms = 1;                    // but not for long
          }
          else
            eventQueue.postEvent(platform.getEvent(this));  // post an AWT event to get us started
        }
        catch (Throwable t) {
        }
      }
    }
    if (ms > 0) {
      try {
        // Capped at 20 ms so callers loop and recheck time and errors; setTimeout and cancel wake
        // it early. Any exception is swallowed here, including IllegalMonitorStateException when
        // the caller lacks owner's monitor, and in that case no wait happens.
        owner.wait(ms > 20 ? 20 : ms);
      }
      catch (Exception ex) {
      }
    }
    // Picks up errors that other threads set during the wait.
    if (lastError != null)
      throw lastError;
  }

  public static EventQueue setEventQueue(EventQueue newQueue) {
    return eventQueue = newQueue;
  }

  public static Thread getDispatchThread() {
    return dispatchThread;
  }

  public static Thread setDispatchThread(Thread newThread) {
    return dispatchThread = newThread;
  }

  // replacement system event queue whose dispatchEvent can be called by pump()
  private static class DispatchingEventQueue extends EventQueue {
    /**
     * Made public so pump can dispatch events itself; EventQueue declares this method protected.
     */
    public void dispatchEvent(AWTEvent event) {
      super.dispatchEvent(event);
    }

    public void push(EventQueue newQueue) {
      // Removes this queue before pushing the new one, which also clears eventQueue.
      pop();
      super.push(newQueue);
    }

    public void pop() {
      super.pop();
      // Clearing the shared field makes the next pump install a new replacement queue.
      setEventQueue((EventQueue) null);
    }

    public AWTEvent getNextEvent() throws InterruptedException {
      // Once the real dispatch thread takes events again, the recorded thread is cleared, so pump
      // drains only on the dispatch thread.
      if (getDispatchThread() != null && jdkVersion > 1) {
        if (EventQueue.isDispatchThread())
          setDispatchThread(null);
      }

      return super.getNextEvent();
    }
  }

}
