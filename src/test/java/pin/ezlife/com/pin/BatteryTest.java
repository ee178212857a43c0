/*
 * Drives the app under Robolectric through the Host helper, feeding battery broadcasts and
 * checking what the app stores and shows. The tests run ChargingService through one charge step,
 * check the battery tab figures derived from three stored scores, and check that the start prompt
 * only starts testing while charging.
 */
package pin.ezlife.com.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import pin.ezlife.com.pin.data.HistoryDB;
import pin.ezlife.com.pin.entity.History;
import pin.ezlife.com.pin.services.ChargingService;
import pin.ezlife.com.pin.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class BatteryTest {
    private static final int CHARGING = BatteryManager.BATTERY_STATUS_CHARGING;

    @Test
    public void chargingServiceScoresOneLevelStep() throws Exception {
        Activity main = Host.startApp();
        Intent service = shadowOf(main.getApplication()).getNextStartedService();
        // The service is built from the intent the app itself started, not from a new one.
        ServiceController<ChargingService> charging = Robolectric.buildService(ChargingService.class, service).create().startCommand(0, 1);

        // The move from 50 to 51 starts a step. Readings then alternate 340000 and 380000,
        // averaging 360000, one simulated second apart, and the move to 52 ends the step.
        Host.battery(CHARGING, 50, -360000);
        Host.battery(CHARGING, 51, -360000);
        for (int second = 0; second < 59; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Host.battery(CHARGING, 51, second % 2 == 0 ? -340000 : -380000);
        }
        Host.battery(CHARGING, 52, -380000);

        // 60 readings averaging 360 mA over 59 s (+1 s): 360 × 60000 ÷ capacity ÷ 36
        int capacity = (int) Utils.getBatteryCapacity(main);
        List<History> stored = new HistoryDB(main).getAllHistory();
        assertEquals(1, stored.size());
        assertEquals(360 * 60000 / capacity / 36, (int) stored.get(0).getScore());
        assertEquals("NORMAL", stored.get(0).getState());

        // A stopped service scores no more steps
        charging.destroy();
        Host.battery(CHARGING, 53, -380000);
        Host.battery(CHARGING, 54, -380000);
        assertEquals(1, new HistoryDB(main).getAllHistory().size());
    }

    @Test
    public void batteryTabShowsHealthAndRuntimesFromStoredScores() throws Exception {
        // Stored before the activity starts, so the battery tab reads them when it is created.
        // Their average, 636, shows as 63.6%, with a wear of 100 − 63.6 = 36.4%.
        Host.store(850, 640, 420);
        Activity main = Host.startApp();
        int capacity = (int) Utils.getBatteryCapacity(main);

        assertEquals(View.VISIBLE, main.findViewById(R.id.view_battery).getVisibility());
        assertEquals(" 63.6%", text(main, R.id.tvProgressBatteryLevel));
        assertEquals("NORMAL", text(main, R.id.tvStateBattery));
        assertEquals("36.4%", text(main, R.id.tvWearLevel));
        assertEquals("3.85", text(main, R.id.tv_battery_voltage));
        assertEquals("31.2", text(main, R.id.tv_battery_template));
        // Real capacity is the design capacity scaled by health and truncated; for 3000 mAh, 3000
        // × 63.6 / 100 gives 1908.
        long real = (long) (capacity * (100 - 36.4f) / 100);
        assertEquals(real + "/" + capacity, text(main, R.id.tv_battery_electric));
        // Standby minutes are the whole health percent × 0.995 × 62.8. With 1908 × 100 / 3000 =
        // 63, that is 63 × 0.995 × 62.8 ≈ 3936 minutes, shown as 65h 36m.
        int minutes = (int) ((int) (real * 100 / capacity) * 0.995f * 62.8f);
        assertEquals(minutes / 60 + "h " + String.format("%02d", minutes % 60) + "m", text(main, R.id.tv_time_sleep));
        // Call time is 0.135 of standby: 0.135 × 3936 gives 531 minutes, shown as 8h 51m.
        int call = (int) (0.135f * minutes);
        assertEquals(call / 60 + "h " + String.format("%02d", call % 60) + "m", text(main, R.id.tv_time_phone_call));

        // With Fahrenheit set, the next reading shows in °F
        main.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("is_temp_F", "true").commit();
        Host.battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 50, 0);
        // 31.2 °C is 88.16 °F, which shows as 88.2.
        assertEquals("88.2", text(main, R.id.tv_battery_template));
    }

    @Test
    public void startPromptSelectsTestingTabAndStartsOnlyWhileCharging() throws Exception {
        Activity main = Host.startApp();
        View start = main.findViewById(R.id.linear_battery_start);
        assertEquals(View.VISIBLE, start.getVisibility());

        // With no charging broadcast yet, the click opens a dialog with a close button instead of
        // starting a test.
        start.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnClose) != null);
        ShadowDialog.getLatestDialog().dismiss();

        // Once charging is reported, the same click switches to tab 1 and the label changes to the
        // stop text.
        Host.battery(CHARGING, 60, -500000);
        start.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        assertEquals(main.getString(R.string.stop_testing), text(main, R.id.tvStartTesting));

        // The same after the activity is recreated, as on a rotation
        main = Host.app.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.linear_battery_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.stop_testing), text(main, R.id.tvStartTesting));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
