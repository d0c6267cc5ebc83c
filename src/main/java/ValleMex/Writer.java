package ValleMex;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/*
 * Writer thread of a TcpConnection. Its states are: 1 socket attached,
 * 2 writing enabled, 3 writing finished, 4 waiting for a connection,
 * 5 closed.
 */
public class Writer extends Thread {
   /**
    * All waits and notifications in this class use the monitor of ((ComponentState) owner).owner,
    * so buffer swaps, state changes and wake-ups stay ordered with the owner's calls.
    */
   private final TcpConnection owner;
   
   private int state;
   private volatile Socket socket;
   private volatile OutputStream out;
   public int bytesSent;//the number of bytes copied by the most recent writeToBuffer() call.
   /**
    * Two buffers alternate: one is filled by writeToBuffer while the other, detached in writeLoop,
    * is written to the stream outside the lock.
    */
   private byte[] buffers[];
   private byte[] buffer;
   private int bufferLength;
   private byte bufferIndex;
   private boolean resizePending;
   private boolean flushPending;

   private boolean active;
   /** True while a swapped-out buffer is being written outside the lock. */
   private boolean writing;

   public Writer(TcpConnection owner) {
      this.owner = owner;
      state = 4;
      active = true;
   }

   /*
    * This method tells the caller if the Writer is waiting for a connection.
    */
   private boolean isWaiting() {
      return state == 4;
   }

   /*
    * This method stops the Writer from reporting to its owner.
    */
   private void deactivate() {
      active = false;
   }

   /*
    * This method is called when writing has finished.
    */
   private void finishWriting() {
      // A closed Writer (state 5) stays closed and sends no further notification.
      if (state == 5) {
         return;
      }
      state = 3;
      // With linger set, the socket is left open here and is closed later by run() after writeLoop
      // drains the buffer.
      if (!TcpConnection.isLinger(owner) && socket != null) {
         closeSocket();
      }
      ((ComponentState) owner).owner.notifyAll();
   }
   
   /**
    * Takes the owner's socket and opens its OutputStream.
    */
   private void openStream() {
      this.socket=TcpConnection.socketOf(owner);
      try {
         out = this.socket.getOutputStream();
      } catch (Exception e) {
         e.printStackTrace();
      } 
   }
   
   /*
    * This method closes the socket and, while the Writer is active,
    * disconnects the owner with the close error, if any.
    */
   private void closeSocket() {
      ConnException error = null;
      try {
         socket.close();
      } catch (IOException e) {
         error = new ConnException(e);
      }
      // Cleared so that run() and finishWriting() do not close the same socket twice.
      socket = null;
      synchronized (((ComponentState) owner).owner) {
         if (active) {
            TcpConnection.disconnectFrom(owner, error);
         }
      }
   }
   
   
   /*
    * This method attaches a connection socket to the Writer.
    */
   private void attach(Socket socket) {
      this.socket = socket;
      state = 1;
      bytesSent = 0;
      // Both buffers match the owner's receive buffer length, which caps how much writeToBuffer
      // accepts before it reports E_BLOCKED.
      buffers = new byte[2][TcpConnection.receiveBufferOf(owner)];
      bufferIndex = 0;
      buffer = buffers[bufferIndex];
      bufferLength = 0;
      resizePending = false;
	  flushPending = false;
      active = true;
	  
      try {
         out = socket.getOutputStream();
      } catch (IOException e) {
         out = null;
		 // On failure out stays null, and waitForState then moves to state 5 instead of 2.
		 owner.onReadError(new ConnException(e));
      }
   }

   /*
    * This method closes the Writer, causing the writing thread to terminate.
    */
   private void markClosed() {
      state = 5;
      active = false;
   }

   /*
    * This method is used to notify the Writer of a change to the
    * receive buffer length.
    */
   private void requestResize() {
      resizePending = true;
   }

   /*
    * This method copies as much of the specified data as fits into the
    * Writer's buffer. An exception is thrown if not all data could be copied.
    */
   private void writeToBuffer(byte buf[], int offset, int len) throws ConnException {
      // Example: a 4096-byte buffer holding 4000 bytes and len 200 gives bytesSent 96; the caller
      // must resend the remaining 104 bytes after the E_BLOCKED error.
      bytesSent = Math.min(buffer.length - bufferLength, len);
      System.arraycopy(buf, offset, buffer, bufferLength, bytesSent);
      bufferLength += bytesSent;
      if (bytesSent < len) {
         flushPending = true;
         throw new ConnError(ConnError.E_BLOCKED);
      }
   }

