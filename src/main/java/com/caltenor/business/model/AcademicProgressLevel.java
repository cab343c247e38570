package com.caltenor.business.model;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToMany;

@Entity
public class AcademicProgressLevel {

	@Id
	private String id;
	private Integer scoresBelowLimit;
	private Float studentAvgScore;
	private Float studentsAvgScore;
	private Long relativeId;
	private Long studentId;
	private String tenantId;
	private Long seasonId;
	@ToMany(referencedJoinProperty = "levelId")
	private List<AcademicProgressNode> nodes;
	/** Used to resolve relations */
	@Generated
	private transient DaoSession daoSession;

	@Generated
	public AcademicProgressLevel(String id, Integer scoresBelowLimit, Float studentAvgScore, Float studentsAvgScore, Long relativeId, Long studentId, String tenantId, Long seasonId) {
		this.id = id;
		this.scoresBelowLimit = scoresBelowLimit;
		this.studentAvgScore = studentAvgScore;
		this.studentsAvgScore = studentsAvgScore;
		this.relativeId = relativeId;
		this.studentId = studentId;
		this.tenantId = tenantId;
		this.seasonId = seasonId;
	}

	@Generated
	public AcademicProgressLevel() {
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getScoresBelowLimit() {
		return this.scoresBelowLimit;
	}

	public void setScoresBelowLimit(Integer scoresBelowLimit) {
		this.scoresBelowLimit = scoresBelowLimit;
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

	public String getTenantId() {
		return this.tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public Long getSeasonId() {
		return this.seasonId;
	}

	public void setSeasonId(Long seasonId) {
		this.seasonId = seasonId;
	}

	/**
	 * To-many relationship, resolved on first access (and after reset).
	 * Changes to to-many relations are not persisted, make changes to the target entity.
	 */
	@Generated
	public List<AcademicProgressNode> getNodes() {
		if (nodes == null) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			AcademicProgressNodeDao targetDao = daoSession.getAcademicProgressNodeDao();
			List<AcademicProgressNode> nodesNew = targetDao._queryAcademicProgressLevel_Nodes(id);
			synchronized (this) {
				if (nodes == null) {
					nodes = nodesNew;
				}
			}
		}
		return nodes;
	}

	/** called by internal mechanisms, do not call yourself. */
	@Generated
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
	}

}
