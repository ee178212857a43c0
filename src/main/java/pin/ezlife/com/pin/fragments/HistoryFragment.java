/*
 * Shows the stored battery-score history: a line chart of up to 20 scores, an average score on a
 * circular seek bar with a rating band, and a list of past entries. Records come from HistoryDB,
 * and Utils turns them into the shared histories list and the scoreAverage value. bindData then
 * feeds the chart first and the text views and adapter second, and that order matters because the
 * second step reverses the shared list in place. A ChargingReceiver registered for battery-change
 * broadcasts is given this fragment as its LoadHistoryListener, and loadHistory(true) reloads the
 * list and average and binds again. Each bind with at least one record also posts device details
 * and the average to a remote service through Volley.
 */
package pin.ezlife.com.pin.fragments;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pin.ezlife.com.pin.R;
import pin.ezlife.com.pin.adapter.HistoryAdapter;
import pin.ezlife.com.pin.data.HistoryDB;
import pin.ezlife.com.pin.entity.History;
import pin.ezlife.com.pin.entity.ItemTopChart;
import pin.ezlife.com.pin.interfaces.LoadHistoryListener;
import pin.ezlife.com.pin.receiver.ChargingReceiver;
import pin.ezlife.com.pin.utils.Utils;
import pin.ezlife.com.pin.views.CircularSeekBar;

public class HistoryFragment extends BaseFragment implements LoadHistoryListener {

    private LineChart lineChart;
    private TextView tvAverageScore;
    private TextView tvDeviceName;
    private TextView tvVersion;
    private TextView tvSeekBar;
    private TextView tvState;
    private TextView tvMarker;
    private CircularSeekBar seekBar;
    private RecyclerView recyclerHistory;
    private RelativeLayout relative_view_seek_bar;
    private HistoryAdapter historyAdapter;
    private IntentFilter filter;
    /**
     * Latest stored record, fetched again on every drawChart; only its date is read here.
     */
    private History history;
    /**
     * Shared by the chart, the score views and the adapter; setDataIntoView reverses it in place,
     * so its order differs before and after a bind.
     */
    private List<History> histories;
    private HistoryDB historyDB;
    private ChargingReceiver receiver;
    /**
     * Average from Utils.getAverage; the chart axis and the rating bands both treat it on a 0 to
     * 1000 scale.
     */
    private long scoreAverage;
    private static final String URL = "https://scores.example/batteryscore/Services/SendScore.php";
    /**
     * Created lazily on the first post and reused after that.
     */
    private RequestQueue requestQueue;
    /**
     * Device details gathered once in onCreateView; only the battery score changes, set just
     * before each post.
     */
    private ItemTopChart itemTopChart;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here so that onCreateView can read records straight away.
        historyDB = new HistoryDB(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        initView(view);
        itemTopChart = new ItemTopChart();
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        itemTopChart.setDeviceModel(manufacturer + " " + model);
        // getDefaultAdapter returns null on a device without Bluetooth, which is why the next line
        // checks for null.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without Bluetooth or its name, the model stands for the device name.
        String deviceName = bluetoothAdapter != null && bluetoothAdapter.getName() != null ? bluetoothAdapter.getName() : model;
        // Drops an apostrophe by joining the first two pieces of the split, e.g. "Lab's Phone"
        // gives "Lab" and "s Phone", so the name becomes "Labs Phone"; any text after a second
        // apostrophe is not kept.
        if (deviceName.contains("'")){
            String data1 = deviceName.split("'", -1)[0];
            String data2 = deviceName.split("'", -1)[1];
            itemTopChart.setDeviceName(data1+data2);
        } else {
            itemTopChart.setDeviceName(deviceName);
        }
        // requireNonNull throws NullPointerException if the fragment is not attached to an
        // activity at this point.
        String deviceId = Settings.Secure.getString(Objects.requireNonNull(getActivity()).getContentResolver(),
                Settings.Secure.ANDROID_ID);
        itemTopChart.setDeviceId(deviceId);
        String version = android.os.Build.VERSION.RELEASE;
        itemTopChart.setOsVersion("Android " +version);
        itemTopChart.setOsName("Android");
        // loadHistory reloads histories and scoreAverage before each later bindData.
        histories = Utils.formatList(historyDB.getAllHistory());
        scoreAverage = Utils.getAverage(Utils.getResult(histories));
        // isVisible() is false while onCreateView is still running, because the view is not yet
        // attached, so the first bind happens here.
        if (!isVisible()) bindData();
        receiver = new ChargingReceiver();
        filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering can deliver the current
        // battery state soon after this call.
        Objects.requireNonNull(getActivity()).registerReceiver(receiver, filter);
        // Hands this fragment to the receiver so that it can call loadHistory and trigger a
        // rebind.
        receiver.loadHistoryListener(this);
        return view;
    }

