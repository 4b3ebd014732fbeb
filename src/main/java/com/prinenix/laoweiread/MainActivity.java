package com.prinenix.laoweiread;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.dueeeke.videoplayer.CacheUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prinenix.laoweiread.adapter.LiveViewPagerFragmentStatePagerAdapter;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.base.PlayBarBaseActivity;
import com.prinenix.laoweiread.base.PlayBarFragment;
import com.prinenix.laoweiread.bean.UpdateMsg;
import com.prinenix.laoweiread.bean.VersionInfoBean;
import com.prinenix.laoweiread.customdialog.UpdataAppDialog;
import com.prinenix.laoweiread.customview.NoScrollViewPager;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.fragment.FindFragment;
import com.prinenix.laoweiread.ui.fragment.LiveBookFragment;
import com.prinenix.laoweiread.ui.fragment.MeFragment;
import com.prinenix.laoweiread.ui.fragment.ReadBookFragment;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.DownListPlayUtils;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.OldDataRepairUtils;
import com.prinenix.laoweiread.utils.PixelUtil;
import com.prinenix.laoweiread.utils.PubDiaUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The home shell: the read-book, find, live and me tabs in a pager driven by the bottom
 * navigation, the mini play bar, and the add-to-play-list bar that XinLingFragment (type 1) shows
 * in its manage mode. It also handles the bus events no screen below it subscribes to: 8001 (token
 * expired), 100055 (logged in), 100056 (new version), 100077/100078 (content scrolled) and 100079
 * (back from the downloads to listen).
 */
public class MainActivity extends PlayBarBaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener, NetWorkListener {

    /**
     * Book ids picked in XinLingFragment's manage mode; sent by its add-to-play-list call.
     */
    public List<Integer> ids = new ArrayList<>();
    /**
     * The play bar container; XinLingFragment hides it when manage mode starts.
     */
    public View rl_foot_layout;
    public BottomNavigationView navigationView;
    public View ll_main_add_playerlist;
    public View btn_add_playerlist;
    public NoScrollViewPager view_host_fragment;

    public ReadBookFragment readBookFragment;
    public FindFragment findFragment;
    public LiveBookFragment liveBookFragment;
    public MeFragment meFragment;

