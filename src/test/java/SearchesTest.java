/*
 * Runs each of the four database searches against a local HTTP server built from a catalog file.
 * Java's http.proxyHost and http.proxyPort system properties point at that server, so the
 * searches' own URLs reach it unchanged. The server starts once for the class and stops after all
 * tests. The proxy settings apply to the whole JVM, so a test that starts its own server must
 * point them back at the shared one when it is done. Helpers build Publication lists from
 * "Title|Author, Author" strings and pull out the names and author lists of citing works for the
 * comparisons.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brireTor.scopusSearch;
import evdaTra.CiteSeerDatabaseConnection;
import evdaTra.PublCiteSeerProcesser;
import evdaTra.citeSeerSearch;
import mainUtils.CitedByPublication;
import mainUtils.Publication;
import obdeNo.dblpSearch;
import zalteTro.googleScholarSearch;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Each search through the stand-in for the web services, on the records of stubs/catalog.txt. */
public class SearchesTest {
	/**
	 * Shared by every test in the class; the temporary-server test restores the proxy to it.
	 */
	private static HttpServer services;

	@BeforeClass
	public static void startServices() throws IOException {
		// Port 0 lets the system pick a free port; useProxy reads the chosen port back from the
		// server's address.
		services = PublicationServices.start(Path.of("stubs/catalog.txt"), 0);
		useProxy(services);
	}

	@AfterClass
	public static void stopServices() {
		// A delay of 0 stops the server at once, without waiting for open exchanges.
		services.stop(0);
	}

