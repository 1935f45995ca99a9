/*
 * Contract for a source that annotates a list of publications and returns it.
 */
package mainUtils;

import java.util.ArrayList;

public interface DatabaseSearch {
	public ArrayList<Publication> search(ArrayList<Publication> publications);

}
