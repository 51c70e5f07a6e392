// Stands in for client.MRDClient (the client of the maker's web service, which can't be had): it asks
// the service at its URL for a device's text file with an HTTP GET of <url>/<serial number>, the user
// and password sent as Basic credentials, and returns the body; it fails as the network or service fails.
package client;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class MRDClient
{
	private final String m_strUrl;

	public MRDClient(String strUrl)
	{
		m_strUrl = strUrl;
	}

	public String extractTextFile(String strSerialNumber, String strUser, String strPassword) throws IOException
	{
		URL url = new URL(m_strUrl + "/" + URLEncoder.encode(strSerialNumber, "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		String credentials = strUser + ":" + strPassword;
		connection.setRequestProperty("Authorization",
			"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		try (InputStream in = connection.getInputStream())
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
