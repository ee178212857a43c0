/*
 * Opens the device tab of the started app under Robolectric with fixed memory and storage figures.
 * The first test checks the ring values and, through open, the rows of each detail list the items
 * open. The second counts poller threads to check that pausing stops them, and the third replaces
 * Utils.readCPUinfo with Arm text to check the CPU name and features rows.
 */
package pin.ezlife.com.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pin.ezlife.com.pin.entity.Infos;
import pin.ezlife.com.pin.fragments.DeviceFragment;
import pin.ezlife.com.pin.fragments.FragmentDeviceDetail;
import pin.ezlife.com.pin.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Test
    public void deviceTabShowsRingsAndEachItemOpensItsList() throws Exception {
        Host.startServer();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Shifting by 20 multiplies by 1048576, so these are 4000 and 1000 MB; 3000 used of 4000
        // gives the 75% ring.
        memory.totalMem = 4000L << 20;
        memory.availMem = 1000L << 20;
        shadowOf((ActivityManager) Host.context().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 16 GB of 4 KB blocks, 4 GB of them free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4 << 20, 1 << 20, 1 << 20);
        // The external directory gets the same figures, so whichever one a ring reads, it shows
        // 75% used.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 << 20, 1 << 20, 1 << 20);
        Activity main = Host.startApp();
        Host.openTab(main, 4);
        View tab = Host.tab(main, DeviceFragment.class);

        TextView temperature = tab.findViewById(R.id.txt_battery_temp);
        // The temperature may arrive after the first frames, so the test polls up to 50 times, 100
        // ms apart, running the looper each time, until the text appears.
        for (int tries = 0; tries < 50 && temperature.getText().length() == 0; tries++) {
            Thread.sleep(100);
            Host.frames(main, 0);
        }
        // 312 tenths of a degree: 31, scaled by 0.9
        assertEquals("27°C", temperature.getText().toString());
        assertEquals("75%", ((TextView) tab.findViewById(R.id.device_ram_txt_progress)).getText().toString());
        assertEquals("75%", ((TextView) tab.findViewById(R.id.device_storage_txt_progress)).getText().toString());

        Map<String, String> general = open(main, tab, 0);
        assertEquals(Build.MODEL, general.get(main.getString(R.string.device)));
        String[] sides = general.get(main.getString(R.string.general_Screen_Resolution)).split("x");
        // The resolution is checked only for its shape, with the first side at least as long as
        // the second, rather than against fixed numbers.
        assertTrue(Integer.parseInt(sides[0]) >= Integer.parseInt(sides[1]));
        assertEquals("35", general.get(main.getString(R.string.general_OS_Level)));

        Map<String, String> cpu = open(main, tab, 1);
        // Robolectric runs on the host, so the CPU information row must match the host's own
        // /proc/cpuinfo exactly.
        String cpuinfo = new String(Files.readAllBytes(Paths.get("/proc/cpuinfo")));
        assertEquals(cpuinfo, cpu.get(main.getString(R.string.cpu_CPU_Information)));
        assertEquals(String.valueOf(Runtime.getRuntime().availableProcessors()), cpu.get(main.getString(R.string.cpu_Cores)));
        // The CPU name row is present exactly when the text has a Hardware line.
        assertEquals(cpuinfo.contains("Hardware"), cpu.containsKey(main.getString(R.string.cpu_CPU_Name)));

        // The GPU renderer row exists but is empty under the test.
        assertEquals("", open(main, tab, 2).get(main.getString(R.string.gpu_Renderer)));

        Map<String, String> ram = open(main, tab, 3);
        assertEquals("4000 MB", ram.get(main.getString(R.string.ram_Total_Memory)));
        assertEquals("3000 MB", ram.get(main.getString(R.string.ram_Usage_Memory)));

        Map<String, String> storage = open(main, tab, 4);
        assertEquals("16.00 GB", storage.get(main.getString(R.string.storage_Total_Avaiable)));
        assertEquals("4.00 GB", storage.get(main.getString(R.string.storage_Free)));

        Map<String, String> network = open(main, tab, 5);
        assertEquals("127.0.0.1", network.get("IP"));
        assertTrue(network.containsKey(main.getString(R.string.net_Network_Status)));
    }

    @Test
    public void theRingsStopRefreshingWhenPausedAgainSoonAfterAResume() throws Exception {
        // Counted before the app starts, so threads left by other tests do not count against this
        // one.
        long before = pollers();
        Activity main = Host.startApp();
        Host.openTab(main, 4);
        // Pause then resume starts a second poller while the first is still sleeping; after the
        // final pause both must end, leaving the count as it was.
        Host.app.pause().resume();
        // The poller stopped by the first pause ends within its 2 s sleep
        Thread.sleep(2500);
        Host.app.pause();
        Thread.sleep(2500);
        assertEquals(before, pollers());
    }

    private static long pollers() {
        // Threads are matched by class, so only the fragment's pollers are counted.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof DeviceFragment.ThreadDeviceCheck).count();
    }

    @Test
    @Config(shadows = DeviceTest.ArmCpuInfo.class)
    public void cpuListNamesTheHardwareAndFeaturesThatCpuinfoGives() throws Exception {
        Activity main = Host.startApp();
        Host.openTab(main, 4);
        Map<String, String> cpu = open(main, Host.tab(main, DeviceFragment.class), 1);
        // The expected values keep the space that follows the colon in the cpuinfo lines.
        assertEquals(" Qualcomm Technologies, Inc SM8150", cpu.get(main.getString(R.string.cpu_CPU_Name)));
        assertEquals(" fp asimd evtstrm aes", cpu.get(main.getString(R.string.cpu_Features)));
    }

    /**
     * /proc/cpuinfo as an Arm phone has it.
     */
    @Implements(Utils.class)
    public static class ArmCpuInfo {
        /**
         * Replaces the static method for this test only, so the CPU list reads fixed Arm text
         * instead of the host file.
         */
        @Implementation
        protected static String readCPUinfo() {
            return "processor\t: 0\nFeatures\t: fp asimd evtstrm aes\n\nHardware\t: Qualcomm Technologies, Inc SM8150\n";
        }
    }

    /**
     * Taps the item, reads the rows of the list it opens, and goes back to the tabs.
     */
    private static Map<String, String> open(Activity main, View tab, int item) {
        RecyclerView items = tab.findViewById(R.id.recycler_device_detail);
        // findViewHolderForAdapterPosition returns null for rows not yet laid out, so the item
        // must be on screen before this.
        items.findViewHolderForAdapterPosition(item).itemView.performClick();
        Host.frames(main, 500);
        FragmentActivity activity = (FragmentActivity) main;
        List<?> fragments = activity.getSupportFragmentManager().getFragments();
        // The detail fragment is taken as the last one in the manager's list.
        FragmentDeviceDetail detail = (FragmentDeviceDetail) fragments.get(fragments.size() - 1);
        RecyclerView rows = (RecyclerView) detail.getView();
        // The rows come from the adapter's lsInfo field by reflection rather than from the drawn
        // views, so rows off screen count too.
        List<Infos> infos = ReflectionHelpers.getField(rows.getAdapter(), "lsInfo");
        Map<String, String> map = new HashMap<>();
        for (Infos info : infos) map.put(info.getName(), info.getInfo());

        // Back must pop the detail off the back stack, leaving no entries, so the next open starts
        // from the tabs again.
        main.onBackPressed();
        Host.frames(main, 500);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        return map;
    }
}
