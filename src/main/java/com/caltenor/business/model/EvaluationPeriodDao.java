/*
 * Maps EvaluationPeriod entities to the EVALUATION_PERIOD table. bindValues writes the five fields
 * into statement parameters, readEntity and readKey rebuild them from a cursor row, and
 * updateKeyAfterInsert stores the row id back into the entity. Properties, createTable and the
 * bind and read code share one column order, so all of them must change together. attachEntity
 * gives each entity the kept session, which getParent needs to load another EvaluationPeriod from
 * this same table.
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
 * DAO for table "EVALUATION_PERIOD", in the form greenDAO 3 generates for the entity EvaluationPeriod.
 */
public class EvaluationPeriodDao extends AbstractDao<EvaluationPeriod, Long> {

	public static final String TABLENAME = "EVALUATION_PERIOD";

	/**
	 * Properties of entity EvaluationPeriod.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The ordinal is the offset from the start column that readEntity reads. The parameter
		 * index that bindValues uses is the ordinal plus one.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
		public final static Property Active = new Property(2, Boolean.class, "active", false, "ACTIVE");
		public final static Property RelativeId = new Property(3, Long.class, "relativeId", false, "RELATIVE_ID");
		/**
		 * PARENT_ID holds the key of another row in this same table, which
		 * EvaluationPeriod.getParent loads.
		 */
		public final static Property ParentId = new Property(4, Long.class, "parentId", false, "PARENT_ID");
	}

	private DaoSession daoSession;

	public EvaluationPeriodDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// _id is INTEGER PRIMARY KEY without AUTOINCREMENT. It still aliases the rowid, but unlike
		// CONFIGURATION, SQLite may reuse the id of a deleted highest row.
		db.execSQL("CREATE TABLE " + constraint + "\"EVALUATION_PERIOD\" (" + //
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"NAME\" TEXT," + // 1: name
				"\"ACTIVE\" INTEGER," + // 2: active
				"\"RELATIVE_ID\" INTEGER," + // 3: relativeId
				"\"PARENT_ID\" INTEGER);"); // 4: parentId
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVALUATION_PERIOD\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, EvaluationPeriod entity) {
		// Clearing first makes every null field below insert as NULL, instead of keeping a value
		// from a previous bind.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// Left unbound when null, so SQLite picks the id on insert.
			stmt.bindLong(1, id);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}

		Boolean active = entity.getActive();
		if (active != null) {
			// Booleans are stored as 1 or 0. A null active leaves ACTIVE NULL.
			stmt.bindLong(3, active ? 1L: 0L);
		}

		Long relativeId = entity.getRelativeId();
		if (relativeId != null) {
			stmt.bindLong(4, relativeId);
		}

		Long parentId = entity.getParentId();
		if (parentId != null) {
			stmt.bindLong(5, parentId);
		}
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, EvaluationPeriod entity) {
		// This does the same binding as the overload above, but for the platform statement type,
		// so edits must go in both.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}

		Boolean active = entity.getActive();
		if (active != null) {
			stmt.bindLong(3, active ? 1L: 0L);
		}

		Long relativeId = entity.getRelativeId();
		if (relativeId != null) {
			stmt.bindLong(4, relativeId);
		}

		Long parentId = entity.getParentId();
		if (parentId != null) {
			stmt.bindLong(5, parentId);
		}
	}

	@Override
	protected final void attachEntity(EvaluationPeriod entity) {
		super.attachEntity(entity);
		// Sets the session that getParent checks. Without it, getParent on a loaded entity throws
		// DaoException.
		entity.__setDaoSession(daoSession);
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public EvaluationPeriod readEntity(Cursor cursor, int offset) {
		// For a row whose columns start at offset 3, name is read from column 4 and parentId from
		// column 7. Any nonzero ACTIVE value gives true.
		EvaluationPeriod entity = new EvaluationPeriod( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
			cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // active
			cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // relativeId
			cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // parentId
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, EvaluationPeriod entity, int offset) {
		// Fills an existing object instead of building a new one, using the same column order as
		// the constructor call above.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setActive(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
		entity.setRelativeId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
		entity.setParentId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
	}

	@Override
	protected final Long updateKeyAfterInsert(EvaluationPeriod entity, long rowId) {
		// The row id returned by the insert equals _id, because that column aliases the rowid.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(EvaluationPeriod entity) {
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasKey(EvaluationPeriod entity) {
		// This throws NullPointerException when the entity is null, while getKey returns null for
		// it.
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		// Returning true lets the base class write generated ids back into entities through
		// updateKeyAfterInsert.
		return true;
	}

}
