/*
 * Maps Calendar entities, a name and a hex color string, to and from the CALENDAR table.
 * Properties ordinals set the column order, the bind indices and the read offsets, and the "_id"
 * INTEGER PRIMARY KEY is assigned by SQLite when absent and copied back after insert. This class
 * has no relation queries.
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
 * DAO for table "CALENDAR", in the form greenDAO 3 generates for the entity Calendar.
 */
public class CalendarDao extends AbstractDao<Calendar, Long> {

	public static final String TABLENAME = "CALENDAR";

	/**
	 * Properties of entity Calendar.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
		public final static Property HexColor = new Property(2, String.class, "hexColor", false, "HEX_COLOR");
	}

	public CalendarDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// The id column is the SQLite row id, so rows inserted without an id get one.
		db.execSQL("CREATE TABLE " + constraint + "\"CALENDAR\" (" + //
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"NAME\" TEXT," + // 1: name
				"\"HEX_COLOR\" TEXT);"); // 2: hexColor
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALENDAR\"";
		// With ifExists false, dropping a table that does not exist makes SQLite raise an error.
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, Calendar entity) {
		// Clearing first makes any null name or color bind as SQL NULL.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}

		String hexColor = entity.getHexColor();
		if (hexColor != null) {
			stmt.bindString(3, hexColor);
		}
	}

	/**
	 * Same bindings for Android's SQLiteStatement; keep both overloads matching.
	 */
	@Override
	protected final void bindValues(SQLiteStatement stmt, Calendar entity) {
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}

		String hexColor = entity.getHexColor();
		if (hexColor != null) {
			stmt.bindString(3, hexColor);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public Calendar readEntity(Cursor cursor, int offset) {
		// Reads id, name and hexColor at offset, offset plus 1 and offset plus 2, each null when
		// the column is NULL.
		Calendar entity = new Calendar( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // hexColor
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Calendar entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setHexColor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
	}

	@Override
	protected final Long updateKeyAfterInsert(Calendar entity, long rowId) {
		// Stores the assigned row id in the entity and returns it as the key.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(Calendar entity) {
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasKey(Calendar entity) {
		// An unsaved calendar with a null id has no key.
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

}
