/*
 * Carries two separate id fields, id and externalId, beside a name; whichever the source does not
 * send stays null, so a reader must check both.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * LS fills id and name; BS fills externalId and name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StageDTO {

	private Long id;
	private String name;
	private Long externalId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getExternalId() {
		return externalId;
	}

	public void setExternalId(Long externalId) {
		this.externalId = externalId;
	}

}
