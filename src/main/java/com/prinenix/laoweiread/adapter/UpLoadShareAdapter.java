/*
 * Shows a list of image source strings in a RecyclerView, loading each one with rounded corners
 * through GlideUtils and marking at most one row as chosen. The caller gives data with setData,
 * hears taps through OnClickListener and picks the marked row with setIndexPostion, and each
 * setter triggers a full rebind. A tap only reports its position, so the caller decides whether to
 * pass that position back as the chosen index.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.customview.NewRectImageView;
import com.prinenix.laoweiread.glide.GlideUtils;

import java.util.List;

public class UpLoadShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = this.getClass().getSimpleName();
    private List<String> list;
    private Context context;
    private OnClickListener onClickListener;
    /**
     * Row to mark. It is only read once indexChosen is true, so the default 0 does not mark the
     * first row.
     */
    private int indexPostion;
    private boolean indexChosen;

    public UpLoadShareAdapter(Context context) {
        this.context = context;
    }

    public int getIndexPostion() {
        return indexPostion;
    }

    /**
     * Marks one row and rebinds every row, which also clears the mark from the row chosen before.
     * There is no bounds check, so an index past the end marks nothing.
     */
    public void setIndexPostion(int indexPostion) {
        this.indexPostion = indexPostion;
        this.indexChosen = true;
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    //设置新的数据
    public void setData(List<String> list) {

        // A null list leaves the previous list in place and only rebinds it.
        if (list == null) {
            notifyDataSetChanged();
            return;
        }
        this.list = list;
        notifyDataSetChanged();
    }

    public List<String> getData() {
        return this.list;
    }

    /**
     * 创建一个新的holder对象
     *
     * @param viewGroup
     * @param i
     * @return
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_uploadshare_adapter_layout, null);
        ListHolder holder = new ListHolder(view);
        return holder;
    }

    /**
     * 绑定holder
     *
     * @param viewHolder
     * @param postion
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int postion) {
        if (list != null) {
            final ListHolder holder = (ListHolder) viewHolder;
            GlideUtils.CreateImageRound(list.get(postion), holder.img_item_book);
            // The listener is set again on each bind because holders are recycled for other
            // positions, and the captured postion must be the row now shown.
            holder.img_item_book.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onItemClick(postion);
                    }
                }
            });
            // No row shows the mark until an index has been set.
            if (indexChosen && indexPostion == postion) {
                holder.item_ischoose.setVisibility(View.VISIBLE);
            } else {
                // Both branches set the visibility so a recycled row never keeps another row's
                // mark.
                holder.item_ischoose.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 数据的总条目数
     *
     * @return
     */
    @Override
    public int getItemCount() {
        // Zero until setData has been given a non-null list.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    //用来存储列表的item中的view
    public class ListHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_item_all_layout;
        public NewRectImageView img_item_book;
        public ImageView item_ischoose;

        public ListHolder(@NonNull View view) {
            super(view);
            ll_item_all_layout = view.findViewById(R.id.ll_item_all_layout);
            img_item_book = view.findViewById(R.id.img_item_book);
            item_ischoose = view.findViewById(R.id.item_ischoose);
        }
    }

    public interface OnClickListener {
        void onItemClick(int postion);
    }
}
