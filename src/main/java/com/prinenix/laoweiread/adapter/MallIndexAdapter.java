/*
 * Lists mall goods on the index page, one MallGoods per row with name, introduction, price, stock
 * and a rounded image. setData installs the list and loadMore appends to it. Each bound row
 * reports taps on the whole row as onItemClick and taps on the buy image as onItemBuyClick, both
 * by position. Prices pass through UnitCalculation.getFormatBetValue before display.
 */
package com.prinenix.laoweiread.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.MallGoods;
import com.prinenix.laoweiread.customview.NewRectImageView;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.UnitCalculation;

import java.util.List;

/**
 *    商城——首页 list
 */
public class MallIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setData gets a non-null list; getData hands back this same list, not a copy.
     */
    private List<MallGoods> goods;

    public interface OnClickListener {
        void onItemClick(int position);

        void onItemBuyClick(int position);
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * A null argument keeps the old list and only triggers a full redraw.
     */
    public void setData(List<MallGoods> goods) {
        if (goods == null) {
            notifyDataSetChanged();
            return;
        }
        this.goods = goods;
        notifyDataSetChanged();
    }

    public List<MallGoods> getData() {
        return goods;
    }

    /**
     * Appends directly to the list given to setData, so a list must have been set first; no notify
     * is sent, so the caller must refresh the view after adding items.
     */
    public void loadMore(MallGoods goodsbean) {
        goods.add(goodsbean);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewb = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mallindex_adapter_layout, parent, false);
        return new ListHolder(viewb);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The guard only skips filling when no list is set; getItemCount returns zero in that case
        // anyway.
        if (goods != null) {
            final ListHolder listHolder = (ListHolder) holder;
            listHolder.img_item_goodname.setText(goods.get(position).name);
            listHolder.img_item_goodcontent.setText(goods.get(position).introduce);
            // The price text is getAppend of the currency sign and the formatted price, and the
            // stock text is getAppend of the label and stock_count.
            listHolder.img_item_goodprice.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(goods.get(position).price)));
            listHolder.tv_item_kechun.setText(Base64Util.getInstance().getAppend("库存: ", goods.get(position).stock_count));
            GlideUtils.CreateImageRound(goods.get(position).image_url, listHolder.img_item_goodimg);

            // Listeners are set on each bind so the captured position follows recycling; taps do
            // nothing while no OnClickListener is registered.
            listHolder.ll_item_all_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemClick(position);
                    }
                }
            });

            // The buy image has its own callback, separate from the row tap.
            listHolder.img_item_goodbuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemBuyClick(position);
                    }
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        if (goods != null) {
            return goods.size();
        } else {
            return 0;
        }
    }

    /**
     * Views are found once in the constructor and reused across binds.
     */
    public class ListHolder extends RecyclerView.ViewHolder {
        public NewRectImageView img_item_goodimg;
        public TextView img_item_goodname;
        public TextView img_item_goodcontent, tv_item_kechun, img_item_goodprice;
        public ImageView img_item_goodbuy;
        public LinearLayout ll_item_all_layout;

        public ListHolder(View itemViewb) {
            super(itemViewb);

            ll_item_all_layout = itemViewb.findViewById(R.id.ll_item_all_layout);
            img_item_goodimg = itemViewb.findViewById(R.id.img_item_goodimg);
            img_item_goodname = itemViewb.findViewById(R.id.img_item_goodname);
            img_item_goodcontent = itemViewb.findViewById(R.id.img_item_goodcontent);
            img_item_goodprice = itemViewb.findViewById(R.id.img_item_goodprice);
            img_item_goodbuy = itemViewb.findViewById(R.id.img_item_goodbuy);
            tv_item_kechun = itemViewb.findViewById(R.id.tv_item_kechun);
        }
    }
}
