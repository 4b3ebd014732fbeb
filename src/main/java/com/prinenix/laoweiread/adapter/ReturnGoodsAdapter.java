/*
 * Shows the goods lines of a ReturnGoodsBean as rows with name, spec text, image, quantity and
 * price, and reports row taps to an optional listener. The owner supplies the list with setData
 * and chooses the price style with setExchange_price_count. That setter does not refresh, so it
 * should be called before setData, or followed by a notify, for rows already on screen to change.
 * Rows are bound from the live list handed in, not from a copy.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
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
import com.prinenix.laoweiread.bean.ReturnGoodsBean;
import com.prinenix.laoweiread.customview.NewRectImageView;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.UnitCalculation;

import java.util.List;

public class ReturnGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<ReturnGoodsBean.Data.GoodsBean> goods;
    private OnClickListener onClickListener;
    private Gson gson;
    private String jsondata;
    /**
     * A value above zero switches every row's price to points. Zero or below shows a yuan amount.
     */
    private int exchange_price_count;
    public ReturnGoodsAdapter(Context context) {
        this.context = context;
        gson=new Gson();

    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * A null argument keeps the current list but still redraws. Otherwise the list is kept by
     * reference.
     */
    public void setData(List<ReturnGoodsBean.Data.GoodsBean> list) {
        if (list == null) {
            notifyDataSetChanged();
            return;
        }
        this.goods = list;
        notifyDataSetChanged();
    }
    public List<ReturnGoodsBean.Data.GoodsBean> getData() {
        return goods;
    }
    /**
     * Only stores the switch; rows already bound keep their price text until they are rebound.
     */
    public void setExchange_price_count(int exchange_price_count){
        this.exchange_price_count=exchange_price_count;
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
            holder1.tv_item_number.setText(Base64Util.getInstance().getAppend("X",goods.get(position).goods_num));
            // Picks the price for each row from the adapter-wide switch. A positive count shows
            // exchange_price with the points suffix. Otherwise goods_price goes through
            // UnitCalculation.getFormatBetValue and gets the yuan sign in front.
            if(exchange_price_count>0){
                holder1.img_item_goodprice.setText(Base64Util.getInstance().getAppend(goods.get(position).exchange_price,"积分"));
            }else {
                holder1.img_item_goodprice.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(goods.get(position).goods_price)));
            }
            // The listener field is read at tap time, so a listener set after binding still
            // receives taps. The position passed is the one captured at bind time, which can
            // differ from the row's current index if items move without a full rebind.
            holder1.ll_item_layout.setOnClickListener(new View.OnClickListener() {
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
        if(goods!=null){
            return goods.size();
        }
        return 0;
    }
    public class ListHolder2 extends RecyclerView.ViewHolder{

        public LinearLayout ll_item_layout;
        public NewRectImageView img_item_goodimg;
        public TextView img_item_goodname,img_item_goodcontent,img_item_goodprice,tv_item_number;

        public ListHolder2(@NonNull View itemView) {
            super(itemView);
            ll_item_layout=itemView.findViewById(R.id.ll_item_layout);
            img_item_goodimg=itemView.findViewById(R.id.img_item_goodimg);
            img_item_goodname=itemView.findViewById(R.id.img_item_goodname);
            img_item_goodcontent=itemView.findViewById(R.id.img_item_goodcontent);
            img_item_goodprice=itemView.findViewById(R.id.img_item_goodprice);
            tv_item_number=itemView.findViewById(R.id.tv_item_number);
        }
    }
    public interface OnClickListener{
        void onItemClick(int position);
    }
}
