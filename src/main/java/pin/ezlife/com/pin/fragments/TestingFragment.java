/*
 * Shows a battery test screen. Saved test history from HistoryDB is averaged into a score that
 * colors a circular gauge, a state label and a wear percentage by score band. A ChargingReceiver
 * is given this fragment as its finish and input-power listener and is registered for
 * ACTION_BATTERY_CHANGED while the fragment is resumed; it drives the test through callbacks that
 * call clickStart, clickStop or showResult. The state flag records whether a test is running, and
 * the start button only acts while the receiver reports charging. The gauge area or the result
 * dialog can be drawn to a bitmap, saved as a JPEG under Pictures/screenshot and sent through a
 * share chooser once write-storage permission is granted.
 */
package pin.ezlife.com.pin.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Objects;

import pin.ezlife.com.pin.App;
import pin.ezlife.com.pin.R;
import pin.ezlife.com.pin.data.HistoryDB;
import pin.ezlife.com.pin.entity.History;
import pin.ezlife.com.pin.interfaces.IGetInputPowerListener;
import pin.ezlife.com.pin.interfaces.OnFinishListener;
import pin.ezlife.com.pin.receiver.ChargingReceiver;
import pin.ezlife.com.pin.services.ChargingService;
import pin.ezlife.com.pin.utils.Utils;
import pin.ezlife.com.pin.utils.battery.BatteryCalc;
import pin.ezlife.com.pin.views.CircularSeekBar;

import pl.droidsonroids.gif.GifImageView;

