/*
 * Queries the CiteSeer search page by title, walks the returned HTML text one result block at a
 * time, and reads the title, authors, venue and citation counts from the current block. An
 * instance holds the loaded page, a cursor into it and the current block. Either loadPage or
 * extractHTML must run before extractFirstResult, and extractFirstResult must run before any
 * getter. getCitations starts one thread per ten citing records. Each thread runs a fresh instance
 * that loads its page and appends every block it parses to the shared static list under the lock,
 * and getCitations joins all of them.
 */
package evdaTra;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Vector;

import mainUtils.CitedByPublication;
import mainUtils.HTMLDecoder;

import org.jsoup.Jsoup;

public class CiteSeerDatabaseConnection implements Runnable {
	private StringBuilder pageContent; // content of the html page
	/**
	 * Current result block, or the text "none" once no further block is found; extractFirstResult
	 * sets it and every getter reads it.
	 */
	private StringBuilder firstResult;
	/**
	 * Position in pageContent just past the last extracted block, so repeated extractFirstResult
	 * calls step through results in page order.
	 */
	private int lastIndex = 0;
	/**
	 * Page this instance loads when run as a thread; it is null for instances built with the
	 * no-argument constructor.
	 */
	private String citingAdress;
	/**
	 * Shared by every instance and thread; getCitations clears it, lets its threads fill it, and
	 * returns a copy of it.
	 */
	private volatile static ArrayList<CitedByPublication> result = new ArrayList<CitedByPublication>();
	/**
	 * Guards additions to the shared result list made by concurrent run calls.
	 */
	private static Object lock = new Object();

	public CiteSeerDatabaseConnection() {
	}

	public CiteSeerDatabaseConnection(String citingAdress) {
		this.citingAdress = citingAdress;
	}

	/*
	 * incarca textul HTML de la adresa "adresa", pe qare o passeaza ca parametru
	 */
	private void loadPage(String adresa) throws IOException {
		BufferedReader br = null;
		// A fresh buffer and a zero cursor make extraction start at the first result of the newly
		// loaded page.
		pageContent = new StringBuilder();
		lastIndex = 0;
		try {
			URL url = new URL(adresa);
			URLConnection con = url.openConnection();
			InputStream in = con.getInputStream();
			// Reading as ISO-8859-1 maps each byte to one char; turning the decoded line back into
			// those bytes and decoding them as UTF-8 rebuilds multi-byte characters.
			br = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
			String linie;
			// Lines are appended without separators, so the page text holds no line breaks.
			while ((linie = br.readLine()) != null) {
				pageContent.append(
						new String(HTMLDecoder.decode(linie).getBytes("ISO-8859-1"),
								"UTF-8"));
			}
		} catch (MalformedURLException e) {
			// A malformed address is only reported, leaving an empty page on which
			// extractFirstResult yields "none".
			System.err.println("URL invalid: " + e);
			return;
		} catch (Exception e) {
			// Any other failure is reported and rethrown to the caller.
			System.out.println("Time out");
			throw e;
		} finally {
			if (br != null)
				br.close();
		}
	}

	/*
	 * gaseste HTML-ul din sonda
	 */
	public void extractHTML(String title) throws IOException {
		// The whole "title:(...)" query is URL-encoded, so the title "A B" becomes
		// q=title%3A%28A+B%29.
		String adresa = "http://citeseer.ist.psu.edu/search?q="
				+ URLEncoder.encode("title:(" + title + ")", "UTF-8")
				+ "&sort=rlv&ic=1&t=doc";
		loadPage(adresa);
	}

	/*
	 * returneaza rezultatul primei publicatii din rezultatul unei sonde
	 */
	public String getFirstResult() {
		return firstResult.toString();
	}

	/*
	 * extrage textul corespunzator primei publicatii din rezultatul sondei
	 */
	public void extractFirstResult() {
		int startIndex = pageContent.indexOf("<div class=\"result\">", lastIndex);
		firstResult = new StringBuilder();
		// With no further result div, the block becomes "none", which callers test for.
		if (startIndex == -1) {
			firstResult.append("none");
			return;
		}
		// Copies characters while tracking div depth: "<div" adds one and "/div>" subtracts one,
		// and copying stops when the depth returns to zero. For "<div
		// class="result"><div>x</div></div>" the depth goes 1, 2, 1, 0.
		int depthCounter = 0;
		do {
			if (pageContent.substring(startIndex, startIndex + 5).equals("/div>")) {
				firstResult.append("/div>");
				startIndex += 5;
				depthCounter--;
			} else if (pageContent.substring(startIndex, startIndex + 4).equals(
					"<div")) {
				depthCounter++;
				firstResult.append("<div");
				startIndex += 4;
			} else {
				firstResult.append(pageContent.charAt(startIndex));
				startIndex++;
			}
		} while (depthCounter > 0);
		// Later calls resume after this block.
		lastIndex = startIndex;
	}

