/*
 * Shows book comments as a list in which each row holds one top-level comment and, under it, a
 * nested non-scrolling list of its replies. setData supplies the comments, and onBindViewHolder
 * fills the avatar, name, time, text and like state, then builds a fresh ItemAdapter for that
 * row's replies. When the reply count is above three and exactly three replies are present, a
 * fourth reply entry carrying a "view all" caption is inserted, and ItemAdapter draws that entry
 * without a name prefix. Row and like taps go to the outer OnClickListener, while a tap on any
 * reply opens AllReplyActivity for the parent comment.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.BookComments;
import com.prinenix.laoweiread.bean.ReplyComments;
import com.prinenix.laoweiread.customview.NewRoundImageView;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.ui.AllReplyActivity;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;

import java.util.List;

public class BookCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Comments backing the rows. This stays null until setData receives a non-null list, and
     * getItemCount returns 0 meanwhile.
     */
    private List<BookComments.Data.Comments> listItems;
    private OnClickListener onClickListener;
    private Context context;
    /**
     * Inner adapter of the most recently bound row. It is replaced on every bind, so it does not
     * stand for any particular row.
     */
    private ItemAdapter itemAdapter;
    public BookCommentAdapter(Context context) {
        this.context = context;
    }
    public List<BookComments.Data.Comments> getData(){
        return listItems;
    }
    /**
     * A null argument keeps the current list and only triggers a redraw. A non-null list is stored
     * by reference, so later changes to it show up on the next bind.
     */
    public void setData(List<BookComments.Data.Comments> items){
        if(null == items){
            this.notifyDataSetChanged();
        }else {
            this.listItems = items;
            this.notifyDataSetChanged();
        }
    }
    /**
     * Appends one comment without notifying, so the caller must refresh the adapter afterwards.
     * setData must already have supplied a list, because listItems starts out null.
     */
    public void loadMore(BookComments.Data.Comments list){
        this.listItems.add(list);
    }
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_level3, parent, false);
        RecyclerView.ViewHolder holder = new ListHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (listItems != null) {
            final ListHolder listHolder = (ListHolder) holder;
            GlideUtils.CreateImageRound(listItems.get(position).head_img,listHolder.book_comment_item_logo);
            listHolder.book_comment_item_userName.setText(listItems.get(position).user_name);
            listHolder.book_comment_item_time.setText(listItems.get(position).create_time);
            listHolder.book_comment_item_content.setText(listItems.get(position).content);
            // A like_status of 0 selects the unliked icon; any other value selects the liked one.
            if(listItems.get(position).like_status == 0){
                listHolder.book_comment_item_like.setImageDrawable(context.getDrawable(R.drawable.icon_bofang_dianzan));
            }else {
                listHolder.book_comment_item_like.setImageDrawable(context.getDrawable(R.drawable.icon_bofang_dianzantwo));
            }
            // Prefixing an empty string turns the count into text before it is passed to setText.
            listHolder.book_comment_item_tv.setText(""+listItems.get(position).like_count);

            // Both the row container and the content text report onItemClick, so tapping either
            // one triggers the same action. The position passed is the one captured when this row
            // was bound.
            listHolder.rl_item_top_all_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != onClickListener) {
                        onClickListener.onItemClick(position);
                    }
                }
            });
            listHolder.book_comment_item_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != onClickListener) {
                        onClickListener.onItemClick(position);
                    }
                }
            });
            // The like area passes the holder along with the position, so the listener can change
            // this row's icon and count in place.
            listHolder.book_comment_item_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != onClickListener) {
                        onClickListener.onItemLikeClick(position,listHolder);
                    }
                }
            });


            LinearLayoutManager manager = new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    //如果你的RecyclerView在一个ScrollView中，就重写它的canScrollVertically()方法
                    return false;
                }
            };
            //设置垂直方向
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            // Each bind gets its own layout manager and inner adapter, because every comment has a
            // different reply list.
            listHolder.rcy_item_pinglun.setLayoutManager(manager);
            itemAdapter = new ItemAdapter();
            //设置adapter
            listHolder.rcy_item_pinglun.setAdapter(itemAdapter);
            // setDaylists keeps this same list object, so the entry inserted a few lines below
            // also appears in the inner adapter.
            if (listItems.get(position).reply_comments != null){
                itemAdapter.setDaylists(listItems.get(position).reply_comments);
            }
            // The nested list is set to GONE when a comment has no replies, so it takes up no
            // space in the row.
            if(listItems.get(position).reply_comments != null && listItems.get(position).reply_comments.size()>0){
                listHolder.rcy_item_pinglun.setVisibility(View.VISIBLE);
            }else {
                listHolder.rcy_item_pinglun.setVisibility(View.GONE);
            }
            // The "view all" entry is inserted only when the total count is above three and
            // exactly three replies were delivered. After insertion the list holds four, so a
            // later rebind of the same row fails the size check and adds nothing more. Example:
            // reply_comments_count 12 with 3 replies gives a fourth entry built by getAppend from
            // "查看全部", 12 and "条回复".
            if(listItems.get(position).reply_comments_count>3 && listItems.get(position).reply_comments != null && listItems.get(position).reply_comments.size()>2 && listItems.get(position).reply_comments.size()<4){
                listItems.get(position).reply_comments.add(3,new ReplyComments(Base64Util.getInstance().getAppend("查看全部",listItems.get(position).reply_comments_count,"条回复")));
            }
            // A tap on any reply row, including the "view all" entry, opens AllReplyActivity. The
            // inner position is ignored, and reply_id is the id of this outer comment, sent as a
            // string.
            itemAdapter.setOnClickListener(new ItemAdapter.OnClickListener() {
                @Override
                public void onItemClick(int id) {
                    if(!NoDoubleClickUtils.isDoubleClick()){
                        Intent intent = new Intent(context, AllReplyActivity.class);
                        intent.putExtra("reply_id", ""+getData().get(position).id);
                        intent.putExtra("activity", "BookCommentActivity");
                        context.startActivity(intent);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        if (listItems != null) {
            return listItems.size();
        }
        return 0;
    }

    //一级评论
    public class ListHolder extends RecyclerView.ViewHolder{
        public NewRoundImageView book_comment_item_logo;
        public ImageView book_comment_item_like;
        public TextView book_comment_item_userName,book_comment_item_time,book_comment_item_tv,book_comment_item_content;
        public LinearLayout rl_item_top_all_layout,book_comment_item_ll;
        public RecyclerView rcy_item_pinglun;
        public ListHolder(View view) {
            super(view);
            rl_item_top_all_layout = (LinearLayout) view.findViewById(R.id.rl_item_top_all_layout);
            book_comment_item_ll = (LinearLayout) view.findViewById(R.id.book_comment_item_ll);
            book_comment_item_logo = (NewRoundImageView) view.findViewById(R.id.book_comment_item_logo);
            book_comment_item_userName = (TextView) view.findViewById(R.id.book_comment_item_userName);
            book_comment_item_time = (TextView) view.findViewById(R.id.book_comment_item_time);
            book_comment_item_like = (ImageView) view.findViewById(R.id.book_comment_item_like);
            book_comment_item_tv = (TextView) view.findViewById(R.id.book_comment_item_tv);
            book_comment_item_content = (TextView) view.findViewById(R.id.book_comment_item_content);
            rcy_item_pinglun = (RecyclerView) view.findViewById(R.id.rcy_item_pinglun);
        }
    }
    /**
     * Builds HTML for Html.fromHtml in which the label is wrapped in a blue font tag, then
     * followed by a colon, a non-breaking space and the content. Example: label A and content hi
     * give a blue A followed by ":&nbsp;hi".
     */
    public static String setMsg(String type,String content) {
        String msg = " <font color=\"#0098F4\"> " + type + "</font>";
        return msg+":&nbsp;"+content;
    }
    /**
     * Gives the same blue label with no colon and no content. ItemAdapter uses it for entries past
     * position 2.
     */
    public static String setMsg(String type) {
        String msg = " <font color=\"#0098F4\"> " + type + "</font>";
        return msg;
    }
    /**
     * Callbacks for the outer list. The positions they receive index into getData().
     */
    public interface OnClickListener {
        void onItemClick(int position);
        void onItemLikeClick(int position,ListHolder listHolder);
    }
    /**
     * Draws the replies under one comment, each as a single line of styled text from
     * item_comment_level2.
     */
    public static class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        public List<ReplyComments> daylists;
        private OnClickListener onClickListener;

        public List<ReplyComments> getDaylists() {
            return daylists;
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        /**
         * Follows the same null rule as the outer setData: null keeps the current list and only
         * redraws.
         */
        public void setDaylists(List<ReplyComments> daylists){
            if(null == daylists){
                this.notifyDataSetChanged();
            }else {
                this.daylists = daylists;
                this.notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_level2, parent, false);
            RecyclerView.ViewHolder holder = new ItemListHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (daylists != null) {
                final ItemListHolder itemLisHolder = (ItemListHolder) holder;
                // With fewer than four entries, every row shows "name: content". With four or
                // more, positions 0 to 2 keep that form and each later position shows only its
                // content in blue; this is how the inserted "view all" entry at position 3 appears
                // without a name.
                if(daylists.size()<4){
                    itemLisHolder.reply_item_content.setText(Html.fromHtml(setMsg(daylists.get(position).reply_name,daylists.get(position).content)));
                }else {
                    if(position>2){
                        itemLisHolder.reply_item_content.setText(Html.fromHtml(setMsg(daylists.get(position).content)));
                    }else {
                        itemLisHolder.reply_item_content.setText(Html.fromHtml(setMsg(daylists.get(position).reply_name,daylists.get(position).content)));
                    }
                }

                // Each reply row forwards its position to the listener that the outer adapter
                // sets.
                itemLisHolder.reply_item_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != onClickListener) {
                            onClickListener.onItemClick(position);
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

        public class ItemListHolder extends RecyclerView.ViewHolder{
            public TextView reply_item_content;
            public ItemListHolder(View view) {
                super(view);
                reply_item_content = (TextView) view.findViewById(R.id.reply_item_content);

            }
        }
        public interface OnClickListener {
            void onItemClick(int id);
        }
    }

}
