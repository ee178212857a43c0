/*
 * Draws a battery-style fill bar. The view inflates a layout and records the size of its root area
 * about 200 ms after construction. It then sets the height of the fill view to a share of that
 * size. setProgress posts its resize with the same delay on the same Handler, so a call made right
 * after construction runs after the size has been read.
 */
package pin.ezlife.com.pin.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import pin.ezlife.com.pin.R;

public class ProgressBarBatteryDoc extends RelativeLayout {
    private View rootLayout;
    private int maxWidth;
    private int maxHeight;
    private View progressView;

    private Handler handler;

    public ProgressBarBatteryDoc(Context context) {
        super(context);
        init(context);
    }

    public ProgressBarBatteryDoc(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressBarBatteryDoc(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With a null parent, the layout_* attributes on the inflated root are not applied.
        // addView then gives the root default wrap-content params.
        View layoutRoot = layoutInflater.inflate(R.layout.progress_bar_battery_doc, null);

        addView(layoutRoot);

        rootLayout = layoutRoot.findViewById(R.id.progressBar_root_layout);
        progressView = layoutRoot.findViewById(R.id.progressBar_progress_num);

        // The Handler binds to the looper of the constructing thread, normally the main thread, so
        // the posted view work runs there. maxWidth and maxHeight stay 0 until the delayed read
        // runs.
        handler = new Handler();

        // Read the size after a short delay so the layout has been measured
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                maxHeight = rootLayout.getHeight();
                maxWidth = rootLayout.getWidth();
            }
        }, 200);

    }

    public void setProgress(final int number){

        // Posting with the same 200 ms delay on the same Handler queues this after the size read
        // from init when called soon after construction. Called earlier, the runnable would see a
        // height of 0.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Treats number as a percent of the full height, using integer division. For
                // example, 37 with maxHeight 250 gives 9250 / 100 = 92 px.
                int percent = (number * maxHeight) / 100;
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) progressView.getLayoutParams();
                layoutParams.height = percent;
                layoutParams.width = maxWidth;
                progressView.requestLayout();
            }
        }, 200);


    }
}
