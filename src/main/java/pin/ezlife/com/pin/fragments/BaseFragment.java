package pin.ezlife.com.pin.fragments;

import androidx.fragment.app.Fragment;

import pin.ezlife.com.pin.App;

/**
 * The name sent is the runtime subclass's simple name, so each subclass is tracked separately.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onStart() {
        super.onStart();
        // Sending screen name when starting the fragment
        App.get().sendTracker(this.getClass().getSimpleName());
    }
}
