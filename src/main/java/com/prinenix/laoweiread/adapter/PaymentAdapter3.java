/*
 * Binds a list of RefundBean.Data.RefundList records to a RecyclerView, with one
 * item_payment_adapter_layout row per record. setData swaps in a caller-owned list and refreshes
 * every row. loadMore and removeData then change that same list in place, so setData must have
 * stored a non-null list first. onBindViewHolder fills each row from the record's first detail
 * entry, a status label and a price line whose format depends on exchange_price_count. Taps on the
 * row and its two buttons go to the registered OnClickListener along with the bound position.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.RefundBean;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.UnitCalculation;

import java.util.List;

public class PaymentAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with callers: getData returns this exact reference, and setData stores the caller's
     * list by reference, so outside edits show up on the next bind.
     */
    private List<RefundBean.Data.RefundList> list;
    private Context context;

    public PaymentAdapter3(Context context) {
        this.context = context;
    }

    /**
     * Null until setOnClickListener runs. Each click handler reads this field at tap time, so a
     * listener set after binding still receives taps.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public List<RefundBean.Data.RefundList> getData() {
        return list;
    }

    /**
     * Appends with no notify call, so the caller must notify the adapter itself after adding. It
     * throws NullPointerException if setData has not yet stored a list.
     */
    public void loadMore(RefundBean.Data.RefundList refundList) {
        list.add(refundList);
    }

    /**
     * A null argument keeps the current list but still triggers a full refresh, so passing null
     * never clears the rows.
     */
    public void setData(List<RefundBean.Data.RefundList> paymentInfos) {
        if (paymentInfos == null) {
            notifyDataSetChanged();
            return;
        }
        this.list = paymentInfos;
        notifyDataSetChanged();
    }

    /**
     * Removes from the shared list and notifies only that one position, so RecyclerView animates
     * the single removal instead of redrawing every row.
     */
    public void removeData(int position) {
        list.remove(position);
        notifyItemRemoved(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout and viewType is ignored, which is why onBindViewHolder
        // can cast every holder to ListHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_adapter_layout, parent, false);
        ListHolder listHolder = new ListHolder(view);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // With no list stored, getItemCount returns 0, so this guard only matters if a bind
        // arrives anyway.
        if (list != null) {
            ListHolder listHolder = (ListHolder) holder;

            listHolder.tv_item_payment_ordernumber.setText(Base64Util.getInstance().getAppend("订单编号：", list.get(position).refund_no));
            // The item-count label shows only when a refund covers more than one detail. For
            // example, 3 details give a label built around 3, while 1 detail hides the label.
            if (list.get(position).details.size() > 1) {
                listHolder.tv_item_payment_goodnumber.setVisibility(View.VISIBLE);
                listHolder.tv_item_payment_goodnumber.setText(Base64Util.getInstance().getAppend("查看全部", list.get(position).details.size(), "件商品"));
            } else {
                listHolder.tv_item_payment_goodnumber.setVisibility(View.GONE);
            }
            // The button row, which holds the quxiao and pay buttons, is hidden on every bind.
            listHolder.rl_item_btnlayout.setVisibility(View.GONE);
            // Status codes 1 to 6 each set a fixed label. Any other code sets nothing, so a
            // recycled row keeps the label of the record it showed before.
            switch (list.get(position).status) {
                case 1:
                    listHolder.tv_item_payment_orderstyle.setText("等待商家处理");
                    break;
                case 2:
                    listHolder.tv_item_payment_orderstyle.setText("退款中");
                    break;
                case 3:
                    listHolder.tv_item_payment_orderstyle.setText("拒绝退款");
                    break;
                case 4:
                    listHolder.tv_item_payment_orderstyle.setText("退款成功");
                    break;
                case 5:
                    listHolder.tv_item_payment_orderstyle.setText("退款失败");
                    break;
                case 6:
                    listHolder.tv_item_payment_orderstyle.setText("撤销退款");
                    break;
            }


            // Name, spec, image, unit price and quantity all come from details.get(0), so every
            // record needs at least one detail or the bind throws IndexOutOfBoundsException.
            listHolder.tv_item_payment_goodname.setText(list.get(position).details.get(0).name);
            listHolder.tv_item_payment_goodcontent.setText(list.get(position).details.get(0).spec_str);

            GlideUtils.CreateImageRound(list.get(position).details.get(0).image_url, listHolder.img_item_goodimg);
            // A positive exchange_price_count selects the points format. The first detail's
            // exchange_price is shown with the points suffix. The total adds the cash part only
            // when refund_amount is above 0. For example, amount 20 and count 500 pass the yuan
            // sign, 20, " + ", 500 and the points suffix to getAppend.
            if (list.get(position).exchange_price_count > 0) {

                listHolder.tv_item_payment_goodprice.setText(Base64Util.getInstance().getAppend(list.get(position).details.get(0).exchange_price, "积分"));

                if (list.get(position).refund_amount > 0) {
                    listHolder.tv_item_payment_goodprice2.setText(Base64Util.getInstance().getAppend("￥", list.get(position).refund_amount, " + ", list.get(position).exchange_price_count, "积分"));
                } else {
                    listHolder.tv_item_payment_goodprice2.setText(Base64Util.getInstance().getAppend(list.get(position).exchange_price_count, "积分"));

                }
            } else {
                // Cash-only refunds show the first detail's goods_price through
                // UnitCalculation.getFormatBetValue, and the raw refund_amount as the total.
                listHolder.tv_item_payment_goodprice.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(list.get(position).details.get(0).goods_price)));

                listHolder.tv_item_payment_goodprice2.setText(Base64Util.getInstance().getAppend("￥", list.get(position).refund_amount));
            }
            listHolder.tv_item_payment_number.setText(Base64Util.getInstance().getAppend("X", list.get(position).details.get(0).goods_num));
            // position is the final parameter captured at bind time. All three handlers pass it
            // on, so the receiver looks the record up itself.
            listHolder.ll_item_payment_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemClick(position);
                    }
                }
            });
            // These handlers stay attached while rl_item_btnlayout is GONE. A GONE view receives
            // no touches, so they fire only if that row is made visible.
            listHolder.btn_item_payment_quxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemQuxiaoClick(position);
                    }
                }
            });
            listHolder.btn_item_payment_pay.setOnClickListener(new View.OnClickListener() {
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
        // Returns 0 until a non-null list is stored, which also keeps onBindViewHolder from being
        // called.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Looks up all thirteen views once per inflated row, so each bind reuses the references
     * instead of calling findViewById.
     */
    public class ListHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_item_payment_layout;
        public ImageView img_item_goodimg;
        public TextView tv_item_payment_goodname;
        public TextView tv_item_payment_goodcontent;
        public TextView tv_item_payment_goodprice;
        public TextView tv_item_payment_goodnumber;
        public TextView tv_item_payment_goodprice2;
        public TextView tv_item_payment_number;
        public TextView btn_item_payment_quxiao;
        public TextView btn_item_payment_pay;
        private TextView tv_item_payment_ordernumber;
        public TextView tv_item_payment_orderstyle;
        public RelativeLayout rl_item_btnlayout;

        public ListHolder(@NonNull View itemView) {
            super(itemView);
            tv_item_payment_ordernumber = (TextView) itemView.findViewById(R.id.tv_item_payment_ordernumber);
            ll_item_payment_layout = (LinearLayout) itemView.findViewById(R.id.ll_item_payment_layout);
            img_item_goodimg = (ImageView) itemView.findViewById(R.id.img_item_goodimg);
            tv_item_payment_goodname = (TextView) itemView.findViewById(R.id.tv_item_payment_goodname);
            tv_item_payment_goodcontent = (TextView) itemView.findViewById(R.id.tv_item_payment_goodcontent);
            tv_item_payment_goodprice = (TextView) itemView.findViewById(R.id.tv_item_payment_goodprice);
            tv_item_payment_number = (TextView) itemView.findViewById(R.id.tv_item_payment_number);
            tv_item_payment_goodnumber = (TextView) itemView.findViewById(R.id.tv_item_payment_goodnumber);
            tv_item_payment_goodprice2 = (TextView) itemView.findViewById(R.id.tv_item_payment_goodprice2);
            btn_item_payment_quxiao = (TextView) itemView.findViewById(R.id.btn_item_payment_quxiao);
            btn_item_payment_pay = (TextView) itemView.findViewById(R.id.btn_item_payment_pay);
            tv_item_payment_orderstyle = (TextView) itemView.findViewById(R.id.tv_item_payment_orderstyle);
            rl_item_btnlayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_btnlayout);

        }
    }


    /**
     * Each callback gets only the adapter position, so the receiver must map it back to a record
     * through getData.
     */
    public interface OnClickListener {
        void onItemClick(int position);

        void onItemQuxiaoClick(int position);

        void onItemPayClick(int position);

    }
}
