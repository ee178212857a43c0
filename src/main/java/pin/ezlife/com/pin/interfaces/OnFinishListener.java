/*
 * ChargingReceiver reports charging state, current samples, step start, result, finish and end
 * through these callbacks.
 */
package pin.ezlife.com.pin.interfaces;

public interface OnFinishListener {
    void sendStateFinish(boolean finish);

    void sendStateCharging(boolean charging);

    void addAmp(long amp);

    void showResult();

    void onStart(boolean start);

    void onEnd(boolean end);

}
