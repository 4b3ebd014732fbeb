/*
 * Shows one of three kinds of reply lists (article, book or column replies) with a single row
 * layout, the kind being fixed by the typeAdapter value given to the constructor. Each kind has
 * its own list field, setter, getter and loadMore, and getItemCount and onBindViewHolder read only
 * the list that typeAdapter selects. Binding copies the avatar, name, time, like count, content
 * and like state from the bean into ListHolder's views. It also wires two click targets that
 * report back through OnClickListener. Rows added with loadMore need a prior setter call and a
 * later notify from the caller.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.ArticleAllReplyBean;
import com.prinenix.laoweiread.bean.BookAllReplyBean;
import com.prinenix.laoweiread.bean.WeiAllReplyBean;
import com.prinenix.laoweiread.customview.NewRoundImageView;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.utils.LogcatUtils;

import java.util.List;

public class AllReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = this.getClass().getSimpleName();
    private Context context;
    private OnClickListener onClickListener;

    /*0：文章
     * 1：书籍
     * 2：专栏*/
    private int typeAdapter;
    private List<ArticleAllReplyBean.Data.AllReply.ReplyList> replyLists;

    /**
     * typeAdapter cannot change after construction. 0 binds replyLists, 1 binds reply_comments and
     * 2 binds reply_column, while getItemCount counts reply_column for any value other than 0 or
     * 1.
     */
    public AllReplyAdapter(Context context, int typeAdapter) {
        this.context = context;
        this.typeAdapter = typeAdapter;
        LogcatUtils.i(" "," zw --- typeAdapter "+this.typeAdapter);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * A null list only triggers a refresh and keeps the previously stored list, so passing null
     * does not clear the rows. The list is stored by reference, so later changes the caller makes
     * to it appear after the next notify.
     */
    public void setData(List<ArticleAllReplyBean.Data.AllReply.ReplyList> replyLists) {
        if (replyLists == null) {
            notifyDataSetChanged();
            return;
        }
        this.replyLists = replyLists;
        notifyDataSetChanged();
    }

    private List<BookAllReplyBean.Data.ReplyList> reply_comments;

    /**
     * Same null rule as setData. This list is only read when typeAdapter is 1.
     */
    public void setData2(List<BookAllReplyBean.Data.ReplyList> reply_comments) {
        if (reply_comments == null) {
            notifyDataSetChanged();
            return;
        }
        this.reply_comments = reply_comments;
        notifyDataSetChanged();
    }

    private List<WeiAllReplyBean.Data.ReplyData.ReplyList> reply_column;

    /**
     * Same null rule as setData. This list is read when typeAdapter is anything other than 0 or 1.
     */
    public void setData3(List<WeiAllReplyBean.Data.ReplyData.ReplyList> reply_column) {
        if (reply_column == null) {
            notifyDataSetChanged();
            return;
        }
        this.reply_column = reply_column;
        notifyDataSetChanged();
    }

    /**
     * Returns the stored list itself, so a caller can use the position from onItemClick to find
     * the tapped reply.
     */
    public List<ArticleAllReplyBean.Data.AllReply.ReplyList> getReplyLists() {
        return replyLists;
    }

    public List<BookAllReplyBean.Data.ReplyList> getReply_comments() {
        return reply_comments;
    }

    public List<WeiAllReplyBean.Data.ReplyData.ReplyList> getReply_column() {
        return reply_column;
    }

    /**
     * Appends to the list stored by setData and sends no change notice, so the caller must notify
     * the adapter, for example with notifyItemInserted, before the row shows. Before a non-null
     * list has been set, replyLists is null and the add throws NullPointerException.
     */
    public void loadMore(ArticleAllReplyBean.Data.AllReply.ReplyList replyList) {
        replyLists.add(replyList);
    }

    /**
     * Same rule as the article overload, appending to the list from setData2.
     */
    public void loadMore(BookAllReplyBean.Data.ReplyList replyList) {
        reply_comments.add(replyList);
    }

    /**
     * Same rule as the article overload, appending to the list from setData3.
     */
    public void loadMore(WeiAllReplyBean.Data.ReplyData.ReplyList replyList) {
        reply_column.add(replyList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_allreply_adapter_layout, parent, false);
        ListHolder holder = new ListHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ListHolder listHolder = (ListHolder) holder;


        if (typeAdapter == 0) {
            /**
             * @page 文章评论
             */
            if (replyLists != null) {

                // Rows with no user clear the name and avatar the recycled holder last showed.
                if (replyLists.get(position).user != null) {

                    // head_img must be non-null here; an empty value clears the image.
                    if (!replyLists.get(position).user.head_img.equals("")) {
                        GlideUtils.CreateImageRound(replyLists.get(position).user.head_img, listHolder.item_allreply_headImg);
                    } else {
                        listHolder.item_allreply_headImg.setImageDrawable(null);
                    }

                    listHolder.item_allreply_userName.setText(replyLists.get(position).user.nickname);
                } else {
                    listHolder.item_allreply_headImg.setImageDrawable(null);
                    listHolder.item_allreply_userName.setText("");
                }

                // create_time is in seconds and millis2String takes milliseconds, so 1,700,000,000
                // becomes 1,700,000,000,000. The L suffix makes the product a long, so it cannot
                // overflow int.
                listHolder.item_allreply_time.setText(TimeUtils.millis2String(replyLists.get(position).create_time * 1000L));
                // Appending "" turns the count into a String, because setText with an int would
                // treat it as a string resource id.
                listHolder.item_allreply_zanNum.setText(replyLists.get(position).like + "");

                // replyuser itself must be non-null. A non-empty nickname turns the content into
                // setMsg's HTML, which Html.fromHtml renders; a null or empty nickname shows the
                // plain content.
                if (replyLists.get(position).replyuser.nickname != null && !replyLists.get(position).replyuser.nickname.equals("")) {
                    listHolder.item_allreply_content.setText(android.text.Html.fromHtml(setMsg(replyLists.get(position).replyuser.nickname, replyLists.get(position).reply_content)));
                } else {
                    listHolder.item_allreply_content.setText(replyLists.get(position).reply_content);
                }

                // 1 selects icon_bofang_dianzantwo, and any other value, including 0, selects
                // icon_bofang_dianzan.
                if (replyLists.get(position).i_like == 1) {
                    listHolder.item_allreply_like.setImageDrawable(context.getDrawable(R.drawable.icon_bofang_dianzantwo));
                } else {
                    listHolder.item_allreply_like.setImageDrawable(context.getDrawable(R.drawable.icon_bofang_dianzan));
                }


            }


        } else if (typeAdapter == 1) {

            /**
             * @page 书籍评论
             */
            if (reply_comments != null) {

                // Book rows carry the avatar and name directly on the bean rather than in a user
                // object. head_img must be non-null, and an empty value clears the image.
                if (!reply_comments.get(position).head_img.equals("")) {
                    GlideUtils.CreateImageRound(reply_comments.get(position).head_img, listHolder.item_allreply_headImg);
                } else {
                    listHolder.item_allreply_headImg.setImageDrawable(null);
                }

                listHolder.item_allreply_userName.setText(reply_comments.get(position).reply_name);
                // create_time goes to setText as is, without the seconds-to-milliseconds
                // conversion used for articles.
                listHolder.item_allreply_time.setText(reply_comments.get(position).create_time);
                listHolder.item_allreply_zanNum.setText(reply_comments.get(position).like_count + "");

                // Same reply-prefix rule as the article branch, keyed on re_reply_name.
                if (reply_comments.get(position).re_reply_name != null && !reply_comments.get(position).re_reply_name.equals("")) {
                    listHolder.item_allreply_content.setText(android.text.Html.fromHtml(setMsg(reply_comments.get(position).re_reply_name, reply_comments.get(position).content)));
                } else {
                    listHolder.item_allreply_content.setText(reply_comments.get(position).content);
                }

                if (reply_comments.get(position).like_status == 1) {
                    listHolder.item_allreply_like.setImageDrawable(context.getDrawable(R.drawable.icon_bofang_dianzantwo));
                } else {
                    listHolder.item_allreply_like.setImageDrawable(context.getDrawable(R.drawable.icon_bofang_dianzan));
                }

            }

        } else if (typeAdapter == 2) {

            /**
             * @page 专栏评论
             */

            if (reply_column != null) {
                // When user is null, none of the row's views are set in this branch, so the
                // recycled holder keeps what it showed for its previous item.
                if (reply_column.get(position).user != null) {

                    if (reply_column.get(position).user != null) {

                        if (!reply_column.get(position).user.head_img.equals("")) {
                            GlideUtils.CreateImageRound(reply_column.get(position).user.head_img, listHolder.item_allreply_headImg);
                        } else {
                            listHolder.item_allreply_headImg.setImageDrawable(null);
                        }

                        listHolder.item_allreply_userName.setText(reply_column.get(position).user.nickname);
                    }

                    listHolder.item_allreply_time.setText(reply_column.get(position).create_time);
                    listHolder.item_allreply_zanNum.setText(reply_column.get(position).like_num + "");

                    // Unlike the article branch, pid_user itself is null-checked before its
                    // nickname is read.
                    if (reply_column.get(position).pid_user != null && reply_column.get(position).pid_user.nickname != null && !reply_column.get(position).pid_user.nickname.equals("")) {
                        listHolder.item_allreply_content.setText(android.text.Html.fromHtml(setMsg(reply_column.get(position).pid_user.nickname, reply_column.get(position).reply_content)));
                    } else {
                        listHolder.item_allreply_content.setText(reply_column.get(position).reply_content);
                    }

                    if (reply_column.get(position).i_like == 1) {
                        listHolder.item_allreply_like.setImageDrawable(context.getDrawable(R.drawable.icon_bofang_dianzantwo));
                    } else {
                        listHolder.item_allreply_like.setImageDrawable(context.getDrawable(R.drawable.icon_bofang_dianzan));
                    }
                }
            }
        }

        // The listener is replaced on every bind, so it captures this bind's position. The bean is
        // stored as the tag just before the callback, and since v is book_comment_item_ll,
        // v.getTag() returns that bean cast to the type matching typeAdapter.
        listHolder.book_comment_item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeAdapter == 0) {
                    listHolder.book_comment_item_ll.setTag(replyLists.get(position));
                } else if (typeAdapter == 1) {
                    listHolder.book_comment_item_ll.setTag(reply_comments.get(position));
                } else {
                    listHolder.book_comment_item_ll.setTag(reply_column.get(position));
                }

                // The tag is set even when no listener is registered.
                if (onClickListener != null) {
                    if (typeAdapter == 0) {
                        onClickListener.onItemClickLike(position,(ArticleAllReplyBean.Data.AllReply.ReplyList) v.getTag());
                    } else if (typeAdapter == 1) {
                        onClickListener.onItemClickLike(position,(BookAllReplyBean.Data.ReplyList) v.getTag());
                    } else {
                        onClickListener.onItemClickLike(position,(WeiAllReplyBean.Data.ReplyData.ReplyList)v.getTag());
                    }
                }

            }
        });

        // A tap on the whole row reports only the position. The caller finds the bean through the
        // getter for its type.
        listHolder.item_allreply_all_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onClickListener != null){
                    onClickListener.onItemClick(position);
                }

            }
        });

    }

    /**
     * Builds HTML for Html.fromHtml. For example, name "A" and content "hi" give "回复&nbsp; <font
     * color=\"#0098F4\"> A</font>&nbsp;hi", which shows "回复" and A in blue, then "hi".
     */
    private String setMsg(String name, String reply_content) {
        String string = " <font color=\"#0098F4\"> " + name + "</font>";

        return "回复&nbsp;" + string + "&nbsp;" + reply_content;
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list for the current type was never set. In that case no bind runs,
        // so the get(position) calls in onBindViewHolder only happen on a list that exists.
        if (typeAdapter == 0) {

            if (replyLists != null) {
                return replyLists.size();
            }

        } else if (typeAdapter == 1) {

            if (reply_comments != null) {
                return reply_comments.size();
            }

        } else {
            if (reply_column != null) {
                return reply_column.size();
            }
        }

        return 0;
    }

    /**
     * Looks up every row view once when the row is inflated, so binding does not repeat
     * findViewById calls.
     */
    public class ListHolder extends RecyclerView.ViewHolder {

        public NewRoundImageView item_allreply_headImg;
        public TextView item_allreply_userName;
        public TextView item_allreply_time;
        public TextView item_allreply_zanNum;
        public TextView item_allreply_content;
        public ImageView item_allreply_like;
        public LinearLayout book_comment_item_ll;
        public LinearLayout item_allreply_all_layout;

        public ListHolder(@NonNull View itemView) {
            super(itemView);

            item_allreply_headImg = itemView.findViewById(R.id.item_allreply_headImg);
            item_allreply_userName = itemView.findViewById(R.id.item_allreply_userName);
            item_allreply_time = itemView.findViewById(R.id.item_allreply_time);
            item_allreply_zanNum = itemView.findViewById(R.id.item_allreply_zanNum);
            item_allreply_content = itemView.findViewById(R.id.item_allreply_content);
            item_allreply_like = itemView.findViewById(R.id.item_allreply_like);
            book_comment_item_ll = itemView.findViewById(R.id.book_comment_item_ll);
            item_allreply_all_layout = itemView.findViewById(R.id.item_allreply_all_layout);

        }
    }

    /**
     * onItemClickLike has one overload per bean type, and the adapter calls the one matching
     * typeAdapter. Implementers must supply all three, even though one instance only ever receives
     * one kind.
     */
    public interface OnClickListener {
        void onItemClick(int position);

        void onItemClickLike(int position, ArticleAllReplyBean.Data.AllReply.ReplyList replyList);

        void onItemClickLike(int position, BookAllReplyBean.Data.ReplyList replyList);

        void onItemClickLike(int position, WeiAllReplyBean.Data.ReplyData.ReplyList replyList);

    }

}
