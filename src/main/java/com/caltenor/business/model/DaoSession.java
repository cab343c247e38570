/*
 * Gives each session its own set of DAOs over one shared database. The constructor copies the
 * master's per-DAO configs and gives each copy an identity scope of the requested type. It then
 * builds one DAO per config with this session as owner and registers each DAO under its entity
 * class. Entities loaded through these DAOs keep a reference to the session, and their lazy
 * relation getters, such as Configuration.getSchoolStageSeason or EvaluationPeriod.getParent, call
 * back into the getters here to reach the target DAO. Because each scope belongs to one session,
 * two sessions that load the same row hold separate objects.
 */
package com.caltenor.business.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session of the DAOs, in the form greenDAO 3 generates.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

	/**
	 * Per-session copies of the master's configs, each carrying its own identity scope.
	 */
	private final DaoConfig studentDaoConfig;
	private final DaoConfig relativeDaoConfig;
	private final DaoConfig joinRelativesWithStudentsDaoConfig;
	private final DaoConfig joinStudentsWithSSSDaoConfig;
	private final DaoConfig schoolSSDaoConfig;
	private final DaoConfig schoolDaoConfig;
	private final DaoConfig stageDaoConfig;
	private final DaoConfig seasonDaoConfig;
	private final DaoConfig configurationDaoConfig;
	private final DaoConfig messageDaoConfig;
	private final DaoConfig attachmentDaoConfig;
	private final DaoConfig notificationDaoConfig;
	private final DaoConfig eventDaoConfig;
	private final DaoConfig calendarDaoConfig;
	private final DaoConfig evaluationPeriodDaoConfig;
	private final DaoConfig academicProgressLevelDaoConfig;
	private final DaoConfig academicProgressNodeDaoConfig;

	/**
	 * One DAO instance per entity type, kept for the life of the session.
	 */
	private final StudentDao studentDao;
	private final RelativeDao relativeDao;
	private final JoinRelativesWithStudentsDao joinRelativesWithStudentsDao;
	private final JoinStudentsWithSSSDao joinStudentsWithSSSDao;
	private final SchoolSSDao schoolSSDao;
	private final SchoolDao schoolDao;
	private final StageDao stageDao;
	private final SeasonDao seasonDao;
	private final ConfigurationDao configurationDao;
	private final MessageDao messageDao;
	private final AttachmentDao attachmentDao;
	private final NotificationDao notificationDao;
	private final EventDao eventDao;
	private final CalendarDao calendarDao;
	private final EvaluationPeriodDao evaluationPeriodDao;
	private final AcademicProgressLevelDao academicProgressLevelDao;
	private final AcademicProgressNodeDao academicProgressNodeDao;

	public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
			daoConfigMap) {
		// The superclass keeps the database for the generic entity methods of AbstractDaoSession.
		super(db);

		// Cloning keeps the master's config as a template, so the identity scope set up next
		// belongs to this session alone; without the clone, every session would share one cache.
		// If the map has no entry for the class, get returns null and this line throws
		// NullPointerException.
		studentDaoConfig = daoConfigMap.get(StudentDao.class).clone();
		// With Session scope this sets up the cache of loaded entities by key. With None, no cache
		// is kept.
		studentDaoConfig.initIdentityScope(type);

		relativeDaoConfig = daoConfigMap.get(RelativeDao.class).clone();
		relativeDaoConfig.initIdentityScope(type);

		joinRelativesWithStudentsDaoConfig = daoConfigMap.get(JoinRelativesWithStudentsDao.class).clone();
		joinRelativesWithStudentsDaoConfig.initIdentityScope(type);

		joinStudentsWithSSSDaoConfig = daoConfigMap.get(JoinStudentsWithSSSDao.class).clone();
		joinStudentsWithSSSDaoConfig.initIdentityScope(type);

		schoolSSDaoConfig = daoConfigMap.get(SchoolSSDao.class).clone();
		schoolSSDaoConfig.initIdentityScope(type);

		schoolDaoConfig = daoConfigMap.get(SchoolDao.class).clone();
		schoolDaoConfig.initIdentityScope(type);

		stageDaoConfig = daoConfigMap.get(StageDao.class).clone();
		stageDaoConfig.initIdentityScope(type);

		seasonDaoConfig = daoConfigMap.get(SeasonDao.class).clone();
		seasonDaoConfig.initIdentityScope(type);

		// ConfigurationDao gets the same treatment as every other DAO, so Configuration entities
		// are cached per session like the rest.
		configurationDaoConfig = daoConfigMap.get(ConfigurationDao.class).clone();
		configurationDaoConfig.initIdentityScope(type);

		messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
		messageDaoConfig.initIdentityScope(type);

		attachmentDaoConfig = daoConfigMap.get(AttachmentDao.class).clone();
		attachmentDaoConfig.initIdentityScope(type);

		notificationDaoConfig = daoConfigMap.get(NotificationDao.class).clone();
		notificationDaoConfig.initIdentityScope(type);

		eventDaoConfig = daoConfigMap.get(EventDao.class).clone();
		eventDaoConfig.initIdentityScope(type);

		calendarDaoConfig = daoConfigMap.get(CalendarDao.class).clone();
		calendarDaoConfig.initIdentityScope(type);

		evaluationPeriodDaoConfig = daoConfigMap.get(EvaluationPeriodDao.class).clone();
		evaluationPeriodDaoConfig.initIdentityScope(type);

		academicProgressLevelDaoConfig = daoConfigMap.get(AcademicProgressLevelDao.class).clone();
		academicProgressLevelDaoConfig.initIdentityScope(type);

		academicProgressNodeDaoConfig = daoConfigMap.get(AcademicProgressNodeDao.class).clone();
		academicProgressNodeDaoConfig.initIdentityScope(type);

		// The configs must be ready first because each DAO takes its config in its constructor.
		// Passing this lets each DAO attach the entities it loads to this session.
		studentDao = new StudentDao(studentDaoConfig, this);
		relativeDao = new RelativeDao(relativeDaoConfig, this);
		joinRelativesWithStudentsDao = new JoinRelativesWithStudentsDao(joinRelativesWithStudentsDaoConfig, this);
		joinStudentsWithSSSDao = new JoinStudentsWithSSSDao(joinStudentsWithSSSDaoConfig, this);
		schoolSSDao = new SchoolSSDao(schoolSSDaoConfig, this);
		schoolDao = new SchoolDao(schoolDaoConfig, this);
		stageDao = new StageDao(stageDaoConfig, this);
		seasonDao = new SeasonDao(seasonDaoConfig, this);
		// ConfigurationDao stores this session and gives it to every Configuration it attaches.
		configurationDao = new ConfigurationDao(configurationDaoConfig, this);
		messageDao = new MessageDao(messageDaoConfig, this);
		attachmentDao = new AttachmentDao(attachmentDaoConfig, this);
		notificationDao = new NotificationDao(notificationDaoConfig, this);
		eventDao = new EventDao(eventDaoConfig, this);
		calendarDao = new CalendarDao(calendarDaoConfig, this);
		evaluationPeriodDao = new EvaluationPeriodDao(evaluationPeriodDaoConfig, this);
		academicProgressLevelDao = new AcademicProgressLevelDao(academicProgressLevelDaoConfig, this);
		academicProgressNodeDao = new AcademicProgressNodeDao(academicProgressNodeDaoConfig, this);

		// Registration maps each entity class to its DAO, so the base class's generic calls, such
		// as insert on an entity, find the right DAO from the entity's class.
		registerDao(Student.class, studentDao);
		registerDao(Relative.class, relativeDao);
		registerDao(JoinRelativesWithStudents.class, joinRelativesWithStudentsDao);
		registerDao(JoinStudentsWithSSS.class, joinStudentsWithSSSDao);
		registerDao(SchoolSS.class, schoolSSDao);
		registerDao(School.class, schoolDao);
		registerDao(Stage.class, stageDao);
		registerDao(Season.class, seasonDao);
		registerDao(Configuration.class, configurationDao);
		registerDao(Message.class, messageDao);
		registerDao(Attachment.class, attachmentDao);
		registerDao(Notification.class, notificationDao);
		registerDao(Event.class, eventDao);
		registerDao(Calendar.class, calendarDao);
		registerDao(EvaluationPeriod.class, evaluationPeriodDao);
		registerDao(AcademicProgressLevel.class, academicProgressLevelDao);
		registerDao(AcademicProgressNode.class, academicProgressNodeDao);
	}

	public StudentDao getStudentDao() {
		return studentDao;
	}

	public RelativeDao getRelativeDao() {
		return relativeDao;
	}

	public JoinRelativesWithStudentsDao getJoinRelativesWithStudentsDao() {
		return joinRelativesWithStudentsDao;
	}

	public JoinStudentsWithSSSDao getJoinStudentsWithSSSDao() {
		return joinStudentsWithSSSDao;
	}

	/**
	 * Configuration.getSchoolStageSeason calls this to load the related SchoolSS by key.
	 */
	public SchoolSSDao getSchoolSSDao() {
		return schoolSSDao;
	}

	public SchoolDao getSchoolDao() {
		return schoolDao;
	}

	public StageDao getStageDao() {
		return stageDao;
	}

	public SeasonDao getSeasonDao() {
		return seasonDao;
	}

	/**
	 * Returns the same object on every call, so all callers of this session share its identity
	 * scope.
	 */
	public ConfigurationDao getConfigurationDao() {
		return configurationDao;
	}

	public MessageDao getMessageDao() {
		return messageDao;
	}

	public AttachmentDao getAttachmentDao() {
		return attachmentDao;
	}

	public NotificationDao getNotificationDao() {
		return notificationDao;
	}

	public EventDao getEventDao() {
		return eventDao;
	}

	public CalendarDao getCalendarDao() {
		return calendarDao;
	}

	/**
	 * EvaluationPeriod.getParent calls this, so parent lookups go through the same scope as direct
	 * loads.
	 */
	public EvaluationPeriodDao getEvaluationPeriodDao() {
		return evaluationPeriodDao;
	}

	public AcademicProgressLevelDao getAcademicProgressLevelDao() {
		return academicProgressLevelDao;
	}

	/**
	 * Like every getter here, this returns the DAO built in the constructor and never creates a
	 * new one.
	 */
	public AcademicProgressNodeDao getAcademicProgressNodeDao() {
		return academicProgressNodeDao;
	}

}
