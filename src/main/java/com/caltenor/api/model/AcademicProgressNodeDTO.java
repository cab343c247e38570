/*
 * Holds one node of an academic progress answer for Jackson to fill: an id, name, colour string,
 * URL string and two averages. Every field is a nullable wrapper, so a field missing from the JSON
 * reads back as null.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped instead of failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AcademicProgressNodeDTO {

	private Long nodeId;
	private String name;
	private String color;
	private String nodeUrl;
	/**
	 * studentScoreAverage and studentsScoreAverage are separate values whose names differ only by
	 * the s. Each maps to its own JSON property.
	 */
	private Float studentScoreAverage;
	private Float studentsScoreAverage;

	public Long getNodeId() {
		return nodeId;
	}

	public void setNodeId(Long nodeId) {
		this.nodeId = nodeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getNodeUrl() {
		return nodeUrl;
	}

	public void setNodeUrl(String nodeUrl) {
		this.nodeUrl = nodeUrl;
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

}
