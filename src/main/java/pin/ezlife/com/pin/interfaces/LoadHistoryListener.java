/*
 * ChargingReceiver calls loadHistory(true) on this callback after each completed level step.
 */
package pin.ezlife.com.pin.interfaces;

public interface LoadHistoryListener {
    void loadHistory(boolean isSave);
}
