/*
 * Holds the evaluation periods of one JSON answer together with the id of the active one.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EvaluationPeriodWrapper {

	private List<EvaluationPeriodDTO> evaluationPeriods;
	/**
	 * Only an id, not a period object; finding that period means searching the list, whose entries
	 * can nest sub-periods. Null when absent.
	 */
	private Long activeEvaluationPeriodId;

	public List<EvaluationPeriodDTO> getEvaluationPeriods() {
		return evaluationPeriods;
	}

	public void setEvaluationPeriods(List<EvaluationPeriodDTO> evaluationPeriods) {
		this.evaluationPeriods = evaluationPeriods;
	}

	public Long getActiveEvaluationPeriodId() {
		return activeEvaluationPeriodId;
	}

	public void setActiveEvaluationPeriodId(Long activeEvaluationPeriodId) {
		this.activeEvaluationPeriodId = activeEvaluationPeriodId;
	}

}
