/*
 * Shows selectable sentences, each with its text, a source line and a selection icon, and reports
 * taps to an optional listener. Tapping does not change the selection by itself. The owner decides
 * which index is chosen and passes it to setIndexPostion, which redraws all rows so only that row
 * shows the selected icon. getItemViewType returns the position, so every row gets its own view
 * type and holders are not shared between positions.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.ShareCustomizeUrlBean;
import com.prinenix.laoweiread.utils.Base64Util;

import java.util.List;

public class SustomizeHbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<ShareCustomizeUrlBean.Data.Sentences> list;
    private String TAG=getClass().getSimpleName();
    private OnClickListener onClickListener;
    /**
     * Index of the selected row, 0 by default, so the first row shows as selected until
     * setIndexPostion is called. A value outside the list marks no row.
     */
    private int indexPostion;
    public SustomizeHbAdapter(Context context) {
        this.context = context;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    public List<ShareCustomizeUrlBean.Data.Sentences> getData() {
        return list;
    }

    public void setData(List<ShareCustomizeUrlBean.Data.Sentences> list) {
        if (list == null) {
            notifyDataSetChanged();
            return;
        }
        this.list = list;
        notifyDataSetChanged();
    }
    /**
     * Stores the new selected index and rebinds every row, since both the previously selected row
     * and the newly selected one need a different icon.
     */
    public void setIndexPostion(int position){
        this.indexPostion=position;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customizehb, parent, false);
        return new ListHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(list!=null){
            ListHolder holder1= (ListHolder) holder;
            holder1.tv_item_content.setText(list.get(position).name);
            // The source line is built by passing "-《", the source and "》" to
            // Base64Util.getAppend, in that order.
            holder1.tv_item_author.setText(Base64Util.getInstance().getAppend("-《",list.get(position).source,"》"));
            // Only the row whose position equals indexPostion gets the selected icon. Every other
            // row is set to the unselected icon explicitly.
            if(indexPostion==position){
                holder1.img_item.setImageDrawable(context.getDrawable(R.drawable.icon_hb_selected));
            }else {
                holder1.img_item.setImageDrawable(context.getDrawable(R.drawable.icon_hb_select));
            }
            holder1.ll_item_all_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after binding still receives
                    // taps for this row's bound position.
                    if(onClickListener!=null){
                        onClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if(list!=null){
            return list.size();
        }
        return 0;
    }
    public class ListHolder extends RecyclerView.ViewHolder{
        public LinearLayout ll_item_all_layout;
        public TextView tv_item_author,tv_item_content;
        public ImageView img_item;
        public ListHolder(@NonNull View itemView) {
            super(itemView);
            ll_item_all_layout =itemView.findViewById(R.id.ll_item_all_layout);
            img_item=itemView.findViewById(R.id.img_item);
            tv_item_content=itemView.findViewById(R.id.tv_item_content);
            tv_item_author=itemView.findViewById(R.id.tv_item_author);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public interface OnClickListener{
        void onItemClick(int position);
    }
}
