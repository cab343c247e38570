/*
 * Static helpers used across the app: API media-type strings, a network check, request headers,
 * URL and URI building, date formatting, permission and unit helpers, Fresco and Firebase
 * start-up, and turning video links into iframe HTML. Many helpers read the current user from
 * AppSession, so their output depends on the session at call time. handleAPIException maps error
 * types to dialogs; for non-payment and expired-token errors it goes through showLoginScreen,
 * which clears the session and opens LoginActivity. initializeFresco attaches the session token to
 * every image request.
 */
package com.caltenor.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.app.ActivityCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.caltenor.R;
import com.caltenor.activities.LoginActivity;
import com.caltenor.app.exceptions.DeprecatedAPIException;
import com.caltenor.app.exceptions.ExpiredTokenAPIException;
import com.caltenor.app.exceptions.NonPaymentAPIException;
import com.caltenor.app.exceptions.RemoteException;

import java.io.IOException;
import java.net.ConnectException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Util {
    /**
     * Versioned API media types. getCurrentAPIVersion and getCurrentBS_APIVersion choose the
     * current one.
     */
    static public String API_VERSION_1 = "application/vnd.netex.learningschool.v1+json";
    static public String API_VERSION_2 = "application/vnd.netex.learningschool.v2+json";
    static public String API_VERSION_3 = "application/vnd.netex.learningschool.v3+json";
    static public String BS_API_VERSION_1_0_0  = "application/vnd.buscasegura.v1.0.0+json";
    static public String BS_API_VERSION_1_0_1  = "application/vnd.buscasegura.v1.0.1+json";
    static public String BS_API_VERSION_1_0_2  = "application/vnd.buscasegura.v1.0.2+json";

    /**
     * Exact, case-sensitive match against three names. productName must not be null, because
     * equals is called on it.
     */
    public static boolean isAllowedPlatform(String productName) {
        return productName.equals("compartir") ||
               productName.equals("moderna") ||
               productName.equals("compartirnew");

    }

    /**
     * From Android M, the active network counts only if it has a Wi-Fi, cellular, Ethernet or
     * Bluetooth transport; a network with no capabilities gives false. Older versions rely on
     * NetworkInfo.isConnected.
     */
    public static boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                return false;
            }

            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            if (networkCapabilities != null)
                return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
        } else {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected();
        }

        return false;
    }

    /**
     * Each header is added only when its value is non-null. For example, a token and season 5 with
     * no tenant give two entries, with LMS-Season-ID set to "5".
     */
    public static Map<String, String> getHeaders(String token,  String tenantId, Long seasonId) {
        Map<String, String> headers = new HashMap<>();
        if (token != null) {
            headers.put("LMS-Access-Token", token);
        }
        if (tenantId != null) {
            headers.put("LMS-Tenant-ID", tenantId);
        }
        if (seasonId != null) {
            headers.put("LMS-Season-ID", seasonId.toString());
        }
        return headers;
    }

    public static String getCurrentAPIVersion(){
        return API_VERSION_3;
    }
    public static String getCurrentBS_APIVersion(){
        return BS_API_VERSION_1_0_0;
    }
    /**
     * evaluationPeriodId must be non-null and always becomes the first query parameter; the other
     * filters are left out when null or zero. For relative 1, student 2, period 3, class 4 and
     * subject 0 the result is
     * /relatives/1/students/2/academicprogress?evaluationPeriodId=3&schoolClassId=4.
     */
    public static String getAcademicProgressNodeUri(Long relativeId, Long studentId, Long evaluationPeriodId, Long subEvaluationPeriodId, Long schoolClassId, Long subjectId, Long subSubjectId ) {
        String uri = "/relatives/" + relativeId + "/students/" + studentId + "/academicprogress";
        uri = Util.addParameter(uri, "evaluationPeriodId", evaluationPeriodId.toString(), true);
        uri = Util.addParameter(uri, "subEvaluationPeriodId", (subEvaluationPeriodId == null || subEvaluationPeriodId == 0L) ? null : subEvaluationPeriodId.toString(), false);
        uri = Util.addParameter(uri, "schoolClassId", (schoolClassId == null || schoolClassId == 0L) ? null : schoolClassId.toString(), false);
        uri = Util.addParameter(uri, "subjectId", (subjectId == null || subjectId == 0L) ? null : subjectId.toString(), false);
        uri = Util.addParameter(uri, "subSubjectId", (subSubjectId == null || subSubjectId == 0L) ? null : subSubjectId.toString(), false);
        return uri;
    }

    /**
     * A null value returns the uri unchanged. firstParamenter chooses "?" or "&" as the separator,
     * and the value is appended without URL encoding.
     */
    private static  String addParameter(String uri, String name, String value, boolean firstParamenter){
        return (value != null) ? uri+ ((firstParamenter) ? "?" : "&") + name + "=" + value : uri;
    }

    /**
     * Long date plus short time, in the locale built from the session's language and country.
     */
    public static String formatDateLong(Long timestamp) {
        Date date = new Date(timestamp);
        return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, new Locale(AppSession.getUserLanguage(), AppSession.getUserCountry())).format(date);
    }

    /**
     * Falls back to the device locale unless the session has both a language and a country.
     */
    public static String formatDateShort(Long timestamp) {
        Date date = new Date(timestamp);
        Locale userLocale = Locale.getDefault();

        if(AppSession.getUserLanguage() != null && AppSession.getUserCountry() != null) {
            userLocale = new Locale(AppSession.getUserLanguage(), AppSession.getUserCountry());
        }
        return DateFormat.getDateInstance(DateFormat.SHORT, userLocale).format(date);
    }

    /**
     * 24-hour time. This formatter and the pattern-based ones after it use the device's default
     * time zone and locale.
     */
    public static String formatDateHour(Long timestamp) {
        Date date = new Date(timestamp);
        return new SimpleDateFormat("HH:mm").format(date);
    }

    public static String formatDateDay(Long timestamp) {
        Date date = new Date(timestamp);
        return new SimpleDateFormat("dd").format(date);
    }

    /**
     * Full month name with its first letter upper-cased, so in a locale with lower-case month
     * names "marzo" becomes "Marzo".
     */
    public static String formatDateMonth(Long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM");
        return  Character.toUpperCase(sdf.format(date).charAt(0)) + sdf.format(date).substring(1,sdf.format(date).length());
    }
    /**
     * Two-digit month, for example "03" for March.
     */
    public static String formatDateShortMonth(Long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        return  Character.toUpperCase(sdf.format(date).charAt(0)) + sdf.format(date).substring(1,sdf.format(date).length());
    }

    public static String formatDateYear(Long timestamp) {
        Date date = new Date(timestamp);
        return new SimpleDateFormat("yyyy").format(date);
    }

    public static Date getStartOfDay(Date date) {
        // Midnight in the phone's zone, the day that the headers, hours and calendar show.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Follows the same branches as ExceptionHandler.handleAPIException with two differences. The
     * non-payment dialog opens login even from LoginActivity. An ExpiredTokenAPIException shows no
     * dialog and goes straight to showLoginScreen.
     */
    public static void handleAPIException(final Context context, Throwable error){

        if(context == null){
            return;
        }
        if(error instanceof ConnectException){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setMessage(R.string.alert_network_exception_message)
                    .setNeutralButton(R.string.ok, null)
            .show();

        }else if(error instanceof RemoteException){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setMessage(R.string.alert_api_exception_message)
                    .setNeutralButton(R.string.ok, null)
                    .show();

        }else if(error instanceof DeprecatedAPIException){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setMessage(R.string.alert_api_deprecated_message)
                    .setNeutralButton(R.string.ok, null)
                    .show();

        }else if(error instanceof NonPaymentAPIException){
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setMessage(context.getResources().getString(R.string.alert_api_non_payment_message));
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showLoginScreen(context);
                        }
                    });
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    showLoginScreen(context);
                }
            });
            alertDialog.show();
        } else if(error instanceof ExpiredTokenAPIException){
            showLoginScreen(context);
        }
    }
    /**
     * replaceFirst removes the first slash wherever it occurs, so "/images/a.png" is appended to
     * the base URL as "images/a.png".
     */
    public static String getImageUrl( String innerContentUrl) {
        return Config.getLSBaseUrl() + innerContentUrl.replaceFirst("/", "");
    }

    public static String getUserImageUrl( String innerContentUrl) {
        return Config.getLSBaseUrl() + "images/users/" + innerContentUrl;
    }

    public static String getAttachmentUrl(Long relativeId, Long messageId, Long attachmentId) {
        return Config.getLSBaseUrl() + "relatives/" + relativeId + "/messages/" + messageId + "/attachments/" + attachmentId;
    }

    /**
     * Returns a string resource id, or R.string.empty for unknown codes. A null value throws,
     * because switching on a String calls hashCode.
     */
    public static int getRole(String value) {
        switch (value) {
            case "trainer": return R.string.trainer;
            case "guestTrainer": return R.string.guestTrainer;
            case "administrator": return R.string.administrator;
            case "relative": return R.string.relative;
            case "student": return R.string.student;
            default: return R.string.empty;
        }
    }

    /**
     * Returns true below Android M, where the permission is granted at install, or when it is
     * already granted. Otherwise it starts the system request and returns false at once. The
     * answer arrives later in the activity's onRequestPermissionsResult under
     * PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE.
     */
    public static boolean haveStoragePermission(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (App.getAppContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppConstants.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Multiplies by the display density and truncates: 10 dp at density 2.625 gives 26.25,
     * returned as 26.
     */
    public static int dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                r.getDisplayMetrics()
        );
    }

    /**
     * Must run before Fresco is used. The interceptor calls AppSession.getToken on every request,
     * so each image uses the token current at that moment. Tenant and season are passed as null,
     * so only LMS-Access-Token is sent, and no header at all when the token is null.
     */
    public static void initializeFresco(){

        OkHttpClient myClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {

                        Request.Builder requestBuilder = chain.request().newBuilder();

                        Map<String, String> headerMap = Util.getHeaders(AppSession.getToken(), null, null);
                        for (String key : headerMap.keySet()) {
                            requestBuilder.addHeader(key, headerMap.get(key));
                        }

                        return chain.proceed(requestBuilder.build());
                    }
                })
                .build();
        // Image downloads go through the client above, with Fresco's native code turned off and
        // buffer memory chunks.
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(App.getAppContext(), myClient)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(App.getAppContext(), config);
    }

    /**
     * FirebaseApp is initialized before FirebaseCrashlytics.getInstance, which needs a default
     * app. Collection is then switched on, overriding any manifest setting.
     */
    public static void initializeFirebase(Context context){
        FirebaseApp.initializeApp(context);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    /**
     * Returns the key of the first entry whose season id equals seasonId, or null if none matches.
     * Among several matches, the map's iteration order decides which key is returned. Map values
     * must be non-null, because equals is called on them.
     */
    public static String getTenantBySeason(Long seasonId) {
        Map<String, Long> tenantsMap = AppSession.getUserTenantsMap();
        String tenant = null;

        for (Map.Entry<String, Long> entry : tenantsMap.entrySet()) {
            if (entry.getValue().equals(seasonId)) {
                tenant = entry.getKey();
                break;
            }
        }
        return tenant;
    }

    /**
     * Clears the session before starting LoginActivity. NEW_TASK lets a non-activity context start
     * it, and CLEAR_TASK empties the task so back cannot reach the old session's screens.
     */
    private static void showLoginScreen(final Context context) {
        AppSession.removeSession();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static String getVideoIFrame(String url) {
        String pattern ="(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(url);
        if(matcher.find()){
            return getYoutubeEmbedLink(matcher.group());
        }else{
            return getEmbedLink(url);
        }

    }


    /**
     * htmlEncode escapes quotes, ampersands and angle brackets, so the link stays inside the src
     * attribute value.
     */
    private static String getEmbedLink(String link) {
        return "<iframe src=\"" + TextUtils.htmlEncode(link) + "\" frameborder=\"0\" allow=\"accelerometer; autoplay; clipboard-write; encrypted-media; gyroscope; picture-in-picture\" allowfullscreen></iframe>";
    }

    /**
     * Only the captured id reaches the embed URL, so extras such as a start time are dropped.
     */
    private static String getYoutubeEmbedLink(String videoId) {
        return "<iframe src=\"https://www.youtube.com/embed/" + TextUtils.htmlEncode(videoId) + "\" frameborder=\"0\" allow=\"accelerometer; autoplay; clipboard-write; encrypted-media; gyroscope; picture-in-picture\" allowfullscreen></iframe>";
    }

}
