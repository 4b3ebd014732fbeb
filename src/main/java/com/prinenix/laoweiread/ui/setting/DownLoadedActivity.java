/*
 * Shows the downloaded entries kept in disk cache under a key joined with the cached phone value:
 * either every entry, or, when the intent title is not "全部下载", only those whose group name equals
 * that title. initView loads the stored download list and playing list, filters the first in
 * memory, and hands it to the adapter. Tapping a row may rebuild and save the playing list from
 * that row's group, passes the row to DownListPlayUtils, and marks an unplayed row as played.
 * Manage mode lets rows be checked and deleted, after which the reduced list is written back and a
 * delete event is posted. Bus events keyed by mod numbers drive the play bar, and registration in
 * initCreate is undone in FinishDesTroy.
 */
package com.prinenix.laoweiread.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.Gson;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.DownLoadedAllAdapter;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.base.PlayBarBaseActivity;
import com.prinenix.laoweiread.base.PlayBarFragment;
import com.prinenix.laoweiread.bean.BusinessInfoBean;
import com.prinenix.laoweiread.download.NewMyBusinessInfo;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.DownListPlayUtils;
import com.prinenix.laoweiread.utils.FilePathUtil;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.MyCacheDiskUtils;
import com.prinenix.laoweiread.utils.PixelUtil;
import com.prinenix.laoweiread.utils.PubDiaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadedActivity extends PlayBarBaseActivity  implements View.OnClickListener {
    private Intent intent;
    private TextView title_rigth_btn,title_text_tv;
    private RecyclerView rcy_downloaded;
    private DownLoadedAllAdapter downLoadedAllAdapter;
    private RelativeLayout ll_menu;
    private TextView tv_check_num;
    /**
     * Number of rows currently checked in manage mode, shown in tv_check_num and tested before a
     * delete is allowed.
     */
    private int checkNum=0;
    /**
     * State of the select-all toggle; it also picks the wording of the delete dialog.
     */
    private boolean isAllSelect = false;
    private File[] files;
    private File[] filesGroup;
    private String title;
    /**
     * downloadedGroup holds the loaded download list; in a group view it is cut down to that group
     * in memory, so it cannot be saved as it stands without losing the other groups.
     */
    private NewMyBusinessInfo downloadedGroup,downloadedGroup2;
    /**
     * Playlist used for playing downloads, stored under "downloadedPlaying" plus the phone value.
     */
    private NewMyBusinessInfo downloadedPlaying;
    private String jsondata;
    private BaseBusData beautyDate;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_downloaded);
        ManageActivity.putActivity("DownLoadedActivity", this);
        EventBusUtil.resgisterEventBus(this);
        intent=getIntent();
        // The title chooses the view: "全部下载" shows everything, any other value is used as a group
        // name filter.
        title=intent.getStringExtra("title");
    }

    @Override
    protected void initView() {
        //头部
        title_text_tv=findViewById(R.id.title_text_tv);
        title_text_tv.setText(title);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        title_rigth_btn=findViewById(R.id.title_rigth_btn);
        title_rigth_btn.setOnClickListener(this);



        findViewById(R.id.tv_select_all).setOnClickListener(this);
        findViewById(R.id.ll_delete).setOnClickListener(this);

        tv_check_num=findViewById(R.id.tv_check_num);

       ll_menu=findViewById(R.id.ll_menu);


       //下载页面
        rcy_downloaded=findViewById(R.id.rcy_downloaded);
        // The cast assumes the RecyclerView still uses its default item animator.
        DefaultItemAnimator defaultItemAnimator = (DefaultItemAnimator)rcy_downloaded.getItemAnimator();
        //解决RecyclerView刷新item闪烁
        defaultItemAnimator.setSupportsChangeAnimations(false);
        rcy_downloaded.setLayoutManager(new LinearLayoutManager(getContext()));
        // Both lists are read per phone value; a missing cache entry or a null list is replaced
        // below by an empty one, so later code can iterate without null checks.
        downloadedGroup =GsonUtils.fromJson( MyCacheDiskUtils.getInstance().getString("newdownloaded"+ CacheUtils.getString("phone")), NewMyBusinessInfo.class);
        downloadedPlaying =GsonUtils.fromJson( MyCacheDiskUtils.getInstance().getString("downloadedPlaying"+ CacheUtils.getString("phone")), NewMyBusinessInfo.class);
        if (downloadedGroup==null){
            downloadedGroup=new NewMyBusinessInfo();
        }
        if (downloadedGroup.businessInfoBeans==null){
            downloadedGroup.businessInfoBeans=new ArrayList<>();
        }
        LogcatUtils.i(" downloadedGroup "+downloadedGroup.toString());

        if (downloadedPlaying==null){
            downloadedPlaying=new NewMyBusinessInfo();
        }
        if (downloadedPlaying.businessInfoBeans==null){
            downloadedPlaying.businessInfoBeans=new ArrayList<>();
        }
        if (downLoadedAllAdapter==null){
            downLoadedAllAdapter=new DownLoadedAllAdapter(getContext());
        }
        rcy_downloaded.setAdapter(downLoadedAllAdapter);
        // Removal happens in place on downloadedGroup's list; the stored cache is untouched until
        // something saves it.
        if (!title.equals("全部下载")){
            //只保留当前分组的条目
            Iterator<BusinessInfoBean> iterator = downloadedGroup.businessInfoBeans.iterator();
            while (iterator.hasNext()) {
                BusinessInfoBean item = iterator.next();
                if (!title.equals(item.getGroupName())) {
                    iterator.remove();
                }
            }
        }
        downLoadedAllAdapter.setData(downloadedGroup.businessInfoBeans);
        downLoadedAllAdapter.setOnClickListener(new DownLoadedAllAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                /** 不相同则是切换了组*/
                if (!downLoadedAllAdapter.getData().toString().equals(CacheUtils.getString("thisGroupName"))) {
                    /** 组播放列表*/
                    downloadedPlaying.businessInfoBeans.clear();
                    for (int i = 0; i < downloadedGroup.businessInfoBeans.size(); i++) {
                        // Every entry whose group name matches the tapped row's group is copied
                        // into the playing list, in stored order.
                        if (downloadedGroup.businessInfoBeans.get(i).getGroupName().equals(downLoadedAllAdapter.getData().get(position).getGroupName())) {
                            /** 清洗名字*/
                            downloadedGroup.businessInfoBeans.get(i).setName(PubDiaUtils.getInstance().ToReplace(downloadedGroup.businessInfoBeans.get(i).getName()));
                            downloadedPlaying.businessInfoBeans.add(downloadedGroup.businessInfoBeans.get(i));
                        }
                    }
                    try {
                        // The entry is saved only if its toString output parses as a JSON object;
                        // otherwise only a stack trace is printed and the old playing list stays
                        // on disk.
                        JSONObject jsonObject = new JSONObject(downloadedPlaying.toString());
                        MyCacheDiskUtils.getInstance().put("downloadedPlaying"+ CacheUtils.getString("phone"),jsonObject.toString());
                        LogcatUtils.i(""," downloadedPlaying onDeleteClick "+downloadedPlaying.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Saved after every tap so the next tap can tell whether the shown list changed.
                CacheUtils.setString("thisGroupName",downLoadedAllAdapter.getData().toString());
                DownListPlayUtils.getInstance().FileExists(downLoadedAllAdapter.getData().get(position));
                CacheUtils.setBoolean("isPlayerDownList",true);
                downLoadedAllAdapter.notifyDataSetChanged();
                showPlay(true);
                if (playBarFragment!=null){
                    playBarFragment.upDate();
                }
                // Only a row not yet played is marked in the stored list and announced with mod
                // 100082; replaying a row skips both.
                if (!downLoadedAllAdapter.getData().get(position).isPlayed()){
                    UpdateCache(downLoadedAllAdapter.getData().get(position).getBook_id(),downLoadedAllAdapter.getData().get(position).getGenreType());
                    jsondata = "{" + "\"mod\":" + "\"100082\"" + "}";
                    Gson gson = new Gson();
                    beautyDate = gson.fromJson(jsondata, BaseBusData.class);
                    EventBusUtil.postEvent(beautyDate);
                }
            }

            // Toggles one row's check mark; the count is never lowered below zero, and only that
            // row is redrawn.
            @Override
            public void onCheckItemClick(int position) {
                LogcatUtils.e(" "," "+downLoadedAllAdapter.getData().get(position).isSelect());
                if (downLoadedAllAdapter.getData().get(position).isSelect()){
                    downLoadedAllAdapter.getData().get(position).setSelect(false);
                    if (checkNum>0){
                        checkNum--;
                    }
                }else {
                    downLoadedAllAdapter.getData().get(position).setSelect(true);
                    checkNum++;
                }
                downLoadedAllAdapter.notifyItemChanged(position);
                tv_check_num.setText(""+checkNum);
            }
        });


        // The play bar is also shown when a notification book id other than -1 and a non-empty
        // notification title are cached.
        if (CacheUtils.getInt("notificationnTopbookId")!=-1&&!TextUtils.isEmpty(CacheUtils.getString("notificationnTitle"))){
           showPlay(true);
        }


        // Closing from the play bar goes through DownListPlayUtils with the service held by the
        // base activity.
        playBarFragment.setOnClickListener(new PlayBarFragment.OnClickListener() {
            @Override
            public void onItemClick() {
                /** Player 播放关闭*/
                DownListPlayUtils.getInstance().closePlayer(musicPlayerService,getContext());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.title_rigth_btn:
                // The button text itself is the mode flag: "管理" means manage mode is off, "完成"
                // means it is on.
                if (title_rigth_btn.getText().toString().trim().equals("管理")){
                    title_rigth_btn.setText("完成");
                    downLoadedAllAdapter.setShowManag(true);
                    ll_menu.setVisibility(View.VISIBLE);
                }else {
                    title_rigth_btn.setText("管理");
                    downLoadedAllAdapter.setShowManag(false);
                    ll_menu.setVisibility(View.GONE);
                    // Leaving manage mode clears every check mark and resets the count to zero.
                    doSelect(false);
                }
                break;
            case R.id.tv_select_all:
                if (isAllSelect){
                    isAllSelect=false;
                    doSelect(false);
                }else {
                    isAllSelect=true;
                    doSelect(true);
                }
                break;
            case R.id.ll_delete:
                //删除
                if (checkNum==0){
                    ToastUtils.showShort("请选中后删除");
                }else {
                    String content="";
                    if (isAllSelect){
                        content="是否删除全部";
                    }else {
                        content="是否删除";
                    }
                    PubDiaUtils.getInstance().showTwoBtnDialog(getContext(), "提示", content, "取消","确定", new PubDiaUtils.PublicDiaologCallback() {
                        @Override
                        public void onConfirm() {
                            doDelete();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                break;

        }
    }

    /**
     * Handles bus events on the main thread by their mod number; codes not listed here, such as
     * 100081 and 100082 that this class posts itself, fall through with no effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseBusData baseBusData) {
        switch (baseBusData.mod) {
            // Progress update: position and duration are cached, then shown as two times joined by
            // "/" in the play bar footer.
            case 100031:
                CacheUtils.setInt("myPosition", baseBusData.currentPosition);
                CacheUtils.setInt("myDuration", baseBusData.duration);
                if (playBarFragment!=null){
                    playBarFragment.tv_foot_pro.setText(Base64Util.getInstance().getAppend(PixelUtil.getInstance().stringForTime("%02d:%02d", baseBusData.currentPosition, 2), "/", PixelUtil.getInstance().stringForTime("%02d:%02d", baseBusData.duration, 2)));
                    playBarFragment.start_play.setSelected(true);
                }
                    break;
            // 100010 and 100011 only set or clear the selected state of the play button.
            case 100010:
                if (playBarFragment!=null){
                    playBarFragment.start_play.setSelected(true);
                }
                break;
            case 100011:
                if (playBarFragment!=null){
                    playBarFragment.start_play.setSelected(false);
                }
                break;
                //播放完毕
            case 100030:
                if (playBarFragment!=null){
                    playBarFragment.start_play.setSelected(false);
                }
                // After playback ends the rows are redrawn and the play bar is hidden.
                downLoadedAllAdapter.notifyDataSetChanged();
                showPlay(false);
                break;
                case 100020:
                    //开始播放
                    showPlay(true);
                    downLoadedAllAdapter.notifyDataSetChanged();
                    if (playBarFragment!=null){
                        playBarFragment.upDate();
                    }
                break;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Dropping the AndroidX fragment state key means fragments are not restored from saved
            // state when the activity is recreated.
            outState.remove("androidx.fragment.app:fragments");
        }
    }

    /**
     * Applies one check state to every row and sets the count to the list size or to zero, then
     * redraws all rows.
     */
    private void doSelect(boolean isSelect){
        for (int i = 0; i < downLoadedAllAdapter.getData().size(); i++) {
            downLoadedAllAdapter.getData().get(i).setSelect(isSelect);
            if (isSelect){
                checkNum= downLoadedAllAdapter.getData().size();
            }else {
                checkNum=0;
            }
        }
        tv_check_num.setText(""+checkNum);
        downLoadedAllAdapter.notifyDataSetChanged();
    }


    /**
     * Marks every stored entry with the same book id and genre type as played, then saves the
     * download list. After a call from a group view, downloadedGroup holds every group's entries,
     * not only the shown ones.
     */
    private void UpdateCache(int book_id,String GenreType){
        //标记为已播放
        for (BusinessInfoBean item : downloadedGroup.businessInfoBeans) {
            if (item.getBook_id()==book_id&&item.getGenreType().equals(GenreType)) {
                item.setPlayed(true);
            }
        }
        if (!title.equals("全部下载")){
            // The full list is reloaded from disk because the in-memory one was filtered to this
            // group.
            downloadedGroup =GsonUtils.fromJson( MyCacheDiskUtils.getInstance().getString("newdownloaded"+ CacheUtils.getString("phone")), NewMyBusinessInfo.class);
            Iterator<BusinessInfoBean> iterator = downloadedGroup.businessInfoBeans.iterator();
            while (iterator.hasNext()) {
                BusinessInfoBean item = iterator.next();
                if (item.getGroupName().equals(title)) {
                    //找到要删除的元素，删除它
                    iterator.remove();
                }
            }
            //重新构建list
            for (int i = 0; i < downLoadedAllAdapter.getData().size(); i++) {
                downloadedGroup.businessInfoBeans.add(downLoadedAllAdapter.getData().get(i));
            }
        }
        try {
            JSONObject jsonObject = new JSONObject(downloadedGroup.toString());
            MyCacheDiskUtils.getInstance().put("newdownloaded"+ CacheUtils.getString("phone"),jsonObject.toString());
            LogcatUtils.i(""," downloaded onDeleteClick "+downloadedGroup.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }





    /**
     * The count is cleared first, then selected rows are removed and the result saved; the branch
     * depends on whether the in-memory list is the whole list or only one group.
     */
    private void doDelete(){

        checkNum=0;
        tv_check_num.setText("0");
        // In the all-downloads view each selected entry is passed to merge and removed from the
        // stored list.
        if (title.equals("全部下载")){
            Iterator<BusinessInfoBean> iterator0 = downloadedGroup.businessInfoBeans.iterator();
            while (iterator0.hasNext()) {
                BusinessInfoBean item = iterator0.next();
                if (item.isSelect()) {
                    // The third argument is 1024 * 1024, which is 1048576.
                    FilePathUtil.getInstance().merge(item.getUrl(), item.getFileSize(), 1024 * 1024);
                    iterator0.remove();
                }
            }
            downLoadedAllAdapter.setData(downloadedGroup.businessInfoBeans);
            try {
                JSONObject jsonObject = new JSONObject(downloadedGroup.toString());
                MyCacheDiskUtils.getInstance().put("newdownloaded"+ CacheUtils.getString("phone"),jsonObject.toString());
                LogcatUtils.i(""," downloaded onDeleteClick "+downloadedGroup.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            // Here rows are removed from the adapter's own list, which is then redrawn directly.
            Iterator<BusinessInfoBean> iterator1 = downLoadedAllAdapter.getData().iterator();
            while (iterator1.hasNext()) {
                BusinessInfoBean item = iterator1.next();
                if (item.isSelect()) {
                    FilePathUtil.getInstance().merge(item.getUrl(), item.getFileSize(), 1024 * 1024);
                    //找到要删除的元素，删除它
                    iterator1.remove();
                }
            }
            downLoadedAllAdapter.notifyDataSetChanged();

            // Same rebuild as in UpdateCache: drop this group from the stored list and append the
            // surviving rows. Example: B had two entries and one was deleted, so only B's
            // remaining one is appended after the other groups.
            downloadedGroup2 =GsonUtils.fromJson( MyCacheDiskUtils.getInstance().getString("newdownloaded"+ CacheUtils.getString("phone")), NewMyBusinessInfo.class);
            Iterator<BusinessInfoBean> iterator = downloadedGroup2.businessInfoBeans.iterator();
            while (iterator.hasNext()) {
                BusinessInfoBean item = iterator.next();
                if (item.getGroupName().equals(title)) {
                    //找到要删除的元素，删除它
                    iterator.remove();
                }
            }
            //重新构建list
            for (int i = 0; i < downLoadedAllAdapter.getData().size(); i++) {
                downloadedGroup2.businessInfoBeans.add(downLoadedAllAdapter.getData().get(i));
            }
            try {
                JSONObject jsonObject = new JSONObject(downloadedGroup2.toString());
                MyCacheDiskUtils.getInstance().put("newdownloaded"+ CacheUtils.getString("phone"),jsonObject.toString());
                LogcatUtils.i(""," downloaded onDeleteClick "+downloadedGroup2.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The delete event is posted in both branches, even when saving failed.
        sendDelete();
    }



    /**发送下载列表删除通知*/
    public void sendDelete() {
        // Gson reads the quoted number into BaseBusData's mod field; mod 100081 announces that the
        // download list changed.
        jsondata = "{" + "\"mod\":" + "\"100081\"" + "}";
        Gson gson = new Gson();
        beautyDate = gson.fromJson(jsondata, BaseBusData.class);
        EventBusUtil.postEvent(beautyDate);

    }


    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // Unregistering here balances the registration done in initCreate, so a finished activity
        // no longer receives bus events.
        EventBusUtil.unResgisterEventBus(this);
        ManageActivity.removeActivity("DownLoadedActivity");
    }
}
