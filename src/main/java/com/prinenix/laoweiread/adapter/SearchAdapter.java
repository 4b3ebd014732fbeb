/*
 * Lists search results as rows with a cover image, name, introduction and play count, and passes
 * the tapped row's index to an optional listener. setData stores the caller's list by reference
 * and redraws everything, and getPlayerHistories returns that same list. Click handlers are
 * attached during binding, so the listener must be set before rows are bound for them to respond
 * to taps.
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
import com.prinenix.laoweiread.bean.SearchBean;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.utils.Base64Util;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SearchBean.Data.Result> playerHistories;
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public List<SearchBean.Data.Result> getPlayerHistories() {
        return playerHistories;
    }

    /**
     * A null argument keeps whatever list was set before and only triggers a full redraw.
     */
    public void setData(List<SearchBean.Data.Result> list) {
        if (list == null) {
            notifyDataSetChanged();
            return;
        }
        this.playerHistories = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_adapter_layout, parent, false);
        return new HistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (playerHistories != null) {
            HistoryHolder holder1 = (HistoryHolder) holder;
            holder1.rl_item_bookname.setText(playerHistories.get(position).name);
            holder1.rl_item_summary.setText(playerHistories.get(position).introduce);
            // The play-count label is built by passing the "play count" prefix and the result's
            // total to Base64Util.getAppend.
            holder1.rl_item_bookbfl.setText(Base64Util.getInstance().getAppend("播放量",playerHistories.get(position).total));
            GlideUtils.CreateImageRound(playerHistories.get(position).image_url,holder1.img_item_type_books,5);
            // The null check runs at bind time. Rows bound while no listener is set get no click
            // handler, and a later setOnClickListener affects only rows bound afterwards.
            if (onClickListener != null) {
                holder1.ll_item_all_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the index captured when the row was bound; it is final so the
                        // anonymous class can read it.
                        onClickListener.onItemClick(position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows while no list has been set.
        if (playerHistories != null) {
            return playerHistories.size();
        }
        return 0;
    }

    /**
     * Private holder whose views are found once per created row and reused on every rebind.
     */
    private class HistoryHolder extends RecyclerView.ViewHolder {
        private ImageView img_item_type_books;
        private LinearLayout ll_item_all_layout;
        private TextView rl_item_bookname,rl_item_bookbfl,rl_item_summary;
        public HistoryHolder(@NonNull View itemView) {
            super(itemView);
            ll_item_all_layout = itemView.findViewById(R.id.ll_item_all_layout);
            img_item_type_books=itemView.findViewById(R.id.img_item_type_books);
            rl_item_bookname=itemView.findViewById(R.id.rl_item_bookname);
            rl_item_bookbfl=itemView.findViewById(R.id.rl_item_bookbfl);
            rl_item_summary=itemView.findViewById(R.id.rl_item_summary);
        }
    }
    public interface OnClickListener {
        void onItemClick(int position);
    }
}
