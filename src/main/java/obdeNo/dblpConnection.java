/*
 * Sends one title to the DBLP publication search, asks for XML, reads the whole reply into a
 * string, and reports whether the reply's hit count is above zero. An I/O failure is printed and
 * counts as not indexed.
 */
package obdeNo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Asks the DBLP publication search for one title.
 */
public class dblpConnection {

	String title;

	public dblpConnection(String publicationName) {
		title = publicationName;
	}

	public boolean checkIfIsIndexed() {
		StringBuilder response = new StringBuilder();
		String url = null;
		try {
			// UTF-8 is a charset every Java runtime supports, so the encoding step does not fail
			// in practice; URLEncoder turns spaces into '+'.
			url = "http://dblp.org/search/publ/api?q=" + URLEncoder.encode(title, "UTF-8") + "&format=xml";
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			URLConnection urlConnection = new URL(url).openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			String line;
			// Lines are joined with no separator; only the hits tag is looked for, so the lost
			// line breaks do not matter.
			while ((line = reader.readLine()) != null)
				response.append(line);
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// The count of hits is the total attribute, e.g. <hits total="3" ...> gives true.
		int start = response.indexOf("<hits total=\"");
		if (start == -1)
			return false;
		start += "<hits total=\"".length();
		// A total that is not a number throws NumberFormatException, and nothing here catches it.
		return Integer.parseInt(response.substring(start, response.indexOf("\"", start))) > 0;
	}
}
