package brireTor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import mainUtils.CitedByPublication;
import mainUtils.HTMLDecoder;

/**
 * Queries the Scopus search API by title for one publication; author is stored but never sent in
 * either query.
 */
public class ScopusConnection {
	
	String author, title;
	
	public ScopusConnection(String author, String publicationName){
		title = publicationName;
		this.author = author;
	}
	
	public boolean checkIfIsIndexed(){
		String response = null;
		String url = null;
		try {
			// If encoding fails, url stays null and the next step throws instead of returning
			// false.
			url = "http://api.elsevier.com/content/search/scopus?query=title(" + URLEncoder.encode(title, "UTF-8") + ")";
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		URLConnection urlConnection = null;
		try {
			urlConnection = new URL(url).openConnection();
		} catch (IOException e) {
			e.printStackTrace();
		}
		urlConnection.addRequestProperty("X-ELS-APIKey", "YOUR_SCOPUS_API_KEY");
		urlConnection.addRequestProperty("Accept", "application/xml");
		try {
			// Only the first line of the body is read, so the XML must arrive on one line; the
			// ISO-8859-1 to UTF-8 round trip re-decodes as UTF-8 the bytes the reader took as
			// ISO-8859-1.
			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "ISO-8859-1"));
			response = new String(
					HTMLDecoder.decode(
							reader.readLine()
							).getBytes("ISO-8859-1"), "UTF-8");
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An empty totalResults tag means no hits; otherwise the count between the tags decides,
		// e.g. "<opensearch:totalResults>3<" gives true.
		if(response!=null && response.contains("<opensearch:totalResults/>"))return false;
		return ((response!=null) && Integer.parseInt(response.substring(response.indexOf("<opensearch:totalResults>")+"<opensearch:totalResults>".length(), response.indexOf("</opensearch:totalResults>")))>0);
	}
	
	public ArrayList<CitedByPublication> getCitedByPublications(){
		ArrayList<CitedByPublication> citedByPublications = new ArrayList<CitedByPublication>();
		try {
			// REF() searches for works whose reference lists contain the title, taken here as
			// citing works.
			String url = "http://api.elsevier.com/content/search/scopus?query=REF(" + URLEncoder.encode(title, "UTF-8") + ")";
			URLConnection urlConnection = new URL(url).openConnection();
			urlConnection.setRequestProperty  ("X-ELS-APIKey", "YOUR_SCOPUS_API_KEY");
			urlConnection.setRequestProperty ("Accept", "application/xml; charset=UTF-8");
			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "ISO-8859-1"));
			String response = new String(HTMLDecoder.decode(reader.readLine()).getBytes("ISO-8859-1"), "UTF-8");
			reader.close();
			// This returns null, not an empty list, when the count tag is empty; callers must
			// handle both.
			if(response.contains("<opensearch:totalResults/>"))return null;
			// The total may exceed the entries in one page: the loop stops when no entry is left.
			Integer nmbOfCitations = Integer.parseInt(response.substring(response.indexOf("<opensearch:totalResults>")+"<opensearch:totalResults>".length(), response.indexOf("</opensearch:totalResults>")));
			if(nmbOfCitations>0){
				// each pass reads the first remaining entry, then cuts the response past its end
				for(int i=0; i<nmbOfCitations && response.contains("<dc:title>"); i++){
					String name = response.substring(response.indexOf("<dc:title>")+"<dc:title>".length(), response.indexOf("</dc:title>"));
					String author = response.substring(response.indexOf("<dc:creator>")+"<dc:creator>".length(), response.indexOf("</dc:creator>"));
					String location = response.substring(response.indexOf("<prism:publicationName>")+"<prism:publicationName>".length(), response.indexOf("</prism:publicationName>"));
					String date = response.substring(response.indexOf("<prism:coverDate>")+"<prism:coverDate>".length(), response.indexOf("</prism:coverDate>"));
					ArrayList<String> authors = new ArrayList<String>();
					authors.add(author);
					CitedByPublication citedByPublication = new CitedByPublication();
					citedByPublication.setName(name);
					citedByPublication.setAuthors(authors);
					citedByPublication.setPlace(location);
					citedByPublication.setDate(date);
					citedByPublications.add(citedByPublication);
					// The whole entry is cut: its publicationName and coverDate follow the creator
					// tag, and would otherwise be read for the next entry.
					response = response.substring(response.indexOf("</entry>")+"</entry>".length());
				}
			}
		} catch (IOException ex) {
			System.out.println(ex.getMessage());
		}
		return citedByPublications;
	}
}
