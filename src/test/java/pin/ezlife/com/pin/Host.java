package pin.ezlife.com.pin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pin.ezlife.com.pin.data.HistoryDB;
import pin.ezlife.com.pin.entity.History;

/**
 * The host's part of a run: the phone state a real device has, the stand-in server the app talks
 * to, and the start of the app from its launcher activity.
 */
public class Host {
    private static final String DEVICE_NAME = "Ann's Phone";
    /**
     * Each start is a phone of its own to the score server.
     */
    public static String androidId;

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The phone state: its Bluetooth name, its ANDROID_ID, its storage with the public folders in
     * it, and a battery on 50% that is not charging.
     */
    public static void phone() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // A phone starts each run in a new process: no storage roots cached from an earlier run
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        BluetoothAdapter.getDefaultAdapter().setName(DEVICE_NAME);
        androidId = Long.toHexString(System.nanoTime());
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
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
     * Tests that earlier runs of the app stored, oldest first.
     */
    public static void store(int... scores) {
        HistoryDB db = new HistoryDB(context());
        for (int score : scores) {
            String state = score < 401 ? "ALMOST DEAD" : score < 501 ? "BAD" : score < 701 ? "NORMAL" : score < 901 ? "GOOD" : "PERFECT";
            db.addHistory(new History("10:30", "Monday", "14/12/2026", score, state));
        }
    }

    /**
     * The view of the given tab's fragment.
     */
    public static View tab(Activity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Starts the launcher activity that the manifest names and lets the splash run its course.
     * Returns the activity that it hands on to.
     */
    public static Activity startApp() throws Exception {
        phone();
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Activity splash = start(launch).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        app = start(shadowOf(splash).getNextStartedActivity());
        return app.get();
    }

    /**
     * The activity that the last startApp reached, to drive its life cycle as Android does.
     */
    public static ActivityController<? extends Activity> app;

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    public static void openTab(Activity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(position).view.performClick();
        frames(activity, 500);
    }

    /**
     * Lets the given time pass as on a phone's screen, which draws a frame every 16 ms; returns
     * the last frame.
     */
    public static Bitmap frames(Activity activity, int millis) {
        View screen = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        for (int time = 0; time <= millis; time += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(new Canvas(frame));
        }
        return frame;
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

    public static void stopServer() throws Exception {
        ProcessHandle.allProcesses()
                .filter(process -> process.info().commandLine().orElse("").contains("StandInServer"))
                .forEach(process -> process.destroy());
        for (int tries = 0; tries < 50; tries++) {
            try (Socket ignored = new Socket("127.0.0.1", 80)) {
                Thread.sleep(100);
            } catch (Exception stopped) {
                return;
            }
        }
    }

    /**
     * The scores the stand-in server holds, as its ranking lists them.
     */
    public static List<JSONObject> ranking() throws Exception {
        URL url = new URL("http://scores.example/batteryscore/Services/ListScore.php?offset=0&limit=1000");
        try (InputStream in = url.openStream()) {
            JSONArray data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) list.add(data.getJSONObject(i));
            return list;
        }
    }

    /**
     * A score posted by another phone.
     */
    public static void post(String model, String osVersion, String name, int score) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://scores.example/batteryscore/Services/SendScore.php").openConnection();
        connection.setDoOutput(true);
        String form = "deviceModel=" + URLEncoder.encode(model, "UTF-8") + "&osVersion=" + URLEncoder.encode(osVersion, "UTF-8")
                + "&osName=Android&deviceName=" + URLEncoder.encode(name, "UTF-8") + "&deviceId=" + System.nanoTime()
                + "&batteryScore=" + score;
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        if (connection.getResponseCode() != 200) throw new IllegalStateException("post: " + connection.getResponseCode());
    }
}
