/*
 * Shows saved History entries as rows of item_list_testhistory. Each row holds the day, date,
 * time, numeric score, state label and a wear level derived from the score. bindData fills the
 * row, then picks one color by score band for the score, the state and both wear-level views, so
 * those four always share a color. The Context passed in is used here only to read those color
 * resources.
 */
package pin.ezlife.com.pin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pin.ezlife.com.pin.R;
import pin.ezlife.com.pin.entity.History;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private List<History> histories;
    private Context context;

    public HistoryAdapter(List<History> histories, Context context) {
        this.histories = histories;
        this.context = context;
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_testhistory, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        holder.bindData(histories.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return histories != null ? histories.size() : 0;
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDay, tvTime, tvDate, tvValueWearLevel, tvWearLevel, tvScore, tvState;

        HistoryViewHolder(View view) {
            super(view);
            tvDay = view.findViewById(R.id.tvDay);
            tvTime = view.findViewById(R.id.tvTime);
            tvDate = view.findViewById(R.id.tvDate);
            tvValueWearLevel = view.findViewById(R.id.tvValueWearLevel);
            tvWearLevel = view.findViewById(R.id.tvWearLevel);
            tvScore = view.findViewById(R.id.tvScore);
            tvState = view.findViewById(R.id.tvState);
        }

        @SuppressLint("SetTextI18n")
        private void bindData(History history) {
            tvDay.setText(history.getDay());
            tvDate.setText(history.getDate());
            // The time text carries its own leading ", " separator.
            tvTime.setText(", " + history.getTime());
            // Concatenating with "" turns the score into text. Passing a bare int to setText would
            // make it look up a string resource with that id.
            tvScore.setText(history.getScore() + "");
            tvState.setText(history.getState());
            // Wear level is the score's shortfall from 1000, expressed in tenths of a percent. A
            // score of 850 gives (1000 - 850) / 10.0 = 15.0, shown as ": 15.0%". Dividing by 10.0f
            // keeps one decimal place, so 855 gives 14.5.
            float wl = (10 * 100 - history.getScore()) / 10.0f;
            tvWearLevel.setText(": " + wl + "%");
            // The bands are checked in ascending order, so each branch covers a range: up to 500
            // is red, 501 to 700 orange, 701 to 900 light green, and 901 and above colorToolbar.
            // Every branch sets all four views, which matters because recycled rows keep the color
            // from their last bind.
            if (history.getScore() < 501) {
                tvScore.setTextColor(context.getResources().getColor(R.color.red));
                tvState.setTextColor(context.getResources().getColor(R.color.red));
                tvValueWearLevel.setTextColor(context.getResources().getColor(R.color.red));
                tvWearLevel.setTextColor(context.getResources().getColor(R.color.red));
            } else if (history.getScore() < 701) {
                tvScore.setTextColor(context.getResources().getColor(R.color.orange));
                tvState.setTextColor(context.getResources().getColor(R.color.orange));
                tvValueWearLevel.setTextColor(context.getResources().getColor(R.color.orange));
                tvWearLevel.setTextColor(context.getResources().getColor(R.color.orange));
            } else if (history.getScore() < 901) {
                tvScore.setTextColor(context.getResources().getColor(R.color.holo_green_light));
                tvState.setTextColor(context.getResources().getColor(R.color.holo_green_light));
                tvValueWearLevel.setTextColor(context.getResources().getColor(R.color.holo_green_light));
                tvWearLevel.setTextColor(context.getResources().getColor(R.color.holo_green_light));
            } else {
                tvScore.setTextColor(context.getResources().getColor(R.color.colorToolbar));
                tvState.setTextColor(context.getResources().getColor(R.color.colorToolbar));
                tvValueWearLevel.setTextColor(context.getResources().getColor(R.color.colorToolbar));
                tvWearLevel.setTextColor(context.getResources().getColor(R.color.colorToolbar));
            }
        }
    }
}
