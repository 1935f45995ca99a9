/*
 * Sets each publication's DBLP index flag by querying a dblpConnection built from its title, then
 * returns the same list.
 */
package obdeNo;

import java.util.ArrayList;

import mainUtils.DatabaseSearch;
import mainUtils.Publication;

public class dblpSearch implements DatabaseSearch {
	public ArrayList<Publication> search(ArrayList<Publication> publications) {
		for (Publication publication : publications) {
			dblpConnection dblpConnection = new dblpConnection(
					publication.getName());
			publication.setIsIndexedDBLP(dblpConnection.checkIfIsIndexed());
		}
		return publications;
	}
}
