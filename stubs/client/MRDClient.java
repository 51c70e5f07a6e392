// Stands in for client.MRDClient (the client of the maker's web service, which can't be had): it
// reaches no server, so every request fails as one to a host that cannot be found.
package client;

import java.io.IOException;
import java.net.UnknownHostException;

public class MRDClient
{
	private final String m_strUrl;

	public MRDClient(String strUrl)
	{
		m_strUrl = strUrl;
	}

	public String extractTextFile(String strSerialNumber, String strUser, String strPassword) throws IOException
	{
		throw new IOException(new UnknownHostException(m_strUrl));
	}
}
