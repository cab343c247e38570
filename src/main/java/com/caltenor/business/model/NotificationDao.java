/*
 * Maps Notification objects to rows of the NOTIFICATION table and back, through the hooks
 * greenDAO's AbstractDao calls when it inserts, updates, loads or refreshes. Each field has one
 * fixed position, shared by Properties, the CREATE statement, the bind slots and the cursor
 * offsets: field n is bound at slot n+1 and read at offset+n. The type is stored as text through
 * one converter, and isRead is stored as 1 or 0. Null fields stay unbound and read back as null.
 */
package com.caltenor.business.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.caltenor.business.dao.NotificationStateConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NOTIFICATION", in the form greenDAO 3 generates for the entity Notification.
 */
public class NotificationDao extends AbstractDao<Notification, Long> {

	public static final String TABLENAME = "NOTIFICATION";

	/**
	 * Properties of entity Notification.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
		public final static Property Date = new Property(2, Long.class, "date", false, "DATE");
		public final static Property Text = new Property(3, String.class, "text", false, "TEXT");
		public final static Property StudentId = new Property(4, Long.class, "studentId", false, "STUDENT_ID");
		public final static Property Url = new Property(5, String.class, "url", false, "URL");
		/**
		 * Declared as String, not the enum, because the column holds the converter's text; a query
		 * on this property compares against that text.
		 */
		public final static Property NotificationType = new Property(6, String.class, "notificationType", false, "NOTIFICATION_TYPE");
		public final static Property IsRead = new Property(7, Boolean.class, "isRead", false, "IS_READ");
	}

	/**
	 * One instance serves both directions, convertToDatabaseValue on write and
	 * convertToEntityProperty on read, so any value it writes must read back through the same
	 * instance.
	 */
	private final NotificationStateConverter notificationTypeConverter = new NotificationStateConverter();

	public NotificationDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it does
		// nothing on a database that already has the table instead of failing.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// In SQLite an INTEGER PRIMARY KEY column is an alias for the rowid, so an insert with no
		// id gets a fresh rowid.
		db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION\" (" + //
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"TITLE\" TEXT," + // 1: title
				"\"DATE\" INTEGER," + // 2: date
				"\"TEXT\" TEXT," + // 3: text
				"\"STUDENT_ID\" INTEGER," + // 4: studentId
				"\"URL\" TEXT," + // 5: url
				"\"NOTIFICATION_TYPE\" TEXT," + // 6: notificationType
				"\"IS_READ\" INTEGER);"); // 7: isRead
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATION\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, Notification entity) {
		// The statement is reused across entities, so old bindings are cleared first; without
		// this, a null field would keep the previous entity's value instead of becoming NULL.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// Slots are 1-based, so property 0 goes to slot 1. If id is left unbound, SQLite picks
			// the key.
			stmt.bindLong(1, id);
		}

		String title = entity.getTitle();
		if (title != null) {
			stmt.bindString(2, title);
		}

		Long date = entity.getDate();
		if (date != null) {
			stmt.bindLong(3, date);
		}

		String text = entity.getText();
		if (text != null) {
			stmt.bindString(4, text);
		}

		Long studentId = entity.getStudentId();
		if (studentId != null) {
			stmt.bindLong(5, studentId);
		}

		String url = entity.getUrl();
		if (url != null) {
			stmt.bindString(6, url);
		}

		Notification.NotificationType notificationType = entity.getNotificationType();
		if (notificationType != null) {
			stmt.bindString(7, notificationTypeConverter.convertToDatabaseValue(notificationType));
		}

		Boolean isRead = entity.getIsRead();
		if (isRead != null) {
			// true is bound as 1 and false as 0, matching the INTEGER column.
			stmt.bindLong(8, isRead ? 1L: 0L);
		}
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, Notification entity) {
		// Same mapping as the DatabaseStatement overload, for a raw Android SQLiteStatement; both
		// must change together when a column is added.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String title = entity.getTitle();
		if (title != null) {
			stmt.bindString(2, title);
		}

		Long date = entity.getDate();
		if (date != null) {
			stmt.bindLong(3, date);
		}

		String text = entity.getText();
		if (text != null) {
			stmt.bindString(4, text);
		}

		Long studentId = entity.getStudentId();
		if (studentId != null) {
			stmt.bindLong(5, studentId);
		}

		String url = entity.getUrl();
		if (url != null) {
			stmt.bindString(6, url);
		}

		Notification.NotificationType notificationType = entity.getNotificationType();
		if (notificationType != null) {
			stmt.bindString(7, notificationTypeConverter.convertToDatabaseValue(notificationType));
		}

		Boolean isRead = entity.getIsRead();
		if (isRead != null) {
			stmt.bindLong(8, isRead ? 1L: 0L);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset is where this entity's columns start in the cursor row; the key is the first of
		// them.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public Notification readEntity(Cursor cursor, int offset) {
		// Every column is checked with isNull before it is read, because Android's getLong or
		// getShort return 0 for NULL and would turn a missing value into a real one.
		Notification entity = new Notification( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
			cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // date
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // text
			cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // studentId
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
			cursor.isNull(offset + 6) ? null : notificationTypeConverter.convertToEntityProperty(cursor.getString(offset + 6)), // notificationType
			cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // isRead
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Notification entity, int offset) {
		// Overwrites every field of an existing instance, nulls included, so no value from before
		// the read survives.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setDate(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
		entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setStudentId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
		entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setNotificationType(cursor.isNull(offset + 6) ? null : notificationTypeConverter.convertToEntityProperty(cursor.getString(offset + 6)));
		// Any non-zero stored value reads as true.
		entity.setIsRead(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
	}

	@Override
	protected final Long updateKeyAfterInsert(Notification entity, long rowId) {
		// Copies the new row's rowid into the entity, so later updates and deletes can find it by
		// key.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(Notification entity) {
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasKey(Notification entity) {
		// Dereferences entity, so it needs a non-null argument; it returns false while the id is
		// still null, as before the first insert.
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

}
