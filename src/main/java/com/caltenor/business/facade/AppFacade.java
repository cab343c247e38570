/*
 * Turns the app's screen-level requests into calls on the AppService singleton and hands each
 * result or failure to the caller's LSCallback. Most calls add the signed-in user id, or the
 * current student's id, tenant and season, read from AppSession. Login is the entry point. It
 * stores the token, the user profile, the chosen student and the tenant map in AppSession, and
 * most later methods read those stored values, so they depend on a login having stored them first.
 * A few methods reshape server data before passing it on: contacts are joined with their roles and
 * students, events are bucketed by day and ordered, and academic progress levels become parallel
 * lists. Device registration runs with its outcome ignored, and logout clears the session once
 * unregistration has finished either way.
 */
package com.caltenor.business.facade;

import android.app.Activity;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.SortedList;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.caltenor.R;
import com.caltenor.api.model.ArrivalDTO;
import com.caltenor.api.model.ArrivalPayload;
import com.caltenor.api.model.ArrivalsWrapper;
import com.caltenor.api.model.BannerDTO;
import com.caltenor.api.model.ContactsWrapper;
import com.caltenor.api.model.EventDTO;
import com.caltenor.api.model.EventsDTO;
import com.caltenor.api.model.GradeDTO;
import com.caltenor.api.model.GroupedEventsDTO;
import com.caltenor.api.model.LoginDTO;
import com.caltenor.api.model.MessageDTO;
import com.caltenor.api.model.NotificationsConfigurationDTO;
import com.caltenor.api.model.SchoolDTO;
import com.caltenor.api.model.SchoolStageSeasonDTO;
import com.caltenor.api.model.SeasonDTO;
import com.caltenor.api.model.StageDTO;
import com.caltenor.api.model.StudentContactDTO;
import com.caltenor.api.model.StudentDTO;
import com.caltenor.api.model.StudentPortfolioDTO;
import com.caltenor.api.model.TenantDTO;
import com.caltenor.api.model.UserAuthorizationDTO;
import com.caltenor.api.model.UserDTO;
import com.caltenor.api.model.UserLoginInfoDTO;
import com.caltenor.app.App;
import com.caltenor.app.AppConstants;
import com.caltenor.app.AppSession;
import com.caltenor.app.Util;
import com.caltenor.business.LSCallback;
import com.caltenor.business.model.AcademicProgressLevel;
import com.caltenor.business.model.AcademicProgressNode;
import com.caltenor.business.model.Attachment;
import com.caltenor.business.model.Configuration;
import com.caltenor.business.model.EvaluationPeriod;
import com.caltenor.business.model.Message;
import com.caltenor.business.model.Notification;
import com.caltenor.business.model.SchoolSS;
import com.caltenor.business.model.Season;
import com.caltenor.business.model.Student;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Holds no fields besides the shared instance; all state lives in AppSession and AppService, so
 * every call reads the session as it is at the moment of the call.
 */
public class AppFacade {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final AppFacade instance = new AppFacade();

    public static AppFacade getInstance() {
        return instance;
    }

