/*
 * Declares one callback taking a flag for an unreadable input-current notice.
 */
package pin.ezlife.com.pin.interfaces;

public interface IGetInputPowerListener {
    void showWhenNotGetInputPower(boolean showDialog);
}
