/*
 * Shows a plain list of city names taken from ProvinceBean2.Data entries, and reports taps by row
 * position. setData only stores the list, so the caller must call notifyDataSetChanged afterwards.
 * The click listener should also be set before rows bind, because it is attached only when one is
 * present.
 */
package com.prinenix.laoweiread.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.ProvinceBean2;

import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private String TAG = getClass().getSimpleName();
    private List<ProvinceBean2.Data> cityList;
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public List<ProvinceBean2.Data> getData(){
        return cityList;
    }

    /**
     * Stores the list by reference and does not redraw. Passing null clears it, after which
     * getItemCount returns 0 and no rows are drawn.
     */
    public void setData(List<ProvinceBean2.Data> items){
        this.cityList = items;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_adapter_layout, parent, false);
        RecyclerView.ViewHolder holder = new ListHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (cityList != null) {
            final ListHolder listHolder = (ListHolder) holder;
            listHolder.tv_city.setText(cityList.get(position).name);
            // A holder bound while no listener is set gets no new click handler, so set the
            // listener before any rows are shown.
            if (onClickListener != null) {
                listHolder.ll_item_city_all_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickListener.onItemClick(position);
                    }
                });
            }
        }
    }


    @Override
    public int getItemCount() {
        if (cityList != null) {
            return cityList.size();
        }
        return 0;
    }

    /**
     * Views of one city row from item_city_adapter_layout. The casts require these ids to have the
     * matching view types.
     */
    public class ListHolder extends RecyclerView.ViewHolder{
        public TextView tv_city;
        public View view_splitline;
        public LinearLayout ll_item_city_all_layout;

        public ListHolder(View view) {
            super(view);
            ll_item_city_all_layout = (LinearLayout) view.findViewById(R.id.ll_item_city_all_layout);
            view_splitline = (View) view.findViewById(R.id.view_splitline);
            tv_city = (TextView) view.findViewById(R.id.tv_city);

        }
    }


    //用于实现item点击
    public interface OnClickListener {
        void onItemClick(int position);
    }
}