    /**
     * Reports both outcomes through onSuccess: null means the login went through and a student was
     * chosen, while a non-null string is a message to show, either the server's error or the
     * no-active-students text. Only failures of the service call itself reach onFailure.
     */
    public void login(final String accessToken, final String business, final LSCallback<String> lsCallback) {
        AppService.getInstance().login(accessToken, business, new LSCallback<LoginDTO>() {
            @Override
            public void onSuccess(LoginDTO result) {
                // A server error returns here, before anything is written to AppSession.
                if (!TextUtils.isEmpty(result.getError())) {
                    lsCallback.onSuccess(result.getError());
                    return;
                }

                //We create a map that will contain the tenantId as a key and the seasonId related to the active student
                //The -1 represents the seasonId, we use it for the moment to retrieve the tenantId and keep the seasonId as -1
                Map<String, Long> userTenants = new HashMap<>();
                // Only tenants with OK status get a key, and the -1 is replaced below if a chosen
                // student's season belongs to that tenant. Example: tenant A with OK status and
                // tenant B with another status give {A: -1}, and a student in A with active season
                // 7 turns this into {A: 7}.
                for (TenantDTO tenant : result.getTenants()) {
                    if (TenantDTO.Status.OK.equals(tenant.getStatus()))
                        userTenants.put(tenant.getTenantId(), -1L);
                }

                // The relative's id saved here is the user id that registerDevice and nearly every
                // other facade method later read from AppSession.
                AppSession.saveToken(result.getToken());
                AppSession.saveUserTheme(result.getRelative().getTheme());
                AppSession.saveUserLanguage(result.getRelative().getLocale().getLanguageCode());
                AppSession.saveUserCountry(result.getRelative().getLocale().getCountryCode());
                AppSession.saveUserId(result.getRelative().getId());
                AppSession.saveUserName(result.getRelative().getFullName());
                AppSession.saveUserNameLogin(result.getRelative().getUsername());
                AppSession.saveUserImageUrl(result.getRelative().getImageURL());

                App.requestLSFirebaseToken();

                //Iterate over every student associated with the login user and keep the last one with an active season
                boolean registerStudent = false;
                // Student selection runs only when the stored student id is 0 and the login
                // returned at least one student. registerStudent is set nowhere else, so this
                // block decides which value the callback gets below. Each matching student and
                // season overwrites the previous one, so the last active season with an OK tenant,
                // in iteration order, wins.
                if (AppSession.getStudentId().equals(0L) && result.getStudents().size() > 0) {
                    for (StudentDTO studentDTO : result.getStudents()) {
                        for (SchoolStageSeasonDTO schoolStageSeasonDTO : studentDTO.getSchoolStageSeasons()) {
                            SeasonDTO seasonDTO = schoolStageSeasonDTO.getSeason();
                            // A season counts only when it exists, is in the active state and its
                            // tenant has OK status.
                            if (seasonDTO != null && SeasonDTO.State.active.equals(seasonDTO.getState()) && schoolStageSeasonDTO.getTenant().getStatus().equals(TenantDTO.Status.OK)) {
                                AppSession.saveStudentId(studentDTO.getId());
                                AppSession.saveStudentName(studentDTO.getFullName());
                                SchoolDTO schoolDTO = schoolStageSeasonDTO.getSchool();
                                AppSession.saveStudentCompanyId(schoolDTO.getCompanyId());
                                AppSession.saveStudentSchoolId(schoolDTO.getId());
                                AppSession.saveStudentTenant(schoolStageSeasonDTO.getTenant().getTenantId());
                                AppSession.saveStudentStageName(schoolStageSeasonDTO.getStage().getName());
                                AppSession.saveStudentSeasonId(seasonDTO.getId());
                                AppSession.saveStudentSeasonName(seasonDTO.getName());
                                // Must stay after the student id, tenant and season id are saved,
                                // because isMessagingEnabled looks up its configuration with
                                // exactly those session values.
                                AppSession.saveStudentMessagingConfiguration(isMessagingEnabled());
                                // The season id is written only for tenants already in the map, so
                                // a tenant that lacked OK status in the login's tenant list is
                                // never added here.
                                if (userTenants.get(schoolStageSeasonDTO.getTenant().getTenantId()) != null)
                                    userTenants.put(schoolStageSeasonDTO.getTenant().getTenantId(), seasonDTO.getId());

                                registerStudent = true;
                            }
                        }
                    }
                }

                //Inicializar la configuracion de promedios aqui
                AppSession.saveStudentAvgScoreConfiguration(isSchoolClassAvgScoreEnabled());

                //We save the user tenants map in the session
                AppSession.saveUserTenantsMap(userTenants);

                // Without a chosen student the caller gets the error text, and neither the image
                // library setup, the device registration nor the crash-report user id happens.
                if (!registerStudent)
                    lsCallback.onSuccess(App.getAppContext().getString(R.string.error_active_students));
                else {
                    //Initialize Fresco Library
                    Util.initializeFresco();

                    // The instance id request completes asynchronously, so
                    // lsCallback.onSuccess(null) below can run before registerDevice does; login
                    // success neither waits for nor depends on device registration.
                    FirebaseInstanceId.getInstance().getInstanceId()
                            .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                                @Override
                                public void onComplete(Task<InstanceIdResult> task) {
                                    // A failed token request is only logged, and the device is not
                                    // registered for this login.
                                    if (!task.isSuccessful()) {
                                        Log.w("TAG", "getInstanceId failed", task.getException());
                                        return;
                                    }
                                    // Get new Instance ID token
                                    String token = task.getResult().getToken();
                                    registerDevice(token);
                                }
                            });

                    // Crash reports are tagged with the relative's id as a string.
                    FirebaseCrashlytics.getInstance().setUserId(String.valueOf(result.getRelative().getId()));
                    lsCallback.onSuccess(null);
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                lsCallback.onFailure(exception);
            }
        });
    }

    /**
     * Passes the result and any failure straight through, without touching the session.
     */
    public void getUserInfo(final String accessToken, final LSCallback<UserLoginInfoDTO> lsCallback) {
        AppService.getInstance().getUserInfo(accessToken, new LSCallback<UserLoginInfoDTO>() {
            @Override
            public void onSuccess(UserLoginInfoDTO result) {
                lsCallback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable exception) {
                lsCallback.onFailure(exception);
            }
        });
    }

    /**
     * Unregisters the given token for the stored user id, this app's package name and the platform
     * string "Android"; both outcomes are ignored.
     */
    public void unregisterDevice(final String firebaseToken) {
        AppService.getInstance().unregisterDevice(AppSession.getUserId(), firebaseToken, App.getAppContext().getPackageName(), "Android", new LSCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                //Empty
            }

            @Override
            public void onFailure(Throwable exception) {
                //Empty
            }
        });
    }

    /**
     * The user id and current push token are read when the request is built, and the session is
     * removed only in the callback, after the request has finished, whether it succeeded or
     * failed. Code that checks the session right after calling logout still sees it.
     */
    public void logout() {
        AppService.getInstance().unregisterDevice(AppSession.getUserId(), FirebaseInstanceId.getInstance().getToken(), App.getAppContext().getPackageName(), "Android", new LSCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                AppSession.removeSession();
            }

            @Override
            public void onFailure(Throwable exception) {
                AppSession.removeSession();
            }
        });
    }

    /**
     * Pages the stored user's messages, with the page size taken from
     * AppConstants.APP_PAGINATION_COUNT.
     */
    public void getMessages(int page, final LSCallback<List<Message>> lsCallback) {
        AppService.getInstance().getMessages(AppSession.getUserId(), AppConstants.APP_PAGINATION_COUNT, page, new LSCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> result) {
                lsCallback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable exception) {
                lsCallback.onFailure(exception);
            }
        });
    }

    /**
     * Returns synchronously, unlike most methods here, giving the caller the message AppService
     * finds for the id.
     */
    public Message getMessage(Long messageId) {
        return AppService.getInstance().getMessage(messageId);
    }

    /**
     * Sends as the stored user; messageId is passed along unchanged with the subject, text and
     * recipients.
     */
    public void sendMessage(final String subject, final String text, final List<String> recipients, final Long messageId, final LSCallback<Void> lsCallback) {
        AppService.getInstance().sendMessage(AppSession.getUserId(), subject, text, recipients, messageId, new LSCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                lsCallback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable exception) {
                lsCallback.onFailure(exception);
            }
        });
    }

    /**
     * Builds one ContactDTO per contact user, listing every role that contact holds and every
     * student it is linked to. The student ids sent come from AppService.findStudents, called
     * synchronously before the request.
     */
    public void getContacts(final LSCallback<Set<ContactDTO>> lsCallback) {
        List<Student> students = AppService.getInstance().findStudents(AppSession.getUserId());
        List<Long> studentIds = new ArrayList<>();
        for (Student student : students) {
            studentIds.add(student.getId());
        }
        AppService.getInstance().getContacts(AppSession.getUserId(), studentIds, new LSCallback<ContactsWrapper>() {
            @Override
            public void onSuccess(ContactsWrapper result) {
                Set<ContactDTO> contacts = new HashSet<>();
                // Groups the student links by contact id, so each contact's links come from a
                // single lookup below.
                LongSparseArray<List<StudentContactDTO>> hashMapStudentContact = new LongSparseArray<>();

                for (StudentContactDTO studentContact : result.getStudentContacts()) {
                    // A contact id seen for the first time gets an empty list; later links for the
                    // same id are appended to it.
                    if (hashMapStudentContact.get(studentContact.getContactId()) == null)
                        hashMapStudentContact.put(studentContact.getContactId(), new ArrayList<StudentContactDTO>());
                    hashMapStudentContact.get(studentContact.getContactId()).add(studentContact);
                }

                for (UserDTO userDTO : result.getContacts()) {
                    ContactDTO contactDTO = new ContactDTO();
                    contactDTO.setFullName(userDTO.getFullName());
                    contactDTO.setImageUrl(userDTO.getImageURL());
                    contactDTO.setImageTenantId(userDTO.getImageTenantId());
                    contactDTO.setUsername(userDTO.getUsername());

                    // The sets drop repeats, so a contact linked twice with the same role shows
                    // that role once. Example: links (role R, student X) and (role R, student Y)
                    // give role "R" and student names "X, Y", in HashSet order rather than a fixed
                    // one.
                    Set<String> roles = new HashSet<>();
                    Set<String> students = new HashSet<>();
                    for (StudentContactDTO studentContact : hashMapStudentContact.get(userDTO.getId())) {
                        roles.add(studentContact.getRole());
                        // Names come from the local student lookup by id, not from the server
                        // response.
                        students.add(AppService.getInstance().findStudent(studentContact.getStudentId()).getName());
                    }
                    contactDTO.setRole(TextUtils.join(", ", roles));
                    contactDTO.setStudentName(TextUtils.join(", ", students));

                    contacts.add(contactDTO);
                }
                lsCallback.onSuccess(contacts);
            }

            @Override
            public void onFailure(Throwable exception) {
                lsCallback.onFailure(exception);
            }
        });
    }

    public void downloadAttachment(Activity activity, Attachment attachment) {
        // Uses the stored user id with the attachment's message id, its own id and its file name;
        // the activity is handed to AppService as is.
        AppService.getInstance().downloadAttachment(activity, AppSession.getUserId(), attachment.getMessageId(), attachment.getId(), attachment.getName());
    }

    public void updateMessageState(Long messageId, final LSCallback<Void> lsCallback) {
        // Always sends the name of MessageDTO.State.read, so this method can only mark a message
        // as read.
        AppService.getInstance().updateMessage(AppSession.getUserId(), messageId, MessageDTO.State.read.name(), new LSCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                lsCallback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable exception) {
                lsCallback.onFailure(exception);
            }
        });
    }

    /**
     * The id sent depends on filterType: with no filter the stored user id is used, and with a
     * filter the current student's id.
     */
    public void getNotifications(int page, final Notification.NotificationType filterType, final LSCallback<List<Notification>> lsCallback) {
        // Notifications are fetched in pages of 15, filtered by the given type: the stored ones of
        // that type belong to the current student, the server's page to the user.
        AppService.getInstance().getNotifications(filterType == null ? AppSession.getUserId() : AppSession.getStudentId(), AppConstants.APP_PAGINATION_COUNT, page, filterType, new LSCallback<List<Notification>>() {
            @Override
            public void onSuccess(List<Notification> result) {
                lsCallback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable exception) {
                lsCallback.onFailure(exception);
            }
        });
    }

    /**
     * Reads the settings stored for the signed-in user.
     */
    public void getNotificationsConfiguration(final LSCallback<List<NotificationsConfigurationDTO>> lsCallback) {
        AppService.getInstance().getNotificationsConfiguration(AppSession.getUserId(), new LSCallback<List<NotificationsConfigurationDTO>>() {
            @Override
            public void onSuccess(List<NotificationsConfigurationDTO> result) {
                lsCallback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable exception) {
                lsCallback.onFailure(exception);
            }
        });
    }

    /**
     * Hands the notification object to AppService as is; there is no callback and no result.
     */
    public void updateIsReadNotification(Notification notification) {
        AppService.getInstance().updateIsReadNotification(notification);
    }

    /**
     * AppService takes the callback before the map, the reverse of this method's own parameter
     * order.
     */
    public void setNotificationsConfiguration(final LSCallback<Void> lsCallback, Map<String, String> notificationsConfigurationMap) {
        // Success and failure are both passed back to the caller.
        AppService.getInstance().setNotificationsConfiguration(AppSession.getUserId(), new LSCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                lsCallback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable exception) {
                lsCallback.onFailure(exception);
            }
        }, notificationsConfigurationMap);
    }

    /**
     * Synchronous lookup for the stored user id.
     */
    public List<Student> findStudents() {
        return AppService.getInstance().findStudents(AppSession.getUserId());
    }

    /**
     * Each of the four is...Enabled checks looks up a configuration by the current student id,
     * tenant and season saved in AppSession. A missing configuration counts as disabled.
     */
    public boolean isProgressEnabled() {
        Configuration configuration = AppService.getInstance().findProgressConfiguration(AppSession.getStudentId(), AppSession.getStudentTenant(), AppSession.getStudentSeasonId());
        if (configuration != null)
            return configuration.getValue();
        return false;
    }

    /**
     * Login calls this after its student loop, so it sees the student chosen there.
     */
    public boolean isSchoolClassAvgScoreEnabled() {
        Configuration configuration = AppService.getInstance().findSchoolClassAvgScoreConfiguration(AppSession.getStudentId(), AppSession.getStudentTenant(), AppSession.getStudentSeasonId());
        if (configuration != null)
            return configuration.getValue();
        return false;
    }

    /**
     * Login calls this inside the student loop, after saving the student's tenant and season, and
     * stores the answer in the session.
     */
    public boolean isMessagingEnabled() {
        Configuration configuration = AppService.getInstance().findMessageConfiguration(AppSession.getStudentId(), AppSession.getStudentTenant(), AppSession.getStudentSeasonId());
        if (configuration != null)
            return configuration.getValue();
        return false;
    }

    /**
     * Same rule as the other checks: a null configuration gives false.
     */
    public boolean isPortfolioEnabled() {
        Configuration configuration = AppService.getInstance().findPortfolioConfiguration(AppSession.getStudentId(), AppSession.getStudentTenant(), AppSession.getStudentSeasonId());
        if (configuration != null)
            return configuration.getValue();
        return false;
    }

    /**
     * Looks up the current student's portfolio for the stored user, filtered by query and starting
     * at offset.
     */
    public void getStudentPortfolio(int offset, String query, final LSCallback<List<StudentPortfolioDTO>> lsCallback) {
        // The page size of 15 is passed after the offset here, which is the reverse of the
        // order used for messages.
        AppService.getInstance().getStudentPortfolio(AppSession.getUserId(), AppSession.getStudentId(), query, offset, AppConstants.APP_PAGINATION_COUNT, new LSCallback<List<StudentPortfolioDTO>>() {
            @Override
            public void onSuccess(List<StudentPortfolioDTO> result) {
                lsCallback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable exception) {
                lsCallback.onFailure(exception);
            }
        });
    }

    /**
     * Results arrive grouped in a TreeMap keyed by the start of each event's day, so the days
     * iterate in ascending date order.
     */
    public void getEvents(long studentId, Long lastEventId, final LSCallback<GroupedEventsDTO> lsCallback) {
        // Events are fetched from the current time onward with no end date, 15 at a time after
        // lastEventId.
        AppService.getInstance().getEvents(AppSession.getUserId(), studentId, AppConstants.APP_PAGINATION_COUNT,
                Calendar.getInstance().getTimeInMillis(), null, lastEventId, new LSCallback<List<EventDTO>>() {
            @Override
            public void onSuccess(List<EventDTO> result) {
                // Keys come from Util.getStartOfDay, so events on the same day share one bucket
                // whatever their times.
                TreeMap<Date, SortedList<EventDTO>> map = new TreeMap<>();
                // Ends as the largest event id in this result, or 0 when the result is empty, and
                // is returned with the map.
                Long maxSeqId = 0L;
                for (EventDTO eventDTO : result) {
                    Date startOfDay = Util.getStartOfDay(new Date(eventDTO.getStartDate()));
                    if (!map.containsKey(startOfDay))
                        map.put(startOfDay, new SortedList<>(EventDTO.class, new SortedList.Callback<EventDTO>() {
                            // The change callbacks do nothing because nothing here observes these
                            // lists; only compare and the two equality checks shape the result.
                            @Override
                            public void onInserted(int position, int count) {
                                //No op
                            }
                            @Override
                            public void onRemoved(int position, int count) {
                                //No op
                            }
                            @Override
                            public void onMoved(int fromPosition, int toPosition) {
                                //No op
                            }
                            @Override
                            public void onChanged(int position, int count) {
                                //No op
                            }
                            @Override
                            public int compare(EventDTO o1, EventDTO o2) {
                                // Timed events sort before all-day ones, and each group sorts by
                                // start date. Example: on one day, an all-day event at 00:00 and a
                                // timed one at 09:00 come out as the 09:00 event first, then the
                                // all-day one.
                                if (o1.getAllDay() && o2.getAllDay())
                                    return o1.getStartDate().compareTo(o2.getStartDate());
                                else if (o1.getAllDay() && !o2.getAllDay())
                                    return 1;
                                else if (!o1.getAllDay() && o2.getAllDay())
                                    return -1;
                                else
                                    return o1.getStartDate().compareTo(o2.getStartDate());
                            }
                            @Override
                            public boolean areItemsTheSame(EventDTO item1, EventDTO item2) {
                                // SortedList.add uses compare to find a position and then these
                                // checks, so an event equal to one already present, with a compare
                                // result of 0, replaces it instead of being added twice.
                                return item1.equals(item2);
                            }
                            @Override
                            public boolean areContentsTheSame(EventDTO oldItem, EventDTO newItem) {
                                return oldItem.equals(newItem);
                            }
                        }));
                    // The bucket always exists at this point because the branch above creates it
                    // for a new day.
                    map.get(startOfDay).add(eventDTO);
                    if (maxSeqId < eventDTO.getEventId())
                        maxSeqId = eventDTO.getEventId();
                }
                lsCallback.onSuccess(new GroupedEventsDTO(maxSeqId, map));
            }

            @Override
            public void onFailure(Throwable exception) {
                lsCallback.onFailure(exception);
            }
        });
    }

    /**
     * Same request as getEvents, but bounded by initDate and endDate, with the events kept in one
     * flat map keyed by their exact start time.
     */
    public void getEventsByRange(long studentId, long initDate, long endDate, final LSCallback<EventsDTO> lsCallback) {
        // No last event id is given here; the range is bounded by initDate and endDate.
        AppService.getInstance().getEvents(AppSession.getUserId(), studentId, AppConstants.APP_PAGINATION_COUNT,
                initDate, endDate, null, new LSCallback<List<EventDTO>>() {
            @Override
            public void onSuccess(List<EventDTO> result) {
                // The comparator never returns 0, so two events with the same start time are both
                // kept instead of the later one replacing the earlier; entries still iterate in
                // ascending time.
                TreeMap<Date, EventDTO> map = new TreeMap<>(new Comparator<Date>() {
                    @Override
                    public int compare(Date o1, Date o2) {
                        return o1.after(o2) ? 1 : -1;
                    }
                });
                // As in getEvents, this is the largest event id seen, or 0 for an empty result.
                Long maxSeqId = 0L;
                for (EventDTO eventDTO : result) {
                    map.put(new Date(eventDTO.getStartDate()), eventDTO);
                    if (maxSeqId < eventDTO.getEventId())
                        maxSeqId = eventDTO.getEventId();
                }
                lsCallback.onSuccess(new EventsDTO(maxSeqId, map));
            }

            @Override
            public void onFailure(Throwable exception) {
                lsCallback.onFailure(exception);
            }
        });
    }

    public void findEvaluationPeriods(final LSCallback<List<EvaluationPeriod>> lsCallback) {
        // Passes the caller's callback straight to AppService, so the result is not reshaped here.
        AppService.getInstance().getEvaluationPeriods(AppSession.getUserId(), AppSession.getStudentId(), lsCallback);
    }

    /**
     * Loads the level for the given period and sub-period; buildProgressDTO turns it into display
     * data.
     */
    public void getAcademicProgress(Long evaluationPeriodId, Long subEvaluationPeriodId, final LSCallback<ProgressDTO> lsCallback) {
        AppService.getInstance().getAcademicProgress(AppSession.getUserId(), AppSession.getStudentId(), evaluationPeriodId, subEvaluationPeriodId, new LSCallback<AcademicProgressLevel>() {
            @Override
            public void onSuccess(AcademicProgressLevel result) {
                lsCallback.onSuccess(buildProgressDTO(result));
            }

            @Override
            public void onFailure(Throwable exception) {
                lsCallback.onFailure(exception);
            }
        });
    }

    /**
     * Loads a single node of the progress tree by id and shapes it the same way as
     * getAcademicProgress.
     */
    public void getAcademicProgressNode(String nodeId, final LSCallback<ProgressDTO> lsCallback) {
        AppService.getInstance().getAcademicProgressNode(AppSession.getUserId(), AppSession.getStudentId(), nodeId, new LSCallback<AcademicProgressLevel>() {
            @Override
            public void onSuccess(AcademicProgressLevel result) {
                lsCallback.onSuccess(buildProgressDTO(result));
            }

            @Override
            public void onFailure(Throwable exception) {
                lsCallback.onFailure(exception);
            }
        });
    }

    /**
     * A null level gives a ProgressDTO with nothing set. Otherwise one entry per node is appended
     * to each of the five lists in the same loop, so index i of scores, colors, labels and uris
     * always describes the same node.
     */
    private ProgressDTO buildProgressDTO(AcademicProgressLevel academicProgressLevel) {
        ProgressDTO progressDTO = new ProgressDTO();
        if (academicProgressLevel != null) {
            // Missing averages become the text "-" rather than staying null.
            progressDTO.setStudentAvgScore(academicProgressLevel.getStudentAvgScore() == null ? "-" : academicProgressLevel.getStudentAvgScore().toString());
            progressDTO.setSchoolClassAvgScore(academicProgressLevel.getStudentsAvgScore() != null ? academicProgressLevel.getStudentsAvgScore().toString() : "-");
            progressDTO.setScoresBelowLimit(academicProgressLevel.getScoresBelowLimit());
            progressDTO.setStudentName(AppSession.getStudentName());
            List<String> colors = new ArrayList<>();
            List<String> labels = new ArrayList<>();
            List<String> uris = new ArrayList<>();
            List<Float> studentScores = new ArrayList<>();
            List<Float> schoolClassScores = new ArrayList<>();
            for (AcademicProgressNode academicProgressNode : academicProgressLevel.getNodes()) {
                // Missing node scores become Float.NaN, so each list still has exactly one slot
                // per node.
                studentScores.add(academicProgressNode.getStudentAvgScore() == null ? Float.NaN : academicProgressNode.getStudentAvgScore());
                schoolClassScores.add(academicProgressNode.getStudentsAvgScore() == null ? Float.NaN : academicProgressNode.getStudentsAvgScore());
                // An empty or null node color falls back to the app's primary color resource, read
                // as a string.
                if (TextUtils.isEmpty(academicProgressNode.getColor()))
                    colors.add(App.getAppContext().getResources().getString(R.color.colorPrimary));
                else
                    colors.add(academicProgressNode.getColor());
                labels.add(academicProgressNode.getName());
                String uri = academicProgressNode.getUri();
                // A single leading slash is removed, so "/grades/7" becomes "grades/7"; null,
                // empty and slash-free uris pass through unchanged.
                if (!TextUtils.isEmpty(uri) && uri.startsWith("/"))
                    uri = uri.substring(1, uri.length());
                uris.add(uri);
            }
            progressDTO.setStudentScores(studentScores);
            progressDTO.setSchoolClassScores(schoolClassScores);
            progressDTO.setColors(colors);
            progressDTO.setLabels(labels);
            progressDTO.setUris(uris);
        }
        return progressDTO;
    }

    /**
     * Registers the push token through two AppService calls, made one after the other without
     * waiting. Both send the stored user id, and the first also sends the package name, the
     * platform "Android" and the SDK level as a string. Failures are ignored, so a token that
     * fails to register is not retried here.
     */
    public void registerDevice(String firebaseToken) {
        AppService.getInstance().registerDeviceOnLms(AppSession.getUserId(), App.getAppContext().getPackageName(),
                firebaseToken, "Android",
                String.valueOf(Build.VERSION.SDK_INT), new LSCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        //Empty
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        //Empty
                    }
                });
        AppService.getInstance().registerDeviceOnBs(AppSession.getUserId(), firebaseToken, new LSCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                //Empty
            }

            @Override
            public void onFailure(Throwable exception) {
                //Empty
            }
        });
    }

    public void getBanners(final LSCallback<List<BannerDTO>> lsCallback) {
        // Passes the caller's callback straight through, for the stored user id.
        AppService.getInstance().getBanners(AppSession.getUserId(), lsCallback);
    }

    /**
     * Only the first season in the active state decides the answer. Its status from AppService can
     * block the student for email validation or for an access code, and any other status allows
     * access. Later seasons are never checked, and a student with no active season gets the
     * no-active-students message.
     */
    public StudentAvailabilityDTO getStudentAvailability(Student student) {
        for (SchoolSS ss : student.getSchoolStageSeasons()) {
            Season season = ss.getSeason();
            if (season != null && Season.State.ACTIVE.equals(season.getState())) {
                SchoolSS.Status status = AppService.getInstance().findStudentSSSStatus(ss.getId(), student.getId());
                // Example: a student whose first active season reports ACCESS_CODE_REQUIRED gets
                // false with the access-code message, even if a later season would allow access.
                if (status.equals(SchoolSS.Status.EMAIL_VALIDATION_REQUIRED))
                    return new StudentAvailabilityDTO(false, App.getAppContext().getString(R.string.error_email_validation));
                else if (status.equals(SchoolSS.Status.ACCESS_CODE_REQUIRED))
                    return new StudentAvailabilityDTO(false, App.getAppContext().getString(R.string.error_access_code));
                return new StudentAvailabilityDTO(true, null);
            }
        }
        return new StudentAvailabilityDTO(false, App.getAppContext().getString(R.string.error_active_students));
    }

    /**
     * Sends the payload as given; no session values are added.
     */
    public void sendArrivalData(ArrivalPayload arrivalPayload, final LSCallback<Void> lsCallback) {
        AppService.getInstance().sendArrivalData(arrivalPayload, new LSCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                lsCallback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable exception) {
                lsCallback.onFailure(exception);
            }
        });
    }

    /**
     * Unlike most calls here, the relative id and every filter come from the caller rather than
     * from AppSession, and null filters are passed as they are.
     */
    public void getArrivalsByRelativeId(final Long relativeId, final Integer page, final Integer state,
                                        final Long grade, final Long stage, final Long dateFrom, final Long dateTo, final LSCallback<ArrivalsWrapper> lsCallback) {
        AppService.getInstance().getArrivalsByRelativeId(relativeId, page, state, grade, stage, dateFrom, dateTo, new LSCallback<ArrivalsWrapper>() {
            @Override
            public void onSuccess(ArrivalsWrapper result) {
                lsCallback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable exception) {
                lsCallback.onFailure(exception);
            }
        });
    }

    /**
     * The arrival returned by the service is handed to the caller unchanged.
     */
    public void confirmArrival(final Long arrivalId, final LSCallback<ArrivalDTO> lsCallback) {
        AppService.getInstance().confirmArrival(arrivalId, new LSCallback<ArrivalDTO>() {
            @Override
            public void onSuccess(ArrivalDTO result) {
                lsCallback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable exception) {
                lsCallback.onFailure(exception);
            }
        });
    }

    /**
     * Hands back the arrival exactly as the service returns it after the state change.
     */
    public void updateArrivalStateToWaiting(final Long arrivalId, final LSCallback<ArrivalDTO> lsCallback) {
        AppService.getInstance().updateArrivalStateToWaiting(arrivalId, new LSCallback<ArrivalDTO>() {
            @Override
            public void onSuccess(ArrivalDTO result) {
                lsCallback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable exception) {
                lsCallback.onFailure(exception);
            }
        });
    }

    /**
     * The Location object is passed along unchanged with the arrival id.
     */
    public void updateArrivalEta(final Long arrivalId, final Location location, final LSCallback<ArrivalDTO> lsCallback) {
        AppService.getInstance().updateArrivalEta(arrivalId, location, new LSCallback<ArrivalDTO>() {
            @Override
            public void onSuccess(ArrivalDTO result) {
                lsCallback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable exception) {
                lsCallback.onFailure(exception);
            }
        });
    }

    /**
     * The grade list from the service is passed on unchanged.
     */
    public void getGradesByTenant(final Long tenantId, final LSCallback<List<GradeDTO>> lsCallback) {
        AppService.getInstance().getGradesByTenant(tenantId, new LSCallback<List<GradeDTO>>() {
            @Override
            public void onSuccess(List<GradeDTO> result) {
                lsCallback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable exception) {
                lsCallback.onFailure(exception);
            }
        });
    }

    /**
     * Uses the relative id given by the caller, not the stored user id.
     */
    public void getGradesByUser(final Long relativeId, final LSCallback<List<GradeDTO>> lsCallback) {
        AppService.getInstance().getGradesByUser(relativeId, new LSCallback<List<GradeDTO>>() {
            @Override
            public void onSuccess(List<GradeDTO> result) {
                lsCallback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable exception) {
                lsCallback.onFailure(exception);
            }
        });
    }

    /**
     * Like getGradesByUser, this is keyed by the caller's relative id.
     */
    public void getStagesByUser(final Long relativeId, final LSCallback<List<StageDTO>> lsCallback) {
        AppService.getInstance().getStagesByUser(relativeId, new LSCallback<List<StageDTO>>() {
            @Override
            public void onSuccess(List<StageDTO> result) {
                lsCallback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable exception) {
                lsCallback.onFailure(exception);
            }
        });
    }

    /**
     * The login, role id and tenant ids all come from the caller; none is read from AppSession.
     */
    public void userAuthorization(String login, Long roleId, List<String> tenantIds, final LSCallback<List<UserAuthorizationDTO>> lsCallback) {
        AppService.getInstance().userAuthorization(login, roleId, tenantIds, new LSCallback<List<UserAuthorizationDTO>>() {
            @Override
            public void onSuccess(List<UserAuthorizationDTO> result) {
                lsCallback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable exception) {
                lsCallback.onFailure(exception);
            }
        });
    }

    /**
     * Uses the stored user id with the given business value.
     */
    public void createSession(final String business, final LSCallback<Void> lsCallback) {
        AppService.getInstance().createSession(AppSession.getUserId(), business, new LSCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                lsCallback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable exception) {
                lsCallback.onFailure(exception);
            }
        });
    }
}
