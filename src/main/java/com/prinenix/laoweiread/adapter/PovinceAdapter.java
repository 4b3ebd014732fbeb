/*
 * Shows province names as a tappable list and reports the tapped position to an OnClickListener.
 * setData only stores the list reference and does not notify, so the caller must call
 * notifyDataSetChanged after it. Each row inflates item_city_adapter_layout and shows the entry's
 * name.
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
import com.prinenix.laoweiread.bean.Area;
import com.prinenix.laoweiread.bean.City;
import com.prinenix.laoweiread.bean.ProvinceBean2;

import java.util.List;

public class PovinceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = this.getClass().getSimpleName();
    private List<ProvinceBean2.Data> provinceList;
    private List<City> cityList;
    private List<Area> areaList;
    private int index;

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public List<ProvinceBean2.Data> getData() {
        return provinceList;
    }

    /**
     * Stores the reference without notifying, so rows already on screen keep their old names until
     * the caller notifies. A null argument empties the list, since getItemCount then returns 0.
     */
    public void setData(List<ProvinceBean2.Data> provinceList) {
        this.provinceList = provinceList;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_adapter_layout, parent, false);
        ListHolder listHolder = new ListHolder(view);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Guards against a bind before any list is set, though getItemCount already returns 0 in
        // that case.
        if (provinceList != null) {
            ListHolder listHolder = (ListHolder) holder;

            listHolder.tv_city.setText(provinceList.get(position).name);
            // A new handler is made on each bind and checks onClickListener at tap time, so a
            // listener set after binding still works. The position it reports is the one captured
            // at that bind.
            listHolder.ll_item_city_all_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list is stored, so nothing binds until setData gives a non-null list
        // and the caller notifies.
        if (provinceList != null) {
            return provinceList.size();
        }
        return 0;
    }

    public class ListHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_item_city_all_layout;
        public TextView tv_city;

        public ListHolder(@NonNull View itemView) {
            super(itemView);
            ll_item_city_all_layout = (LinearLayout) itemView.findViewById(R.id.ll_item_city_all_layout);
            tv_city = (TextView) itemView.findViewById(R.id.tv_city);
        }
    }


    /**
     * Receives only the position, so the receiver reads the province from getData itself.
     */
    public interface OnClickListener {
        void onItemClick(int position);

    }

}
