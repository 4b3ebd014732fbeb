/*
 * Shows message-center entries (title, creation time and content) with a per-row indicator that is
 * hidden for messages recorded in a cached list. That list comes from a JSON string cached under
 * the key msgUpdateUrl and is parsed once, when the adapter is built, so later cache writes are
 * not seen until a new adapter is made. Tapping a row reports its position to the listener and
 * hides that row's indicator at once. Each position has its own view type, so a holder is only
 * ever reused for the same position.
 */
package com.prinenix.laoweiread.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CacheDoubleStaticUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.MsgCenterCacheBean;
import com.prinenix.laoweiread.bean.UpdateMsg;

import java.util.List;

public class MsgCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<UpdateMsg> list;
    /**
     * Snapshot of the cached message ids taken at construction. While present, it hides the
     * indicator on matching rows.
     */
    private MsgCenterCacheBean msgCenterCacheBean;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private OnClickListener onClickListener;

    public interface OnClickListener{
        void onItemClick(int position);
    }

    public MsgCenterAdapter() {
        // Only a non-empty cached string is parsed. When the string is empty or missing,
        // msgCenterCacheBean stays null and bind never hides an indicator from the cache, so the
        // indicator keeps whatever state the layout gives it.
        if (!TextUtils.isEmpty(CacheDoubleStaticUtils.getString("msgUpdateUrl"))) {
            msgCenterCacheBean = GsonUtils.fromJson(CacheDoubleStaticUtils.getString("msgUpdateUrl"),MsgCenterCacheBean.class);
        }
    }

    public List<UpdateMsg> getData() {
        return list;
    }

    public void setData(List<UpdateMsg> list) {
        if (list == null) {
            notifyDataSetChanged();
            return;
        }
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list without notifying the RecyclerView, so the new row appears only
     * after the caller triggers a redraw. setData must have stored a non-null list first, or this
     * throws NullPointerException.
     */
    public void loadMore(UpdateMsg listUpdateMsg) {
        list.add(listUpdateMsg);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_book_msgcenter_layout, viewGroup, false);
        ListHolder listHolder = new ListHolder(view);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (list != null) {
            ListHolder listHolder = (ListHolder) viewHolder;

            listHolder.tv_item_title.setText(list.get(i).title);
            listHolder.tv_item_create_time.setText(list.get(i).create_time);
            listHolder.tv_item_content.setText(list.get(i).content);

            listHolder.ll_item_all_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null){
                        onClickListener.onItemClick(i);
                        // The indicator is hidden only when a listener is registered. This change
                        // lives in the view alone, because the cached id list is not updated here.
                        listHolder.tv_item_isshow.setVisibility(View.INVISIBLE);
                    }
                }
            });

            // Scans every cached message and hides the indicator when any msg_id equals this
            // row's. With n cached entries, each bind makes n comparisons, because the loop keeps
            // going after a match.
            if (msgCenterCacheBean != null && msgCenterCacheBean.message != null) {
                for (int p = 0; p < msgCenterCacheBean.message.size(); p++) {
                    if (msgCenterCacheBean.message.get(p).msg_id == list.get(i).msg_id) {
                        listHolder.tv_item_isshow.setVisibility(View.INVISIBLE);
                    }
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Returning the position gives each row its own view type. RecyclerView therefore keeps
     * holders apart by position, and a holder whose indicator was hidden is never rebound to
     * another position. The cost is that no views are reused across positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ListHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_item_all_layout;
        public TextView tv_item_title;
        public TextView tv_item_create_time;
        public TextView tv_item_content;
        public TextView tv_item_isshow;

        public ListHolder(@NonNull View itemView) {
            super(itemView);
            ll_item_all_layout = itemView.findViewById(R.id.ll_item_all_layout);
            tv_item_title = itemView.findViewById(R.id.tv_item_title);
            tv_item_create_time = itemView.findViewById(R.id.tv_item_create_time);
            tv_item_content = itemView.findViewById(R.id.tv_item_content);
            tv_item_isshow = itemView.findViewById(R.id.tv_item_isshow);
        }
    }
}
