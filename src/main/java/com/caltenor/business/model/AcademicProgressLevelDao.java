/*
 * Maps AcademicProgressLevel entities to and from the ACADEMIC_PROGRESS_LEVEL table for greenDAO.
 * The Properties ordinals fix the column order that createTable writes, that bindValues binds at
 * ordinal plus one, and that readEntity reads at offset plus ordinal, so the three must change
 * together. Its key is the text ID supplied by the entity, not a SQLite row id. attachEntity hands
 * the session to each loaded entity so that its nodes can be fetched lazily through
 * AcademicProgressNodeDao.
 */
package com.caltenor.business.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ACADEMIC_PROGRESS_LEVEL", in the form greenDAO 3 generates for the entity AcademicProgressLevel.
 */
public class AcademicProgressLevelDao extends AbstractDao<AcademicProgressLevel, String> {

	public static final String TABLENAME = "ACADEMIC_PROGRESS_LEVEL";

	/**
	 * Properties of entity AcademicProgressLevel.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The true flag marks ID as the primary key; being a String key, it must be set on the
		 * entity before insert, since nothing in this class fills it in.
		 */
		public final static Property Id = new Property(0, String.class, "id", true, "ID");
		public final static Property ScoresBelowLimit = new Property(1, Integer.class, "scoresBelowLimit", false, "SCORES_BELOW_LIMIT");
		public final static Property StudentAvgScore = new Property(2, Float.class, "studentAvgScore", false, "STUDENT_AVG_SCORE");
		public final static Property StudentsAvgScore = new Property(3, Float.class, "studentsAvgScore", false, "STUDENTS_AVG_SCORE");
		public final static Property RelativeId = new Property(4, Long.class, "relativeId", false, "RELATIVE_ID");
		public final static Property StudentId = new Property(5, Long.class, "studentId", false, "STUDENT_ID");
		public final static Property TenantId = new Property(6, String.class, "tenantId", false, "TENANT_ID");
		public final static Property SeasonId = new Property(7, Long.class, "seasonId", false, "SEASON_ID");
	}

	/**
	 * Kept alongside the base class so attachEntity can give each entity the session it needs to
	 * resolve its nodes.
	 */
	private DaoSession daoSession;

	public AcademicProgressLevelDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
		// an existing table does nothing instead of failing.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "\"ACADEMIC_PROGRESS_LEVEL\" (" + //
				"\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
				"\"SCORES_BELOW_LIMIT\" INTEGER," + // 1: scoresBelowLimit
				"\"STUDENT_AVG_SCORE\" REAL," + // 2: studentAvgScore
				"\"STUDENTS_AVG_SCORE\" REAL," + // 3: studentsAvgScore
				"\"RELATIVE_ID\" INTEGER," + // 4: relativeId
				"\"STUDENT_ID\" INTEGER," + // 5: studentId
				"\"TENANT_ID\" TEXT," + // 6: tenantId
				"\"SEASON_ID\" INTEGER);"); // 7: seasonId
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACADEMIC_PROGRESS_LEVEL\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, AcademicProgressLevel entity) {
		// Clearing first means any field left null below stays bound as SQL NULL rather than
		// keeping a value left from an earlier use of the statement.
		stmt.clearBindings();

		String id = entity.getId();
		if (id != null) {
			// Parameter indices are 1-based, one more than the Properties ordinal: ID with ordinal
			// 0 binds at 1, tenantId with ordinal 6 binds at 7.
			stmt.bindString(1, id);
		}

		Integer scoresBelowLimit = entity.getScoresBelowLimit();
		if (scoresBelowLimit != null) {
			stmt.bindLong(2, scoresBelowLimit);
		}

		Float studentAvgScore = entity.getStudentAvgScore();
		if (studentAvgScore != null) {
			// The Float is widened to double for the REAL column; readEntity narrows it back with
			// getFloat.
			stmt.bindDouble(3, studentAvgScore);
		}

		Float studentsAvgScore = entity.getStudentsAvgScore();
		if (studentsAvgScore != null) {
			stmt.bindDouble(4, studentsAvgScore);
		}

		Long relativeId = entity.getRelativeId();
		if (relativeId != null) {
			stmt.bindLong(5, relativeId);
		}

		Long studentId = entity.getStudentId();
		if (studentId != null) {
			stmt.bindLong(6, studentId);
		}

		String tenantId = entity.getTenantId();
		if (tenantId != null) {
			stmt.bindString(7, tenantId);
		}

		Long seasonId = entity.getSeasonId();
		if (seasonId != null) {
			stmt.bindLong(8, seasonId);
		}
	}

	/**
	 * Same bindings for Android's own SQLiteStatement; both overloads must stay in step with the
	 * column list.
	 */
	@Override
	protected final void bindValues(SQLiteStatement stmt, AcademicProgressLevel entity) {
		stmt.clearBindings();

		String id = entity.getId();
		if (id != null) {
			stmt.bindString(1, id);
		}

		Integer scoresBelowLimit = entity.getScoresBelowLimit();
		if (scoresBelowLimit != null) {
			stmt.bindLong(2, scoresBelowLimit);
		}

		Float studentAvgScore = entity.getStudentAvgScore();
		if (studentAvgScore != null) {
			stmt.bindDouble(3, studentAvgScore);
		}

		Float studentsAvgScore = entity.getStudentsAvgScore();
		if (studentsAvgScore != null) {
			stmt.bindDouble(4, studentsAvgScore);
		}

		Long relativeId = entity.getRelativeId();
		if (relativeId != null) {
			stmt.bindLong(5, relativeId);
		}

		Long studentId = entity.getStudentId();
		if (studentId != null) {
			stmt.bindLong(6, studentId);
		}

		String tenantId = entity.getTenantId();
		if (tenantId != null) {
			stmt.bindString(7, tenantId);
		}

		Long seasonId = entity.getSeasonId();
		if (seasonId != null) {
			stmt.bindLong(8, seasonId);
		}
	}

	@Override
	protected final void attachEntity(AcademicProgressLevel entity) {
		super.attachEntity(entity);
		// Without this the entity's daoSession stays null and its getNodes throws DaoException as
		// detached.
		entity.__setDaoSession(daoSession);
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		// The key is the first entity column, so it is read at offset plus 0; a NULL there gives a
		// null key.
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	public AcademicProgressLevel readEntity(Cursor cursor, int offset) {
		// offset is where this entity's columns start in the row; each column is read at offset
		// plus its ordinal, and a SQL NULL becomes a Java null rather than 0.
		AcademicProgressLevel entity = new AcademicProgressLevel( //
			cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // scoresBelowLimit
			cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2), // studentAvgScore
			cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // studentsAvgScore
			cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // relativeId
			cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // studentId
			cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // tenantId
			cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // seasonId
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, AcademicProgressLevel entity, int offset) {
		// Fills an existing instance instead of making a new one, with the same column mapping as
		// the constructor form above.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
		entity.setScoresBelowLimit(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
		entity.setStudentAvgScore(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
		entity.setStudentsAvgScore(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
		entity.setRelativeId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
		entity.setStudentId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
		entity.setTenantId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setSeasonId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
	}

	@Override
	protected final String updateKeyAfterInsert(AcademicProgressLevel entity, long rowId) {
		// The text ID is the key, so the SQLite rowId is ignored and the key stays whatever the
		// entity held before the insert.
		return entity.getId();
	}

	@Override
	public String getKey(AcademicProgressLevel entity) {
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasKey(AcademicProgressLevel entity) {
		// An entity with no ID counts as having no key.
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

}
