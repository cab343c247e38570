/*
 * Maps Event objects to rows of the EVENT table and back for greenDAO's AbstractDao. createTable
 * and dropTable manage the schema. The two bindValues overloads copy an entity's fields into a
 * statement. readKey and the readEntity overloads turn cursor rows back into objects, and
 * updateKeyAfterInsert writes the new row id into the entity. Properties, the CREATE TABLE text,
 * bind indexes (position + 1) and cursor offsets (position) all share one column order, so
 * changing a column means changing all four in step.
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
 * DAO for table "EVENT", in the form greenDAO 3 generates for the entity Event.
 */
public class EventDao extends AbstractDao<Event, Long> {

	public static final String TABLENAME = "EVENT";

	/**
	 * Properties of entity Event.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The first argument is the column position, used as the cursor offset and, plus one, as
		 * the bind index; true marks eventId as the primary key.
		 */
		public final static Property EventId = new Property(0, Long.class, "eventId", true, "EVENT_ID");
		public final static Property RelativeId = new Property(1, Long.class, "relativeId", false, "RELATIVE_ID");
		public final static Property Name = new Property(2, String.class, "name", false, "NAME");
		/**
		 * Boolean properties live in INTEGER columns as 1 or 0, or NULL when unset.
		 */
		public final static Property AllDay = new Property(3, Boolean.class, "allDay", false, "ALL_DAY");
		public final static Property CalendarId = new Property(4, Long.class, "calendarId", false, "CALENDAR_ID");
		public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
		public final static Property MeetUrl = new Property(6, String.class, "meetUrl", false, "MEET_URL");
		public final static Property MeetType = new Property(7, String.class, "meetType", false, "MEET_TYPE");
		public final static Property Meet = new Property(8, Boolean.class, "meet", false, "MEET");
		public final static Property StartDate = new Property(9, Long.class, "startDate", false, "START_DATE");
		public final static Property EndDate = new Property(10, Long.class, "endDate", false, "END_DATE");
		public final static Property Location = new Property(11, String.class, "location", false, "LOCATION");
	}

	public EventDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "EVENT" (...), so
		// running it on an existing table does nothing instead of failing.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// EVENT_ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite makes it the rowid: an
		// insert with no id gets a fresh rowid, and ids of deleted rows may be handed out again.
		db.execSQL("CREATE TABLE " + constraint + "\"EVENT\" (" + //
				"\"EVENT_ID\" INTEGER PRIMARY KEY ," + // 0: eventId
				"\"RELATIVE_ID\" INTEGER," + // 1: relativeId
				"\"NAME\" TEXT," + // 2: name
				"\"ALL_DAY\" INTEGER," + // 3: allDay
				"\"CALENDAR_ID\" INTEGER," + // 4: calendarId
				"\"DESCRIPTION\" TEXT," + // 5: description
				"\"MEET_URL\" TEXT," + // 6: meetUrl
				"\"MEET_TYPE\" TEXT," + // 7: meetType
				"\"MEET\" INTEGER," + // 8: meet
				"\"START_DATE\" INTEGER," + // 9: startDate
				"\"END_DATE\" INTEGER," + // 10: endDate
				"\"LOCATION\" TEXT);"); // 11: location
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		// With ifExists false, dropping a table that is not there is an SQL error.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, Event entity) {
		// A statement may be bound again for another entity; clearing first resets every parameter
		// to NULL, so a null field, which is simply not bound below, is stored as NULL rather than
		// the previous entity's value.
		stmt.clearBindings();

		Long eventId = entity.getEventId();
		if (eventId != null) {
			// Bind indexes are 1-based: field position 0 binds at index 1, position 11 at index
			// 12.
			stmt.bindLong(1, eventId);
		}

		Long relativeId = entity.getRelativeId();
		if (relativeId != null) {
			stmt.bindLong(2, relativeId);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(3, name);
		}

		Boolean allDay = entity.getAllDay();
		if (allDay != null) {
			// true binds 1 and false binds 0; null leaves the parameter NULL, so the column can
			// hold three states.
			stmt.bindLong(4, allDay ? 1L: 0L);
		}

		Long calendarId = entity.getCalendarId();
		if (calendarId != null) {
			stmt.bindLong(5, calendarId);
		}

		String description = entity.getDescription();
		if (description != null) {
			stmt.bindString(6, description);
		}

		String meetUrl = entity.getMeetUrl();
		if (meetUrl != null) {
			stmt.bindString(7, meetUrl);
		}

		String meetType = entity.getMeetType();
		if (meetType != null) {
			stmt.bindString(8, meetType);
		}

		Boolean meet = entity.getMeet();
		if (meet != null) {
			stmt.bindLong(9, meet ? 1L: 0L);
		}

		Long startDate = entity.getStartDate();
		if (startDate != null) {
			stmt.bindLong(10, startDate);
		}

		Long endDate = entity.getEndDate();
		if (endDate != null) {
			stmt.bindLong(11, endDate);
		}

		String location = entity.getLocation();
		if (location != null) {
			stmt.bindString(12, location);
		}
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, Event entity) {
		// Same bindings as the DatabaseStatement overload, for the plain Android SQLiteStatement;
		// the two must stay identical in index and conversion.
		stmt.clearBindings();

		Long eventId = entity.getEventId();
		if (eventId != null) {
			stmt.bindLong(1, eventId);
		}

		Long relativeId = entity.getRelativeId();
		if (relativeId != null) {
			stmt.bindLong(2, relativeId);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(3, name);
		}

		Boolean allDay = entity.getAllDay();
		if (allDay != null) {
			stmt.bindLong(4, allDay ? 1L: 0L);
		}

		Long calendarId = entity.getCalendarId();
		if (calendarId != null) {
			stmt.bindLong(5, calendarId);
		}

		String description = entity.getDescription();
		if (description != null) {
			stmt.bindString(6, description);
		}

		String meetUrl = entity.getMeetUrl();
		if (meetUrl != null) {
			stmt.bindString(7, meetUrl);
		}

		String meetType = entity.getMeetType();
		if (meetType != null) {
			stmt.bindString(8, meetType);
		}

		Boolean meet = entity.getMeet();
		if (meet != null) {
			stmt.bindLong(9, meet ? 1L: 0L);
		}

		Long startDate = entity.getStartDate();
		if (startDate != null) {
			stmt.bindLong(10, startDate);
		}

		Long endDate = entity.getEndDate();
		if (endDate != null) {
			stmt.bindLong(11, endDate);
		}

		String location = entity.getLocation();
		if (location != null) {
			stmt.bindString(12, location);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The key is the first column of the entity's columns; a NULL key reads back as null, not
		// 0.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public Event readEntity(Cursor cursor, int offset) {
		// Each column is read at offset plus its position, so with offset 3 eventId comes from
		// cursor column 3 and location from column 14; NULL columns give null fields.
		Event entity = new Event( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // eventId
			cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // relativeId
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
			cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // allDay
			cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // calendarId
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
			cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // meetUrl
			cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // meetType
			cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // meet
			cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // startDate
			cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // endDate
			cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // location
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Event entity, int offset) {
		// Fills an existing entity in place; every field is set, NULL columns included, so no old
		// value survives a reload.
		entity.setEventId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setRelativeId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		// getShort(...) != 0 turns any nonzero stored value into true: 1 or 5 both give true, 0
		// gives false.
		entity.setAllDay(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
		entity.setCalendarId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
		entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setMeetUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setMeetType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setMeet(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
		entity.setStartDate(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
		entity.setEndDate(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
		entity.setLocation(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
	}

	@Override
	protected final Long updateKeyAfterInsert(Event entity, long rowId) {
		// The rowid SQLite assigned to the insert becomes the entity's eventId, so the object and
		// its row share one key from then on.
		entity.setEventId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(Event entity) {
		// A null entity yields a null key instead of an exception.
		if(entity != null) {
			return entity.getEventId();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasKey(Event entity) {
		// Unlike getKey, this expects a non-null entity; a null eventId means the object has no
		// row key yet.
		return entity.getEventId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		// Tells AbstractDao that Event objects may be updated in place.
		return true;
	}

}
