/*
 * Lists order goods as rows of image, name, spec text and ￥ price. A tap on one text view in each
 * row is passed to an optional listener as the row position. Data arrives through setData, which
 * redraws everything. getItemCount and onBindViewHolder both read the same list field, so no rows
 * appear until a non-null list has been set.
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

public class MallOrderAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private Gson gson;

    private List<GoodsBean> goods;

    private String jsondata;

    public MallOrderAdapter3(Context context) {
        this.context = context;
        gson = new Gson();
    }

    public void setOnClickListener(OnClickListener onClicklistener) {
        this.onClickListener = onClicklistener;
    }

    private OnClickListener onClickListener;

    /**
     * Receives the bound position when the row's item_good_pingjia view is tapped.
     */
    public interface OnClickListener{
        void onItemClick(int position);
    }

    /**
     * Null input keeps any earlier list but still triggers a full redraw. Otherwise the caller's
     * list is stored by reference.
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

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // With null as the root, the inflater has no parent to build layout parameters from, so
        // layout_ attributes on the row's root element are not applied. RecyclerView supplies its
        // own default parameters when it attaches the row.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_mallbus_adapter_layout4, null);
        ListHolder2 listHolder = new ListHolder2(view);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (goods != null) {
            ListHolder2 listHolder = (ListHolder2) viewHolder;

            listHolder.img_item_goodname.setText(goods.get(i).name);
            listHolder.img_item_goodcontent.setText(goods.get(i).spec_str);
            GlideUtils.CreateImageRound(goods.get(i).image_url, listHolder.img_item_goodimg);

            // Both outcomes of this check build the label from ￥ and goods_price as formatted by
            // UnitCalculation.getFormatBetValue. The price field only decides which branch runs.
            if (goods.get(i).price != 0) {
                listHolder.img_item_goodprice.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(goods.get(i).goods_price)));
            } else {
                listHolder.img_item_goodprice.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(goods.get(i).goods_price)));
            }

            // Only this text view triggers the callback, not the whole row. The listener is set
            // again on each bind so the reported position matches the current item.
            listHolder.item_good_pingjia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener!=null) {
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
     * Holds the row's views, which are looked up once when the holder is created.
     */
    public class ListHolder2 extends RecyclerView.ViewHolder {
        public LinearLayout ll_item_all_layout;
        public NewRectImageView img_item_goodimg;
        public TextView img_item_goodname;
        public TextView img_item_goodcontent;
        public TextView item_good_pingjia;
        public TextView img_item_goodprice;

        public ListHolder2(@NonNull View itemView) {
            super(itemView);
            ll_item_all_layout = itemView.findViewById(R.id.ll_item_all_layout);
            img_item_goodimg = itemView.findViewById(R.id.img_item_goodimg);
            img_item_goodname = itemView.findViewById(R.id.img_item_goodname);
            img_item_goodcontent = itemView.findViewById(R.id.img_item_goodcontent);
            item_good_pingjia = itemView.findViewById(R.id.item_good_pingjia);

            img_item_goodprice = itemView.findViewById(R.id.img_item_goodprice);
        }
    }

}
