/*
 * Holds one page of centers mapped from JSON, plus its id and next/prev links. Unlike Center, it
 * sets no ignoreUnknown, so an unknown key is handled as the ObjectMapper is configured.
 */
package de.pririto.ticketing.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
	getterVisibility = JsonAutoDetect.Visibility.NONE,
	setterVisibility = JsonAutoDetect.Visibility.NONE)
public class CenterList implements Serializable {
	private static final long serialVersionUID = 1L;
	
    private String id;
    private Center[] items;
    private String next;
    private String prev;

    // no setters needed for objectMapper
    public String getId() {
		return id;
	}
	public Center[] getItems() {
		return items;
	}
	public String getNext() {
		return next;
	}
	public String getPrev() {
		return prev;
	}
 }
