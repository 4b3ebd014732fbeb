/*
 * Shows an account's order history in one of two modes fixed at construction: type 0 shows
 * consumption records from orderXf, and any other value shows recharge records from orderCz. Both
 * lists are kept separately and each can be set or extended. getItemCount and onBindViewHolder
 * only read the list of the chosen mode, so data given for the other mode is stored but not
 * displayed. Every row fills the same layout with order number, status, title, amount, time and
 * amount paid.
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
import com.prinenix.laoweiread.bean.AccountOrderCzBean;
import com.prinenix.laoweiread.bean.AccountOrderXfBean;
import com.prinenix.laoweiread.utils.Base64Util;

import java.util.List;

public class MyAccountOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AccountOrderXfBean.Data.Order> orderXf;
    private List<AccountOrderCzBean.Data.Order> orderCz;
    private OnClickListener onClickListener;
    /**
     * Set once in the constructor. 0 selects the consumption list, and every other value selects
     * the recharge list.
     */
    private int thistype;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener{
        void onItemClick(int position);
    }

    public MyAccountOrderAdapter(int xfcz) {
        this.thistype = xfcz;
    }

    public List<AccountOrderXfBean.Data.Order> getOrderXf() {
        return orderXf;
    }

    public List<AccountOrderCzBean.Data.Order> getOrderCz() {
        return orderCz;
    }

    /**
     * A null list keeps the previous one and still redraws. setOrderCz follows the same rule.
     */
    public void setOrderXf(List<AccountOrderXfBean.Data.Order> mList) {
        if (mList == null) {
            notifyDataSetChanged();
            return;
        }
        this.orderXf = mList;
        notifyDataSetChanged();
    }

    public void setOrderCz(List<AccountOrderCzBean.Data.Order> mList) {

        if (mList == null) {
            notifyDataSetChanged();
            return;
        }
        this.orderCz = mList;
        notifyDataSetChanged();
    }

    /**
     * Both loadMore overloads append without notifying the RecyclerView. Each needs its list to
     * have been set to a non-null value first, or it throws NullPointerException.
     */
    public void loadMore(AccountOrderXfBean.Data.Order order_xf) {
        orderXf.add(order_xf);
    }

    public void loadMore(AccountOrderCzBean.Data.Order order_cz) {
        orderCz.add(order_cz);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_myaccountorder_adapter_layout, viewGroup, false);
        HistoryHolder historyHolder = new HistoryHolder(view);
        return historyHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        // The cast holds because onCreateViewHolder only creates HistoryHolder instances.
        HistoryHolder holder = (HistoryHolder) viewHolder;
        if (thistype == 0) {       //消费记录
            if (orderXf != null) {
                holder.tv_item_order_number.setText(Base64Util.getInstance().getAppend("订单号：", orderXf.get(i).pay_number));
                holder.tv_item_order_status.setText(orderXf.get(i).status);
                holder.tv_item_order_title.setText(orderXf.get(i).pay_title);
                holder.tv_item_order_price.setText(Base64Util.getInstance().getAppend("￥", orderXf.get(i).pay_money));
                // The timestamp is split after its tenth character, and the parts are joined with
                // a space between them. add_time must be at least 10 characters long, or substring
                // throws. For a 19-character value, the first part is characters 0 to 9 and the
                // second is characters 10 to 18, so the character at index 10 starts the second
                // part.
                holder.tv_item_order_date.setText(Base64Util.getInstance().getAppend(orderXf.get(i).add_time.substring(0, 10)," ", orderXf.get(i).add_time.substring(10, orderXf.get(i).add_time.length())));

                holder.tv_item_order_price2.setText(Base64Util.getInstance().getAppend("实付金额：￥", orderXf.get(i).pay_amt));
            }
        } else {                   //充值记录
            if (orderCz != null) {
                holder.tv_item_order_number.setText(Base64Util.getInstance().getAppend("订单号：", orderCz.get(i).pay_number));
                // Recharge rows take their status from pay_status and their title from
                // pay_channel, while consumption rows use status and pay_title.
                holder.tv_item_order_status.setText(orderCz.get(i).pay_status);
                holder.tv_item_order_title.setText(orderCz.get(i).pay_channel);
                holder.tv_item_order_price.setText(Base64Util.getInstance().getAppend("￥", orderCz.get(i).pay_money));
                // The raw pay_time is shown first, so an empty value still sets the text. Only a
                // non-empty value is then split after its tenth character, and a non-empty value
                // shorter than 10 characters would make substring throw.
                holder.tv_item_order_date.setText(orderCz.get(i).pay_time);
                if (!orderCz.get(i).pay_time.equals("")) {
                    holder.tv_item_order_date.setText(Base64Util.getInstance().getAppend(orderCz.get(i).pay_time.substring(0, 10), " ", orderCz.get(i).pay_time.substring(10, orderCz.get(i).pay_time.length())));
                }
                holder.tv_item_order_price2.setText(Base64Util.getInstance().getAppend("实付金额：￥", orderCz.get(i).pay_amt));
            }
        }

    }

    /**
     * Counts only the list of the active mode, and gives 0 rows when that list was never set.
     */
    @Override
    public int getItemCount() {
        if (thistype == 0) {       //消费记录
            if (orderXf != null) {
                return orderXf.size();
            }
        } else {                   //充值记录
            if (orderCz != null) {
                return orderCz.size();
            }
        }
        return 0;
    }

    /**
     * Private holder whose row views are each looked up once, when the holder is created.
     */
    private class HistoryHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_item_order_layout;
        private TextView tv_item_order_number;
        private TextView tv_item_order_status;
        private TextView tv_item_order_title;
        private TextView tv_item_order_price;
        private TextView tv_item_order_date;
        private TextView tv_item_order_price2;

        public HistoryHolder(@NonNull View itemView) {
            super(itemView);
            ll_item_order_layout = itemView.findViewById(R.id.ll_item_order_layout);
            tv_item_order_number = itemView.findViewById(R.id.tv_item_order_number);
            tv_item_order_status = itemView.findViewById(R.id.tv_item_order_status);
            tv_item_order_title = itemView.findViewById(R.id.tv_item_order_title);
            tv_item_order_price = itemView.findViewById(R.id.tv_item_order_price);
            tv_item_order_date = itemView.findViewById(R.id.tv_item_order_date);
            tv_item_order_price2 = itemView.findViewById(R.id.tv_item_order_price2);

        }
    }
}