	static void useProxy(HttpServer server) {
		// These properties hold for the whole JVM, so every HTTP connection made after this call
		// goes to this server.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** One publication an argument, written "Title|First Author, Second Author". */
	static ArrayList<Publication> publications(String... publications) {
		ArrayList<Publication> list = new ArrayList<Publication>();
		for (String p : publications) {
			Publication publication = new Publication();
			// This splits on every '|', unlike CheckPublications, which splits at the first one
			// only. An argument with no '|' throws ArrayIndexOutOfBoundsException at index 1.
			publication.setName(p.split("\\|")[0]);
			publication.setAuthors(new ArrayList<String>(Arrays.asList(p.split("\\|")[1].split(", "))));
			list.add(publication);
		}
		return list;
	}

	static List<String> names(List<CitedByPublication> citedBy) {
		return citedBy.stream().map(CitedByPublication::getName).toList();
	}

	static List<List<String>> authors(List<CitedByPublication> citedBy) {
		// Without the cast, the stream would give a List<ArrayList<String>>, which cannot be
		// returned as a List<List<String>>. List equality compares elements, so the result still
		// equals the List.of values.
		return citedBy.stream().map(c -> (List<String>) c.getAuthors()).toList();
	}

	static final String MINING = "Mining Citation Graphs of Digital Libraries|Ana Popescu, Mihai Ionescu";
	static final String CRAWLING = "Crawling Academic Search Engines|Dan Stoica";

	@Test
	public void scopusSearch() {
		ArrayList<Publication> publications = publications(MINING, CRAWLING);
		publications.get(1).getAuthors().clear(); // a publication without authors is looked up too
		List<Publication> found = new scopusSearch().search(publications);
		assertTrue(found.get(0).getIsIndexedScopus());
		List<CitedByPublication> citedBy = found.get(0).getCitedByScopus();
		// Each citing work has a single author because the stub's Scopus answer gives only a
		// record's first author.
		assertEquals(List.of("Ranking Publications by Citation Count", "Author Disambiguation with Coauthor Networks"), names(citedBy));
		assertEquals(List.of(List.of("Mihai Ionescu"), List.of("Elena Radu")), authors(citedBy));
		assertEquals("Data Science Review", citedBy.get(1).getPlace());
		assertEquals("2015-02-10", citedBy.get(1).getDate());
		assertFalse(found.get(1).getIsIndexedScopus());
	}

	@Test
	public void citeSeerSearchComparesTitlesWithoutCaseAndPunctuation() {
		// The first title differs from MINING only in case and punctuation. The second is a prefix
		// of it, which the stub's word match still returns.
		List<Publication> found = new citeSeerSearch().search(publications(
				"MINING citation graphs, of digital libraries!|Ana Popescu", "Mining Citation Graphs|Ana Popescu"));
		assertTrue(found.get(0).getIsIndexedCitiSeer());
		List<CitedByPublication> citedBy = found.get(0).getCitedByCitiSeer();
		assertEquals(List.of("Self-Citation in Computer Science", "Author Disambiguation with Coauthor Networks"), names(citedBy));
		assertEquals(List.of(List.of("Ana Popescu", "Dan Stoica"), List.of("Elena Radu")), authors(citedBy));
		// the service finds it, but its title is not the one asked for
		assertFalse(found.get(1).getIsIndexedCitiSeer());
		// The test requires the list to stay null, not empty, when the title is not accepted.
		assertNull(found.get(1).getCitedByCitiSeer());
	}

	@Test
	public void dblpSearch() {
		List<Publication> found = new dblpSearch().search(publications(MINING, "Ranking Publications by Citation Count|Elena Radu"));
		assertTrue(found.get(0).getIsIndexedDBLP());
		assertFalse(found.get(1).getIsIndexedDBLP());
	}

	@Test
	public void googleScholarSearch() {
		ArrayList<Publication> publications = publications(MINING, CRAWLING, "Self-Citation in Computer Science|Ana Popescu");
		publications.get(2).getAuthors().clear(); // asked by title alone
		List<Publication> found = new googleScholarSearch().search(publications);
		assertTrue(found.get(0).getIsIndexedScholar());
		List<CitedByPublication> citedBy = found.get(0).getCitedByScholar();
		// Scholar citing works keep all their authors, split from the gs_a line. Place and date
		// come from the same line, and the date is the year alone.
		assertEquals(List.of("Ranking Publications by Citation Count", "Self-Citation in Computer Science"), names(citedBy));
		assertEquals(List.of(List.of("Mihai Ionescu", "Elena Radu"), List.of("Ana Popescu", "Dan Stoica")), authors(citedBy));
		assertEquals("Information Retrieval Conference", citedBy.get(0).getPlace());
		assertEquals("2013", citedBy.get(0).getDate());
		assertFalse(found.get(1).getIsIndexedScholar());
		// Here an empty list is expected for a work that was not found, unlike the null the
		// CiteSeer test expects.
		assertEquals(List.of(), found.get(1).getCitedByScholar());
		assertTrue(found.get(2).getIsIndexedScholar());
	}

	@Test
	public void citeSeerSearchGivesEachPublicationItsOwnCitingWorks() throws IOException {
		List<Publication> found = new citeSeerSearch().search(publications(MINING, CRAWLING));
		assertEquals(List.of("Self-Citation in Computer Science", "Author Disambiguation with Coauthor Networks"),
				names(found.get(0).getCitedByCitiSeer()));
		// The two lists differ, so citing works found for one publication must not carry over to
		// the next.
		assertEquals(List.of("Author Disambiguation with Coauthor Networks"), names(found.get(1).getCitedByCitiSeer()));
		// one searcher reused: the second page is read from its start
		PublCiteSeerProcesser processer = new PublCiteSeerProcesser(new CiteSeerDatabaseConnection());
		ArrayList<Publication> again = publications(MINING, CRAWLING);
		for (Publication publication : again)
			processer.process(publication);
		assertTrue(again.get(1).getIsIndexedCitiSeer());
	}

	@Test
	public void scopusSearchReadsTheEntriesOfOneAnswerOnly() throws IOException {
		// The cited record's last column is empty, so it cites nothing. Each citing record names
		// it in that column.
		StringBuilder records = new StringBuilder("scopus\tCited Work\tAna Popescu\tJournal\t2010-01-01\t\n");
		for (int i = 1; i <= 26; i++)
			records.append("scopus\tCiting Work " + i + "\tDan Stoica\tJournal\t2011-01-01\tCited Work\n");
		Path catalog = Files.writeString(Files.createTempFile("catalog", ".txt"), records);
		// A second server on its own free port; useProxy sends every request to it until the
		// finally block points the proxy back.
		HttpServer server = PublicationServices.start(catalog, 0);
		useProxy(server);
		try {
			// 26 records cite it; one answer holds 25 of them
			assertEquals(25, new scopusSearch().search(publications("Cited Work|Ana Popescu")).get(0).getCitedByScopus().size());
		} finally {
			server.stop(0);
			useProxy(services);
			// The file is deleted only after the server stops, because the server reads the
			// catalog on every request.
			Files.delete(catalog);
		}
	}
}
