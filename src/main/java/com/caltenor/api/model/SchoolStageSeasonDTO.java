/*
 * Groups in one JSON object the tenant, school, stage and season that make up one context,
 * together with the feature configurations for it. Each part is its own nested type and is null
 * when the answer omits it.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SchoolStageSeasonDTO {

	private TenantDTO tenant;
	private SchoolDTO school;
	private StageDTO stage;
	private SeasonDTO season;
	/**
	 * Separate from the tenant's own configurations list; the two are read independently and
	 * nothing here merges them.
	 */
	private List<ConfigurationDTO> configurations;

	public TenantDTO getTenant() {
		return tenant;
	}

	public void setTenant(TenantDTO tenant) {
		this.tenant = tenant;
	}

	public SchoolDTO getSchool() {
		return school;
	}

	public void setSchool(SchoolDTO school) {
		this.school = school;
	}

	public StageDTO getStage() {
		return stage;
	}

	public void setStage(StageDTO stage) {
		this.stage = stage;
	}

	public SeasonDTO getSeason() {
		return season;
	}

	public void setSeason(SeasonDTO season) {
		this.season = season;
	}

	public List<ConfigurationDTO> getConfigurations() {
		return configurations;
	}

	public void setConfigurations(List<ConfigurationDTO> configurations) {
		this.configurations = configurations;
	}

}
