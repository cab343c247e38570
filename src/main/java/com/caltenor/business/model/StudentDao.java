/*
 * Maps Student objects to the seven-column STUDENT table for greenDAO. Each Properties ordinal is
 * the cursor offset on reads and the statement index minus one on writes. Gender goes through
 * genderConverter into a TEXT column. The DAO also keeps its DaoSession and hands it to each
 * entity in attachEntity. That session is what lets Student.getSchoolStageSeasons reach
 * SchoolSSDao, and a Student that was never attached has no session, so that getter throws. The
 * schoolStageSeasons list is not a column here; it is loaded through the join entity.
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
 * DAO for table "STUDENT", in the form greenDAO 3 generates for the entity Student.
 */
public class StudentDao extends AbstractDao<Student, Long> {

	public static final String TABLENAME = "STUDENT";

	/**
	 * Properties of entity Student.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
		public final static Property FullName = new Property(2, String.class, "fullName", false, "FULL_NAME");
		/**
		 * Typed String because the column holds the converter's string form, so query values for
		 * gender must be that string too.
		 */
		public final static Property Gender = new Property(3, String.class, "gender", false, "GENDER");
		public final static Property ImageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
		public final static Property Role = new Property(5, String.class, "role", false, "ROLE");
		public final static Property Username = new Property(6, String.class, "username", false, "USERNAME");
	}

	/**
	 * Stored in this subclass so attachEntity can pass the session on to each entity.
	 */
	private DaoSession daoSession;

	/**
	 * A single converter is shared by both bindValues overloads and both readEntity methods, so a
	 * gender is written and read back the same way.
	 */
	private final GenderConverter genderConverter = new GenderConverter();

	public StudentDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// With ifNotExists, an existing table is left alone instead of causing an SQL error.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// The column order here, the Properties ordinals, the bind indexes and the read offsets
		// must all agree, so adding a column means changing all four.
		db.execSQL("CREATE TABLE " + constraint + "\"STUDENT\" (" + //
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"NAME\" TEXT," + // 1: name
				"\"FULL_NAME\" TEXT," + // 2: fullName
				"\"GENDER\" TEXT," + // 3: gender
				"\"IMAGE_URL\" TEXT," + // 4: imageUrl
				"\"ROLE\" TEXT," + // 5: role
				"\"USERNAME\" TEXT);"); // 6: username
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STUDENT\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, Student entity) {
		// Clearing stops a reused statement from keeping the previous student's values; any field
		// skipped below stays NULL.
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
			// Gender is bound at index 4 as the converter's string. A null gender is skipped and
			// so stored as NULL, and reads turn NULL back into null without calling the converter.
			stmt.bindString(4, genderConverter.convertToDatabaseValue(gender));
		}

		String imageUrl = entity.getImageUrl();
		if (imageUrl != null) {
			stmt.bindString(5, imageUrl);
		}

		String role = entity.getRole();
		if (role != null) {
			stmt.bindString(6, role);
		}

		String username = entity.getUsername();
		if (username != null) {
			stmt.bindString(7, username);
		}
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, Student entity) {
		// Same bindings as the DatabaseStatement overload, for Android's statement class; keep the
		// two identical.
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

		String role = entity.getRole();
		if (role != null) {
			stmt.bindString(6, role);
		}

		String username = entity.getUsername();
		if (username != null) {
			stmt.bindString(7, username);
		}
	}

	@Override
	protected final void attachEntity(Student entity) {
		// Runs the base hook first and then gives the entity this DAO's session. Without this, a
		// loaded Student cannot resolve its to-many relation.
		super.attachEntity(entity);
		entity.__setDaoSession(daoSession);
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public Student readEntity(Cursor cursor, int offset) {
		// Column i is read at offset + i. For example, offset 2 reads id from column 2 and
		// username from column 8.
		Student entity = new Student( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fullName
			cursor.isNull(offset + 3) ? null : genderConverter.convertToEntityProperty(cursor.getString(offset + 3)), // gender
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageUrl
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // role
			cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // username
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Student entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setFullName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		// The converter runs only for a non-null cell; a NULL gender column gives a null Gender.
		entity.setGender(cursor.isNull(offset + 3) ? null : genderConverter.convertToEntityProperty(cursor.getString(offset + 3)));
		entity.setImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setRole(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setUsername(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
	}

	@Override
	protected final Long updateKeyAfterInsert(Student entity, long rowId) {
		// Copies SQLite's new row id into the object so later updates and deletes target that row.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(Student entity) {
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasKey(Student entity) {
		// Dereferences entity directly, so a null Student throws instead of returning false.
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

}
