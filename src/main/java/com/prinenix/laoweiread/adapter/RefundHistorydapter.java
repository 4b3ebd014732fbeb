/*
 * Shows a list of refund records in a RecyclerView, one row per RefundHistoryBean.Data, each with
 * a status label and a creation time. The owner hands in a list through setData and may append to
 * it through loadMore. Counting and binding read that same list object every time, so any change
 * the owner makes to it appears on the next refresh.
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

import com.blankj.utilcode.util.TimeUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.RefundHistoryBean;

import java.util.List;

public class RefundHistorydapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<RefundHistoryBean.Data> list;
    private String TAG=getClass().getSimpleName();
    private OnClickListener onClickListener;

    public RefundHistorydapter(Context context) {
        this.context = context;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    public List<RefundHistoryBean.Data> getData() {
        return list;
    }

    /**
     * A null argument keeps the current list and only triggers a redraw. Otherwise the given list
     * is stored by reference, not copied, and every row is rebound.
     */
    public void setData(List<RefundHistoryBean.Data> list) {
        if (list == null) {
            notifyDataSetChanged();
            return;
        }
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list handed to setData, so setData must first have run with a non-null,
     * modifiable list. No notify is sent here, so the caller has to notify the adapter before the
     * new row appears.
     */
    public void loadMore(RefundHistoryBean.Data data) {
        list.add(data);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_refundhistory_adapter, parent, false);
        return new ListHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binds the status label first, then the time. Multiplying create_time by the long literal
        // 1000L makes the product a long in milliseconds (1,700,000,000 becomes 1,700,000,000,000)
        // with no int overflow, and TimeUtils.millis2String formats it with its default pattern.
        if(list!=null){
            ListHolder holder1= (ListHolder) holder;
            // Status codes 1 to 6 map to applying, refunding, refund refused, refund succeeded,
            // refund failed and refund withdrawn. Any other code leaves the label's text as it
            // was.
            switch (list.get(position).status){
                case 1:
                    holder1.tv_item_status.setText("申请中");
                    break;
                case 2:
                    holder1.tv_item_status.setText("退款中");
                    break;
                case 3:
                    holder1.tv_item_status.setText("拒绝退款");
                    break;
                case 4:
                    holder1.tv_item_status.setText("退款成功");
                    break;
                case 5:
                    holder1.tv_item_status.setText("退款失败");
                    break;
                case 6:
                    holder1.tv_item_status.setText("撤销退款");
                    break;
            }
            //秒走时间戳
            holder1.tv_item_time.setText(TimeUtils.millis2String(list.get(position).create_time * 1000L));
        }
    }

    @Override
    public int getItemCount() {
        // The count falls back to 0 while no list has been set, so binding is not reached.
        if(list!=null){
            return list.size();
        }
        return 0;
    }
    /**
     * Caches the row's views, found once when the row is created, so rebinding does no lookups.
     */
    public class ListHolder extends RecyclerView.ViewHolder{
        public LinearLayout ll_item_all_layout;
        public TextView tv_item_status,tv_item_time;
        public ListHolder(@NonNull View itemView) {
            super(itemView);
            ll_item_all_layout = itemView.findViewById(R.id.ll_item_all_layout);
            tv_item_status=itemView.findViewById(R.id.tv_item_status);
            tv_item_time=itemView.findViewById(R.id.tv_item_time);
        }
    }
    public interface OnClickListener{
        void onItemClick(int position);
    }
}
