/*
 * Feeds battery broadcasts straight to a ChargingReceiver and records its listener calls in order
 * as strings in events. Each test then asserts the exact sequence of step starts, readings,
 * finishes and resets. Scoring itself is checked through ChargingService, whose stored results are
 * read back from HistoryDB.
 */
package pin.ezlife.com.pin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pin.ezlife.com.pin.data.HistoryDB;
import pin.ezlife.com.pin.entity.History;
import pin.ezlife.com.pin.interfaces.IGetInputPowerListener;
import pin.ezlife.com.pin.interfaces.OnFinishListener;
import pin.ezlife.com.pin.receiver.ChargingReceiver;
import pin.ezlife.com.pin.services.ChargingService;

@RunWith(RobolectricTestRunner.class)
public class ScoringRulesTest {
    private final List<String> events = new ArrayList<>();
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh receiver and no level
     * carries over.
     */
    private final ChargingReceiver receiver = new ChargingReceiver();

    @Before
    public void listen() {
        receiver.onFinishListener(new OnFinishListener() {
            public void sendStateFinish(boolean finish) {
                events.add("finish");
            }

            public void sendStateCharging(boolean charging) {
            }

            public void addAmp(long amp) {
                events.add(String.valueOf(amp));
            }

            public void showResult() {
            }

            public void onStart(boolean start) {
                events.add(start ? "start" : "reset");
            }

            public void onEnd(boolean end) {
                events.add("end");
            }
        });
        receiver.getInPutPowerListener(new IGetInputPowerListener() {
            public void showWhenNotGetInputPower(boolean show) {
                events.add("no power");
            }
        });
    }

    @Test
    public void onlyAWholeOneLevelStepIsTimedAndTheWindowSlidesOn() {
        receive(BatteryManager.BATTERY_STATUS_CHARGING, 50, -1500000);
        receive(BatteryManager.BATTERY_STATUS_CHARGING, 52, -1500000);
        receive(BatteryManager.BATTERY_STATUS_CHARGING, 49, -1500000);
        assertEquals(Arrays.asList(), events);
        // A jump or a drop moves the level to step from
        receive(BatteryManager.BATTERY_STATUS_CHARGING, 50, -1500000);
        // 49 to 50 is a one-level rise, so timing starts at 50.
        assertEquals(Arrays.asList("start"), events);
        // Still at 50, the reading of 1,500,000 µA is passed on as 1500.
        receive(BatteryManager.BATTERY_STATUS_CHARGING, 50, -1500000);
        // Reaching 51 adds its reading, finishes the step and resets. 51 then starts the next step
        // with no new start event, and reaching 52 finishes that one.
        receive(BatteryManager.BATTERY_STATUS_CHARGING, 51, 9999);
        receive(BatteryManager.BATTERY_STATUS_CHARGING, 52, -12000000);
        // µA readings become mA, small ones stay, implausible ones count 0
        assertEquals(Arrays.asList("start", "1500", "9999", "finish", "reset", "0", "finish", "reset"), events);
    }

    @Test
    public void unplugAndUnreadableCurrentEndTheStep() {
        receive(BatteryManager.BATTERY_STATUS_CHARGING, 50, -1500000);
        // 50 only marks the level, and 51 starts the step.
        receive(BatteryManager.BATTERY_STATUS_CHARGING, 51, -1500000);
        // An unreadable current, Long.MIN_VALUE, reports no input power, and the full status then
        // ends the step.
        receive(BatteryManager.BATTERY_STATUS_CHARGING, 51, Long.MIN_VALUE);
        receive(BatteryManager.BATTERY_STATUS_FULL, 51, -1500000);
        // Plugged in again, the first reading only marks the level
        receive(BatteryManager.BATTERY_STATUS_CHARGING, 52, -1500000);
        assertEquals(Arrays.asList("start", "no power", "end"), events);
    }

    @Test
    public void scoresAreStoredWithTheirBandAndOnlyBetween1And999() {
        // These are each band edge with its neighbour, plus 0 and 1000, which are not stored.
        int[] scores = {0, 1, 400, 401, 500, 501, 700, 701, 900, 901, 999, 1000};
        for (int score : scores) {
            ChargingService service = Robolectric.buildService(ChargingService.class, new Intent()).create().get();
            // At no time elapsed a step scores the average current ÷ 36 on a 1000 mAh battery
            service.addAmp(score * 36L);
            service.sendStateFinish(true);
        }
        List<String> stored = new ArrayList<>();
        // Rows come back in the order they were added.
        for (History history : new HistoryDB(Host.context()).getAllHistory()) stored.add(history.getScore() + " " + history.getState());
        assertEquals(Arrays.asList("1 ALMOST DEAD", "400 ALMOST DEAD", "401 BAD", "500 BAD", "501 NORMAL", "700 NORMAL",
                "701 GOOD", "900 GOOD", "901 PERFECT", "999 PERFECT"), stored);
    }

    private void receive(int status, int level, long currentNow) {
        Host.battery(status, level, currentNow);
        // registerReceiver with a null receiver returns the sticky intent that Host.battery just
        // sent, and that intent is handed to onReceive by hand; the receiver itself is registered
        // nowhere.
        receiver.onReceive(Host.context(), Host.context().registerReceiver(null,
                new android.content.IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }
}
