/*
 * Decides whether a publication is indexed by CiteSeer by searching its title and comparing it
 * with the first result's title after skipSpacesToLower normalises both. On a match it sets the
 * flag and, when the result shows citations, records the citing publications.
 */
package evdaTra;

import java.io.IOException;

import mainUtils.Publication;

public class PublCiteSeerProcesser{
	private CiteSeerDatabaseConnection searcher;
	
	public PublCiteSeerProcesser(CiteSeerDatabaseConnection searcher){
		this.searcher = searcher;
	}
	
	public void process(Publication publication)throws IOException{
		String processedTitle = searcher.skipSpacesToLower(publication.getName());
		searcher.extractHTML(publication.getName());
		searcher.extractFirstResult();
		if(!searcher.getFirstResult().substring(0, 4).equals("none")){
			if(searcher.skipSpacesToLower(searcher.getTitle()).equals(processedTitle)){
				publication.setIsIndexedCitiSeer(true);
				Integer nmb = searcher.getCitedBy();
				if(nmb > 0)
					publication.setCitedByCitiSeer(searcher.getCitations(nmb));
				return;
			}
		}
		publication.setIsIndexedCitiSeer(false);
	}

}
