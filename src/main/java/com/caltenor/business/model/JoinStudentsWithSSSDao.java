/*
 * Maps JoinStudentsWithSSS rows, which link a studentId to a schoolStageSeasonId with a
 * SchoolSS.Status, to the JOIN_STUDENTS_WITH_SSS table and back. Status is the only field not
 * stored as is. On write, statusConverter turns it into the integer bound to the STATUS column. On
 * read, the integer from the cursor goes back through the same converter. The other fields follow
 * the order id, studentId, schoolStageSeasonId at bind indexes 1 to 3 and cursor offsets 0 to 2.
 */
package com.caltenor.business.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.caltenor.business.dao.StatusConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "JOIN_STUDENTS_WITH_SSS", in the form greenDAO 3 generates for the entity JoinStudentsWithSSS.
 */
public class JoinStudentsWithSSSDao extends AbstractDao<JoinStudentsWithSSS, Long> {

	public static final String TABLENAME = "JOIN_STUDENTS_WITH_SSS";

	/**
	 * Properties of entity JoinStudentsWithSSS.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property StudentId = new Property(1, Long.class, "studentId", false, "STUDENT_ID");
		public final static Property SchoolStageSeasonId = new Property(2, Long.class, "schoolStageSeasonId", false, "SCHOOL_STAGE_SEASON_ID");
		/**
		 * Declared Integer because the column holds the converted value, not the Status enum;
		 * queries on it must compare with converted integers.
		 */
		public final static Property Status = new Property(3, Integer.class, "status", false, "STATUS");
	}

	/**
	 * One converter per DAO, used in both directions, so written and read values pass through the
	 * same mapping.
	 */
	private final StatusConverter statusConverter = new StatusConverter();

	public JoinStudentsWithSSSDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// _id with AUTOINCREMENT: a new id always exceeds any id used before in this table.
		db.execSQL("CREATE TABLE " + constraint + "\"JOIN_STUDENTS_WITH_SSS\" (" + //
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"STUDENT_ID\" INTEGER," + // 1: studentId
				"\"SCHOOL_STAGE_SEASON_ID\" INTEGER," + // 2: schoolStageSeasonId
				"\"STATUS\" INTEGER);"); // 3: status
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JOIN_STUDENTS_WITH_SSS\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, JoinStudentsWithSSS entity) {
		// Resetting to NULL first keeps a null field from inheriting the previous row's binding.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		Long studentId = entity.getStudentId();
		if (studentId != null) {
			stmt.bindLong(2, studentId);
		}

		Long schoolStageSeasonId = entity.getSchoolStageSeasonId();
		if (schoolStageSeasonId != null) {
			stmt.bindLong(3, schoolStageSeasonId);
		}

		SchoolSS.Status status = entity.getStatus();
		if (status != null) {
			// The converter is only called for a non-null status; a null status leaves STATUS as
			// NULL. Its integer result is widened to long for bindLong.
			stmt.bindLong(4, statusConverter.convertToDatabaseValue(status));
		}
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, JoinStudentsWithSSS entity) {
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		Long studentId = entity.getStudentId();
		if (studentId != null) {
			stmt.bindLong(2, studentId);
		}

		Long schoolStageSeasonId = entity.getSchoolStageSeasonId();
		if (schoolStageSeasonId != null) {
			stmt.bindLong(3, schoolStageSeasonId);
		}

		SchoolSS.Status status = entity.getStatus();
		if (status != null) {
			// Must stay identical to the DatabaseStatement overload, including the converter call.
			stmt.bindLong(4, statusConverter.convertToDatabaseValue(status));
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public JoinStudentsWithSSS readEntity(Cursor cursor, int offset) {
		// A NULL STATUS gives a null status without calling the converter; otherwise getInt feeds
		// the converter.
		JoinStudentsWithSSS entity = new JoinStudentsWithSSS( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // studentId
			cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // schoolStageSeasonId
			cursor.isNull(offset + 3) ? null : statusConverter.convertToEntityProperty(cursor.getInt(offset + 3)) // status
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, JoinStudentsWithSSS entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setStudentId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setSchoolStageSeasonId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
		// Same null guard as in the constructor form, so the converter never sees a missing value.
		entity.setStatus(cursor.isNull(offset + 3) ? null : statusConverter.convertToEntityProperty(cursor.getInt(offset + 3)));
	}

	@Override
	protected final Long updateKeyAfterInsert(JoinStudentsWithSSS entity, long rowId) {
		// Writes the id SQLite assigned back into the entity.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(JoinStudentsWithSSS entity) {
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasKey(JoinStudentsWithSSS entity) {
		// Expects a non-null entity, unlike getKey.
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

}
