/*
 * Translates between Relative objects and rows of the RELATIVE table for greenDAO's AbstractDao.
 * Writing copies the eight fields into bind slots 1 to 8 in Properties order, and reading takes
 * them back from cursor offset+0 to offset+7 in the same order. Gender is the only field that is
 * not stored as it is: it passes through a GenderConverter into a TEXT column. A field that is
 * null is never bound and comes back as null. After an insert, the row's rowid becomes the
 * entity's id.
 */
package com.caltenor.business.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.caltenor.business.dao.GenderConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RELATIVE", in the form greenDAO 3 generates for the entity Relative.
 */
public class RelativeDao extends AbstractDao<Relative, Long> {

	public static final String TABLENAME = "RELATIVE";

	/**
	 * Properties of entity Relative.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
		public final static Property FullName = new Property(2, String.class, "fullName", false, "FULL_NAME");
		/**
		 * Typed String because the column stores the converter's text form of Gender, so a query
		 * condition on it must use that text.
		 */
		public final static Property Gender = new Property(3, String.class, "gender", false, "GENDER");
		public final static Property ImageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
		public final static Property ImageTenantId = new Property(5, String.class, "imageTenantId", false, "IMAGE_TENANT_ID");
		public final static Property Role = new Property(6, String.class, "role", false, "ROLE");
		public final static Property Username = new Property(7, String.class, "username", false, "USERNAME");
	}

	/**
	 * Used on both the bind and the read path, so a gender written by this DAO is decoded by the
	 * same converter.
	 */
	private final GenderConverter genderConverter = new GenderConverter();

	public RelativeDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// ifNotExists true adds IF NOT EXISTS, so a repeated call on an existing table is a no-op
		// rather than an error.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// _id as INTEGER PRIMARY KEY aliases SQLite's rowid; other columns allow NULL, which is
		// how unset fields are stored.
		db.execSQL("CREATE TABLE " + constraint + "\"RELATIVE\" (" + //
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"NAME\" TEXT," + // 1: name
				"\"FULL_NAME\" TEXT," + // 2: fullName
				"\"GENDER\" TEXT," + // 3: gender
				"\"IMAGE_URL\" TEXT," + // 4: imageUrl
				"\"IMAGE_TENANT_ID\" TEXT," + // 5: imageTenantId
				"\"ROLE\" TEXT," + // 6: role
				"\"USERNAME\" TEXT);"); // 7: username
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		// ifExists true adds IF EXISTS, so dropping a table that is not there does not raise an
		// error.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RELATIVE\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, Relative entity) {
		// Bindings stay on a reused statement until cleared, so this keeps a null field from
		// inheriting the last entity's value.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}

		String fullName = entity.getFullName();
		if (fullName != null) {
			stmt.bindString(3, fullName);
		}

		Gender gender = entity.getGender();
		if (gender != null) {
			// Only a non-null gender reaches the converter; a null gender leaves slot 4 NULL.
			stmt.bindString(4, genderConverter.convertToDatabaseValue(gender));
		}

		String imageUrl = entity.getImageUrl();
		if (imageUrl != null) {
			stmt.bindString(5, imageUrl);
		}

		String imageTenantId = entity.getImageTenantId();
		if (imageTenantId != null) {
			stmt.bindString(6, imageTenantId);
		}

		String role = entity.getRole();
		if (role != null) {
			stmt.bindString(7, role);
		}

		String username = entity.getUsername();
		if (username != null) {
			stmt.bindString(8, username);
		}
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, Relative entity) {
		// Mirror of the DatabaseStatement overload for Android's SQLiteStatement; slot numbers
		// must stay the same in both.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}

		String fullName = entity.getFullName();
		if (fullName != null) {
			stmt.bindString(3, fullName);
		}

		Gender gender = entity.getGender();
		if (gender != null) {
			stmt.bindString(4, genderConverter.convertToDatabaseValue(gender));
		}

		String imageUrl = entity.getImageUrl();
		if (imageUrl != null) {
			stmt.bindString(5, imageUrl);
		}

		String imageTenantId = entity.getImageTenantId();
		if (imageTenantId != null) {
			stmt.bindString(6, imageTenantId);
		}

		String role = entity.getRole();
		if (role != null) {
			stmt.bindString(7, role);
		}

		String username = entity.getUsername();
		if (username != null) {
			stmt.bindString(8, username);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The id is the first column of the block that starts at offset, for example offset 0 when
		// only this table is selected.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public Relative readEntity(Cursor cursor, int offset) {
		// Constructor arguments follow column order, so cursor offset+3 maps to gender and is
		// decoded before the object is built.
		Relative entity = new Relative( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fullName
			cursor.isNull(offset + 3) ? null : genderConverter.convertToEntityProperty(cursor.getString(offset + 3)), // gender
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageUrl
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imageTenantId
			cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // role
			cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // username
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Relative entity, int offset) {
		// Fills an existing object in place; a NULL column sets its field to null instead of
		// leaving the old value.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setFullName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setGender(cursor.isNull(offset + 3) ? null : genderConverter.convertToEntityProperty(cursor.getString(offset + 3)));
		entity.setImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setImageTenantId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setRole(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setUsername(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
	}

	@Override
	protected final Long updateKeyAfterInsert(Relative entity, long rowId) {
		// The id becomes the rowid SQLite assigned, so a Relative inserted with a null id has its
		// key afterwards.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(Relative entity) {
		// A null entity gives a null key rather than an exception.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasKey(Relative entity) {
		// Needs a non-null entity; returns true once an id is set or assigned by an insert.
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

}
