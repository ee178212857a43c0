/*
 * Declares a single no-argument callback, onLoadMore, for implementers to handle.
 */
package pin.ezlife.com.pin.interfaces;

public interface ILoadMore {
    void onLoadMore();
}
