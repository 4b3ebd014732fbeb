/*
 * Lists area names from ProvinceBean2.Data entries, one row per entry, and reports row taps by
 * position through OnClickListener. The caller stores the list with setData, which sends no change
 * notice, and must then refresh the adapter. getData returns that same list, so a tapped position
 * can be mapped back to its entry.
 */
package com.prinenix.laoweiread.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.ProvinceBean2;

import java.util.List;

/*
 * 选择地址
 *
 * */
public class AreaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = this.getClass().getSimpleName();
    private OnClickListener onClickListener;
    private List<ProvinceBean2.Data> areaList;

    public AreaAdapter() {
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public List<ProvinceBean2.Data> getData() {
        return areaList;
    }

    /**
     * Stores the list by reference without notifying, so call notifyDataSetChanged afterwards. A
     * null list makes getItemCount return 0.
     */
    public void setData(List<ProvinceBean2.Data> areaList) {
        this.areaList = areaList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_adapter_layout, parent, false);
        ListHolder holder = new ListHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (areaList != null) {
            ListHolder holder1 = (ListHolder) holder;


            holder1.tv_city.setText(areaList.get(position).name);

            // The click listener is attached only if one was registered before this row was bound,
            // so rows bound earlier get none until they are rebound. It is reattached on each bind
            // so that it carries the current position.
            if (onClickListener != null) {
                holder1.ll_item_city_all_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickListener.onItemClick(position);
                    }
                });
            }

        }

    }

    @Override
    public int getItemCount() {
        if (areaList != null) return areaList.size();
        return 0;
    }

    public class ListHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_item_city_all_layout;
        public View view_splitline;
        public TextView tv_city;

        public ListHolder(@NonNull View itemView) {
            super(itemView);
            ll_item_city_all_layout = itemView.findViewById(R.id.ll_item_city_all_layout);
            view_splitline = itemView.findViewById(R.id.view_splitline);
            tv_city = itemView.findViewById(R.id.tv_city);
        }
    }

    /**
     * Receives the adapter position, and the matching entry comes from getData.
     */
    public interface OnClickListener {
        void onItemClick(int position);

    }
}
