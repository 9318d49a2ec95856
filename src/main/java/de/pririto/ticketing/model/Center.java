/*
 * Holds one center as Jackson reads it from JSON: fields are filled directly because field
 * visibility is ANY and getter and setter detection is off, and unknown keys are skipped. Only
 * getters are exposed, so an instance is read-only after mapping.
 */
package de.pririto.ticketing.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
	getterVisibility = JsonAutoDetect.Visibility.NONE,
	setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Center implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * The JSON keys "lat", "long", "centerid" and "urlpath" differ from the field names, so they
	 * are mapped explicitly; every other field matches its JSON key by exact name.
	 */
	@JsonProperty("lat")
	private String latitude;
	private String id;
	@JsonProperty("centerid")
	private String centerId;
	private String name;
	private String city;
	private List<EntryPointURL> entryPoints;
	@JsonProperty("urlpath")
	private String urlPath;
	@JsonProperty("long")
	private String longitude;
	
	// no setters needed for objectMapper
	public String getLatitude() {
		return latitude;
	}

	public String getId() {
		return id;
	}

	public String getCenterId() {
		return centerId;
	}

	public String getName() {
		return name;
	}

	public String getCity() {
		return city;
	}

	public List<EntryPointURL> getEntryPoints() {
		return entryPoints;
	}

	public String getUrlPath() {
		return urlPath;
	}

	public String getLongitude() {
		return longitude;
	}

}
