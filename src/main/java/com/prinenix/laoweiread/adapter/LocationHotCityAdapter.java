/*
 * Lists city names from DistrictBean.Data.City entries and reports taps by position. The type
 * fixed at construction picks the row layout and setData supplies the list. Each bound row's
 * container forwards clicks to the registered OnClickListener with that row's index, leaving the
 * caller to look the city up through getData.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.DistrictBean;

import java.util.List;

/**
 *    城市
 */
public class LocationHotCityAdapter extends RecyclerView.Adapter<LocationHotCityAdapter.Holder> {
    private Context context;
    private List<DistrictBean.Data.City> data;

    /**
     * Chosen once in the constructor; 1 selects item_hotcity_location, and any other value selects
     * item_hotcity_location2.
     */
    private int type;

    public LocationHotCityAdapter(Context context,int type) {
        this.context = context;
        this.type = type;
    }
    public interface OnClickListener {
        void onItemClick(int position);
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public List<DistrictBean.Data.City> getData() {
        return data;
    }

    /**
     * Null keeps the current list but still redraws; a non-null list is kept by reference, not
     * copied.
     */
    public void setData(List<DistrictBean.Data.City> data) {
        if (data==null){
            notifyDataSetChanged();
            return;
        }
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
       if (type == 1){
           view = LayoutInflater.from(context).inflate(R.layout.item_hotcity_location, null);
       }else {
           view = LayoutInflater.from(context).inflate(R.layout.item_hotcity_location2, null);
       }

        return new Holder(view);
    }

    @Override
    public int getItemCount() {
        if (data!=null){
            return data.size();
        }else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Both the text and the click handler are set only when a list is present.
        if (data!=null){

            holder.tv_item_hotcity.setText(data.get(position).name);

        // The listener is replaced on every bind, so a recycled row reports the position it was
        // last bound to; with no OnClickListener registered the tap is ignored.
        holder.rl_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onItemClick(position);
                }
            }
        });
        }
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView tv_item_hotcity;
        private RelativeLayout rl_item_layout;

        public Holder(View itemView) {
            super(itemView);
            tv_item_hotcity = itemView.findViewById(R.id.tv_item_hotcity);
            rl_item_layout = itemView.findViewById(R.id.rl_item_layout);
        }
    }

}
