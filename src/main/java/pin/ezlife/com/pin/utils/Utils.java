/*
 * Gathers device, battery, memory, storage and network facts for the screens, mostly from Android
 * system services or kernel files under /proc, and keeps one flag in the shared "settings"
 * preferences. It also turns stored tests into a score average: formatList drops unscored entries,
 * getResult pulls out the scores and getAverage averages them. The date, capacity, cpuinfo and
 * usage reads fall back to 0 or an empty string rather than throw; the system-service getters have
 * no such fallback.
 */
package pin.ezlife.com.pin.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import pin.ezlife.com.pin.entity.History;
import pin.ezlife.com.pin.entity.StorageSize;

public class Utils {
    private static final String PREFS = "settings";
    private static final String KEY_OPT_OUT = "opt_out";

    /**
     * Each call makes a new SimpleDateFormat, since one instance is not thread-safe to share; the
     * US locale keeps digits and day names in English whatever the device language.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    }

    public static String getWeekDay() {
        return new SimpleDateFormat("EEEE", Locale.US).format(new Date());
    }

    /**
     * The design capacity in mAh from the platform's power profile, or 0 when it can't be read.
     */
    public static double getBatteryCapacity(Context context) {
        try {
            // PowerProfile is an internal platform class reached by reflection; any failure, such
            // as the class or the method being absent, lands in the catch and gives 0.
            Class<?> powerProfile = Class.forName("com.android.internal.os.PowerProfile");
            Object profile = powerProfile.getConstructor(Context.class).newInstance(context);
            return (double) powerProfile.getMethod("getAveragePower", String.class)
                    .invoke(profile, "battery.capacity");
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The stored tests that hold a score, in the order they were stored.
     */
    public static List<History> formatList(List<History> histories) {
        List<History> list = new ArrayList<>();
        for (History history : histories) {
            // The null check comes first so that unboxing in the comparison cannot throw; a score
            // of 0 counts as no score.
            if (history.getScore() != null && history.getScore() > 0) list.add(history);
        }
        return list;
    }

    public static List<Integer> getResult(List<History> histories) {
        List<Integer> scores = new ArrayList<>();
        // No filtering happens here, so a null score passes through and would make getAverage
        // throw when it unboxes; pass the input through formatList first.
        for (History history : histories) scores.add(history.getScore());
        return scores;
    }

    /**
     * The integer average, 0 for no scores.
     */
    public static int getAverage(List<Integer> scores) {
        if (scores.isEmpty()) return 0;
        // The sum is a long, so many scores near 1000 cannot overflow. The division truncates:
        // 850, 640 and 420 sum to 1910, and 1910 / 3 gives 636.
        long sum = 0;
        for (int score : scores) sum += score;
        return (int) (sum / scores.size());
    }

    /**
     * True once the user has opted out of the setup help.
     */
    public static boolean isShow(Context context) {
        // Defaults to false, so the help shows until setOptOut(context, true) is called.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_OPT_OUT, false);
    }

    public static void setOptOut(Context context, boolean optOut) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_OPT_OUT, optOut).apply();
    }

    public static void setImage(ImageView imageView, int resId, Context context) {
        imageView.setImageDrawable(ContextCompat.getDrawable(context, resId));
    }

    public static String getDensityInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.densityDpi + " dpi (" + metrics.density + "x)";
    }

    public static String getMACAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    public static String getOPENGL(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return "OpenGL ES " + activityManager.getDeviceConfigurationInfo().getGlEsVersion();
    }

    /**
     * The text of /proc/cpuinfo, empty when it can't be read.
     */
    public static String readCPUinfo() {
        // The \A delimiter matches only at the start of input, so next() returns the whole file as
        // one token.
        try (Scanner scanner = new Scanner(new File("/proc/cpuinfo")).useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The share of CPU time not spent idle over a short interval, from two reads of /proc/stat.
     */
    public static float readUsage() {
        try (RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r")) {
            long[] first = readCpuTimes(reader);
            // The counters are totals since boot, so usage comes from the change between two
            // reads; the 360 ms sleep blocks the calling thread, so keep this off the main thread.
            Thread.sleep(360);
            reader.seek(0);
            long[] second = readCpuTimes(reader);
            long total = second[0] - first[0];
            // Busy share = (all-time change − idle change) / all-time change. If all time grows by
            // 400 ticks and idle by 300, the result is 0.25; an interval with no change gives 0.
            return total > 0 ? (float) (total - (second[1] - first[1])) / total : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    // {all time, idle time} from the first line: "cpu user nice system idle iowait irq softirq ..."
    private static long[] readCpuTimes(RandomAccessFile reader) throws java.io.IOException {
        // Only the first line, the aggregate cpu line, is read. Field 0 is the word cpu, so
        // summing starts at index 1, and index 4 is the idle column.
        String[] fields = reader.readLine().trim().split("\\s+");
        long total = 0;
        for (int i = 1; i < fields.length; i++) total += Long.parseLong(fields[i]);
        return new long[]{total, Long.parseLong(fields[4])};
    }

    public static int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * In MB.
     */
    public static long getTotalMemory(Context context) {
        return getMemoryInfo(context).totalMem / 1048576;
    }

    /**
     * In MB.
     */
    public static long getFreeMemory(Context context) {
        return getMemoryInfo(context).availMem / 1048576;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public static String getTotalExternalMemorySize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return formatSize(stat.getTotalBytes());
    }

    public static String getAvailableExternalMemorySize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return formatSize(stat.getAvailableBytes());
    }

    public static String getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return formatSize(stat.getTotalBytes());
    }

    public static String getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return formatSize(stat.getAvailableBytes());
    }

    /**
     * Two decimals and the largest unit below 1024, e.g. "12.50 GB".
     */
    private static String formatSize(long bytes) {
        String[] suffixes = {"B", "KB", "MB", "GB", "TB"};
        StorageSize size = new StorageSize();
        size.value = bytes;
        int unit = 0;
        // Divides by 1024 while the value is at least 1024 and a larger unit exists. 17179869184
        // bytes goes to 16.00 GB, and anything past TB stays in TB.
        while (size.value >= 1024 && unit < suffixes.length - 1) {
            size.value /= 1024;
            unit++;
        }
        size.suffix = suffixes[unit];
        return String.format(Locale.US, "%.2f %s", size.value, size.suffix);
    }

    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so that check comes
        // before isConnected.
        if (network == null || !network.isConnected()) return "Not connected to Internet";
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as mobile data.
        if (network.getType() == ConnectivityManager.TYPE_WIFI) return "Wifi enabled";
        return "Mobile data enabled";
    }
}
