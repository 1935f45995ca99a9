/*
 * Runs the CiteSeer check on each publication with a fresh connection and processor, changing the
 * publications in place; an IOException is printed and the loop goes on.
 */
package evdaTra;

import java.io.IOException;
import java.util.ArrayList;

import mainUtils.DatabaseSearch;
import mainUtils.Publication;

public class citeSeerSearch implements DatabaseSearch {
	@Override
	public ArrayList<Publication> search(ArrayList<Publication> publications) {
		
		for (Publication publication : publications) {
			CiteSeerDatabaseConnection searcher = new CiteSeerDatabaseConnection();
			PublCiteSeerProcesser processer = new PublCiteSeerProcesser(searcher);
			try {
				processer.process(publication);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return publications;
	}
}
