/*
 * Binds purchase orders into rows showing order number, book name, trading time, amount and a
 * status label. tradingStatus 0 shows the explanatory text and a selectable icon and hides the ok
 * view; any other status does the reverse. The icon image follows each order's isSelect flag, and
 * taps on it are passed to the listener with the row position. This adapter never changes the
 * selection itself, so the listener's owner has to update isSelect and refresh the list to see the
 * icon change.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.PurchaseOrder;
import com.prinenix.laoweiread.utils.Base64Util;

import java.util.List;

/**
 * 我的购书订单
 */
public class PurchaseOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; it must be non-null, since getItemCount calls size() on it with no check.
     */
    private List<PurchaseOrder> purchaseOrders;
    private Context context;
    public PurchaseOrderAdapter(List<PurchaseOrder> purchaseOrders, Context context){
        this.purchaseOrders = purchaseOrders;
        this.context = context;
    }

    /**
     * Read at bind time, so rows bound before setOnClickListener get no tap handler until they are
     * bound again.
     */
    private OnClickListener onClickListener;
    /**
     * 定义一个接口对象
     */
    public interface OnClickListener {
        void onItemClick(int position);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false keeps the row's layout params without
        // adding it to the parent here.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchaseorder_adapter_layout, parent, false);
        PurchaseOrderAdapter.ListHolder listHolder = new PurchaseOrderAdapter.ListHolder(inflate);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if(purchaseOrders != null){
            final PurchaseOrderAdapter.ListHolder listHolder = (ListHolder) holder;
            listHolder.tv_item_purchaseorder_number.setText(purchaseOrders.get(position).orderNumber);
            listHolder.tv_item_purchaseorder_bookname.setText(purchaseOrders.get(position).bookName);
            listHolder.tv_item_purchaseorder_time.setText(purchaseOrders.get(position).tradingTime);
            listHolder.tv_item_purchaseorder_money.setText(Base64Util.getInstance().getAppend("￥",purchaseOrders.get(position).tradingMoney));
            listHolder.tv_item_purchaseorder_money.setText(purchaseOrders.get(position).tradingMoney);
            //0  显示(是否开发票) 1  显示确定开发票按钮
            if(purchaseOrders.get(position).tradingStatus==0){//交易完成
                // Status 0 is the only value with this branch; the selection icon is shown so the
                // order can be picked.
                listHolder.tv_item_purchaseorder_tradingstatus.setText("交易完成");
                listHolder.tv_item_purchaseorder_text.setVisibility(View.VISIBLE);
                listHolder.img_item_purchaseorder_select.setVisibility(View.VISIBLE);
                listHolder.tv_item_purchaseorder_ok.setVisibility(View.GONE);
            }else{//交易完成/开票完成
                // Every non-zero tradingStatus lands here; the icon is hidden, so such an order
                // cannot be tapped for selection.
                listHolder.tv_item_purchaseorder_tradingstatus.setText("交易完成/开票完成");
                listHolder.tv_item_purchaseorder_text.setVisibility(View.GONE);
                listHolder.img_item_purchaseorder_select.setVisibility(View.GONE);
                listHolder.tv_item_purchaseorder_ok.setVisibility(View.VISIBLE);
            }

            // The icon drawable is set on every bind, so a recycled holder never keeps the
            // previous order's selected image.
            if(purchaseOrders.get(position).isSelect()){
                listHolder.img_item_purchaseorder_select.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_item_boos_selected));
            }else{
                listHolder.img_item_purchaseorder_select.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_item_boos_unselected));
            }

            if (onClickListener != null) {
                listHolder.img_item_purchaseorder_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the final value captured at bind time and is what the
                        // listener receives.
                        onClickListener.onItemClick(position);
                    }
                });
            }
        }

    }

    public void showSelectView(){
    }
    @Override
    public int getItemCount() {
        return purchaseOrders.size();
    }

    /**
     * Views are looked up once per holder and reused across binds.
     */
    public class ListHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_item_purchaseorder_all_layout;
        public TextView tv_item_purchaseorder_number;
        public ImageView tv_item_purchaseorder_bookimg;
        public TextView tv_item_purchaseorder_bookname;
        public TextView tv_item_purchaseorder_time;
        public TextView tv_item_purchaseorder_tradingstatus;
        public TextView tv_item_purchaseorder_money;
        public TextView tv_item_purchaseorder_text;
        public ImageView img_item_purchaseorder_select;
        public TextView tv_item_purchaseorder_ok;
        public ListHolder(@NonNull View itemView) {
            super(itemView);
            ll_item_purchaseorder_all_layout = itemView.findViewById(R.id.ll_item_purchaseorder_all_layout);
            tv_item_purchaseorder_number= itemView.findViewById(R.id.tv_item_purchaseorder_number);
            tv_item_purchaseorder_bookimg= itemView.findViewById(R.id.tv_item_purchaseorder_bookimg);
            tv_item_purchaseorder_bookname= itemView.findViewById(R.id.tv_item_purchaseorder_bookname);
            tv_item_purchaseorder_time= itemView.findViewById(R.id.tv_item_purchaseorder_time);
            tv_item_purchaseorder_tradingstatus= itemView.findViewById(R.id.tv_item_purchaseorder_tradingstatus);
            tv_item_purchaseorder_money= itemView.findViewById(R.id.tv_item_purchaseorder_money);
            tv_item_purchaseorder_text= itemView.findViewById(R.id.tv_item_purchaseorder_text);
            img_item_purchaseorder_select= itemView.findViewById(R.id.img_item_purchaseorder_select);
            tv_item_purchaseorder_ok= itemView.findViewById(R.id.tv_item_purchaseorder_ok);
        }
    }
}
