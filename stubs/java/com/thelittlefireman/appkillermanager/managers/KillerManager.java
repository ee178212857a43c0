// Stand-in for the AppKillerManager library (com.thelittlefireman.appkillermanager), because no
// registry here serves it. Opens the platform's settings screens for this app.
package com.thelittlefireman.appkillermanager.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public final class KillerManager {
    private KillerManager() {
    }

    // Android has no auto-start screen of its own, so this opens the app's details screen.
    public static void doActionAutoStart(Context context) {
        open(context, appDetails(context));
    }

    public static void doActionPowerSaving(Context context) {
        open(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS) : appDetails(context));
    }

    private static Intent appDetails(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
    }

    private static void open(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
