/*
 * Describes an evaluation period read from JSON, with child periods nested as the same type, so
 * one answer forms a tree of any depth.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EvaluationPeriodDTO {

	private Long id;
	private String name;
	/**
	 * Null when the JSON omits it, which differs from an empty list; code walking the tree must
	 * handle both.
	 */
	private List<EvaluationPeriodDTO> subEvaluationPeriods;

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

	public List<EvaluationPeriodDTO> getSubEvaluationPeriods() {
		return subEvaluationPeriods;
	}

	public void setSubEvaluationPeriods(List<EvaluationPeriodDTO> subEvaluationPeriods) {
		this.subEvaluationPeriods = subEvaluationPeriods;
	}

}
