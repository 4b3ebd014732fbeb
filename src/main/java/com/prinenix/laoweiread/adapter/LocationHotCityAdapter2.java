/*
 * Lists DistrictBean.Data.AllCity names with one fixed row layout, item_hotcity_location2,
 * inflated against the parent without attaching. setData installs the list and loadMore appends to
 * it. Each bound row forwards taps on its container to the OnClickListener as a position, which
 * the caller resolves through getData.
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

public class LocationHotCityAdapter2 extends RecyclerView.Adapter<LocationHotCityAdapter2.Holder> {
    private Context context;
    private List<DistrictBean.Data.AllCity> data;
    public LocationHotCityAdapter2(Context context) {
        this.context = context;
    }
    public interface OnClickListener {
        void onItemClick(int position);
    }
    private OnClickListener onClickListener;
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public List<DistrictBean.Data.AllCity> getData() {
        return data;
    }

    /**
     * A null list leaves the previous data in place and just redraws.
     */
    public void setData(List<DistrictBean.Data.AllCity> data) {
        if (data==null){
            notifyDataSetChanged();
            return;
        }
        this.data = data;
        notifyDataSetChanged();
    }
    /**
     * Needs a non-null list from setData first, since it adds straight to that list; it sends no
     * change notification, so the new city appears only after a later notify call.
     */
    public void loadMore(DistrictBean.Data.AllCity addressBean) {
        data.add(addressBean);
    }
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hotcity_location2, parent, false);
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
        if (data!=null){

            holder.tv_item_hotcity.setText(data.get(position).name);

        // Reinstalled on each bind so the captured position matches the row's current index; taps
        // are dropped while no listener is set.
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
