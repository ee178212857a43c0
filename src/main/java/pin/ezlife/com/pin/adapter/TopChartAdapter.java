/*
 * Lists ranked devices with their battery scores and asks for further pages as the user scrolls.
 * The constructor attaches a scroll listener that calls ILoadMore.onLoadMore when the last visible
 * row comes within visibleThreshold rows of the end. It then blocks further calls through
 * isLoading until setLoaded is called. A null entry in the list marks a loading row that shows a
 * spinner. Every other entry binds as a ranked row with its rank number, model, name and a score
 * colored by band.
 */
package pin.ezlife.com.pin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pin.ezlife.com.pin.R;
import pin.ezlife.com.pin.entity.ItemTopChart;
import pin.ezlife.com.pin.interfaces.ILoadMore;

public class TopChartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private List<ItemTopChart> listTop;
    private Context context;
    private RecyclerView.ViewHolder holder;
    private int position;
    private ILoadMore loadMore;
    /**
     * Set when a page request fires and cleared only by setLoaded. While it is true, scrolling
     * triggers no further requests.
     */
    boolean isLoading;
    /**
     * How close, in rows, the last visible row may come to the end before the next page is
     * requested.
     */
    int visibleThreshold = 5;
    int lastVisibleItem, totalItemCount;

    public TopChartAdapter(RecyclerView recyclerView, List<ItemTopChart> listTop, Context context) {
        this.listTop = listTop;
        this.context = context;

        // The RecyclerView must already have a LinearLayoutManager set, because it is cast here
        // and the listener keeps using this one manager.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 items and row 15 as the last visible one, 20 <= 15 + 5 holds
                // and a page is requested. With row 14 last visible, no page is requested.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Request the next page once the end of the list comes near
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (loadMore != null)
                        loadMore.onLoadMore();
                    // isLoading is set even when no listener is attached, so a listener set later
                    // is not called until setLoaded runs.
                    isLoading = true;
                }
            }
        });
    }

    public void setLoadMore(ILoadMore loadMore) {
        this.loadMore = loadMore;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_top, parent, false);
            return new TopChartViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View loadingView = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(loadingView);
        }
        return null;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
        if (holder instanceof TopChartViewHolder) {
            ItemTopChart item = listTop.get(position);
            TopChartViewHolder itemHolder = (TopChartViewHolder) holder;
            // Ranks are 1-based. Position 0 shows "1" in red, positions 1 and 2 are blue, and the
            // rest are gray.
            int no = position + 1;
            itemHolder.tvTopNo.setText(no + "");
            if (position == 0) {
                itemHolder.tvTopNo.setTextColor(Color.RED);
            } else if (position == 1 || position == 2) {
                itemHolder.tvTopNo.setTextColor(Color.BLUE);
            } else itemHolder.tvTopNo.setTextColor(Color.GRAY);

            // For a version such as "Android 10", the second space-separated word ("10") is
            // appended to the model. Any other version shows the model alone.
            if (item.getOsVersion().contains("Android")) {
                String deviceOsVersion = item.getOsVersion().split(" ")[1];
                itemHolder.tvDeviceModel.setText(item.getDeviceModel() + " - " + deviceOsVersion);
            } else itemHolder.tvDeviceModel.setText(item.getDeviceModel());

            itemHolder.tvDeviceName.setText(item.getDeviceName());
            itemHolder.tvScore.setText(item.getBatteryScore());
            // The score string must be a decimal integer, because Integer.parseInt throws
            // NumberFormatException otherwise. The bands are: up to 500 red, 501 to 700 orange,
            // 701 to 900 light green, and above that colorToolbar.
            int scoreT = Integer.parseInt(item.getBatteryScore());
            if (scoreT < 501) {
                itemHolder.tvScore.setTextColor(context.getResources().getColor(R.color.red));
            } else if (scoreT < 701) {
                itemHolder.tvScore.setTextColor(context.getResources().getColor(R.color.orange));
            } else if (scoreT < 901) {
                itemHolder.tvScore.setTextColor(context.getResources().getColor(R.color.holo_green_light));
            } else {
                itemHolder.tvScore.setTextColor(context.getResources().getColor(R.color.colorToolbar));
            }


        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The loading row carries no data, so binding only sets its spinner to indeterminate.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return listTop != null ? listTop.size() : 0;
    }

    /**
     * Call this once the requested page has been handled, so that the next scroll near the end can
     * request another page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry selects the loading layout, so showing a spinner at some position means
        // putting null in the list there.
        return listTop.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }


    class TopChartViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTopNo, tvDeviceModel, tvDeviceName, tvScore;

        public TopChartViewHolder(View view) {
            super(view);
            tvTopNo = view.findViewById(R.id.tvTopNo);
            tvDeviceModel = view.findViewById(R.id.tvDeviceModel);
            tvDeviceName = view.findViewById(R.id.tvDeviceName);
            tvScore = view.findViewById(R.id.tvScore);
        }

        @SuppressLint({"SetTextI18n", "ResourceAsColor"})
        private void bindData(ItemTopChart item) {
        }
    }


    class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }
}
