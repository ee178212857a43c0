package pin.ezlife.com.pin.utils;

import java.io.File;
import java.util.Scanner;

public class CpuInfoManager {

    /**
     * The CPU temperature in °C from the first thermal zone that can be read, or -1 when none can.
     */
    public static float getCpuTemp() {
        File[] zones = new File("/sys/class/thermal").listFiles();
        if (zones != null) {
            for (File zone : zones) {
                try (Scanner scanner = new Scanner(new File(zone, "temp"))) {
                    float temp = scanner.nextFloat();
                    // Most kernels report millidegrees
                    return temp > 1000 ? temp / 1000 : temp;
                } catch (Exception ignored) {
                }
            }
        }
        return -1;
    }
}
