/*
 * Shows a ranked score list. onCreateView starts a GetTopChartTask with this fragment as listener,
 * and onFetchData attaches a LinearLayoutManager and a TopChartAdapter over the returned list. The
 * adapter's load-more hook adds a null row, removes it after 500 ms and calls setLoaded, without
 * adding any new items.
 */
package pin.ezlife.com.pin.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pin.ezlife.com.pin.R;
import pin.ezlife.com.pin.adapter.TopChartAdapter;
import pin.ezlife.com.pin.entity.ItemTopChart;
import pin.ezlife.com.pin.interfaces.ILoadMore;
import pin.ezlife.com.pin.utils.GetTopChartTask;

public class TopChartFragment extends BaseFragment implements View.OnClickListener, GetTopChartTask.OnFetchDataListener {

    private static final String URL = "http://scores.example/batteryscore/Services/ListScore.php?offset=0&limit=100";
    private RecyclerView recyclerViewTop;
    private TopChartAdapter topChartAdapter;

    /**
     * Factory with no arguments; each call returns a new instance.
     */
    public static TopChartFragment getInstance() {
        return new TopChartFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topchart, container, false);
        initView(view);
        // The fetch runs each time the view is created; results arrive through onFetchData.
        new GetTopChartTask(this).execute(URL);
        return view;
    }

    private void initView(View view) {
        recyclerViewTop = view.findViewById(R.id.recycler_top);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onFetchData(final List<ItemTopChart> list) {
        // The layout manager and adapter are set only when data arrives, so the list shows nothing
        // before then.
        recyclerViewTop.setLayoutManager(new LinearLayoutManager(getContext()));
        topChartAdapter = new TopChartAdapter(recyclerViewTop, list, getContext());
        recyclerViewTop.setAdapter(topChartAdapter);

        //set load more
        topChartAdapter.setLoadMore(new ILoadMore() {
            @Override
            public void onLoadMore() {
                // Load-more acts only while the list holds fewer than 10 entries.
                if (list.size() < 10) {

                    //add a null placeholder for the loading row
                    list.add(null);
                    // The null entry is appended last and notified at index size - 1.
                    topChartAdapter.notifyItemInserted(list.size() - 1);

                    Handler handler = new Handler();
                    // The Handler posts to the thread that created it; after the delay,
                    // notifyItemRemoved uses the new size, which equals the removed index.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //remove the placeholder row
                            list.remove(list.size() - 1);
                            topChartAdapter.notifyItemRemoved(list.size());

                            //finish loading
                            topChartAdapter.notifyDataSetChanged();
                            topChartAdapter.setLoaded();
                        }
                    }, 500);
                }
            }
        });
    }
}
