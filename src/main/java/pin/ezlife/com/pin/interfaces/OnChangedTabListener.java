/*
 * Declares one callback that takes an int position for tab changes.
 */
package pin.ezlife.com.pin.interfaces;

public interface OnChangedTabListener {
    void setChangedTab(int position);
}
