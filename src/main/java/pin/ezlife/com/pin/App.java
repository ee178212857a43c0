package pin.ezlife.com.pin;

import android.app.Application;
import android.util.Log;

/**
 * The application; get() hands the running instance to code that has no context of its own.
 */
public class App extends Application {
    private static App instance;

    public static App get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Stand-in for the analytics service, which can't be had here: it logs the screen name.
     */
    public void sendTracker(String screenName) {
        Log.i("App", "screen " + screenName);
    }
}