   /*
    * This method is called to finish any pending flush operation when blocked
    * data has been sent.
    */
   private void completePendingFlush() {
      synchronized (((ComponentState) owner).owner) {
         if (active && flushPending) {
            flushPending = false;
            TcpConnection.finishCloseOf(owner);
         }
      }
   }

   /*
    * This method contains the actual writing loop. It is called from
    * run() and returns once writing is no longer enabled and the buffer is empty.
    */
   private void writeLoop() {
      while (true) {
         synchronized (((ComponentState) owner).owner) {
            // With an empty buffer the loop waits only in state 2; in any other state it ends.
            if (bufferLength == 0) {
               if (state == 2) {
                  try {
                     ((ComponentState) owner).owner.wait();
                  }
                  catch (InterruptedException e) {
                  }
               }
               else {
                  break;
               }
            }
            if (resizePending) {
               resizePending = false;
               // Only the arrays are replaced; data already in the current buffer is still sent,
               // and the new size takes effect at the next swap.
               buffers = new byte[2][TcpConnection.receiveBufferOf(owner)];
            }
         }
         if (bufferLength > 0) {
            try {
               byte buf[];
               int len;
               synchronized (((ComponentState) owner).owner) {
                  buf = buffer;
                  len = bufferLength;
                  // The swap happens under the lock so writers fill the other array while
                  // out.write runs unlocked.
                  bufferIndex = (byte) (1 - bufferIndex);
                  buffer = buffers[bufferIndex];
                  bufferLength = 0;
                  writing = true;
               }
               out.write(buf, 0, len);
               completePendingFlush();
            }
            catch (IOException e) {
               synchronized (((ComponentState) owner).owner) {
                  if (active) {
                	 owner.onReadError(new ConnException(e));
                  }
               }
            }
            finally {
               synchronized (((ComponentState) owner).owner) {
                  writing = false;
                  ((ComponentState) owner).owner.notifyAll();
               }
            }
         }
      }
   }

   /*
    * This method waits until a socket is attached, in which case writing is
    * enabled, or until the timeout expires, in which case the Writer is closed.
    */
   private void waitForState() {
      synchronized (((ComponentState) owner).owner) {
         long startTime = System.currentTimeMillis();
         while (true) {
            // The value from TcpConnection.idleTimeoutOf(owner) serves as the total wait in
            // milliseconds, counted from startTime across spurious wake-ups.
            long timeout = startTime + TcpConnection.idleTimeoutOf(owner) - System.currentTimeMillis();
            if (state == 1) {
               state = (out == null) ? 5 : 2;
               break;
            }
            else if (timeout <= 0) {
               state = 5;
               break;
            }
            else {
               state = 4;
               try {
                  ((ComponentState) owner).owner.wait(timeout);
               }
               catch (InterruptedException e) {
               }
            }
         }
      }
   }

   /*
    * This method is actually the logic of the writer thread.
    * It first calls waitForState() to wait for a successful connection
    * to be established. It then calls writeLoop() to write the available
    * data until the connection is closed.
    */
   public void run() {
	  Thread.currentThread().setName(TcpConnection.ownerOf(owner).getClass()+" writer");
      // Each pass waits for a newly attached socket, writes until done, then closes that socket.
      while (state != 5) {
         waitForState();
         writeLoop();
         synchronized (((ComponentState) owner).owner) {
			if(socket!=null)
			closeSocket();
		 }
      }
   }

   public static void openSocketOf(Writer writer) {
      writer.openStream();
   }

   public static void resetOf(Writer writer) {
      writer.deactivate();
   }

   public static void wakeUpOf(Writer writer) {
      writer.finishWriting();
   }

   public static int bytesSentOf(Writer writer) {
      return writer.bytesSent;
   }

   public static void sendOf(Writer writer, byte[] buf, int offset, int len) throws ConnException {
      writer.writeToBuffer(buf, offset, len);
   }

   public static void updateBufferSizeOf(Writer writer) {
      writer.requestResize();
   }

   public static boolean isIdleOf(Writer writer) {
      return writer.bufferLength == 0 && !writer.writing;
   }

   public static boolean isRunningOf(Writer writer) {
      return writer.isWaiting();
   }

   public static void stopOf(Writer writer) {
      writer.markClosed();
   }

   public static void setSocketOf(Writer writer, Socket socket) {
      writer.attach(socket);
   }
}
