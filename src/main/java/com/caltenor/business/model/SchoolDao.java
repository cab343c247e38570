/*
 * Moves School objects in and out of the SCHOOL table, whose three columns are id, name and
 * companyId, through greenDAO's AbstractDao hooks. The property ordinals, bind slots (ordinal plus
 * one) and cursor offsets follow that one order, and fields that are null are stored as NULL.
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
 * DAO for table "SCHOOL", in the form greenDAO 3 generates for the entity School.
 */
public class SchoolDao extends AbstractDao<School, Long> {

	public static final String TABLENAME = "SCHOOL";

	/**
	 * Properties of entity School.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
		public final static Property CompanyId = new Property(2, Long.class, "companyId", false, "COMPANY_ID");
	}

	public SchoolDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// ifNotExists true yields CREATE TABLE IF NOT EXISTS, which leaves an existing table
		// alone.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// _id as INTEGER PRIMARY KEY aliases SQLite's rowid, which an insert with a null id fills
		// in.
		db.execSQL("CREATE TABLE " + constraint + "\"SCHOOL\" (" + //
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"NAME\" TEXT," + // 1: name
				"\"COMPANY_ID\" INTEGER);"); // 2: companyId
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCHOOL\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, School entity) {
		// Clears bindings left from the previous use of the statement, so an unbound null field is
		// written as NULL.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}

		Long companyId = entity.getCompanyId();
		if (companyId != null) {
			// companyId is bound at slot 3, which is ordinal 2 plus one.
			stmt.bindLong(3, companyId);
		}
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, School entity) {
		// Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}

		Long companyId = entity.getCompanyId();
		if (companyId != null) {
			stmt.bindLong(3, companyId);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Reads the key from the first column of this entity's block at offset.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public School readEntity(Cursor cursor, int offset) {
		// isNull guards keep NULL ids as null instead of the 0 that getLong would return.
		School entity = new School( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
			cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // companyId
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, School entity, int offset) {
		// Refills an existing instance from the row, setting absent columns to null.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setCompanyId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
	}

	@Override
	protected final Long updateKeyAfterInsert(School entity, long rowId) {
		// Stores the assigned rowid as the id, so the object matches its row.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(School entity) {
		// Returns null for a null entity.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasKey(School entity) {
		// Needs a non-null entity; false until an id exists.
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

}
