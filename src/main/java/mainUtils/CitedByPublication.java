/*
 * A plain holder of four values, each set by its own setter; every field is null until it is set.
 * The author list is stored and returned as the same object.
 */
package mainUtils;

import java.util.ArrayList;

/**
 * A work that cites a searched publication, as one database lists it.
 */
public class CitedByPublication {
	private String name, place, date;
	private ArrayList<String> authors;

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

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
