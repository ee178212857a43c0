/*
 * Reads and writes a single flag in the "settings" preferences. isRate reports it; the dialog's
 * Rate button sets it before opening the store page, while Exit finishes the activity and leaves
 * it unset.
 */
package pin.ezlife.com.pin.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import pin.ezlife.com.pin.activities.MainActivity;

/**
 * Asks for a store rating when the user leaves the app, until the user has rated it.
 */
public class RateThisApp {
    private static final String PREFS = "settings";
    private static final String KEY_RATED = "rated";

    public static boolean isRate(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_RATED, false);
    }

    /**
     * Shows the dialog on every call, whatever the stored flag says; checking isRate first is up
     * to the caller.
     */
    public static void showRateDialogOnBack(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you like this app, please rate it on the store.")
                .setPositiveButton("Rate", (dialog, which) -> {
                    // apply() updates the in-memory preferences at once and writes to disk later,
                    // so isRate already sees true when the store opens.
                    activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                            .putBoolean(KEY_RATED, true).apply();
                    MainActivity.openChPlay(activity);
                })
                .setNegativeButton("Exit", (dialog, which) -> activity.finish())
                .show();
    }
}
