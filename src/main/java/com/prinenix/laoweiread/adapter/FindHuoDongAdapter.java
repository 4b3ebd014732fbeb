/*
 * Shows one of two kinds of list, picked by the type fixed at construction. Type 1 binds
 * listItemsHH and hides the detail block. Any other type binds listItemsXX and fills active time,
 * address and free text. Both kinds share one row layout and one ListHolder. A tap on the cover
 * image reports the row position to the listener, but only if that listener was set before the row
 * was bound.
 */
package com.prinenix.laoweiread.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.FindHHBean;
import com.prinenix.laoweiread.bean.FindXXBean;
import com.prinenix.laoweiread.customview.NewRectImageView;
import com.prinenix.laoweiread.glide.GlideUtils;

import java.util.List;

public class FindHuoDongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = this.getClass().getSimpleName();
    private OnClickListener onClickListener;
    /**
     * Read by getItemCount and onBindViewHolder; 1 selects the HH list and 2 the XX list.
     */
    private int type;
    public FindHuoDongAdapter(int type){
        this.type = type;
    }

    private List<FindHHBean.Data.ListItem> listItemsHH;
    private List<FindXXBean.Data.ListItem> listItemsXX;


    public List<FindHHBean.Data.ListItem> getListItemsHH() {
        return listItemsHH;
    }

    public List<FindXXBean.Data.ListItem> getListItemsXX() {
        return listItemsXX;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * A null argument keeps the current list and only refreshes; otherwise the caller's list is
     * held by reference.
     */
    public void setListItemsHH(List<FindHHBean.Data.ListItem> newlistItems) {
        if (newlistItems == null) {
            notifyDataSetChanged();
            return;
        }
        listItemsHH = newlistItems;

        notifyDataSetChanged();
    }

    /**
     * Appends without notifying; setListItemsHH must first have set a non-null list.
     */
    public void loadMoreHH(FindHHBean.Data.ListItem newlistItems) {
        listItemsHH.add(newlistItems);
    }

    /**
     * Appends without notifying; setListItemsXX must first have set a non-null list.
     */
    public void loadMoreXX(FindXXBean.Data.ListItem newlistItems) {
        listItemsXX.add(newlistItems);
    }

    public void setListItemsXX(List<FindXXBean.Data.ListItem> newlistItems) {
        if (newlistItems == null) {
            notifyDataSetChanged();
            return;
        }
        listItemsXX = newlistItems;

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_find_huodong_adapter_layout, viewGroup, false);


        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        // Every type but 1 takes the XX branch here, though getItemCount returns 0 for types other
        // than 1 and 2, so those rows never get bound.
        if(type==1){
            if (listItemsHH != null) {
                ListHolder holder = (ListHolder) viewHolder;
                // Both branches set visibility on each bind, because a recycled holder may last
                // have shown the other state.
                holder.rl_item_xx_layout.setVisibility(View.GONE);
                GlideUtils.CreateImageRound(listItemsHH.get(i).cover_img, holder.img_item_xx_cover_img,5);
                holder.tv_item_xx_title.setText(listItemsHH.get(i).title);
                // The listener is checked at bind time, so rows bound before setOnClickListener
                // get no click handler until they are bound again.
                if(onClickListener!=null){
                    holder.img_item_xx_cover_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClickListener.onItemClick(i);
                        }
                    });
                }


            }
        }else{
            if (listItemsXX != null) {
                ListHolder holder = (ListHolder) viewHolder;
                holder.rl_item_xx_layout.setVisibility(View.VISIBLE);
                GlideUtils.CreateImageRound(listItemsXX.get(i).cover_img, holder.img_item_xx_cover_img, 5);
                holder.tv_item_xx_title.setText(listItemsXX.get(i).title);
                holder.tv_item_xx_active_time.setText(listItemsXX.get(i).active_time);
                holder.tv_item_xx_address.setText(listItemsXX.get(i).address);
                holder.tv_item_xx_free.setText(listItemsXX.get(i).free);

                if (onClickListener != null) {
                    holder.img_item_xx_cover_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClickListener.onItemClick(i);
                        }
                    });
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        // For example, with type 2 and a 5-item listItemsXX this returns 5 whatever listItemsHH
        // holds; with type 3 it returns 0.
        if(type==1){
            if (listItemsHH != null) {
                return listItemsHH.size();
            }
        }else if(type==2){
            if (listItemsXX != null) {
                return listItemsXX.size();
            }
        }

        return 0;
    }

    public interface OnClickListener {
        void onItemClick(int i);

    }

    public class ListHolder extends RecyclerView.ViewHolder {
        public NewRectImageView img_item_xx_cover_img;
        public TextView tv_item_xx_title;
        public RelativeLayout rl_item_xx_layout;
        public TextView tv_item_xx_active_time;
        public TextView tv_item_xx_address;
        public TextView tv_item_xx_free;
        public ListHolder(View itemView) {
            super(itemView);
            img_item_xx_cover_img = itemView.findViewById(R.id.img_item_xx_cover_img);
            tv_item_xx_title = itemView.findViewById(R.id.tv_item_xx_title);
            rl_item_xx_layout = itemView.findViewById(R.id.rl_item_xx_layout);
            tv_item_xx_active_time = itemView.findViewById(R.id.tv_item_xx_active_time);
            tv_item_xx_address = itemView.findViewById(R.id.tv_item_xx_address);
            tv_item_xx_free = itemView.findViewById(R.id.tv_item_xx_free);

        }
    }
}
