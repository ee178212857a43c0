package pin.ezlife.com.pin.ad;

import android.content.Context;

/**
 * Stand-in for the ad network, which can't be had here. No ad ever loads, so every show call hands
 * straight on to its callback and the app's own flow goes on.
 */
public class MyAds {

    public static void initBannerIds(Context context) {
    }

    public static void initInterAds(Context context) {
    }

    public static boolean isInterLoaded() {
        return false;
    }

    public static void showInterFull(Context context, Callback callback) {
        callback.callBack(null, 0);
    }

    public static void showInterFullNow(Context context, Callback callback) {
        callback.callBack(null, 0);
    }
}
