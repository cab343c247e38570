/*
 * Holds one portfolio evaluation as a name and a score, Serializable like the other portfolio
 * types.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PortfolioEvaluationDTO implements Serializable {

	/**
	 * Boxed Integer, so an absent score is null rather than 0.
	 */
	private Integer score;
	private String evaluationName;

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public String getEvaluationName() {
		return evaluationName;
	}

	public void setEvaluationName(String evaluationName) {
		this.evaluationName = evaluationName;
	}

}
