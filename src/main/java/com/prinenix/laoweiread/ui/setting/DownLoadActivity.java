/*
 * Hosts two tabs, downloaded and downloading, in a ViewPager driven by a MagicIndicator title bar,
 * and reacts to event-bus messages about playback and downloads. initCreate reads the starting tab
 * from the downChoose extra and loads the cached downloading record keyed by the user's phone.
 * initView then builds the tabs, fragments and adapter, and keeps direct references to both
 * fragments. onEventMainThread uses those references to refresh lists, update progress rows and
 * drive the play bar inherited from PlayBarBaseActivity. The title's right button switches the
 * downloading tab into and out of edit mode, and pauses all downloads through DownBookService when
 * edit mode starts.
 */
package com.prinenix.laoweiread.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.blankj.utilcode.util.GsonUtils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.dueeeke.videoplayer.CacheUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.LiveViewPagerFragmentStatePagerAdapter;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.base.PlayBarBaseActivity;
import com.prinenix.laoweiread.base.PlayBarFragment;
import com.prinenix.laoweiread.bean.BusinessInfoBean;
import com.prinenix.laoweiread.customnotification.DownBookService;
import com.prinenix.laoweiread.customview.NoScrollViewPager;
import com.prinenix.laoweiread.customview.ScaleTransitionPagerTitleView;
import com.prinenix.laoweiread.download.NewMyBusinessInfo;
import com.prinenix.laoweiread.ui.fragment.DownloadedFragment;
import com.prinenix.laoweiread.ui.fragment.DownloadingFragment;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.DownListPlayUtils;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.MyCacheDiskUtils;
import com.prinenix.laoweiread.utils.PixelUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownLoadActivity extends PlayBarBaseActivity implements View.OnClickListener {

    /**
     * Edit/done toggle. Its visible text is the only record of whether the downloading tab is in
     * edit mode.
     */
    private TextView title_rigth_btn;
    private Intent intent;
    private List<Fragment> mFragmentList;
    private MagicIndicator rcy_readbook_fenlei;
    private NoScrollViewPager viewpager_download;

    private CommonNavigator commonNavigator;
    private LiveViewPagerFragmentStatePagerAdapter liveViewPagerFragmentStatePagerAdapter;
    /**
     * Tab titles. Their positions must match mFragmentList: downloaded first, then downloading.
     */
    private List<String> fenleis;
    public DownloadingFragment downloadingFragment;
    public DownloadedFragment downloadedFragment;
    /**
     * Cached downloading record. After initCreate it is never null and always holds a non-null
     * list.
     */
    public NewMyBusinessInfo downloading;
    /**
     * A value of 1 opens the downloaded tab; any other value opens the downloading tab with the
     * edit button shown.
     */
    private int downChoose = 1;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dowload);
        ManageActivity.putActivity(DownLoadActivity.class.getSimpleName(), this);
        // Registered here and unregistered in FinishDesTroy, so events arrive for the whole life
        // of the screen.
        EventBusUtil.resgisterEventBus(this);

        intent = getIntent();
        downChoose = intent.getIntExtra("downChoose", 1);

        // The key joins a fixed prefix with the cached phone value, so each account gets its own
        // record. A null result is replaced with an empty record below.
        downloading = GsonUtils.fromJson(MyCacheDiskUtils.getInstance()
                .getString("downloading"+ CacheUtils.getString("phone")), NewMyBusinessInfo.class);

        if (downloading == null) {
            downloading = new NewMyBusinessInfo();
        }

        if (downloading.businessInfoBeans == null) {
            downloading.businessInfoBeans = new ArrayList<>();
        }

        LogcatUtils.i("", " downloading " +
                "onTaskComplete " +
                 downloading.toString());
    }

    @Override
    protected void initView() {

        title_rigth_btn = findViewById(R.id.title_rigth_btn);
        findViewById(R.id.title_left_btn).setOnClickListener(this);

        rcy_readbook_fenlei = (MagicIndicator) findViewById(R.id.rcy_readbook_fenlei);
        viewpager_download = (NoScrollViewPager) findViewById(R.id.viewpager_download);
        // With scrolling off, page changes come from the title click handler's setCurrentItem.
        viewpager_download.setNoScroll(true);

        // The navigator, title list, fragment list and adapter are each created only if they do
        // not exist yet.
        if (commonNavigator == null) {
            commonNavigator = new CommonNavigator(getContext());
        }

        if (fenleis == null) {
            fenleis = new ArrayList<>();
        }

        fenleis.add("  已下载  ");
        fenleis.add("  下载中  ");

        rcy_readbook_fenlei.setNavigator(commonNavigator);
        ViewPagerHelper.bind(rcy_readbook_fenlei, viewpager_download);
        //设置viewpage条目及切换
        if (mFragmentList == null) {
            mFragmentList = new ArrayList<>();
            mFragmentList.add(new DownloadedFragment());
            mFragmentList.add(new DownloadingFragment());
        }

        if (liveViewPagerFragmentStatePagerAdapter == null) {
            liveViewPagerFragmentStatePagerAdapter = new LiveViewPagerFragmentStatePagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        // A limit of 2 keeps both pages' fragments alive, so events can update the tab that is not
        // on screen.
        viewpager_download.setOffscreenPageLimit(2);
        viewpager_download.setAdapter(liveViewPagerFragmentStatePagerAdapter);
        // The list is handed over after setAdapter; initGetmFragmentListChild reads it back by
        // index.
        liveViewPagerFragmentStatePagerAdapter.setFragmentList(mFragmentList);

        commonNavigator.setAdapter(new IndicatorAdapter());
         // For example, downChoose 2 selects page 1, the downloading tab, and shows the edit
         // button immediately.
         if (downChoose == 1) {
            viewpager_download.setCurrentItem(0);
        } else {
            viewpager_download.setCurrentItem(1);
             title_rigth_btn.setVisibility(View.VISIBLE);
         }
        title_rigth_btn.setOnClickListener(this);
        // Must run after setFragmentList, because it reads the adapter's list.
        initGetmFragmentListChild();


        // The play bar is shown only when the cache holds both a book id other than -1 and a
        // non-empty title.
        if (CacheUtils.getInt("notificationnTopbookId") == -1
                || TextUtils.isEmpty(CacheUtils.getString("notificationnTitle"))) {

        } else  {
            showPlay(true);
        }

        playBarFragment.setOnClickListener(new PlayBarFragment.OnClickListener() {
            @Override
            public void onItemClick() {
                // Clicking the play bar closes the player through DownListPlayUtils, using the
                // inherited musicPlayerService.
                DownListPlayUtils.getInstance().closePlayer(musicPlayerService, getContext());
            }
        });

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Dropping the saved fragment state stops a recreated activity from restoring the old
            // fragments. initView then builds fresh ones, and the direct references point at
            // those.
            outState.remove("androidx.fragment.app:fragments");
        }
    }

    /**
     * 获取ViewPager中Fragment
     */
    private void initGetmFragmentListChild() {
        // The casts rely on position, so the order in mFragmentList (downloaded at 0, downloading
        // at 1) must stay fixed.
        downloadedFragment = (DownloadedFragment) liveViewPagerFragmentStatePagerAdapter.mFragmentList.get(0);
        downloadingFragment = (DownloadingFragment) liveViewPagerFragmentStatePagerAdapter.mFragmentList.get(1);

    }

    /**
     * Runs on the main thread, so each branch may change views directly. Values of mod that are
     * not listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseBusData myEvent) {
        switch (myEvent.mod) {
            case 100010:

                LogcatUtils.e("", " EventBus mod " + myEvent.mod);
                if (playBarFragment != null) {
                    playBarFragment.start_play.setSelected(true);
                }

                break;
            case 100011:
                LogcatUtils.e("", " EventBus mod " + myEvent.mod);
                if (playBarFragment != null) {
                    playBarFragment.start_play.setSelected(false);
                }

                break;

            case 100020:
                showPlay(true);
                if (downloadedFragment != null && downloadedFragment.downLoadedTopAdapter != null) {
                    downloadedFragment.downLoadedTopAdapter.notifyDataSetChanged();
                }

                if (playBarFragment != null) {
                    playBarFragment.upDate();
                }

                break;
            case 100031:
                // Position and duration are saved to the cache first, even when the play bar is
                // null.
                CacheUtils.setInt("myPosition", myEvent.currentPosition);
                CacheUtils.setInt("myDuration", myEvent.duration);
                if (playBarFragment != null) {
                    // Shows "position/duration", formatting each value with the same %02d:%02d
                    // pattern.
                    playBarFragment.tv_foot_pro.setText(Base64Util.getInstance().getAppend(PixelUtil.getInstance().stringForTime("%02d:%02d", myEvent.currentPosition, 2), "/",
                            PixelUtil.getInstance().stringForTime("%02d:%02d", myEvent.duration, 2)));
                    playBarFragment.start_play.setSelected(true);

                }

                break;

            case 100085:
                if (downloadingFragment !=null) {
                    LogcatUtils.i(" FilePathUtil " + "MsgCode_100085 " + myEvent.getDownloadUrl);
                    // Iterator.remove deletes items during the loop without a
                    // ConcurrentModificationException. Every item whose URL matches the event's
                    // URL is dropped.
                    Iterator<BusinessInfoBean> iterator = downloadingFragment.downLoadIngAdapter.getData().iterator();
                    while (iterator.hasNext()) {
                        BusinessInfoBean item = iterator.next();
                        LogcatUtils.i(" FilePathUtil " + "MsgCode_100085 " + item.getName());
                        if (item.getUrl().equals(myEvent.getDownloadUrl)) {
                            iterator.remove();
                            downloadingFragment.downLoadIngAdapter.notifyDataSetChanged();
                        }
                    }
                    // Once the list is empty after removal, downLoaded is called on the
                    // downloading fragment.
                    if (downloadingFragment.downLoadIngAdapter.getData().size() == 0) {
                        downloadingFragment.downLoaded();
                    }

                    if (downloadedFragment != null) {
                        // Reloads the downloaded tab so the matching item shows up there.
                        downloadedFragment.loadData();
                    }
                }

                break;

            case 100081:
            case 100082:
                // Both mods only reload the downloaded list.
                downloadedFragment.loadData();

                break;

            case 100030:
                if (playBarFragment != null) {
                    playBarFragment.start_play.setSelected(false);
                }
                // Refreshes the downloaded tab's top list, then hides the play bar.
                downloadedFragment.downLoadedTopAdapter.notifyDataSetChanged();
                showPlay(false);

                break;
            case 100084:
                //下载进度
                if (downloadingFragment != null) {
                    // Each matching row gets the event's file size, the playing flag and the
                    // percent. notifyItemChanged then redraws only that row, not the whole list.
                    downloadingFragment.updataStatus();
                    if (downloadingFragment.downLoadIngAdapter !=null && downloadingFragment.downLoadIngAdapter.getData() != null) {
                        for (int i = 0; i < downloadingFragment.downLoadIngAdapter.getData().size(); i++) {
                            if (downloadingFragment.downLoadIngAdapter.getData().get(i)
                                    .getUrl().equals(myEvent.getDownloadUrl)) {

                                downloadingFragment.downLoadIngAdapter.getData().get(i)
                                        .setFileSize(myEvent.getFileSize);
                                downloadingFragment.downLoadIngAdapter.getData().get(i)
                                        .setPlaying(true);
                                downloadingFragment.downLoadIngAdapter.getData().get(i)
                                        .setProgress(myEvent.getPercent);
                                downloadingFragment.downLoadIngAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                }

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.title_rigth_btn:
                // The button text serves as the mode flag: "完成" means edit mode is on, so this
                // branch leaves edit mode.
                if (title_rigth_btn.getText().toString().trim().equals("完成")) {
                    title_rigth_btn.setText("编辑");
                    if (downloadingFragment != null) {
                        downloadingFragment.ll_menu.setVisibility(View.GONE);
                        // The pause button is restyled and the selections cleared only when the
                        // list has items.
                        if (downloadingFragment.downLoadIngAdapter.getData().size() >0) {
                            downloadingFragment.btn_pause.setCompoundDrawables(downloadingFragment.drawable2, null, null, null);
                            downloadingFragment.btn_pause.setClickable(true);
                            downloadingFragment.btn_pause.setBackground(getDrawable(R.drawable.bg_47));
                            downloadingFragment.btn_pause.setTextColor(Color.parseColor("#ff0098F4"));
                            //取消全部的选中状态
                            downloadingFragment.doSelect(false);
                            downloadingFragment.downLoadIngAdapter.setShowManag(false);
                        }
                    }
                } else {
                    title_rigth_btn.setText("完成");
                    if (downloadingFragment != null) {
                        downloadingFragment.ll_menu.setVisibility(View.VISIBLE);
                        // The pause button is made unclickable every time edit mode starts, even
                        // when the list is empty.
                        downloadingFragment.btn_pause.setClickable(false);

                        if (downloadingFragment.downLoadIngAdapter.getData().size() >0) {
                            // With items present, entering edit mode sends the pause-all action to
                            // DownBookService. Status 1 and isDownRuning false record that state
                            // on the fragment, and the button now offers "全部开始".
                            intent = new Intent(getContext(), DownBookService.class);
                            intent.setAction("com.prinenix.laoweiread.customnotification.Action_PauseAll");
                            startService(intent);
                            downloadingFragment.status = 1;
                            downloadingFragment.isDownRuning = false;
                            downloadingFragment.btn_pause.setText("全部开始");
                            downloadingFragment.btn_pause.setCompoundDrawables(downloadingFragment.drawable1, null, null, null);
                            downloadingFragment.btn_pause.setBackground(getDrawable(R.drawable.bg_48));
                            downloadingFragment.btn_pause.setTextColor(Color.parseColor("#ffC5C5C5"));
                            downloadingFragment.downLoadIngAdapter.setShowManag(true);
                            downloadingFragment.downLoadIngAdapter.setPause(true);
                        }

                    }
                    // showManage also makes the right button visible and shows the menu again.
                    showManage();
                }
                break;
        }
    }


    /**
     * Shows the edit button and the downloading tab's menu. Both the edit-mode path and outside
     * callers can use it, since it is public.
     */
    public void showManage(){
        title_rigth_btn.setVisibility(View.VISIBLE);
        if (downloadingFragment != null) {
            downloadingFragment.ll_menu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        EventBusUtil.unResgisterEventBus(this);
        ManageActivity.removeActivity(DownLoadActivity.class.getSimpleName());
    }


    /**
     * Supplies one scaling title view per entry in fenleis, plus a fixed-width underline
     * indicator.
     */
    private class IndicatorAdapter extends CommonNavigatorAdapter {

        @Override
        public int getCount() {
            // Returns 0 while fenleis is null, so no titles are built before the list exists.
            return fenleis == null ? 0 : fenleis.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
            simplePagerTitleView.setText(fenleis.get(index));
            simplePagerTitleView.setTextSize(16);
            simplePagerTitleView.setNormalColor(Color.parseColor("#999999"));
            simplePagerTitleView.setSelectedColor(Color.parseColor("#707070"));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tab 1 only reveals the edit button. Tab 0 hides the button, resets its label
                    // to "编辑", hides the menu, and restores the pause button's style if the list
                    // has items.
                    if (index == 1) {
                        title_rigth_btn.setVisibility(View.VISIBLE);
                    } else {
                        title_rigth_btn.setVisibility(View.GONE);
                        title_rigth_btn.setText("编辑");
                        if (downloadingFragment != null) {
                            downloadingFragment.ll_menu.setVisibility(View.GONE);

                            if (downloadingFragment.downLoadIngAdapter.getData().size() >0) {
                                downloadingFragment.btn_pause.setCompoundDrawables(downloadingFragment.drawable2, null, null, null);
                                downloadingFragment.btn_pause.setClickable(true);
                                downloadingFragment.btn_pause.setBackground(getDrawable(R.drawable.bg_47));
                                downloadingFragment.btn_pause.setTextColor(Color.parseColor("#ff0098F4"));
                                downloadingFragment.downLoadIngAdapter.setShowManag(false);
                            }
                        }
                    }
                    // The page switches only after the title and edit state have been set for the
                    // chosen tab.
                    viewpager_download.setCurrentItem(index);

                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // MODE_EXACTLY draws the fixed 30dp line width set below instead of matching the title
            // width.
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setLineHeight(UIUtil.dip2px(context, 2));
            indicator.setLineWidth(UIUtil.dip2px(context, 30));
            indicator.setRoundRadius(UIUtil.dip2px(context, 1));
            //起始加速
            indicator.setStartInterpolator(new AccelerateInterpolator());
            //reverse时先快后慢
            indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
            indicator.setColors(Color.parseColor("#008efa"));
            return indicator;
        }
    }
}
