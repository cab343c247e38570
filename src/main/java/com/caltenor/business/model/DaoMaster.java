/*
 * Holds the schema version and the list of DAO classes for the whole database. The static methods
 * create or drop every table through each DAO. The constructor registers each DAO class so that
 * its config lands in daoConfigMap, and newSession builds a DaoSession from that map. OpenHelper
 * ties table creation to Android's database open and passes SCHEMA_VERSION along.
 */
package com.caltenor.business.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs, in the form greenDAO 3 generates.
 */
public class DaoMaster extends AbstractDaoMaster {
	/**
	 * Passed to the open helper, which compares it with the version stored in the database file to
	 * decide whether the database is new.
	 */
	public static final int SCHEMA_VERSION = 1;

	/** Creates underlying database table using DAOs. */
	public static void createAllTables(Database db, boolean ifNotExists) {
		// The same seventeen DAOs appear in the same order here, in dropAllTables and in the
		// constructor. A DAO added to only one of these lists ends up without a table or without a
		// config.
		StudentDao.createTable(db, ifNotExists);
		RelativeDao.createTable(db, ifNotExists);
		JoinRelativesWithStudentsDao.createTable(db, ifNotExists);
		JoinStudentsWithSSSDao.createTable(db, ifNotExists);
		SchoolSSDao.createTable(db, ifNotExists);
		SchoolDao.createTable(db, ifNotExists);
		StageDao.createTable(db, ifNotExists);
		SeasonDao.createTable(db, ifNotExists);
		ConfigurationDao.createTable(db, ifNotExists);
		MessageDao.createTable(db, ifNotExists);
		AttachmentDao.createTable(db, ifNotExists);
		NotificationDao.createTable(db, ifNotExists);
		EventDao.createTable(db, ifNotExists);
		CalendarDao.createTable(db, ifNotExists);
		EvaluationPeriodDao.createTable(db, ifNotExists);
		AcademicProgressLevelDao.createTable(db, ifNotExists);
		AcademicProgressNodeDao.createTable(db, ifNotExists);
	}

	/** Drops underlying database table using DAOs. */
	public static void dropAllTables(Database db, boolean ifExists) {
		// Dropping a table deletes all its rows. When ifExists is false, a missing table makes
		// SQLite throw.
		StudentDao.dropTable(db, ifExists);
		RelativeDao.dropTable(db, ifExists);
		JoinRelativesWithStudentsDao.dropTable(db, ifExists);
		JoinStudentsWithSSSDao.dropTable(db, ifExists);
		SchoolSSDao.dropTable(db, ifExists);
		SchoolDao.dropTable(db, ifExists);
		StageDao.dropTable(db, ifExists);
		SeasonDao.dropTable(db, ifExists);
		ConfigurationDao.dropTable(db, ifExists);
		MessageDao.dropTable(db, ifExists);
		AttachmentDao.dropTable(db, ifExists);
		NotificationDao.dropTable(db, ifExists);
		EventDao.dropTable(db, ifExists);
		CalendarDao.dropTable(db, ifExists);
		EvaluationPeriodDao.dropTable(db, ifExists);
		AcademicProgressLevelDao.dropTable(db, ifExists);
		AcademicProgressNodeDao.dropTable(db, ifExists);
	}

	public DaoMaster(Database db) {
		super(db, SCHEMA_VERSION);
		// registerDaoClass builds a DaoConfig for the class and stores it in daoConfigMap under
		// that class, where DaoSession looks it up. A class missing here makes the session
		// constructor fail on a null entry.
		registerDaoClass(StudentDao.class);
		registerDaoClass(RelativeDao.class);
		registerDaoClass(JoinRelativesWithStudentsDao.class);
		registerDaoClass(JoinStudentsWithSSSDao.class);
		registerDaoClass(SchoolSSDao.class);
		registerDaoClass(SchoolDao.class);
		registerDaoClass(StageDao.class);
		registerDaoClass(SeasonDao.class);
		registerDaoClass(ConfigurationDao.class);
		registerDaoClass(MessageDao.class);
		registerDaoClass(AttachmentDao.class);
		registerDaoClass(NotificationDao.class);
		registerDaoClass(EventDao.class);
		registerDaoClass(CalendarDao.class);
		registerDaoClass(EvaluationPeriodDao.class);
		registerDaoClass(AcademicProgressLevelDao.class);
		registerDaoClass(AcademicProgressNodeDao.class);
	}

	public DaoSession newSession() {
		// With Session scope, loading the same key twice in one session returns the same object.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	public DaoSession newSession(IdentityScopeType type) {
		// IdentityScopeType.None turns that caching off, so every load builds a new object.
		return new DaoSession(db, type, daoConfigMap);
	}

	/**
	 * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}
	 */
	public static abstract class OpenHelper extends DatabaseOpenHelper {
		public OpenHelper(Context context, String name) {
			super(context, name, SCHEMA_VERSION);
		}

		public OpenHelper(Context context, String name, CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(Database db) {
			Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
			// false is used because onCreate runs only for a new database, where no table exists
			// yet.
			createAllTables(db, false);
		}
	}
}
