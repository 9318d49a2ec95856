/*
 * Holds one channel's type and URL as read from JSON; the class annotations have Jackson fill the
 * private fields directly and skip any unknown properties.
 */
package de.pririto.ticketing.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
	getterVisibility = JsonAutoDetect.Visibility.NONE,
	setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class EntryPointURL implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Both fields stay null when the JSON lacks them.
	 */
	private String channelType;
	private String channelUrl;

	// no setters needed for objectMapper
	public String getChannelType() {
		return channelType;
	}

	public String getChannelUrl() {
		return channelUrl;
	}
}
