/*
 * Binds a list of comments, each row showing the author, time, like icon and count, text, and a
 * nested non-scrolling list of its replies run by the static ItemAdapter. On every bind the outer
 * adapter hands the comment's reply list to a fresh ItemAdapter. When a comment has more than
 * three replies in total, it appends an extra fourth entry whose text is a label built from
 * "查看全部", reply_num and "条回复". Row taps and like taps go out through OnClickListener by position,
 * and a tap on any reply opens AllReplyActivity for the parent comment. addReply keeps the
 * four-entry cap and the label's count in step when a reply is posted, and setMsg builds the
 * escaped HTML that each reply line is shown with.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.NewComment;
import com.prinenix.laoweiread.bean.NewReply;
import com.prinenix.laoweiread.customview.NewRoundImageView;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.ui.AllReplyActivity;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;

import java.util.List;

/**
 * 评论适配器
 */
public class ColumnCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until setData receives a non-null list; binding and getItemCount test for that before
     * reading it.
     */
    private List<NewComment> listItems;
    public Context context;
    /**
     * Reassigned on every bind, so it holds only the reply adapter of the row bound most recently,
     * not one per row.
     */
    public ColumnCommentAdapter.ItemAdapter itemAdapter;


    public ColumnCommentAdapter(Context context) {
        this.context = context;
    }

    public List<NewComment> getData() {
        return listItems;
    }

    /**
     * A null argument keeps whatever list was set before and only redraws.
     */
    public void setData(List<NewComment> lists) {
        if (lists == null) {
            notifyDataSetChanged();
            return;
        }
        this.listItems = lists;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list without notifying, so the new row appears only on the next
     * refresh; a non-null list must have been set earlier or this throws.
     */
    public void loadMore(NewComment lists) {
        listItems.add(lists);
    }

    private OnClickListener onClickListener;

    /**
     * Holder for the label entry; replaced on each bind, after which the comment's reply list
     * holds the reference.
     */
    private NewReply newReply;




    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_level3, parent, false);
        final ListHolder listHolder = new ListHolder(inflate);

        return listHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (listItems != null) {
            final ListHolder listHolder = (ListHolder) holder;
            /**数据赋值*/
            if (listItems.get(position).user!=null) {
                GlideUtils.CreateImageRound(listItems.get(position).user.head_img, listHolder.book_comment_item_logo);
                listHolder.book_comment_item_userName.setText(listItems.get(position).user.nickname);
            } else {
                // A comment without a user clears the avatar and name, so a recycled row does not
                // keep the previous author.
                listHolder.book_comment_item_logo.setImageDrawable(null);
                listHolder.book_comment_item_userName.setText("");
            }
            listHolder.book_comment_item_time.setText(listItems.get(position).create_time);


            // An i_like of 0 shows the unliked icon; any other value counts as liked.
            if (listItems.get(position).i_like == 0) {
                listHolder.book_comment_item_like.setImageDrawable(context.getDrawable(R.drawable.icon_bofang_dianzan));
            } else {
                listHolder.book_comment_item_like.setImageDrawable(context.getDrawable(R.drawable.icon_bofang_dianzantwo));
            }
            listHolder.book_comment_item_tv.setText(listItems.get(position).like_num + "");

            listHolder.book_comment_item_content.setText(listItems.get(position).comment_content);


            listHolder.rl_item_top_all_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //回复
                    if (onClickListener != null) {
                        onClickListener.onItemClick(position);
                    }
                }
            });


            listHolder.book_comment_item_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //回复
                    if (onClickListener != null) {
                        onClickListener.onItemClick(position);

                    }
                }
            });

            listHolder.book_comment_item_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点赞
                    if (onClickListener != null) {
                        // The holder is passed so the listener can change the icon and count in
                        // place without rebinding the row.
                        onClickListener.onItemLikeClick(position, listHolder);
                    }
                }
            });

            /** 设置列表为listRecyclerView布局管理器*/
            LinearLayoutManager studentLayoutManager = new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    /** 禁用RecyclerView的滑动*/
                    return false;
                }
            };
            // Vertical scrolling is turned off on this manager so the nested list lays out at full
            // height and scrolling stays with the outer list.
            studentLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            listHolder.rcy_item_pinglun.setLayoutManager(studentLayoutManager);


            // The new adapter stores the comment's own reply list, not a copy, so the label entry
            // added below and later addReply changes act on the same list.
            itemAdapter = new ItemAdapter();
            listHolder.rcy_item_pinglun.setAdapter(itemAdapter);
            if (listItems.get(position).reply!=null){
                itemAdapter.setDaylists(listItems.get(position).reply);
            }

            // Hidden when reply is null or empty, so a comment without replies takes no extra
            // room.
            if (listItems.get(position).reply != null && listItems.get(position).reply.size() > 0) {
                listHolder.rcy_item_pinglun.setVisibility(View.VISIBLE);

            } else {
                listHolder.rcy_item_pinglun.setVisibility(View.GONE);
            }
            /** 回复超过三条时，在第四条位置追加“查看全部”入口*/
            newReply = new NewReply();
            // The inner check passes only for exactly three loaded entries; once the label is
            // added the list holds four, so binding the same row again adds no second label.
            // Example: reply_num 8 with three replies loaded gives replies at indices 0–2 and a
            // label at index 3 built with 8.
            if (listItems.get(position).reply_num > 3 && listItems.get(position).reply != null) {
                if (listItems.get(position).reply.size() > 2 && listItems.get(position).reply.size() < 4) {
                    newReply.setReply_content(Base64Util.getInstance().getAppend("查看全部", listItems.get(position).reply_num, "条回复"));
                    listItems.get(position).reply.add(3, newReply);
                }
            }


            // Every reply row, the label included, opens the full reply screen; replyPosition is
            // not read, and only the parent comment's comment_id is sent as reply_id.
            itemAdapter.setOnClickListener(new ItemAdapter.OnClickListener() {
                @Override
                public void onItemClick(int replyPosition) {
                    // Taps that NoDoubleClickUtils reports as a double click are dropped, so one
                    // quick double tap does not open the screen twice.
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        Intent intent = new Intent(context, AllReplyActivity.class);

                        /**评论的id，用于查询全部回复*/
                        intent.putExtra("reply_id", listItems.get(position).comment_id + "");

                        intent.putExtra("activity", "ColumnInfoActivity");
                        context.startActivity(intent);
                    }
                }
            });


        }

        }

        /** 改变字体颜色内容*/
        public static String setMsg (String title, String content){
            // Produces markup for Html.fromHtml: the title in a blue font tag, then ":&nbsp;" and
            // the content; for "A" and "hi" the result is " <font color=\"#0098F4\">
            // A</font>:&nbsp;hi".
            String msg = " <font color=\"#0098F4\"> " + encodeText(title) + "</font>";
            msg += ":&nbsp;" + encodeText(content);
            return msg;
        }

        /** 改变字体颜色内容*/
        public static String setMsg (String title){
            // Used for the label entry, which shows only blue text with no name before it.
            String msg = " <font color=\"#0098F4\"> " + encodeText(title) + "</font>";
            return msg;
        }

        /**
         * htmlEncode escapes characters such as < and & so names and reply text display literally
         * rather than being read as markup; String.valueOf turns a null into the text "null".
         */
        private static String encodeText (String text){
            return TextUtils.htmlEncode(String.valueOf(text));
        }

        @Override
        public int getItemCount () {
            if (listItems != null) {
                return listItems.size();
            }
            return 0;
        }


        /**
         * Holds the views of one comment row, looked up once when the row layout is inflated.
         */
        public class ListHolder extends RecyclerView.ViewHolder {

            public LinearLayout rl_item_top_all_layout;
            public LinearLayout book_comment_item_ll;
            public NewRoundImageView book_comment_item_logo;
            public TextView book_comment_item_userName, book_comment_item_time, book_comment_item_content, book_comment_item_tv;
            public ImageView book_comment_item_like;
            public RecyclerView rcy_item_pinglun;

            public ListHolder(View itemView) {
                super(itemView);
                rl_item_top_all_layout = itemView.findViewById(R.id.rl_item_top_all_layout);
                book_comment_item_ll = itemView.findViewById(R.id.book_comment_item_ll);
                book_comment_item_logo = itemView.findViewById(R.id.book_comment_item_logo);
                book_comment_item_userName = itemView.findViewById(R.id.book_comment_item_userName);
                book_comment_item_time = itemView.findViewById(R.id.book_comment_item_time);

                book_comment_item_like = itemView.findViewById(R.id.book_comment_item_like);
                book_comment_item_tv = itemView.findViewById(R.id.book_comment_item_tv);
                book_comment_item_content = itemView.findViewById(R.id.book_comment_item_content);
                rcy_item_pinglun = itemView.findViewById(R.id.rcy_item_pinglun);

            }


        }


        /**
         * 回调函数
         */
        public interface OnClickListener {
            void onItemClick(int position);

            void onItemLikeClick(int position, ListHolder listHolder);

        }

        /**
         * Adds a new reply at the top and raises reply_num by one. The reply list must not be
         * null. The list is capped at 4 entries: with 4 held, the insert makes 5 and the entry at
         * index 2 is removed. When 4 entries are held, the last is then relabeled with the new count.
         */
        public void addReply (int position, NewReply reply){
            // Changes only the model; nothing here notifies an adapter, so the row shows the
            // result on its next bind. Example: reply_num 5 with [a, b, c, label] becomes [r, a,
            // c, label] and the label is rebuilt with 6.
            listItems.get(position).reply_num = listItems.get(position).reply_num + 1;
            listItems.get(position).reply.add(0, reply);
            if (listItems.get(position).reply.size() > 4) {
                listItems.get(position).reply.remove(2);
            }
            if (listItems.get(position).reply.size() > 3) {
                listItems.get(position).reply.get(listItems.get(position).reply.size() - 1).setReply_content( Base64Util.getInstance().getAppend("查看全部", listItems.get(position).reply_num, "条回复"));
            }
        }


        /*内部类*/
        public static class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            private OnClickListener onClickListener;

            /**
             * The same list object the parent comment holds as reply.
             */
            public List<NewReply> daylists;

            public List<NewReply> getDaylists() {
                return daylists;
            }

            public void setDaylists(List<NewReply> lists) {
                if (lists == null) {
                    notifyDataSetChanged();
                    return;
                }
                this.daylists = lists;
                notifyDataSetChanged();
            }



            public void setOnClickListener(OnClickListener onClickListener) {
                this.onClickListener = onClickListener;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_level2, parent, false);
                final ItemListHolder listHolder = new ItemListHolder(inflate);
                return listHolder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (daylists != null) {
                    ItemListHolder itemListHolder = (ItemListHolder) holder;

                    if (daylists.get(position).user!=null){
                        // Fewer than four entries means there is no label entry, so every line
                        // reads as nickname, colon, content.
                        if (daylists.size()<4){
                            /**#FF0098F4*/
                            itemListHolder.reply_item_content.setText(Html.fromHtml(setMsg(daylists.get(position).user.nickname, daylists.get(position).reply_content)));

                        }else{
                            // With four or more entries, index 3 onward is the label, shown
                            // without a name; indices 0–2 are ordinary replies.
                            if (position>2){
                                itemListHolder.reply_item_content.setText(Html.fromHtml(setMsg(daylists.get(position).reply_content)));
                            }else{
                                itemListHolder.reply_item_content.setText(Html.fromHtml(setMsg(daylists.get(position).user.nickname, daylists.get(position).reply_content)));

                            }
                        }


                    }else{
                        // Without a user, text is set only from index 3 onward, where the label
                        // sits.
                        if (position>2){
                            itemListHolder.reply_item_content.setText(Html.fromHtml(setMsg(daylists.get(position).reply_content)));
                        }


                    }

                    itemListHolder.reply_item_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (onClickListener != null) {
                                // Reports the reply's index; the listener set by the outer adapter
                                // does not use it.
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


            public class ItemListHolder extends RecyclerView.ViewHolder {

                public TextView reply_item_content;

                public ItemListHolder(View itemView) {
                    super(itemView);
                    reply_item_content = itemView.findViewById(R.id.reply_item_content);
                }


            }


            /**
             * 回调函数
             */
            public interface OnClickListener {
                void onItemClick(int position);

            }


        }
    }
