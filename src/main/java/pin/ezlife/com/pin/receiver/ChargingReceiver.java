/*
 * Turns each battery-changed broadcast into listener callbacks. It reads status, voltage,
 * temperature and the capacity from Utils, and passes them to the battery-state listener. While
 * charging, a three-phase counter times one whole battery-level step; each broadcast inside the
 * step sends a scaled current sample to the finish listener. When the level rises by one more, it
 * signals the result, the finish and a history reload, then goes on to measure the next step. Any
 * non-charging broadcast resets the counter and reports the end, and every listener is checked for
 * null before use.
 */
package pin.ezlife.com.pin.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import pin.ezlife.com.pin.interfaces.IGetInputPowerListener;
import pin.ezlife.com.pin.interfaces.LoadHistoryListener;
import pin.ezlife.com.pin.interfaces.OnBatteryStateListener;
import pin.ezlife.com.pin.interfaces.OnFinishListener;
import pin.ezlife.com.pin.utils.Utils;

public class ChargingReceiver extends BroadcastReceiver {
    private OnFinishListener finishListener;
    private OnBatteryStateListener batteryStateListener;
    private IGetInputPowerListener getInputPowerListener;
    private LoadHistoryListener loadHistoryListener;
    private boolean iCharging;
    private int status;
    private int voltage;
    private int temperature;
    private long capacity;
    /**
     * Measurement phase, 0, 1 or 2, kept between broadcasts and reset to 0 whenever a broadcast is
     * not charging.
     */
    private int count;
    /**
     * Levels at successive boundaries: current is the level before start, start is where timing
     * began, and end is the latest level read in phase 2.
     */
    private int current;
    private int start;
    private int end;
    /**
     * Last BATTERY_PROPERTY_CURRENT_NOW reading; if the BatteryManager service is null, the value
     * from an earlier broadcast is reused.
     */
    private long ampAverage;

    public ChargingReceiver() {
    }

    public void onFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    public void onBatteryStateListener(OnBatteryStateListener listener) {
        batteryStateListener = listener;
    }

    public void getInPutPowerListener(IGetInputPowerListener listener) {
        getInputPowerListener = listener;
    }

    public void loadHistoryListener(LoadHistoryListener listener) {
        loadHistoryListener = listener;
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Only BATTERY_STATUS_CHARGING counts as charging; full, discharging, not charging and a
        // missing extra (-1) all take the reset branch.
        iCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
        capacity = (long) Utils.getBatteryCapacity(context);
        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

        if (batteryStateListener != null) {
            batteryStateListener.showState(voltage, temperature, capacity);
            batteryStateListener.chargingState(iCharging);
        }

        if (finishListener != null)
            finishListener.sendStateCharging(iCharging);
        if (iCharging) {
            BatteryManager mBatteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (mBatteryManager != null) {
                // Long.MIN_VALUE, for example, prints as 20 characters and trips the length check
                // below, while -1500000 prints as 8 and is used.
                ampAverage = mBatteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            }

            // An implausibly long reading means the input current is not available
            if (String.valueOf(ampAverage).length() > 14) {
                if (getInputPowerListener != null)
                    getInputPowerListener.showWhenNotGetInputPower(true);
            } else {
                // 0: remember the first level, 1: wait for the next level step, 2: measure until the following step
                switch (count) {
                    case 0:
                        // Phase 0 only records a starting level; no samples are sent yet.
                        current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                        count++;
                        break;
                    case 1:
                        start = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                        // Only an exact one-level rise starts timing; a jump or a drop leaves
                        // count at 1 and waits for a step up from the new level, so measurement
                        // begins on a level boundary.
                        if (start - 1 == current) {
                            if (finishListener != null)
                                finishListener.onStart(true);
                            count++;
                        } else current = start;

                        break;
                    case 2:
                        if (finishListener != null) {
                            // One sample per charging broadcast inside the step; the absolute
                            // value is used, so the sign of the reading does not matter.
                            finishListener.addAmp(formatAmp(Math.abs(ampAverage), Math.abs(ampAverage)));
                        }
                        end = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                        // Only start+1 closes the step; if the level jumps past it, this never
                        // matches and sampling continues until charging stops.
                        if ((end - 1) == start) {
                            if (finishListener != null) {
                                finishListener.showResult();
                                finishListener.sendStateFinish(true);
                                finishListener.onStart(false);
                            }

                            if (loadHistoryListener != null)
                                loadHistoryListener.loadHistory(true);
                            // Stays in phase 2 and shifts the levels, so the next one-level rise
                            // from end is timed without waiting for another boundary.
                            count = 2;
                            current = start;
                            start = end;
                        }

                        break;
                }
            }


        } else {
            // The partial measurement is dropped, and the next charging broadcast restarts from
            // phase 0.
            count = 0;
            if (finishListener != null) {
                finishListener.onEnd(true);
            }
        }
    }


    // Readings in microamperes are scaled down, implausibly large ones are dropped
    private static long formatAmp(long value, long absAmp) {
        // Example: 1500000 gives 1500, 9999 is returned unchanged, and 12000000 gives 0; onReceive
        // passes the same number as both arguments.
        if (absAmp >= 10000 && absAmp < 10000000) {
            value = value / 1000;
        } else if (absAmp >= 10000000) {
            value = 0;
        }
        return value;
    }

    /**
     * Setters let a caller preset the measurement state, such as setCount(0) to restart from the
     * first level.
     */
    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAmpAverage(long ampAverage) {
        this.ampAverage = ampAverage;
    }

    /**
     * Reflects the last broadcast received; false before any arrives.
     */
    public boolean isCharging(){
        return iCharging;
    }
}
