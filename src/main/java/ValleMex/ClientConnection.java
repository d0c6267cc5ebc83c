/*
 * Binds one accepted socket to a numbered slot in the server's connection table and turns its
 * callbacks into the server's listener notifications. An onError call with no error marks a
 * successful open: in start mode 1 the handshake runs first, then the active count rises and
 * Connected fires. onFatal frees the slot and fires Disconnected. Whenever a slot ends up empty,
 * threads waiting on the owner lock are woken, such as an accept thread parked on a full table.
 */
package ValleMex;

import java.net.Socket;

public class ClientConnection extends TcpConnection {
  private int slot;
  private int sniffPending;
  private final TcpServer server;

  public ClientConnection(TcpServer owner, int slot, Socket socket) {
    super(new MailSession(owner.owner), socket, owner.owner);
    this.server = owner;
    this.slot = slot;
    if(owner.sslProvider != null) {
      // When the socket is already an SSL socket, the first line received is checked by onLine.
      this.sniffPending = owner.sslProvider.isSslSocket(socket)?16:0;
    }
  }

  public void onClosed() {
    server.notifyReadyToSend(slot);
  }

  public void onLine(byte[] data, boolean flag) {
    // A first line starting with the bytes 20, 0, 0, 12 is dropped without DataIn. Any first line
    // clears sniffPending, so only that line is ever checked.
    if(sniffPending > 0 && data.length > 3 && data[0] == 20 && data[1] == 0 && data[2] == 0 && data[3] == 12) {
      sniffPending = 0;
    } else {
      sniffPending = 0;
      server.notifyDataIn(slot, data, flag);
    }
  }

  public void onError(ConnException e) {
    if(e != null) {
      // A non-null error means the open failed, so the slot is freed before anything else.
      TcpServer.connectionsOf(server)[slot] = null;
    }

    if(TcpServer.isStarted(server)) {
      if(e == null) {
        if(server.effectiveStartMode == 1) {
          try {
            // A failed handshake becomes the Connected error and frees the slot, so the connection
            // is never counted as active.
            TcpServer.handshakeSlot(server, slot, true);
          } catch (ConnException ex) {
            e = ex;
            TcpServer.connectionsOf(server)[slot] = null;
          }
        }

        if(e == null) {
          TcpServer.incrementActive(server);
        }
      }

      server.notifyConnected(slot, e);
    } else if(e == null) {
      // The server stopped while this connection was opening, so it is closed at once and its slot
      // cleared.
      try {
        TcpServer.connectionsOf(server)[slot] = null;
        this.setOpen(false, false);
      } catch (ConnException ex) {}
    }

    if(TcpServer.connectionsOf(server)[slot] == null) {
      server.owner.notifyAll();
    }

  }

  /**
   * Only the first report for an occupied slot decrements connectionCount and fires Disconnected.
   * Clearing the slot makes repeats do nothing.
   */
  public void onFatal(ConnException e) {
    if(TcpServer.connectionsOf(server)[slot] != null) {
      TcpServer.decrementActive(server);
      server.notifyDisconnected(slot, e);
      TcpServer.connectionsOf(server)[slot] = null;
      server.owner.notifyAll();
    }

  }

  public void onReadError(ConnException e) {
    server.notifyError(slot, e);
  }
}
