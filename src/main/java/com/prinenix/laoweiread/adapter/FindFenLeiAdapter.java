/*
 * Shows a row of category titles with one of them marked as selected. index holds the selected
 * position. Each bind compares it with the row's position, so that row gets the underline and the
 * larger bold dark title while every other row gets the small plain style. setIndex and addFenlei
 * change this state and redraw every row. Row taps go to an OnClickListener with the tapped
 * position; it is attached at bind time, so it must be set before rows are bound.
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
import com.prinenix.laoweiread.bean.Category;

import java.util.ArrayList;
import java.util.List;

public class FindFenLeiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private String TAG = getClass().getSimpleName();
    private List<Category> categories;
    /**
     * Position of the selected category. Every row whose position differs uses the unselected
     * style, so a value outside the list leaves no row selected.
     */
    private int index;
    private OnClickListener onClickListener;

    /**
     * The list starts empty and is filled only through addFenlei. i sets the position that is
     * selected at first.
     */
    public FindFenLeiAdapter(int i) {
        categories = new ArrayList<>();
        index = i;
    }

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }
    /**
     * Redraws all rows because both the row that was selected and the row that is now selected
     * must restyle.
     */
    public void setIndex(int i) {
        index = i;
        notifyDataSetChanged();
    }

    /**
     * Appends one category and redraws the whole list. Adding the same category twice shows it
     * twice.
     */
    public void addFenlei(Category category) {
        categories.add(category);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_findfenlei_adapter_layout, null);
        ListHolder listHolder = new ListHolder(inflate);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (categories != null){
            ListHolder listHolder = (ListHolder) holder;
            listHolder.tv_item_tuijian_title.setText(categories.get(position).title);
            // The unselected branch makes the underline INVISIBLE rather than GONE, so it keeps
            // its space and rows stay the same height.
            if (index == position){
                listHolder.img_underline.setVisibility(View.VISIBLE);
                listHolder.tv_item_tuijian_title.setTextSize(16);
                listHolder.tv_item_tuijian_title.setTextColor(ContextCompat.getColor(listHolder.itemView.getContext(), R.color.black3));
                listHolder.tv_item_tuijian_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else {
                listHolder.img_underline.setVisibility(View.INVISIBLE);
                listHolder.tv_item_tuijian_title.setTextSize(14);
                listHolder.tv_item_tuijian_title.setTextColor(ContextCompat.getColor(listHolder.itemView.getContext(), R.color.black70));
                listHolder.tv_item_tuijian_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            }
            // With no listener set at bind time the row gets no click handler. A listener set
            // later takes effect only when the row is bound again, for example after setIndex.
            if (onClickListener != null){
                listHolder.rel_all_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position the row had when it was bound.
                        onClickListener.onItemClick(position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always non-null here because the constructor creates the list, so the count is simply
        // the number of added categories.
        return categories != null ? categories.size() : 0;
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
    /**
     * Callback for taps on a row. It receives the adapter position of the tapped category.
     */
    public interface OnClickListener {
        void onItemClick(int position);
    }
}
