/*
 * Maps AcademicProgressNode entities to and from the ACADEMIC_PROGRESS_NODE table, where each row
 * points to its level through the LEVEL_ID text column. The key is the INTEGER PRIMARY KEY column
 * "_id", so SQLite assigns it on insert when the entity has none and updateKeyAfterInsert copies
 * it back. _queryAcademicProgressLevel_Nodes is the lookup that AcademicProgressLevel.getNodes
 * calls to list the nodes of one level. Column order, bind indices and cursor offsets all follow
 * the Properties ordinals.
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
 * DAO for table "ACADEMIC_PROGRESS_NODE", in the form greenDAO 3 generates for the entity AcademicProgressNode.
 */
public class AcademicProgressNodeDao extends AbstractDao<AcademicProgressNode, Long> {

	public static final String TABLENAME = "ACADEMIC_PROGRESS_NODE";

	/**
	 * Properties of entity AcademicProgressNode.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The column name "_id" differs from the Java name id; ordinal 0 makes it the first
		 * column.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
		public final static Property Color = new Property(2, String.class, "color", false, "COLOR");
		public final static Property Uri = new Property(3, String.class, "uri", false, "URI");
		public final static Property StudentAvgScore = new Property(4, Float.class, "studentAvgScore", false, "STUDENT_AVG_SCORE");
		public final static Property StudentsAvgScore = new Property(5, Float.class, "studentsAvgScore", false, "STUDENTS_AVG_SCORE");
		/**
		 * Holds the ID of the owning AcademicProgressLevel, a String to match that entity's text
		 * key.
		 */
		public final static Property LevelId = new Property(6, String.class, "levelId", false, "LEVEL_ID");
	}

	/**
	 * Built once on first use and then shared; each call takes a per-thread copy from it.
	 */
	private Query<AcademicProgressNode> academicProgressLevel_NodesQuery;

	public AcademicProgressNodeDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// As INTEGER PRIMARY KEY the "_id" column is SQLite's row id, so an insert that binds no
		// id gets the next row id.
		db.execSQL("CREATE TABLE " + constraint + "\"ACADEMIC_PROGRESS_NODE\" (" + //
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"NAME\" TEXT," + // 1: name
				"\"COLOR\" TEXT," + // 2: color
				"\"URI\" TEXT," + // 3: uri
				"\"STUDENT_AVG_SCORE\" REAL," + // 4: studentAvgScore
				"\"STUDENTS_AVG_SCORE\" REAL," + // 5: studentsAvgScore
				"\"LEVEL_ID\" TEXT);"); // 6: levelId
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACADEMIC_PROGRESS_NODE\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, AcademicProgressNode entity) {
		// Clearing first leaves every null field bound as SQL NULL, which for a null id lets
		// SQLite choose the key.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}

		String color = entity.getColor();
		if (color != null) {
			stmt.bindString(3, color);
		}

		String uri = entity.getUri();
		if (uri != null) {
			stmt.bindString(4, uri);
		}

		Float studentAvgScore = entity.getStudentAvgScore();
		if (studentAvgScore != null) {
			// studentAvgScore, ordinal 4, binds at index 5; the Float widens to double for the
			// REAL column.
			stmt.bindDouble(5, studentAvgScore);
		}

		Float studentsAvgScore = entity.getStudentsAvgScore();
		if (studentsAvgScore != null) {
			stmt.bindDouble(6, studentsAvgScore);
		}

		String levelId = entity.getLevelId();
		if (levelId != null) {
			stmt.bindString(7, levelId);
		}
	}

	/**
	 * Same bindings for Android's SQLiteStatement; keep the two overloads in step.
	 */
	@Override
	protected final void bindValues(SQLiteStatement stmt, AcademicProgressNode entity) {
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}

		String color = entity.getColor();
		if (color != null) {
			stmt.bindString(3, color);
		}

		String uri = entity.getUri();
		if (uri != null) {
			stmt.bindString(4, uri);
		}

		Float studentAvgScore = entity.getStudentAvgScore();
		if (studentAvgScore != null) {
			stmt.bindDouble(5, studentAvgScore);
		}

		Float studentsAvgScore = entity.getStudentsAvgScore();
		if (studentsAvgScore != null) {
			stmt.bindDouble(6, studentsAvgScore);
		}

		String levelId = entity.getLevelId();
		if (levelId != null) {
			stmt.bindString(7, levelId);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public AcademicProgressNode readEntity(Cursor cursor, int offset) {
		// Reads each column at offset plus its ordinal, turning SQL NULL into null; for example
		// with offset 3 the uri column is read at index 6.
		AcademicProgressNode entity = new AcademicProgressNode( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // color
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // uri
			cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // studentAvgScore
			cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // studentsAvgScore
			cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // levelId
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, AcademicProgressNode entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setColor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setUri(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setStudentAvgScore(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
		entity.setStudentsAvgScore(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
		entity.setLevelId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
	}

	@Override
	protected final Long updateKeyAfterInsert(AcademicProgressNode entity, long rowId) {
		// Writes the row id SQLite assigned back into the entity, so a node inserted with a null
		// id and given row id 12 then has id 12.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(AcademicProgressNode entity) {
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasKey(AcademicProgressNode entity) {
		// A node whose id is still null, such as one not yet inserted, has no key.
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

	/** Internal query to resolve the "nodes" to-many relationship of AcademicProgressLevel. */
	public List<AcademicProgressNode> _queryAcademicProgressLevel_Nodes(String levelId) {
		// The lock makes sure only one thread builds the shared query; later calls skip the build.
		synchronized (this) {
			if (academicProgressLevel_NodesQuery == null) {
				QueryBuilder<AcademicProgressNode> queryBuilder = queryBuilder();
				// eq(null) only reserves parameter 0 in the WHERE clause; the real level ID is set
				// on each call below.
				queryBuilder.where(Properties.LevelId.eq(null));
				academicProgressLevel_NodesQuery = queryBuilder.build();
			}
		}
		// forCurrentThread gives this thread its own query instance, so setting the parameter does
		// not affect another thread using the same shared query.
		Query<AcademicProgressNode> query = academicProgressLevel_NodesQuery.forCurrentThread();
		query.setParameter(0, levelId);
		// Runs the query and returns every node whose LEVEL_ID equals levelId, or an empty list if
		// none match.
		return query.list();
	}

}
