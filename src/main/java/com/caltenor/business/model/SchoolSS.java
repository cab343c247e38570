package com.caltenor.business.model;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToOne;

@Entity
public class SchoolSS {

	@Id(autoincrement = true)
	private Long id;
	private String tenantId;
	private Long schoolId;
	private Long stageId;
	private Long seasonId;
	@ToOne(joinProperty = "seasonId")
	private Season season;
	@ToOne(joinProperty = "schoolId")
	private School school;
	@ToOne(joinProperty = "stageId")
	private Stage stage;
	/** Used to resolve relations */
	@Generated
	private transient DaoSession daoSession;
	@Generated
	private transient Long season__resolvedKey;
	@Generated
	private transient Long school__resolvedKey;
	@Generated
	private transient Long stage__resolvedKey;

	@Generated
	public SchoolSS(Long id, String tenantId, Long schoolId, Long stageId, Long seasonId) {
		this.id = id;
		this.tenantId = tenantId;
		this.schoolId = schoolId;
		this.stageId = stageId;
		this.seasonId = seasonId;
	}

	@Generated
	public SchoolSS() {
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTenantId() {
		return this.tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public Long getSchoolId() {
		return this.schoolId;
	}

	public void setSchoolId(Long schoolId) {
		this.schoolId = schoolId;
	}

	public Long getStageId() {
		return this.stageId;
	}

	public void setStageId(Long stageId) {
		this.stageId = stageId;
	}

	public Long getSeasonId() {
		return this.seasonId;
	}

	public void setSeasonId(Long seasonId) {
		this.seasonId = seasonId;
	}

	/** To-one relationship, resolved on first access. */
	@Generated
	public Season getSeason() {
		Long __key = this.seasonId;
		if (season__resolvedKey == null || !season__resolvedKey.equals(__key)) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			SeasonDao targetDao = daoSession.getSeasonDao();
			Season seasonNew = targetDao.load(__key);
			synchronized (this) {
				season = seasonNew;
				season__resolvedKey = __key;
			}
		}
		return season;
	}

	/** To-one relationship, resolved on first access. */
	@Generated
	public School getSchool() {
		Long __key = this.schoolId;
		if (school__resolvedKey == null || !school__resolvedKey.equals(__key)) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			SchoolDao targetDao = daoSession.getSchoolDao();
			School schoolNew = targetDao.load(__key);
			synchronized (this) {
				school = schoolNew;
				school__resolvedKey = __key;
			}
		}
		return school;
	}

	/** To-one relationship, resolved on first access. */
	@Generated
	public Stage getStage() {
		Long __key = this.stageId;
		if (stage__resolvedKey == null || !stage__resolvedKey.equals(__key)) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			StageDao targetDao = daoSession.getStageDao();
			Stage stageNew = targetDao.load(__key);
			synchronized (this) {
				stage = stageNew;
				stage__resolvedKey = __key;
			}
		}
		return stage;
	}

	/** called by internal mechanisms, do not call yourself. */
	@Generated
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
	}

	public enum Status {
		EMAIL_VALIDATION_REQUIRED(1), ACCESS_CODE_REQUIRED(2), OK(3), DEFAULT(0);

		private final int id;

		Status(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

}
