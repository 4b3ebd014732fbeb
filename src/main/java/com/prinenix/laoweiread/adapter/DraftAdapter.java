/*
 * Lists drafts with title, comment text and creation time, and forwards a click on a row's whole
 * area or its delete area to a registered OnClickListener with the row's position. setData stores
 * the caller's list and getListItems hands the same list back. delete removes an entry from it and
 * redraws everything, so the positions captured by the click handlers are bound again.
 */
package com.prinenix.laoweiread.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.FindSpeakBean;

import java.util.List;

public class DraftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = getClass().getSimpleName();
    private OnClickListener onClickListener;
    private List<FindSpeakBean.Data.ListItem> listItems;

    /**
     * 设置监听
     *
     * @param onClickListener
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * 刷新数据
     *
     * @param listItems
     */
    public void setData(List<FindSpeakBean.Data.ListItem> listItems) {
        // Null keeps the current list and only redraws.
        if (listItems == null) {
            notifyDataSetChanged();
        } else {
            this.listItems = listItems;
            notifyDataSetChanged();
        }
    }

    public List<FindSpeakBean.Data.ListItem> getListItems() {
        return listItems;
    }

    /**
     * Requires a list set by setData; the full notifyDataSetChanged rebinds every row, so each
     * click handler captures its new position after the removal.
     */
    public void delete(int postion) {
        this.listItems.remove(postion);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draft_adapter_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (listItems != null) {
            ListHolder listHolder = (ListHolder) holder;
            listHolder.tv_item_draft_title.setText(listItems.get(position).title);
            listHolder.tv_item_draft_content.setText(listItems.get(position).find_comment);
            // create_time is treated as seconds. Multiplying by the long 1000L gives milliseconds
            // in long arithmetic, e.g. 1,600,000,000 s → 1,600,000,000,000 ms, beyond int range.
            listHolder.tv_item_draft_time.setText(TimeUtils.millis2String(listItems.get(position).create_time * 1000L));
            // Handlers are attached only when a listener is already registered at bind time, so
            // setOnClickListener must come before rows are bound; rows bound earlier get handlers
            // on their next bind.
            if (onClickListener != null) {
                listHolder.tv_item_draft_all_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        onClickListener.onItemClick(position);
                    }
                });

                listHolder.rl_item_draft_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickListener.onItemDeleteClick(position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return listItems != null ? listItems.size() : 0;
    }

    /**
     * Caches the row's views once per inflated layout, so binding does no view lookups.
     */
    public class ListHolder extends RecyclerView.ViewHolder {
        public RelativeLayout tv_item_draft_all_layout;
        public TextView tv_item_draft_title;
        public TextView tv_item_draft_content;
        public TextView tv_item_draft_time;
        public LinearLayout rl_item_draft_delete;

        public ListHolder(View inflate) {
            super(inflate);
            tv_item_draft_all_layout = (RelativeLayout) inflate.findViewById(R.id.tv_item_draft_all_layout);
            tv_item_draft_title = (TextView) inflate.findViewById(R.id.tv_item_draft_title);
            tv_item_draft_content = (TextView) inflate.findViewById(R.id.tv_item_draft_content);
            tv_item_draft_time = (TextView) inflate.findViewById(R.id.tv_item_draft_time);
            rl_item_draft_delete = (LinearLayout) inflate.findViewById(R.id.rl_item_draft_delete);
        }
    }

    /**
     * Both callbacks get the adapter position captured at bind time.
     */
    public interface OnClickListener {
        void onItemClick(int position);

        void onItemDeleteClick(int position);
    }

}
