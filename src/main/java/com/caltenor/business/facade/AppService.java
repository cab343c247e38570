/*
 * Connects the app's screens to two remote services reached through APIFactory, the LS service and
 * the BS service, and to the local database reached through App.getDaoSession() and the LS*Dao
 * singletons. Most public methods check Util.isNetworkAvailable(), queue an asynchronous Retrofit
 * call and hand the result to an LSCallback. LS calls carry headers built from AppSession's token,
 * tenant and season, while BS calls carry none of these. Login stores the relative, students,
 * school-stage-seasons and configurations that the find methods later read. Messages, evaluation
 * periods, progress levels and events are stored as they are fetched, so their offline branches
 * can answer from the database.
 */
package com.caltenor.business.facade;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;

import com.caltenor.R;
import com.caltenor.api.APIFactory;
import com.caltenor.api.model.AcademicProgressNodeDTO;
import com.caltenor.api.model.AcademicProgressWrapper;
import com.caltenor.api.model.ArrivalDTO;
import com.caltenor.api.model.ArrivalLocationPayload;
import com.caltenor.api.model.ArrivalPayload;
import com.caltenor.api.model.ArrivalStatePayload;
import com.caltenor.api.model.ArrivalsWrapper;
import com.caltenor.api.model.AttachmentDTO;
import com.caltenor.api.model.BannerDTO;
import com.caltenor.api.model.CalendarDTO;
import com.caltenor.api.model.CalendarEventsWrapper;
import com.caltenor.api.model.ConfigurationDTO;
import com.caltenor.api.model.ContactsWrapper;
import com.caltenor.api.model.DeviceTokenPayload;
import com.caltenor.api.model.EvaluationPeriodDTO;
import com.caltenor.api.model.EvaluationPeriodWrapper;
import com.caltenor.api.model.EventDTO;
import com.caltenor.api.model.GradeDTO;
import com.caltenor.api.model.LoginDTO;
import com.caltenor.api.model.MessageDTO;
import com.caltenor.api.model.MessagesWrapper;
import com.caltenor.api.model.NotificationDTO;
import com.caltenor.api.model.NotificationsConfigurationDTO;
import com.caltenor.api.model.NotificationsConfigurationWrapper;
import com.caltenor.api.model.NotificationsWrapper;
import com.caltenor.api.model.SchoolDTO;
import com.caltenor.api.model.SchoolStageSeasonDTO;
import com.caltenor.api.model.SeasonDTO;
import com.caltenor.api.model.StageDTO;
import com.caltenor.api.model.StudentDTO;
import com.caltenor.api.model.StudentPortfolioDTO;
import com.caltenor.api.model.TenantDTO;
import com.caltenor.api.model.UserAuthorizationDTO;
import com.caltenor.api.model.UserAuthorizationPayload;
import com.caltenor.api.model.UserDTO;
import com.caltenor.api.model.UserLoginInfoDTO;
import com.caltenor.app.App;
import com.caltenor.app.AppSession;
import com.caltenor.app.Util;
import com.caltenor.business.LSCallback;
import com.caltenor.business.dao.LSConfigurationDao;
import com.caltenor.business.dao.LSEventDao;
import com.caltenor.business.dao.LSJoinRelativesWithStudentsDao;
import com.caltenor.business.dao.LSJoinStudentsWithSSSDao;
import com.caltenor.business.dao.LSMessageDao;
import com.caltenor.business.dao.LSSchoolSSDao;
import com.caltenor.business.dao.LSStudentDao;
import com.caltenor.business.model.AcademicProgressLevel;
import com.caltenor.business.model.AcademicProgressNode;
import com.caltenor.business.model.Attachment;
import com.caltenor.business.model.Calendar;
import com.caltenor.business.model.CalendarDao;
import com.caltenor.business.model.Configuration;
import com.caltenor.business.model.EvaluationPeriod;
import com.caltenor.business.model.EvaluationPeriodDao;
import com.caltenor.business.model.Event;
import com.caltenor.business.model.Gender;
import com.caltenor.business.model.JoinRelativesWithStudents;
import com.caltenor.business.model.JoinStudentsWithSSS;
import com.caltenor.business.model.Message;
import com.caltenor.business.model.MessageDao;
import com.caltenor.business.model.Notification;
import com.caltenor.business.model.NotificationDao;
import com.caltenor.business.model.Relative;
import com.caltenor.business.model.School;
import com.caltenor.business.model.SchoolSS;
import com.caltenor.business.model.Season;
import com.caltenor.business.model.Stage;
import com.caltenor.business.model.Student;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The class has no state besides its single instance, so every method works only from its
 * arguments, AppSession and the stores. Being package-private, it is reachable only from this
 * package.
 */
class AppService {

    /**
     * Created eagerly when the class is initialized, so getInstance never returns null and needs
     * no locking.
     */
    private static final AppService instance = new AppService();

    static AppService getInstance() {
        return instance;
    }

