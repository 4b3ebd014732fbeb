/*
 * Shows hot search keywords, one text row each, and hands the tapped index to an optional
 * listener. The keyword list comes from setData and is read directly on every count and bind.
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
import com.prinenix.laoweiread.bean.HotBean;

import java.util.List;

public class SearchHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<HotBean.Data> hotBeans;
    private OnClickListener onClickListener;

    private String TAG=getClass().getSimpleName();

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * A null argument keeps the previous list and just redraws. A non-null list is stored by
     * reference.
     */
    public void setData(List<HotBean.Data> list) {
        if (list == null) {
            notifyDataSetChanged();
            return;
        }
        this.hotBeans = list;
        notifyDataSetChanged();
    }

    public List<HotBean.Data> getHotBeans() {
        return hotBeans;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null root means the layout_ attributes on the item's root view are not
        // applied, and RecyclerView gives the row default layout params instead.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_hot_adapter_layout, null);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (hotBeans != null) {
            ListHolder holder1 = (ListHolder) holder;
            holder1.tv_item_search_hot.setText(hotBeans.get(position).keyword);
            // The listener is checked while binding, so only rows bound after setOnClickListener
            // get a click handler.
            if (onClickListener != null) {
                holder1.ll_item_search_hot_alllayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position captured at bind time.
                        onClickListener.onItemClick(position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // No rows while no list has been set.
        if (hotBeans != null) {
            return hotBeans.size();
        }
        return 0;
    }

    /**
     * Caches the row container and its keyword text view once per created row.
     */
    public class ListHolder extends RecyclerView.ViewHolder{
        public LinearLayout ll_item_search_hot_alllayout;
        public TextView tv_item_search_hot;

        public ListHolder(@NonNull View itemView) {
            super(itemView);
            ll_item_search_hot_alllayout=itemView.findViewById(R.id.ll_item_search_hot_alllayout);
            tv_item_search_hot=itemView.findViewById(R.id.tv_item_search_hot);
        }
    }

    public interface OnClickListener {
        void onItemClick(int position);
    }
}
