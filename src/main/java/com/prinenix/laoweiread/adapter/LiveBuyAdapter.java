/*
 * Lists recommended goods with name, introduction, price and rounded image, and reports a tap on a
 * whole row to the listener by position. setData keeps a reference to the caller's list and
 * refreshes. loadMore appends to that same list without refreshing, so it needs an earlier
 * non-null setData and a later notify from the caller.
 */
package com.prinenix.laoweiread.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.LiveBean;
import com.prinenix.laoweiread.customview.NewRectImageView;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.UnitCalculation;

import java.util.List;

public class LiveBuyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<LiveBean.Data.Recommend> goods;

    public LiveBuyAdapter(){}

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Both callbacks receive the adapter position captured when the row was bound.
     */
    public static interface OnClickListener{
        public void onItemClick(int position);
        public void onItemBuyClick(int position);
    }

    /**
     * A null list leaves the current goods in place and only refreshes the view.
     */
    public void setData(List<LiveBean.Data.Recommend> Data) {
        if (Data==null){
            notifyDataSetChanged();
            return;
        }
        this.goods=Data;
        notifyDataSetChanged();
    }

    public List<LiveBean.Data.Recommend> getData(){
        return goods;
    }

    public void loadMore(LiveBean.Data.Recommend Data) {
        goods.add(Data);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_livebuy_adapter_layout, parent, false);
        ListHolder listHolder=new ListHolder(view);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (goods!=null){
            ListHolder listHolder= (ListHolder) holder;
            listHolder.img_item_goodname.setText(goods.get(position).name);
            listHolder.img_item_goodcontent.setText(goods.get(position).introduce);
            // The price text is the ￥ sign joined by Base64Util.getAppend with the value returned
            // by UnitCalculation.getFormatBetValue.
            listHolder.img_item_goodprice.setText(Base64Util.getInstance().getAppend("￥",UnitCalculation.getFormatBetValue(goods.get(position).price)));
            GlideUtils.CreateImageRound(goods.get(position).image_url, listHolder.img_item_goodimg);
            // The listener field is read at tap time, so a listener set after binding still gets
            // clicks; the position is the one captured at bind time.
            listHolder.ll_item_all_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener!=null){
                        onClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (goods!=null){
            return goods.size();
        }else {
            return 0;
        }
    }

    /**
     * Looks up the row's layout, image and three text views once per inflated row, so binding does
     * no findViewById calls.
     */
    public class ListHolder extends RecyclerView.ViewHolder{

        public LinearLayout ll_item_all_layout;
        public NewRectImageView img_item_goodimg;
        public TextView img_item_goodname;
        public TextView img_item_goodcontent;
        public TextView img_item_goodprice;

        public ListHolder(@NonNull View itemView) {
            super(itemView);
            ll_item_all_layout=itemView.findViewById(R.id.ll_item_all_layout);
            img_item_goodimg=itemView.findViewById(R.id.img_item_goodimg);
            img_item_goodname=itemView.findViewById(R.id.img_item_goodname);
            img_item_goodcontent=itemView.findViewById(R.id.img_item_goodcontent);
            img_item_goodprice=itemView.findViewById(R.id.img_item_goodprice);
        }
    }
}
