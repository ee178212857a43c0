/*
 * Drives the main screen that the splash hands on to: the drawer items, the maker-specific help
 * dialog with its opt-out, and the rating prompt on back. Activities the app starts are not run;
 * each intent is taken from Robolectric's record with getNextStartedActivity and checked. The
 * maker is set with ShadowBuild before startApp because the help dialog appears during the start.
 * The opt-out and rating choices carry over to a second startApp within the same test.
 */
package pin.ezlife.com.pin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import pin.ezlife.com.pin.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * This is the store page expected from the rate item, from the rating dialog, and at the end
     * of the shared text.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=pin.ezlife.com.pin";

    @Test
    public void drawerOpensTestingTabStorePageMailAndShare() throws Exception {
        Activity main = Host.startApp();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.imgMenu).performClick();
        // A second of frames lets the drawer finish sliding before its state is read.
        Host.frames(main, 1000);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        main.findViewById(R.id.linear_testing).performClick();
        Host.frames(main, 1000);
        // The testing item selects the second tab and closes the drawer.
        assertEquals(1, ((TabLayout) main.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        main.findViewById(R.id.linear_rate).performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());

        main.findViewById(R.id.linear_feedback).performClick();
        // The feedback item starts a chooser, and the mail intent sits inside it as EXTRA_INTENT.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.google.android.gm", mail.getPackage());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("[Feedback] Battery Testing", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The Testing tab has a share button of the same id
        drawer.getChildAt(1).findViewById(R.id.linear_share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
    }

    @Test
    public void samsungHelpRecordsOptOutOpensBatterySettingsAndClosesOnReturn() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        Activity main = Host.startApp();
        // With this maker, the help dialog is already open once the start is done.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals(main.getString(R.string.step_one_ss_android_8),
                ((TextView) help.findViewById(R.id.txtStepOne)).getText().toString());
        assertNotNull(((ImageView) help.findViewById(R.id.imgStepThree)).getDrawable());

        // Its button records the opt-out that Utils.isShow reports and opens the battery
        // optimization settings.
        help.findViewById(R.id.btnGotoSetting).performClick();
        assertTrue(Utils.isShow(main));
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // Pausing and resuming, as when returning from the settings, closes the dialog, while the
        // small help icon stays to open it again.
        Host.app.pause().resume();
        assertFalse(help.isShowing());
        View helpIcon = main.findViewById(R.id.imgMiniHelp);
        assertEquals(View.VISIBLE, helpIcon.getVisibility());

        helpIcon.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // Opted out: the next start opens no help by itself
        int shown = ShadowDialog.getShownDialogs().size();
        Host.startApp();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void xiaomiHelpRecordsOptOutOnlyAfterBothButtons() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        Activity main = Host.startApp();
        Dialog help = ShadowDialog.getLatestDialog();

        // With this maker, the first button alone does not record the opt-out; the second button
        // below does.
        help.findViewById(R.id.btnAutoStart).performClick();
        assertFalse(Utils.isShow(main));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        help.findViewById(R.id.btnBatterySaver).performClick();
        assertTrue(Utils.isShow(main));
        Host.app.pause().resume();
        assertFalse(help.isShowing());
    }

    @Test
    public void otherMakersSeeNoHelp() throws Exception {
        ShadowBuild.setManufacturer("Google");
        Activity main = Host.startApp();
        // A maker without help steps gets no dialog and no help icon.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, main.findViewById(R.id.imgMiniHelp).getVisibility());
    }

    @Test
    public void backAtRootAsksForRatingUntilRated() throws Exception {
        Activity main = Host.startApp();
        // Pressing back at the root shows the rating dialog, and declining finishes the activity.
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.frames(main, 1000);
        assertTrue(main.isFinishing());

        // Declining did not count as rating, so a new start asks again and stays open while the
        // dialog shows.
        main = Host.startApp();
        main.onBackPressed();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(main.isFinishing());
        // Rating opens the store page, and after that back finishes with no further dialog.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.frames(main, 1000);
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
