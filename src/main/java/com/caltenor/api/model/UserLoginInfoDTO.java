/*
 * Holds what a login resolves to: the user id, login name, theme, country code and a list of
 * access configurations, each null when the JSON omits it.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserLoginInfoDTO {

	private Long id;
	private String login;
	private String theme;
	/**
	 * A bare string, apart from the LocaleDTO that UserDTO carries.
	 */
	private String countryCode;
	/**
	 * Keeps the JSON order of entries; an absent property gives null, not an empty list.
	 */
	private List<AccessConfigDTO> accessConfig;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public List<AccessConfigDTO> getAccessConfig() {
		return accessConfig;
	}

	public void setAccessConfig(List<AccessConfigDTO> accessConfig) {
		this.accessConfig = accessConfig;
	}

}
