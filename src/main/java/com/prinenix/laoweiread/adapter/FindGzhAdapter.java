/*
 * Shows a list of ListItem entries, each row pairing a top block (create time, title and rounded
 * cover image) with a nested, non-scrolling list of that entry's daylist titles. onBindViewHolder
 * fills the top block and builds a fresh ItemAdapter for the inner list. A tap on the top block
 * goes to the listener set with setOnClickListener. A tap on an inner title starts
 * ArticleFindActivity with that day entry's page_url and wechatno_id. The list is held by
 * reference: setData swaps it, clean empties it in place and loadMore appends to it.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.ListItem;
import com.prinenix.laoweiread.customview.NewRectImageView;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.ui.ArticleFindActivity;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;

import java.util.List;

public class FindGzhAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = this.getClass().getSimpleName();
    private OnClickListener onClickListener;
    public Context context;
    private List<ListItem> listItems;
    public FindGzhAdapter(Context context){
        this.context = context;

    }



    public List<ListItem> getListItems() {
        return listItems;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * A null argument keeps the current list but still triggers a full refresh.
     */
    public void setData(List<ListItem> newlistItems) {
        if (newlistItems == null) {
            notifyDataSetChanged();
            return;
        }

        // Stores the caller's list itself, not a copy, so later changes to that list show up after
        // the next notify.
        listItems = newlistItems;


        notifyDataSetChanged();
    }

    /**
     * Clears the held list in place, which empties the list the caller passed to setData as well;
     * with no list set it does nothing and sends no refresh.
     */
    public void clean() {
        if (listItems != null) {
            listItems.clear();
            notifyDataSetChanged();

        }
    }

    /**
     * Appends without any notify call, so the caller must refresh afterwards; setData must first
     * have supplied a non-null list.
     */
    public void loadMore(ListItem newlistItems) {
        listItems.add(newlistItems);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_find_gzh_adapter_layout, viewGroup, false);
        return new ListHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        // Before setData has given a list, the row is left as inflated, though getItemCount is
        // then 0 anyway.
        if (listItems != null) {
            ListHolder holder = (ListHolder) viewHolder;
            holder.tv_item_gzh_create_time.setText(listItems.get(i).top.create_time);
            holder.tv_item_gzh_title.setText(listItems.get(i).top.title);
            GlideUtils.CreateImageRound(listItems.get(i).top.cover_img, holder.img_item_gzh_url, 5);
            // The listener is read at click time, so one set after binding still receives taps; it
            // is passed the position captured at bind time.
            holder.rl_item_top_all_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onItemClick(i);
                    }
                }
            });
            // The inner list reports it cannot scroll vertically, so it does not consume vertical
            // drags itself.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {

                /** 禁止纵向滑动 */
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            holder.rcy_item_gzh.setLayoutManager(linearLayoutManager);
            // Each bind creates a new inner adapter, so a recycled row never shows the previous
            // entry's titles.
            itemAdapter = new ItemAdapter();
            holder.rcy_item_gzh.setAdapter(itemAdapter);
            // With a null daylist the inner adapter keeps no list and its getItemCount returns 0,
            // leaving the inner list empty.
            if (listItems.get(i).daylist != null) {
                itemAdapter.setDaylists(listItems.get(i).daylist);
            }
            itemAdapter.setOnClickListener(new ItemAdapter.OnClickListener() {
                @Override
                public void onItemClick(int j) {
                    // The activity starts only when NoDoubleClickUtils.isDoubleClick returns
                    // false.
                    if(!NoDoubleClickUtils.isDoubleClick()){
                        Intent intent = new Intent(context, ArticleFindActivity.class);
                        // The outer index i is the one captured at bind time, while the list is
                        // read through getListItems when the tap happens.
                        intent.putExtra("loadH5Url",getListItems().get(i).daylist.get(j).page_url);
                        intent.putExtra("comment_id",getListItems().get(i).daylist.get(j).wechatno_id);
                        context.startActivity(intent);
                    }

                }
            });


        }
    }

    /**
     * Holds only the inner adapter made by the most recent bind; every call to onBindViewHolder
     * overwrites it.
     */
    public ItemAdapter itemAdapter;

    @Override
    public int getItemCount() {
        if (listItems != null) {
            return listItems.size();
        }
        return 0;
    }

    public interface OnClickListener {
        void onItemClick(int i);

    }

    public class ListHolder extends RecyclerView.ViewHolder {
        public RecyclerView rcy_item_gzh;
        public TextView tv_item_gzh_create_time;
        public TextView tv_item_gzh_title;
        public RelativeLayout rl_item_top_all_layout;
        public NewRectImageView img_item_gzh_url;

        public ListHolder(View itemView) {
            super(itemView);
            rl_item_top_all_layout = itemView.findViewById(R.id.rl_item_top_all_layout);
            tv_item_gzh_create_time = itemView.findViewById(R.id.tv_item_gzh_create_time);
            img_item_gzh_url = itemView.findViewById(R.id.img_item_gzh_url);
            tv_item_gzh_title = itemView.findViewById(R.id.tv_item_gzh_title);
            rcy_item_gzh = itemView.findViewById(R.id.rcy_item_gzh);

        }

    }

    /**
     * Adapter for one row's day entries; it shares no state with the outer adapter, which reaches
     * it only through setDaylists and setOnClickListener.
     */
    public static class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private OnClickListener onClickListener;
        private List<ListItem.Daylist> daylists;

        public List<ListItem.Daylist> getDaylists() {
            return daylists;
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        /**
         * Same rule as setData: a null list keeps the old one and only refreshes.
         */
        public void setDaylists(List<ListItem.Daylist> newdaylists) {
            if (newdaylists == null) {
                notifyDataSetChanged();
                return;
            }
            daylists = newdaylists;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_find_gzhitem_adapter_layout, viewGroup, false);
            return new ItemListHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
            if (daylists != null) {
                ItemListHolder holder = (ItemListHolder) viewHolder;
                holder.tv_item_gzhitem.setText(daylists.get(i).title);
                holder.tv_item_gzhitem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is checked at click time and gets the inner position from
                        // bind time, which the outer adapter uses as j into daylist.
                        if (onClickListener != null) {
                            onClickListener.onItemClick(i);
                        }
                    }
                });

            }
        }


        @Override
        public int getItemCount() {
            if (daylists != null) {
                return daylists.size();
            }
            return 0;
        }

        public interface OnClickListener {
            void onItemClick(int i);

        }

        public class ItemListHolder extends RecyclerView.ViewHolder {

            public TextView tv_item_gzhitem;

            public ItemListHolder(View itemView) {
                super(itemView);

                tv_item_gzhitem = itemView.findViewById(R.id.tv_item_gzhitem);


            }

        }
    }
}
