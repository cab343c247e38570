package com.caltenor.business.model;

import com.caltenor.business.dao.GenderConverter;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.JoinEntity;
import org.greenrobot.greendao.annotation.ToMany;

@Entity
public class Student {

	@Id
	private Long id;
	private String name;
	private String fullName;
	@Convert(converter = GenderConverter.class, columnType = String.class)
	private Gender gender;
	private String imageUrl;
	private String role;
	private String username;
	@ToMany
	@JoinEntity(entity = JoinStudentsWithSSS.class, sourceProperty = "studentId", targetProperty = "schoolStageSeasonId")
	private List<SchoolSS> schoolStageSeasons;
	/** Used to resolve relations */
	@Generated
	private transient DaoSession daoSession;

	@Generated
	public Student(Long id, String name, String fullName, Gender gender, String imageUrl, String role, String username) {
		this.id = id;
		this.name = name;
		this.fullName = fullName;
		this.gender = gender;
		this.imageUrl = imageUrl;
		this.role = role;
		this.username = username;
	}

	@Generated
	public Student() {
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

	public String getFullName() {
		return this.fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public Gender getGender() {
		return this.gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getRole() {
		return this.role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getUsername() {
		return this.username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * To-many relationship, resolved on first access (and after reset).
	 * Changes to to-many relations are not persisted, make changes to the target entity.
	 */
	@Generated
	public List<SchoolSS> getSchoolStageSeasons() {
		if (schoolStageSeasons == null) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			SchoolSSDao targetDao = daoSession.getSchoolSSDao();
			List<SchoolSS> schoolStageSeasonsNew = targetDao._queryStudent_SchoolStageSeasons(id);
			synchronized (this) {
				if (schoolStageSeasons == null) {
					schoolStageSeasons = schoolStageSeasonsNew;
				}
			}
		}
		return schoolStageSeasons;
	}

	/** called by internal mechanisms, do not call yourself. */
	@Generated
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
	}

}