    /**
     * Every answer the server sends ends in lsCallback.onSuccess, and problems are carried in the
     * DTO's error text. onFailure is reached only for a transport failure or when no network is
     * available. Data is written locally only when a token is present, at least one student exists
     * and the relative's theme passes Util.isAllowedPlatform.
     */
    public void login(String accessToken, String business, final LSCallback<LoginDTO> lsCallback) {
        if (Util.isNetworkAvailable()) {
            Map<String, String> headers = new HashMap<>();
            // The login call carries the access token in its header and the business as a
            // separate argument.
            headers.put("LMS-Access-Token", accessToken);
            Call<LoginDTO> lsLoginDTOCall = APIFactory.getLSService().newLogin(headers, business, "android");
            // enqueue returns at once and the anonymous Callback runs when the answer arrives, so
            // login returns before anything is stored.
            lsLoginDTOCall.enqueue(new Callback<LoginDTO>() {
                @Override
                public void onResponse(Call<LoginDTO> call, Response<LoginDTO> response) {
                    // The body is read without checking response.isSuccessful(), so the branches
                    // below sort every HTTP answer by the token, message and tenants it carries.
                    LoginDTO loginDTO = response.body();
                    // A non-empty token marks a successful login; a missing or empty token falls
                    // to the error branches below.
                    if (loginDTO.getToken() != null && !loginDTO.getToken().isEmpty()) {
                        // With no students the call still reports success but stores nothing, and
                        // the error_no_students text tells the caller why.
                        if (loginDTO.getStudents().isEmpty()) {
                            loginDTO.setError(App.getAppContext().getString(R.string.error_no_students));
                            lsCallback.onSuccess(loginDTO);
                        } else {
                            // If the relative's theme fails Util.isAllowedPlatform, the
                            // error_theme text is set and nothing is stored.
                            if (!Util.isAllowedPlatform(loginDTO.getRelative().getTheme())) {
                                loginDTO.setError(App.getAppContext().getString(R.string.error_theme));
                                lsCallback.onSuccess(loginDTO);
                            } else {
                                // The relative is saved first because each student-relative join
                                // below needs its id.
                                Relative relative = saveRelative(loginDTO.getRelative());
                                for (StudentDTO studentDTO : loginDTO.getStudents()) {
                                    Student student = saveStudent(studentDTO);
                                    saveStudentRelativeRelationship(relative, student);
                                    // The student's tenant is taken from its first
                                    // school-stage-season, so every student must have at least
                                    // one; get(0) on an empty list throws
                                    // IndexOutOfBoundsException.
                                    String tenantId = studentDTO.getSchoolStageSeasons().get(0).getTenant().getTenantId();
                                    // Only the tenant whose id matches supplies configurations
                                    // here; tenants of other students are passed over for this
                                    // student.
                                    for (TenantDTO tenantDTO :loginDTO.getTenants()){
                                        if (tenantDTO.getTenantId().equals(tenantId)){
                                            for (ConfigurationDTO configurationDTO : tenantDTO.getConfigurations()) {
                                                // A messaging configuration found on the tenant is
                                                // copied onto every school-stage-season of the
                                                // student. Example: one messaging entry and two
                                                // school-stage-seasons give two messaging
                                                // Configuration saves for this student.
                                                if (configurationDTO.getType().equals(ConfigurationDTO.ConfigurationType.messaging)) {
                                                    for (SchoolStageSeasonDTO schoolStageSeasonDTO : studentDTO.getSchoolStageSeasons()) {
                                                        saveSchoolStageSeasonData(schoolStageSeasonDTO);
                                                        SchoolSS schoolSS = saveSchoolStageSeason(schoolStageSeasonDTO);
                                                        saveStudentSSSRelationship(student, schoolSS, schoolStageSeasonDTO.getTenant().getStatus());
                                                        saveConfiguration(student, schoolSS, configurationDTO);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // This pass runs for every student whatever the tenant holds,
                                    // and it saves each school-stage-season's own configurations.
                                    // It also repeats the school, stage, season,
                                    // school-stage-season and enrolment saves that the messaging
                                    // pass made.
                                    for (SchoolStageSeasonDTO schoolStageSeasonDTO : studentDTO.getSchoolStageSeasons()) {
                                        saveSchoolStageSeasonData(schoolStageSeasonDTO);
                                        SchoolSS schoolSS = saveSchoolStageSeason(schoolStageSeasonDTO);
                                        saveStudentSSSRelationship(student, schoolSS, schoolStageSeasonDTO.getTenant().getStatus());
                                        for (ConfigurationDTO configurationDTO : schoolStageSeasonDTO.getConfigurations()) {
                                            saveConfiguration(student, schoolSS, configurationDTO);
                                        }
                                    }
                                }
                                // Success is reported only after the relative, students,
                                // enrolments and configurations are written, so the caller can
                                // read them from the stores at once.
                                lsCallback.onSuccess(loginDTO);
                            }
                        }
                    } else if (loginDTO.getMessage() == null) {
                        // Neither a token nor a server message came back: a generic error is set
                        // first and is kept unless a tenant status below replaces it.
                        loginDTO.setError(App.getAppContext().getString(R.string.error_login_default));
                        // Any tenant whose status isn't OK replaces the error with its status-specific message
                        for (TenantDTO t : loginDTO.getTenants()) {
                            if (!TenantDTO.Status.OK.equals(t.getStatus())) {
                                String message = null;
                                // Each non-OK tenant overwrites the error, so the last one wins.
                                // Example: tenants with EMAIL_VALIDATION_REQUIRED and then
                                // ACCESS_CODE_REQUIRED end with the access code message.
                                switch(t.getStatus()) {
                                    case EMAIL_VALIDATION_REQUIRED:
                                        message = App.getAppContext().getString(R.string.error_email_validation);
                                        break;
                                    case ACCESS_CODE_REQUIRED:
                                        message = App.getAppContext().getString(R.string.error_access_code);
                                        break;
                                }
                                loginDTO.setError(message);
                            }
                        }
                        lsCallback.onSuccess(loginDTO);
                    } else {
                        // A server message without a token counts as rejected credentials; a fixed
                        // string is shown in its place rather than the server's text.
                        loginDTO.setError(App.getAppContext().getString(R.string.alert_wrong_credentials_message));
                        lsCallback.onSuccess(loginDTO);
                    }
                }

                @Override
                public void onFailure(Call<LoginDTO> call, Throwable t) {
                    // Transport errors such as a timeout or an unreachable host are passed on
                    // unchanged.
                    lsCallback.onFailure(t);
                }
            });
        } else {
            // No request is made offline; the caller gets a ConnectException at once, on the
            // calling thread.
            lsCallback.onFailure(new ConnectException("Network connection is not available"));
        }
    }

    /**
     * Fetches login info for an access token and passes the body on unchanged. For a non-2xx
     * response, Retrofit's body is null.
     */
    public void getUserInfo(String accessToken, final LSCallback<UserLoginInfoDTO> lsCallback){
        if (Util.isNetworkAvailable()) {
            Map<String, String> headers = new HashMap<>();
            // The access token goes in the same access-token header that login uses.
            headers.put("LMS-Access-Token", accessToken);
            Call<UserLoginInfoDTO> userLoginInfoDTOCall = APIFactory.getLSService().getUserInfo(headers);
            userLoginInfoDTOCall.enqueue(new Callback<UserLoginInfoDTO>() {
                @Override
                public void onResponse(Call<UserLoginInfoDTO> call, Response<UserLoginInfoDTO> response) {
                    lsCallback.onSuccess(response.body());
                }

                @Override
                public void onFailure(Call<UserLoginInfoDTO> call, Throwable t) {
                    lsCallback.onFailure(t);
                }
            });
        } else {
            lsCallback.onFailure(new ConnectException("Network connection is not available"));
        }
    }

    /**
     * Saves the school, stage and season that a school-stage-season refers to.
     * saveSchoolStageSeason keeps only their ids, so both login passes call this first.
     */
    private void saveSchoolStageSeasonData(SchoolStageSeasonDTO schoolStageSeasonDTO) {
        saveSchool(schoolStageSeasonDTO.getSchool());
        saveStage(schoolStageSeasonDTO.getStage());
        saveSeason(schoolStageSeasonDTO.getSeason());
    }

    /**
     * Stores one on/off setting of the given type for a student in a school-stage-season. The
     * value comes from isEnabled, and a type toConfigurationType cannot map is stored as null.
     */
    private void saveConfiguration(Student student, SchoolSS schoolSS, ConfigurationDTO configurationDTO) {
        Configuration configuration = new Configuration();
        configuration.setSchoolStageSeason(schoolSS);
        configuration.setStudentId(student.getId());
        configuration.setType(toConfigurationType(configurationDTO.getType()));
        configuration.setValue(configurationDTO.isEnabled());
        LSConfigurationDao.getInstance().save(configuration);
    }

    /**
     * Records the student's enrolment in a school-stage-season along with the tenant's status,
     * which findStudentSSSStatus reads later. It reads schoolSS.getId(), so it runs after
     * saveSchoolStageSeason has saved that row.
     */
    private void saveStudentSSSRelationship(Student student, SchoolSS schoolSS, TenantDTO.Status status) {
        JoinStudentsWithSSS joinStudentsWithSSS = new JoinStudentsWithSSS();
        joinStudentsWithSSS.setStudentId(student.getId());
        joinStudentsWithSSS.setSchoolStageSeasonId(schoolSS.getId());
        joinStudentsWithSSS.setStatus(toStatus(status));
        LSJoinStudentsWithSSSDao.getInstance().save(joinStudentsWithSSS);
    }

    /**
     * Builds the school-stage-season from four ids only and sets no id of its own. The returned
     * object carries whatever LSSchoolSSDao.save leaves in it.
     */
    private SchoolSS saveSchoolStageSeason(SchoolStageSeasonDTO schoolStageSeasonDTO) {
        SchoolSS schoolSS = new SchoolSS();
        schoolSS.setTenantId(schoolStageSeasonDTO.getTenant().getTenantId());
        schoolSS.setSchoolId(schoolStageSeasonDTO.getSchool().getId());
        schoolSS.setSeasonId(schoolStageSeasonDTO.getSeason().getId());
        schoolSS.setStageId(schoolStageSeasonDTO.getStage().getId());
        LSSchoolSSDao.getInstance().save(schoolSS);
        return schoolSS;
    }

    /**
     * Upserts by id: if a row already loads under this id it is updated, otherwise a new one is
     * inserted. Stages, students, relatives, attachments, schools, messages, evaluation periods,
     * progress rows and events below use the same load-then-update-or-insert pattern.
     */
    private void saveSeason(SeasonDTO seasonDTO) {
        Season season = new Season();
        season.setId(seasonDTO.getId());
        season.setName(seasonDTO.getName());
        season.setStartDate(seasonDTO.getStartDate());
        season.setEndDate(seasonDTO.getEndDate());
        season.setState(toState(seasonDTO.getState()));
        if (App.getDaoSession().getSeasonDao().load(season.getId()) != null) {
            App.getDaoSession().getSeasonDao().update(season);
        } else {
            App.getDaoSession().getSeasonDao().insert(season);
        }
    }

    /**
     * A stage keeps only its id and name.
     */
    private void saveStage(StageDTO stageDTO) {
        Stage stage = new Stage();
        stage.setId(stageDTO.getId());
        stage.setName(stageDTO.getName());
        if (App.getDaoSession().getStageDao().load(stage.getId()) != null) {
            App.getDaoSession().getStageDao().update(stage);
        } else {
            App.getDaoSession().getStageDao().insert(stage);
        }
    }

    /**
     * Links a relative to a student through LSJoinRelativesWithStudentsDao; both objects must
     * already carry their ids.
     */
    private void saveStudentRelativeRelationship(Relative relative, Student student) {
        JoinRelativesWithStudents joinRelativesWithStudents = new JoinRelativesWithStudents();
        joinRelativesWithStudents.setRelativeId(relative.getId());
        joinRelativesWithStudents.setStudentId(student.getId());
        LSJoinRelativesWithStudentsDao.getInstance().save(joinRelativesWithStudents);
    }

    /**
     * The DTO's first name becomes the student's name, and the full name is kept apart. The built
     * object is returned so login can link it to the relative and its enrolments.
     */
    private Student saveStudent(StudentDTO studentDTO) {
        Student student = new Student();
        student.setId(studentDTO.getId());
        student.setName(studentDTO.getFirstName());
        student.setFullName(studentDTO.getFullName());
        student.setGender(toGender(studentDTO.getGender()));
        student.setImageUrl(studentDTO.getImageURL());
        student.setRole(studentDTO.getRole());
        student.setUsername(studentDTO.getUsername());
        if (App.getDaoSession().getStudentDao().load(student.getId()) != null) {
            App.getDaoSession().getStudentDao().update(student);
        } else {
            App.getDaoSession().getStudentDao().insert(student);
        }
        return student;
    }

    /**
     * Besides the fields a student keeps, a relative also records the tenant of its image.
     * getMessages calls this for every message sender as well as login.
     */
    private Relative saveRelative(UserDTO relativeDTO) {
        Relative relative = new Relative();
        relative.setId(relativeDTO.getId());
        relative.setName(relativeDTO.getFirstName());
        relative.setFullName(relativeDTO.getFullName());
        relative.setGender(toGender(relativeDTO.getGender()));
        relative.setImageUrl(relativeDTO.getImageURL());
        relative.setImageTenantId(relativeDTO.getImageTenantId());
        relative.setRole(relativeDTO.getRole());
        relative.setUsername(relativeDTO.getUsername());
        if (App.getDaoSession().getRelativeDao().load(relative.getId()) != null) {
            App.getDaoSession().getRelativeDao().update(relative);
        } else {
            App.getDaoSession().getRelativeDao().insert(relative);
        }
        return relative;
    }

    /**
     * Attachment rows are keyed by the server's attachment id and tied to their message through
     * messageId. getMessages calls this before it stores the message itself.
     */
    private Attachment saveAttachment(AttachmentDTO attachmentDTO, Long messageId){
        Attachment attachment = new Attachment();
        attachment.setId(attachmentDTO.getAttachmentId());
        attachment.setName(attachmentDTO.getName());
        attachment.setFileType(attachmentDTO.getFileType());
        attachment.setMessageId(messageId);
        if (App.getDaoSession().getAttachmentDao().load(attachment.getId()) != null) {
            App.getDaoSession().getAttachmentDao().update(attachment);
        } else {
            App.getDaoSession().getAttachmentDao().insert(attachment);
        }
        return attachment;
    }

    /**
     * Schools keep their id, name and company id.
     */
    private void saveSchool(SchoolDTO schoolDTO) {
        School school = new School();
        school.setId(schoolDTO.getId());
        school.setName(schoolDTO.getName());
        school.setCompanyId(schoolDTO.getCompanyId());
        if (App.getDaoSession().getSchoolDao().load(school.getId()) != null) {
            App.getDaoSession().getSchoolDao().update(school);
        } else {
            App.getDaoSession().getSchoolDao().insert(school);
        }
    }

    /**
     * Maps the server's season state onto the local enum, and the trailing return turns any
     * constant without a case into INACTIVE. A null state throws NullPointerException, as
     * switching on a null enum does.
     */
    private Season.State toState(SeasonDTO.State state) {
        switch (state) {
            case active:
                return Season.State.ACTIVE;
            case inactive:
                return Season.State.INACTIVE;
        }
        return Season.State.INACTIVE;
    }

    /**
     * Any gender constant without a case falls back to OTHER; as with the other converters here,
     * the argument must not be null.
     */
    private Gender toGender(UserDTO.Gender gender) {
        switch (gender) {
            case male:
                return Gender.MALE;
            case female:
                return Gender.FEMALE;
            case other:
                return Gender.OTHER;
        }
        return Gender.OTHER;
    }

    /**
     * Any constant without a case becomes DEFAULT, the same value findStudentSSSStatus returns
     * when no enrolment exists.
     */
    private SchoolSS.Status toStatus(TenantDTO.Status status) {
        switch (status) {
            case EMAIL_VALIDATION_REQUIRED:
                return SchoolSS.Status.EMAIL_VALIDATION_REQUIRED;
            case ACCESS_CODE_REQUIRED:
                return SchoolSS.Status.ACCESS_CODE_REQUIRED;
            case OK:
                return SchoolSS.Status.OK;
        }
        return SchoolSS.Status.DEFAULT;
    }

    /**
     * Returns null for any constant without a case, and saveConfiguration stores that null type as
     * it is.
     */
    private Configuration.Type toConfigurationType(ConfigurationDTO.ConfigurationType type){
        switch (type){
            case messaging:
                return Configuration.Type.MESSAGING;
            case progress:
                return Configuration.Type.PROGRESS;
            case schoolclass_average_score:
                return Configuration.Type.SCHOOL_CLASS_AVG_SCORE;
            case portfolio:
                return Configuration.Type.PORTFOLIO;
        }
        return null;
    }

    /**
     * Online, the page is fetched, stored and returned in server order. Offline, the same offset
     * and limit are applied to stored messages, newest first, so the offline answer can hold only
     * messages that an earlier online call stored.
     */
    public void getMessages(Long relativeId, int limit, int offset, final LSCallback<List<Message>> lsCallback) {
        if (Util.isNetworkAvailable()) {
            // The headers carry the session token, the tenant looked up from the current season
            // id, and that season id.
            Call<MessagesWrapper> messages = APIFactory.getLSService().getMessages(Util.getHeaders(AppSession.getToken(),
                    (Util.getTenantBySeason(AppSession.getStudentSeasonId())), AppSession.getStudentSeasonId()), relativeId, limit, offset);
            messages.enqueue(new Callback<MessagesWrapper>() {
                @Override
                public void onResponse(Call<MessagesWrapper> call, Response<MessagesWrapper> response) {
                    List<MessageDTO> messagesDTO = response.body().getMessages();
                    List<Message> messages = new ArrayList<>();
                    for (MessageDTO messageDTO : messagesDTO) {
                        // Each sender is stored as a Relative before its message, so senderId
                        // points at a stored row.
                        saveRelative(messageDTO.getSender());
                        Message message = new Message();
                        message.setId(messageDTO.getId());
                        message.setDate(messageDTO.getDate());
                        // relativeId comes from the caller, not the DTO, which lets the offline
                        // query by relative id find these rows.
                        message.setRelativeId(relativeId);
                        message.setSubject(messageDTO.getSubject());
                        message.setText(messageDTO.getText());
                        message.setTextFiltered(messageDTO.getTextFiltered());
                        message.setState(toMessageState(messageDTO.getState()));
                        message.setSenderId(messageDTO.getSender().getId());
                        // A missing replyEnabled value is stored as false.
                        message.setReplyAllowed(messageDTO.getReplyEnabled() != null ? messageDTO.getReplyEnabled() : false);
                        // Attachments are written before the message row, each linked through the
                        // DTO's message id.
                        for (AttachmentDTO attachmentDTO: messageDTO.getAttachment()){
                            saveAttachment(attachmentDTO, messageDTO.getId());
                        }
                        if (App.getDaoSession().getMessageDao().load(message.getId()) != null) {
                            App.getDaoSession().getMessageDao().update(message);
                        } else {
                            App.getDaoSession().getMessageDao().insert(message);
                        }
                        messages.add(message);
                    }
                    lsCallback.onSuccess(messages);
                }

                @Override
                public void onFailure(Call<MessagesWrapper> call, Throwable t) {
                    lsCallback.onFailure(t);
                }
            });
        }else{
            // Example: offset 20 and limit 10 return the 21st to 30th newest stored messages for
            // this relative.
            List<Message> messages = App.getDaoSession().getMessageDao().queryBuilder()
                    .where(MessageDao.Properties.RelativeId.eq(relativeId))
                    .offset(offset)
                    .limit(limit)
                    .orderDesc(MessageDao.Properties.Date).list();
            lsCallback.onSuccess(messages);
        }
    }

    /**
     * Only read maps to READ; every other constant becomes UNREAD.
     */
    private Message.State toMessageState(MessageDTO.State state) {
        switch (state) {
            case read:
                return Message.State.READ;
        }
        return Message.State.UNREAD;
    }

    /**
     * Reads only the local store and makes no network call; it returns null when no message with
     * that id was stored.
     */
    public Message getMessage(Long messageId) {
        return App.getDaoSession().getMessageDao().load(messageId);
    }

    /**
     * replyMessageId and recipients go to the server unchanged, and offline the caller gets a
     * ConnectException.
     */
    public void sendMessage(Long relativeId, String subject, String text, List<String> recipients, Long replyMessageId, final LSCallback<Void> lsCallback) {
        if (Util.isNetworkAvailable()) {
            Call<Void> call = APIFactory.getLSService().sendMessage(Util.getHeaders(AppSession.getToken(), Util.getTenantBySeason(AppSession.getStudentSeasonId()), AppSession.getStudentSeasonId()),
                    relativeId, replyMessageId, subject, text, recipients);
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // Response<Void> has no body, so success passes null, and any HTTP status,
                    // error codes included, reaches onSuccess.
                    lsCallback.onSuccess(response.body());
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    lsCallback.onFailure(t);
                }
            });
        } else {
            lsCallback.onFailure(new ConnectException("Network connection is not available"));
        }
    }

    /**
     * Reads the status saved at login for this student in this school-stage-season; DEFAULT means
     * no enrolment row was found.
     */
    public SchoolSS.Status findStudentSSSStatus(Long schoolStageSeasonId, Long studentId) {
        JoinStudentsWithSSS joinStudentsWithSSS = LSJoinStudentsWithSSSDao.getInstance().find(schoolStageSeasonId, studentId);
        if (joinStudentsWithSSS != null) {
            return joinStudentsWithSSS.getStatus();
        } else {
            return SchoolSS.Status.DEFAULT;
        }
    }

    /**
     * Returns the students linked to the relative at login, read from the local store only.
     */
    public List<Student> findStudents(Long relativeId) {
        return LSStudentDao.getInstance().findStudents(relativeId);
    }

    /**
     * Local lookup by id, with no network call.
     */
    public Student findStudent(Long studentId) {
        return LSStudentDao.getInstance().findById(studentId);
    }

    /**
     * The contacts for the given students are returned exactly as the server sends them and are
     * not stored, so offline the caller gets a ConnectException.
     */
    public void getContacts(Long relativeId, List<Long> students, final LSCallback<ContactsWrapper> lsCallback) {
        if (Util.isNetworkAvailable()) {
            Call<ContactsWrapper> call = APIFactory.getLSService().getContacts(Util.getHeaders(AppSession.getToken(),
                    (Util.getTenantBySeason(AppSession.getStudentSeasonId())), AppSession.getStudentSeasonId()), relativeId, students);
            call.enqueue(new Callback<ContactsWrapper>() {
                @Override
                public void onResponse(Call<ContactsWrapper> call, Response<ContactsWrapper> response) {
                    lsCallback.onSuccess(response.body());
                }

                @Override
                public void onFailure(Call<ContactsWrapper> call, Throwable t) {
                    lsCallback.onFailure(t);
                }
            });
        } else {
            lsCallback.onFailure(new ConnectException("Network connection is not available"));
        }
    }

    /**
     * Hands the download to the system DownloadManager, which carries it out apart from the app.
     * When offline or without storage permission nothing happens, and no result is reported back
     * to the caller.
     */
    public void downloadAttachment(Activity activity, Long relativeId, Long messageId, Long attachmentId, String filename) {
        if (Util.isNetworkAvailable() && Util.haveStoragePermission(activity)) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(Util.getAttachmentUrl(relativeId, messageId, attachmentId)));
            // DownloadManager makes its own request, so the token, tenant and season headers are
            // added here by hand, taken from AppSession as the API calls take them.
            request.addRequestHeader("LMS-Access-Token", AppSession.getToken());
            request.addRequestHeader("LMS-Tenant-ID", Util.getTenantBySeason(AppSession.getStudentSeasonId()));
            request.addRequestHeader("LMS-Season-ID", String.valueOf(AppSession.getStudentSeasonId()));
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, toDownloadFileName(filename));
            // VISIBILITY_VISIBLE_NOTIFY_COMPLETED keeps the notification visible while the file
            // downloads and after it finishes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager manager = (DownloadManager) App.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
        }
    }

    /**
     * Keeps only the part after the last forward or back slash, so the file lands directly in
     * Downloads. Examples: "docs/report.pdf" has its last '/' at 4 and gives "report.pdf"; "a\\b"
     * gives "b"; a name with no slash gives lastIndexOf -1 and is kept whole.
     */
    private static String toDownloadFileName(String filename) {
        if (filename == null) {
            return null;
        }
        int separator = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
        String name = filename.substring(separator + 1);
        // A bare "." or ".." would name the Downloads directory or its parent, so each dot becomes
        // an underscore: ".." gives "__".
        if (name.equals(".") || name.equals("..")) {
            name = name.replace('.', '_');
        }
        return name;
    }

    /**
     * Sends the new state to the server and, separately, marks the local copy read through
     * LSMessageDao whether the device is online or not. The server's reply is not read, and only a
     * transport failure reaches the callback.
     */
    public void updateMessage(Long id, Long messageId, String state, LSCallback<Void> lsCallback) {
        if (Util.isNetworkAvailable()){
            Call<Void> call = APIFactory.getLSService().changeMessageState(Util.getHeaders(AppSession.getToken(), Util.getTenantBySeason(AppSession.getStudentSeasonId()), AppSession.getStudentSeasonId()), id, messageId, state);
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {

                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    lsCallback.onFailure(t);
                }
            });
        }
        // Runs right after the request is queued, without waiting for its outcome, and also when
        // no network is available.
        LSMessageDao.getInstance().markAsRead(messageId);
    }

    /**
     * With a type, only stored notifications of that type for the student are returned and the
     * server is never asked. With a null type, a page is fetched from the server and new entries
     * are stored; offline the callback gets a ConnectException.
     */
    public void getNotifications(Long studentId, int limit, int offset, Notification.NotificationType type, final LSCallback<List<Notification>> lsCallback) {
        // A given type is answered from the store, filtered by type and student and sorted newest
        // first, with offset and limit paging that result.
        if (type != null) {
            List<Notification> notifications = App.getDaoSession().getNotificationDao().queryBuilder()
                    .where(NotificationDao.Properties.NotificationType.eq(type), NotificationDao.Properties.StudentId.eq(studentId))
                    .offset(offset)
                    .limit(limit)
                    .orderDesc(NotificationDao.Properties.Date).list();
            lsCallback.onSuccess(notifications);
        } else {
            if (Util.isNetworkAvailable()) {
                Call<NotificationsWrapper> notificationsCall = APIFactory.getLSService().getNotifications(
                        Util.getHeaders(AppSession.getToken(), Util.getTenantBySeason(AppSession.getStudentSeasonId()), AppSession.getStudentSeasonId()), studentId,limit, offset);
                notificationsCall.enqueue(new Callback<NotificationsWrapper>() {
                    @Override
                    public void onResponse(Call<NotificationsWrapper> call, Response<NotificationsWrapper> response) {
                        List<NotificationDTO> notificationsDTO = response.body().getNotifications();
                        List<Notification> notifications = new ArrayList<>();
                        for (NotificationDTO notificationDTO : notificationsDTO) {
                            Notification notification = new Notification();
                            // These are the types returned to the caller. NEW_MESSAGE is not among
                            // them, so message notifications are stored but left out of the list.
                            // Example: a page of ATTENDANCE, NEW_MESSAGE and CALENDAR stores three
                            // rows and returns two.
                            List<Notification.NotificationType> notificationTypes = new ArrayList<>();
                            notificationTypes.add(Notification.NotificationType.ATTENDANCE);
                            notificationTypes.add(Notification.NotificationType.CALENDAR);
                            notificationTypes.add(Notification.NotificationType.TASK_ASSIGNATION);
                            notificationTypes.add(Notification.NotificationType.TASK_EVALUATION);
                            notificationTypes.add(Notification.NotificationType.DEFAULT);

                            // A notification that is already stored is returned as stored and not
                            // refreshed from the server, so changes saved through
                            // updateIsReadNotification survive a later fetch.
                            if (App.getDaoSession().getNotificationDao().load(notificationDTO.getId()) != null) {
                                notification = App.getDaoSession().getNotificationDao().queryBuilder()
                                        .where(NotificationDao.Properties.Id.eq(notificationDTO.getId())).unique();
                            } else {
                                notification.setId(notificationDTO.getId());
                                notification.setTitle(notificationDTO.getTitle());
                                notification.setDate(notificationDTO.getDate());
                                notification.setText(notificationDTO.getText());
                                // studentId comes from the DTO, and it is what the type-filtered
                                // local query matches on.
                                notification.setStudentId(notificationDTO.getStudentId());
                                notification.setUrl(notificationDTO.getUrl());
                                notification.setNotificationType(toNotificationType(notificationDTO.getNotificationType()));
                                App.getDaoSession().getNotificationDao().insert(notification);
                            }
                            if (notificationTypes.contains(notification.getNotificationType())) {
                                notifications.add(notification);
                            }
                        }
                        lsCallback.onSuccess(notifications);
                    }

                    @Override
                    public void onFailure(Call<NotificationsWrapper> call, Throwable t) {
                        lsCallback.onFailure(t);
                    }
                });
            } else {
                lsCallback.onFailure(new ConnectException("Network connection is not available"));
            }
        }
    }

    /**
     * Any constant without a case maps to DEFAULT.
     */
    private Notification.NotificationType toNotificationType(NotificationDTO.NotificationType type) {
        switch (type) {
            case ATTENDANCE:
                return Notification.NotificationType.ATTENDANCE;
            case TASK_ASSIGNATION:
                return Notification.NotificationType.TASK_ASSIGNATION;
            case TASK_EVALUATION:
                return Notification.NotificationType.TASK_EVALUATION;
            case CALENDAR:
                return Notification.NotificationType.CALENDAR;
            case NEW_MESSAGE:
                return Notification.NotificationType.NEW_MESSAGE;
        }
        return Notification.NotificationType.DEFAULT;
    }

    /**
     * The settings come straight from the server and are not stored, so offline the caller gets a
     * ConnectException.
     */
    public void getNotificationsConfiguration(Long relativeId, final LSCallback<List<NotificationsConfigurationDTO>> lsCallback) {
        if (Util.isNetworkAvailable()) {
            Call<NotificationsConfigurationWrapper> call = APIFactory.getLSService().getNotificationsConfiguration(
                    Util.getHeaders(AppSession.getToken(), (Util.getTenantBySeason(AppSession.getStudentSeasonId())), AppSession.getStudentSeasonId()), relativeId);
            call.enqueue(new Callback<NotificationsConfigurationWrapper>() {
                @Override
                public void onResponse(Call<NotificationsConfigurationWrapper> call, Response<NotificationsConfigurationWrapper> response) {
                    NotificationsConfigurationWrapper configurationWrapper = response.body();
                    // Sorts the list in place by the natural order of each entry's type, so the
                    // caller gets the same type order however the server listed the entries.
                    Collections.sort(configurationWrapper.getNotificationTypeConfiguration(), new Comparator<NotificationsConfigurationDTO>() {
                        @Override
                        public int compare(NotificationsConfigurationDTO o1, NotificationsConfigurationDTO o2) {
                            return o1.getType().compareTo(o2.getType());
                        }
                    });
                    lsCallback.onSuccess(configurationWrapper.getNotificationTypeConfiguration());
                }

                @Override
                public void onFailure(Call<NotificationsConfigurationWrapper> call, Throwable t) {
                    lsCallback.onFailure(t);
                }
            });
        } else {
            lsCallback.onFailure(new ConnectException("Network connection is not available"));
        }
    }

    /**
     * Writes the whole notification object back to the store, so the caller sets its fields before
     * calling; no server call is made.
     */
    public void updateIsReadNotification(Notification notification) {
        App.getDaoSession().getNotificationDao().update(notification);
    }

    /**
     * Sends the settings map to the server as given and stores nothing locally; the callback comes
     * before the settings in the parameter list.
     */
    public void setNotificationsConfiguration(Long relativeId, final LSCallback<Void> lsCallback, Map<String, String> settings) {
        if (Util.isNetworkAvailable()) {
            Call<Void> call = APIFactory.getLSService().setNotificationsConfiguration(Util.getHeaders(AppSession.getToken(), Util.getTenantBySeason(AppSession.getStudentSeasonId()), AppSession.getStudentSeasonId()),
                    relativeId, settings);
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    lsCallback.onSuccess(response.body());
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    lsCallback.onFailure(t);
                }
            });
        } else {
            lsCallback.onFailure(new ConnectException("Network connection is not available"));
        }
    }

    public void getEvaluationPeriods(Long relativeId, Long studentId, final LSCallback<List<EvaluationPeriod>> lsCallback) {
        if (Util.isNetworkAvailable()) {
            // Evaluation period calls take the tenant header from AppSession.getStudentTenant()
            // rather than from a lookup by season.
            Call<EvaluationPeriodWrapper> call = APIFactory.getLSService().getEvaluationPeriods(Util.getHeaders(AppSession.getToken(), AppSession.getStudentTenant(), AppSession.getStudentSeasonId()),
                    relativeId, studentId);
            call.enqueue(new Callback<EvaluationPeriodWrapper>() {
                @Override
                public void onResponse(Call<EvaluationPeriodWrapper> call, Response<EvaluationPeriodWrapper> response) {
                    // The period tree is flattened, each parent followed directly by its
                    // sub-periods. Example: active id 12 with parent 10 holding 11 and 12 gives
                    // [10, 11, 12], and only 12 is active.
                    List<EvaluationPeriod> evaluationPeriods = new ArrayList<>();
                    EvaluationPeriodWrapper evaluationPeriodWrapper = response.body();
                    for (EvaluationPeriodDTO parent : evaluationPeriodWrapper.getEvaluationPeriods()) {
                        EvaluationPeriod parentPeriod = new EvaluationPeriod();
                        parentPeriod.setId(parent.getId());
                        parentPeriod.setName(parent.getName());
                        // A period is active when its id equals the wrapper's active id; a null
                        // active id leaves every period inactive, since Long.equals(null) is
                        // false.
                        parentPeriod.setActive(parent.getId().equals(evaluationPeriodWrapper.getActiveEvaluationPeriodId()));
                        parentPeriod.setRelativeId(relativeId);
                        List<EvaluationPeriod> subPeriodsSaved = new ArrayList<>();
                        for (EvaluationPeriodDTO subPeriod : parent.getSubEvaluationPeriods()) {
                            EvaluationPeriod subEvaluationPeriod = new EvaluationPeriod();
                            subEvaluationPeriod.setId(subPeriod.getId());
                            subEvaluationPeriod.setName(subPeriod.getName());
                            subEvaluationPeriod.setActive(subPeriod.getId().equals(evaluationPeriodWrapper.getActiveEvaluationPeriodId()));
                            // Sub-periods point at their parent through parentId; no parent id is
                            // set on the parent itself.
                            subEvaluationPeriod.setParentId(parent.getId());
                            subEvaluationPeriod.setRelativeId(relativeId);
                            if (App.getDaoSession().getEvaluationPeriodDao().load(subEvaluationPeriod.getId()) != null) {
                                App.getDaoSession().getEvaluationPeriodDao().update(subEvaluationPeriod);
                            } else {
                                App.getDaoSession().getEvaluationPeriodDao().insert(subEvaluationPeriod);
                            }
                            subPeriodsSaved.add(subEvaluationPeriod);
                        }
                        if (App.getDaoSession().getEvaluationPeriodDao().load(parentPeriod.getId()) != null) {
                            App.getDaoSession().getEvaluationPeriodDao().update(parentPeriod);
                        } else {
                            App.getDaoSession().getEvaluationPeriodDao().insert(parentPeriod);
                        }
                        evaluationPeriods.add(parentPeriod);
                        evaluationPeriods.addAll(subPeriodsSaved);
                    }
                    lsCallback.onSuccess(evaluationPeriods);
                }

                @Override
                public void onFailure(Call<EvaluationPeriodWrapper> call, Throwable t) {
                    lsCallback.onFailure(t);
                }
            });
        } else {
            // Offline returns every stored period for the relative, parents and sub-periods alike,
            // in the store's default order. The stored rows hold no student id, so studentId plays
            // no part here.
            List<EvaluationPeriod> evaluationPeriods = App.getDaoSession().getEvaluationPeriodDao().queryBuilder().where(
                    EvaluationPeriodDao.Properties.RelativeId.eq(relativeId)).list();
            lsCallback.onSuccess(evaluationPeriods);
        }
    }

    public void getAcademicProgress(Long relativeId, Long studentId, Long evaluationPeriodId, Long subEvaluationPeriodId, final LSCallback<AcademicProgressLevel> lsCallback) {
        // The level's key is built from the same ids the request sends, so an online save and an
        // offline load with the same arguments meet on the same row.
        final String id = Util.getAcademicProgressNodeUri(relativeId, studentId, evaluationPeriodId, subEvaluationPeriodId, null, null, null);
        if (Util.isNetworkAvailable()) {
            Call<AcademicProgressWrapper> call = APIFactory.getLSService().getAcademicProgress(Util.getHeaders(AppSession.getToken(), AppSession.getStudentTenant(), AppSession.getStudentSeasonId()),
                    relativeId, studentId, evaluationPeriodId, subEvaluationPeriodId, null, null, null);
            call.enqueue(new Callback<AcademicProgressWrapper>() {
                @Override
                public void onResponse(Call<AcademicProgressWrapper> call, Response<AcademicProgressWrapper> response) {
                    AcademicProgressLevel academicProgressLevelSaved = processProgressResponse(response.body(), id, relativeId, studentId);
                    lsCallback.onSuccess(academicProgressLevelSaved);
                }

                @Override
                public void onFailure(Call<AcademicProgressWrapper> call, Throwable t) {
                    lsCallback.onFailure(t);
                }
            });
        } else {
            // Returns null when this level was never fetched online.
            AcademicProgressLevel academicProgressLevel = App.getDaoSession().getAcademicProgressLevelDao().load(id);
            lsCallback.onSuccess(academicProgressLevel);
        }
    }

    /**
     * The node URL is both the request target and the key the level is stored under.
     */
    public void getAcademicProgressNode(Long relativeId, Long studentId, final String nodeUrl, final LSCallback<AcademicProgressLevel> lsCallback) {
        if (Util.isNetworkAvailable()) {
            Call<AcademicProgressWrapper> call = APIFactory.getLSService().getAcademicProgressNode(Util.getHeaders(AppSession.getToken(), AppSession.getStudentTenant(), AppSession.getStudentSeasonId()), nodeUrl);
            call.enqueue(new Callback<AcademicProgressWrapper>() {
                @Override
                public void onResponse(Call<AcademicProgressWrapper> call, Response<AcademicProgressWrapper> response) {
                    AcademicProgressLevel academicProgressLevelSaved = processProgressResponse(response.body(), nodeUrl, relativeId, studentId);
                    lsCallback.onSuccess(academicProgressLevelSaved);
                }

                @Override
                public void onFailure(Call<AcademicProgressWrapper> call, Throwable t) {
                    lsCallback.onFailure(t);
                }
            });
        } else {
            // Offline, the same URL loads the level an earlier online call saved, or null if none
            // did.
            AcademicProgressLevel academicProgressLevel = App.getDaoSession().getAcademicProgressLevelDao().load(nodeUrl);
            lsCallback.onSuccess(academicProgressLevel);
        }
    }

    /**
     * Turns a progress response into a stored level keyed by id, with each node stored separately
     * and linked back through levelId. Tenant and season are read from AppSession when the
     * response arrives, not when the request was sent. The in-memory level is returned without
     * reloading it.
     */
    private AcademicProgressLevel processProgressResponse(AcademicProgressWrapper response, String id, Long relativeId, Long studentId) {
        AcademicProgressLevel academicProgressLevel = new AcademicProgressLevel();
        academicProgressLevel.setId(id);
        academicProgressLevel.setScoresBelowLimit(response.getScoresBelowLimit());
        academicProgressLevel.setStudentAvgScore(response.getStudentScoreAverage());
        academicProgressLevel.setStudentsAvgScore(response.getStudentsScoreAverage());
        academicProgressLevel.setRelativeId(relativeId);
        academicProgressLevel.setStudentId(studentId);
        academicProgressLevel.setTenantId(AppSession.getStudentTenant());
        academicProgressLevel.setSeasonId(AppSession.getStudentSeasonId());
        for (AcademicProgressNodeDTO academicProgressNodeDTO : response.getNodes()) {
            AcademicProgressNode academicProgressNode = new AcademicProgressNode();
            academicProgressNode.setId(academicProgressNodeDTO.getNodeId());
            academicProgressNode.setName(academicProgressNodeDTO.getName());
            academicProgressNode.setColor(academicProgressNodeDTO.getColor());
            academicProgressNode.setUri(academicProgressNodeDTO.getNodeUrl());
            academicProgressNode.setStudentAvgScore(academicProgressNodeDTO.getStudentScoreAverage());
            academicProgressNode.setStudentsAvgScore(academicProgressNodeDTO.getStudentsScoreAverage());
            // levelId ties each node to the level that is saved after the loop.
            academicProgressNode.setLevelId(id);
            if (App.getDaoSession().getAcademicProgressNodeDao().load(academicProgressNode.getId()) != null) {
                App.getDaoSession().getAcademicProgressNodeDao().update(academicProgressNode);
            } else {
                App.getDaoSession().getAcademicProgressNodeDao().insert(academicProgressNode);
            }
        }
        // The level row is written only after all of its nodes.
        if (App.getDaoSession().getAcademicProgressLevelDao().load(academicProgressLevel.getId()) != null) {
            App.getDaoSession().getAcademicProgressLevelDao().update(academicProgressLevel);
        } else {
            App.getDaoSession().getAcademicProgressLevelDao().insert(academicProgressLevel);
        }
        return academicProgressLevel;
    }

    /**
     * Portfolio entries are returned as the server sends them and are never stored, so there is no
     * offline answer.
     */
    public void getStudentPortfolio(final Long relativeId, final Long studentId, String filter, int offset, int limit, final LSCallback<List<StudentPortfolioDTO>> lsCallback) {
        if (Util.isNetworkAvailable()) {
            // The service takes filter, offset, limit and then studentId, an order that differs
            // from this method's parameters.
            Call<List<StudentPortfolioDTO>> call = APIFactory.getLSService().getStudentPortfolio(Util.getHeaders(AppSession.getToken(), AppSession.getStudentTenant(), AppSession.getStudentSeasonId()),
                    relativeId, filter, offset, limit, studentId);
            call.enqueue(new Callback<List<StudentPortfolioDTO>>() {
                @Override
                public void onResponse(Call<List<StudentPortfolioDTO>> call, Response<List<StudentPortfolioDTO>> response) {
                    lsCallback.onSuccess(response.body());
                }

                @Override
                public void onFailure(Call<List<StudentPortfolioDTO>> call, Throwable t) {
                    lsCallback.onFailure(t);
                }
            });
        } else {
            lsCallback.onFailure(new ConnectException("Network connection is not available"));
        }
    }

    /**
     * Online, events and calendars are stored and the server's DTOs are returned with their
     * calendar attached. Offline, the DTOs are rebuilt from stored events and calendars.
     */
    public void getEvents(final Long relativeId, final Long studentId, int limit, long startDate, Long endDate, Long lastEventId, final LSCallback<List<EventDTO>> lsCallback) {
        if (Util.isNetworkAvailable()) {
            Call<CalendarEventsWrapper> call = APIFactory.getLSService().getCalendarEvents(Util.getHeaders(AppSession.getToken(),
                    AppSession.getStudentTenant(), AppSession.getStudentSeasonId()), relativeId, studentId, null, startDate, endDate, lastEventId);
            call.enqueue(new Callback<CalendarEventsWrapper>() {
                @Override
                public void onResponse(Call<CalendarEventsWrapper> call, Response<CalendarEventsWrapper> response) {
                    List<EventDTO> events = new ArrayList<>();
                    CalendarEventsWrapper calendarEventsWrapper = response.body();
                    // Each event is upserted by its eventId under the caller's relative id.
                    for (EventDTO eventDTO : calendarEventsWrapper.getEvents()) {
                        Event event = new Event();
                        event.setRelativeId(relativeId);
                        event.setEventId(eventDTO.getEventId());
                        event.setName(eventDTO.getName());
                        event.setAllDay(eventDTO.getAllDay());
                        event.setCalendarId(eventDTO.getCalendarId());
                        event.setDescription(eventDTO.getDescription());
                        event.setMeetUrl(eventDTO.getMeetUrl());
                        event.setMeetType(eventDTO.getMeetType());
                        event.setMeet(eventDTO.getMeet());
                        event.setStartDate(eventDTO.getStartDate());
                        event.setEndDate(eventDTO.getEndDate());
                        event.setLocation(eventDTO.getLocation());
                        if (App.getDaoSession().getEventDao().load(event.getEventId()) != null) {
                            App.getDaoSession().getEventDao().update(event);
                        } else {
                            App.getDaoSession().getEventDao().insert(event);
                        }
                        // Every calendar in the response is upserted again for each event, and the
                        // one whose id equals the event's calendarId is attached to that event's
                        // DTO. Example: three events and two calendars give six calendar writes.
                        for (CalendarDTO calendarDTO : calendarEventsWrapper.getCalendars()) {
                            Calendar calendar = new Calendar();
                            calendar.setId(calendarDTO.getId());
                            calendar.setName(calendarDTO.getName());
                            calendar.setHexColor(calendarDTO.getHexColor());
                            if (App.getDaoSession().getCalendarDao().load(calendar.getId()) != null) {
                                App.getDaoSession().getCalendarDao().update(calendar);
                            } else {
                                App.getDaoSession().getCalendarDao().insert(calendar);
                            }
                            // Both ids are null-checked, so an event without a calendar id, or a
                            // calendar without an id, is left unattached.
                            if (eventDTO.getCalendarId() != null && calendarDTO.getId() != null && eventDTO.getCalendarId().equals(calendarDTO.getId())) {
                                eventDTO.setCalendar(calendarDTO);
                            }
                        }
                        events.add(eventDTO);
                    }
                    lsCallback.onSuccess(events);
                }

                @Override
                public void onFailure(Call<CalendarEventsWrapper> call, Throwable t) {
                    lsCallback.onFailure(t);
                }
            });
        } else {
            // A null lastEventId becomes 0 before the local query.
            if (lastEventId == null) {
                lastEventId = 0L;
            }
            List<Event> events;
            // When an end date is given, the query is bounded by it.
            if (endDate != null) {
                events = LSEventDao.getInstance().findEvents(relativeId, lastEventId, startDate, endDate, limit);
            } else {
                events = LSEventDao.getInstance().findEvents(relativeId, lastEventId, startDate, limit);
            }
            List<EventDTO> eventsDTO = new ArrayList<>();
            // Each stored event is turned back into an EventDTO so both branches hand the caller
            // the same type.
            for (Event event: events) {
                EventDTO eventDTO = new EventDTO();
                eventDTO.setEventId(event.getEventId());
                eventDTO.setAllDay(event.getAllDay());
                eventDTO.setDescription(event.getDescription());
                eventDTO.setLocation(event.getLocation());
                eventDTO.setName(event.getName());
                eventDTO.setStartDate(event.getStartDate());
                eventDTO.setEndDate(event.getEndDate());
                eventDTO.setCalendarId(event.getCalendarId());
                if (event.getCalendarId() != null) {
                    Calendar calendar = App.getDaoSession().getCalendarDao().queryBuilder().where(
                            CalendarDao.Properties.Id.eq(event.getCalendarId())).unique();
                    // An event whose calendar was never listed stays without one, as online.
                    if (calendar != null) {
                        CalendarDTO calendarDTO = new CalendarDTO();
                        calendarDTO.setHexColor(calendar.getHexColor());
                        calendarDTO.setId(calendar.getId());
                        calendarDTO.setName(calendar.getName());
                        eventDTO.setCalendar(calendarDTO);
                    }
                }
                eventsDTO.add(eventDTO);
            }
            lsCallback.onSuccess(eventsDTO);
        }
    }

    /**
     * Registers the application, notification service id, platform and platform version with the LS
     * service for this id.
     */
    public void registerDeviceOnLms(Long id, String application, String notificationServiceId, String platform, String platformVersion, final LSCallback<Void> lsCallback) {
        if (Util.isNetworkAvailable()) {
            // Uses the same token, tenant-by-season and season headers as the other LS calls.
            Call<Void> call = APIFactory.getLSService().registerDevice(Util.getHeaders(AppSession.getToken(),
                    (Util.getTenantBySeason(AppSession.getStudentSeasonId())), AppSession.getStudentSeasonId()), id, application, notificationServiceId, platform, platformVersion);
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    lsCallback.onSuccess(response.body());
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    lsCallback.onFailure(t);
                }
            });

        }
    }

    /**
     * The BS registration sends an empty header map, with the device token wrapped in a
     * DeviceTokenPayload body.
     */
    public void registerDeviceOnBs(Long id, String deviceToken, final LSCallback<Void> lsCallback) {
        if (Util.isNetworkAvailable()) {
            Map<String, String> headers = new HashMap<>();
            Call<Void> call = APIFactory.getBSService().registerDevice(headers, id, new DeviceTokenPayload(deviceToken));
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    lsCallback.onSuccess(response.body());
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    lsCallback.onFailure(t);
                }
            });
        }

    }

    /**
     * Each of these four lookups reads one stored Configuration of a fixed type for the given id,
     * tenant and season; they differ only in the type passed.
     */
    public Configuration findProgressConfiguration(Long id, String tenantId, Long seasonId) {
        return LSConfigurationDao.getInstance().find(id, tenantId, seasonId, Configuration.Type.PROGRESS);
    }

    public Configuration findSchoolClassAvgScoreConfiguration(Long id, String tenantId, Long seasonId) {
        return LSConfigurationDao.getInstance().find(id, tenantId, seasonId, Configuration.Type.SCHOOL_CLASS_AVG_SCORE);
    }

    public Configuration findMessageConfiguration(Long id, String tenantId, Long seasonId) {
        return LSConfigurationDao.getInstance().find(id, tenantId, seasonId, Configuration.Type.MESSAGING);
    }

    public Configuration findPortfolioConfiguration(Long id, String tenantId, Long seasonId) {
        return LSConfigurationDao.getInstance().find(id, tenantId, seasonId, Configuration.Type.PORTFOLIO);
    }

    /**
     * Offline, the caller gets a ConnectException and nothing is sent.
     */
    public void unregisterDevice(Long id, String notificationServiceId, String application, String platform, final LSCallback<Void> lsCallback) {
        if (Util.isNetworkAvailable()) {
            // The application comes before the notification service id here, the reverse of the
            // order this method takes.
            Call<Void> call = APIFactory.getLSService().unregisterDevice(Util.getHeaders(AppSession.getToken(),
                    (Util.getTenantBySeason(AppSession.getStudentSeasonId())), AppSession.getStudentSeasonId()), id, application, notificationServiceId, platform);
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    lsCallback.onSuccess(response.body());
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    lsCallback.onFailure(t);
                }
            });
        } else {
            lsCallback.onFailure(new ConnectException("Network connection is not available"));
        }
    }

    /**
     * Banners come from the LS service and are not stored.
     */
    public void getBanners(Long id, final LSCallback<List<BannerDTO>> lsCallback) {
        if (Util.isNetworkAvailable()) {
            Call<List<BannerDTO>> call = APIFactory.getLSService().getBanners(Util.getHeaders(AppSession.getToken(),
                    (Util.getTenantBySeason(AppSession.getStudentSeasonId())), AppSession.getStudentSeasonId()), id);
            call.enqueue(new Callback<List<BannerDTO>>() {
                @Override
                public void onResponse(Call<List<BannerDTO>> call, Response<List<BannerDTO>> response) {
                    lsCallback.onSuccess(response.body());
                }

                @Override
                public void onFailure(Call<List<BannerDTO>> call, Throwable t) {
                    lsCallback.onFailure(t);
                }
            });
        } else {
            lsCallback.onFailure(new ConnectException("Network connection is not available"));
        }
    }

    /**
     * Arrival calls go to the BS service with only a JSON content-type header. Any non-2xx reply
     * calls onFailure with a null Throwable, so the callback must accept null.
     */
    public void sendArrivalData(ArrivalPayload arrivalPayload, final LSCallback<Void> lsCallback){
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");

        if (Util.isNetworkAvailable()) {
            Call<Void> call = APIFactory.getBSService().createArrival(headers, arrivalPayload);
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (response.isSuccessful()){
                        // Success carries null, since a Void response has no body.
                        lsCallback.onSuccess(null);
                    } else {
                        lsCallback.onFailure(null);
                    }

                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    lsCallback.onFailure(t);
                }
            });
        } else {
            lsCallback.onFailure(new ConnectException("Network connection is not available"));
        }

    }

    /**
     * Every filter and the page number go to the server as given, and the wrapper comes back
     * unchanged; non-2xx replies reach onFailure(null).
     */
    public void getArrivalsByRelativeId(Long relativeId, Integer page, Integer state, Long grade, Long stage, Long dateFrom, Long dateTo, final LSCallback<ArrivalsWrapper> lsCallback){
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");

        if (Util.isNetworkAvailable()){
            Call<ArrivalsWrapper> call = APIFactory.getBSService().getArrivalsByRelativeId(headers, relativeId, page, state, grade, stage, dateFrom, dateTo);
            call.enqueue(new Callback<ArrivalsWrapper>() {
                @Override
                public void onResponse(Call<ArrivalsWrapper> call, Response<ArrivalsWrapper> response) {
                    if (response.isSuccessful()){
                        lsCallback.onSuccess(response.body());
                    } else {
                        lsCallback.onFailure(null);
                    }
                }

                @Override
                public void onFailure(Call<ArrivalsWrapper> call, Throwable t) {
                    lsCallback.onFailure(t);
                }
            });
        } else {
            lsCallback.onFailure(new ConnectException("Network connection is not available"));
        }
    }

    /**
     * Sends ArrivalStatePayload(1) to the same update endpoint that updateArrivalStateToWaiting
     * and updateArrivalEta use. Unlike the BS reads, any HTTP status reaches onSuccess with the
     * body, which is null for a non-2xx reply.
     */
    public void confirmArrival(Long id, final LSCallback<ArrivalDTO> lsCallback){
        Map<String, String> headers = new HashMap<>();
        if (Util.isNetworkAvailable()){
            Call<ArrivalDTO> call = APIFactory.getBSService().updateArrival(headers, id, new ArrivalStatePayload(1));
            call.enqueue(new Callback<ArrivalDTO>() {
                @Override
                public void onResponse(Call<ArrivalDTO> call, Response<ArrivalDTO> response) {
                    lsCallback.onSuccess(response.body());
                }

                @Override
                public void onFailure(Call<ArrivalDTO> call, Throwable t) {
                    lsCallback.onFailure(t);
                }
            });
        } else {
            lsCallback.onFailure(new ConnectException("Network connection is not available"));
        }
    }

    /**
     * Same call as confirmArrival, with state value 2.
     */
    public void updateArrivalStateToWaiting(Long id, final LSCallback<ArrivalDTO> lsCallback){
        Map<String, String> headers = new HashMap<>();
        if (Util.isNetworkAvailable()){
            Call<ArrivalDTO> call = APIFactory.getBSService().updateArrival(headers, id, new ArrivalStatePayload(2));
            call.enqueue(new Callback<ArrivalDTO>() {
                @Override
                public void onResponse(Call<ArrivalDTO> call, Response<ArrivalDTO> response) {
                    lsCallback.onSuccess(response.body());
                }

                @Override
                public void onFailure(Call<ArrivalDTO> call, Throwable t) {
                    lsCallback.onFailure(t);
                }
            });
        } else {
            lsCallback.onFailure(new ConnectException("Network connection is not available"));
        }
    }

    /**
     * Only the location's latitude and longitude are sent; location must be non-null, because its
     * getters run before the request is built.
     */
    public void updateArrivalEta(Long id, Location location, final LSCallback<ArrivalDTO> lsCallback){
        Map<String, String> headers = new HashMap<>();
        if (Util.isNetworkAvailable()){
            Call<ArrivalDTO> call = APIFactory.getBSService().updateArrival(headers, id,
                    new ArrivalLocationPayload(location.getLatitude(), location.getLongitude()));
            call.enqueue(new Callback<ArrivalDTO>() {
                @Override
                public void onResponse(Call<ArrivalDTO> call, Response<ArrivalDTO> response) {
                    lsCallback.onSuccess(response.body());
                }

                @Override
                public void onFailure(Call<ArrivalDTO> call, Throwable t) {
                    lsCallback.onFailure(t);
                }
            });
        } else {
            lsCallback.onFailure(new ConnectException("Network connection is not available"));
        }
    }

    /**
     * Grades for a tenant id come from the BS service with empty headers; non-2xx replies call
     * onFailure(null).
     */
    public void getGradesByTenant(Long id, final LSCallback<List<GradeDTO>> lsCallback) {
        if (Util.isNetworkAvailable()) {
            Map<String, String> headers = new HashMap<>();
            Call<List<GradeDTO>> call = APIFactory.getBSService().getGradesByTenant(headers, id);
            call.enqueue(new Callback<List<GradeDTO>>() {
                @Override
                public void onResponse(Call<List<GradeDTO>> call, Response<List<GradeDTO>> response) {
                    if (response.isSuccessful()){
                        lsCallback.onSuccess(response.body());
                    } else {
                        lsCallback.onFailure(null);
                    }
                }

                @Override
                public void onFailure(Call<List<GradeDTO>> call, Throwable t) {
                    lsCallback.onFailure(t);
                }
            });
        } else {
            lsCallback.onFailure(new ConnectException("Network connection is not available"));
        }
    }

    /**
     * Same shape as getGradesByTenant, keyed by user id instead.
     */
    public void getGradesByUser(Long id, final LSCallback<List<GradeDTO>> lsCallback) {
        if (Util.isNetworkAvailable()) {
            Map<String, String> headers = new HashMap<>();
            Call<List<GradeDTO>> call = APIFactory.getBSService().getGradesByUser(headers, id);
            call.enqueue(new Callback<List<GradeDTO>>() {
                @Override
                public void onResponse(Call<List<GradeDTO>> call, Response<List<GradeDTO>> response) {
                    if (response.isSuccessful()){
                        lsCallback.onSuccess(response.body());
                    } else {
                        lsCallback.onFailure(null);
                    }
                }

                @Override
                public void onFailure(Call<List<GradeDTO>> call, Throwable t) {
                    lsCallback.onFailure(t);
                }
            });
        } else {
            lsCallback.onFailure(new ConnectException("Network connection is not available"));
        }
    }

    /**
     * Stages for a user come from the BS service and are reported the same way as the grade
     * lookups.
     */
    public void getStagesByUser(Long id, final LSCallback<List<StageDTO>> lsCallback) {
        if (Util.isNetworkAvailable()) {
            Map<String, String> headers = new HashMap<>();
            Call<List<StageDTO>> call = APIFactory.getBSService().getStagesByUser(headers, id);
            call.enqueue(new Callback<List<StageDTO>>() {
                @Override
                public void onResponse(Call<List<StageDTO>> call, Response<List<StageDTO>> response) {
                    if (response.isSuccessful()){
                        lsCallback.onSuccess(response.body());
                    } else {
                        lsCallback.onFailure(null);
                    }
                }

                @Override
                public void onFailure(Call<List<StageDTO>> call, Throwable t) {
                    lsCallback.onFailure(t);
                }
            });
        } else {
            lsCallback.onFailure(new ConnectException("Network connection is not available"));
        }
    }

    /**
     * The login, role id and tenant ids travel in the JSON payload rather than in headers.
     */
    public void userAuthorization(String login, Long roleId, List<String> tenantIds, final LSCallback<List<UserAuthorizationDTO>> lsCallback) {
        if (Util.isNetworkAvailable()) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            Call<List<UserAuthorizationDTO>> call = APIFactory.getBSService().userAuthorization(headers, new UserAuthorizationPayload(login, roleId, tenantIds));
            call.enqueue(new Callback<List<UserAuthorizationDTO>>() {
                @Override
                public void onResponse(Call<List<UserAuthorizationDTO>> call, Response<List<UserAuthorizationDTO>> response) {
                    // As with the other BS JSON calls, a non-2xx reply reaches onFailure(null)
                    // rather than onSuccess.
                    if (response.isSuccessful()){
                        lsCallback.onSuccess(response.body());
                    } else {
                        lsCallback.onFailure(null);
                    }
                }

                @Override
                public void onFailure(Call<List<UserAuthorizationDTO>> call, Throwable t) {
                    lsCallback.onFailure(t);
                }
            });
        } else {
            lsCallback.onFailure(new ConnectException("Network connection is not available"));
        }
    }

    /**
     * Sends the business for the relative with the device fixed to "android", as login does.
     */
    public void createSession(Long relativeId, String business, final LSCallback<Void> lsCallback) {
        if (Util.isNetworkAvailable()) {
            // The session headers are used, so AppSession must already hold the token and the
            // student's season.
            Call<Void> call = APIFactory.getLSService().createSession(Util.getHeaders(AppSession.getToken(),
                    (Util.getTenantBySeason(AppSession.getStudentSeasonId())), AppSession.getStudentSeasonId()), relativeId, business, "android");
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    lsCallback.onSuccess(response.body());
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    lsCallback.onFailure(t);
                }
            });
        } else {
            lsCallback.onFailure(new ConnectException("Network connection is not available"));
        }
    }
}
