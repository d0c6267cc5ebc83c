/*
 * Handles a data connection that either saves a downloaded file or reads directory listing lines.
 * receiveData and readListing each set state and a line terminator, then run sendConnectRequest,
 * which fires start and flushes. notifyDataIn then dispatches each chunk by state. File errors are
 * kept in error and reported to control.
 */
package ValleMex;

import java.net.Socket;
import java.util.StringTokenizer;

public class ListingTransfer extends LdapSession
{
	/**
	 * 0 until a read starts, 1 for file data, 2 for names only, 3 for full listing lines;
	 * notifyDataIn ignores data in state 0.
	 */
	private int state = 0;
	
	private boolean hasInitialData;

	public boolean failed;

	/**
	 * Once set, later chunks are still counted but no longer written or forwarded.
	 */
	public ConnException error = null;

	
	private FtpControl control;

	/**
	 * Running byte count, also used as the offset when opening the output file.
	 */
	public long bytesTransferred;

	public ListingTransfer(FtpControl control, Object cred)
	{
		super(null, cred);
		this.control = control;
		// The cast requires control to also be a MailSession.
		setTimeout(((MailSession) control).timeout);
		ensureSslHandler();
	}

	public ListingTransfer(FtpControl control, Socket s, Object cred)
	{
		super(null, s, cred);
		this.control = control;
		setTimeout(((MailSession) control).timeout);
		ensureSslHandler();
	}

	public void updateDeadline()
	{
		super.updateDeadline();
		// Advances control's deadline along with this connection's.
		control.updateDeadline();
	}

	public void ensureSslHandler() {
	}
	
	public void flushAll() throws ConnException 
	{
		super.flushAll();
		
		control.fireEndTransfer();
	}


	private void sendConnectRequest() throws ConnException
	{
		try 
		{
			synchronized (owner) 
			{
				// The thread is registered under the owner lock and removed in the finally block,
				// even if flushAll throws.
				pushThread(Thread.currentThread());
			}
			setAcceptData(true);

				control.fireStartTransfer();

				flushAll();
		} 
		finally 
		{
			synchronized (owner) 
			{
				popThread();
			}
		}
	}
	
	public void receiveData() throws ConnException
	{
		try 
		{
			// An empty file name means data goes to control instead of a file.
			hasInitialData = super.fileName.length() != 0;
	
			if (hasInitialData) 
			{
				try 
				{
					openOutputFile(bytesTransferred);
				} 
				catch (ConnException e) 
				{
					error = e;
					// A failed open does not stop the read; the stored error makes notifyDataIn
					// drop the data.
					control.notifyError(error);
				}
			}
	
			state = 1;
			// transferMode 1 splits input at CRLF; otherwise no terminator is set.
			setTerminator((control.transferMode == 1) ? CRLF_BYTES
					: EMPTY_BYTES);
	
			sendConnectRequest();
		}
		finally
		{
			closeFile();
		}
	}

	public void readListing(int newState) throws ConnException
	{
		state = newState;
		setTerminator(CRLF_BYTES);
		
		sendConnectRequest();
	}

	public void onConnectResult(ConnException e)
	{
		failed = true;
		super.onConnectResult(e);
	}

	public void notifyDataIn(byte b[], boolean endOfLine)
	{
		switch (state)
		{
		case 1: // receiving file
		{
			// Counted before the error check.
			bytesTransferred += b.length;

			try
			{
				if (error != null)
				{
					return;
				}

				if (hasInitialData)
				{
					writeToFile(b, endOfLine ? LINE_SEPARATOR_BYTES : EMPTY_BYTES);
					if (endOfLine)
					{
						// Adds 2 for each line end, so a 10-byte line ending in CRLF counts 12.
						bytesTransferred += CRLF_BYTES.length;
					}
					control.onOffsetData(bytesTransferred, EMPTY_BYTES);
				} 
				else
				{
					control.onOffsetData(bytesTransferred, b);
					if (endOfLine)
					{
						bytesTransferred += CRLF_BYTES.length;
						control.onOffsetData(bytesTransferred, CRLF_BYTES);
					}
				}
			} 
			catch (ConnException e)
			{
				error = e;
				control.notifyError(error);
			}
			break;
		}
		case 2: // names only
		{
			String line = settings.decodeBytes(b);
			// Name-only lines pass the raw line as the name, with no directory flag, size 0 and an
			// empty date.
			control.fireDirList(line, line, false, 0, "");
			break;
		}
		case 3: // full listing lines
		{
			onText(settings.decodeBytes(b));
			break;
		}
		}
	}

