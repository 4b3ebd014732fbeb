/*
 * Shows a list of clickable title rows taken from one of two lists, chosen by the type passed to
 * the constructor. Type 1 uses the wechatno list, and any other type uses the UGC list. Unlike the
 * activity adapter, binding and counting both use this same two-way split, so every non-1 type
 * behaves like the UGC type. Each setter stores its list and redraws the whole view. A row click
 * reports only its position, and the caller resolves it through getHomeWechatnos or getHomeUgcs.
 */
package com.prinenix.laoweiread.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.FindBean;

import java.util.List;

public class FindTuiJianTopAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String                                            TAG = getClass().getSimpleName();
    private List<FindBean.Data.HomeRecommend.HomeWechatno> homeWechatnos;
    private List<FindBean.Data.HomeRecommend.HomeUgc> homeUgcs;
    private FindTuiJianTopAdapter.OnClickListener                         onClickListener;
    /**
     * Fixed at construction. It decides which list both onBindViewHolder and getItemCount read.
     */
    private int type=1;
    public FindTuiJianTopAdapter(int typeTop){
        this.type=typeTop;
    }
    public interface OnClickListener {
        void onItemClick(int position);
    }
    public List<FindBean.Data.HomeRecommend.HomeWechatno> getHomeWechatnos() {
        return homeWechatnos;
    }
    public List<FindBean.Data.HomeRecommend.HomeUgc> getHomeUgcs() {
        return homeUgcs;
    }
    public void setOnClickListener(FindTuiJianTopAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * A null argument keeps the previously stored list and still redraws.
     */
    public void setHomeWechatnos(List<FindBean.Data.HomeRecommend.HomeWechatno> items) {
        if (items == null){
            notifyDataSetChanged();
            return;
        }
        this.homeWechatnos = items;
        notifyDataSetChanged();
    }

    /**
     * Same as setHomeWechatnos: null leaves the stored UGC list unchanged.
     */
    public void setHomeUgcs(List<FindBean.Data.HomeRecommend.HomeUgc> items) {
        if (items == null){
            notifyDataSetChanged();
            return;
        }
        this.homeUgcs = items;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_find_topbean_adapter_layout, viewGroup, false);
        return new FindTuiJianTopAdapter.ListHolder(inflate);
    }
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int i) {
        // Only the title text is bound in this method. The image view found in ListHolder is never
        // given content here.
        if (type==1){
            if (homeWechatnos != null) {
                FindTuiJianTopAdapter.ListHolder holder = (FindTuiJianTopAdapter.ListHolder)viewHolder;
                holder.tv_item_find_top_player.setText(homeWechatnos.get(i).title);
                // A listener registered after this row was bound does not reach it until the row
                // is bound again.
                if (onClickListener != null) {
                    holder.ll_item_find_top_all_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is captured at bind time, so the callback receives the
                            // position the row had when it was last bound.
                            onClickListener.onItemClick(i);
                        }
                    });
                }
            }
        }else {
            if (homeUgcs != null) {
                FindTuiJianTopAdapter.ListHolder holder = (FindTuiJianTopAdapter.ListHolder)viewHolder;
                holder.tv_item_find_top_player.setText(homeUgcs.get(i).title);
                if (onClickListener != null) {
                    holder.ll_item_find_top_all_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickListener.onItemClick(i);
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // For example, with type 2 and a UGC list of 4 items, the view shows 4 rows, and the
        // wechatno list is ignored.
        if (type==1){
            if (homeWechatnos != null) {
                return homeWechatnos.size();
            }
        }else {
            if (homeUgcs != null) {
                return homeUgcs.size();
            }
        }
        return 0;
    }
    /**
     * Caches the row container, image and title views once per inflated row, so binding does not
     * repeat findViewById lookups.
     */
    public class ListHolder extends RecyclerView.ViewHolder {
        //item_find_topbean_adapter_layout
        public TextView tv_item_find_top_player;
        public LinearLayout ll_item_find_top_all_layout;
        public ImageView img_item_find_top_player;
        public ListHolder(@NonNull View itemView) {
            super(itemView);
            ll_item_find_top_all_layout = itemView.findViewById(R.id.ll_item_find_top_all_layout);
            img_item_find_top_player = itemView.findViewById(R.id.img_item_find_top_player);
            tv_item_find_top_player =  itemView.findViewById(R.id.tv_item_find_top_player);
        }
    }
}
