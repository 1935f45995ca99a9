/*
 * Stand-in for the four web services that the library asks: Scopus (api.elsevier.com), CiteSeer
 * (citeseer.ist.psu.edu), DBLP (dblp.org) and Google Scholar (scholar.google.com). One small HTTP
 * server answers their requests as they do, computed from a catalog file on each request. The
 * library's URLs stay as written: a JVM reaches this server through Java's proxy settings,
 * -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT.
 *
 * Run: java stubs/PublicationServices.java stubs/catalog.txt 8089
 *
 * Catalog: one record a line, "#" starts a comment; tab-separated columns
 * services, title, authors, venue, date (yyyy-mm-dd), cited titles (" | "-separated). A record's
 * id is its number among the records, from 1.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PublicationServices {

	record Entry(int id, String title, List<String> authors, String venue, String date, List<String> cited) {
		boolean matches(String query) {
			return words(title).containsAll(words(query));
		}

		boolean cites(String otherTitle) {
			return cited.stream().anyMatch(c -> key(c).equals(key(otherTitle)));
		}
	}

	public static void main(String[] args) throws IOException {
		start(Path.of(args[0]), Integer.parseInt(args[1]));
	}

	/** Starts serving the catalog on the port (0 takes a free one); it serves until stopped. */
	public static HttpServer start(Path catalog, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> answer(exchange, catalog));
		server.start();
		return server;
	}

	static String key(String title) {
		return title.toLowerCase().replaceAll("[^a-z0-9]", "");
	}

	static List<String> words(String title) {
		return Arrays.stream(title.toLowerCase().split("[^\\p{L}\\p{N}]+")).filter(w -> !w.isEmpty()).toList();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The records that name the service. */
	static List<Entry> load(Path catalog, String service) throws IOException {
		List<Entry> entries = new ArrayList<>();
		int id = 0;
		for (String line : Files.readAllLines(catalog)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] c = line.split("\t", -1);
			id++;
			if (Arrays.asList(c[0].split(",")).contains(service))
				entries.add(new Entry(id, c[1], List.of(c[2].split(", ")), c[3], c[4],
						c[5].isEmpty() ? List.of() : List.of(c[5].split(" \\| "))));
		}
		return entries;
	}

	static List<Entry> citing(List<Entry> entries, int id) {
		return entries.stream().filter(e -> e.id() == id).findFirst()
				.map(cited -> entries.stream().filter(e -> e.cites(cited.title())).toList()).orElse(List.of());
	}

	static <T> List<T> page(List<T> list, int start, int size) {
		return list.subList(Math.min(start, list.size()), Math.min(start + size, list.size()));
	}

	static void answer(HttpExchange exchange, Path catalog) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		Map<String, String> q = new HashMap<>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
		}
		String body = null;
		try {
			body = switch (host + exchange.getRequestURI().getPath()) {
				case "api.elsevier.com/content/search/scopus" -> scopus(load(catalog, "scopus"), q.get("query"));
				case "citeseer.ist.psu.edu/search" -> citeSeerSearch(load(catalog, "citeseer"), q.get("q"));
				case "citeseer.ist.psu.edu/showciting" -> {
					List<Entry> entries = load(catalog, "citeseer");
					yield citeSeerPage(entries, page(citing(entries, Integer.parseInt(q.get("cid"))), Integer.parseInt(q.get("start")), 10));
				}
				case "dblp.org/search/publ/api" -> dblp(load(catalog, "dblp"), q.get("q"));
				case "scholar.google.com/scholar" -> scholar(load(catalog, "scholar"), q);
				default -> null;
			};
		} catch (RuntimeException e) {
			// a request that lacks or garbles what the service needs gets the same 404 as an unknown one
		}
		byte[] bytes = (body == null ? "Not Found" : body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				body != null && !body.startsWith("<html>") ? "text/xml; charset=UTF-8" : "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** query=title(T): the records that match T; query=REF(T): those that cite T. One line. */
	static String scopus(List<Entry> entries, String query) {
		String inner = query.substring(query.indexOf('(') + 1, query.lastIndexOf(')'));
		List<Entry> found;
		if (query.startsWith("title("))
			found = entries.stream().filter(e -> e.matches(inner)).toList();
		else if (query.startsWith("REF("))
			found = entries.stream().filter(e -> e.cites(inner)).toList();
		else
			return null;
		// Every answer starts at the first match and holds at most 25, whatever start or count the
		// request gives, unlike Scopus, which honours both.
		List<Entry> shown = page(found, 0, 25);
		StringBuilder xml = new StringBuilder("<search-results><opensearch:totalResults>" + found.size()
				+ "</opensearch:totalResults><opensearch:itemsPerPage>" + shown.size() + "</opensearch:itemsPerPage>");
		for (Entry e : shown)
			xml.append("<entry><dc:title>").append(escape(e.title())).append("</dc:title><dc:creator>")
					.append(escape(e.authors().get(0))).append("</dc:creator><prism:publicationName>")
					.append(escape(e.venue())).append("</prism:publicationName><prism:coverDate>").append(e.date())
					.append("</prism:coverDate></entry>");
		return xml.append("</search-results>").toString();
	}

	/** q=title:(T): the records that match T, those with T's key first, at most 10. */
	static String citeSeerSearch(List<Entry> entries, String q) {
		String title = q.substring("title:(".length(), q.length() - 1);
		return citeSeerPage(entries, page(entries.stream().filter(e -> e.matches(title))
				.sorted(Comparator.comparing((Entry e) -> !key(e.title()).equals(key(title)))).toList(), 0, 10));
	}

	static String citeSeerPage(List<Entry> entries, List<Entry> shown) {
		StringBuilder html = new StringBuilder("<html><body>");
		for (Entry e : shown) {
			List<Entry> citing = citing(entries, e.id());
			long self = citing.stream().filter(c -> !Collections.disjoint(c.authors(), e.authors())).count();
			html.append("<div class=\"result\"><h3><a class=\"doc_details\" href=\"/viewdoc/summary;jsessionid=1?doi=")
					.append(e.id()).append("\">").append(escape(e.title()))
					.append("</a></h3><div class=\"pubinfo\"><span class=\"authors\">by ")
					.append(escape(String.join(", ", e.authors()))).append("</span><span class=\"pubvenue\">")
					.append(escape(e.venue())).append("</span></div><div class=\"pubextras\"><a href=\"/showciting;jsessionid=1?cid=")
					.append(e.id()).append("\">Cited by ").append(citing.size()).append(" (").append(self)
					.append(" self)</a></div></div>");
		}
		return html.append("</body></html>").toString();
	}

	/** q=T&format=xml: the records that match T. */
	static String dblp(List<Entry> entries, String q) {
		List<Entry> found = entries.stream().filter(e -> e.matches(q)).toList();
		StringBuilder xml = new StringBuilder("<result><query>" + escape(q) + "</query><hits total=\"" + found.size()
				+ "\" sent=\"" + found.size() + "\" first=\"0\">");
		for (Entry e : found)
			xml.append("<hit><info><authors>")
					.append(e.authors().stream().map(a -> "<author>" + escape(a) + "</author>").collect(Collectors.joining()))
					.append("</authors><title>").append(escape(e.title())).append("</title><venue>").append(escape(e.venue()))
					.append("</venue><year>").append(e.date(), 0, 4).append("</year></info></hit>");
		return xml.append("</hits></result>").toString();
	}

	/** as_epq=T&as_sauthors=A: title search by author; cites=ID&start=S: the records citing ID. */
	static String scholar(List<Entry> entries, Map<String, String> q) {
		List<Entry> shown;
		if (q.containsKey("as_epq")) {
			String author = q.get("as_sauthors").toLowerCase();
			shown = page(entries.stream().filter(e -> key(e.title()).contains(key(q.get("as_epq")))
					&& e.authors().stream().anyMatch(a -> a.toLowerCase().contains(author))).toList(), 0, 10);
		} else
			shown = page(citing(entries, Integer.parseInt(q.get("cites"))), Integer.parseInt(q.get("start")), 10);
		StringBuilder html = new StringBuilder("<html><body>");
		for (Entry e : shown) {
			int citedBy = citing(entries, e.id()).size();
			html.append("<div class=\"gs_ri\"><h3 class=\"gs_rt\"><a href=\"/citations?doc=").append(e.id()).append("\">")
					.append(escape(e.title())).append("</a></h3><div class=\"gs_a\">")
					.append(escape(String.join(", ", e.authors()) + " - " + e.venue() + ", " + e.date().substring(0, 4)))
					.append("</div><div class=\"gs_fl\">")
					.append(citedBy > 0 ? "<a href=\"/scholar?cites=" + e.id() + "&amp;hl=en\">Cited by " + citedBy + "</a>" : "")
					.append("</div></div>");
		}
		return html.append("</body></html>").toString();
	}
}
