/*
 * Shows device detail rows in a RecyclerView built in code, with no layout file. newInstance
 * stores the rows, and onCreateView hands them to a DeviceInfoAdapter, so the list must be given
 * through newInstance before the view is made.
 */
package pin.ezlife.com.pin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pin.ezlife.com.pin.R;
import pin.ezlife.com.pin.adapter.DeviceInfoAdapter;
import pin.ezlife.com.pin.entity.Infos;

/**
 * One device detail list, shown over the tabs; Back returns to them.
 */
public class FragmentDeviceDetail extends BaseFragment {
    /**
     * Set only by newInstance and kept in a plain field, not in the arguments Bundle, so the
     * system does not restore it when it recreates the fragment on its own.
     */
    private List<Infos> lsInfo;

    public static FragmentDeviceDetail newInstance(List<Infos> lsInfo) {
        FragmentDeviceDetail fragment = new FragmentDeviceDetail();
        fragment.lsInfo = lsInfo;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Opaque and clickable, so the tabs underneath neither show through nor take the touches
        recyclerView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        recyclerView.setClickable(true);
        recyclerView.setAdapter(new DeviceInfoAdapter(getContext(), lsInfo));
        return recyclerView;
    }
}
