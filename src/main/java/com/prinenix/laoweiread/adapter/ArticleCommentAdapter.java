/*
 * Binds article comments into a RecyclerView. Each row comes from item_comment_level3 and holds a
 * nested, non-scrolling RecyclerView of first-level replies run by the static ItemAdapter. The
 * host fills rows through setData or loadMore and gets row taps and like taps through
 * OnClickListener; like taps also hand back the row's holder. When a comment reports more than
 * three replies but carries exactly three, binding appends a fourth "view all" entry to that
 * comment's own reply list. The inner adapter shows entries past index 2 without a nickname, and
 * any tap in the reply list opens AllReplyActivity for the parent comment.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.ArticleInfoBean;
import com.prinenix.laoweiread.bean.OnereplyList;
import com.prinenix.laoweiread.customview.NewRoundImageView;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.ui.AllReplyActivity;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;

import java.util.List;

public class ArticleCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ArticleInfoBean.Data.CommentInfo.CommentList> listItems;
    private OnClickListener onClickListener;
    private Context context;
    /**
     * Reassigned on every bind, so it holds the reply adapter of the row bound most recently, not
     * of any fixed row.
     */
    public ArticleCommentAdapter.ItemAdapter itemAdapter;

    public void setOnClickListener(ArticleCommentAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public ArticleCommentAdapter(Context context){
        this.context = context;
    }

    public List<ArticleInfoBean.Data.CommentInfo.CommentList> getData() {
        return listItems;
    }

    /**
     * A null list keeps the current items and only refreshes. Otherwise the list is kept by
     * reference, so loadMore and the inserted "view all" replies change this same list.
     */
    public void setData(List<ArticleInfoBean.Data.CommentInfo.CommentList> list){
        if (list == null) {
            notifyDataSetChanged();
            return ;
        }
        this.listItems = list;
        notifyDataSetChanged();
    }

    /**
     * 刷新数据
     * @param listItem
     */
    public void loadMore(ArticleInfoBean.Data.CommentInfo.CommentList listItem){
        // Requires setData to have stored a list that supports add; with no list stored this
        // throws. The whole list is refreshed, not just the new row.
        listItems.add(listItem);
        notifyDataSetChanged();
    }

    public class ListHolder extends RecyclerView.ViewHolder{
        public LinearLayout rl_item_top_all_layout,book_comment_item_ll;   //item的布局
        public NewRoundImageView book_comment_item_logo;   //用户头像
        public TextView book_comment_item_userName,book_comment_item_time,book_comment_item_content;
        public ImageView book_comment_item_like;
        public TextView book_comment_item_tv;
        public RecyclerView rcy_item_pinglun;

        public ListHolder(@NonNull View itemView) {
            super(itemView);

            this.rl_item_top_all_layout = itemView.findViewById(R.id.rl_item_top_all_layout);
            this.book_comment_item_ll = itemView.findViewById(R.id.book_comment_item_ll);
            this.book_comment_item_logo = itemView.findViewById(R.id.book_comment_item_logo);
            this.book_comment_item_userName = itemView.findViewById(R.id.book_comment_item_userName);
            this.book_comment_item_time = itemView.findViewById(R.id.book_comment_item_time);
            this.book_comment_item_like = itemView.findViewById(R.id.book_comment_item_like);
            this.book_comment_item_tv = itemView.findViewById(R.id.book_comment_item_tv);
            this.book_comment_item_content = itemView.findViewById(R.id.book_comment_item_content);
            this.rcy_item_pinglun = itemView.findViewById(R.id.rcy_item_pinglun);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_level3, parent, false);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (listItems != null) {
            final ListHolder listHolder = (ListHolder) holder;

            // When user is null, the avatar and name views are cleared.
            if (listItems.get(position).user!=null) {
                GlideUtils.CreateImageRound(listItems.get(position).user.head_img, listHolder.book_comment_item_logo);
                listHolder.book_comment_item_userName.setText(listItems.get(position).user.nickname);
            } else {
                listHolder.book_comment_item_logo.setImageDrawable(null);
                listHolder.book_comment_item_userName.setText("");
            }

            listHolder.book_comment_item_time.setText(listItems.get(position).create_time);
            listHolder.book_comment_item_content.setText(listItems.get(position).comment_content);

            // Any nonzero i_like counts as liked and picks the second icon; only 0 picks the
            // unliked one.
            if (listItems.get(position).i_like==0){
                listHolder.book_comment_item_like.setImageDrawable(context.getDrawable(R.drawable.icon_bofang_dianzan));
            }else {
                listHolder.book_comment_item_like.setImageDrawable(context.getDrawable(R.drawable.icon_bofang_dianzantwo));
            }
            // Concatenating with an empty string hands setText a String, so the count is shown as
            // text.
            listHolder.book_comment_item_tv.setText(""+listItems.get(position).like);

            //LL_Layout点击事件
            listHolder.rl_item_top_all_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null){
                        onClickListener.onItemClick(position);
                    }
                }
            });

            //这里content点击
            listHolder.book_comment_item_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null){
                        onClickListener.onItemClick(position);
                    }
                }
            });
            //点赞点击
            listHolder.book_comment_item_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null){
                        onClickListener.onItemLikeClick(position,listHolder);
                    }
                }
            });


        // With vertical scrolling turned off, the reply list does not take vertical scroll
        // gestures, and the outer list handles scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                //禁止垂直滑动
                return false;
            }
        };

            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            listHolder.rcy_item_pinglun.setLayoutManager(layoutManager);
            // A fresh adapter per bind means a recycled holder never keeps the reply adapter of
            // the row it showed before.
            itemAdapter = new ItemAdapter();
            listHolder.rcy_item_pinglun.setAdapter(itemAdapter);
            // A null reply list leaves the new adapter empty. The list is passed by reference, so
            // the insert below lands in the list this adapter shows.
            if (listItems.get(position).onereplylist!=null){
                itemAdapter.setDaylists(listItems.get(position).onereplylist);
            }
            //这里控制一级回复列表可见性
            if (listItems.get(position).onereplylist!=null&&listItems.get(position).onereplylist.size()>0){
                listHolder.rcy_item_pinglun.setVisibility(View.VISIBLE);
            }else {
                listHolder.rcy_item_pinglun.setVisibility(View.GONE);
            }
            //这里处理三条以上的查看全部/全部回复、...显示更多回复..
            if (listItems.get(position).reply_count>3&&listItems.get(position).onereplylist!=null){
                if (listItems.get(position).onereplylist.size()>2&&listItems.get(position).onereplylist.size()<4){
                    listItems.get(position).onereplylist.add(3,new OnereplyList(Base64Util.getInstance().getAppend("查看全部",listItems.get(position).reply_count,"条回复")));
                }
            }

            //二级评论的回调,对于多余三条数据进行跳转处理...
            itemAdapter.setOnClickListener(new ItemAdapter.OnClickListener() {
                @Override
                public void onItemClick(int position1) {
                    //防止快速双击
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        Intent intent = new Intent(context, AllReplyActivity.class);
                        // The extra is the parent comment's comment_id as a string, and the second
                        // extra names the article comment page as the source.
                        intent.putExtra("reply_id",""+getData().get(position).comment_id);
                        //标记来源为文章的评论页
                        intent.putExtra("activity","ArticleInfoActivity");
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return listItems!=null?listItems.size():0;
    }

    public interface OnClickListener{
        void onItemClick(int position);
        void onItemLikeClick(int position, ArticleCommentAdapter.ListHolder listHolder);
    }

    /**********************二级评论区域***************************/
    public static class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<OnereplyList> daylists;
        private OnClickListener onClickListener;

        public List<OnereplyList> getDaylists() {
            return daylists;
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        /**
         * Same contract as setData: null keeps the current list and only refreshes, otherwise the
         * list is stored by reference.
         */
        public void setDaylists(List<OnereplyList> list){
            if (list == null) {
                notifyDataSetChanged();
                return ;
            }
            this.daylists = list;
            notifyDataSetChanged();
        }

        public class ItemListHolder extends RecyclerView.ViewHolder{

            public TextView reply_item_content;

            public ItemListHolder(@NonNull View itemView) {
                super(itemView);
                this.reply_item_content = itemView.findViewById(R.id.reply_item_content);

            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_level2, parent, false);
            return new ArticleCommentAdapter.ItemAdapter.ItemListHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

            if (daylists != null) {

                ArticleCommentAdapter.ItemAdapter.ItemListHolder itemListHolder = (ArticleCommentAdapter.ItemAdapter.ItemListHolder) holder;

                // With fewer than four entries, each row reads "nickname: content". With four or
                // more, rows at index 3 and above show only reply_content in blue; index 3 is
                // where the outer adapter puts its "view all" entry. Without a user, only rows
                // past index 2 get text.
                if (daylists.get(position).user!=null) {
                    if (daylists.size()<4) {
                        itemListHolder.reply_item_content.setText(Html.fromHtml(setMsg(daylists.get(position).user.nickname, daylists.get(position).reply_content)));
                    }else {
                        if(position>2){
                            itemListHolder.reply_item_content.setText(Html.fromHtml(setMsg(daylists.get(position).reply_content)));
                        }else {
                            itemListHolder.reply_item_content.setText(Html.fromHtml(setMsg(daylists.get(position).user.nickname, daylists.get(position).reply_content)));
                        }
                    }
                }else {
                    if(position>2){
                        itemListHolder.reply_item_content.setText(Html.fromHtml(setMsg(daylists.get(position).reply_content)));
                    }
                }


                //点击事件......
                itemListHolder.reply_item_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null){
                            onClickListener.onItemClick(position);
                        }
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            return daylists!=null?daylists.size():0;
        }

        public interface OnClickListener{
            void onItemClick(int position);
        }
    }

    /**
     * set CustomString
     */
    public static String setMsg(String str1,String str2){
        String result = " <font color=\"#0098F4\"> " +
                str1+"</font>";
        result += ":&nbsp;"+str2;
        return result;
    }

    //只显示查看全部的时候...
    public static String setMsg(String str1){
        String result = " <font color=\"#0098F4\"> " +
                str1+"</font>";
        return result;
    }
}
