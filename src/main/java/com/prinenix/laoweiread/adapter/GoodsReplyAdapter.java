/*
 * Shows comment replies as rows with avatar, nickname, time, text and a like icon, from a list
 * given to setData. When a reply answers another user, its text is rendered from HTML built by
 * setMsg, with the answered nickname in blue after a 回复 prefix. Each row has two click targets.
 * The like area reports the position and the bound comment to onItemClickLike, and the whole row
 * reports the position to onItemClick. loadMore appends to the same list that setData stored but
 * does not notify the RecyclerView.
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

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.GoodCommentInfoBean;
import com.prinenix.laoweiread.customview.NewRoundImageView;
import com.prinenix.laoweiread.glide.GlideUtils;

import java.util.List;

public class GoodsReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = getClass().getSimpleName();
    private List<GoodCommentInfoBean.Data.GoodCommentInfo.AllComments>  replyLists;
    private GoodsReplyAdapter.OnClickListener  onClickListener;
    /**
     * Used only to load the two like icon drawables during binding.
     */
    private Context context;
    public GoodsReplyAdapter(Context context){
        this.context=context;
    }
    public interface OnClickListener {
        /**
         * Receives the comment object together with its position, so the handler does not have to
         * look it up in getData.
         */
        void onItemClickLike(int position, GoodCommentInfoBean.Data.GoodCommentInfo.AllComments bean);
        void onItemClick(int position);
    }
    public void setOnClickListener(GoodsReplyAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    /**
     * A null argument keeps the previous list and still redraws.
     */
    public void setData(List<GoodCommentInfoBean.Data.GoodCommentInfo.AllComments> items) {
        if (items == null){
            notifyDataSetChanged();
            return;
        }
        this.replyLists = items;
        notifyDataSetChanged();
    }
    public List<GoodCommentInfoBean.Data.GoodCommentInfo.AllComments> getData() {
        return replyLists;
    }
    /**
     * Precondition: setData must already have stored a non-null list, because replyLists starts as
     * null. No notify call is made here, so the caller must notify after appending.
     */
    public void loadMore(GoodCommentInfoBean.Data.GoodCommentInfo.AllComments bean) {
        this.replyLists.add(bean);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_allreply_adapter_layout, viewGroup, false);
        return new GoodsReplyAdapter.ListHolder(inflate);
    }
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int i) {
        // The cast holds because onCreateViewHolder only ever returns a ListHolder.
        final GoodsReplyAdapter.ListHolder listHolder = (GoodsReplyAdapter.ListHolder)viewHolder;
        if (replyLists != null) {
            // The like-count view is hidden on every bind and is never shown by this adapter.
            listHolder.item_allreply_zanNum.setVisibility(View.GONE);
            // Requires user and user.head_img to be non-null. An empty URL clears the drawable so
            // that a recycled row does not keep the previous user's avatar.
            if (!replyLists.get(i).user.head_img.equals("")) {
                GlideUtils.CreateImageRound( replyLists.get(i).user.head_img, listHolder.item_allreply_headImg);
            } else {
                listHolder.item_allreply_headImg.setImageDrawable(null);
            }
            listHolder.item_allreply_userName.setText(replyLists.get(i).user.nickname);
            listHolder.item_allreply_time.setText(replyLists.get(i).create_time);

            // The HTML prefix is used only when reply_user exists and has a non-empty nickname.
            // Otherwise the raw comment text is shown without HTML parsing.
            if (replyLists.get(i).reply_user!=null&&replyLists.get(i).reply_user.nickname!=null&&!replyLists.get(i).reply_user.nickname.equals("")) {
                listHolder.item_allreply_content.setText(Html.fromHtml(setMsg(replyLists.get(i).reply_user.nickname,replyLists.get(i).comments)));
            }else {
                listHolder.item_allreply_content.setText(replyLists.get(i).comments);
            }

            // An i_like value of exactly 1 shows the filled icon. Any other value, including 0,
            // shows the outline icon.
            if (replyLists.get(i).i_like==1) {
                listHolder.item_allreply_like.setImageDrawable(context.getDrawable(R.drawable.icon_loveed));
            }else {
                listHolder.item_allreply_like.setImageDrawable(context.getDrawable(R.drawable.icon_love));
            }
        }

        // These listeners are set on every bind, even when replyLists is null. A click in that
        // state would fail at replyLists.get.
        listHolder.book_comment_item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment is stored as the view's tag and then read back from v, which is this
                // same view. The callback therefore receives replyLists.get(i) as it stands at
                // click time.
                listHolder.book_comment_item_ll.setTag(replyLists.get(i));
                if (onClickListener != null) {
                    onClickListener.onItemClickLike(i,(GoodCommentInfoBean.Data.GoodCommentInfo.AllComments) v.getTag());
                }
            }
        });

        listHolder. item_allreply_all_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Whole-row clicks send only the bound position. Any lookup is left to the
                    // listener.
                    onClickListener.onItemClick(i);
                }
            }
        });
    }
    /**
     * Example: setMsg("ab", "hi") gives "回复&nbsp; <font color=\"#0098F4\"> ab</font>&nbsp;hi".
     * This puts the target name in blue between the prefix and the comment.
     */
    private String setMsg(String str,String str2){

        String s = " <font color=\"#0098F4\"> " + str +"</font>";
        return "回复&nbsp;"+s+"&nbsp;"+str2;
    }
    @Override
    public int getItemCount() {
        // Returns zero rows until setData has received a non-null list.
        if (replyLists != null) { return replyLists.size(); }
        return 0;
    }
    /**
     * Caches every view of one reply row. book_comment_item_ll is the like tap area and
     * item_allreply_all_layout is the full row.
     */
    public class ListHolder extends RecyclerView.ViewHolder {
        public TextView item_allreply_userName,item_allreply_time,item_allreply_zanNum,item_allreply_content;
        public NewRoundImageView item_allreply_headImg;
        public ImageView item_allreply_like;
        public LinearLayout book_comment_item_ll,item_allreply_all_layout;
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
}
