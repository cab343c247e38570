package com.caltenor.business.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class JoinRelativesWithStudents {

	@Id(autoincrement = true)
	private Long id;
	private Long relativeId;
	private Long studentId;

	@Generated
	public JoinRelativesWithStudents(Long id, Long relativeId, Long studentId) {
		this.id = id;
		this.relativeId = relativeId;
		this.studentId = studentId;
	}

	@Generated
	public JoinRelativesWithStudents() {
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getRelativeId() {
		return this.relativeId;
	}

	public void setRelativeId(Long relativeId) {
		this.relativeId = relativeId;
	}

	public Long getStudentId() {
		return this.studentId;
	}

	public void setStudentId(Long studentId) {
		this.studentId = studentId;
	}

}
