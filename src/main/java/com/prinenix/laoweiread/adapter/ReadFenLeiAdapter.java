/*
 * Draws a strip of category titles in which the item at index is highlighted with an underline and
 * 16sp bold black3 text, and every other item gets 14sp normal black70 text. Taps report the
 * position to a listener, but the adapter does not move the highlight itself; the caller does that
 * through setIndex, which redraws all items.
 */
package com.prinenix.laoweiread.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;

import java.util.List;

public class ReadFenLeiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = getClass().getSimpleName();
    /**
     * Only the row whose position equals index is highlighted; a value outside the list range
     * highlights none.
     */
    private int index;
    private List<String> stringList;

    public ReadFenLeiAdapter(List<String> items, int index){
        this.stringList = items;
        this.index = index;
    }


    private OnClickListener onClickListener;
    /**
     * 定义一个接口对象
     */
    public interface OnClickListener {
        void onItemClick(int position);

    }
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;

    }
    public void setIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null root, so the item root's layout params are not resolved against the
        // parent.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_readfenlei_adapter_layout, null);
        ListHolder listHolder = new ListHolder(inflate);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if(stringList !=null){
            ListHolder listHolder = (ListHolder) holder;
            listHolder.tv_item_tuijian_title.setText(stringList.get(position));
            if(index==position){
                listHolder.img_underline.setVisibility(View.VISIBLE);
                //java中设置textview的字体大小
                listHolder.tv_item_tuijian_title.setTextSize(16);
                //java中设置textview的字体颜色
                listHolder.tv_item_tuijian_title.setTextColor(ContextCompat.getColor(listHolder.itemView.getContext(), R.color.black3));
                //java中设置文字为粗体
                listHolder.tv_item_tuijian_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else{
                // INVISIBLE rather than GONE keeps the underline's space, so a row's height is the
                // same whether or not it is selected.
                listHolder.img_underline.setVisibility(View.INVISIBLE);
                //java中设置textview的字体大小
                listHolder.tv_item_tuijian_title.setTextSize(14);
                //java中设置textview的字体颜色
                listHolder.tv_item_tuijian_title.setTextColor(ContextCompat.getColor(listHolder.itemView.getContext(), R.color.black70));
                //java中设置文字为常规
                listHolder.tv_item_tuijian_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            // The handler is attached only if a listener exists at bind time; a listener set later
            // needs a rebind.
            if (onClickListener != null) {
                listHolder.rel_all_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickListener.onItemClick(position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // stringList must be non-null; unlike onBindViewHolder, this does not check it.
        return stringList.size();
    }

    public class ListHolder extends RecyclerView.ViewHolder {
        public TextView tv_item_tuijian_title;
        public ImageView img_underline;
        public LinearLayout rel_all_layout;

        public ListHolder(@NonNull View itemView) {
            super(itemView);
            tv_item_tuijian_title = itemView.findViewById(R.id.tv_item_tuijian_title);
            img_underline = itemView.findViewById(R.id.img_underline);
            rel_all_layout = itemView.findViewById(R.id.rel_all_layout);
        }
    }
}
