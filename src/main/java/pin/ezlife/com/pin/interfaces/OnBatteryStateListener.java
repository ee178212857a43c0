/*
 * Receives voltage, temperature, capacity and a charging flag from each battery broadcast.
 */
package pin.ezlife.com.pin.interfaces;

public interface OnBatteryStateListener {
    void showState(int voltage, int mTemperature, long mCapacity);

    void chargingState(boolean isCharging);
}
