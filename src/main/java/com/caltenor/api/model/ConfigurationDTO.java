/*
 * Reads one feature switch from JSON: a type naming the feature and whether it is on. Tenants and
 * school, stage and season records each carry a list of these.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigurationDTO {

	/**
	 * Any other value read from JSON becomes DEFAULT.
	 */
	public enum ConfigurationType {
		/**
		 * By default constants are matched by name, so these lowercase names must equal the JSON
		 * strings exactly.
		 */
		messaging,
		progress,
		schoolclass_average_score,
		portfolio,
		@JsonEnumDefaultValue
		DEFAULT
	}

	private ConfigurationType type;
	/**
	 * Primitive, so an absent property reads as false rather than null.
	 */
	private boolean enabled;

	public ConfigurationType getType() {
		return type;
	}

	public void setType(ConfigurationType type) {
		this.type = type;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
