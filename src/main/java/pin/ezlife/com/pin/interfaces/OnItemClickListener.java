/*
 * Declares a single callback that passes a raw List and a position index.
 */
package pin.ezlife.com.pin.interfaces;

import java.util.List;

public interface OnItemClickListener {
    void setItemClick(List list, int position);
}
