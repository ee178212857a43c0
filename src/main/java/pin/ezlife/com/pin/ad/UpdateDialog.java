package pin.ezlife.com.pin.ad;

import android.content.Context;

/**
 * Stand-in for the update prompt of the remote config, which can't be had here: no newer version
 * is ever known, so there is nothing to show.
 */
public class UpdateDialog {

    public UpdateDialog(Context context) {
    }

    public void showDialog() {
    }
}
