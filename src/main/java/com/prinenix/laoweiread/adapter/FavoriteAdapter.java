/*
 * Lists a user's favorites in one of two modes fixed at construction: type 0 shows books from the
 * FavorteBookBean list, and any other type shows courses from the FavorteCourseBean list. Both
 * lists are held side by side, but thistype decides which one getItemCount, onBindViewHolder and
 * removeBook use, so filling the list of the other mode changes nothing on screen. Every row
 * shares one layout with a books block and a courses block; binding shows the block for the
 * current mode and hides the other. Clicks and long clicks report the bound position to
 * OnClickListener.
 */
package com.prinenix.laoweiread.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.FavorteBookBean;
import com.prinenix.laoweiread.bean.FavorteCourseBean;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.utils.Base64Util;

import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FavorteBookBean.Data.UserCollec> userBookCollectBeans;//内部列表 书籍 课程
    private List<FavorteCourseBean.Data.UserCollec> userCourseCollectBeans;//内部列表 书籍 课程
    private OnClickListener onClickListener;
    /**
     * Mode selector: 0 means books; onBindViewHolder and getItemCount treat every other value as
     * courses, while removeBook acts only for 0 and 1.
     */
    private int thistype=0;
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    public FavoriteAdapter(int type) {
        this.thistype=type;
    }

    public List<FavorteBookBean.Data.UserCollec> getUserBookCollectBeans(){ return this.userBookCollectBeans;}
    public List<FavorteCourseBean.Data.UserCollec> getUserCourseCollectBeans(){ return this.userCourseCollectBeans;}

    /**
     * Feeds book mode only. A null argument keeps the previous list and just redraws.
     */
    public void setData(List<FavorteBookBean.Data.UserCollec> list) {
        if (list == null) {
            notifyDataSetChanged();
        } else {
            this.userBookCollectBeans = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends without notifying the view, so the caller must notify afterwards; the book list must
     * already be set, or add fails on null.
     */
    public void loadMore(FavorteBookBean.Data.UserCollec date) {//上拉加载
        userBookCollectBeans.add(date);
    }

    /**
     * Only types 0 and 1 remove anything. For index > 0, the row is reported removed and rows from
     * index onward are rebound so the positions captured by their listeners follow the shorter
     * list. Removing the first row redraws everything.
     */
    public void removeBook(int index){//删除
        if(thistype==0) {
            userBookCollectBeans.remove(index);
            if (index != 0) {
                notifyItemRemoved(index);
                notifyItemRangeChanged(index, userBookCollectBeans.size());
            }
            else notifyDataSetChanged();
        }
        else if(thistype==1) {
            userCourseCollectBeans.remove(index);
            if (index != 0) {
                notifyItemRemoved(index);
                notifyItemRangeChanged(index, userCourseCollectBeans.size());
            }
            else notifyDataSetChanged();
        }
    }

    /**
     * Course-mode counterpart of setData, with the same null handling.
     */
    public void setData2(List<FavorteCourseBean.Data.UserCollec> list) {
        if (list == null) {
            notifyDataSetChanged();
        } else {
            this.userCourseCollectBeans = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Course-mode counterpart of the book loadMore, with the same rules: set the list first and
     * notify afterwards.
     */
    public void loadMore(FavorteCourseBean.Data.UserCollec date) {//上拉加载
        userCourseCollectBeans.add(date);
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite_adapter_layout, parent, false);
        return new HistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        HistoryHolder historyHolder = (HistoryHolder) holder;

        // Each branch sets both visibilities, so the result never depends on what an earlier bind
        // left on a recycled holder.
        if(thistype==0) {
            if (userBookCollectBeans != null) {
                historyHolder.rl_item_type_books.setVisibility(View.VISIBLE);
                historyHolder.rl_item_type_course.setVisibility(View.GONE);
                historyHolder.rl_item_bookname.setText(userBookCollectBeans.get(position).name);
                GlideUtils.CreateImageRound(userBookCollectBeans.get(position).image_url, historyHolder.img_item_type_books, 5);
                historyHolder.rl_item_summary.setText(userBookCollectBeans.get(position).introduce);
            }
        } else {
            if (userCourseCollectBeans != null) {
                historyHolder.rl_item_type_books.setVisibility(View.GONE);
                historyHolder.rl_item_type_course.setVisibility(View.VISIBLE);
                historyHolder.rl_item_bookname.setText(userCourseCollectBeans.get(position).name);
                GlideUtils.CreateImageRound(userCourseCollectBeans.get(position).image_url, historyHolder.img_item_type_course, 5);
                // The course summary is built by Base64Util.getAppend from total and the "人已观看"
                // label, where book rows use the introduce text.
                historyHolder.rl_item_summary.setText(Base64Util.getInstance().getAppend(userCourseCollectBeans.get(position).total,"人已观看"));
            }
        }
        // Listeners are set on every bind and capture position as bound; after removeBook, the
        // range rebind refreshes the positions captured by later rows.
        historyHolder.ll_item_all_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onItemClick(position);
                }
            }
        });

        historyHolder.ll_item_all_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onItemLongClick(position);
                }
                // Returning true consumes the long press, so the plain click listener does not
                // also fire when the finger lifts.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts only the list of the active mode; a null list counts as zero rows, so no bind
        // runs against it.
        if(thistype==0) {
            if (userBookCollectBeans != null) return userBookCollectBeans.size();
            else return 0;
        } else {
            if (userCourseCollectBeans != null) return userCourseCollectBeans.size();
            else return 0;
        }
    }



    /**
     * 注冊接口
     */
    public interface OnClickListener {
        void onItemClick(int position); //回调函数
        void onItemLongClick(int position);
    }

    /**
     * One set of views serves both modes; img_item_type_books and img_item_type_course receive
     * images only in their own mode.
     */
    private class HistoryHolder extends RecyclerView.ViewHolder {

        private LinearLayout ll_item_all_layout;
        private RelativeLayout rl_item_type_books;
        private ImageView img_item_type_books;
        private RelativeLayout rl_item_type_course;
        private ImageView img_item_type_course;

        private TextView rl_item_bookname;

        private TextView rl_item_summary;

        public HistoryHolder(View itemView) {
            super(itemView);

            ll_item_all_layout=(LinearLayout) itemView.findViewById(R.id.ll_item_all_layout);
            rl_item_type_books=(RelativeLayout) itemView.findViewById(R.id.rl_item_type_books);
            img_item_type_books=(ImageView) itemView.findViewById(R.id.img_item_type_books);
            rl_item_type_course=(RelativeLayout) itemView.findViewById(R.id.rl_item_type_course);
            img_item_type_course=(ImageView) itemView.findViewById(R.id.img_item_type_course);
            rl_item_bookname=(TextView) itemView.findViewById(R.id.rl_item_bookname);
            rl_item_summary=(TextView) itemView.findViewById(R.id.rl_item_summary);

        }
    }
}
