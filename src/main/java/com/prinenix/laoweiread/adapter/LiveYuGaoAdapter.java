/*
 * Shows a list of announcement rows in a RecyclerView: setData stores the list and redraws,
 * onCreateViewHolder inflates item_liveyugao into a ListHolder, and onBindViewHolder fills its
 * three text views from the announcement at that position. The list is held by reference, so
 * getData returns the same list the caller passed in.
 */
package com.prinenix.laoweiread.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.LiveYuGaoBean;
import com.prinenix.laoweiread.utils.Base64Util;

import java.util.List;

/**
 *   预告
 */
public class LiveYuGaoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Stays null until setData receives a non-null list; until then getItemCount reports zero
     * rows.
     */
    private List<LiveYuGaoBean.Data.Announcement> list;

    public List<LiveYuGaoBean.Data.Announcement> getData() {
        return list;
    }

    /**
     * A null argument keeps whatever list was set before and only triggers a full redraw.
     */
    public void setData(List<LiveYuGaoBean.Data.Announcement> list) {
        if(list==null){
            notifyDataSetChanged();
            return;
        }
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_liveyugao, viewGroup, false);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListHolder com = (ListHolder) holder;
        if(list!=null) {
            // The time line is built by Base64Util.getAppend from md, a space and w; the title
            // line is built the same way from subtitle_time and subtitle, while the third view
            // shows title.
            com.item_liveyugao_time.setText(Base64Util.getInstance().getAppend(list.get(position).md, " ", list.get(position).w));
            com.item_liveyugao_title.setText(Base64Util.getInstance().getAppend(list.get(position).subtitle_time, " ", list.get(position).subtitle));
            com.item_liveyugao_subtitle.setText(list.get(position).title);
        }
    }

    @Override
    public int getItemCount() {
        if(list != null)
            return list.size();
        return 0;
    }

    public class ListHolder extends RecyclerView.ViewHolder {
        public TextView item_liveyugao_time;
        public TextView item_liveyugao_title;
        public TextView item_liveyugao_subtitle;

        public ListHolder(View view) {
            super(view);


            item_liveyugao_time = view.findViewById(R.id.item_liveyugao_time);
            item_liveyugao_title = view.findViewById(R.id.item_liveyugao_title);
            item_liveyugao_subtitle = view.findViewById(R.id.item_liveyugao_subtitle);

        }
    }
}
