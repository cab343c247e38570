/*
 * Helpers for location access: checking the runtime permissions, asking for fine location, and
 * testing whether location is switched on. When Android says a rationale should be shown, a dialog
 * explains the request first and asks only after the user presses OK. Otherwise the request is
 * made at once. Every request uses MY_PERMISSIONS_REQUEST_LOCATION, so the caller's
 * onRequestPermissionsResult can recognise the answer. The Fragment overload sends that answer to
 * the fragment, and the Activity overload sends it to the activity.
 */
package com.caltenor.activities.buscasegura.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.caltenor.R;

public class LocationUtils {
    /**
     * Request code sent with every permission request here; compare against it in the results
     * callback.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * Returns true if either the fine or the coarse permission is missing, so having only coarse
     * still counts as not granted.
     */
    public static boolean isLocationPermissionNotGranted(Activity ac) {
        return ActivityCompat.checkSelfPermission(ac,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(ac,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Does nothing if fine location is already granted. The rationale check is true when the user
     * has denied the request before without blocking further prompts.
     */
    public static void checkLocationPermission(Activity ac, Fragment from) {
        if (ContextCompat.checkSelfPermission(ac, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(ac,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(ac)
                    .setTitle(ac.getResources().getString(R.string.generic_permission_title))
                    .setMessage(ac.getResources().getString(R.string.generic_permission_description))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Requesting through the fragment sends the result to the fragment's
                            // callback rather than the activity's.
                            from.requestPermissions(new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION},
                                MY_PERMISSIONS_REQUEST_LOCATION);
                        }
                    }).create().show();
            } else {
                from.requestPermissions(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    /**
     * Same flow as the Fragment overload, but both the request and its result go through the
     * activity.
     */
    public static void checkLocationPermission(Activity ac) {
        if (ContextCompat.checkSelfPermission(ac, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(ac,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(ac)
                    .setTitle(ac.getResources().getString(R.string.generic_permission_title))
                    .setMessage(ac.getResources().getString(R.string.generic_permission_description))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ActivityCompat.requestPermissions(ac,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    MY_PERMISSIONS_REQUEST_LOCATION);
                        }
                    }).create().show();
            } else {
                ActivityCompat.requestPermissions(ac,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    /**
     * On API 28 and later this asks LocationManager, and returns null when the service is
     * unavailable, so callers must handle three outcomes.
     */
    public static Boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                return lm.isLocationEnabled();
            }
            return null;
        }
        //This is Deprecated in API 28
        int locationMode = Settings.Secure.getInt(context.getContentResolver(),
            Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        return (locationMode != Settings.Secure.LOCATION_MODE_OFF);
    }
}
