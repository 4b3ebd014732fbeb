/*
 * Shows course rows with cover image, name, price label and watcher count, from a list given to
 * setData. A tap on a row sends its position to the registered OnClickListener. The caller reads
 * the item back through getData. loadMore appends to the stored list without notifying, so the
 * caller must trigger the redraw.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.CollegeListBean;
import com.prinenix.laoweiread.customview.NewRectImageView;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.UnitCalculation;

import java.util.List;

public class GrowthCollegeApapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = getClass().getSimpleName();
    /**
     * Null until setData receives a non-null list. The bind and count methods treat null as an
     * empty list.
     */
    private List<CollegeListBean>  collegeLists;
    private Context context;
    private OnClickListener onClickListener;
    public interface OnClickListener {
        void onItemClick(int position);
    }
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    public List<CollegeListBean>  getData() {
        return collegeLists;
    }
    /**
     * A null argument keeps the previous list and still redraws.
     */
    public void setData(List<CollegeListBean>  items) {
        if (items == null){
            notifyDataSetChanged();
            return;
        }
        this.collegeLists = items;
        notifyDataSetChanged();
    }
    /**
     * Precondition: setData has already stored a non-null list. The append is not announced to the
     * RecyclerView.
     */
    public void loadMore(CollegeListBean  bean) {
        this.collegeLists.add(bean);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated without a parent, so attributes on its root that need a parent's
        // layout params are not applied. The RecyclerView's layout manager supplies default params
        // instead.
        View inflate = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_crowth_college_adapter_layout,null);
        return new GrowthCollegeApapter.ListHolder(inflate);
    }
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        if (collegeLists != null) {
            GrowthCollegeApapter.ListHolder holder = (GrowthCollegeApapter.ListHolder)viewHolder;
            GlideUtils.CreateImageRound ( collegeLists.get(position).image_url,holder.img_ietm_amazon_adapter_book);
            holder.tv_item_amazon_adapter_content.setText(collegeLists.get(position).name);
            // A charge of 0 shows the free-to-watch label. Any other charge shows "￥" joined with
            // price through Base64Util.getAppend.
            if (collegeLists.get(position).charge==0){
                holder.tv_item_amazon_adapter_money.setText ("免费观看");
            }else {
                holder.tv_item_amazon_adapter_money.setText (Base64Util.getInstance ().getAppend ("￥",collegeLists.get(position).price));
            }
            // The total viewer count is formatted by UnitCalculation.getFormatBetValue before the
            // 人已看 suffix is appended.
            holder.tv_item_amazon_adapter_number.setText (Base64Util.getInstance ().getAppend ( UnitCalculation.getFormatBetValue (collegeLists.get(position).total),"人已看"));
            // Set on every bind so that a recycled row reports its new position. The position is
            // captured at bind time.
            holder.rl_ietm_amazon_adapter_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemClick(position);
                    }
                }
            });



        }


    }
    @Override
    public int getItemCount() {
        // An empty count until the first non-null setData call.
        if (collegeLists != null) { return collegeLists.size(); }
        return 0;
    }
    /**
     * Caches the clickable row container, the cover image and the three text views of one course
     * row.
     */
    public class ListHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_ietm_amazon_adapter_layout;
        public NewRectImageView img_ietm_amazon_adapter_book;
        public TextView tv_item_amazon_adapter_content,tv_item_amazon_adapter_money,tv_item_amazon_adapter_number;
        public ListHolder(@NonNull View itemView) {
            super(itemView);
            rl_ietm_amazon_adapter_layout = itemView.findViewById(R.id.rl_ietm_amazon_adapter_layout);
            img_ietm_amazon_adapter_book = itemView.findViewById(R.id.img_ietm_amazon_adapter_book);
            tv_item_amazon_adapter_content = itemView.findViewById(R.id.tv_item_amazon_adapter_content);
            tv_item_amazon_adapter_money = itemView.findViewById(R.id.tv_item_amazon_adapter_money);
            tv_item_amazon_adapter_number = itemView.findViewById(R.id.tv_item_amazon_adapter_number);
        }
    }
}
