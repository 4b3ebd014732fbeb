/*
 * Shows one of two live-stream lists in the same row layout, chosen once by the type passed to the
 * constructor: type 1 binds the notices list and type 2 the listData replay list. Each list has
 * its own setter and getter. updateData edits a notice's button text, signup state and count in
 * place after a sign-up change. Rows send whole-row taps to onItemClick and taps on the action
 * text to onItemYuyueClick, both with the bound position.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.LiveIndexBean;
import com.prinenix.laoweiread.customview.NewRectImageView;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.utils.Base64Util;

import java.util.List;

public class LiveDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private String TAG=getClass().getSimpleName();

    private List<LiveIndexBean.Data.ListData> listData;
    private List<LiveIndexBean.Data.Notice> notices;

    private Typeface txtType;

    /**
     * Loads the label background drawables in onBindViewHolder.
     */
    private Context context;

    private int type;//1直播预告 2直播回放
    public LiveDataAdapter(Context context,int type){
        this.context=context;
        this.type=type;
    };

    private OnClickListener onClickListener;

    public List<LiveIndexBean.Data.ListData> getLiveRePlayData(){
        return listData;
    }

    public List<LiveIndexBean.Data.Notice> getLiveData(){
        return notices;
    }

    /**
     * Replaces the replay list by reference; null keeps the current one and only refreshes.
     * setLiveData follows the same rule for notices.
     */
    public void setLiveRePlayData(List<LiveIndexBean.Data.ListData> ListData) {
        if (ListData==null){
            notifyDataSetChanged();
            return;
        }
        this.listData=ListData;
        notifyDataSetChanged();
    }

    public void setLiveData(List<LiveIndexBean.Data.Notice> ListData) {
        if (ListData==null){
            notifyDataSetChanged();
            return;
        }
        this.notices=ListData;
        notifyDataSetChanged();
    }

    /**
     * The first argument is compared with live_id, not used as a row index. Each matching notice
     * gets the new btn and signup, and num goes up by one when state is 1 and down by one
     * otherwise, so 5 becomes 6 or 4. The view refreshes once per match, and notices must be
     * non-null.
     */
    public void updateData(int position,int state,String btn) {
        for (int i = 0; i < notices.size(); i++) {
            if (notices.get(i).live_id == position) {
                notices.get(i).btn = btn;
                notices.get(i).signup = state;
                if (state==1){
                    notices.get(i).num = notices.get(i).num+1;
                }else {
                    notices.get(i).num = notices.get(i).num-1;
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Appends to the replay list without refreshing; it needs setLiveRePlayData to have been
     * called first with a non-null list.
     */
    public void loadMore(LiveIndexBean.Data.ListData ListData) {
        listData.add(ListData);
    }

    public void setOnClickListener(LiveDataAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public static interface OnClickListener{
        void onItemClick(int position);
        void onItemYuyueClick(int position);
    }

    public void showSelectView(){
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_livedata_adapter_layout, parent, false);
        ListHolder listHolder=new ListHolder(view);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ListHolder listHolder= (ListHolder) holder;
        // Type 1 binds a notice and every other type binds replay data, although getItemCount
        // returns rows only for types 1 and 2.
        if (type == 1){
            if (notices!=null){
                listHolder.tv_item_live_data_type.setText("预告");
                // Notice rows take their action text from the notice's btn field, which updateData
                // can change; replay rows always show a fixed label.
                listHolder.tv_item_live_data_jinru.setText(notices.get(position).btn);

                listHolder.tv_item_live_data_type.setBackground(context.getDrawable(R.drawable.bg_28));
                GlideUtils.CreateImageRound(notices.get(position).image_url, listHolder.img_item_livedate);
                listHolder.tv_item_livedate_time.setText(notices.get(position).live_time);
                listHolder.tv_item_live_data_name.setText(notices.get(position).title);
                listHolder.tv_item_live_data_name.setText(notices.get(position).title);
                // The count text is the notice's num joined with a fixed suffix by
                // Base64Util.getAppend; replay rows use watch_num.
                listHolder.tv_item_live_data_yuyue.setText(Base64Util.getInstance().getAppend(Integer.valueOf(notices.get(position).num),"人已预约"));
            }
        }else {
            if (listData!=null){
                listHolder.tv_item_live_data_type.setText("回放");
                listHolder.tv_item_live_data_jinru.setText("回放");

                listHolder.tv_item_live_data_type.setBackground(context.getDrawable(R.drawable.bg_33));
                GlideUtils.CreateImageRound(listData.get(position).image_url, listHolder.img_item_livedate);
                listHolder.tv_item_livedate_time.setText(listData.get(position).live_time);
                listHolder.tv_item_live_data_name.setText(listData.get(position).title);
                listHolder.tv_item_live_data_yuyue.setText(Base64Util.getInstance().getAppend(Integer.valueOf(listData.get(position).watch_num),"人看过"));
            }
        }

        // Both click listeners are bound outside the type and null checks, so they exist even when
        // the chosen list is null; they read onClickListener at tap time.
        listHolder.img_item_all_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener!=null){
                    onClickListener.onItemClick(position);
                }
            }
        });
        listHolder.tv_item_live_data_jinru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener!=null){
                    onClickListener.onItemYuyueClick(position);
                }
            }
        });
    }

    /**
     * Counts only the list that matches type, and any type other than 1 or 2 gives no rows.
     */
    @Override
    public int getItemCount() {
        if (type==1){
            if (notices!=null){
                return notices.size();
            }else {
                return 0;
            }
        }else if (type==2){
            if (listData!=null){
                return listData.size();
            }else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Finds the row's layout, image and text views once per inflated row, so binding does no
     * lookups.
     */
    public class ListHolder extends RecyclerView.ViewHolder{

        public LinearLayout img_item_all_layout;
        public NewRectImageView img_item_livedate;
        public TextView tv_item_live_data_type;
        public TextView tv_item_livedate_time;
        public TextView tv_item_live_data_name;
        public TextView tv_item_live_data_yuyue;

        public TextView tv_item_live_data_jinru;

        public ListHolder(@NonNull View itemView) {
            super(itemView);
            img_item_all_layout=itemView.findViewById(R.id.img_item_all_layout);
            img_item_livedate=itemView.findViewById(R.id.img_item_livedate);
            tv_item_live_data_type=itemView.findViewById(R.id.tv_item_live_data_type);
            tv_item_livedate_time=itemView.findViewById(R.id.tv_item_livedate_time);
            tv_item_live_data_name=itemView.findViewById(R.id.tv_item_live_data_name);
            tv_item_live_data_yuyue=itemView.findViewById(R.id.tv_item_live_data_yuyue);
            tv_item_live_data_jinru=itemView.findViewById(R.id.tv_item_live_data_jinru);
        }
    }
}
