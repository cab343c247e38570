package com.caltenor.business.model;

import com.caltenor.business.dao.StatusConverter;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class JoinStudentsWithSSS {

	@Id(autoincrement = true)
	private Long id;
	private Long studentId;
	private Long schoolStageSeasonId;
	@Convert(converter = StatusConverter.class, columnType = Integer.class)
	private SchoolSS.Status status;

	@Generated
	public JoinStudentsWithSSS(Long id, Long studentId, Long schoolStageSeasonId, SchoolSS.Status status) {
		this.id = id;
		this.studentId = studentId;
		this.schoolStageSeasonId = schoolStageSeasonId;
		this.status = status;
	}

	@Generated
	public JoinStudentsWithSSS() {
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getStudentId() {
		return this.studentId;
	}

	public void setStudentId(Long studentId) {
		this.studentId = studentId;
	}

	public Long getSchoolStageSeasonId() {
		return this.schoolStageSeasonId;
	}

	public void setSchoolStageSeasonId(Long schoolStageSeasonId) {
		this.schoolStageSeasonId = schoolStageSeasonId;
	}

	public SchoolSS.Status getStatus() {
		return this.status;
	}

	public void setStatus(SchoolSS.Status status) {
		this.status = status;
	}

}
