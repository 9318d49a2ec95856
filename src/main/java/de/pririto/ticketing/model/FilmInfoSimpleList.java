/*
 * Holds one page of films mapped from JSON with id and next/prev links. It also resolves a poster
 * URL back to the film that lists it, which lets the poster cache and the film data be linked.
 */
package de.pririto.ticketing.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
	getterVisibility = JsonAutoDetect.Visibility.NONE,
	setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilmInfoSimpleList implements Serializable{

	private static final long serialVersionUID = 1L;
	
    private String id;
    private FilmInfoSimple[] items;
    private String next;
    private String prev;

    // no setters needed for objectMapper
    public String getId() {
		return id;
	}
	public FilmInfoSimple[] getItems() {
		return items;
	}
	public String getNext() {
		return next;
	}
	public String getPrev() {
		return prev;
	}
	
	/**
	 * Scans items in order and returns the first film whose posters contain url by equals; two
	 * films sharing a URL yield the earlier one, and no match yields null. Both items and each
	 * film's posters must be non-null.
	 */
	public FilmInfoSimple getFilmInfoFromPosterUrl(String url) {
		for (FilmInfoSimple filmInfo : items) {
			if (filmInfo.getPosters().contains(url)) {
				return filmInfo;
			}
		}
		return null;
	}
 }
