/*
 * Drives the app's battery test tab under Robolectric: each test starts the app with
 * Host.startApp, sends battery broadcasts with Host.battery, and reads the tab's views and the
 * latest dialog. The tests cover starting the test and stopping it by tap or by unplugging, an
 * unreadable charging current, the result drawn from scores stored beforehand with Host.store, and
 * sharing a screenshot once the storage permission is granted.
 */
package pin.ezlife.com.pin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;

import pin.ezlife.com.pin.fragments.TestingFragment;

@RunWith(RobolectricTestRunner.class)
public class TestingTest {
    private static final int CHARGING = BatteryManager.BATTERY_STATUS_CHARGING;
    private static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;

    @Test
    public void testRunsOnlyWhileChargingAndStopsOnStopOrUnplug() throws Exception {
        // Host.startApp leaves the battery at 50% and discharging, so the first tap below meets an
        // unplugged phone and gets the reminder instead of a start.
        Activity main = Host.startApp();
        View tab = Host.tab(main, TestingFragment.class);
        TextView start = tab.findViewById(R.id.tvStartTesting);

        start.performClick();
        assertEquals(main.getString(R.string.reminder), message(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A charging broadcast whose current the phone can read (-500000 µA) is what lets the next
        // tap start the test.
        Host.battery(CHARGING, 60, -500000);
        start.performClick();
        assertEquals(main.getString(R.string.stop_testing), start.getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.chronometer).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.gif_testing).getVisibility());
        start.performClick();
        assertEquals(main.getString(R.string.start_testing), start.getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.chronometer).getVisibility());

        // Unplugging mid-test, by a discharging broadcast, must turn the button back with no tap.
        start.performClick();
        Host.battery(DISCHARGING, 60, 0);
        assertEquals(main.getString(R.string.start_testing), start.getText().toString());
    }

    @Test
    public void unreadableInputCurrentStopsTheTestAndSaysSo() throws Exception {
        Activity main = Host.startApp();
        TextView start = Host.tab(main, TestingFragment.class).findViewById(R.id.tvStartTesting);
        Host.battery(CHARGING, 60, -500000);
        start.performClick();

        // What BatteryManager answers on a phone that can't read the current
        Host.battery(CHARGING, 60, Long.MIN_VALUE);
        // On that reading the test stops at once and the dialog carries the not_get_power text.
        assertEquals(main.getString(R.string.start_testing), start.getText().toString());
        assertEquals(main.getString(R.string.not_get_power), message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void finishedStepShowsTheResultOfTheStoredScores() throws Exception {
        // The expected 636 matches the mean of these three, 1910 / 3, with the fraction dropped;
        // BAD is the state Host.store gives 420, the last one stored; 36.4% is 100 less 63.6, the
        // share of 1000 that 636 makes.
        Host.store(850, 640, 420);
        Activity main = Host.startApp();
        View tab = Host.tab(main, TestingFragment.class);
        assertEquals("636", text(tab, R.id.tvSeekBarScore));
        assertEquals("BAD", text(tab, R.id.tvState));
        assertEquals(main.getColor(R.color.orange), ((TextView) tab.findViewById(R.id.tvSeekBarScore)).getCurrentTextColor());
        assertEquals("36.4%", text(tab, R.id.tvWearLevel));

        // The battery must be charging before the tap; the three broadcasts after it, with the
        // level going from 50 to 52, are what this test needs to bring up the result dialog.
        Host.battery(CHARGING, 50, -500000);
        tab.findViewById(R.id.tvStartTesting).performClick();
        Host.battery(CHARGING, 50, -500000);
        Host.battery(CHARGING, 51, -500000);
        Host.battery(CHARGING, 52, -500000);

        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals("636", ((TextView) result.findViewById(R.id.tvSeekbar)).getText().toString());
        assertEquals("NORMAL", ((TextView) result.findViewById(R.id.tvState)).getText().toString());
        assertEquals("(501 - 700)", ((TextView) result.findViewById(R.id.tvMarker)).getText().toString());
        // 1000 mAh worn to 636: 63 % of a full battery, 62.8 minutes a percent
        int minutes = (int) (63 * 0.995f * 62.8f);
        // (int) (63 × 0.995 × 62.8) is 3936 minutes, so the expected text is 65h 36m.
        assertEquals(minutes / 60 + "h " + String.format("%02d", minutes % 60) + "m",
                ((TextView) result.findViewById(R.id.tvEnduranceTime)).getText().toString());
        // Granted first because, as the share test shows, without it a tap only requests the
        // permission and starts no chooser.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        result.findViewById(R.id.btnShareResult).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        result.findViewById(R.id.btnResultClose).performClick();
        assertFalse(result.isShowing());
    }

    @Test
    public void shareWritesJpegOfferedThroughFileProviderOnceStorageIsGranted() throws Exception {
        Host.store(850);
        Activity main = Host.startApp();
        View share = Host.tab(main, TestingFragment.class).findViewById(R.id.linear_share);

        // Without the permission a tap only asks for it: Robolectric records the request and also
        // a started activity with ACTION_REQUEST_PERMISSIONS, and nothing else is started after
        // it.
        share.performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once granted, the same tap starts a chooser around a send intent whose stream is a
        // content URI of the app's FileProvider.
        share.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.ezlapp.battery.testing.provider", stream.getAuthority());
        // The URI's last segment names the file, kept in a screenshot folder under the public
        // Pictures directory that Host.phone set up.
        File jpeg = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "screenshot/" + stream.getLastPathSegment());
        try (FileInputStream in = new FileInputStream(jpeg)) {
            // 0xFF 0xD8 is the start-of-image marker that every JPEG file begins with.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String message(Dialog dialog) {
        // The message is read as the first child of the layout that holds btnClose, so the
        // dialog's text view must stay first in that layout.
        ViewGroup layout = (ViewGroup) dialog.findViewById(R.id.btnClose).getParent();
        return ((TextView) layout.getChildAt(0)).getText().toString();
    }
}
