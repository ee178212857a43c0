package pin.ezlife.com.pin.ad;

/**
 * Hands the outcome of an ad or config call back to the caller.
 */
public interface Callback {
    void callBack(Object data, int code);
}
