/*
 * Maps JoinRelativesWithStudents link rows, each pairing one relativeId with one studentId under
 * its own id, to the JOIN_RELATIVES_WITH_STUDENTS table and back. Binding, reading and key
 * handling share one column order: id, relativeId, studentId at bind indexes 1 to 3 and cursor
 * offsets 0 to 2.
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
 * DAO for table "JOIN_RELATIVES_WITH_STUDENTS", in the form greenDAO 3 generates for the entity JoinRelativesWithStudents.
 */
public class JoinRelativesWithStudentsDao extends AbstractDao<JoinRelativesWithStudents, Long> {

	public static final String TABLENAME = "JOIN_RELATIVES_WITH_STUDENTS";

	/**
	 * Properties of entity JoinRelativesWithStudents.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The key property maps to the column named _id, not ID.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property RelativeId = new Property(1, Long.class, "relativeId", false, "RELATIVE_ID");
		public final static Property StudentId = new Property(2, Long.class, "studentId", false, "STUDENT_ID");
	}

	public JoinRelativesWithStudentsDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// AUTOINCREMENT makes SQLite hand out ids larger than any ever used in this table, so ids
		// of deleted link rows are not reused.
		db.execSQL("CREATE TABLE " + constraint + "\"JOIN_RELATIVES_WITH_STUDENTS\" (" + //
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"RELATIVE_ID\" INTEGER," + // 1: relativeId
				"\"STUDENT_ID\" INTEGER);"); // 2: studentId
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JOIN_RELATIVES_WITH_STUDENTS\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, JoinRelativesWithStudents entity) {
		// Clearing resets all three parameters to NULL, so a null relativeId or studentId is
		// stored as NULL rather than a value left from the previous row.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// With a null id nothing is bound here, and SQLite picks the new id on insert.
			stmt.bindLong(1, id);
		}

		Long relativeId = entity.getRelativeId();
		if (relativeId != null) {
			stmt.bindLong(2, relativeId);
		}

		Long studentId = entity.getStudentId();
		if (studentId != null) {
			stmt.bindLong(3, studentId);
		}
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, JoinRelativesWithStudents entity) {
		// Mirror of the DatabaseStatement overload for SQLiteStatement; the indexes must match.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		Long relativeId = entity.getRelativeId();
		if (relativeId != null) {
			stmt.bindLong(2, relativeId);
		}

		Long studentId = entity.getStudentId();
		if (studentId != null) {
			stmt.bindLong(3, studentId);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public JoinRelativesWithStudents readEntity(Cursor cursor, int offset) {
		// Columns are read at offset, offset + 1 and offset + 2; with offset 0 that is columns 0,
		// 1 and 2.
		JoinRelativesWithStudents entity = new JoinRelativesWithStudents( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // relativeId
			cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // studentId
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, JoinRelativesWithStudents entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setRelativeId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setStudentId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
	}

	@Override
	protected final Long updateKeyAfterInsert(JoinRelativesWithStudents entity, long rowId) {
		// Stores the id SQLite chose, so a later update or delete of this object targets the
		// inserted row.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(JoinRelativesWithStudents entity) {
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasKey(JoinRelativesWithStudents entity) {
		// Expects a non-null entity, unlike getKey.
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

}
