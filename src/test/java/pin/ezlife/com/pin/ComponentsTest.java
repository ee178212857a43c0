/*
 * Checks four components, each hosted in the started app: the result dialog, the battery fill bar,
 * the OS version list and the message handling of BaseManager. The dialog and bar tests assert on
 * laid-out views, so they check what the user would actually see.
 */
package pin.ezlife.com.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pin.ezlife.com.pin.adapter.OsAdapter;
import pin.ezlife.com.pin.utils.BaseManager;
import pin.ezlife.com.pin.utils.Utils;
import pin.ezlife.com.pin.views.ProgressBarBatteryDoc;
import pin.ezlife.com.pin.widgets.DialogResult;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    @Test
    public void resultDialogShowsScoreBandAndTimeAndCloses() throws Exception {
        FragmentActivity main = (FragmentActivity) Host.startApp();
        // 650 falls in the 501–700 band, which the dialog labels NORMAL.
        DialogResult.getInstance(650).show(main.getSupportFragmentManager(), "result");
        Host.frames(main, 100);
        DialogResult dialog = (DialogResult) main.getSupportFragmentManager().findFragmentByTag("result");
        View view = dialog.getDialog().getWindow().getDecorView();
        assertEquals("650", text(view, R.id.tvSeekbar));
        assertEquals("NORMAL", text(view, R.id.tvState));
        assertEquals("(501 - 700)", text(view, R.id.tvMarker));
        // Only the start is compared, because the time part is not fixed by the test and can
        // change between opening the dialog and this check.
        assertTrue(text(view, R.id.tvResultDateTime).startsWith(Utils.getWeekDay() + ", " + Utils.getCurrentDate()));
        assertTrue(dialog.getDialog().isShowing());

        view.findViewById(R.id.btnResultClose).performClick();
        Host.frames(main, 100);
        // The close button must remove the fragment, not merely hide its dialog.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("result"));
    }

    @Test
    public void batteryProgressFillsItsShareOfTheHeight() throws Exception {
        Activity main = Host.startApp();
        ProgressBarBatteryDoc battery = new ProgressBarBatteryDoc(main);
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(battery);
        Host.frames(main, 300);
        // Setting 50 must make the fill half the root's height, by integer halving, at the root's
        // full width.
        battery.setProgress(50);
        Host.frames(main, 300);
        View root = battery.findViewById(R.id.progressBar_root_layout);
        View bar = battery.findViewById(R.id.progressBar_progress_num);
        assertTrue(root.getHeight() > 0);
        assertEquals(root.getHeight() / 2, bar.getHeight());
        assertEquals(root.getWidth(), bar.getWidth());
    }

    @Test
    public void osAdapterShowsOneRowPerVersion() throws Exception {
        Activity main = Host.startApp();
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        // Passing null as the second argument shows that the rows bind from the version strings
        // alone.
        list.setAdapter(new OsAdapter(Arrays.asList("Android 14", "Android 15"), null));
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(list);
        Host.frames(main, 100);
        assertEquals(2, list.getChildCount());
        assertEquals("Android 15", text(list.getChildAt(1), R.id.tvAndroidVersion));
    }

    @Test
    public void managerRunsAndStopsAndHandsOnMessages() {
        Manager manager = new Manager();
        manager.init(Looper.getMainLooper());
        manager.start();
        // idle runs whatever start queued on the main looper before the status is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("RUNNING", manager.status());
        manager.sendUi(7);
        manager.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("STOP", manager.status());
        // The manager handler sees start and stop as what codes 1998 and 1999, in that order,
        // while the value 7 reaches handleUiMessage as arg1.
        assertEquals(Arrays.asList(1998, 1999), manager.managerMessages);
        assertEquals(Arrays.asList(7), manager.uiMessages);
    }

    /**
     * A minimal BaseManager that records what each handler receives, so the test can check the
     * order and content of the messages.
     */
    static class Manager extends BaseManager {
        final List<Integer> managerMessages = new ArrayList<>();
        final List<Integer> uiMessages = new ArrayList<>();

        String status() {
            // status is the base class's enum field, compared here by its name.
            return status.name();
        }

        void sendUi(int value) {
            // Sends what = UI_MESSAGE with arg1 = value and no delay; handleUiMessage records
            // arg1.
            sendUiMessageDelayed(UI_MESSAGE, 0, value, 0, null);
        }

        @Override
        protected void handleManagerMessage(Message message) {
            managerMessages.add(message.what);
        }

        @Override
        protected void handleUiMessage(Message message) {
            uiMessages.add(message.arg1);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
