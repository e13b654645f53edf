/*
 * Static helpers for starting and finishing activities with extras, hiding the soft keyboard,
 * checking the network and the storage permissions, and stamping playlists with the current time.
 * They keep no state of their own and work only on the activity or context passed in.
 */
package com.calvevel.imusic_streamer.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen, permission and network helpers shared by the activities and fragments.
 */
public class Utility {

    /**
     * Read first, then write; SongsFragment checks both results by index.
     */
    public static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * The new screen is started first and the caller is finished only when asked, so with
     * finishThis set, back does not return to the caller.
     */
    public static void launchActivity(Activity activity, Class<?> activityClass, boolean finishThis) {
        activity.startActivity(new Intent(activity, activityClass));
        if (finishThis) {
            activity.finish();
        }
    }

    /**
     * The reply arrives in the caller's onActivityResult under the same requestCode.
     */
    public static void launchActivityForResult(Activity activity, Class<?> activityClass, int requestCode, Bundle extras) {
        Intent intent = new Intent(activity, activityClass);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Always reports RESULT_OK, so the waiting screen can tell one answer from another only
     * through the extras.
     */
    public static void finishWithResult(Activity activity, Bundle extras) {
        Intent intent = new Intent();
        intent.putExtras(extras);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * The keyboard is hidden through the focused view's window token; when no view has focus, the
     * call is skipped.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A missing active network comes back as null and counts as offline, so the result is false
     * both with no network and with one that is not yet connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Stops at the first permission that is not granted, so the result is true only when both read
     * and write are held.
     */
    public static boolean checkDoStoragePermissionGranted(Activity activity) {
        for (String permission : PERMISSIONS_STORAGE) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The moment a playlist is created or renamed, as text that is shown and searched.
     */
    public static String getTimeStampForPlaylist() {
        // The US locale keeps the month names and the AM/PM marker in English whatever the device
        // language, so the stored text reads the same everywhere and searches match it.
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(new Date());
    }
}
