/*
 * Maps Message objects to the MESSAGE table and back, and links loaded messages to the DaoSession.
 * The session passed to the constructor is kept and handed to each entity in attachEntity. Message
 * uses it to load its sender and attachments lazily, and throws DaoException when it is missing.
 * state goes through stateConverter as an integer, and replyAllowed is stored as 1 or 0. The
 * sender and attachments relations have no columns here; only senderId does. Properties, the table
 * SQL, bind indexes 1 to 9 and cursor offsets 0 to 8 share one column order.
 */
package com.caltenor.business.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.caltenor.business.dao.MessageStateConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE", in the form greenDAO 3 generates for the entity Message.
 */
public class MessageDao extends AbstractDao<Message, Long> {

	public static final String TABLENAME = "MESSAGE";

	/**
	 * Properties of entity Message.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Date = new Property(1, Long.class, "date", false, "DATE");
		public final static Property RelativeId = new Property(2, Long.class, "relativeId", false, "RELATIVE_ID");
		public final static Property Subject = new Property(3, String.class, "subject", false, "SUBJECT");
		public final static Property Text = new Property(4, String.class, "text", false, "TEXT");
		public final static Property TextFiltered = new Property(5, String.class, "textFiltered", false, "TEXT_FILTERED");
		/**
		 * Integer, not Message.State: the column holds the converter's output, so queries must
		 * compare against converted values.
		 */
		public final static Property State = new Property(6, Integer.class, "state", false, "STATE");
		/**
		 * senderId is the join property Message.getSender loads the Relative by.
		 */
		public final static Property SenderId = new Property(7, Long.class, "senderId", false, "SENDER_ID");
		public final static Property ReplyAllowed = new Property(8, Boolean.class, "replyAllowed", false, "REPLY_ALLOWED");
	}

	/**
	 * Kept alongside the superclass's copy so attachEntity can give it to each Message.
	 */
	private DaoSession daoSession;

	/**
	 * Shared by both bindValues overloads and both readEntity overloads, so the state mapping
	 * matches in each direction.
	 */
	private final MessageStateConverter stateConverter = new MessageStateConverter();

	public MessageDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it is the rowid, and ids of deleted
		// messages may be reused.
		db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" + //
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"DATE\" INTEGER," + // 1: date
				"\"RELATIVE_ID\" INTEGER," + // 2: relativeId
				"\"SUBJECT\" TEXT," + // 3: subject
				"\"TEXT\" TEXT," + // 4: text
				"\"TEXT_FILTERED\" TEXT," + // 5: textFiltered
				"\"STATE\" INTEGER," + // 6: state
				"\"SENDER_ID\" INTEGER," + // 7: senderId
				"\"REPLY_ALLOWED\" INTEGER);"); // 8: replyAllowed
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, Message entity) {
		// Clearing resets every parameter to NULL; fields skipped below stay NULL instead of
		// keeping the previous message's values.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		Long date = entity.getDate();
		if (date != null) {
			stmt.bindLong(2, date);
		}

		Long relativeId = entity.getRelativeId();
		if (relativeId != null) {
			stmt.bindLong(3, relativeId);
		}

		String subject = entity.getSubject();
		if (subject != null) {
			stmt.bindString(4, subject);
		}

		String text = entity.getText();
		if (text != null) {
			stmt.bindString(5, text);
		}

		String textFiltered = entity.getTextFiltered();
		if (textFiltered != null) {
			stmt.bindString(6, textFiltered);
		}

		Message.State state = entity.getState();
		if (state != null) {
			// A null state is not converted and stays NULL; otherwise the converter's integer is
			// bound at index 7.
			stmt.bindLong(7, stateConverter.convertToDatabaseValue(state));
		}

		Long senderId = entity.getSenderId();
		if (senderId != null) {
			stmt.bindLong(8, senderId);
		}

		Boolean replyAllowed = entity.getReplyAllowed();
		if (replyAllowed != null) {
			// true binds 1, false binds 0, null leaves NULL.
			stmt.bindLong(9, replyAllowed ? 1L: 0L);
		}
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, Message entity) {
		// Same bindings for SQLiteStatement; keep both overloads identical.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		Long date = entity.getDate();
		if (date != null) {
			stmt.bindLong(2, date);
		}

		Long relativeId = entity.getRelativeId();
		if (relativeId != null) {
			stmt.bindLong(3, relativeId);
		}

		String subject = entity.getSubject();
		if (subject != null) {
			stmt.bindString(4, subject);
		}

		String text = entity.getText();
		if (text != null) {
			stmt.bindString(5, text);
		}

		String textFiltered = entity.getTextFiltered();
		if (textFiltered != null) {
			stmt.bindString(6, textFiltered);
		}

		Message.State state = entity.getState();
		if (state != null) {
			stmt.bindLong(7, stateConverter.convertToDatabaseValue(state));
		}

		Long senderId = entity.getSenderId();
		if (senderId != null) {
			stmt.bindLong(8, senderId);
		}

		Boolean replyAllowed = entity.getReplyAllowed();
		if (replyAllowed != null) {
			stmt.bindLong(9, replyAllowed ? 1L: 0L);
		}
	}

	@Override
	protected final void attachEntity(Message entity) {
		// The superclass attach runs first; then the session is set so getSender and
		// getAttachments on this message can reach RelativeDao and AttachmentDao. Without it they
		// throw DaoException for a detached entity.
		super.attachEntity(entity);
		entity.__setDaoSession(daoSession);
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public Message readEntity(Cursor cursor, int offset) {
		// Offsets follow the Properties order; with offset 2, subject comes from column 5 and
		// replyAllowed from column 10.
		Message entity = new Message( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // date
			cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // relativeId
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // subject
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // text
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // textFiltered
			cursor.isNull(offset + 6) ? null : stateConverter.convertToEntityProperty(cursor.getInt(offset + 6)), // state
			cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // senderId
			cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0 // replyAllowed
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Message entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setDate(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setRelativeId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
		entity.setSubject(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setTextFiltered(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		// A NULL STATE gives null without calling the converter.
		entity.setState(cursor.isNull(offset + 6) ? null : stateConverter.convertToEntityProperty(cursor.getInt(offset + 6)));
		entity.setSenderId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
		// Any nonzero stored value reads as true.
		entity.setReplyAllowed(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
	}

	@Override
	protected final Long updateKeyAfterInsert(Message entity, long rowId) {
		// The rowid chosen by SQLite becomes the message id, which getAttachments then uses to
		// query this message's attachments.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(Message entity) {
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasKey(Message entity) {
		// Expects a non-null entity, unlike getKey.
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

}
