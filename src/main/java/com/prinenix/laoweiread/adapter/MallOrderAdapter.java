/*
 * Shows a read-only list of order goods in a RecyclerView, with one row per GoodsBean holding an
 * image, name, spec text, quantity and price. setData supplies the list and triggers a full
 * redraw. setExchange_price_count decides, for all rows at once, whether the price shows as points
 * from exchange_price or as a ￥ amount from goods_price. Row taps are passed as positions to an
 * optional OnClickListener registered through setOnClickListener.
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

import com.google.gson.Gson;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.GoodsBean;
import com.prinenix.laoweiread.customview.NewRectImageView;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.UnitCalculation;

import java.util.List;

public class MallOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private Gson gson;

    private List<GoodsBean> goods;

    private String jsondata;

    /**
     * When greater than zero, every row shows its exchange_price with a points suffix instead of a
     * ￥ goods_price, and the default 0 means currency prices. Setting it does not refresh any row
     * by itself, so it should be set before setData or be followed by a redraw.
     */
    private int exchange_price_count;

    public void setOnClickListener(OnClickListener mOnClickListener) {
        this.onClickListener = mOnClickListener;
    }

    private OnClickListener onClickListener;

    /**
     * Callback for row taps. It receives the position passed to the most recent bind of the tapped
     * row.
     */
    public interface OnClickListener{
        void onItemClick(int position);
    }

    public MallOrderAdapter(Context context) {
        this.context = context;
        gson = new Gson();
    }

    /**
     * A null list keeps any previous list in place and still redraws. Otherwise the caller's list
     * is stored by reference, so later changes the caller makes to it appear on the next redraw.
     */
    public void setData(List<GoodsBean> goods) {
        if (goods == null) {
            notifyDataSetChanged();
            return;
        }
        this.goods = goods;

        notifyDataSetChanged();
    }

    public List<GoodsBean> getData() {
        return goods;
    }

    public void setExchange_price_count(int exchange_price_count) {
        this.exchange_price_count = exchange_price_count;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false lets the row's XML layout
        // parameters apply, while RecyclerView does the attaching itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_mallbus_adapter_layout2, viewGroup, false);
        ListHolder2 listHolder = new ListHolder2(view);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Rows are left untouched when no list has been set.
        if (goods != null) {
            ListHolder2 listHolder = (ListHolder2) viewHolder;
            listHolder.img_item_goodname.setText(goods.get(i).name);
            listHolder.img_item_goodcontent.setText(goods.get(i).spec_str);
            GlideUtils.CreateImageRound(goods.get(i).image_url, listHolder.img_item_goodimg);
            listHolder.tv_item_number.setText(Base64Util.getInstance().getAppend("X", goods.get(i).goods_num));

            // The price format is chosen per adapter, not per item, so the same branch applies to
            // all rows.
            if (exchange_price_count>0){
                listHolder.img_item_goodprice.setText(Base64Util.getInstance().getAppend(goods.get(i).exchange_price, "积分"));
            }else {
                listHolder.img_item_goodprice.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(goods.get(i).goods_price)));
            }

            // A new listener is set on each bind, so the reported position matches the item now
            // shown in this reused holder. Taps do nothing until a listener is registered.
            listHolder.ll_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener!=null){
                        onClickListener.onItemClick(i);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        if (goods != null) {
            return goods.size();
        }
        return 0;
    }

    /**
     * Looks up the row's child views once per holder, so binding does not repeat findViewById
     * calls.
     */
    public class ListHolder2 extends RecyclerView.ViewHolder {
        public LinearLayout ll_item_layout;
        public NewRectImageView img_item_goodimg;
        public TextView img_item_goodname;
        public TextView img_item_goodcontent;
        public TextView img_item_goodprice;
        public TextView tv_item_number;

        public ListHolder2(@NonNull View itemView) {
            super(itemView);
            ll_item_layout = itemView.findViewById(R.id.ll_item_layout);
            img_item_goodimg = itemView.findViewById(R.id.img_item_goodimg);
            img_item_goodname = itemView.findViewById(R.id.img_item_goodname);
            img_item_goodcontent = itemView.findViewById(R.id.img_item_goodcontent);
            img_item_goodprice = itemView.findViewById(R.id.img_item_goodprice);
            tv_item_number = itemView.findViewById(R.id.tv_item_number);
        }
    }

}
