/*
 * The library's example: one Publication a command-line argument, written
 * "Title|First Author, Second Author"; runs the four database searches on the list and prints
 * what each found.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brireTor.scopusSearch;
import evdaTra.citeSeerSearch;
import mainUtils.CitedByPublication;
import mainUtils.DatabaseSearch;
import mainUtils.Publication;
import obdeNo.dblpSearch;
import zalteTro.googleScholarSearch;

/**
 * Each argument must hold a '|': with none, indexOf gives -1 and substring(0, -1) throws
 * StringIndexOutOfBoundsException. Text after the first '|' is split on ", " exactly, so
 * "Title|Ana, Dan" gives the name "Title" and the authors [Ana, Dan], while "Ana,Dan" stays one
 * author.
 */
public class CheckPublications {
	public static void main(String[] args) {
		ArrayList<Publication> publications = new ArrayList<Publication>();
		for (String arg : args) {
			Publication publication = new Publication();
			publication.setName(arg.substring(0, arg.indexOf('|')));
			publication.setAuthors(new ArrayList<String>(Arrays.asList(arg.substring(arg.indexOf('|') + 1).split(", "))));
			publications.add(publication);
		}
		// The searches run in this fixed order, and each one gets the list the previous one
		// returned. If a search returns a different list, that list is what the later searches use
		// and what gets printed.
		for (DatabaseSearch search : List.of(new scopusSearch(), new citeSeerSearch(), new dblpSearch(), new googleScholarSearch()))
			publications = search.search(publications);
		for (Publication publication : publications) {
			System.out.println(publication.getName() + " by " + publication.getAuthors());
			print("Scopus", publication.getIsIndexedScopus(), publication.getCitedByScopus());
			print("CiteSeer", publication.getIsIndexedCitiSeer(), publication.getCitedByCitiSeer());
			// Publication keeps no citing list for DBLP, so only the flag is shown.
			System.out.println("  DBLP: indexed " + publication.getIsIndexedDBLP());
			print("Google Scholar", publication.getIsIndexedScholar(), publication.getCitedByScholar());
		}
	}

	/**
	 * A null list, which a Publication has until a search sets it, prints "cited by 0" and no
	 * lines.
	 */
	static void print(String database, boolean indexed, List<CitedByPublication> citedBy) {
		System.out.println("  " + database + ": indexed " + indexed + ", cited by " + (citedBy == null ? 0 : citedBy.size()));
		if (citedBy != null)
			for (CitedByPublication c : citedBy)
				System.out.println("    " + c.getName() + " | " + c.getAuthors() + " | " + c.getPlace() + " | " + c.getDate());
	}
}
