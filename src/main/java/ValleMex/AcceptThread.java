package ValleMex;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class AcceptThread extends java.lang.Thread
{

  /**
   * Without a bind address, listens on all interfaces with backlog connectionBacklog, or the default
   * when it is 0. With one, the backlog falls back to 50. If that throws, it retries on all
   * interfaces, and a second failure reaches setListening.
   */
  public AcceptThread(TcpServer server, ServerSocket socket)
    throws java.lang.Exception
  {
    owner = server;
    if(socket == null)
    {
      try
      {
        if(TcpServer.bindAddressOf(server).length() == 0)
        {
          if(TcpServer.connectionBacklogOf(server) == 0)
          {
            socket = new ServerSocket(TcpServer.portOf(server));
          } else
          {
            socket = new ServerSocket(TcpServer.portOf(server), TcpServer.connectionBacklogOf(server));
          }

        } else
        {
          InetAddress address = InetAddress.getByName(TcpServer.bindAddressOf(server));
          socket = new ServerSocket(TcpServer.portOf(server), TcpServer.connectionBacklogOf(server) > 0?TcpServer.connectionBacklogOf(server):50, address);
        }
      } catch(java.lang.Exception ex)
      {
        if(TcpServer.connectionBacklogOf(server) > 0)
        {
          socket = new ServerSocket(TcpServer.portOf(server), TcpServer.connectionBacklogOf(server));
        } else
        {
          socket = new ServerSocket(TcpServer.portOf(server));
        }
      }
    }
    // The 100 ms accept timeout makes the loop recheck listening ten times a second. The timeout
    // arrives as InterruptedIOException and is ignored.
    socket.setSoTimeout(100);
    serverSocket = socket;
  }

  /**
   * Callers must hold the owner monitor, as setStarted does.
   */
  public void wakeAcceptLoop()
  {
    owner.owner.notifyAll();
  }

  public void run()
  {
    while(TcpServer.isStarted(owner) )
      {
        try
        {
          Socket incoming = serverSocket.accept();
          // SSL sockets are wrapped before they get a slot.
          if(owner.sslProvider != null && owner.sslProvider.isSslSocket(incoming))
          {
            owner.sslProvider.wrapSocket(incoming, true);
          }
          // When every slot is full, the socket is closed and the thread waits until a freed slot
          // or a stop notifies owner.
          synchronized(owner.owner)
          {
            if(!TcpServer.acceptIncoming(owner, incoming))
            {
              try
              {
                incoming.close();
              } catch(java.lang.Exception ex) { }
              if(TcpServer.isStarted(owner))
              {
                owner.owner.wait();
              }
            }
          }
        } catch(InterruptedIOException ex) { }
        catch(java.lang.Exception ex)
        {
          System.out.println(ex.toString());
        }

    }
    // The listening socket is closed only after listening goes false.
    try
    {
      serverSocket.close();
    } catch(IOException ex2) { }
  }

  public ServerSocket serverSocket;
  private final TcpServer owner;
}
