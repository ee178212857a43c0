/*
 * Shows a list of ItemDevice entries as rows of an image and a line of text, inflated from
 * item_device_detail. The adapter keeps the caller's list and reads it on each bind, so changes to
 * it show up only after the caller notifies the adapter. A click on a row goes to the listener set
 * through setItemClick, which receives the whole list and the row's position and looks up the
 * entry itself.
 */
package pin.ezlife.com.pin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pin.ezlife.com.pin.R;
import pin.ezlife.com.pin.entity.ItemDevice;
import pin.ezlife.com.pin.interfaces.OnItemClickListener;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {

    private OnItemClickListener itemClickListener;
    private List<ItemDevice> deviceList;

    public DeviceAdapter(List<ItemDevice> deviceList) {
        this.deviceList = deviceList;
    }

    /**
     * Can be set at any time: holders read this field when a click happens, so rows created
     * earlier also report to a listener set later. While it is null, clicks do nothing.
     */
    public void setItemClick(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_detail, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        holder.bindData(deviceList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind is attempted.
        return deviceList != null ? deviceList.size() : 0;
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgDetail;
        private TextView tvDetail;

        public DeviceViewHolder(View view) {
            super(view);
            imgDetail = view.findViewById(R.id.imgDetail);
            tvDetail = view.findViewById(R.id.tvDetail);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is the row's place in the laid-out list, which the
                    // receiver uses as an index into the same deviceList.
                    if (itemClickListener != null)
                        itemClickListener.setItemClick(deviceList, getLayoutPosition());
                }
            });
        }

        private void bindData(ItemDevice item) {
            // getImgId must return a drawable resource id, because setImageResource loads it as
            // one.
            imgDetail.setImageResource(item.getImgId());
            tvDetail.setText(item.getDetailInfo());
        }
    }
}
