package ValleMex;

import java.net.URL;

public class ParsedUrl
{
	// ** Fields
	public String protocol = "";
	public String host = "";
	public int port = 80;
	public String path = "/";
	// ** Constructors
	public ParsedUrl(String protocol, String host, int port, String path)
	{
		this.protocol = protocol;
		this.host = host;
		this.port = port;
		this.path = path;
	}
	public ParsedUrl(URL url)
	{
		// URL.getPort returns -1 when no port is written, and getFile keeps any query string.
		this(url.getProtocol(), url.getHost(), url.getPort(), url.getFile());
	}
	public ParsedUrl(String address)
	{
		int i = address.indexOf(':');
		// A leading '/' marks a bare path, so a colon inside it is never taken as the scheme
		// separator.
		if (!address.startsWith("/") && i != -1)
		{
			protocol = address.substring(0, i);
			// Only http and https change the port; any other scheme keeps 80 unless a port is
			// written.
			if (protocol.equals("http")) port = 80;
			if (protocol.equals("https")) port = 443;
			address = address.substring(i + 1);
		}
		if (address.startsWith("//"))
		{
			address = address.substring(2);
			i = address.indexOf(':');
			int j = address.indexOf('/');
			// A colon counts as the port separator only before the first '/', so colons in the
			// path leave the host alone.
			if (i != -1 && (j == -1 || i < j))
			{
				host = address.substring(0, i);
				address = address.substring(i+1);
				j = address.indexOf('/');
				if (j == -1) j = address.indexOf('?');
				if (j == -1) j = address.length();
				// A non-numeric port throws NumberFormatException out of the constructor.
				port = Integer.parseInt(address.substring(0, j));
				path = address.substring(j);
				if (path.startsWith("?")) path = '/' + path;
			}
			else
			{
				j = address.indexOf('/');
				if (j == -1) j = address.indexOf('?');
				if (j == -1) j = address.length();
				host = address.substring(0, j);
				path = address.substring(j);
				if (path.startsWith("?")) path = '/' + path;
			}
		} else if (address.startsWith("/"))
		{
			path = address;
		}
		// A host with no path or query, such as "//srv", ends with path "/".
		if (path.length() == 0) path = "/";
	}
}
