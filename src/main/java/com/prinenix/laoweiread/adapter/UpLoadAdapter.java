/*
 * Shows one image per string in the list, loading each through GlideUtils, and reports a tap on an
 * image to an optional listener with that row's index. The list is supplied with setData and read
 * directly, so getData returns the same object the adapter binds from.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.customview.NewRectImageView;
import com.prinenix.laoweiread.glide.GlideUtils;

import java.util.List;

public class UpLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<String> list;
    private String TAG=getClass().getSimpleName();
    private OnClickListener onClickListener;

    public UpLoadAdapter(Context context) {
        this.context = context;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * A null argument keeps the previous list and only redraws. Otherwise the list is stored by
     * reference.
     */
    public void setData(List<String> list) {
        if (list == null) {
            notifyDataSetChanged();
            return;
        }
        this.list = list;
        notifyDataSetChanged();
    }

    public List<String> getData() {
        return list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root, the layout_ attributes of the item's root view are dropped and
        // RecyclerView applies default layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upload_adapter_layout, null);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(list!=null){
            ListHolder holder1= (ListHolder) holder;
            // Each string is handed to the image helper as it is, as the source to load.
            GlideUtils.CreateImageRound(list.get(position), holder1.img_item_book);
            // The tap target is the image itself, not the row container. The listener is looked up
            // when the image is tapped, and the position passed is the one captured at bind time.
            holder1.img_item_book.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onClickListener!=null){
                        onClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows until a list has been set.
        if(list!=null){
            return list.size();
        }
        return 0;
    }
    public class ListHolder extends RecyclerView.ViewHolder{
        public LinearLayout ll_item_all_layout;
        public NewRectImageView img_item_book;
        public ListHolder(@NonNull View itemView) {
            super(itemView);
            ll_item_all_layout = itemView.findViewById(R.id.ll_item_all_layout);
            img_item_book=itemView.findViewById(R.id.img_item_book);
        }
    }
    public interface OnClickListener{
        void onItemClick(int position);
    }
}
