/*
 * Persists SchoolSS rows in SCHOOL_SS, each holding a tenant id and the ids of a school, a stage
 * and a season, and gives the loaded entities the session they need for their to-one getters.
 * Writing binds the five fields to slots 1 to 5, and reading takes them from offset+0 to offset+4.
 * attachEntity hands each entity the DaoSession from the constructor; without it, getSeason,
 * getSchool and getStage throw. A cached join query lists the rows linked to one student through
 * JoinStudentsWithSSS.
 */
package com.caltenor.business.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "SCHOOL_SS", in the form greenDAO 3 generates for the entity SchoolSS.
 */
public class SchoolSSDao extends AbstractDao<SchoolSS, Long> {

	public static final String TABLENAME = "SCHOOL_SS";

	/**
	 * Properties of entity SchoolSS.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property TenantId = new Property(1, String.class, "tenantId", false, "TENANT_ID");
		public final static Property SchoolId = new Property(2, Long.class, "schoolId", false, "SCHOOL_ID");
		public final static Property StageId = new Property(3, Long.class, "stageId", false, "STAGE_ID");
		public final static Property SeasonId = new Property(4, Long.class, "seasonId", false, "SEASON_ID");
	}

	/**
	 * Kept so attachEntity can give each entity this DAO sees a session for resolving its
	 * relations.
	 */
	private DaoSession daoSession;

	/**
	 * Built on first use by _queryStudent_SchoolStageSeasons and reused afterwards; access is
	 * guarded by this DAO's monitor.
	 */
	private Query<SchoolSS> student_SchoolStageSeasonsQuery;

	public SchoolSSDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// AUTOINCREMENT makes SQLite never reuse the rowid of a deleted row, so each new row gets
		// a larger id than any used before.
		db.execSQL("CREATE TABLE " + constraint + "\"SCHOOL_SS\" (" + //
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"TENANT_ID\" TEXT," + // 1: tenantId
				"\"SCHOOL_ID\" INTEGER," + // 2: schoolId
				"\"STAGE_ID\" INTEGER," + // 3: stageId
				"\"SEASON_ID\" INTEGER);"); // 4: seasonId
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCHOOL_SS\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, SchoolSS entity) {
		// Clears bindings left from the previous entity, so a null field becomes NULL.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String tenantId = entity.getTenantId();
		if (tenantId != null) {
			stmt.bindString(2, tenantId);
		}

		Long schoolId = entity.getSchoolId();
		if (schoolId != null) {
			stmt.bindLong(3, schoolId);
		}

		Long stageId = entity.getStageId();
		if (stageId != null) {
			stmt.bindLong(4, stageId);
		}

		Long seasonId = entity.getSeasonId();
		if (seasonId != null) {
			stmt.bindLong(5, seasonId);
		}
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, SchoolSS entity) {
		// Twin of the DatabaseStatement overload for Android's SQLiteStatement; slots must match.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String tenantId = entity.getTenantId();
		if (tenantId != null) {
			stmt.bindString(2, tenantId);
		}

		Long schoolId = entity.getSchoolId();
		if (schoolId != null) {
			stmt.bindLong(3, schoolId);
		}

		Long stageId = entity.getStageId();
		if (stageId != null) {
			stmt.bindLong(4, stageId);
		}

		Long seasonId = entity.getSeasonId();
		if (seasonId != null) {
			stmt.bindLong(5, seasonId);
		}
	}

	@Override
	protected final void attachEntity(SchoolSS entity) {
		// The base attach runs first, then the session is set; the entity's lazy getters read that
		// session and throw a DaoException while it is null.
		super.attachEntity(entity);
		entity.__setDaoSession(daoSession);
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public SchoolSS readEntity(Cursor cursor, int offset) {
		// The to-one fields stay empty here; they load only when a getter runs.
		SchoolSS entity = new SchoolSS( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tenantId
			cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // schoolId
			cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // stageId
			cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // seasonId
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, SchoolSS entity, int offset) {
		// Changing schoolId, stageId or seasonId here makes the matching getter reload, because
		// its cached key no longer equals the id.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setTenantId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setSchoolId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
		entity.setStageId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
		entity.setSeasonId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
	}

	@Override
	protected final Long updateKeyAfterInsert(SchoolSS entity, long rowId) {
		// The rowid SQLite assigned becomes the entity's id.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(SchoolSS entity) {
		// A null entity gives a null key.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasKey(SchoolSS entity) {
		// Needs a non-null entity; false before an id is assigned.
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

	/** Internal query to resolve the "schoolStageSeasons" to-many relationship of Student. */
	public List<SchoolSS> _queryStudent_SchoolStageSeasons(Long studentId) {
		// The query is built only once; the lock keeps two threads from both building it.
		synchronized (this) {
			if (student_SchoolStageSeasonsQuery == null) {
				QueryBuilder<SchoolSS> queryBuilder = queryBuilder();
				// Joins rows whose SchoolStageSeasonId equals this table's primary key, keeping
				// only those whose StudentId matches. The studentId value given here is the first
				// call's, and later calls replace it.
				queryBuilder.join(JoinStudentsWithSSS.class, JoinStudentsWithSSSDao.Properties.SchoolStageSeasonId)
					.where(JoinStudentsWithSSSDao.Properties.StudentId.eq(studentId));
				student_SchoolStageSeasonsQuery = queryBuilder.build();
			}
		}
		// forCurrentThread gives each thread its own copy, so setting the parameter does not
		// disturb a query running on another thread.
		Query<SchoolSS> query = student_SchoolStageSeasonsQuery.forCurrentThread();
		// Parameter 0 is the StudentId condition, the only parameter, so each call lists the rows
		// for the studentId it is given.
		query.setParameter(0, studentId);
		return query.list();
	}

}
