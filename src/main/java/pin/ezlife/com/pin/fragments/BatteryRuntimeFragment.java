/*
 * Shows a battery health screen that turns the average of stored test scores into a health label
 * and a wear level. Live battery readings then turn that into remaining capacity and estimated run
 * times per activity. The score is computed once in onCreateView from HistoryDB, while showState
 * receives voltage, temperature and capacity from the battery-changed receiver, caches them and
 * redraws. bindData reuses those cached values. When no test is saved, the start button and tip
 * replace the results, and tapping start asks MainActivity to change tab. The receiver is
 * registered in onCreateView and onResume and unregistered in onStop.
 */
package pin.ezlife.com.pin.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Objects;

import pin.ezlife.com.pin.R;
import pin.ezlife.com.pin.activities.MainActivity;
import pin.ezlife.com.pin.data.HistoryDB;
import pin.ezlife.com.pin.entity.History;
import pin.ezlife.com.pin.interfaces.OnBatteryStateListener;
import pin.ezlife.com.pin.receiver.ChargingReceiver;
import pin.ezlife.com.pin.utils.SharedPreferencesGlobalUtil;
import pin.ezlife.com.pin.utils.Utils;
import pin.ezlife.com.pin.utils.battery.BatteryCalc;

public class BatteryRuntimeFragment extends BaseFragment implements OnBatteryStateListener, View.OnClickListener {
    /**
     * Scales the BatteryCalc estimate together with the 62.8 factor before it is split into
     * per-activity times.
     */
    private static float increaPercentOriginal = 0.995F;
    /**
     * voltage, temperature and capacity are the last values passed to showState, kept so bindData
     * can redraw; they stay 0 until the first report.
     */
    private int voltage;
    private int temperature;
    private long capacity;
    private TextView tv_time_sleep;
    private TextView tv_time_phone_call;
    private TextView tv_time_browsing;
    private TextView tv_time_movie;
    private TextView tv_time_music;
    private TextView tv_time_2d_game;
    private TextView tv_time_3d_game;
    private TextView tv_time_read_book;
    private TextView tv_time_use_gps;
    private TextView tv_time_take_photo;
    private TextView tv_time_record_video;
    private TextView tvTemp;
    private TextView tvVol;
    private TextView tvCapacity;
    private IntentFilter filter;
    private ChargingReceiver receiver;
    private TextView tvWearLevel;
    private TextView tvProgressBatteryLevel;
    private ProgressBar progressBarBatteryLevel;
    private TextView tvStateBattery;
    private LinearLayout linear_start;
    private LinearLayout linear_tip;
    private ScrollView viewBattery;
    /**
     * Average of stored scores on a thousandths scale: 857 is shown as 85.7%.
     */
    private int score;
    private HistoryDB historyDB;
    private int countScore = 0;
    private History history;
    private List<History> histories;
    private List<Integer> scores;
    private int listScore;

    public static BatteryRuntimeFragment newInstance() {
        return new BatteryRuntimeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onCreateView reads from it before building the layout.
        historyDB = new HistoryDB(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battery_runtime, container, false);

        // Gets the empty-date placeholder when no test has been saved, which selects the start and
        // tip layout below.
        history = historyDB.getLastHistory();
        histories = Utils.formatList(historyDB.getAllHistory());
        scores = Utils.getResult(histories);
        score = Utils.getAverage(scores);
        setupLayout(view);
        if (!isVisible()) {
            if (!history.getDate().equals("")) {
                linear_start.setVisibility(View.INVISIBLE);
                linear_tip.setVisibility(View.INVISIBLE);
                viewBattery.setVisibility(View.VISIBLE);
            } else {
                linear_start.setVisibility(View.VISIBLE);
                linear_tip.setVisibility(View.VISIBLE);
                viewBattery.setVisibility(View.INVISIBLE);
            }
        }
        filter =new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        receiver = new ChargingReceiver();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state without waiting for a change.
        Objects.requireNonNull(getActivity()).registerReceiver(receiver,filter);
        receiver.onBatteryStateListener(this);

        linear_start.setOnClickListener(this);
        return view;
    }

    private void setupLayout(View view) {
        tv_time_sleep = view.findViewById(R.id.tv_time_sleep);
        tv_time_phone_call = view.findViewById(R.id.tv_time_phone_call);
        tv_time_browsing = view.findViewById(R.id.tv_time_browsing);
        tv_time_movie = view.findViewById(R.id.tv_time_movie);
        tv_time_music = view.findViewById(R.id.tv_time_music);
        tv_time_2d_game = view.findViewById(R.id.tv_time_2d_game);
        tv_time_3d_game = view.findViewById(R.id.tv_time_3d_game);
        tv_time_read_book = view.findViewById(R.id.tv_time_read_book);
        tv_time_use_gps = view.findViewById(R.id.tv_time_use_gps);
        tv_time_take_photo = view.findViewById(R.id.tv_time_take_photo);
        tv_time_record_video = view.findViewById(R.id.tv_time_record_video);
        tvTemp = view.findViewById(R.id.tv_battery_template);
        tvVol = view.findViewById(R.id.tv_battery_voltage);
        tvCapacity = view.findViewById(R.id.tv_battery_electric);
        tvWearLevel = view.findViewById(R.id.tvWearLevel);
        tvProgressBatteryLevel = view.findViewById(R.id.tvProgressBatteryLevel);
        tvStateBattery = view.findViewById(R.id.tvStateBattery);
        progressBarBatteryLevel = view.findViewById(R.id.progress_battery_level);
        linear_start = view.findViewById(R.id.linear_battery_start);
        linear_tip = view.findViewById(R.id.linear_tip);
        viewBattery = view.findViewById(R.id.view_battery);
    }

