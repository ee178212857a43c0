/*
 * Supplies the five pages of a pager in a fixed order: battery, testing, history, top charts and
 * device information. getItem, getPageTitle and getCount agree on positions 0 to 4, so adding or
 * moving a page means changing all three. The first four fragments are cached in fields and
 * exposed through getters so callers can reach the live pages. instantiateItem keeps those fields
 * pointing at whatever fragment the pager actually holds.
 */
package pin.ezlife.com.pin.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import pin.ezlife.com.pin.fragments.BatteryRuntimeFragment;
import pin.ezlife.com.pin.fragments.DeviceFragment;
import pin.ezlife.com.pin.fragments.HistoryFragment;
import pin.ezlife.com.pin.fragments.TestingFragment;
import pin.ezlife.com.pin.fragments.TopChartFragment;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TITLE_BATTERY_RUNTIME = "Battery";
    private static final String TITLE_TESTING = "Testing";
    private static final String TITLE_HISTORY = "History";
    private static final String TITLE_TOP_CHARTS = "Top Charts";
    private static final String TITLE_DEVICE = "Device Information";
    private BatteryRuntimeFragment batteryRuntimeFragment;
    private TestingFragment testingFragment;
    private HistoryFragment historyFragment;
    private TopChartFragment topChartFragment;

    /**
     * The first four pages are built once here, so the getters return the same instances the pager
     * was given. Pages that the pager restores after a recreation take their place in
     * instantiateItem.
     */
    public ViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        batteryRuntimeFragment = new BatteryRuntimeFragment();
        testingFragment = new TestingFragment();
        historyFragment = new HistoryFragment();
        topChartFragment = new TopChartFragment();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return batteryRuntimeFragment;
            case 1:
                return testingFragment;
            case 2:
                return historyFragment;
            case 3:
                return topChartFragment;
            case 4:
                return new DeviceFragment();
        }
        return null;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // FragmentStatePagerAdapter returns a fragment it already holds for this position, for
        // example one restored after a recreation, and calls getItem only otherwise. The returned
        // fragment can therefore differ from the one built in the constructor, and the switch
        // replaces the cached field with it. Position 4 is not tracked.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        switch (position) {
            case 0:
                batteryRuntimeFragment = (BatteryRuntimeFragment) fragment;
                break;
            case 1:
                testingFragment = (TestingFragment) fragment;
                break;
            case 2:
                historyFragment = (HistoryFragment) fragment;
                break;
            case 3:
                topChartFragment = (TopChartFragment) fragment;
                break;
        }
        return fragment;
    }

    public BatteryRuntimeFragment getBatteryRuntimeFragment() {
        return batteryRuntimeFragment;
    }

    public TestingFragment getTestingFragment() {
        return testingFragment;
    }

    public HistoryFragment getHistoryFragment() {
        return historyFragment;
    }

    public TopChartFragment getTopChartFragment() {
        return topChartFragment;
    }

    @Override
    public int getCount() {
        // Must match the positions handled in getItem and getPageTitle.
        return 5;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return TITLE_BATTERY_RUNTIME;
            case 1:
                return TITLE_TESTING;
            case 2:
                return TITLE_HISTORY;
            case 3:
                return TITLE_TOP_CHARTS;
            case 4:
                return TITLE_DEVICE;
        }
        // A position outside 0 to 4 gets an empty title rather than null.
        return "";
    }
}
