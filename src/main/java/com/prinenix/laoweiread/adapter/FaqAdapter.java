/*
 * Shows question-and-answer rows from a list of FaqBean.Data, each row holding a nested
 * RecyclerView that cannot scroll on its own and is driven by ItemAdapter, which renders a list of
 * image URL strings. The outer adapter binds the question and answer text, then builds a new
 * layout manager and a new ItemAdapter for that row's inner list on every bind. setData swaps the
 * list and redraws; a null list leaves the current one in place. Both adapters report zero rows
 * while their list is null, so onBindViewHolder is never asked for a row of a missing list.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.FaqBean;
import com.prinenix.laoweiread.customview.NewRectImageView;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;

import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = this.getClass().getSimpleName();
    private List<FaqBean.Data> list;//内部列表
    private OnClickListener onClickListener;
    public Context context;
    /**
     * Holds only the ItemAdapter created by the latest onBindViewHolder call; earlier rows keep
     * their own instances, so this field reaches one inner list, not all of them.
     */
    public ItemAdapter itemAdapter;


    public FaqAdapter(Context context) {
        this.context = context;
    }


    public List<FaqBean.Data> getListItems() {
        return this.list;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * A null argument clears nothing: the previous list stays and the view is only redrawn. The
     * list is stored by reference, so changes the caller makes to it later appear after the next
     * notify.
     */
    public void setData(List<FaqBean.Data> list) {
        if (list == null) {
            notifyDataSetChanged();
        } else {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq_father_layout, parent, false);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (list != null) {
            ListHolder listHolder = (ListHolder) holder;
            listHolder.tv_item_faq_question.setText(list.get(position).question);
            listHolder.tv_item_faq_answer.setText(list.get(position).answer);

            // 内部列表不可纵向滚动
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

            listHolder.rcy_item_faq_url.setLayoutManager(linearLayoutManager);
            // A new ItemAdapter starts with daylists null, so its getItemCount returns 0 until
            // setDaylists is called on it, for example through the itemAdapter field.
            itemAdapter = new ItemAdapter();
            listHolder.rcy_item_faq_url.setAdapter(itemAdapter);
            // Taps on inner images reach only NoDoubleClickUtils.isDoubleClick(); the tapped
            // position is not passed on.
            itemAdapter.setOnClickListener(new ItemAdapter.OnClickListener() {
                @Override
                public void onItemClick(int position) {
                    NoDoubleClickUtils.isDoubleClick();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (list != null) return list.size();
        else return 0;
    }

    /**
     * Static nested class, so it holds no reference to the enclosing FaqAdapter; each outer row
     * gets its own instance.
     */
    public static class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<String> daylists;//内部列表
        private OnClickListener onClickListener;

        public List<String> getDaylists() {
            return this.daylists;
        }

        //外部接口 实现监听
        public void setOnClickListener(OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        /**
         * Same rule as setData: null keeps the current list and only redraws.
         */
        public void setDaylists(List<String> list) {
            if (list == null) {
                notifyDataSetChanged();
            } else {
                this.daylists = list;
                notifyDataSetChanged();
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq_child_layout, parent, false);
            return new ItemListHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            if (daylists != null) {
                final ItemListHolder itemHolder = (ItemListHolder) holder;

                // Loads the URL at this position into the row's image through
                // GlideUtils.CreateImageRound, with 5 as its third argument, as the other adapters
                // do.
                GlideUtils.CreateImageRound(daylists.get(position), itemHolder.img_item_base_url, 5);
                // The listener captures position at bind time; if rows are inserted or removed
                // without a rebind, the reported index can point at a different entry.
                itemHolder.img_item_base_url.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The field is read at click time, not at bind time, so a listener set
                        // after binding still receives clicks.
                        if (onClickListener != null) {
                           onClickListener.onItemClick(position);
                        }
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            if (daylists != null) return daylists.size();
            else return 0;
        }


        /**
         * 自定义ViewHolder
         */
        public class ItemListHolder extends RecyclerView.ViewHolder {
            public NewRectImageView img_item_base_url;

            public ItemListHolder(@NonNull View itemView) {
                super(itemView);

                img_item_base_url = itemView.findViewById(R.id.img_item_base_url);
            }
        }

        /**
         * 注冊接口
         */
        public interface OnClickListener {
            void onItemClick(int position); //回调函数
        }


    }

    /**
     * 自定义ViewHolder
     */
    public class ListHolder extends RecyclerView.ViewHolder {
        public TextView tv_item_faq_question; //问题
        public TextView tv_item_faq_answer; //答案
        public RecyclerView rcy_item_faq_url;

        public ListHolder(@NonNull View itemView) {
            super(itemView);

            // Each ID must exist in item_faq_father_layout; findViewById returns null for a
            // missing one and the next bind then fails.
            tv_item_faq_question = itemView.findViewById(R.id.tv_item_faq_question);
            tv_item_faq_answer = itemView.findViewById(R.id.tv_item_faq_answer);
            rcy_item_faq_url = itemView.findViewById(R.id.rcy_item_faq_url);
        }
    }


    /**
     * 注冊接口
     */
    public interface OnClickListener {
        void onItemClick(int position);
    }


}
