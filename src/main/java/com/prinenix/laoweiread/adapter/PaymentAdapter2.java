/*
 * Shows a flat list of detail items waiting for evaluation. It reuses the order row layout, with a
 * fixed 待评价 label and a 评价 button. Each row shows the item's name, spec, image and quantity, with
 * a unit price and a line total in money or in points. The list handling and the click forwarding
 * to an optional OnClickListener follow the same pattern as the order list adapter.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.AppraisaBean;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.UnitCalculation;

import java.util.List;

public class PaymentAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Null until setData receives a non-null list; while it is null, no rows are counted or bound.
     */
    private List<AppraisaBean.Data.Details> list;
    private OnClickListener onClickListener;

    public PaymentAdapter2(Context context) {
        this.context = context;
    }

    /**
     * The quxiao button is set to GONE on every bind, so in practice only onItemClick and
     * onItemPayClick can be triggered from these rows.
     */
    public interface OnClickListener {
        void onItemClick(int postion);

        void onItemPayClick(int postion);

        void onItemQuxiaoClick(int postion);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public List<AppraisaBean.Data.Details> getData() {
        return list;
    }

    /**
     * Appends without notifying the RecyclerView, and needs a list already set through setData.
     */
    public void loadMore(final AppraisaBean.Data.Details item) {
        this.list.add(item);
    }

    /**
     * A null argument keeps the previous list and only redraws.
     */
    public void setData(List<AppraisaBean.Data.Details> list) {
        if (list == null) {
            notifyDataSetChanged();
            return;
        }
        this.list = list;
        notifyDataSetChanged();
    }

    public class ListHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_item_payment_layout;
        public ImageView img_item_goodimg;
        public TextView tv_item_payment_goodname;
        public TextView tv_item_payment_goodcontent;
        private TextView tv_item_payment_ordernumber;
        public TextView tv_item_payment_goodprice;
        public TextView tv_item_payment_number;
        public TextView tv_item_payment_goodnumber;
        public TextView tv_item_payment_goodprice2;
        public TextView btn_item_payment_quxiao;
        public TextView btn_item_payment_pay;
        public TextView tv_item_payment_orderstyle;

        public ListHolder(View view) {
            super(view);
            tv_item_payment_ordernumber = view.findViewById(R.id.tv_item_payment_ordernumber);
            ll_item_payment_layout = view.findViewById(R.id.ll_item_payment_layout);
            img_item_goodimg = view.findViewById(R.id.img_item_goodimg);
            tv_item_payment_goodname = view.findViewById(R.id.tv_item_payment_goodname);
            tv_item_payment_goodcontent = view.findViewById(R.id.tv_item_payment_goodcontent);
            tv_item_payment_goodprice = view.findViewById(R.id.tv_item_payment_goodprice);
            tv_item_payment_number = view.findViewById(R.id.tv_item_payment_number);
            tv_item_payment_goodnumber = view.findViewById(R.id.tv_item_payment_goodnumber);
            tv_item_payment_goodprice2 = view.findViewById(R.id.tv_item_payment_goodprice2);
            btn_item_payment_quxiao = view.findViewById(R.id.btn_item_payment_quxiao);
            btn_item_payment_pay = view.findViewById(R.id.btn_item_payment_pay);
            tv_item_payment_orderstyle = view.findViewById(R.id.tv_item_payment_orderstyle);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_adapter_layout, parent, false);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (list != null) {
            ListHolder holders = (ListHolder) holder;
            // The shared layout has order-level views that do not apply to a single item. Every
            // bind clears or hides them so that a recycled holder shows no leftover values.
            holders.tv_item_payment_ordernumber.setText("");
            holders.tv_item_payment_goodnumber.setVisibility(View.GONE);

            // Only the label is set here; the visibility of the pay button stays as it was
            // inflated.
            holders.btn_item_payment_pay.setText("评价");
            holders.btn_item_payment_quxiao.setVisibility(View.GONE);

            holders.tv_item_payment_orderstyle.setText("待评价");

            holders.tv_item_payment_goodname.setText(list.get(position).name);
            holders.tv_item_payment_goodcontent.setText(list.get(position).spec_str);

            GlideUtils.CreateImageRound(list.get(position).image_url, holders.img_item_goodimg);

            holders.tv_item_payment_number.setText(Base64Util.getInstance().getAppend("X", list.get(position).goods_num));

            // An is_points value of 1 selects money pricing, and any other value selects points.
            // For example, price 12.5 with goods_num 2 shows "￥" plus the formatted 12.5 and "￥"
            // plus the formatted 25. exchange_price 100 with goods_num 2 shows "100积分" and
            // "200积分".
            if (list.get(position).is_points == 1) {
                holders.tv_item_payment_goodprice.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(list.get(position).price)));
                holders.tv_item_payment_goodprice2.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(list.get(position).price * list.get(position).goods_num)));
            } else {
                holders.tv_item_payment_goodprice.setText(Base64Util.getInstance().getAppend(list.get(position).exchange_price,"积分"));
                holders.tv_item_payment_goodprice2.setText(Base64Util.getInstance().getAppend(list.get(position).exchange_price*list.get(position).goods_num,"积分"));
            }


            // Each listener captures the position of this bind and passes it unchanged to the
            // callback.
            holders.ll_item_payment_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemClick(position);
                    }
                }
            });

            holders.btn_item_payment_quxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemQuxiaoClick(position);
                    }
                }
            });

            holders.btn_item_payment_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemPayClick(position);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        return list != null ? list.size() : 0;
    }
}
