/*
 * Maps Configuration entities to rows of the CONFIGURATION table for greenDAO. bindValues writes
 * an entity's fields into statement parameters, the readEntity overloads and readKey rebuild an
 * entity from a cursor row, and updateKeyAfterInsert writes the new row id back into the entity.
 * Properties, createTable and the bind and read code all share one column order, so they must
 * change together. The session passed to the constructor is kept so that attachEntity can hand it
 * to each entity, which needs it to load its SchoolSS relation lazily.
 */
package com.caltenor.business.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.caltenor.business.dao.ConfigurationTypeConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONFIGURATION", in the form greenDAO 3 generates for the entity Configuration.
 */
public class ConfigurationDao extends AbstractDao<Configuration, Long> {

	public static final String TABLENAME = "CONFIGURATION";

	/**
	 * Properties of entity Configuration.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The ordinal, 0 to 4, is the offset from the start column that readEntity reads. The same
		 * ordinal plus one is the parameter index that bindValues uses.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property StudentId = new Property(1, Long.class, "studentId", false, "STUDENT_ID");
		public final static Property SchoolStageSeasonId = new Property(2, Long.class, "schoolStageSeasonId", false, "SCHOOL_STAGE_SEASON_ID");
		/**
		 * Declared as String because the column holds the converter's text form rather than the
		 * enum itself.
		 */
		public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
		public final static Property Value = new Property(4, Boolean.class, "value", false, "VALUE");
	}

	private DaoSession daoSession;

	/**
	 * A single converter works in both directions: bindValues turns the enum into TEXT and
	 * readEntity turns TEXT back into the enum.
	 */
	private final ConfigurationTypeConverter typeConverter = new ConfigurationTypeConverter();

	public ConfigurationDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// When ifNotExists is false, creating a table that already exists makes SQLite throw.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// _id is INTEGER PRIMARY KEY AUTOINCREMENT, so it aliases the rowid and SQLite never
		// reuses an id, even after the highest row is deleted.
		db.execSQL("CREATE TABLE " + constraint + "\"CONFIGURATION\" (" + //
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"STUDENT_ID\" INTEGER," + // 1: studentId
				"\"SCHOOL_STAGE_SEASON_ID\" INTEGER," + // 2: schoolStageSeasonId
				"\"TYPE\" TEXT," + // 3: type
				"\"VALUE\" INTEGER);"); // 4: value
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONFIGURATION\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, Configuration entity) {
		// Clearing first makes every field left unbound below insert as NULL, instead of keeping a
		// value from a previous entity bound to the same statement.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// Parameter indexes are 1-based, one more than the column ordinal. A null id stays
			// unbound, so SQLite assigns the key on insert.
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

		Configuration.Type type = entity.getType();
		if (type != null) {
			stmt.bindString(4, typeConverter.convertToDatabaseValue(type));
		}

		Boolean value = entity.getValue();
		if (value != null) {
			// true is stored as 1 and false as 0. A null value leaves the column NULL.
			stmt.bindLong(5, value ? 1L: 0L);
		}
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, Configuration entity) {
		// This overload does the same binding as the DatabaseStatement one above, but for the
		// platform SQLiteStatement type, so any edit must go in both.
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

		Configuration.Type type = entity.getType();
		if (type != null) {
			stmt.bindString(4, typeConverter.convertToDatabaseValue(type));
		}

		Boolean value = entity.getValue();
		if (value != null) {
			stmt.bindLong(5, value ? 1L: 0L);
		}
	}

	@Override
	protected final void attachEntity(Configuration entity) {
		super.attachEntity(entity);
		// Without this, getSchoolStageSeason on a loaded entity throws DaoException because the
		// entity's session is null.
		entity.__setDaoSession(daoSession);
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset is the cursor column where this entity's columns start. It is 0 for a plain query
		// over this table.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public Configuration readEntity(Cursor cursor, int offset) {
		// Any nonzero VALUE reads back as true: 1 or 2 both give true, and 0 gives false. A NULL
		// column gives null for every field.
		Configuration entity = new Configuration( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // studentId
			cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // schoolStageSeasonId
			cursor.isNull(offset + 3) ? null : typeConverter.convertToEntityProperty(cursor.getString(offset + 3)), // type
			cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // value
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Configuration entity, int offset) {
		// Overwrites every field of an entity already in memory, using the same column order as
		// the constructor call above.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setStudentId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setSchoolStageSeasonId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
		entity.setType(cursor.isNull(offset + 3) ? null : typeConverter.convertToEntityProperty(cursor.getString(offset + 3)));
		entity.setValue(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
	}

	@Override
	protected final Long updateKeyAfterInsert(Configuration entity, long rowId) {
		// _id aliases the rowid, so the row id returned by the insert is the new primary key.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(Configuration entity) {
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasKey(Configuration entity) {
		// Unlike getKey, this throws NullPointerException when the entity is null.
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		// Returning true lets the base class treat entities as mutable, for example by writing
		// generated ids back through updateKeyAfterInsert.
		return true;
	}

}
