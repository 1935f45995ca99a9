/*
 * For each publication, queries Google Scholar through a connection built from the first author
 * and the title, records whether it is indexed and which publications cite it, and returns the
 * same list.
 */
package zalteTro;

import java.util.ArrayList;

import mainUtils.DatabaseSearch;
import mainUtils.Publication;

public class googleScholarSearch implements DatabaseSearch {

	@Override
	public ArrayList<Publication> search(ArrayList<Publication> publications) {
		for (Publication publication : publications) {
			// Uses only the first author; a publication without authors is asked by title alone.
			ScholarDatabaseConnection scholarDatabaseConnection = new ScholarDatabaseConnection(
					publication.getAuthors().isEmpty() ? "" : publication.getAuthors().get(0), publication.getName());

			publication.setIsIndexedScholar(scholarDatabaseConnection
					.checkIfIsIndexed());
			// Citing publications are stored regardless of the index result.
			publication
					.setCitedByScholar(scholarDatabaseConnection
							.getCitedByPublications());
		}
		return publications;
	}

}