    @Override
    public void onResume() {
        super.onResume();
        Objects.requireNonNull(getActivity()).registerReceiver(receiver,filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes the registration made in onCreateView or onResume.
        Objects.requireNonNull(getActivity()).unregisterReceiver(receiver);
    }

    @SuppressLint("SetTextI18n")
    public void initbateryDetail(int vol,int temp,long capacity) {
        //pin score
        tvProgressBatteryLevel.setText(" " + (double) score / 10 + "%");
        // The cast truncates: score 857 gives progress 85.
        progressBarBatteryLevel.setProgress((int) ((double) score / 10));
        //pin status
        if (score < 401) {
            tvStateBattery.setText("ALMOST DEAD");
        } else if (score < 501) {
            tvStateBattery.setText("BAD");
        } else if (score < 701) {
            tvStateBattery.setText("NORMAL");
        } else if (score < 901) {
            tvStateBattery.setText("GOOD");
        } else {
            tvStateBattery.setText("PERFECT");
        }
        //wearlevel
        float wearLevel = (float) (1000 - score) / 10;
        tvWearLevel.setText(wearLevel + "%");
        //temp value - F or C
        double temperature = (double) temp / 10;
        boolean isF = false;
        try {
            // Boolean.valueOf yields true only for "true" in any case, so a missing value or a
            // thrown exception leaves the Celsius display.
            isF = Boolean.valueOf(SharedPreferencesGlobalUtil.getValue(Objects.requireNonNull(getActivity()), "is_temp_F"));
        } catch (Exception e) {
        }
        if (!isF) {
            DecimalFormat df = new DecimalFormat("#.#");
            tvTemp.setText(df.format(temperature));
        } else {
            tvTemp.setText(new DecimalFormat("#.#").format(temperature * 1.8 + 32));
        }
        //real_remaining_capacity = pin_capacity * (100 - pin_wearlevel) / 100
        long real_capacity = (long) (capacity * (100 - wearLevel) / 100);
        //voltage
        tvVol.setText("" + (double) vol / 1000);
        tvCapacity.setText(real_capacity + "/" + capacity);
        //batteryRuntime
        int minTotal = (int) (BatteryCalc.getBatteryRemainTime(getContext(), (int) real_capacity, (int) capacity, 0)[0].intValue()
                * increaPercentOriginal * 62.8f);
        initTimeRemaining(minTotal);
    }

    /**
     * Sleep gets the whole estimate and each other activity a fixed fraction of it: for minTotal
     * 1000, a phone call gets (int)(135.0) = 135 minutes, shown as "2h 15m".
     */
    private void initTimeRemaining(int minTotal) {
        tv_time_sleep.setText(convertminutes(minTotal));
        tv_time_phone_call.setText(convertminutes((int)(0.135f*minTotal)));
        tv_time_browsing.setText(convertminutes((int)(0.1595f*minTotal)));
        tv_time_movie.setText(convertminutes((int) (0.1302f*minTotal)));
        tv_time_music.setText(convertminutes((int)(0.1597f*minTotal)));
        tv_time_2d_game.setText(convertminutes((int)(0.12512f*minTotal)));
        tv_time_3d_game.setText(convertminutes((int)(0.11065*minTotal)));
        tv_time_read_book.setText(convertminutes((int) (0.1775 * minTotal)));
        tv_time_use_gps.setText(convertminutes((int)(0.16596*minTotal)));
        tv_time_take_photo.setText(convertminutes((int) (0.1335 * minTotal)));
        tv_time_record_video.setText(convertminutes((int)(0.1081f*minTotal)));
    }

    @SuppressLint("DefaultLocale")
    private String convertminutes(int minTotal) {
        // Hours are whole divisions and minutes are zero-padded: 125 gives "2h 05m".
        return minTotal / 60 + "h " + String.format("%02d", (minTotal % 60)) + "m";
    }

    @Override
    public void chargingState(boolean isCharging) {

    }

    @Override
    public void showState(int vol, int temperature, long capacity) {
        // Cached before drawing so bindData can later redraw with the same readings.
        this.voltage = vol;
        this.temperature = temperature;
        this.capacity = capacity;
        initbateryDetail(vol,temperature,capacity);
    }

    @Override
    public void onClick(View v) {
        // Hides only the tip, then casts the context to MainActivity, which fails if the fragment
        // is hosted elsewhere.
        if (v.getId() == R.id.linear_battery_start) {
            linear_start.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bg_onclick));
            linear_tip.setVisibility(View.INVISIBLE);
            ((MainActivity) Objects.requireNonNull(getContext())).setChangedTab(1);
        }
    }

    public void bindData() {
        // Uses the history read in onCreateView, so a test saved after the view was built is not
        // seen here.
        if (!history.getDate().equals("")) {
            viewBattery.setVisibility(View.VISIBLE);
            // getResources needs an attached fragment, hence the isAdded check; the redraw below
            // still runs without it.
            if (isAdded()) viewBattery.setBackgroundColor(getResources().getColor(R.color.colobgChart));
            initbateryDetail(voltage, temperature, capacity);
        }
    }
}
