/*
 * Shows feedback progress entries, each with a time, status, description and processing result,
 * from a list handed in once through the constructor. No method replaces the list, so the caller
 * changes it in place and notifies. Row clicks go to OnClickListener with the bound position.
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

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.FeedbackProgress;

import java.util.List;

public class FeedbackProgressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FeedbackProgress> feedbackProgresses;//内部列表
    private Context context;
    private OnClickListener onClickListener;


    /**
     * The list must not be null: getItemCount calls size on it without a check, even though
     * onBindViewHolder checks for null.
     */
    public FeedbackProgressAdapter(List<FeedbackProgress> feedbackProgresses) {
        this.feedbackProgresses = feedbackProgresses;
    }

    //外部接口 实现监听
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedbackprogress_adapter_layout, parent, false);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (feedbackProgresses != null) {
            ListHolder listHolder = (ListHolder) holder;
            listHolder.tv_item_feedbackprogres_time.setText(feedbackProgresses.get(position).time);
            listHolder.tv_item_feedbackprogres_status.setText(feedbackProgresses.get(position).status);
            listHolder.tv_item_feedbackprogres_description.setText(feedbackProgresses.get(position).description);
            listHolder.tv_item_feedbackprogres_processResult.setText(feedbackProgresses.get(position).processResult);

            // Attached only if a listener was set before this bind; a recycled holder keeps its
            // earlier listener and the position that listener captured.
            if (onClickListener != null) {
                listHolder.ll_item_feedbackprogres_all_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickListener.onItemClick(position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Throws on a null list, which is why the constructor argument must be non-null.
        return feedbackProgresses.size();
    }



    public void showSelectView() {
    }

    /**
     * 自定义ViewHolder
     */
    public class ListHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_item_feedbackprogres_all_layout;
        public TextView tv_item_feedbackprogres_time;
        public TextView tv_item_feedbackprogres_status;
        public TextView tv_item_feedbackprogres_description;
        public TextView tv_item_feedbackprogres_processResult;
        
        /**
         * ll_item_feedbackprogres_all_layout is the click target; every ID must exist in
         * item_feedbackprogress_adapter_layout, or findViewById returns null and binding fails.
         */
        public ListHolder(@NonNull View itemView) {
            super(itemView);
            tv_item_feedbackprogres_time = itemView.findViewById(R.id.tv_item_feedbackprogres_time);
            tv_item_feedbackprogres_status = itemView.findViewById(R.id.tv_item_feedbackprogres_status);
            tv_item_feedbackprogres_description = itemView.findViewById(R.id.tv_item_feedbackprogres_description);
            tv_item_feedbackprogres_processResult = itemView.findViewById(R.id.tv_item_feedbackprogres_processResult);
            ll_item_feedbackprogres_all_layout =itemView.findViewById(R.id.ll_item_feedbackprogres_all_layout);
        }
    }

    /**
     * 注冊接口
     */
    public interface OnClickListener {
        void onItemClick(int position); //回调函数
    }

}
