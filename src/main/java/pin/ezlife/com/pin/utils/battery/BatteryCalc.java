package pin.ezlife.com.pin.utils.battery;

import android.content.Context;

public class BatteryCalc {

    /**
     * Element 0 is the share, in percent, of the design capacity that the worn battery still holds,
     * less the percent already used. Callers turn it into standby minutes (62.8 minutes a percent).
     */
    public static Integer[] getBatteryRemainTime(Context context, int realCapacity, int capacity, int usedPercent) {
        if (capacity <= 0) return new Integer[]{0};
        return new Integer[]{Math.max(realCapacity * 100 / capacity - usedPercent, 0)};
    }
}
