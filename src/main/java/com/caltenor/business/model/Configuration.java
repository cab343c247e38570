package com.caltenor.business.model;

import com.caltenor.business.dao.ConfigurationTypeConverter;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToOne;

@Entity
public class Configuration {

	@Id(autoincrement = true)
	private Long id;
	private Long studentId;
	private Long schoolStageSeasonId;
	@Convert(converter = ConfigurationTypeConverter.class, columnType = String.class)
	private Configuration.Type type;
	private Boolean value;
	@ToOne(joinProperty = "schoolStageSeasonId")
	private SchoolSS schoolStageSeason;
	/** Used to resolve relations */
	@Generated
	private transient DaoSession daoSession;
	@Generated
	private transient Long schoolStageSeason__resolvedKey;

	@Generated
	public Configuration(Long id, Long studentId, Long schoolStageSeasonId, Configuration.Type type, Boolean value) {
		this.id = id;
		this.studentId = studentId;
		this.schoolStageSeasonId = schoolStageSeasonId;
		this.type = type;
		this.value = value;
	}

	@Generated
	public Configuration() {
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

	public Configuration.Type getType() {
		return this.type;
	}

	public void setType(Configuration.Type type) {
		this.type = type;
	}

	public Boolean getValue() {
		return this.value;
	}

	public void setValue(Boolean value) {
		this.value = value;
	}

	/** To-one relationship, resolved on first access. */
	@Generated
	public SchoolSS getSchoolStageSeason() {
		Long __key = this.schoolStageSeasonId;
		if (schoolStageSeason__resolvedKey == null || !schoolStageSeason__resolvedKey.equals(__key)) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			SchoolSSDao targetDao = daoSession.getSchoolSSDao();
			SchoolSS schoolStageSeasonNew = targetDao.load(__key);
			synchronized (this) {
				schoolStageSeason = schoolStageSeasonNew;
				schoolStageSeason__resolvedKey = __key;
			}
		}
		return schoolStageSeason;
	}

	@Generated
	public void setSchoolStageSeason(SchoolSS schoolStageSeason) {
		synchronized (this) {
			this.schoolStageSeason = schoolStageSeason;
			schoolStageSeasonId = schoolStageSeason == null ? null : schoolStageSeason.getId();
			schoolStageSeason__resolvedKey = schoolStageSeasonId;
		}
	}

	/** called by internal mechanisms, do not call yourself. */
	@Generated
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
	}

	public enum Type {
		MESSAGING("messaging"), PROGRESS("progress"), SCHOOL_CLASS_AVG_SCORE("schoolclass_average_score"), PORTFOLIO("portfolio"), DEFAULT("default");

		private final String id;

		Type(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

}
