/*
 * Names the creator of a portfolio entry by full name and picture address; Serializable with no
 * serialVersionUID, so the default id changes whenever the fields change.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PortfolioCreatorDTO implements Serializable {

	private String imageURL;
	private String fullName;

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

}
