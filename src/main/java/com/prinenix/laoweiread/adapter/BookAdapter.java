/*
 * Shows a list of books from IndexTuiJianBean.Data.NewBook in a RecyclerView, one
 * item_book_adapter_layout row per book. Each row shows the name, the introduction, a formatted
 * total play count, the rounded cover and a "learned" label. The label comes from a play-time
 * count when the book has one, and otherwise from playback progress as a percentage of the audio
 * length. Row taps go to the host through OnClickListener with the row position.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.IndexTuiJianBean;
import com.prinenix.laoweiread.customview.NewRectImageView;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.UnitCalculation;

import java.util.List;

public class BookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<IndexTuiJianBean.Data.NewBook> list;
    private BookAdapter.OnClickListener onClickListener;
    private Context context;
    private String TAG = getClass().getSimpleName();

    public BookAdapter(Context context){
        this.context = context;
    }

    public void setOnClickListener(BookAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public List<IndexTuiJianBean.Data.NewBook> getData() {
        return list;
    }

    /**
     * A null list keeps the current items and only refreshes; otherwise the list is kept by
     * reference.
     */
    public void setData(List<IndexTuiJianBean.Data.NewBook> list){
        if (list == null) {
            notifyDataSetChanged();
            return ;
        }
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends without notifying the RecyclerView, so the new row appears only after a later notify
     * call. The list must already be set and must support add.
     */
    public void loadMore(IndexTuiJianBean.Data.NewBook book){
        this.list.add(book);

    }

    public class ListHolder extends RecyclerView.ViewHolder{
        public LinearLayout ll_item_all_layout;
        public NewRectImageView img_item_book;
        public TextView tv_item_name,tv_item_title,tv_item_bfl,tv_item_learned;
        public ListHolder(@NonNull View itemView) {
            super(itemView);

            ll_item_all_layout = itemView.findViewById(R.id.ll_item_all_layout);
            img_item_book = itemView.findViewById(R.id.img_item_book);
            tv_item_name = itemView.findViewById(R.id.tv_item_name);
            tv_item_title = itemView.findViewById(R.id.tv_item_title);
            tv_item_bfl = itemView.findViewById(R.id.tv_item_bfl);
            tv_item_learned = itemView.findViewById(R.id.tv_item_learned);

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_adapter_layout, parent, false);
        return new BookAdapter.ListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Empty until setData stores a list, since getItemCount then returns 0.
        if (list != null) {
            BookAdapter.ListHolder listHolder = (BookAdapter.ListHolder) holder;

            listHolder.tv_item_name.setText(list.get(position).name);
            listHolder.tv_item_title.setText(list.get(position).introduce);

            //总播放量
            listHolder.tv_item_bfl.setText(Base64Util.getInstance().getAppend("播放量 ", UnitCalculation.getFormatBetValue(list.get(position).total)));
            GlideUtils.CreateImageRound(list.get(position).image_url, listHolder.img_item_book);

            //已学的次数和进度条
            if (list.get(position).play_time_count!=null){
                if (list.get(position).play_time_count.play_time!=0) {
                    listHolder.tv_item_learned.setText(Base64Util.getInstance().getAppend("已学 ", list.get(position).play_time_count.play_time, "遍"));
                }else {
                    listHolder.tv_item_learned.setText(" ");
                }
            }else {
                if (list.get(position).getProgress()>0){
                    // Progress is divided by 1000, then by audio.time, then scaled to a percent
                    // and truncated by the int cast. For example, progress 90000 with time 300
                    // gives 90 / 300 = 0.3, which becomes 30 and shows "已学 30%". When progress is
                    // positive, audio must be non-null.
                    int result = (int)((list.get(position).getProgress()/1000*1.0/list.get(position).audio.time)*100);
                    // A result that truncates to 0 shows a blank instead of "0%".
                    if (result>0){
                        listHolder.tv_item_learned.setText(Base64Util.getInstance().getAppend("已学 ", result, "%"));
                    }else {
                        listHolder.tv_item_learned.setText(" ");
                    }
                }else {
                    listHolder.tv_item_learned.setText(" ");
                }
            }

            //这里设置回电监听
            if (onClickListener != null) {
                listHolder.ll_item_all_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            onClickListener.onItemClick(position);
                    }
                });
            }

        }
    }

    @Override
    public int getItemCount() {
        return list!=null?list.size():0;
    }

    public interface OnClickListener{
        void onItemClick(int position);
    }
}
