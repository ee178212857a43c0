/*
 * A started service (onBind returns null, onStartCommand returns START_STICKY) that registers a
 * ChargingReceiver for battery-changed broadcasts and acts as its finish listener. addAmp
 * accumulates current samples, and a Handler runnable started by onStart(true) counts elapsed
 * milliseconds. sendStateFinish combines these with the battery capacity into a score and saves a
 * History row through HistoryDB. onStart(false) clears the accumulators after each step, and onEnd
 * stops the timer one second later.
 */
package pin.ezlife.com.pin.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import java.util.Objects;

import pin.ezlife.com.pin.data.HistoryDB;
import pin.ezlife.com.pin.entity.History;
import pin.ezlife.com.pin.interfaces.OnFinishListener;
import pin.ezlife.com.pin.receiver.ChargingReceiver;
import pin.ezlife.com.pin.utils.Utils;

public class ChargingService extends Service implements OnFinishListener {
    private HistoryDB historyDB;
    private History history;
    private ChargingReceiver receiver;
    private IntentFilter filter;
    private Handler handler;
    private Runnable timeRunnable;
    private int score;
    private int countTime; // số lần đã cộng dòng sạc
    private long totalAmp;
    private long time; // thời gian timer 1000ms
    private int capacity;

    /**
     * Pairs registerReceiver in onCreate with unregisterReceiver in onDestroy, so the receiver is
     * unregistered only if it was registered.
     */
    private boolean iRegister;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        capacity = (int) Utils.getBatteryCapacity(getApplicationContext());
        historyDB = new HistoryDB(getApplicationContext());
        receiver = new ChargingReceiver();
        filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        if (!iRegister) {
            Objects.requireNonNull(getApplicationContext()).registerReceiver(receiver, filter);
            iRegister = true;
        }
        handler = new Handler();
        receiver.onFinishListener(this);
    }

    @Override
    public void sendStateFinish(boolean finish) {
        if (finish) {
            history = new History();
            history.setDate(Utils.getCurrentDate());
            history.setTime(Utils.getCurrentTime());
            history.setDay(Utils.getWeekDay());
            // Average sample times elapsed ms over capacity, divided by 36; e.g. average 1500,
            // time 59000 (+1000 = 60000), capacity 3000 gives 30000 / 36 = 833, which is GOOD.
            // countTime is at least 1 here because the receiver calls addAmp just before this, but
            // a zero capacity would throw ArithmeticException.
            score = (int)(((Math.abs(totalAmp) / countTime) * (time + 1000) / capacity) / 36); /* total mAh / h  */
            // Scores of 0 or less, and of 1000 or more, are not saved.
            if (score > 0 && score < 1000) {
                if (score < 401) history.setState("ALMOST DEAD");
                else if (score < 501) history.setState("BAD");
                else if (score < 701) history.setState("NORMAL");
                else if (score < 901) history.setState("GOOD");
                else history.setState("PERFECT");

                history.setScore(score);
                historyDB.addHistory(history);
            }
        }
    }

    @Override
    public void sendStateCharging(boolean charging) {
    }

    @Override
    public void addAmp(long amp) {
        totalAmp += amp;
        countTime = countTime + 1;
    }


    @Override
    public void showResult() {
    }

    @Override
    public void onStart(boolean start) {
        if (start) {
            // Reposts itself every second, adding 1000 to time until it is removed; the field
            // holds the most recent runnable, which is the one onEnd and onDestroy remove.
            timeRunnable = new Runnable() {
                @Override
                public void run() {
                    time = time + 1000;
                    handler.postDelayed(timeRunnable, 1000);
                }
            };
            handler.postDelayed(timeRunnable, 1000);
        } else {
            // The timer keeps running, so the next step's time counts from zero alongside fresh
            // samples.
            time = 0;
            countTime = 0;
            totalAmp = 0;
        }
    }

    @Override
    public void onEnd(boolean end) {
        // Removal is delayed by 1000 ms, so a tick already queued may still add one more second.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(timeRunnable);

            }
        }, 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (iRegister) {
            getApplicationContext().unregisterReceiver(receiver);
            iRegister = false;
        }
        handler.removeCallbacks(timeRunnable);
    }
}
