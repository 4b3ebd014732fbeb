/*
 * Lists recharge amounts, each string shown on two lines with different unit suffixes passed to
 * getAppend. The item at index gets the selected background. Taps go to a listener of type
 * GrowthCollegeApapter.OnClickListener with the position, and the caller moves the highlight
 * through setIndex. getIndex lets the caller read which amount is currently marked.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.utils.Base64Util;

import java.util.List;

public class RechargeSmartCoinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = getClass().getSimpleName();
    private Context context;
    /**
     * Starts at 5, so the sixth amount is highlighted at first; with fewer than six amounts none
     * is.
     */
    private int index = 5;
    private List<String> smartCoin;

    public RechargeSmartCoinAdapter(Context context){
        this.context = context;
    }


    private GrowthCollegeApapter.OnClickListener  onClickListener;

    public void setOnClickListener(GrowthCollegeApapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;

    }
    /**
     * A null argument keeps the current list but still refreshes; a non-null one is held by
     * reference.
     */
    public void setData(List<String> data) {
        if(data == null){
            notifyDataSetChanged();
        }else {
            smartCoin = data;
            notifyDataSetChanged();
        }
    }

    public List<String> getData() {
        return smartCoin;
    }

    /**
     * Clicks do not call this, so the highlight moves only when the caller sets it.
     */
    public void setIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    public int getIndex() {
        return this.index;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_smartcoin_adapter_layout, null);
        ListHolder listHolder = new ListHolder(inflate);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if(smartCoin !=null){
            ListHolder listHolder = (ListHolder) holder;
            listHolder.tv_smartcoin_top_number.setText(Base64Util.getInstance().getAppend(smartCoin.get(position),"元"));
            // The same amount string feeds both lines; only the suffix passed to getAppend
            // differs.
            listHolder.tv_smartcoin_botton_number.setText(Base64Util.getInstance().getAppend(smartCoin.get(position),"智识币"));

            if(index==position){
                listHolder.ll_smartcoin.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_smartcoin_select));
            }else{
                listHolder.ll_smartcoin.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_smartcoin));
            }
            listHolder.ll_smartcoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is checked when the tap happens, not at bind time, so one set
                    // after binding still gets clicks.
                    if (onClickListener != null) {
                        onClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setData gets a non-null list.
        if(smartCoin !=null){
            return smartCoin.size();
        }else{
            return 0;
        }
    }
    public interface OnClickListener {
        void onItemClick(int position);

    }
    public class ListHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_smartcoin;
        public TextView tv_smartcoin_top_number;
        public TextView tv_smartcoin_botton_number;
        public ListHolder(@NonNull View itemView) {
            super(itemView);
            ll_smartcoin = itemView.findViewById(R.id.ll_smartcoin);
            tv_smartcoin_top_number = itemView.findViewById(R.id.tv_smartcoin_top_number);
            tv_smartcoin_botton_number = itemView.findViewById(R.id.tv_smartcoin_botton_number);
        }
    }
}
