package zalteTro;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import mainUtils.CitedByPublication;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Queries Google Scholar for one publication by title and author, and pages through its citing
 * works.
 */
public class ScholarDatabaseConnection {

	String author, title;
	/**
	 * Results of the title search, null until it first succeeds; a failed load leaves it null, so
	 * the next call asks again.
	 */
	private Elements titleResults;

	public ScholarDatabaseConnection(String author, String publicationName) {
		title = publicationName;
		this.author = author;
	}

	/*
	 * loads the page at "adresa" and returns its result blocks
	 */
	private Elements loadResults(String adresa) throws IOException {
		StringBuilder pageContent = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(new URL(adresa).openConnection().getInputStream()));
		try {
			String linie;
			while ((linie = br.readLine()) != null)
				pageContent.append(linie);
		} finally {
			br.close();
		}
		return Jsoup.parse(pageContent.toString()).select("div.gs_ri");
	}

	/*
	 * the title search by the author, asked once for checkIfIsIndexed and getCitedByPublications
	 */
	private Elements searchTitle() throws IOException {
		if (titleResults == null)
			titleResults = loadResults("http://scholar.google.com/scholar?as_epq=" + URLEncoder.encode(title, "UTF-8")
					+ "&as_sauthors=" + URLEncoder.encode(author, "UTF-8") + "&as_occt=title");
		return titleResults;
	}

	public boolean checkIfIsIndexed() {
		try {
			// An empty result and a failed request both count as not indexed.
			return !searchTitle().isEmpty();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public ArrayList<CitedByPublication> getCitedByPublications() {
		ArrayList<CitedByPublication> citedByPublications = new ArrayList<CitedByPublication>();
		try {
			Elements results = searchTitle();
			// Only the first result's "Cited by" link is followed; it is missing where nothing cites it.
			Element citedBy = results.isEmpty() ? null : results.first().selectFirst("div.gs_fl a[href^=/scholar?cites=]");
			if (citedBy == null)
				return citedByPublications;
			String href = citedBy.attr("href");
			// The id is what follows "cites=" up to the next '&': "/scholar?cites=7&hl=en" gives
			// "7".
			String cites = href.substring(href.indexOf("cites=") + "cites=".length()).split("&")[0];
			// Pages of 10 until one comes back without results.
			for (int start = 0;; start += 10) {
				Elements page = loadResults("http://scholar.google.com/scholar?cites=" + cites + "&start=" + start);
				if (page.isEmpty())
					break;
				for (Element result : page) {
					// The line under the title reads "A1, A2 - VENUE, YYYY".
					String line = result.selectFirst("div.gs_a").text();
					// "A1, A2 - Venue, 2013" gives dash 6 and comma 14: authors [A1, A2], place
					// "Venue", date "2013"; a venue containing ", " stays whole because the last
					// comma is used.
					int dash = line.indexOf(" - "), comma = line.lastIndexOf(", ");
					CitedByPublication citedByPublication = new CitedByPublication();
					citedByPublication.setName(result.selectFirst("h3.gs_rt").text());
					citedByPublication.setAuthors(new ArrayList<String>(Arrays.asList(line.substring(0, dash).split(", "))));
					citedByPublication.setPlace(line.substring(dash + " - ".length(), comma));
					citedByPublication.setDate(line.substring(comma + ", ".length()));
					citedByPublications.add(citedByPublication);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return citedByPublications;
	}
}
