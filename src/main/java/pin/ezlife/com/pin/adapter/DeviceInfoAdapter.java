/*
 * Lays out a grouped list of Infos rows. An entry of type 0 is a section header, and any other
 * type is a name-and-value line under the last header. Each row inflates row_detail_info, which
 * holds both forms, and onBindViewHolder shows one form and hides the other according to the type.
 * A spacer inside the row is shown when the next entry starts a new section or when the row is the
 * last one, which splits the sections visually.
 */
package pin.ezlife.com.pin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pin.ezlife.com.pin.R;
import pin.ezlife.com.pin.entity.Infos;

public class DeviceInfoAdapter extends RecyclerView.Adapter<DeviceInfoAdapter.MyViewHolder> {
    private Context mContext;

    private List<Infos> lsInfo;

    public DeviceInfoAdapter(Context context, List<Infos> lsInfo) {
        this.lsInfo = lsInfo;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_detail_info, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Infos info = lsInfo.get(position);
        // A null entry leaves the recycled row's previous text and visibility unchanged.
        if (info != null) {

            // The header label and the child label both get the name. Only the layout made visible
            // below actually shows it.
            holder.tvRoot.setText(info.getName());
            holder.tvName.setText(info.getName());
            holder.tvContent.setText(info.getInfo());
            if (info.getType() == 0) {
                holder.layoutRoot.setVisibility(View.VISIBLE);
                holder.layoutChild.setVisibility(View.GONE);
            } else {
                holder.layoutRoot.setVisibility(View.GONE);
                holder.layoutChild.setVisibility(View.VISIBLE);
            }

            // Show the spacer before the next root entry, or after the last entry
            try {
                // At the last position, get(position + 1) throws IndexOutOfBoundsException, and
                // the catch shows the spacer. Example: types [0, 1, 1, 0, 1] give a spacer on rows
                // 2 and 4 only.
                if (lsInfo.get(position + 1).getType() == 0) {
                    holder.layoutTemp.setVisibility(View.VISIBLE);
                } else holder.layoutTemp.setVisibility(View.GONE);
            } catch (Exception ex) {
                holder.layoutTemp.setVisibility(View.VISIBLE);
            }
        }


    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return lsInfo != null ? lsInfo.size() : 0;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvContent, tvRoot;
        public RelativeLayout layoutChild, layoutRoot, layoutTemp;


        public MyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvContent = view.findViewById(R.id.tvContent);
            tvRoot = view.findViewById(R.id.tvRoot);
            layoutChild = view.findViewById(R.id.layout_child);
            layoutRoot = view.findViewById(R.id.layout_root);
            layoutTemp = view.findViewById(R.id.viewTemp);

        }
    }


}
