/*
 * Maps Attachment entities to and from the ATTACHMENT table, with each row linked to a message
 * through the MESSAGE_ID integer column. The key is the "_id" INTEGER PRIMARY KEY, filled by
 * SQLite on insert when absent and copied back into the entity. _queryMessage_Attachments lists
 * the attachments of one message using a query built once and copied per thread. Properties
 * ordinals give the column order, the bind indices (ordinal plus one) and the cursor offsets.
 */
package com.caltenor.business.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "ATTACHMENT", in the form greenDAO 3 generates for the entity Attachment.
 */
public class AttachmentDao extends AbstractDao<Attachment, Long> {

	public static final String TABLENAME = "ATTACHMENT";

	/**
	 * Properties of entity Attachment.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
		public final static Property FileType = new Property(2, String.class, "fileType", false, "FILE_TYPE");
		/**
		 * Ordinal 3: created as the last column, bound at index 4, read at offset plus 3.
		 */
		public final static Property MessageId = new Property(3, Long.class, "messageId", false, "MESSAGE_ID");
	}

	/**
	 * Shared query for the message lookup, null until its first call.
	 */
	private Query<Attachment> message_AttachmentsQuery;

	public AttachmentDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "\"ATTACHMENT\" (" + //
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"NAME\" TEXT," + // 1: name
				"\"FILE_TYPE\" TEXT," + // 2: fileType
				"\"MESSAGE_ID\" INTEGER);"); // 3: messageId
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ATTACHMENT\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, Attachment entity) {
		// Clears old bindings so that null fields, skipped below, go in as SQL NULL.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}

		String fileType = entity.getFileType();
		if (fileType != null) {
			stmt.bindString(3, fileType);
		}

		Long messageId = entity.getMessageId();
		if (messageId != null) {
			stmt.bindLong(4, messageId);
		}
	}

	/**
	 * Mirror of the DatabaseStatement overload for Android's SQLiteStatement; edit both together.
	 */
	@Override
	protected final void bindValues(SQLiteStatement stmt, Attachment entity) {
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}

		String fileType = entity.getFileType();
		if (fileType != null) {
			stmt.bindString(3, fileType);
		}

		Long messageId = entity.getMessageId();
		if (messageId != null) {
			stmt.bindLong(4, messageId);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public Attachment readEntity(Cursor cursor, int offset) {
		// Builds a fresh Attachment from the four columns starting at offset, with SQL NULL read
		// as null.
		Attachment entity = new Attachment( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileType
			cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // messageId
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Attachment entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setFileType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setMessageId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
	}

	@Override
	protected final Long updateKeyAfterInsert(Attachment entity, long rowId) {
		// The row id assigned on insert becomes the entity's id, so later updates find the same
		// row.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(Attachment entity) {
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasKey(Attachment entity) {
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

	/** Internal query to resolve the "attachments" to-many relationship of Message. */
	public List<Attachment> _queryMessage_Attachments(Long messageId) {
		// Guards the one-time build of the shared query against two threads building it at once.
		synchronized (this) {
			if (message_AttachmentsQuery == null) {
				QueryBuilder<Attachment> queryBuilder = queryBuilder();
				// Placeholder condition for parameter 0; the message ID is bound on each call.
				queryBuilder.where(Properties.MessageId.eq(null));
				message_AttachmentsQuery = queryBuilder.build();
			}
		}
		// A per-thread copy, so setting the parameter here cannot change what another thread's
		// query uses.
		Query<Attachment> query = message_AttachmentsQuery.forCurrentThread();
		query.setParameter(0, messageId);
		// Returns all attachments with this MESSAGE_ID, or an empty list.
		return query.list();
	}

}
