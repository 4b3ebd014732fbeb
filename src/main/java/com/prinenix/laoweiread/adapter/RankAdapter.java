/*
 * Shows a reading ranking where the first three positions get medal images and every later row
 * shows rank_num as text. Each row also shows the phone value and the reading time passed through
 * an hours-and-minutes pattern. setData replaces the list and refreshes; loadMore appends in place
 * without refreshing. Until setData gets a non-null list, the adapter reports zero rows.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.RankBean;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.PixelUtil;

import java.util.List;

public class RankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = getClass().getSimpleName();
    private Context context;
    /**
     * Null until setData gets a list, which getItemCount and onBindViewHolder both check for.
     */
    private List<RankBean.Data.Top> list;

    public RankAdapter(Context context){
        this.context = context;
    }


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
    public List<RankBean.Data.Top> getData() {
        return list;
    }

    /**
     * A null argument keeps the current list but still refreshes; a non-null one is held by
     * reference, not copied.
     */
    public void setData(List<RankBean.Data.Top> data) {
        if(data == null){
            notifyDataSetChanged();
        }else {

            list = data;
            notifyDataSetChanged();
        }
    }
    /**
     * Appends to the same list without a notify call, so the caller must refresh; it needs setData
     * with a non-null list first, or list is still null here.
     */
    public void loadMore(RankBean.Data.Top items) {
        list.add(items);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_adapter_layout, parent, false);
        ListHolder listHolder = new ListHolder(inflate);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if(list !=null){
            ListHolder listHolder = (ListHolder) holder;
            // Reset to visible on every bind because the first two rows hide it; a recycled holder
            // would otherwise keep it hidden.
            listHolder.view_layout.setVisibility(View.VISIBLE);
            if(position==0){
                listHolder.img_item_rank.setImageResource(R.drawable.icon_rank_frist);
                listHolder.img_item_rank.setVisibility(View.VISIBLE);
                listHolder.tv_item_rank.setVisibility(View.GONE);
                listHolder.view_layout.setVisibility(View.GONE);
                // Only the top row gets this background; every other branch sets it back to
                // transparent, since holders are reused.
                listHolder.rl_item_layout.setBackgroundColor(context.getResources().getColor(R.color.rk));
            }else if(position==1){
                listHolder.img_item_rank.setImageResource(R.drawable.icon_rank_two);
                listHolder.img_item_rank.setVisibility(View.VISIBLE);
                listHolder.tv_item_rank.setVisibility(View.GONE);
                listHolder.view_layout.setVisibility(View.GONE);
                listHolder.rl_item_layout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }else if(position==2){
                listHolder.img_item_rank.setImageResource(R.drawable.icon_rank_three);
                listHolder.img_item_rank.setVisibility(View.VISIBLE);
                listHolder.tv_item_rank.setVisibility(View.GONE);
                listHolder.rl_item_layout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }else{
                // INVISIBLE keeps the image's space, so ranks from the fourth on line up with the
                // medal rows.
                listHolder.img_item_rank.setVisibility(View.INVISIBLE);
                listHolder.tv_item_rank.setVisibility(View.VISIBLE);
                listHolder.tv_item_rank.setText(list.get(position).rank_num+"");
                listHolder.rl_item_layout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }
            // Rank text is set for every row, also for the first three where it is hidden.
            listHolder.tv_item_rank.setText(list.get(position).rank_num+"");
            listHolder.tv_item_phone.setText(list.get(position).phone);
            listHolder.tv_item_time.setText(Base64Util.getInstance().getAppend("阅读",PixelUtil.getInstance().stringForTime3("%02d时%02d分",list.get(position).times)));
        }
    }

    @Override
    public int getItemCount() {
        if(list !=null){
            return list.size();
        }else{
            return 0;
        }
    }

    public class ListHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_item_layout;
        public ImageView img_item_rank;
        public TextView tv_item_rank;
        public TextView tv_item_phone;
        public TextView tv_item_time;
        public View view_layout;
        public ListHolder(@NonNull View itemView) {
            super(itemView);
            rl_item_layout = itemView.findViewById(R.id.rl_item_layout);
            img_item_rank = itemView.findViewById(R.id.img_item_rank);
            tv_item_rank = itemView.findViewById(R.id.tv_item_rank);
            tv_item_phone = itemView.findViewById(R.id.tv_item_phone);
            tv_item_time = itemView.findViewById(R.id.tv_item_time);
            view_layout = itemView.findViewById(R.id.view_layout);
        }
    }
}