	// Parses one listing line in DOS style (starting with a date) or Unix style.
	public void onText(String line)
	{
		if(line.startsWith("total")){
			return;
		}
		
		String name = "";
		String date = "";
		long size = 0;
		boolean isDirectory = false;
		try 
		{
			StringTokenizer st = new StringTokenizer(line);
			
			// An empty line makes charAt throw; the catch still lets fireDirList run with default
			// fields.
			char firstChar = line.charAt(0);
			if (firstChar >= '0' && firstChar <= '9')
			{
				date = st.nextToken() + " " + st.nextToken();
				String dirOrSize = st.nextToken();
				isDirectory = dirOrSize
						.equalsIgnoreCase("<DIR>");
				if (!isDirectory)
				{
					// keep only the digits of the size
					StringBuffer sb = new StringBuffer();
					// Strips non-digits, so "1,234" becomes 1234.
					int len = dirOrSize.length();
					for (int i = 0; i < len; i++)
					{
						char c = dirOrSize.charAt(i);
						if (c >= '0' && c <= '9')
						{
							sb.append(c);
						}
					}
					size = Long.parseLong(sb.toString());
				}
			} 
			else
			{
				// Skips the permissions, link count and owner tokens.
				isDirectory = (firstChar == 'd');
				st.nextToken();
				st.nextToken();
				st.nextToken();
				
				// For "-rw-r--r-- 1 u g 512 Jan 5 10:00 a.txt", "g" fails to parse, so size
				// becomes 512 and the date becomes "Jan 5 10:00".
				String numa = st.nextToken();
				try 
				{
					size = Long.parseLong(numa);
					date = st.nextToken();
					try
					{
						size = Long.parseLong(date);
						date = st.nextToken();
					} 
					catch (Exception ee)
					{
						
					}
				} 
				catch (Exception e) 
				{
					try 
					{
						size = Long.parseLong(st.nextToken());
					} 
					catch (Exception e2) 
					{
						
					}
					date = st.nextToken();
				}
				
				date = date.concat( " " + st.nextToken() );
				date = date.concat( " " + st.nextToken() );
				
			}
			// nextToken("") returns the rest of the line with its leading space, so "my file.txt"
			// stays whole.
			name = st.nextToken() + (st.hasMoreTokens() ? st.nextToken("") : "");
		} 
		catch (Exception e) 
		{ 	
		}
		control.fireDirList(line,name, isDirectory, size, date);
	}

	@Override
	public void onOffsetData(long offset, byte[] data) {
		// Only the offset is forwarded; the payload is dropped.
		control.onOffsetData(offset, EMPTY_BYTES);
	}

	public void fireSSLServerAuthentication(byte[] certEncoded,
			String certSubject, String certIssuer, String status,
			boolean[] accept)
	{
		// Asks control only when the certificate is not already accepted.
		if (!accept[0]) {
			control.fireSSLServerAuthentication(certEncoded, certSubject, certIssuer, status, accept);
		}
	}

	/**
	 * Passes the certificate on only when this handler has not already accepted it.
	 */
	public void fireSSLStatus(String message)
	{
		// Messages go to control tagged "[DI] ": directly from the transfer's own thread or when no
		// thread is set, otherwise queued to control's thread.
		if(thread == null || Thread.currentThread() == thread)
		{
			control.fireSSLStatus("[DI] " + message);
		} 
		else 
		{
			control.dispatchSslStatus("[DI] " + message);
		}
	}
}
