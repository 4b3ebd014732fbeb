/*
 * Lists message entries with their content and time, plus copy and delete actions that go to a
 * listener with the bound row position. Every row shows the same nickname and avatar, read from
 * CacheUtils under the keys nickname and head_img rather than from the entry. setData keeps the
 * caller's list by reference and refreshes. loadMore appends to that list without refreshing.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.CacheUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.LiveLeaveBean;
import com.prinenix.laoweiread.customview.NewRoundImageView;
import com.prinenix.laoweiread.glide.GlideUtils;

import java.util.List;

public class LiveLeaveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private String TAG=getClass().getSimpleName();

    private List<LiveLeaveBean.Data> list;
    private Context context;
    public LiveLeaveAdapter(){};

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public static interface OnClickListener{
        public void onItemCopyClick(int position);
        public void onItemDelClick(int position);
    }

    public List<LiveLeaveBean.Data> getData(){
        return list;
    }

    /**
     * A null list keeps the current entries and only refreshes.
     */
    public void setData(List<LiveLeaveBean.Data> liveLeaveBeanList) {
        if (liveLeaveBeanList==null){
            notifyDataSetChanged();
            return;
        }
        this.list=liveLeaveBeanList;
        notifyDataSetChanged();
    }

    /**
     * Needs an earlier non-null setData, and the caller must notify afterwards for the new row to
     * appear.
     */
    public void loadMore(LiveLeaveBean.Data liveLeaveBean) {
        list.add(liveLeaveBean);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_liveleave_adapter, parent, false);
        ListHolder listHolder=new ListHolder(view);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (list!=null){
            ListHolder listHolder= (ListHolder) holder;
            // Nickname and avatar are read again on each bind, so a change to those cached values
            // shows up as rows rebind.
            listHolder.tv_item_liveleave_nickname.setText(CacheUtils.getString("nickname"));
            GlideUtils.CreateImageRound(CacheUtils.getString("head_img"), listHolder.img_item_liveleave);
            listHolder.tv_item_liveleave_content.setText(list.get(position).content);
            listHolder.tv_item_liveleave_time.setText(list.get(position).create_time);

            // Both listeners read onClickListener at tap time, so one set after binding still gets
            // clicks; the position passed is the one captured when the row was bound.
            listHolder.tv_item_liveleave_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener!=null){
                        onClickListener.onItemCopyClick(position);
                    }
                }
            });

            listHolder.img_item_liveleave_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener!=null){
                        onClickListener.onItemDelClick(position);
                    }
                }
            });
        }
    }

    /**
     * Stays empty until setData receives a non-null list.
     */
    @Override
    public int getItemCount() {
        if (list!=null){
            return list.size();
        }else {
            return 0;
        }
    }

    /**
     * Finds the avatar, the three text views and the delete icon once per inflated row.
     */
    public class ListHolder extends RecyclerView.ViewHolder{

        public NewRoundImageView img_item_liveleave;
        public TextView tv_item_liveleave_nickname;
        public TextView tv_item_liveleave_content;
        public TextView tv_item_liveleave_time;
        public TextView tv_item_liveleave_copy;
        public ImageView img_item_liveleave_del;

        public ListHolder(@NonNull View itemView) {
            super(itemView);
            img_item_liveleave=itemView.findViewById(R.id.img_item_liveleave);
            tv_item_liveleave_nickname=itemView.findViewById(R.id.tv_item_liveleave_nickname);
            tv_item_liveleave_content=itemView.findViewById(R.id.tv_item_liveleave_content);
            tv_item_liveleave_time=itemView.findViewById(R.id.tv_item_liveleave_time);
            tv_item_liveleave_copy=itemView.findViewById(R.id.tv_item_liveleave_copy);
            img_item_liveleave_del=itemView.findViewById(R.id.img_item_liveleave_del);
        }
    }
}
