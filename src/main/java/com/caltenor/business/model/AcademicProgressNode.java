package com.caltenor.business.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class AcademicProgressNode {

	@Id
	private Long id;
	private String name;
	private String color;
	private String uri;
	private Float studentAvgScore;
	private Float studentsAvgScore;
	private String levelId;

	@Generated
	public AcademicProgressNode(Long id, String name, String color, String uri, Float studentAvgScore, Float studentsAvgScore, String levelId) {
		this.id = id;
		this.name = name;
		this.color = color;
		this.uri = uri;
		this.studentAvgScore = studentAvgScore;
		this.studentsAvgScore = studentsAvgScore;
		this.levelId = levelId;
	}

	@Generated
	public AcademicProgressNode() {
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColor() {
		return this.color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getUri() {
		return this.uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public Float getStudentAvgScore() {
		return this.studentAvgScore;
	}

	public void setStudentAvgScore(Float studentAvgScore) {
		this.studentAvgScore = studentAvgScore;
	}

	public Float getStudentsAvgScore() {
		return this.studentsAvgScore;
	}

	public void setStudentsAvgScore(Float studentsAvgScore) {
		this.studentsAvgScore = studentsAvgScore;
	}

	public String getLevelId() {
		return this.levelId;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}

}
