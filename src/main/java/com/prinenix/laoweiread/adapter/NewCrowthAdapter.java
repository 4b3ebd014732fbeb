/*
 * Displays a list of course chapters as RecyclerView rows. Each row shows its learned status, a
 * playing marker read from CacheUtils, its free, trial, bought or locked state, and its download
 * progress. setData hands the adapter the caller's list. onBindViewHolder fills a cached
 * ListHolder and stores a string tag on the lock/download icon. When the icon is tapped, that tag
 * decides the action: open the downloads screen, ask for file permission and then start a download
 * through the listener, or send a subscription callback. Permission denials go back to the hosting
 * GrowthCollegeListActivity.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.CacheUtils;
import com.ws.permission.PermissionListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.GrowthCollegeListBean;
import com.prinenix.laoweiread.ui.GrowthCollegeListActivity;
import com.prinenix.laoweiread.ui.setting.DownLoadActivity;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.PermissionTools;

import java.util.List;

public class NewCrowthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = this.getClass().getSimpleName();
    private Context context;
    /**
     * Holds the caller's own list, not a copy, so loadMore appends to that same list.
     */
    private List<GrowthCollegeListBean.Data.GrowthCollegeInfo>collegeLists;
    private OnClickListener onClickListener;
    /**
     * Receives onPermissionFailed when the file permission asked for from the icon click is
     * denied.
     */
    private GrowthCollegeListActivity growthCollegeListActivity;
    private List<ListHolder> uiListHolder;
    /**
     * The context inflates rows, loads the icon drawables and starts DownLoadActivity, so it must
     * be able to start activities.
     */
    public NewCrowthAdapter(Context context, GrowthCollegeListActivity growthCollegeListActivity) {
        this.context = context;
        this.growthCollegeListActivity=growthCollegeListActivity;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public List<GrowthCollegeListBean.Data.GrowthCollegeInfo> getData(){
        return collegeLists;
    }

    /**
     * A null list keeps whatever list was set before but still triggers a full refresh.
     */
    public void setData(List<GrowthCollegeListBean.Data.GrowthCollegeInfo> collegeLists){
        if (collegeLists==null){
            notifyDataSetChanged();
            return;
        }
        this.collegeLists=collegeLists;
        notifyDataSetChanged();
    }

    public void setUiListHolder(List<ListHolder> uiListHolder) {
        this.uiListHolder = uiListHolder;
    }

    /**
     * Needs setData to have been given a non-null list first, or the add throws. It does not
     * notify the adapter, so the caller must refresh the rows itself.
     */
    public void loadMore(GrowthCollegeListBean.Data.GrowthCollegeInfo info){
        this.collegeLists.add(info);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same layout, so getItemViewType only affects how holders
        // are recycled.
        View itemView= LayoutInflater.from(context).inflate(R.layout.item_crowth_college_list_adapter_layout,parent,false);
        return new ListHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // getItemCount already returns 0 when no list is set, so this return is only a guard.
        if (collegeLists==null)return;
        final ListHolder listHolder=(ListHolder)holder;
        // A non-null play count wins over the progress percentage. A play count of 0 shows a
        // blank.
        if (getData().get(position).play_time_count!=null){
            if (getData().get(position).play_time_count.play_time!=0){
                listHolder.item_tv_chapter_adapter_me.setText(Base64Util.getInstance().getAppend("已学 ",getData().get(position).play_time_count.play_time,"遍"));
            }else {
                listHolder.item_tv_chapter_adapter_me.setText(" ");
            }
        }else {
            if (getData().get(position).getProgress()>0){
                // Divides the progress by 1000, compares it with time and turns the result into a
                // whole percent. For example, progress 90000 with time 300 gives 90 / 300 * 100 =
                // 30, shown as 已学 30%.
                int num=(int)(getData().get(position).getProgress()/1000*1.0/getData().get(position).time*100);
                // Below 1% the cast yields 0, so the row shows a blank instead of 0%.
                if (num>0){
                    listHolder.item_tv_chapter_adapter_me.setText(Base64Util.getInstance().getAppend("已学 ", num,"%"));
                }else {
                    listHolder.item_tv_chapter_adapter_me.setText(" ");
                }
            }else {
                listHolder.item_tv_chapter_adapter_me.setText(" ");
            }
        }
        // The play icon can only replace the section number when isPlayerDownList is false, the
        // cached notificationnTopbookId equals this item's id, and genreType is "2". Each branch
        // sets both views, so a reused holder never keeps the other row's state.
        if (!CacheUtils.getBoolean("isPlayerDownList")&&CacheUtils.getInt("notificationnTopbookId")==getData().get(position).id&&CacheUtils.getString("genreType").equals("2")){
            if (CacheUtils.getBoolean("isPlaying")) {
                listHolder.item_tv_chapter_adapter_number.setVisibility(View.GONE);
                listHolder.item_tv_chapter_adapter_play.setVisibility(View.VISIBLE);
            }else {
                listHolder.item_tv_chapter_adapter_number.setVisibility(View.VISIBLE);
                listHolder.item_tv_chapter_adapter_play.setVisibility(View.GONE);
            }
        }else {
            listHolder.item_tv_chapter_adapter_number.setVisibility(View.VISIBLE);
            listHolder.item_tv_chapter_adapter_play.setVisibility(View.GONE);
        }
        //是否免费
        if (getData().get(position).is_free==1){
            listHolder.item_tv_chapter_adapter_charge.setText("免费");
            listHolder.item_tv_chapter_adapter_charge.setVisibility(View.VISIBLE);
            if (getData().get(position).isIsdwonLoad()){
                listHolder.item_img_chapter_adapter_lock.setImageDrawable(context.getDrawable(R.drawable.icon_item_course_downloaded));
                listHolder.item_img_chapter_adapter_lock.setTag("dwoned");
            }else {
                listHolder.item_img_chapter_adapter_lock.setImageDrawable(context.getDrawable(R.drawable.icon_item_course_download));
                listHolder.item_img_chapter_adapter_lock.setTag("undown");
            }
        }else if (getData().get(position).is_buy==1){
            listHolder.item_tv_chapter_adapter_charge.setVisibility(View.GONE);
            if (getData().get(position).isIsdwonLoad()){
                listHolder.item_img_chapter_adapter_lock.setImageDrawable(context.getDrawable(R.drawable.icon_item_course_downloaded));
                listHolder.item_img_chapter_adapter_lock.setTag("dwoned");
            }else {
                listHolder.item_img_chapter_adapter_lock.setImageDrawable(context.getDrawable(R.drawable.icon_item_course_download));
                listHolder.item_img_chapter_adapter_lock.setTag("undown");
            }
        }else if (getData().get(position).lock==1){
            listHolder.item_tv_chapter_adapter_charge.setVisibility(View.GONE);
            listHolder.item_img_chapter_adapter_lock.setTag("lockdwon");
            listHolder.item_img_chapter_adapter_lock.setImageDrawable(context.getDrawable(R.drawable.icon_item_course_lock));
        }else {
            // A charge of 0 on an item that is neither free, bought nor locked is labelled as a
            // trial (试听).
            if (getData().get(position).charge==0){
                listHolder.item_tv_chapter_adapter_charge.setText("试听");
                listHolder.item_tv_chapter_adapter_charge.setVisibility(View.VISIBLE);
            }else {
                listHolder.item_tv_chapter_adapter_charge.setVisibility(View.GONE);
            }
            if (getData().get(position).isIsdwonLoad()){
                listHolder.item_img_chapter_adapter_lock.setImageDrawable(context.getDrawable(R.drawable.icon_item_course_downloaded));
                listHolder.item_img_chapter_adapter_lock.setTag("dwoned");
            }else {
                listHolder.item_img_chapter_adapter_lock.setImageDrawable(context.getDrawable(R.drawable.icon_item_course_download));
                listHolder.item_img_chapter_adapter_lock.setTag("undown");
            }
        }
        //下载的进度
        if (getData().get(position).getProgressDown()==100){
            listHolder.item_img_chapter_adapter_pro.setVisibility(View.GONE);
            listHolder.item_img_chapter_adapter_lock.setVisibility(View.VISIBLE);
            listHolder.item_img_chapter_adapter_lock.setTag("dwoned");
            listHolder.item_img_chapter_adapter_lock.setImageDrawable(context.getDrawable(R.drawable.icon_item_course_downloaded));
        }else if (getData().get(position).getProgressDown()>0){
            listHolder.item_img_chapter_adapter_pro.setVisibility(View.VISIBLE);
            listHolder.item_img_chapter_adapter_lock.setVisibility(View.GONE);
            listHolder.item_img_chapter_adapter_pro.setText(Base64Util.getInstance().getAppend(getData().get(position).getProgressDown(),"%"));
        }else {
            listHolder.item_img_chapter_adapter_pro.setVisibility(View.GONE);
            listHolder.item_img_chapter_adapter_lock.setVisibility(View.VISIBLE);
        }
        //序号
        listHolder.item_tv_chapter_adapter_number.setText("" + getData().get(position).section);
        //标题
        listHolder.item_tv_chapter_adapter_name.setText(getData().get(position).name );
        //时长
        listHolder.item_tv_chapter_adapter_strtime.setText(getData().get(position).strtime);
        //播放次数
        listHolder.item_tv_chapter_adapter_total.setText(Base64Util.getInstance().getAppend(getData().get(position).total,"次播放"));

        /***************
         *
         *  onclick
         *
         ***************/
        listHolder.item_ll_chapter_adapter_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap only passes the position on. With no listener set, the tap does
                // nothing.
                if (onClickListener != null) {
                    onClickListener.onItemClick(position);
                }
            }
        });


        listHolder.item_img_chapter_adapter_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // This branch needs a listener too, so without one even a downloaded item does
                    // not open the downloads screen.
                    if (listHolder.item_img_chapter_adapter_lock.getTag().equals("dwoned")){
                        // A tap that NoDoubleClickUtils reports as a double click is ignored, so
                        // the screen is not opened twice.
                        if (!NoDoubleClickUtils.isDoubleClick()){
                            Intent intent=new Intent(context, DownLoadActivity.class);
                            intent.putExtra("downChoose",1);
                            context.startActivity(intent);
                        }
                    }else if (listHolder.item_img_chapter_adapter_lock.getTag().equals("undown")){
                        // Downloading needs the file permission first. The request uses code 5003,
                        // and the success or failure comes back through the listener below.
                        PermissionTools.getInstance().CheckPermissions(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                // Shows 0% at once and hides the icon before the download callback
                                // runs, so the row shows progress right away.
                                listHolder.item_img_chapter_adapter_pro.setVisibility(View.VISIBLE);
                                listHolder.item_img_chapter_adapter_lock.setVisibility(View.GONE);
                                // No branch handles downrun, so more taps do nothing until a
                                // rebind resets the tag from the item data.
                                listHolder.item_img_chapter_adapter_lock.setTag("downrun");
                                listHolder.item_img_chapter_adapter_pro.setText("0%");
                                onClickListener.onDownLoadClick(position);
                            }
                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                // The adapter only passes the denied permissions on; the activity
                                // decides what to show.
                                growthCollegeListActivity.onPermissionFailed(deniedPermissions);
                            }
                        },5003, PermissionTools.Permission_File);
                    }else if (listHolder.item_img_chapter_adapter_lock.getTag().equals("lockdwon")){
                        // Reached only for locked items; the listener handles the subscription for
                        // this position.
                        onClickListener.onSubscriPtion(position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 when no list is set, so no row is bound before setData receives a list.
        return collegeLists!=null? collegeLists.size():0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the row at that same
        // position.
        return position;
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding does not search the
     * layout again.
     */
    public class ListHolder extends RecyclerView.ViewHolder{
        public LinearLayout item_ll_chapter_adapter_layout;
        public TextView item_tv_chapter_adapter_number;
        public ImageView item_tv_chapter_adapter_play;
        public TextView item_tv_chapter_adapter_name;
        public TextView item_tv_chapter_adapter_charge;
        public TextView item_tv_chapter_adapter_strtime;
        public TextView item_tv_chapter_adapter_total;
        public TextView item_tv_chapter_adapter_me;
        public ImageView item_img_chapter_adapter_lock;
        public TextView item_img_chapter_adapter_pro;
        public ListHolder(@NonNull View itemView) {
            super(itemView);
            item_ll_chapter_adapter_layout=itemView.findViewById(R.id.item_ll_chapter_adapter_layout);
            item_tv_chapter_adapter_number=itemView.findViewById(R.id.item_tv_chapter_adapter_number);
            item_tv_chapter_adapter_play=itemView.findViewById(R.id.item_tv_chapter_adapter_play);
            item_tv_chapter_adapter_name=itemView.findViewById(R.id.item_tv_chapter_adapter_name);
            item_tv_chapter_adapter_charge=itemView.findViewById(R.id.item_tv_chapter_adapter_charge);
            item_tv_chapter_adapter_strtime=itemView.findViewById(R.id.item_tv_chapter_adapter_strtime);
            item_tv_chapter_adapter_total=itemView.findViewById(R.id.item_tv_chapter_adapter_total);
            item_img_chapter_adapter_lock=itemView.findViewById(R.id.item_img_chapter_adapter_lock);
            item_img_chapter_adapter_pro=itemView.findViewById(R.id.item_img_chapter_adapter_pro);
            item_tv_chapter_adapter_me=itemView.findViewById(R.id.item_tv_chapter_adapter_me);
        }
    }

    /**
     * Every callback gets the adapter position from the last bind, which the host uses to index
     * getData.
     */
    public interface OnClickListener{
        void onItemClick(int index);
        void onDownLoadClick(int index);
        void onSubscriPtion(int index);
    }
}
