package pin.ezlife.com.pin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.time.Duration;

/**
 * The host's part of a run: the phone state a real device has, the stand-in server the app talks
 * to, and the start of the app from its launcher activity.
 */
public class Host {
    public static final String DEVICE_NAME = "Ann's Phone";
    public static final String ANDROID_ID = "5e1f0c2a9d3b4e70";

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The phone state: its Bluetooth name, its ANDROID_ID and a battery on 50% that is not charging.
     */
    public static void phone() {
        BluetoothAdapter.getDefaultAdapter().setName(DEVICE_NAME);
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 50, 0);
    }

    /**
     * A sticky battery broadcast as the phone sends it, with the current it reads now in µA.
     */
    public static void battery(int status, int level, long currentNow) {
        BatteryManager manager = (BatteryManager) context().getSystemService(Context.BATTERY_SERVICE);
        shadowOf(manager).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, currentNow);
        context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3850));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the launcher activity that the manifest names and lets the splash run its course.
     * Returns the activity that it hands on to.
     */
    public static Activity startApp() throws Exception {
        phone();
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Activity splash = start(launch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return start(shadowOf(splash).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Starts the stand-in server of stubs/server unless it runs already; it ends with this JVM.
     */
    public static void startServer() throws Exception {
        try (Socket ignored = new Socket("127.0.0.1", 80)) {
            return;
        } catch (Exception notRunning) {
            // started below
        }
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/StandInServer.java", "target/standin.p12", "standin")
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        if (!"stand-in server ready".equals(line)) throw new IllegalStateException("stand-in server: " + line);
    }
}
