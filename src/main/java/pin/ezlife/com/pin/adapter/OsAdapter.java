/*
 * Shows a list of OS version strings, one per row of item_top_os; a null list shows no rows. The
 * listener passed to the constructor is stored alongside the list.
 */
package pin.ezlife.com.pin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pin.ezlife.com.pin.R;
import pin.ezlife.com.pin.interfaces.OnItemClickListener;

public class OsAdapter extends RecyclerView.Adapter<OsAdapter.OsVersionViewHolder> {

    private List<String> listOs;
    private OnItemClickListener listener;

    public OsAdapter(List<String> listOs, OnItemClickListener listener) {
        this.listOs = listOs;
        this.listener = listener;
    }

    @NonNull
    @Override
    public OsVersionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_os, parent, false);
        return new OsVersionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OsVersionViewHolder holder, int position) {
        // The string is written as is, so any formatting must already be present in the list
        // entry.
        holder.tvDeviceVersion.setText(listOs.get(position));
    }

    @Override
    public int getItemCount() {
        return listOs != null ? listOs.size() : 0;
    }

    class OsVersionViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDeviceVersion;

        public OsVersionViewHolder(View view) {
            super(view);
            tvDeviceVersion = view.findViewById(R.id.tvAndroidVersion);
        }
    }
}
