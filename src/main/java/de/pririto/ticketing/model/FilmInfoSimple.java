/*
 * Holds a film's id, title, poster URLs and entry points, filled by Jackson straight into the
 * fields while unknown keys are ignored. FilmInfoSimpleList searches the posters list to map a
 * poster URL back to its film.
 */
package de.pririto.ticketing.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
	getterVisibility = JsonAutoDetect.Visibility.NONE,
	setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilmInfoSimple implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String filmid;
	private String id;
	private String title;
	private String filmidOfRelease;
	private List<EntryPointURL> entryPoints;
	private List<String> posters;
	// no setters needed for objectMapper
	public String getFilmidOfRelease() {
		return filmidOfRelease;
	}
	public String getId() {
		return id;
	}
	public String getFilmid() {
		return filmid;
	}
	public String getTitle() {
		return title;
	}
	public List<EntryPointURL> getEntryPoints() {
		return entryPoints;
	}
	public List<String> getPosters() {
		return posters;
	}
}