    private void drawChart() {
        //Set data in chart
        history = historyDB.getLastHistory();
        // Shows the seek bar area only when the latest record has a non-empty date; otherwise the
        // layout's own visibility stays.
        if (!history.getDate().equals("")) relative_view_seek_bar.setVisibility(View.VISIBLE);
        // Caps the plotted points at 20 from the front of the list: with 35 records, indexes 0 to
        // 19 are drawn, and with 7 records all 7 are drawn. An empty list leaves the chart data
        // untouched.
        if (histories.size()!= 0){
            if (histories.size() >20)
                setData(20, histories);
            else
                setData(histories.size(), histories);
        }
        lineChart.getDescription().setEnabled(false);
        lineChart.setTouchEnabled(false);
        lineChart.setDragDecelerationFrictionCoef(0.9f);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setHighlightPerDragEnabled(true);
        lineChart.setPinchZoom(true);
        lineChart.setBackgroundColor(getResources().getColor(R.color.colobgChart));
        Legend l = lineChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(Color.WHITE);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setEnabled(false);//enable/disable the legend
        XAxis x = lineChart.getXAxis();
        x.setEnabled(false);
        YAxis left = lineChart.getAxisLeft();
        left.setTextColor(Color.WHITE);
        // A fixed 0 to 1000 range keeps the scale steady between reloads and matches the score
        // bands.
        left.setAxisMaximum(1000f);
        left.setAxisMinimum(0f);
        left.setDrawGridLines(true);
        YAxis right = lineChart.getAxisRight();
        right.setDrawZeroLine(false);
        right.setGranularityEnabled(false);
        right.setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the unregister in onStop, so broadcasts arrive again after the fragment comes
        // back.
        Objects.requireNonNull(getActivity()).registerReceiver(receiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops battery callbacks while the fragment is stopped, so no rebind runs against a
        // hidden view.
        Objects.requireNonNull(getActivity()).unregisterReceiver(receiver);
    }

    //Set data for chart
    private void setData(int count, List<History> lists) {
        ArrayList<Entry> values = new ArrayList<>();
        // A single record is drawn as two points at x 0 and 1 with the same score, which gives a
        // flat line instead of a lone point.
        if (lists.size() == 1){
            values.add(new Entry(0, lists.get(0).getScore().intValue()));
            values.add(new Entry(1, lists.get(0).getScore().intValue()));
        }else if (lists.size() != 0){
            // Reads lists[0..count-1]; drawChart keeps count at most the list size.
            for (int i = 0; i < count; i++) {
                values.add(new Entry(i, lists.get(i).getScore().intValue()));
            }
        }

        LineDataSet set1;
        // After the first draw the existing data set is reused: its values are replaced and both
        // the data and the chart are told to refresh, so the styling below is applied only once.
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            set1 = new LineDataSet(values, "DataSet 1");
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setColor(Color.WHITE);
            set1.setDrawCircleHole(false);
            set1.setDrawFilled(true);
            set1.setLineWidth(2.5f);
            set1.setFillAlpha(100);
            set1.setFillDrawable(getResources().getDrawable(R.drawable.gradient_fill_chart));
            set1.setDrawHorizontalHighlightIndicator(false);
            set1.setDrawValues(false);
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setDrawCircles(false);
            LineData data = new LineData(set1);
            lineChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            lineChart.setData(data);
            lineChart.setDrawGridBackground(false);
            lineChart.setDrawBorders(false);

        }
    }

    private void initView(View view) {
        tvAverageScore = view.findViewById(R.id.tvLastScore);
        tvDeviceName = view.findViewById(R.id.tvAndroidName);
        tvVersion = view.findViewById(R.id.tvVersion);
        tvSeekBar = view.findViewById(R.id.tvSeekBar);
        tvState = view.findViewById(R.id.tvState);
        tvMarker = view.findViewById(R.id.tvMarker);
        seekBar = view.findViewById(R.id.seek_bar);
        relative_view_seek_bar = view.findViewById(R.id.viewseekbar);
        lineChart = view.findViewById(R.id.lineChart);
        recyclerHistory = view.findViewById(R.id.recyclerHistory);
    }

