/*
 * Holds the top level of an academic progress answer for Jackson to fill: a count of scores below
 * a limit, the same pair of averages the nodes carry, and the list of AcademicProgressNodeDTO
 * nodes. Fields missing from the JSON stay null.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AcademicProgressWrapper {

	private Integer scoresBelowLimit;
	private Float studentScoreAverage;
	private Float studentsScoreAverage;
	/**
	 * Stays null, not empty, when the answer has no nodes property.
	 */
	private List<AcademicProgressNodeDTO> nodes;

	public Integer getScoresBelowLimit() {
		return scoresBelowLimit;
	}

	public void setScoresBelowLimit(Integer scoresBelowLimit) {
		this.scoresBelowLimit = scoresBelowLimit;
	}

	public Float getStudentScoreAverage() {
		return studentScoreAverage;
	}

	public void setStudentScoreAverage(Float studentScoreAverage) {
		this.studentScoreAverage = studentScoreAverage;
	}

	public Float getStudentsScoreAverage() {
		return studentsScoreAverage;
	}

	public void setStudentsScoreAverage(Float studentsScoreAverage) {
		this.studentsScoreAverage = studentsScoreAverage;
	}

	public List<AcademicProgressNodeDTO> getNodes() {
		return nodes;
	}

	public void setNodes(List<AcademicProgressNodeDTO> nodes) {
		this.nodes = nodes;
	}

}
