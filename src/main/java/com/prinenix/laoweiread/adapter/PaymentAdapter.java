/*
 * Binds a list of orders to rows of a RecyclerView. Each row is inflated from
 * item_payment_adapter_layout and shows the order number, the first detail item's name, spec,
 * image, quantity and price, and a status label with two action buttons chosen by order_type.
 * setData replaces the list and redraws every row, while loadMore only appends to the list. Clicks
 * on the row and on both buttons go, with the position bound at that time, to the OnClickListener
 * given to setOnClickListener, and are dropped while none is set. Binding reads details.get(0), so
 * every order shown needs at least one detail entry.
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
import com.prinenix.laoweiread.bean.OrderManageBean;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.UnitCalculation;

import java.util.List;

/**
 * 订单处理适配器
 */
public class PaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Null until setData receives a non-null list; while it is null, getItemCount returns 0 and
     * onBindViewHolder draws nothing. The adapter keeps the caller's list object itself, so
     * changes made through getData or loadMore appear in it.
     */
    private List<OrderManageBean.Data.OrderBean> list;
    /**
     * Optional; every click handler checks it for null before calling it.
     */
    private OnClickListener onClickListener;
    /**
     * Scratch counter, reset and rebuilt on each checkItemIsSelect call and read only there.
     */
    private int selectedCount; // 已评价商品数量

    public PaymentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Each callback gets the adapter position captured when the row was last bound. onItemPayClick
     * fires for the right-hand button whatever its label (付款, 确认收货 or 评价), and onItemQuxiaoClick
     * for the other button, so the listener has to pick the action from the order's order_type.
     */
    public interface OnClickListener {
        void onItemClick(int postion);

        void onItemPayClick(int postion);

        void onItemQuxiaoClick(int postion);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public List<OrderManageBean.Data.OrderBean> getData() {
        return list;
    }

    /**
     * Appends to the current list without calling notifyDataSetChanged. It needs a list already
     * set through setData, because it adds to that list directly.
     */
    public void loadMore(final OrderManageBean.Data.OrderBean item) {
        this.list.add(item);
    }

    /**
     * A null argument keeps the previous list and only triggers a redraw.
     */
    public void setData(List<OrderManageBean.Data.OrderBean> list) {
        if (list == null) {
            notifyDataSetChanged();
            return;
        }
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * p is an index into the current list; after the removal every row is redrawn.
     */
    public void removeData(int p) {
        list.remove(p);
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

    /**
     * Returns true only when every detail of the order has is_evaluate equal to 1. For example, 3
     * details with 3 evaluated gives true, and 2 of 3 gives false. An order with no details also
     * gives true, since 0 equals 0.
     */
    private boolean checkItemIsSelect(int postion) { // 检查订单内商品是否全部已评价
        selectedCount = 0;
        for (int i = 0; i < list.get(postion).details.size(); i++) {
            if (list.get(postion).details.get(i).is_evaluate == 1) {
                selectedCount++;
            }
        }
        if (selectedCount == list.get(postion).details.size()) {
            return true;
        }
        return false;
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
            holders.tv_item_payment_ordernumber.setText(Base64Util.getInstance().getAppend("订单编号：", list.get(position).order_number));
            // Only the first detail is drawn in the row, so orders with more details show a link
            // text such as 查看全部3件商品.
            if (list.get(position).details.size() > 1) {
                holders.tv_item_payment_goodnumber.setVisibility(View.VISIBLE);
                holders.tv_item_payment_goodnumber.setText(Base64Util.getInstance().getAppend("查看全部", list.get(position).details.size(), "件商品"));
            } else {
                holders.tv_item_payment_goodnumber.setVisibility(View.GONE);
            }
            // Each case sets the visibility of both buttons because holders are recycled, and a
            // row would otherwise keep the buttons of the order it showed before. An order_type
            // outside 1 to 6 leaves the label and buttons as the recycled holder had them.
            switch (list.get(position).order_type) {

                case 1:
                    holders.tv_item_payment_orderstyle.setText("等待买家付款");
                    holders.btn_item_payment_pay.setVisibility(View.VISIBLE);
                    holders.btn_item_payment_quxiao.setVisibility(View.VISIBLE);
                    holders.btn_item_payment_pay.setText("付款");
                    holders.btn_item_payment_quxiao.setText("取消");
                    break;
                case 2:
                    holders.tv_item_payment_orderstyle.setText("等待商家发货");
                    holders.btn_item_payment_pay.setVisibility(View.GONE);
                    holders.btn_item_payment_quxiao.setVisibility(View.VISIBLE);
                    holders.btn_item_payment_quxiao.setText("催发货");
                    break;
                case 3:
                    holders.tv_item_payment_orderstyle.setText("商家已发货");
                    holders.btn_item_payment_pay.setVisibility(View.VISIBLE);
                    holders.btn_item_payment_quxiao.setVisibility(View.VISIBLE);
                    holders.btn_item_payment_pay.setText("确认收货");
                    holders.btn_item_payment_quxiao.setText("查看物流");
                    break;
                case 4:
                    holders.tv_item_payment_orderstyle.setText("交易完成");
                    // The 评价 button is hidden once all items in the order have been evaluated.
                    if (checkItemIsSelect(position)) {
                        holders.btn_item_payment_pay.setVisibility(View.GONE);
                    } else {
                        holders.btn_item_payment_pay.setVisibility(View.VISIBLE);
                    }

                    holders.btn_item_payment_quxiao.setVisibility(View.VISIBLE);
                    holders.btn_item_payment_pay.setText("评价");

                    holders.btn_item_payment_quxiao.setText("再来一单");
                    break;
                // Both buttons are hidden for this state, so the 退款进度 label is set but not shown.
                case 5:
                    holders.tv_item_payment_orderstyle.setText("申请售后");
                    holders.btn_item_payment_pay.setVisibility(View.GONE);
                    holders.btn_item_payment_quxiao.setVisibility(View.GONE);
                    holders.btn_item_payment_quxiao.setText("退款进度");
                    break;
                case 6:
                    holders.tv_item_payment_orderstyle.setText("交易关闭");
                    holders.btn_item_payment_pay.setVisibility(View.GONE);
                    holders.btn_item_payment_quxiao.setVisibility(View.VISIBLE);
                    holders.btn_item_payment_quxiao.setText("再来一单");
                    break;

            }

            // The name, spec, image and quantity all come from the first detail entry.
            holders.tv_item_payment_goodname.setText(list.get(position).details.get(0).name);
            holders.tv_item_payment_goodcontent.setText(list.get(position).details.get(0).spec_str);

            GlideUtils.CreateImageRound(list.get(position).details.get(0).image_url, holders.img_item_goodimg);

            // Points take priority. When exchange_price_count is above 0, the upper price shows
            // the points. The total shows "￥pay_price + N积分" if pay_price is also above 0, and
            // only the points otherwise. For example, 100 points with pay_price 5 gives "100积分"
            // and "￥5 + 100积分". Without points, the upper price is the first detail's goods_price
            // formatted by UnitCalculation, and the total is pay_price unformatted.
            if (list.get(position).exchange_price_count > 0) { // 优先 判断积分
                holders.tv_item_payment_goodprice.setText(Base64Util.getInstance().getAppend(list.get(position).exchange_price_count, "积分"));
                if (list.get(position).pay_price > 0) { // 同时有钱和积分
                    holders.tv_item_payment_goodprice2.setText(Base64Util.getInstance().getAppend("￥", list.get(position).pay_price, " + ", list.get(position).exchange_price_count, "积分"));
                } else {
                    holders.tv_item_payment_goodprice2.setText(Base64Util.getInstance().getAppend(list.get(position).exchange_price_count, "积分"));
                }

            } else {
                holders.tv_item_payment_goodprice.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(list.get(position).details.get(0).goods_price)));
                holders.tv_item_payment_goodprice2.setText(Base64Util.getInstance().getAppend("￥", list.get(position).pay_price));
            }

            holders.tv_item_payment_number.setText(Base64Util.getInstance().getAppend("X", list.get(position).details.get(0).goods_num));


            // The listeners are replaced on every bind so that each one captures the position of
            // the current bind.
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
