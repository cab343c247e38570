/*
 * Carries display-ready data for one academic progress level: two averages as strings, a count, a
 * name, and five per-node lists that a caller fills and a chart reads.
 */
package com.caltenor.business.facade;

import java.util.ArrayList;
import java.util.List;

/**
 * Averages and per-node chart data of one academic progress level. The lists are aligned index by
 * index and start empty, so a level that could not be loaded shows as no data.
 */
public class ProgressDTO {
	/**
	 * Held as a String rather than a number, so any formatting of the average is done before it is
	 * set; it is null until set.
	 */
	private String studentAvgScore;
	private String schoolClassAvgScore;
	/**
	 * Boxed, so it stays null when never set, unlike the lists, which start empty.
	 */
	private Integer scoresBelowLimit;
	private String studentName;
	/**
	 * The getter returns this live list, so a caller may add to it directly instead of calling the
	 * setter; a setter replaces it with the caller's list, which can be null.
	 */
	private List<Float> studentScores = new ArrayList<>();
	private List<Float> schoolClassScores = new ArrayList<>();
	private List<String> colors = new ArrayList<>();
	private List<String> labels = new ArrayList<>();
	private List<String> uris = new ArrayList<>();

	public ProgressDTO() {
	}

	public String getStudentAvgScore() {
		return studentAvgScore;
	}

	public void setStudentAvgScore(String studentAvgScore) {
		this.studentAvgScore = studentAvgScore;
	}

	public String getSchoolClassAvgScore() {
		return schoolClassAvgScore;
	}

	public void setSchoolClassAvgScore(String schoolClassAvgScore) {
		this.schoolClassAvgScore = schoolClassAvgScore;
	}

	public Integer getScoresBelowLimit() {
		return scoresBelowLimit;
	}

	public void setScoresBelowLimit(Integer scoresBelowLimit) {
		this.scoresBelowLimit = scoresBelowLimit;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public List<Float> getStudentScores() {
		return studentScores;
	}

	public void setStudentScores(List<Float> studentScores) {
		this.studentScores = studentScores;
	}

	public List<Float> getSchoolClassScores() {
		return schoolClassScores;
	}

	public void setSchoolClassScores(List<Float> schoolClassScores) {
		this.schoolClassScores = schoolClassScores;
	}

	public List<String> getColors() {
		return colors;
	}

	public void setColors(List<String> colors) {
		this.colors = colors;
	}

	public List<String> getLabels() {
		return labels;
	}

	public void setLabels(List<String> labels) {
		this.labels = labels;
	}

	public List<String> getUris() {
		return uris;
	}

	public void setUris(List<String> uris) {
		this.uris = uris;
	}
}