	/*
	 * se trece textul to lowercase, se elimina spatiile si apoi se elimina toate
	 * caracterele care nu sunt cifre sau litere englezesti
	 */
	public static String skipSpacesToLower(String string) {
		// Lowercases, drops whitespace and keeps only ASCII digits and letters, so "A-B c" becomes
		// "abc"; titles are compared in this form.
		String result = string.toLowerCase();
		result = result.replaceAll("\\s", "");
		StringBuilder finalResult = new StringBuilder();
		for (int i = 0; i < result.length(); i++) {
			char ch = result.charAt(i);
			if ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z')
					|| (ch >= 'A' && ch <= 'Z'))
				finalResult.append(ch);
		}
		return finalResult.toString();
	}

	/*
	 * extrage titlul publicatii din documentul HTML
	 */
	public String getTitle() {
		StringBuilder result = new StringBuilder();
		// The title starts after the '>' that closes the first tag containing "jsessionid" and
		// runs up to the next "</a>".
		int startIndex = firstResult.indexOf("jsessionid");
		while (firstResult.charAt(startIndex) != '>')
			startIndex++;
		startIndex++;
		while (!firstResult.substring(startIndex, startIndex + 4).equals("</a>")) {
			result.append(firstResult.charAt(startIndex));
			startIndex++;
		}
		// Jsoup strips inner markup and decodes entities.
		return Jsoup.parse(result.toString()).text();
	}

	/*
	 * extrage lista autorilor din documentul HTML
	 */
	public ArrayList<String> getAuthors() {
		ArrayList<String> result = new ArrayList<String>();
		StringBuilder authorList;
		int startIndex = firstResult.indexOf("<span class=\"authors\">by");
		if (startIndex != -1) {
			// 24 is the length of the marker, so reading starts just after "by".
			startIndex += 24;
			authorList = new StringBuilder();
			// Splits at each comma until "</span>" and skips the comma; each piece is
			// text-extracted and trimmed, so " A, B" gives ["A", "B"].
			while (!firstResult.substring(startIndex, startIndex + 7).equals(
					"</span>")) {
				authorList.append(firstResult.charAt(startIndex));
				startIndex++;
				if (firstResult.charAt(startIndex) == ',') {
					result.add(Jsoup.parse(authorList.toString()).text().trim());
					authorList = new StringBuilder();
					startIndex++;
				}
			}
			// The piece after the last comma is added here; without the marker the list stays
			// empty.
			result.add(Jsoup.parse(authorList.toString()).text().trim());
		}
		return result;
	}

	public String getPlace() {
		StringBuilder location = new StringBuilder();
		int startIndex = firstResult.indexOf("<span class=\"pubvenue\">");
		if(startIndex != -1){
			// 23 is the length of the venue marker; the text is returned with its markup, and is
			// empty when the marker is absent.
			startIndex += 23;
			while(!firstResult.substring(startIndex, startIndex + 7).equals("</span>")){
				location.append(firstResult.charAt(startIndex));
				startIndex++;
			}
		}
		
		return location.toString();
	}

	/*
	 * calculeaza cat de multe ori a fost citat acest articol
	 */
	public int getCitedBy() {
		int result = 0;
		int startIndex = firstResult.indexOf("Cited by ");
		if (startIndex == -1)
			return 0;
		// Skips to the first digit after "Cited by " and adds up digits until a space, so "Cited
		// by 42 (3 self)" gives 42.
		while (firstResult.charAt(startIndex) < '0'
				|| firstResult.charAt(startIndex) > '9')
			startIndex++;
		while (firstResult.charAt(startIndex) != ' ') {
			result = result * 10 + firstResult.charAt(startIndex) - '0';
			startIndex++;
		}
		return result;
	}

	/*
	 * calculeaza cat de multe ori a fost citat articolul de catre aceiasi
	 * autori(autocitare)
	 */
	public int getSeflCited() {
		int result = 0;
		int startIndex = firstResult.indexOf("Cited by ");
		if (startIndex == -1)
			return 0;
		// Reads the digits after the first '(' that follows the marker, up to a space, so the same
		// example gives 3.
		while (firstResult.charAt(startIndex) != '(')
			startIndex++;
		startIndex++;
		while (firstResult.charAt(startIndex) != ' ') {
			result = result * 10 + firstResult.charAt(startIndex) - '0';
			startIndex++;
		}
		return result;
	}

	@SuppressWarnings("null")
	public ArrayList<CitedByPublication> getCitations(int nrRecords)
			throws IOException {
		String adresa;
		// The cid is the run of decimal digits that follows "cid=" in the current block.
		int cid, startIndex = firstResult.indexOf("cid=");
		// The shared list is emptied before new threads fill it.
		result.clear();
		startIndex += 4;
		cid = 0;
		while (firstResult.charAt(startIndex) >= '0'
				&& firstResult.charAt(startIndex) <= '9') {
			cid = cid * 10 + firstResult.charAt(startIndex) - '0';
			startIndex++;
		}
		Vector<Thread> myThreads=new Vector<Thread>();
		// One thread per page of ten, so nrRecords 25 starts threads for start=0, 10 and 20.
		for (int i = 0; i < nrRecords; i += 10) {
			adresa = "http://citeseer.ist.psu.edu/showciting?cid=" + cid + "&start="
					+ i;
			Thread searching = new Thread(new CiteSeerDatabaseConnection(adresa));
			myThreads.add(searching);
			searching.start();
		}
		// All threads are joined before returning, so the shared list is complete when its copy
		// is handed back.
		for(int j = 0;j < myThreads.size();j++){
			try {
				myThreads.get(j).join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// A copy is returned.
		return new ArrayList<CitedByPublication>(result);
	}

	@Override
	public void run() {
		try {
			loadPage(citingAdress);
		} catch (IOException e) {
			e.printStackTrace();
		}
		extractFirstResult();
		// Parses every block on the page until "none", reading title, authors and venue but no
		// citation counts.
		while (!firstResult.substring(0, 4).equals("none")) {
			CitedByPublication newPublication = new CitedByPublication();
			newPublication.setName(getTitle());
			newPublication.setAuthors(getAuthors());
			newPublication.setPlace(getPlace());
			synchronized(lock){
				result.add(newPublication);
			}
			extractFirstResult();
		}
	}

}
