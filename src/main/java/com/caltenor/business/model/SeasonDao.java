/*
 * Maps Season objects to rows of the SEASON table and back for greenDAO. Each Properties ordinal
 * is the cursor offset used when reading and one less than the statement index used when writing,
 * and createTable lays the columns out in that same order. The state enum passes through
 * stateConverter in both directions and is stored in an INTEGER column. An id left null on insert
 * is assigned by SQLite and then copied back into the object by updateKeyAfterInsert.
 */
package com.caltenor.business.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.caltenor.business.dao.SeasonStateConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SEASON", in the form greenDAO 3 generates for the entity Season.
 */
public class SeasonDao extends AbstractDao<Season, Long> {

	public static final String TABLENAME = "SEASON";

	/**
	 * Properties of entity Season.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
		public final static Property StartDate = new Property(2, Long.class, "startDate", false, "START_DATE");
		public final static Property EndDate = new Property(3, Long.class, "endDate", false, "END_DATE");
		/**
		 * The column is typed Integer, so query conditions on it must use the converted integer
		 * rather than the enum.
		 */
		public final static Property State = new Property(4, Integer.class, "state", false, "STATE");
	}

	/**
	 * A single converter serves both bindValues overloads and both readEntity methods, so reads
	 * and writes always use the same mapping.
	 */
	private final SeasonStateConverter stateConverter = new SeasonStateConverter();

	public SeasonDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// With ifNotExists, calling this on a database that already has the table does nothing
		// instead of raising an SQL error.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid, so an insert that leaves
		// it NULL gets the next row number.
		db.execSQL("CREATE TABLE " + constraint + "\"SEASON\" (" + //
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"NAME\" TEXT," + // 1: name
				"\"START_DATE\" INTEGER," + // 2: startDate
				"\"END_DATE\" INTEGER," + // 3: endDate
				"\"STATE\" INTEGER);"); // 4: state
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEASON\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, Season entity) {
		// Statements are reused, so clearing comes first; otherwise a field that is null now would
		// keep the previous entity's value. After clearing, any skipped index is bound as NULL.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}

		Long startDate = entity.getStartDate();
		if (startDate != null) {
			stmt.bindLong(3, startDate);
		}

		Long endDate = entity.getEndDate();
		if (endDate != null) {
			stmt.bindLong(4, endDate);
		}

		Season.State state = entity.getState();
		if (state != null) {
			// Index 5 is the State property's ordinal 4 plus one, because statement parameters
			// start at 1.
			stmt.bindLong(5, stateConverter.convertToDatabaseValue(state));
		}
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, Season entity) {
		// Binds the same values as the DatabaseStatement overload, for Android's own statement
		// class; the two must change together.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}

		Long startDate = entity.getStartDate();
		if (startDate != null) {
			stmt.bindLong(3, startDate);
		}

		Long endDate = entity.getEndDate();
		if (endDate != null) {
			stmt.bindLong(4, endDate);
		}

		Season.State state = entity.getState();
		if (state != null) {
			stmt.bindLong(5, stateConverter.convertToDatabaseValue(state));
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public Season readEntity(Cursor cursor, int offset) {
		// Column i of this entity is read at offset + i, so a cursor that has other columns first
		// still works. For example, offset 3 reads id from column 3 and state from column 7.
		Season entity = new Season( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
			cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // startDate
			cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // endDate
			cursor.isNull(offset + 4) ? null : stateConverter.convertToEntityProperty(cursor.getInt(offset + 4)) // state
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Season entity, int offset) {
		// Refills an existing object in place, using the same null rules as the readEntity that
		// builds a new object.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setStartDate(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
		entity.setEndDate(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
		entity.setState(cursor.isNull(offset + 4) ? null : stateConverter.convertToEntityProperty(cursor.getInt(offset + 4)));
	}

	@Override
	protected final Long updateKeyAfterInsert(Season entity, long rowId) {
		// rowId is the id SQLite gave the new row; writing it back lets a later update or delete
		// find this object's row.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(Season entity) {
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasKey(Season entity) {
		// Unlike getKey, this dereferences entity without a null check, so callers must pass a
		// non-null Season.
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

}
