package pin.ezlife.com.pin.ad;

/**
 * Stand-in for the ads' remote config, which can't be had here: there is nothing to sync, so the
 * callback runs at once.
 */
public class AdsConfigLoader {
    private static final AdsConfigLoader instance = new AdsConfigLoader();

    public static AdsConfigLoader get() {
        return instance;
    }

    public void synWithCallback(Callback callback) {
        callback.callBack(null, 0);
    }
}
