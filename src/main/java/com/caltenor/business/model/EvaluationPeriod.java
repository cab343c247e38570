package com.caltenor.business.model;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToOne;

@Entity
public class EvaluationPeriod {

	@Id
	private Long id;
	private String name;
	private Boolean active;
	private Long relativeId;
	private Long parentId;
	@ToOne(joinProperty = "parentId")
	private EvaluationPeriod parent;
	/** Used to resolve relations */
	@Generated
	private transient DaoSession daoSession;
	@Generated
	private transient Long parent__resolvedKey;

	@Generated
	public EvaluationPeriod(Long id, String name, Boolean active, Long relativeId, Long parentId) {
		this.id = id;
		this.name = name;
		this.active = active;
		this.relativeId = relativeId;
		this.parentId = parentId;
	}

	@Generated
	public EvaluationPeriod() {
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

	public Boolean getActive() {
		return this.active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Long getRelativeId() {
		return this.relativeId;
	}

	public void setRelativeId(Long relativeId) {
		this.relativeId = relativeId;
	}

	public Long getParentId() {
		return this.parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	/** To-one relationship, resolved on first access. */
	@Generated
	public EvaluationPeriod getParent() {
		Long __key = this.parentId;
		if (parent__resolvedKey == null || !parent__resolvedKey.equals(__key)) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			EvaluationPeriodDao targetDao = daoSession.getEvaluationPeriodDao();
			EvaluationPeriod parentNew = targetDao.load(__key);
			synchronized (this) {
				parent = parentNew;
				parent__resolvedKey = __key;
			}
		}
		return parent;
	}

	/** called by internal mechanisms, do not call yourself. */
	@Generated
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
	}

}
