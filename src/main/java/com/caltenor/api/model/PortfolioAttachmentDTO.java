/*
 * Holds the address of one portfolio attachment; Serializable, and its only field, a String, is
 * serializable too.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PortfolioAttachmentDTO implements Serializable {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
