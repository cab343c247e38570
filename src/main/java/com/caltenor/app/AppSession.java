/*
 * Keeps the signed-in user's session and the selected student's school context in one private
 * SharedPreferences file, with a save, get and mostly private remove method per fixed key. Getters
 * fall back to defaults when a key is absent: null for most strings, 0 for ids, and true or false
 * for flags depending on the flag. Maps of tenant ids and coordinates are stored as JSON strings
 * and parsed back into new HashMaps. init must be given a Context before any other call, since
 * every read and write goes through it; login state is simply whether a token is stored, and
 * removeSession wipes most keys at logout.
 */
package com.caltenor.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.caltenor.R;
import com.caltenor.business.dao.LSConfigurationDao;
import com.caltenor.business.facade.AppFacade;
import com.caltenor.business.model.Configuration;
import com.caltenor.business.model.School;
import com.caltenor.business.model.SchoolSS;
import com.caltenor.business.model.Season;
import com.caltenor.business.model.Student;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSession {

    /**
     * Preference key names; renaming one leaves values saved under the old name unreadable on
     * devices that already have them.
     */
    private static final String TOKEN_KEY = "LS-User-Token";
    private static final String USER_ID_KEY = "LS-User-Id";
    private static final String USER_NAME_KEY = "LS-User-Name";
    private static final String USER_NAME_LOGIN_KEY = "LS-User-Name-Login";
    private static final String USER_TENANT_KEY = "LS-User-Tenant";
    private static final String USER_UNAUTHORIZED_TENANT_KEY = "LS-User-Unauthorized-Tenant";
    private static final String USER_THEME_KEY = "LS-User-Theme";
    private static final String USER_LANGUAGE_KEY = "LS-User-Language-Code";
    private static final String USER_COUNTRY_KEY = "LS-User-Country-Code";
    private static final String USER_IMAGE_URL = "LS-User-Image-Url";
    private static final String USER_FIRST_LAUNCH = "LS-User-First-Launch";
    private static final String USER_SHOW_BS_LAUNCH = "LS-User-Show-BS-Launch";
    private static final String RELATIVE_CAR_MODEL = "LS-Relative-Car-Model";
    private static final String RELATIVE_CAR_COLOR = "LS-Relative-Car-Color";
    private static final String RELATIVE_CAR_PLATE = "LS-Relative-Car-Plate";
    private static final String STUDENT_ID_KEY = "LS-Student-Id";
    private static final String STUDENT_NAME_KEY = "LS-Student-Name";
    private static final String STUDENT_COMPANY_ID_KEY = "LS-Student-Company-Id";
    private static final String STUDENT_SCHOOL_ID_KEY = "LS-Student-School-Id";
    private static final String STUDENT_TENANT_KEY = "LS-Student-Tenant";
    private static final String STUDENT_SEASON_ID_KEY = "LS-Student-Season-Id";
    private static final String STUDENT_SEASON_NAME_KEY = "LS-Student-Season-Name";
    private static final String STUDENT_STAGE_NAME_KEY = "LS-Student-Stage-Name";
    private static final String IS_USER_LOGGED_IN_KEY = "LS-Is-User-Logged-In";
    private static final String IMAGE_TENANT_KEY = "LS-Image-Tenant";
    private static final String STUDENT_SCHOOL_CLASS_AVG_SCORE_CONF_KEY = "LS-Student-School-Class-Avg-Score";
    private static final String FIREBASE_DEVICE_TOKEN = "LS-Firebase_Device_Token";
    private static final String USER_ROLE_KEY = "LS-User-Role";
    private static final String STUDENT_MESSAGING_CONF_KEY = "LS-Student-Messaging";
    private static final String USER_AUTHORIZED_TENANT_COORDINATES_LATITUDE_KEY = "LS-User-Authorized-Coordinates-L-Tenant";
    private static final String USER_AUTHORIZED_TENANT_COORDINATES_LONGITUDE_KEY = "LS-User-Authorized-Coordinates-C-Tenant";


    /**
     * Role ids matched against the stored user role; isAssistant is true only when the saved role
     * equals 23.
     */
    private static final Long RELATIVE_ROLE = 17L;
    private static final Long ASSISTANT_ROLE = 23L;
    private static final Long ADMIN_ROLE = 26L;

    /**
     * Set by init and read on every preference access, so calling any other method first throws
     * NullPointerException.
     */
    private static Context context;

    /**
     * App.onCreate passes the Application here before its first isUserLoggedIn check, so the
     * stored context outlives every activity.
     */
    public static void init(Context context) {
        AppSession.context = context;
    }

    public static void saveToken(String token) {
        saveString(TOKEN_KEY, token);
    }

    /**
     * Returns null when nothing is stored, which isUserLoggedIn treats as logged out.
     */
    public static String getToken() {
        return getSharedPreferences().getString(TOKEN_KEY, null);
    }

    private static void removeToken() {
        remove(TOKEN_KEY);
    }

    public static void saveUserId(Long userId) {
        saveLong(USER_ID_KEY, userId);
    }

    /**
     * getLong yields a primitive that is boxed on return, so an unset id comes back as 0, never
     * null.
     */
    public static Long getUserId() {
        return getSharedPreferences().getLong(USER_ID_KEY, 0);
    }

    private static void removeUserId() {
        remove(USER_ID_KEY);
    }

    public static void saveUserName(String userName) {
        saveString(USER_NAME_KEY, userName);
    }

    /**
     * The login name has its own key, separate from USER_NAME_KEY, and removeSession does not
     * clear it, so it is still there after logout.
     */
    public static void saveUserNameLogin(String userName) {
        saveString(USER_NAME_LOGIN_KEY, userName);
    }

    public static String getUserName() {
        return getSharedPreferences().getString(USER_NAME_KEY, null);
    }

    public static String getUserNameLogin() {
        return getSharedPreferences().getString(USER_NAME_LOGIN_KEY, null);
    }

    private static void removeUserName() {
        remove(USER_NAME_KEY);
    }

    /**
     * Written as one JSON string through saveMap; a map {x=5} is stored as {"x":5}.
     */
    public static void saveUserTenantsMap(Map<String, Long> tenantsMap) {
        saveMap(USER_TENANT_KEY, tenantsMap);
    }

    /**
     * Always returns a new map, empty when nothing is stored or the stored text is not valid JSON.
     */
    public static Map<String, Long> getUserTenantsMap() {
        return loadMap(USER_TENANT_KEY);
    }

    public static void saveUserUnauthorizedTenantsMap(Map<String, Long> tenantsMap) {
        saveMap(USER_UNAUTHORIZED_TENANT_KEY, tenantsMap);
    }

    public static Map<String, Long> getUserUnauthorizedTenantsMap() {
        return loadMap(USER_UNAUTHORIZED_TENANT_KEY);
    }

    private static void removeUserUnauthorizedTenantsMap() {
        remove(USER_UNAUTHORIZED_TENANT_KEY);
    }

    //AUTHORIZED TENANTS COORDINATES
    public static void saveAuthorizedTenantLatitude(Map<String, Double> coordinatesLMap) {
        // Latitudes and longitudes live in two separate maps under two keys, so a tenant's pair is
        // matched only by using the same map key in both.
        saveMapDouble(USER_AUTHORIZED_TENANT_COORDINATES_LATITUDE_KEY, coordinatesLMap);
    }


    public static Map<String, Double> getAuthorizedTenantLatitude() {
        return loadMapDouble(USER_AUTHORIZED_TENANT_COORDINATES_LATITUDE_KEY);
    }

    private static void removeTenantLatitude() { remove(USER_AUTHORIZED_TENANT_COORDINATES_LATITUDE_KEY); }

    public static void saveAuthorizedTenantLongitude(Map<String, Double> coordinatesCMap) {
        saveMapDouble(USER_AUTHORIZED_TENANT_COORDINATES_LONGITUDE_KEY, coordinatesCMap);
    }

    public static Map<String, Double> getAuthorizedTenantLongitude() {
        return loadMapDouble(USER_AUTHORIZED_TENANT_COORDINATES_LONGITUDE_KEY);
    }

    private static void removeTenantLongitude() { remove(USER_AUTHORIZED_TENANT_COORDINATES_LONGITUDE_KEY); }

    private static void removeUserTenant() {
        remove(USER_TENANT_KEY);
    }

    public static void saveUserTheme(String userTheme) {
        saveString(USER_THEME_KEY, userTheme);
    }

    public static String getUserTheme() {
        return getSharedPreferences().getString(USER_THEME_KEY, null);
    }

    private static void removeUserTheme() {
        remove(USER_THEME_KEY);
    }

    public static void saveUserLanguage(String userLanguage) {
        saveString(USER_LANGUAGE_KEY, userLanguage);
    }

    public static String getUserLanguage() {
        return getSharedPreferences().getString(USER_LANGUAGE_KEY, null);
    }

    private static void removeUserLanguage() {
        remove(USER_LANGUAGE_KEY);
    }

    public static void saveUserCountry(String userCountry) {
        saveString(USER_COUNTRY_KEY, userCountry);
    }

    public static String getUserCountry() {
        return getSharedPreferences().getString(USER_COUNTRY_KEY, null);
    }

    private static void removeUserCountry() {
        remove(USER_COUNTRY_KEY);
    }

    public static void saveUserImageUrl(String imageUrl) {
        saveString(USER_IMAGE_URL, imageUrl);
    }

    /**
     * Defaults to an empty string rather than null, unlike the other string getters here.
     */
    public static String getUserImageUrl() {
        return getSharedPreferences().getString(USER_IMAGE_URL, "");
    }

    private static void removeUserImageUrl() {
        remove(USER_IMAGE_URL);
    }

    /**
     * Writes false; until then isFirstLaunch reports true, and removeSession removes the key so
     * the next read is true again.
     */
    public static void setUserLaunch() {
        saveBoolean(USER_FIRST_LAUNCH, false);
    }

    public static Boolean isFirstLaunch() {
        return getSharedPreferences().getBoolean(USER_FIRST_LAUNCH, true);
    }

    /**
     * The Boolean is unboxed on write, so null throws; isBsVisible defaults to false and
     * removeSession leaves this flag untouched.
     */
    public static void setBsVisible(Boolean value) { saveBoolean(USER_SHOW_BS_LAUNCH, value); }

    public static Boolean isBsVisible() {
        return getSharedPreferences().getBoolean(USER_SHOW_BS_LAUNCH, false);
    }

    /**
     * An unset role reads as 0, so this is false until a role equal to ASSISTANT_ROLE is saved;
     * Long.equals compares values, not references.
     */
    public static Boolean isAssistant() {
        return getUserRole().equals(getAssistantRoleId());
    }

    private static void resetFirstLaunch() {
        remove(USER_FIRST_LAUNCH);
    }

    // CAR

    public static void saveRelativeModelCar(String model) {
        saveString(RELATIVE_CAR_MODEL, model);
    }

    public static String getRelativeModelCar() {
        return getSharedPreferences().getString(RELATIVE_CAR_MODEL, null);
    }

    private static void removeRelativeModelCar() {
        remove(RELATIVE_CAR_MODEL);
    }

    public static void saveRelativeColorCar(String color) {
        saveString(RELATIVE_CAR_COLOR, color);
    }

    public static String getRelativeColorCar() {
        return getSharedPreferences().getString(RELATIVE_CAR_COLOR, null);
    }

    private static void removeRelativeColorCar() {
        remove(RELATIVE_CAR_COLOR);
    }

    public static void saveRelativePlateCar(String plate) {
        saveString(RELATIVE_CAR_PLATE, plate);
    }

    public static String getRelativePlateCar() {
        return getSharedPreferences().getString(RELATIVE_CAR_PLATE, null);
    }

    private static void removeRelativePlateCar() {
        remove(RELATIVE_CAR_PLATE);
    }

    public static void saveStudentId(Long studentId) {
        saveLong(STUDENT_ID_KEY, studentId);
    }

    /**
     * Like the other student ids below, an unset value reads as 0, which callers cannot tell apart
     * from a stored 0.
     */
    public static Long getStudentId() {
        return getSharedPreferences().getLong(STUDENT_ID_KEY, 0);
    }

    private static void removeStudentId() {
        remove(STUDENT_ID_KEY);
    }

    public static void saveStudentName(String studentName) {
        saveString(STUDENT_NAME_KEY, studentName);
    }

    public static String getStudentName() {
        return getSharedPreferences().getString(STUDENT_NAME_KEY, null);
    }

    private static void removeStudentName() {
        remove(STUDENT_NAME_KEY);
    }

    public static void saveStudentCompanyId(Long studentCompanyId) {
        saveLong(STUDENT_COMPANY_ID_KEY, studentCompanyId);
    }

    public static Long getStudentCompanyId() {
        return getSharedPreferences().getLong(STUDENT_COMPANY_ID_KEY, 0);
    }

    private static void removeStudentCompanyId() {
        remove(STUDENT_COMPANY_ID_KEY);
    }

    public static void saveStudentSchoolId(Long schoolId) {
        saveLong(STUDENT_SCHOOL_ID_KEY, schoolId);
    }

    public static Long getStudentSchoolId() {
        return getSharedPreferences().getLong(STUDENT_SCHOOL_ID_KEY, 0);
    }

    private static void removeStudentSchoolId() {
        remove(STUDENT_SCHOOL_ID_KEY);
    }

    public static void saveStudentTenant(String studentTenant) {
        saveString(STUDENT_TENANT_KEY, studentTenant);
    }

    public static String getStudentTenant() {
        return getSharedPreferences().getString(STUDENT_TENANT_KEY, null);
    }

    private static void removeStudentTenant() {
        remove(STUDENT_TENANT_KEY);
    }

    public static void saveStudentSeasonId(Long seasonId) {
        saveLong(STUDENT_SEASON_ID_KEY, seasonId);
    }

    public static Long getStudentSeasonId() {
        return getSharedPreferences().getLong(STUDENT_SEASON_ID_KEY, 0);
    }

    private static void removeStudentSeasonId() {
        remove(STUDENT_SEASON_ID_KEY);
    }

    public static void saveStudentSeasonName(String seasonName) {
        saveString(STUDENT_SEASON_NAME_KEY, seasonName);
    }

    public static String getStudentSeasonName() {
        return getSharedPreferences().getString(STUDENT_SEASON_NAME_KEY, null);
    }

    private static void removeStudentSeasonName() {
        remove(STUDENT_SEASON_NAME_KEY);
    }

    public static void saveStudentStageName(String stageName) {
        saveString(STUDENT_STAGE_NAME_KEY, stageName);
    }

    public static String getStudentStageName() {
        return getSharedPreferences().getString(STUDENT_STAGE_NAME_KEY, null);
    }

    private static void removeStudentStageName() {
        remove(STUDENT_STAGE_NAME_KEY);
    }

    public static void saveFirebaseDeviceToken(String token) {
        saveString(FIREBASE_DEVICE_TOKEN, token);
    }

    public static String getFirebaseDeviceToken() {
        return getSharedPreferences().getString(FIREBASE_DEVICE_TOKEN, null);
    }

    /**
     * Public, unlike most removers, and not called from removeSession, so the device token
     * survives logout.
     */
    public static void removeFirebaseDeviceToken() {
        remove(FIREBASE_DEVICE_TOKEN);
    }

    public static void saveStudentAvgScoreConfiguration(boolean enabled) {
        saveBoolean(STUDENT_SCHOOL_CLASS_AVG_SCORE_CONF_KEY, enabled);
    }

    /**
     * Defaults to true, so the average-score setting counts as enabled until false is saved, and
     * again after removeSession clears it.
     */
    public static boolean getStudentAvgScoreConfiguration() {
        return getSharedPreferences().getBoolean(STUDENT_SCHOOL_CLASS_AVG_SCORE_CONF_KEY, true);
    }

    private static void removeStudentAvgScoreConfiguration() {
        remove(STUDENT_SCHOOL_CLASS_AVG_SCORE_CONF_KEY);
    }

    /**
     * The three role getters expose the fixed constants, so callers compare with getUserRole
     * instead of repeating the numbers.
     */
    public static Long getRelativeRoleId() {
        return RELATIVE_ROLE;
    }

    public static Long getAssistantRoleId() {
        return ASSISTANT_ROLE;
    }

    public static Long getAdminRoleId() {
        return ADMIN_ROLE;
    }

    public static void saveUserRole(Long userRole) {
        saveLong(USER_ROLE_KEY, userRole);
    }

    /**
     * Returns 0 when no role has been saved; removeSession does not clear this key.
     */
    public static Long getUserRole() {
        return getSharedPreferences().getLong(USER_ROLE_KEY, 0);
    }

    private static void removeUserRole() {
        remove(USER_ROLE_KEY);
    }

    public static void saveStudentMessagingConfiguration(boolean enabled) {
        saveBoolean(STUDENT_MESSAGING_CONF_KEY, enabled);
    }

    /**
     * Same default-true rule as the average-score flag; saveStudentData writes it from AppFacade
     * for an active season.
     */
    public static boolean getStudentMessagingConfiguration() {
        return getSharedPreferences().getBoolean(STUDENT_MESSAGING_CONF_KEY, true);
    }

    private static void removeStudentMessagingConfiguration() {
        remove(STUDENT_MESSAGING_CONF_KEY);
    }

    /**
     * Saves id and name unconditionally, then walks every school-stage-season and copies school,
     * tenant, stage, season and messaging settings only for those whose season is ACTIVE. With two
     * active entries both are written in turn, so the later one in the list wins and the broadcast
     * goes out twice; with none, the student-scope keys keep whatever was stored before.
     */
    public static void saveStudentData(Student student){
        saveStudentId(student.getId());
        saveStudentName(student.getFullName());
        for(SchoolSS schoolSS : student.getSchoolStageSeasons()){
            Season season = schoolSS.getSeason();
            // Constant-first equals means a null state is treated as inactive instead of throwing.
            if (Season.State.ACTIVE.equals(season.getState())) {
                School school = schoolSS.getSchool();
                saveStudentCompanyId(school.getCompanyId());
                saveStudentSchoolId(school.getId());
                saveStudentTenant(schoolSS.getTenantId());
                saveStudentStageName(schoolSS.getStage().getName());
                saveStudentSeasonId(season.getId());
                saveStudentSeasonName(season.getName());
                // The messaging flag goes both to preferences and to the student's Configuration
                // row for this tenant and season, so the two stay in step.
                saveStudentMessagingConfiguration(AppFacade.getInstance().isMessagingEnabled());
                updateMessagingConfigDB(student, schoolSS, AppFacade.getInstance().isMessagingEnabled());
                // Sent after every field for this entry is written, so a receiver that reads
                // AppSession sees the new student context.
                context.sendBroadcast(new Intent(context.getString(R.string.change_nav_visibility_action)));
            }
        }
    }

    /**
     * Expects find to return an existing row for this student, tenant, season and type, whose
     * value is overwritten and saved back.
     */
    private static void updateMessagingConfigDB(Student student, SchoolSS schoolSS, Boolean isMessagingEnabled){
        Configuration configuration = LSConfigurationDao.getInstance().find(student.getId(), schoolSS.getTenantId(), schoolSS.getSeasonId(), Configuration.Type.MESSAGING);
        configuration.setValue(isMessagingEnabled);
        LSConfigurationDao.getInstance().save(configuration);
    }

    private static void updatePortfolioConfigDB(Student student, SchoolSS schoolSS, Boolean isPortfolioEnabled){
        Configuration configuration = LSConfigurationDao.getInstance().find(student.getId(), schoolSS.getTenantId(), schoolSS.getSeasonId(), Configuration.Type.PORTFOLIO);
        configuration.setValue(isPortfolioEnabled);
        LSConfigurationDao.getInstance().save(configuration);
    }

    public static void saveImageTenant(String imageTeant) {
        saveString(IMAGE_TENANT_KEY, imageTeant);
    }

    public static String getImageTenant() {
        return getSharedPreferences().getString(IMAGE_TENANT_KEY, null);
    }

    private static void removeImageTenant() {
        remove(IMAGE_TENANT_KEY);
    }

    /**
     * Removes 26 keys one at a time, each with its own synchronous commit. The token goes first,
     * so isUserLoggedIn is already false while the rest is cleared. Not removed: the login user
     * name, the BS flag, the Firebase device token and the user role.
     */
    public static void removeSession() {
        removeToken();
        removeUserId();
        removeUserName();
        removeUserTenant();
        removeUserTheme();
        removeUserLanguage();
        removeUserCountry();
        removeUserImageUrl();
        resetFirstLaunch();
        removeRelativeModelCar();
        removeRelativeColorCar();
        removeRelativePlateCar();
        removeStudentId();
        removeStudentName();
        removeStudentCompanyId();
        removeStudentSchoolId();
        removeStudentTenant();
        removeStudentSeasonId();
        removeStudentSeasonName();
        removeStudentStageName();
        removeImageTenant();
        removeStudentAvgScoreConfiguration();
        removeStudentMessagingConfiguration();
        removeUserUnauthorizedTenantsMap();
        removeTenantLatitude();
        removeTenantLongitude();
    }

    /**
     * Login state rests only on a stored token: any non-null value, whatever its content, counts
     * as logged in.
     */
    public static boolean isUserLoggedIn() {
        return AppSession.getToken() != null;
    }

    /**
     * Android caches SharedPreferences per file name within a process, so fetching it on each call
     * returns the same instance; MODE_PRIVATE keeps the file readable only by this app.
     */
    private static SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences("com.caltenor.PREFERENCES", Context.MODE_PRIVATE);
    }

    /**
     * commit writes to disk synchronously on the calling thread, so the value is persisted when
     * this returns; its success flag is not read.
     */
    private static void saveString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        editor.commit();
    }

    private static void saveInt(String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * The Long is unboxed for putLong, so a null value throws NullPointerException; saveBoolean
     * has the same rule.
     */
    private static void saveLong(String key, Long value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(key, value);
        editor.commit();
    }

    private static void saveBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Uses JSONObject's map constructor, so {a=5, b=7} is stored as text such as {"a":5,"b":7}.
     */
    private static void saveMap(String key, Map<String, Long> inputMap){
        saveString(key, (new JSONObject(inputMap)).toString());
    }

    /**
     * Builds a fresh HashMap and fills it only if the key exists and parses; a JSONException is
     * swallowed and yields an empty map.
     */
    private static Map<String, Long> loadMap(String key) {
        String jsonString = getSharedPreferences().getString(key, null);
        Map<String,Long> outputMap = new HashMap<>();
        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                if (keysItr != null) {
                    while (keysItr.hasNext()) {
                        String k = keysItr.next();
                        // The cast requires each value to parse back as an Integer, so stored ids
                        // must be whole numbers within int range; {"a":5} gives a=5L.
                        Long v = ((Integer) jsonObject.get(k)).longValue();
                        outputMap.put(k, v);
                    }
                }
            } catch (JSONException e){
            }
        }
        return outputMap;
    }

    private static void saveMapDouble(String key, Map<String, Double> inputMap){
        saveString(key, (new JSONObject(inputMap)).toString());
    }

    /**
     * Same shape as loadMap, but getDouble converts any numeric value, so {"t":-3} gives t=-3.0; a
     * missing key or bad JSON gives an empty map.
     */
    private static Map<String, Double> loadMapDouble(String key) {
        String jsonString = getSharedPreferences().getString(key, null);
        Map<String,Double> outputMap = new HashMap<>();
        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                while(keysItr.hasNext()) {
                    String k = keysItr.next();
                    Double v = jsonObject.getDouble(k);
                    outputMap.put(k, v);
                }
            } catch (JSONException e){
            }
        }
        return outputMap;
    }

    /**
     * Single-key removal committed synchronously; removing a key that is absent leaves the file
     * unchanged.
     */
    private static void remove(String key) {
        getSharedPreferences().edit().remove(key).commit();
    }

}