    private List<Fragment> mFragmentList;
    private LiveViewPagerFragmentStatePagerAdapter mainPagerAdapter;
    private UpdataAppDialog updataAppDialog;
    /**
     * True while the play bar is hidden because the content was scrolled down (mod 100077).
     */
    private boolean hiddenByScroll = false;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        ManageActivity.putActivity("MainActivity", this);
        EventBusUtil.resgisterEventBus(this);
    }

    @Override
    protected void initView() {
        rl_foot_layout = findViewById(R.id.fragment_playbar);
        ll_main_add_playerlist = findViewById(R.id.ll_main_add_playerlist);
        btn_add_playerlist = findViewById(R.id.btn_main_add_playerlist);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setItemIconTintList(null);
        navigationView.setOnNavigationItemSelectedListener(this);
        view_host_fragment = findViewById(R.id.view_host_fragment);

        // Page order follows the navigation items: 0 read book, 1 find, 2 live, 3 me.
        if (mFragmentList == null) {
            mFragmentList = new ArrayList<>();
            readBookFragment = new ReadBookFragment();
            findFragment = new FindFragment();
            liveBookFragment = new LiveBookFragment();
            meFragment = new MeFragment();
            mFragmentList.add(readBookFragment);
            mFragmentList.add(findFragment);
            mFragmentList.add(liveBookFragment);
            mFragmentList.add(meFragment);
        }
        // The tab fragments load lazily from setUserVisibleHint (BaseFragment), so the adapter
        // keeps that behaviour.
        if (mainPagerAdapter == null) {
            mainPagerAdapter = new LiveViewPagerFragmentStatePagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        }
        mainPagerAdapter.setFragmentList(mFragmentList);
        view_host_fragment.setAdapter(mainPagerAdapter);
        view_host_fragment.setOffscreenPageLimit(4);
        // Tabs change only through the bottom navigation.
        view_host_fragment.setNoScroll(true);
        view_host_fragment.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                navigationView.getMenu().getItem(position).setChecked(true);
            }
        });
        view_host_fragment.setCurrentItem(0);

        playBarFragment.setOnClickListener(new PlayBarFragment.OnClickListener() {
            @Override
            public void onItemClick() {
                DownListPlayUtils.getInstance().closePlayer(musicPlayerService, getContext());
                showPlay(false);
            }
        });

        // Start-up work: move old download records to the new store, then ask for a new version.
        new OldDataRepairUtils().execute();
        upDataQuery();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bar shows only when a now-playing book id other than -1 and a title are cached, as
        // in the download screens. It is not brought back while manage mode is on.
        if (CacheUtils.getInt("notificationnTopbookId") != -1
                && !TextUtils.isEmpty(CacheUtils.getString("notificationnTitle"))
                && ll_main_add_playerlist.getVisibility() != View.VISIBLE) {
            if (playBarFragment != null && playBarFragment.tv_foot_bookname != null) {
                playBarFragment.upDate();
                playBarFragment.start_play.setSelected(CacheUtils.getBoolean("isPlaying"));
                showPlay(true);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // singleTask: the settings' logout comes back here; the me tab shows the logged-out look.
        if (!CacheUtils.getBoolean("isLogin") && meFragment != null && meFragment.getView() != null) {
            meFragment.loginOut();
        }
    }

    /**
     * 获取版本信息
     */
    private void upDataQuery() {
        Map<String, String> params = new HashMap<>();
        params.put("app_type", "2");
        okHttpModel.get(ApiUrl.versionInfoUrl, params, ApiUrl.versionInfoUrl_ID, this);
    }

    /**
     * Shows the update dialog for a server version that differs from the installed one. A forced
     * update (is_force 1) cannot be dismissed.
     */
    private void showUpdataAppDialog(final VersionInfoBean.Data data) {
        if (isFinishing()) {
            return;
        }
        if (updataAppDialog != null && updataAppDialog.isShowing()) {
            return;
        }
        updataAppDialog = new UpdataAppDialog(this);
        StringBuilder content = new StringBuilder();
        if (!TextUtils.isEmpty(data.app_description)) {
            content.append(data.app_description);
        }
        if (data.update_msg != null) {
            for (UpdateMsg updateMsg : data.update_msg) {
                if (updateMsg != null && !TextUtils.isEmpty(updateMsg.content)) {
                    if (content.length() > 0) {
                        content.append("\n");
                    }
                    content.append(updateMsg.content);
                }
            }
        }
        updataAppDialog.setContent(Base64Util.getInstance().getAppend("v", data.app_version, "\n", content.toString()));
        updataAppDialog.setCancelable(data.is_force != 1);
        updataAppDialog.setRightBtnListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The package is fetched by the browser from app_url.
                if (!TextUtils.isEmpty(data.app_url)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.app_url)));
                    } catch (Exception e) {
                        LogcatUtils.e("MainActivity", "no app for " + data.app_url, e);
                    }
                }
                if (data.is_force != 1) {
                    dialog.dismiss();
                }
            }
        });
        updataAppDialog.show();
    }

    /**
     * Token expired (8001): the login flag is already cleared by okHttpModel; the user data and
     * credentials go too, and the me tab shows the logged-out look.
     */
    private void loginOut() {
        CacheUtils.setBoolean("isLogin", false);
        CacheUtils.setString("token", "");
        PubDiaUtils.getInstance().clearUserInfoToSharePreference();
        if (meFragment != null && meFragment.getView() != null) {
            meFragment.loginOut();
        }
        ToastUtils.showShort("登录已过期，请重新登录", 300);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseBusData myEvent) {
        switch (myEvent.mod) {
            case 8001:
                loginOut();
                break;
            case 100055:
                // Logged in (WeChat, phone, code): the me tab reloads the user.
                if (meFragment != null && meFragment.getView() != null) {
                    meFragment.loadUserInfo();
                }
                break;
            case 100056:
                upDataQuery();
                break;
            case 100077:
                // Scrolled down: the play bar slides away once.
                if (isVisible && !hiddenByScroll) {
                    hiddenByScroll = true;
                    showPlay(false);
                }
                break;
            case 100078:
                if (hiddenByScroll) {
                    hiddenByScroll = false;
                    if (ll_main_add_playerlist.getVisibility() != View.VISIBLE) {
                        rl_foot_layout.setVisibility(View.VISIBLE);
                        showPlay(true);
                    }
                }
                break;
            case 100079:
                // "去听书" from the downloads: back to the read-book tab.
                view_host_fragment.setCurrentItem(0);
                break;
            case 100010:
                if (playBarFragment != null && playBarFragment.start_play != null) {
                    playBarFragment.start_play.setSelected(true);
                }
                break;
            case 100011:
                if (playBarFragment != null && playBarFragment.start_play != null) {
                    playBarFragment.start_play.setSelected(false);
                }
                break;
            case 100020:
                if (playBarFragment != null && playBarFragment.tv_foot_bookname != null) {
                    playBarFragment.upDate();
                    showPlay(true);
                }
                break;
            case 100030:
                if (playBarFragment != null && playBarFragment.start_play != null) {
                    playBarFragment.start_play.setSelected(false);
                }
                showPlay(false);
                break;
            case 100031:
                CacheUtils.setInt("myPosition", myEvent.currentPosition);
                CacheUtils.setInt("myDuration", myEvent.duration);
                if (playBarFragment != null && playBarFragment.tv_foot_pro != null) {
                    playBarFragment.tv_foot_pro.setText(Base64Util.getInstance().getAppend(PixelUtil.getInstance().stringForTime("%02d:%02d", myEvent.currentPosition, 2), "/",
                            PixelUtil.getInstance().stringForTime("%02d:%02d", myEvent.duration, 2)));
                    playBarFragment.start_play.setSelected(true);
                }
                break;
        }
    }

    @Override
    public void onSucceed(String result, int tag, CommonalityModel commonalityModel) {
        switch (tag) {
            case ApiUrl.versionInfoUrl_ID:
                VersionInfoBean versionInfoBean = GsonUtils.fromJson(result, VersionInfoBean.class);
                if (versionInfoBean != null && versionInfoBean.data != null && versionInfoBean.data.app_version != null) {
                    // Same rule as MeFragment: any difference from the installed name is an update.
                    if (!versionInfoBean.data.app_version.equals(AppUtils.getAppVersionName())) {
                        showUpdataAppDialog(versionInfoBean.data);
                    }
                }
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        LogcatUtils.e("MainActivity", "onFail " + commonalityModel.getErrorDesc());
    }

    @Override
    public void onError(Exception e) {
        LogcatUtils.e("MainActivity", "onError", e);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navigation_readbook:
                view_host_fragment.setCurrentItem(0);
                break;
            case R.id.navigation_find:
                view_host_fragment.setCurrentItem(1);
                break;
            case R.id.navigation_live:
                view_host_fragment.setCurrentItem(2);
                break;
            case R.id.navigation_me:
                view_host_fragment.setCurrentItem(3);
                // Signed in: the me tab asks the server for the user each time it is shown.
                if (CacheUtils.getBoolean("isLogin") && meFragment != null && meFragment.getView() != null) {
                    meFragment.loadUserInfo();
                }
                break;
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // As in MallMainActivity: a recreated activity builds new tab fragments, so the old ones
        // are not restored.
        outState.remove("androidx.fragment.app:fragments");
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        if (updataAppDialog != null && updataAppDialog.isShowing()) {
            updataAppDialog.dismiss();
        }
        EventBusUtil.unResgisterEventBus(this);
        ManageActivity.removeActivity("MainActivity");
    }
}
