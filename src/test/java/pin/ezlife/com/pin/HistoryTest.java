package pin.ezlife.com.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.BatteryManager;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import pin.ezlife.com.pin.fragments.HistoryFragment;
import pin.ezlife.com.pin.services.ChargingService;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class HistoryTest {

    @Before
    public void server() throws Exception {
        // Host.startServer returns at once when port 80 already accepts a connection, so only the
        // first test in the JVM launches the server process.
        Host.startServer();
    }

    @Test
    public void historyTabShowsAveragePostsItAndListsTestsNewestFirst() throws Exception {
        // These are stored oldest first. Their average is 1910 ÷ 3 = 636.67, shown as 636, which
        // lies in the 501–700 band.
        Host.store(850, 640, 420);
        Activity main = Host.startApp();
        // Robolectric records the service the app starts but does not run it. Building and
        // creating it from that intent lets it react to the battery broadcasts further down.
        Robolectric.buildService(ChargingService.class, shadowOf(main.getApplication()).getNextStartedService()).create();
        Host.openTab(main, 2);
        View tab = Host.tab(main, HistoryFragment.class);

        assertEquals(main.getString(R.string.average_score) + " 636", text(tab, R.id.tvLastScore));
        assertEquals("NORMAL", text(tab, R.id.tvState));
        assertEquals("(501 - 700)", text(tab, R.id.tvMarker));
        assertEquals(main.getColor(R.color.orange), ((TextView) tab.findViewById(R.id.tvState)).getCurrentTextColor());
        // The seek bar's progress is read from its field by reflection and equals the average
        // itself.
        assertEquals(636L, (long) ReflectionHelpers.getField(tab.findViewById(R.id.seek_bar), "progress"));
        assertEquals(3, ((LineChart) tab.findViewById(R.id.lineChart)).getData().getDataSetByIndex(0).getValues().size());

        RecyclerView list = tab.findViewById(R.id.recyclerHistory);
        // Position 0 is the newest test, 420, which falls in the 401–500 band.
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("420", text(newest, R.id.tvScore));
        assertEquals("BAD", text(newest, R.id.tvState));
        list.scrollToPosition(2);
        // The frames let the list lay out the row it scrolled to; findViewHolderForAdapterPosition
        // only finds rows that are laid out.
        Host.frames(main, 100);
        View oldest = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(": 15.0%", text(oldest, R.id.tvWearLevel));
        assertEquals("Monday", text(oldest, R.id.tvDay));
        assertEquals(", 10:30", text(oldest, R.id.tvTime));
        assertEquals(main.getColor(R.color.holo_green_light), ((TextView) oldest.findViewById(R.id.tvScore)).getCurrentTextColor());

        JSONObject posted = posts(1).get(0);
        assertEquals("636", posted.getString("batteryScore"));
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, posted.getString("deviceModel"));
        assertEquals("Android " + Build.VERSION.RELEASE, posted.getString("osVersion"));
        // This is the phone's Bluetooth name with its apostrophe left out.
        assertEquals("Anns Phone", posted.getString("deviceName"));

        // A completed step, scored 500 × 1000 ÷ 1000 mAh ÷ 36 = 13, redraws the tab with the new
        // average and posts it
        Host.battery(BatteryManager.BATTERY_STATUS_CHARGING, 50, -500000);
        Host.battery(BatteryManager.BATTERY_STATUS_CHARGING, 51, -500000);
        Host.battery(BatteryManager.BATTERY_STATUS_CHARGING, 52, -500000);
        // (1910 + 13) ÷ 4 = 480.75, shown as 480, and the list gains a fourth row.
        assertEquals(main.getString(R.string.average_score) + " 480", text(tab, R.id.tvLastScore));
        assertEquals(4, list.getAdapter().getItemCount());
        // posts(2) waits for this phone's second post, which carries the new average.
        assertEquals("480", posts(2).get(1).getString("batteryScore"));
    }

    @Test
    public void aNameEndingInAnApostropheOrNoBluetoothStillLetsTheTabPost() throws Exception {
        Host.store(850);
        Activity main = Host.startApp();
        // The name is set after startApp, because its phone() call sets the name back.
        BluetoothAdapter.getDefaultAdapter().setName("Ann'");
        Host.openTab(main, 2);
        assertEquals("Ann", posts(1).get(0).getString("deviceName"));

        // A second start gets a new ANDROID_ID, so posts(1) counts only this start's post.
        main = Host.startApp();
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Host.openTab(main, 2);
        // Without Bluetooth, the device name falls back to the model.
        assertEquals(Build.MODEL, posts(1).get(0).getString("deviceName"));
    }

    @Test
    public void withoutTestsNothingIsPostedAndTheScoreStaysHidden() throws Exception {
        Activity main = Host.startApp();
        Host.openTab(main, 2);
        View tab = Host.tab(main, HistoryFragment.class);
        assertEquals(View.GONE, tab.findViewById(R.id.viewseekbar).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.tvLastScore).getVisibility());
        // There is nothing to poll for, so the test waits a fixed second before checking that no
        // post came.
        Thread.sleep(1000);
        assertTrue(posts().isEmpty());
    }

    /**
     * The scores this phone posted, once the server holds the given number of them.
     */
    private static List<JSONObject> posts(int count) throws Exception {
        // Polls up to 100 times at 100 ms, ten seconds in all, then asserts the exact count, so an
        // extra post fails just as a missing one does.
        for (int tries = 0; tries < 100 && posts().size() < count; tries++) Thread.sleep(100);
        assertEquals(count, posts().size());
        return posts();
    }

    /**
     * Keeps only posts whose deviceId is this run's ANDROID_ID, in the order the ranking lists
     * them.
     */
    private static List<JSONObject> posts() throws Exception {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject score : Host.ranking()) {
            if (score.getString("deviceId").equals(Host.androidId)) mine.add(score);
        }
        return mine;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
