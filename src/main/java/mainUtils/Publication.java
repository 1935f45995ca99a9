/*
 * Holds one publication to look up and the results the searches store on it: a flag for each of
 * four databases and a citing-works list for three of them, with DBLP getting only a flag. Every
 * flag starts false and every list starts null, so a false flag looks the same whether the work
 * was not found or not searched yet, and a null list means nothing set it. Setters and getters
 * pass the lists themselves, so a caller that changes the author list in place, as the tests do
 * with clear(), changes what later searches read.
 */
package mainUtils;

import java.util.ArrayList;

/**
 * A publication to look up: its name and authors are set by the caller, the rest by each
 * DatabaseSearch.
 */
public class Publication {
	private String name;
	private ArrayList<String> authors;
	private boolean isIndexedScopus, isIndexedCitiSeer, isIndexedDBLP, isIndexedScholar;
	private ArrayList<CitedByPublication> citedByScopus, citedByCitiSeer, citedByScholar;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<String> getAuthors() {
		return authors;
	}

	public void setAuthors(ArrayList<String> authors) {
		this.authors = authors;
	}

	public boolean getIsIndexedScopus() {
		return isIndexedScopus;
	}

	public void setIsIndexedScopus(boolean isIndexedScopus) {
		this.isIndexedScopus = isIndexedScopus;
	}

	public ArrayList<CitedByPublication> getCitedByScopus() {
		return citedByScopus;
	}

	public void setCitedByScopus(ArrayList<CitedByPublication> citedByScopus) {
		this.citedByScopus = citedByScopus;
	}

	public boolean getIsIndexedCitiSeer() {
		return isIndexedCitiSeer;
	}

	public void setIsIndexedCitiSeer(boolean isIndexedCitiSeer) {
		this.isIndexedCitiSeer = isIndexedCitiSeer;
	}

	public ArrayList<CitedByPublication> getCitedByCitiSeer() {
		return citedByCitiSeer;
	}

	public void setCitedByCitiSeer(ArrayList<CitedByPublication> citedByCitiSeer) {
		this.citedByCitiSeer = citedByCitiSeer;
	}

	public boolean getIsIndexedDBLP() {
		return isIndexedDBLP;
	}

	public void setIsIndexedDBLP(boolean isIndexedDBLP) {
		this.isIndexedDBLP = isIndexedDBLP;
	}

	public boolean getIsIndexedScholar() {
		return isIndexedScholar;
	}

	public void setIsIndexedScholar(boolean isIndexedScholar) {
		this.isIndexedScholar = isIndexedScholar;
	}

	public ArrayList<CitedByPublication> getCitedByScholar() {
		return citedByScholar;
	}

	public void setCitedByScholar(ArrayList<CitedByPublication> citedByScholar) {
		this.citedByScholar = citedByScholar;
	}
}
