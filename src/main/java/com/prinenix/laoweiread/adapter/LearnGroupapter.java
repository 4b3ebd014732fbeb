/*
 * Shows a sorted list of group members as rows with name, masked phone, join time and a remove
 * button, and passes remove taps to a listener by row position. setData and addData keep the list
 * ordered with Collections.sort, so the order comes from LearnDataBean's compareTo, and each
 * change refreshes every row. removeData drops one row and rebinds the rows after it. The listener
 * must be set before rows bind to reach them.
 */
package com.prinenix.laoweiread.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.LearnDataBean;
import com.prinenix.laoweiread.utils.TimeDateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LearnGroupapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private String TAG=getClass().getSimpleName();

    private List<LearnDataBean> list;

    public LearnGroupapter(){};

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public static interface OnClickListener{
        public void onItemClick(int position);
    }

    public List<LearnDataBean> getData(){
        return list;
    }

    /**
     * Sorts the given list in place and keeps a reference to it rather than a copy, so later edits
     * by the caller show up after the next refresh. A null argument keeps the current list and
     * only refreshes.
     */
    public void setData(List<LearnDataBean> LearnDataBeanList) {
        if (LearnDataBeanList==null){
            notifyDataSetChanged();
            return;
        }
        Collections.sort(LearnDataBeanList);//排序实现
        this.list=LearnDataBeanList;
        notifyDataSetChanged();
    }

    /**
     * Creates the list on first use, then re-sorts after every add, so the new item lands at its
     * sorted position rather than at the end.
     */
    public void addData(LearnDataBean LearnDataBean) {
        if (list==null){
            list=new ArrayList<>();
        }
        list.add(LearnDataBean);
        Collections.sort(list);//排序实现
        notifyDataSetChanged();
    }

    /**
     * Expects a non-null list and an index inside it.
     */
    public void removeData(int position) {
        list.remove(position);
        // notifyItemRemoved alone leaves the rows below with the position their remove listener
        // captured at bind time; the range rebind that follows gives them their new positions.
        notifyItemRemoved(position);
        //确保数据刷新
        notifyItemRangeChanged(position, getItemCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_group, parent, false);
        ListHolder listHolder=new ListHolder(view);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (list!=null){
            ListHolder listHolder= (ListHolder) holder;
            listHolder.tv_item_name.setText(list.get(position).member_name);
            // Keeps characters 0 to 2 and 7 to 10 and replaces the middle with ****, so
            // "ABCDEFGHIJK" shows as （ABC****HIJK）; the value needs at least 11 characters.
            listHolder.tv_item_phone.setText("（"+list.get(position).phone.substring(0,3)+"****"+list.get(position).phone.substring(7,11)+"）");
            // add_time is multiplied by 1000L so the product is a long; an int product would
            // overflow for any value above 2,147,483.
            listHolder.tv_item_time.setText(TimeDateUtil.getCurrentDate("yyyy-MM-dd HH:mm",list.get(position).add_time*1000L));
            // The remove listener is attached only if one was set before this bind; rows bound
            // earlier get no listener until they are rebound.
            if (onClickListener!=null){
                listHolder.tv_item_remove.setOnClickListener(new View.OnClickListener() {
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
        if (list!=null){
            return list.size();
        }else {
            return 0;
        }
    }

    public class ListHolder extends RecyclerView.ViewHolder{

        public TextView tv_item_name;
        public TextView tv_item_phone;
        public TextView tv_item_time;
        public TextView tv_item_remove;

        public ListHolder(@NonNull View itemView) {
            super(itemView);
            tv_item_name=itemView.findViewById(R.id.tv_item_name);
            tv_item_phone=itemView.findViewById(R.id.tv_item_phone);
            tv_item_time=itemView.findViewById(R.id.tv_item_time);
            tv_item_remove=itemView.findViewById(R.id.tv_item_remove);
        }
    }
}
