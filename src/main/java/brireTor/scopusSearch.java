/*
 * Annotates each given publication in place with Scopus data, querying a fresh ScopusConnection
 * per publication for indexing and citing works, and returns the same list.
 */
package brireTor;

import java.util.ArrayList;

import mainUtils.DatabaseSearch;
import mainUtils.Publication;

public class scopusSearch implements DatabaseSearch {

	@Override
	public ArrayList<Publication> search(ArrayList<Publication> publications) {
		ScopusConnection scopusConnection;
		for(Publication publication:publications){
			// The first author is stored, or "" for a publication without authors.
			scopusConnection = new ScopusConnection(publication.getAuthors().isEmpty() ? "" : publication.getAuthors().get(0), publication.getName());
			publication.setIsIndexedScopus(scopusConnection.checkIfIsIndexed());
			// May store null when the Scopus response reports an empty result total.
			publication.setCitedByScopus(scopusConnection.getCitedByPublications());
		}
		return publications;
	}
	
	
}
