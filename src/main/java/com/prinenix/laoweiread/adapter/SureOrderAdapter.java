/*
 * Shows a list of GoodsBean2 items as read-only rows with name, spec text, image, quantity and
 * price. The price style is fixed at construction by buyType: 1 shows a yuan amount, and any other
 * value shows points. There is no click listener, and rows are bound straight from the list passed
 * to setData.
 */
package com.prinenix.laoweiread.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.GoodsBean2;
import com.prinenix.laoweiread.customview.NewRectImageView;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.UnitCalculation;

import java.util.List;

public class SureOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<GoodsBean2> goods;
    private String jsondata;
    /**
     * Set once in the constructor and never changed, so every row uses the same price style for
     * the adapter's whole lifetime.
     */
    private int buyType;
    private Gson gson;


    public SureOrderAdapter( int buyType) {
        this.buyType=buyType;
        gson=new Gson();

    }

    /**
     * A null argument keeps the old list. In both cases every row is redrawn.
     */
    public void setData(List<GoodsBean2> list) {
        if (list == null) {
            notifyDataSetChanged();
            return;
        }
        this.goods = list;
        notifyDataSetChanged();
    }
    public List<GoodsBean2> getData() {
        return goods;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mallbus_adapter_layout2, parent, false);
        return new ListHolder2(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(goods!=null){
            ListHolder2 holder1= (ListHolder2) holder;
            holder1.img_item_goodname.setText(goods.get(position).name);
            holder1.img_item_goodcontent.setText(goods.get(position).spec_str);
            GlideUtils.CreateImageRound(goods.get(position).image_url,holder1.img_item_goodimg);
            // The quantity label is built by passing "X" and goods_num to Base64Util.getAppend.
            holder1.tv_item_number.setText(Base64Util.getInstance().getAppend("X",goods.get(position).goods_num));
            // With buyType 1, price is formatted through UnitCalculation.getFormatBetValue and
            // gets the yuan sign in front. With buyType 2, or any value other than 1, the row
            // shows exchange_price followed by the points suffix. This reads the price field, not
            // goods_price.
            if(buyType==1){
                holder1.img_item_goodprice.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(goods.get(position).price)));
            }else {
                holder1.img_item_goodprice.setText(Base64Util.getInstance().getAppend(goods.get(position).exchange_price,"积分"));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows while no list has been set.
        if(goods!=null){
            return goods.size();
        }
        return 0;
    }
    /**
     * Finds the row's views once per created row; no click handling is attached to any of them.
     */
    public class ListHolder2 extends RecyclerView.ViewHolder{
        public LinearLayout ll_item_all_layout;
        public NewRectImageView img_item_goodimg;
        public TextView img_item_goodname,img_item_goodcontent,img_item_goodprice,tv_item_number;

        public ListHolder2(@NonNull View itemView) {
            super(itemView);
            ll_item_all_layout=itemView.findViewById(R.id.ll_item_all_layout);
            img_item_goodimg=itemView.findViewById(R.id.img_item_goodimg);
            img_item_goodname=itemView.findViewById(R.id.img_item_goodname);
            img_item_goodcontent=itemView.findViewById(R.id.img_item_goodcontent);
            img_item_goodprice=itemView.findViewById(R.id.img_item_goodprice);
            tv_item_number=itemView.findViewById(R.id.tv_item_number);
        }
    }
}