public class TestingFragment extends BaseFragment
        implements View.OnClickListener, OnFinishListener, IGetInputPowerListener {

    private TextView tvStartTesting, tvLasts, tvSeekBar, tvState, tvDateTime,
            tvWearLevel, tvValueWearLevel, tvTip, tvTestingTip;
    /**
     * Result dialog built by showDialogResult; onClick and onRequestPermissionsResult read it to
     * close or capture it, so it stays null until a result has been shown.
     */
    private Dialog dialog;

    private CircularSeekBar seekBarScore;

    /**
     * True while a test runs: clickStart sets it, clickStop clears it, and the start button reads
     * it to choose which of the two to call.
     */
    private boolean state;
    private Chronometer chronometer;
    private GifImageView gifTesting;
    private RelativeLayout relative_seek_bar, relative_result;
    private LinearLayout linear_share;
    private ChargingReceiver receiver;
    /**
     * Filter for the sticky battery-change broadcast, reused by every registerReceiver call on the
     * receiver.
     */
    private final IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    private List<History> historyList;
    private HistoryDB historyDB;
    private History history;
    /**
     * Request codes passed to requestPermissions; onRequestPermissionsResult uses them to choose
     * whether to capture the gauge area (1) or the result dialog (2).
     */
    private final static int REQUEST_CODE_SHARE_TEST = 1;
    private final static int REQUEST_CODE_SHARE_RESULT = 2;

    /**
     * Per-record scores from Utils.getResult; their average becomes score.
     */
    private List<Integer> listScore;
    /**
     * Average computed in setContentWidgets; showResult hands it to the result dialog.
     */
    private long score;

    /**
     * The null check in onCreateView starts ChargingService only once per fragment instance, even
     * when the view is recreated.
     */
    private Intent intent;
    /**
     * Battery capacity truncated to int; showDialogResult scales it by the health percentage to
     * estimate times.
     */
    private int capacity;

    /* create the screenshot directory on external storage and return the file path inside it */
    private static String getFilePath(String filename) {

        // Each directory level is created if missing; null is returned when either mkdir fails,
        // and shareImage then fails in requireNonNull. Example: filename 123.jpg gives
        // <Pictures>/screenshot/123.jpg.
        String filepath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getPath();

        File file = new File(filepath);
        // mkdir creates only one level, so the parent must exist before the screenshot subfolder
        // is made.
        if (!file.exists() && !file.mkdir()) {
            return null;
        }

        file = new File(filepath + "/screenshot");
        if (!file.exists() && !file.mkdir()) {
            return null;
        }

        return file.getPath() + "/" + filename;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Database and receiver are created in onCreate so they outlive view recreation;
        // onCreateView relies on both being non-null.
        historyDB = new HistoryDB(getActivity());
        receiver = new ChargingReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_testing, container, false);
        // initView must run before setContentWidgets, which writes to the widgets it looks up.
        initView(view);
        setContentWidgets();
        // Capacity is read before any result can arrive, since showDialogResult uses it.
        capacity = (int) Utils.getBatteryCapacity(getActivity());
        // Hands this fragment to the receiver for finish and input-power callbacks before onResume
        // registers the receiver for broadcasts.
        receiver.onFinishListener(this);
        receiver.getInPutPowerListener(this);

        // Both fragment-level clickables route to the shared onClick switch.
        linear_share.setOnClickListener(this);
        tvStartTesting.setOnClickListener(this);

        if (intent == null) {
            intent = new Intent(getContext(), ChargingService.class);
            Objects.requireNonNull(getContext()).startService(intent);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Paired with the unregister in onStop; a detached activity makes requireNonNull
            // throw, which the catch logs.
            Objects.requireNonNull(getActivity()).registerReceiver(receiver, filter);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which the catch logs and ignores.
            Objects.requireNonNull(getActivity()).unregisterReceiver(receiver);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Reloads history and refreshes the gauge. With no history only the empty-state views change;
     * otherwise the averaged score picks a band: below 401 ALMOST DEAD, below 501 BAD, below 701
     * NORMAL, below 901 GOOD, else PERFECT, each with its color. Runs on view creation and when
     * the receiver reports a finished test.
     */
    @SuppressLint("SetTextI18n")
    private void setContentWidgets() {
        // Last saved record, used here only for the update time and state label.
        history = historyDB.getLastHistory();
        historyList = Utils.formatList(historyDB.getAllHistory());
        listScore = Utils.getResult(historyList);
        // With an empty history score is not recomputed and keeps its previous value, 0 on a new
        // fragment.
        if (historyList.size() > 0) {
            score = Utils.getAverage(listScore);

            tvTestingTip.setVisibility(View.INVISIBLE);
            tvLasts.setVisibility(View.VISIBLE);
            relative_seek_bar.setVisibility(View.VISIBLE);
            linear_share.setVisibility(View.INVISIBLE);
            tvTip.setVisibility(View.GONE);

            // Example: score 650 is not below 501 but is below 701, so the gauge and labels turn
            // orange with NORMAL.
            tvSeekBar.setText(score + "");
            seekBarScore.setProgress(score);
            if (score < 401) {
                tvState.setText("ALMOST DEAD");
                tvState.setTextColor(getResources().getColor(R.color.red));
                tvSeekBar.setTextColor(getResources().getColor(R.color.red));
                seekBarScore.setCircleProgressColor(getResources().getColor(R.color.red));

                tvWearLevel.setTextColor(getResources().getColor(R.color.red));
                tvValueWearLevel.setTextColor(getResources().getColor(R.color.red));

            } else if (score < 501) {
                tvState.setText("BAD");
                tvState.setTextColor(getResources().getColor(R.color.red));
                tvSeekBar.setTextColor(getResources().getColor(R.color.red));
                seekBarScore.setCircleProgressColor(getResources().getColor(R.color.red));

                tvWearLevel.setTextColor(getResources().getColor(R.color.red));
                tvValueWearLevel.setTextColor(getResources().getColor(R.color.red));

            } else if (score < 701) {
                tvState.setText("NORMAL");
                tvState.setTextColor(getResources().getColor(R.color.orange));
                tvSeekBar.setTextColor(getResources().getColor(R.color.orange));
                seekBarScore.setCircleProgressColor(getResources().getColor(R.color.orange));

                tvWearLevel.setTextColor(getResources().getColor(R.color.orange));
                tvValueWearLevel.setTextColor(getResources().getColor(R.color.orange));

            } else if (score < 901) {
                tvState.setText("GOOD");
                tvState.setTextColor(getResources().getColor(R.color.holo_green_light));
                tvSeekBar.setTextColor(getResources().getColor(R.color.holo_green_light));
                seekBarScore.setCircleProgressColor(getResources().getColor(R.color.holo_green_light));

                tvWearLevel.setTextColor(getResources().getColor(R.color.holo_green_light));
                tvValueWearLevel.setTextColor(getResources().getColor(R.color.holo_green_light));

            } else {
                tvState.setText("PERFECT");
                tvState.setTextColor(getResources().getColor(R.color.colorToolbar));
                tvSeekBar.setTextColor(getResources().getColor(R.color.colorToolbar));
                seekBarScore.setCircleProgressColor(getResources().getColor(R.color.colorToolbar));

                tvWearLevel.setTextColor(getResources().getColor(R.color.colorToolbar));
                tvValueWearLevel.setTextColor(getResources().getColor(R.color.colorToolbar));
            }

            tvDateTime.setText("Last update: " + history.getDay() + ", "
                    + history.getDate() + ", " + history.getTime());
            // Replaces the band label set above with the stored state; only the colors from the
            // band branch remain.
            tvState.setText(history.getState());
            // Wear is the score's distance from 1000 in tenths: score 800 gives (1000 - 800) / 10
            // = 20.0%.
            float outcome = (1000 - score) / 10f;
            tvWearLevel.setText(outcome + "%");

        } else {
            relative_seek_bar.setVisibility(View.INVISIBLE);
            linear_share.setVisibility(View.INVISIBLE);
            tvLasts.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up every widget from fragment_testing; all later view code depends on these fields.
     */
    private void initView(View view) {
        seekBarScore = view.findViewById(R.id.seek_bar_score);
        tvSeekBar = view.findViewById(R.id.tvSeekBarScore);
        tvStartTesting = view.findViewById(R.id.tvStartTesting);
        tvLasts = view.findViewById(R.id.tvLastScore);
        tvValueWearLevel = view.findViewById(R.id.tvValueWearLevel);
        tvState = view.findViewById(R.id.tvState);
        tvDateTime = view.findViewById(R.id.tvTime);
        tvWearLevel = view.findViewById(R.id.tvWearLevel);
        tvTip = view.findViewById(R.id.tvTip);
        tvTestingTip = view.findViewById(R.id.tvTestingTip);
        gifTesting = view.findViewById(R.id.gif_testing);
        chronometer = view.findViewById(R.id.chronometer);
        relative_seek_bar = view.findViewById(R.id.relative_seek_bar);
        relative_result = view.findViewById(R.id.relative_result);
        linear_share = view.findViewById(R.id.linear_share);
    }

    @Override
    public void onClick(View view) {
        // One handler serves the fragment's share and start controls and the result dialog's close
        // and share buttons, since showDialogResult sets this fragment as their listener.
        switch (view.getId()) {
            case R.id.btnResultClose:
                dialog.dismiss();
                break;

            case R.id.btnShareResult:
                // On API 23 and higher the permission flow runs first; shareImage itself returns
                // without sharing while permission is missing, and onRequestPermissionsResult
                // captures and shares again once it is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermission(relative_result, dialog, REQUEST_CODE_SHARE_RESULT);
                }
                // Passing the dialog makes takeScreenShot draw the dialog's whole window instead
                // of relative_result.
                shareImage(takeScreenShot(relative_result, dialog), getActivity());
                break;

            case R.id.linear_share:
                // The share row animates, then relative_seek_bar is drawn directly because no
                // dialog is passed.
                linear_share.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bg_onclick));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermission(relative_seek_bar, null, REQUEST_CODE_SHARE_RESULT);
                }
                shareImage(takeScreenShot(relative_seek_bar, null), getActivity());
                break;

            case R.id.tvStartTesting:
                // The receiver's count, start, end and average values are reset to 0 on each
                // press, so a new test starts from zero.
                receiver.setCount(0);
                receiver.setStart(0);
                receiver.setEnd(0);
                receiver.setAmpAverage(0);

                // Testing requires charging; otherwise a reminder dialog appears and state is left
                // as it was.
                if (receiver.isCharging()) {
                    if (!state) {
                        try {
                            // Registers before starting so the receiver gets battery broadcasts
                            // during the test; any exception is logged.
                            Objects.requireNonNull(getActivity()).registerReceiver(receiver, filter);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                        clickStart();
                    } else {
                        clickStop();
                    }
                } else {
                    showDialog(getActivity(), R.id.btnClose, R.layout.dialog_reminder);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the screen to idle: hides the timer and animation, shows either the empty-state tip
     * or the gauge, restores the button texts and clears state. Text updates are guarded by
     * isAdded because receiver callbacks such as sendStateCharging also call this.
     */
    private void clickStop() {
        chronometer.setVisibility(View.GONE);
        gifTesting.setVisibility(View.GONE);
        // An empty date on the last record takes the empty-state path with the tip visible.
        if (history.getDate().equals("")) {
            relative_seek_bar.setVisibility(View.INVISIBLE);
            linear_share.setVisibility(View.INVISIBLE);
            tvLasts.setVisibility(View.INVISIBLE);
            tvTip.setVisibility(View.VISIBLE);
            chronometer.setVisibility(View.GONE);

        } else {
            relative_seek_bar.setVisibility(View.VISIBLE);
            linear_share.setVisibility(View.INVISIBLE);
            tvLasts.setVisibility(View.VISIBLE);
        }
        if (isAdded()) {
            tvStartTesting.setText(getResources().getString(R.string.start_testing));
            tvLasts.setText(getResources().getString(R.string.last_score));
        }
        chronometer.stop();
        state = false;
    }

    /**
     * Switches to the running layout: hides gauge, share row and tips, shows the animation and a
     * restarted chronometer, and sets state so the next press stops.
     */
    private void clickStart() {
        long time = SystemClock.elapsedRealtime();
        tvTip.setVisibility(View.GONE);
        tvLasts.setVisibility(View.VISIBLE);
        relative_seek_bar.setVisibility(View.GONE);
        tvTestingTip.setVisibility(View.INVISIBLE);
        linear_share.setVisibility(View.GONE);
        chronometer.setVisibility(View.INVISIBLE);
        gifTesting.setVisibility(View.VISIBLE);
        if (isAdded()) {
            tvStartTesting.setText(getResources().getString(R.string.stop_testing));
            tvLasts.setText(getResources().getString(R.string.testing____));
        }
        chronometer.setVisibility(View.VISIBLE);
        // A base of the current elapsed realtime makes the chronometer count from zero.
        chronometer.setBase(time);
        chronometer.start();
        state = true;
    }

    /**
     * Shows a translucent dialog with the given layout whose view with the given id closes it; the
     * dialog is local, so the dialog field is left unchanged.
     */
    private void showDialog(Context context, final int id, final int layout) {
        final Dialog dialog = new Dialog(context, R.style.Translucent);
        dialog.setContentView(layout);
        dialog.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Draws a view into an ARGB_8888 bitmap of its current size over a white fill, so transparent
     * areas come out white. With a dialog, the dialog's decor root view replaces v. A view not yet
     * laid out has zero width or height, which createBitmap rejects.
     */
    public Bitmap takeScreenShot(View v, Dialog dialog) {

        if (dialog != null) {
            v = Objects.requireNonNull(dialog.getWindow()).getDecorView().getRootView();
        }

        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRGB(255, 255, 255);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as a quality-60 JPEG to a file named by the current time in milliseconds,
     * then offers it through an ACTION_SEND chooser with a FileProvider content URI. Returns
     * without sharing when write-storage permission is not granted or writing fails. The activity
     * parameter only launches the chooser; the permission check and URI use getActivity().
     */
    public void shareImage(Bitmap bitmap, Activity activity) {

        int permissionCheck = ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("image/*");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bytes);
        String filename = System.currentTimeMillis() + ".jpg";
        File file = new File(Objects.requireNonNull(getFilePath(filename)));
        try {
            // An existing file with the same name is replaced.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(file)) {
                fo.write(bytes.toByteArray());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Nothing to share without the file.
            return;
        }
        // getUriForFile throws unless this authority matches a FileProvider declared for the app.
        share.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(Objects.requireNonNull(getActivity()),
                        "com.ezlapp.battery.testing.provider", file));

        activity.startActivity(Intent.createChooser(share, "Share via.."));
    }

    /**
     * When write-storage is already granted nothing is requested and only the dialog case draws a
     * bitmap. Otherwise the permission is requested, first behind an OK/Cancel dialog when the
     * system says a rationale should be shown; requestCode comes back in
     * onRequestPermissionsResult.
     */
    private void requestPermission(final View view, final Dialog dialog, final int requestCode) {
        int permissionCheck = ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            if (dialog != null) {
                takeScreenShot(view, dialog);
            }
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(getActivity())
                        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        requestCode);
                            }
                        })
                        .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // A grant captures and shares the area tied to the code; a denial goes back through
        // requestPermission, which may show the rationale dialog again.
        switch (requestCode) {

            case REQUEST_CODE_SHARE_TEST:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareImage(takeScreenShot(relative_seek_bar, null), getActivity());
                } else {
                    requestPermission(relative_seek_bar, null, REQUEST_CODE_SHARE_TEST);
                }
                break;

            case REQUEST_CODE_SHARE_RESULT:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareImage(takeScreenShot(relative_result, dialog), getActivity());
                } else {
                    requestPermission(relative_result, dialog, REQUEST_CODE_SHARE_RESULT);
                }
                break;

        }
    }

    @Override
    public void onStart(boolean finishStart) {

    }

    @Override
    public void onEnd(boolean finsishEnd) {

    }

    /**
     * Finish callback: opens the dialog for the current score field, then returns the screen to
     * idle through clickStop.
     */
    @Override
    public void showResult() {
        showDialogResult(score);
        clickStop();
    }

    @SuppressLint("SetTextI18n")
    public void showDialogResult(long score) {
        // Only scores strictly between 0 and 1000 build a dialog; 0, 1000 and anything outside
        // show an error toast instead.
        if (score > 0 && score < 1000) {
            dialog = new Dialog(Objects.requireNonNull(getContext()), R.style.Translucent);
            dialog.setContentView(R.layout.dialog_result);

            TextView tvMarker = dialog.findViewById(R.id.tvMarker);
            TextView tvResultDateTime = dialog.findViewById(R.id.tvResultDateTime);
            TextView tvResultSeekbar = dialog.findViewById(R.id.tvSeekbar);
            TextView tvResultState = dialog.findViewById(R.id.tvState);
            TextView tvEnduranceTime = dialog.findViewById(R.id.tvEnduranceTime);
            TextView tvPhoneCallTime = dialog.findViewById(R.id.tvPhoneCallTime);
            TextView tvBrowsingTime = dialog.findViewById(R.id.tvBrowsingTime);
            TextView tvMovieTime = dialog.findViewById(R.id.tvMovieTime);

            // Capacity is scaled by the health percentage 100 minus wear: capacity 3000 and score
            // 800 give wear 20, health 80, realCapacity 2400.
            long realCapacity = (long) (capacity * (100 - (1000 - score) / 10f) / 100);
            // The first value from getBatteryRemainTime is truncated to int and multiplied by two
            // fixed factors; convertminutes treats the result as minutes.
            float totalTime = BatteryCalc.getBatteryRemainTime(getContext(),
                    (int) realCapacity, capacity, 0)[0].intValue() * 0.995f * 62.8f;

            tvEnduranceTime.setText(convertminutes((int) totalTime));
            // Call, browsing and movie times are fixed fractions of the total: with totalTime 600
            // the call time is (int) 81.0 = 81, shown as 1h 21m.
            tvPhoneCallTime.setText(convertminutes((int) (0.135f * totalTime)));
            tvBrowsingTime.setText(convertminutes((int) (0.1595f * totalTime)));
            tvMovieTime.setText(convertminutes((int) (totalTime * 0.1302f)));

            CircularSeekBar seekBar = dialog.findViewById(R.id.seek_bar);
            Button btnResultClose = dialog.findViewById(R.id.btnResultClose);
            Button btnShareResult = dialog.findViewById(R.id.btnShareResult);

            tvResultDateTime.setText(Utils.getWeekDay() + ", "
                    + Utils.getCurrentDate() + ", " + Utils.getCurrentTime());
            tvResultSeekbar.setText(score + "");
            seekBar.setProgress(score);
            // Same bands as setContentWidgets, plus a range marker; the fragment's wear value also
            // takes the band color.
            if (score < 401) {
                tvResultState.setText("ALMOST DEAD");
                tvMarker.setText("(0 - 400)");
                tvResultState.setTextColor(getResources().getColor(R.color.red));
                tvMarker.setTextColor(getResources().getColor(R.color.red));
                tvResultSeekbar.setTextColor(getResources().getColor(R.color.red));
                seekBar.setCircleProgressColor(getResources().getColor(R.color.red));
                tvValueWearLevel.setTextColor(getResources().getColor(R.color.red));

            } else if (score < 501) {
                tvResultState.setText("BAD");
                tvMarker.setText("(401 - 500)");
                tvResultState.setTextColor(getResources().getColor(R.color.red));
                tvMarker.setTextColor(getResources().getColor(R.color.red));
                tvResultSeekbar.setTextColor(getResources().getColor(R.color.red));
                seekBar.setCircleProgressColor(getResources().getColor(R.color.red));
                tvValueWearLevel.setTextColor(getResources().getColor(R.color.red));

            } else if (score < 701) {
                tvResultState.setText("NORMAL");
                tvMarker.setText("(501 - 700)");
                tvResultState.setTextColor(getResources().getColor(R.color.orange));
                tvMarker.setTextColor(getResources().getColor(R.color.orange));
                tvResultSeekbar.setTextColor(getResources().getColor(R.color.orange));
                seekBar.setCircleProgressColor(getResources().getColor(R.color.orange));
                tvValueWearLevel.setTextColor(getResources().getColor(R.color.orange));

            } else if (score < 901) {
                tvResultState.setText("GOOD");
                tvMarker.setText("(701 - 900)");
                tvResultState.setTextColor(getResources().getColor(R.color.holo_green_light));
                tvMarker.setTextColor(getResources().getColor(R.color.holo_green_light));
                tvResultSeekbar.setTextColor(getResources().getColor(R.color.holo_green_light));
                seekBar.setCircleProgressColor(getResources().getColor(R.color.holo_green_light));
                tvValueWearLevel.setTextColor(getResources().getColor(R.color.holo_green_light));

            } else {
                tvResultState.setText("PERFECT");
                tvMarker.setText("(901 - 1000)");
                tvResultState.setTextColor(getResources().getColor(R.color.colorToolbar));
                tvMarker.setTextColor(getResources().getColor(R.color.colorToolbar));
                tvResultSeekbar.setTextColor(getResources().getColor(R.color.colorToolbar));
                seekBar.setCircleProgressColor(getResources().getColor(R.color.colorToolbar));
                tvValueWearLevel.setTextColor(getResources().getColor(R.color.colorToolbar));
            }
            // Both buttons route to this fragment's onClick, which closes or shares through the
            // dialog field.
            btnResultClose.setOnClickListener(this);
            btnShareResult.setOnClickListener(this);
            btnResultClose.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bg_onclick));
            btnShareResult.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bg_onclick));
            dialog.show();
        } else {
            Toast.makeText(App.get(), "Error! Please try again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Splits minutes into hours and zero-padded minutes: 125 gives 125 / 60 = 2 and 125 % 60 = 5,
     * printed as 2h 05m.
     */
    private String convertminutes(int receivedMinutes) {
        int hours = receivedMinutes / 60; //since both are ints, you get an int
        int minutes = receivedMinutes % 60;
        return hours + "h " + String.format("%02d", minutes) + "m";
    }

    @Override
    public void addAmp(long amp) {
    }

    @Override
    public void sendStateFinish(boolean finishTest) {
        // isAdded prevents touching resources after the fragment is detached.
        if (finishTest && isAdded()) {
            setContentWidgets();
        }
    }

    @Override
    public void sendStateCharging(boolean state) {
        // When charging stops, the running test UI is reset.
        if (!state) {
            clickStop();
        }
    }

    /**
     * Only step 1 acts: it starts a test when charging, else shows the reminder. Unlike the start
     * button it neither resets the receiver values nor checks state.
     */
    public void firstStart(int step) {
        if (step == 1) {
            if (!receiver.isCharging()) {
                showDialog(getActivity(), R.id.btnClose, R.layout.dialog_reminder);
            } else {
                clickStart();
            }
        }
    }

    @Override
    public void showWhenNotGetInputPower(boolean showDialog) {
        // On the no-input-power signal the test UI stops and the not-get-power dialog layout is
        // shown.
        if (showDialog) {
            clickStop();
            showDialog(getContext(), R.id.btnClose, R.layout.dialog_not_get_power);
        }
    }
}