    @SuppressLint("SetTextI18n")
    private void setDataIntoView() {
        // With no records, the score, band, seek bar and upload are all skipped, and only the
        // device text and the list are set.
        if (histories.size() > 0 ){
            itemTopChart.setBatteryScore(String.valueOf(scoreAverage));
            // Sends a post on every bind that has records, including each one triggered by the
            // receiver.
            postRequest(URL, itemTopChart, getContext());
            seekBar.setProgress(scoreAverage);
            tvSeekBar.setText(scoreAverage+"");
            // getResources throws when the fragment is not attached, hence the isAdded guards
            // around each resource lookup.
            if (isAdded()) tvAverageScore.setText(getResources().getString(R.string.average_score) + " "+ scoreAverage);
            tvAverageScore.setVisibility(View.VISIBLE);
            // Picks the band by upper bounds in turn: an average of 650 fails the 401 and 501
            // checks and passes the 701 check, so it is shown as NORMAL in orange. An average
            // above 1000 matches no branch and leaves the earlier text and colours.
            if (scoreAverage < 401) {
                tvState.setText("ALMOST DEAD");
                tvMarker.setText("(0 - 400)");
                if (isAdded()) {
                    tvState.setTextColor(getResources().getColor(R.color.red));
                    tvMarker.setTextColor(getResources().getColor(R.color.red));
                    tvSeekBar.setTextColor(getResources().getColor(R.color.red));
                    seekBar.setCircleProgressColor(getResources().getColor(R.color.red));
                }
            } else if (scoreAverage < 501) {
                tvState.setText("BAD");
                tvMarker.setText("(401 - 500)");
                if (isAdded()) {
                    tvState.setTextColor(getResources().getColor(R.color.red));
                    tvMarker.setTextColor(getResources().getColor(R.color.red));
                    tvSeekBar.setTextColor(getResources().getColor(R.color.red));
                    seekBar.setCircleProgressColor(getResources().getColor(R.color.red));
                }
            } else if (scoreAverage < 701) {
                tvState.setText("NORMAL");
                tvMarker.setText("(501 - 700)");
                if (isAdded()) {
                    tvState.setTextColor(getResources().getColor(R.color.orange));
                    tvMarker.setTextColor(getResources().getColor(R.color.orange));
                    tvSeekBar.setTextColor(getResources().getColor(R.color.orange));
                    seekBar.setCircleProgressColor(getResources().getColor(R.color.orange));
                }
            } else if (scoreAverage < 901) {
                tvState.setText("GOOD");
                tvMarker.setText("(701 - 900)");
                if (isAdded()) {
                    tvState.setTextColor(getResources().getColor(R.color.holo_green_light));
                    tvMarker.setTextColor(getResources().getColor(R.color.holo_green_light));
                    tvSeekBar.setTextColor(getResources().getColor(R.color.holo_green_light));
                    seekBar.setCircleProgressColor(getResources().getColor(R.color.holo_green_light));
                }
            } else if (scoreAverage < 1001) {
                tvState.setText("PERFECT");
                tvMarker.setText("(901 - 1000)");
                if (isAdded()) {
                    tvState.setTextColor(getResources().getColor(R.color.colorToolbar));
                    tvMarker.setTextColor(getResources().getColor(R.color.colorToolbar));
                    tvSeekBar.setTextColor(getResources().getColor(R.color.colorToolbar));
                    seekBar.setCircleProgressColor(getResources().getColor(R.color.colorToolbar));
                }
            }

        }
        // Uses the build manufacturer and model, not the Bluetooth name sent in the upload.
        tvDeviceName.setText((Build.MANUFACTURER+ " "+Build.MODEL).toUpperCase());
        tvVersion.setText("Android " +Build.VERSION.RELEASE);
        // Reverses the list in place for the adapter, after the chart has taken it in stored order.
        Collections.reverse(histories);
        // A new adapter over the reversed list is set on every bind.
        historyAdapter = new HistoryAdapter(histories, getContext());
        recyclerHistory.setAdapter(historyAdapter);
    }

    /**
     * The chart must run before the views because setDataIntoView reverses histories.
     */
    public void bindData() {
        drawChart();
        setDataIntoView();
    }

    @Override
    public void loadHistory(boolean isSave) {
        // Calls with false change nothing on screen.
        if (isSave) {
            histories = Utils.formatList(historyDB.getAllHistory());
            scoreAverage = Utils.getAverage(Utils.getResult(histories));
            bindData();
        }
    }

    private void postRequest(final String url, final ItemTopChart itemTopChart, Context context){
        // One request queue serves every post of this fragment.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        // Both listeners are empty, so the reply and any network error have no effect on the
        // screen.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters  = new HashMap<>();
                parameters.put("deviceModel", itemTopChart.getDeviceModel());
                parameters.put("osVersion", itemTopChart.getOsVersion());
                parameters.put("osName", itemTopChart.getOsName());
                parameters.put("deviceName", itemTopChart.getDeviceName());
                parameters.put("deviceId", itemTopChart.getDeviceId());
                parameters.put("batteryScore", itemTopChart.getBatteryScore());
                return parameters;
            }
        };
        requestQueue.add(stringRequest);
    }

}
