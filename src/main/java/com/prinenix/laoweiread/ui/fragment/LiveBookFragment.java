/*
 * Drives a live-broadcast screen. It requests the live index from the server, shows the newest
 * broadcast on a header card, and hosts a pager of child fragments: a preview list plus a replay
 * list, or only the replay list when the response reports no previews. Network replies arrive
 * through onSucceed, onFail and onError, and the request code picks the branch: 100115 for the
 * index, 100116 for a reservation toggle. cacheData rebuilds the header, tab menu and fragment
 * list from each index response, then initGetmFragmentListChild hands the data to the children.
 * The click, refresh and load-more handlers share pageNumber, loadedPage, totalPage and loadType
 * with the response handler, so pageNumber must be set before loadData reads it.
 */
package com.prinenix.laoweiread.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.config.AppConfig;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.LiveBookAdapter;
import com.prinenix.laoweiread.base.BaseFragment;
import com.prinenix.laoweiread.bean.LiveIndexBean;
import com.prinenix.laoweiread.customnotification.MyMusicUtil;
import com.prinenix.laoweiread.customview.NewRectImageView;
import com.prinenix.laoweiread.customview.NoScrollViewPager2;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.live.LiveCopyWxActivity;
import com.prinenix.laoweiread.ui.live.LiveDataFragment;
import com.prinenix.laoweiread.ui.live.LivePlayerActiivty;
import com.prinenix.laoweiread.ui.live.LiveReplayFragment;
import com.prinenix.laoweiread.ui.live.LiveYuGaoInfoActivity;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.PubDiaUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 预约
 */
public class LiveBookFragment extends BaseFragment implements View.OnClickListener, NetWorkListener,OnRefreshListener, OnLoadMoreListener {
    private TextView tv_live_yuyue,tv_livetime,tv_btn_live_yuyue,tv_live_title;
    private NewRectImageView img_live;
    private LinearLayout ll_menu_one,ll_menu_two;
    /**
     * tv_live_num labels the preview tab and tv_live_replay the replay tab; cacheData writes their
     * counts and the selected tab gets the live_selected colour.
     */
    private TextView tv_live_num,tv_live_replay;
    /**
     * view_sapce is visible only while the preview tab is shown, and the underline views mark
     * which tab is selected.
     */
    private View view_sapce,v_bottom_line1,v_bottom_line2;
    /**
     * Replay page sent with type 2 requests. Tab clicks and refresh reset it to 1, load more
     * increments it, and onError rolls it back; a value above 1 makes initGetmFragmentListChild
     * append rather than replace.
     */
    private int pageNumber = 1;
    /**
     * Last page whose index response arrived; pageNumber returns to it on a network error.
     */
    private int loadedPage = 1;
    /**
     * Last parsed index response. onFail sets it to null on status 201, which disables the replay
     * tab click and sends the action button to LiveCopyWxActivity.
     */
    public LiveIndexBean liveIndexBean;
    private LiveBookAdapter liveBookAdapter;
    public NoScrollViewPager2 viewpagerlive;
    /**
     * Shared with liveBookAdapter. It holds either [preview, replay] or [replay] only, and
     * cacheData inserts or removes the preview at index 0 to switch between the two.
     */
    private List<Fragment> mFragmentList;
    private LiveDataFragment liveDataFragment;
    private LiveReplayFragment liveReplayFragment;
    /**
     * status mirrors cover.signup and is sent inverted by doReserve; live_id is the cover
     * broadcast, where 0 means none; totalPage caps load more.
     */
    private int status,live_id,totalPage;
    /**
     * Reused for every activity launch in onClick.
     */
    private Intent intent;
    private SmartRefreshLayout refreshLayoutlive;
    /**
     * Type of the latest request. cacheData uses it to pick the tab shown when previews exist.
     */
    private int loadType;
    @Override
    public void initView(View view) {
        refreshLayoutlive = (SmartRefreshLayout) view.findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        // Stays off until cacheData finds more replay pages on the replay tab.
        refreshLayoutlive.setEnableLoadMore(false);

        viewpagerlive = view.findViewById(R.id.viewpagerlive);
        // The list and adapter are created only once and kept in fields, so when the view is
        // rebuilt the pager reuses the same child fragments.
        if(mFragmentList == null){
            mFragmentList = new ArrayList<Fragment>();
        }
        // Both possible pages stay alive, so switching tabs does not recreate them.
        viewpagerlive.setOffscreenPageLimit(2);
        viewpagerlive.setCurrentItem(0);
        // Swiping is blocked; the page changes only through menu clicks and cacheData.
        viewpagerlive.setNoScroll(true);
        if(liveBookAdapter==null){
            liveBookAdapter = new LiveBookAdapter(getChildFragmentManager(),mFragmentList);
        }
        viewpagerlive.setAdapter(liveBookAdapter);

        tv_livetime = (TextView)view.findViewById(R.id.tv_livetime);
        img_live = (NewRectImageView)view.findViewById(R.id.img_live);
        tv_live_title = (TextView)view.findViewById(R.id.tv_live_title);
        tv_live_yuyue = (TextView)view.findViewById(R.id.tv_live_yuyue);
        tv_btn_live_yuyue = (TextView)view.findViewById(R.id.tv_btn_live_yuyue);
        tv_btn_live_yuyue.setOnClickListener(this);
        view.findViewById(R.id.rl_live_yugao_info).setOnClickListener(this);
        view.findViewById(R.id.rl_btn_live_yuyue).setOnClickListener(this);

        //直播菜单
        ll_menu_one = (LinearLayout)view.findViewById(R.id.ll_menu_one);
        tv_live_num = (TextView)view.findViewById(R.id.tv_live_num);
        v_bottom_line1 = view.findViewById(R.id.v_bottom_line1);
        ll_menu_two = (LinearLayout)view.findViewById(R.id.ll_menu_two);
        tv_live_replay = (TextView)view.findViewById(R.id.tv_live_replay);
        v_bottom_line2 = view.findViewById(R.id.v_bottom_line2);
        view_sapce = view.findViewById(R.id.view_sapce);


        ll_menu_one.setOnClickListener(this);
        ll_menu_two.setOnClickListener(this);
    }



    /**
     * Type 1 loads the preview view and type 2 the paged replay list; both replies use request
     * code 100115 and are routed to cacheData.
     */
    public void loadData(int loadType){
        this.loadType = loadType;
        Map<String, String> map = new HashMap<>();
        map.put("type", "" + loadType);
        // Only type 2 is paged, so the current pageNumber and the configured limit are sent just
        // for it.
        if(this.loadType == 2){
            map.put("page", "" + pageNumber);
            map.put("limit", AppConfig.limit);
        }
        okHttpModel.get(ApiUrl.liveIndexUrl, map, 100115, this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void autoData() {
       // The first load is always type 1, so the preview tab is chosen when previews exist.
       loadData(1);
    }

    @Override
    public void onSucceed(String result, int what, CommonalityModel commonalityModel) {
        JSONObject jsonObject;
        switch (what) {
            case 100115:
                liveIndexBean = GsonUtils.fromJson(result,LiveIndexBean.class);
                // Remembers the page whose reply arrived so onError can return pageNumber to it.
                loadedPage = pageNumber;
                if(liveIndexBean!=null){
                    cacheData(liveIndexBean);
                }
                break;
            case 100116:
                try {
                    jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.optJSONObject("data");
                    // This local live_id shadows the field and is used only to update the matching
                    // row in the preview list.
                    int live_id = data.optInt("live_id");

                    status = data.optInt("status");
                    // Keeping cover.signup in step with the reply lets the next button tap take
                    // the right branch in onClick.
                    liveIndexBean.data.cover.signup  = data.optInt("status");
                    if(status == 1){ // 预约成功
                        liveDataFragment.liveDataAdapter.updateData(live_id,status,"进入");
                        tv_btn_live_yuyue.setText("进入") ;
                        // The header count is adjusted locally instead of reloading: plus 1 on a
                        // reservation, minus 1 on a cancellation.
                        liveIndexBean.data.cover.number = liveIndexBean.data.cover.number+1;
                        PubDiaUtils.getInstance().showIconBtnDialog(getActivity(),"预约成功",
                                "开播通知将通过公众号提醒您",R.drawable.ic_yy_cg);
                        //1.5s后关闭弹窗
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog may already have been closed within the 1.5 s, so it
                                // is dismissed only if it still shows.
                                if(PubDiaUtils.getInstance().mSuccessHBAlarmDialog != null &&  PubDiaUtils.getInstance().mSuccessHBAlarmDialog.isShowing()){
                                    PubDiaUtils.getInstance().mSuccessHBAlarmDialog.dismiss();
                                }
                            }
                        },1500);
                    }else {
                        liveDataFragment.liveDataAdapter.updateData(live_id,status,"预约");
                        tv_btn_live_yuyue.setText("预约") ;
                        liveIndexBean.data.cover.number = liveIndexBean.data.cover.number-1;
                        // Any status other than 1 is treated as cancelled, and the server's msg is
                        // shown.
                        ToastUtils.showShort(jsonObject.optString("msg"), 300);
                    }

                    // Same label rule as cacheData: type 1 counts reservations, other types count
                    // views.
                    if(liveIndexBean.data.cover.type == 1){
                        tv_live_yuyue.setText(Base64Util.getInstance().getAppend(liveIndexBean.data.cover.number,"人已预约"));
                    }else {
                        tv_live_yuyue.setText(Base64Util.getInstance().getAppend(liveIndexBean.data.cover.number,"人已观看"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * leve is notice_total. A positive value means index 0 holds the preview fragment and index 1
     * the replay fragment; otherwise index 0 is the replay fragment. The fields set here are later
     * used by onClick, onRefresh and the delayed no-data runnables.
     */
    private void initGetmFragmentListChild(int leve,LiveIndexBean data){
        if(leve > 0){
            liveDataFragment = (LiveDataFragment)mFragmentList.get(0);
            liveReplayFragment = (LiveReplayFragment)mFragmentList.get(1);
        }else {
            liveReplayFragment = (LiveReplayFragment)mFragmentList.get(0);
        }

        // Pages after the first are appended item by item to the replay list, e.g. page 2 adds its
        // items after page 1's.
        if(pageNumber > 1){ //上拉加载
            for (LiveIndexBean.Data.ListData lItem : data.data.list) {
                liveReplayFragment.loadMore(lItem);
            }
            // After appending, only position 0 of the replay adapter is notified.
            if(liveReplayFragment!=null)
                liveReplayFragment.liveDataAdapter.notifyItemChanged(0);

        }else{
            // The first page replaces the child lists: both children when previews exist,
            // otherwise only the replay one.
            if(leve > 0){
                liveDataFragment.loadData(data);
                liveReplayFragment.loadData(data);
            }else{
                liveReplayFragment.loadData(data);
            }
        }

    }


    //缓冲数据
    private void cacheData(LiveIndexBean data){
        // page.total is the number of replay pages; load more stops once pageNumber reaches it.
        totalPage = data.data.page.total;
        live_id = data.data.cover.live_id;
        status = data.data.cover.signup;
        // The header card is filled only when the cover has an image URL; otherwise the previous
        // header values stay.
        if(!TextUtils.isEmpty(data.data.cover.image_url)){
            GlideUtils.CreateImageRound(data.data.cover.image_url,img_live);
            tv_live_title.setText(data.data.cover.title);
            if(data.data.cover.type == 1){
                tv_live_yuyue.setText(data.data.cover.number+"人已预约");
            }else {
                tv_live_yuyue.setText(data.data.cover.number+"人已观看");
            }

            tv_livetime.setText("最新直播·"+data.data.cover.live_time);
            tv_btn_live_yuyue.setText(data.data.cover.btn) ;

        }

        //动态创建菜单
        if(data.data.notice_total > 0){
            tv_live_num.setText("直播预告("+data.data.notice_total+")");
            tv_live_replay.setText("直播回放("+data.data.page.count+")");
            // Size 0 is the first response. Size 1 means only the replay fragment exists, so the
            // preview is inserted at index 0 to keep replay at index 1, as
            // initGetmFragmentListChild expects.
            if(mFragmentList.size() == 0){
                mFragmentList.add(new LiveDataFragment()); //预告
                mFragmentList.add(new LiveReplayFragment()); //回放
            }else {
                if(mFragmentList.size() == 1){
                    mFragmentList.add(0,new LiveDataFragment()); //预告
                }
            }
            ll_menu_one.setVisibility(View.VISIBLE);
            view_sapce.setVisibility(View.VISIBLE);
            ll_menu_two.setVisibility(View.VISIBLE);
            liveBookAdapter.setData(mFragmentList);
            // A type 1 request shows the preview tab with load more left as it is, and the tab
            // click turns it off; a type 2 request shows the replay tab.
            if(loadType == 1){
                v_bottom_line1.setVisibility(View.VISIBLE);
                v_bottom_line2.setVisibility(View.INVISIBLE);
                viewpagerlive.setCurrentItem(0);
                tv_live_num.setTextColor(getContext().getResources().getColor(R.color.live_selected));
                tv_live_replay.setTextColor(getContext().getResources().getColor(R.color.live_select));
            }else {
                v_bottom_line1.setVisibility(View.INVISIBLE);
                v_bottom_line2.setVisibility(View.VISIBLE);
                viewpagerlive.setCurrentItem(1);
                tv_live_replay.setTextColor(getContext().getResources().getColor(R.color.live_selected));
                tv_live_num.setTextColor(getContext().getResources().getColor(R.color.live_select));
                // For example, with total 3 and pageNumber 1 load more is enabled; at pageNumber 3
                // the no-data view is posted instead.
                if(totalPage > pageNumber){
                    refreshLayoutlive.setEnableLoadMore(true);
                }else{
                    //列表已全部加载完成
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This runs after cacheData has returned, so liveReplayFragment has
                            // already been assigned by the initGetmFragmentListChild call at the
                            // end.
                            liveReplayFragment.ll_nodata.setVisibility(View.VISIBLE);
                            refreshLayoutlive.setEnableLoadMore(false);
                        }
                    },300);
                }
            }
        }else {
            tv_live_replay.setText("直播回放("+data.data.page.count+")");
            tv_live_replay.setTextColor(getContext().getResources().getColor(R.color.live_selected));

            if(mFragmentList.size() == 0){
                mFragmentList.add(new LiveReplayFragment()); //回放
            }else {
                // With no previews, a leftover preview fragment at index 0 is dropped, leaving
                // only replay.
                if(mFragmentList.size() == 2){
                    mFragmentList.remove(0);
                }
            }
            ll_menu_one.setVisibility(View.GONE);
            view_sapce.setVisibility(View.GONE);
            ll_menu_two.setVisibility(View.VISIBLE);
            v_bottom_line2.setVisibility(View.INVISIBLE);
            liveBookAdapter.setData(mFragmentList);
            // Without previews the replay list is the only page, index 0.
            viewpagerlive.setCurrentItem(0);
            if(totalPage > pageNumber){
                refreshLayoutlive.setEnableLoadMore(true);
            }else{
                //列表已全部加载完成
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        liveReplayFragment.ll_nodata.setVisibility(View.VISIBLE);
                        refreshLayoutlive.setEnableLoadMore(false);
                    }
                },300);
            }
        }

        // notice_total decides the fragment layout that initGetmFragmentListChild reads back.
        this.initGetmFragmentListChild(data.data.notice_total,data);

    }




    @Override
    public void onFail(CommonalityModel commonalityModel) {
        // Status 201 is treated as "no live broadcast": the header is reset to defaults and only
        // the replay tab remains, with an empty list.
        if(commonalityModel.getStatusCode() == 201){ //当前暂时无直播
            img_live.setImageResource(R.drawable.icon_live_def);
            tv_live_yuyue.setText("0人已预约");
            tv_btn_live_yuyue.setText("预约") ;
            tv_live_title.setText("");
            tv_livetime.setText("最新直播");
            ll_menu_one.setVisibility(View.GONE);
            view_sapce.setVisibility(View.GONE);
            v_bottom_line2.setVisibility(View.INVISIBLE);
            tv_live_replay.setText("直播回放(0)");
            tv_live_num.setTextColor(getContext().getResources().getColor(R.color.live_select));
            tv_live_replay.setTextColor(getContext().getResources().getColor(R.color.live_selected));
            // The preview fragment is removed here as in cacheData's no-preview branch, so replay
            // stays at index 0.
            if(mFragmentList.size() == 2){
                mFragmentList.remove(0);
                liveBookAdapter.setData(mFragmentList);
            }
            if(liveReplayFragment!=null){
                liveReplayFragment.liveDataAdapter.getLiveRePlayData().clear();
                liveReplayFragment.liveDataAdapter.notifyDataSetChanged();
            }
            // With the bean cleared, the next refresh reloads type 1 and the replay tab click does
            // nothing until an index arrives.
            liveIndexBean = null;
            refreshLayoutlive.setEnableLoadMore(false);
        }else {
            // Other failure codes only show the server's description; pageNumber is not rolled
            // back here.
            ToastUtils.showShort(commonalityModel.getErrorDesc(), 300);
        }

    }





    @Override
    public int getLayoutId() {
        return R.layout.fragment_livebook;
    }

    @Override
    public void onError(Exception e) {
        // Undoes an unanswered load more. If loadedPage is 2 and load more raised pageNumber to 3,
        // an error resets it to 2, so the next attempt asks for page 3 again.
        pageNumber = loadedPage;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_one:
                // NoDoubleClickUtils filters rapid repeat taps on every button in this switch.
                if(!NoDoubleClickUtils.isDoubleClick()){
                    pageNumber=1;
                    v_bottom_line1.setVisibility(View.VISIBLE);
                    v_bottom_line2.setVisibility(View.INVISIBLE);
                    tv_live_num.setTextColor(getContext().getResources().getColor(R.color.live_selected));
                    tv_live_replay.setTextColor(getContext().getResources().getColor(R.color.live_select));
                    viewpagerlive.setCurrentItem(0);
                    loadData(1);
                    // A type 1 reply never enables load more in cacheData, so it is switched off
                    // here.
                    refreshLayoutlive.setEnableLoadMore(false); //关闭


                }


                break;
            case R.id.ll_menu_two:

                if(!NoDoubleClickUtils.isDoubleClick()){
                    // Ignored until an index response has been parsed.
                    if(liveIndexBean != null){
                        // With two fragments the replay list is at index 1; otherwise it is the
                        // only page.
                        if(mFragmentList.size()>1){
                            v_bottom_line1.setVisibility(View.INVISIBLE);
                            v_bottom_line2.setVisibility(View.VISIBLE);
                            viewpagerlive.setCurrentItem(1);
                        }else {
                            viewpagerlive.setCurrentItem(0);
                        }
                        tv_live_num.setTextColor(getContext().getResources().getColor(R.color.live_select));
                        tv_live_replay.setTextColor(getContext().getResources().getColor(R.color.live_selected));
                        // The no-data view is hidden before reloading; cacheData posts it again if
                        // the list has only one page.
                        liveReplayFragment.ll_nodata.setVisibility(View.GONE);
                        pageNumber=1;
                        loadData(2);
                    }
                }

                break;
            case R.id.rl_btn_live_yuyue: //按钮事件处理
                if(!NoDoubleClickUtils.isDoubleClick()){
                    if(live_id != 0){
                        if(liveIndexBean!=null){
                            // Audio playback is stopped before entering the player for cover types
                            // 2 and 3 only.
                            if(liveIndexBean.data.cover.type == 3 || liveIndexBean.data.cover.type== 2){
                                MyMusicUtil.getInstance().stopAudio();
                            }
                            intent = new Intent(getActivity(), LivePlayerActiivty.class);
                            intent.putExtra("live_id",live_id);
                            // Every launch from this screen uses request code 1000.
                            startActivityForResult(intent,1000);
                        }

                    }

                }

                break;
            case R.id.tv_btn_live_yuyue: //按钮事件处理
                if(!NoDoubleClickUtils.isDoubleClick()){
                    if(liveIndexBean!=null){
                        //判断是否有预告，有预告执行下面程序，无则执行跳转
                        if(liveIndexBean.data.notice_total>0){
                            //直接跳转
                            if(liveIndexBean.data.cover.type == 3){
                                // With previews, cover type 3 goes straight to the player without
                                // checking WeChat binding or reservation.
                                MyMusicUtil.getInstance().stopAudio();
                                intent = new Intent(getActivity(), LivePlayerActiivty.class);
                                intent.putExtra("live_id",live_id);
                                startActivityForResult(intent,1000);
                                return;
                            }

                            // is_bind_wx 0 sends the user to LiveCopyWxActivity; bound and not
                            // signed up toggles the reservation through doReserve; any other case
                            // opens the player.
                            if (liveIndexBean.data.cover.is_bind_wx == 0) { ///未绑定微信
                                intent = new Intent(getActivity(), LiveCopyWxActivity.class);
                                startActivityForResult(intent,1000);
                            }else if (liveIndexBean.data.cover.is_bind_wx==1 && liveIndexBean.data.cover.signup==0) { ///已绑定微信，但是未预约
                               //直接点预约
                                doReserve(live_id, status);
                            } else { //已预约
                                // Already reserved, so the button opens the player.
                                intent = new Intent(getActivity(), LivePlayerActiivty.class);
                                intent.putExtra("live_id",live_id);
                                startActivityForResult(intent,1000);
                            }


                        }else{
                            // Without previews, a nonzero live_id opens the player and 0 falls
                            // back to LiveCopyWxActivity.
                            if(live_id != 0){
                                MyMusicUtil.getInstance().stopAudio();
                                intent = new Intent(getActivity(), LivePlayerActiivty.class);
                                intent.putExtra("live_id",live_id);
                                startActivityForResult(intent,1000);
                            }else {
                                intent = new Intent(getActivity(), LiveCopyWxActivity.class);
                                startActivityForResult(intent,  1000);
                            }
                        }

                    }else{
                        // No index loaded yet, so the button falls back to LiveCopyWxActivity.
                        intent = new Intent(getActivity(), LiveCopyWxActivity.class);
                        startActivityForResult(intent,  1000);
                    }
                }

                break;
            case R.id.rl_live_yugao_info: //直播预告简介
                if(!NoDoubleClickUtils.isDoubleClick()){
                    Intent intent = new Intent(getActivity(), LiveYuGaoInfoActivity.class);
                    // Started without a request code, unlike the other launches.
                    startActivity(intent);
                }
                break;
        }
    }


    /**
     * Sends the opposite of the given status, e.g. status 0 posts 1 (reserve) and status 1 posts 0
     * (cancel); the reply is handled under request code 100116.
     */
    public void doReserve(int live_id,int status){
        Map<String, String> map = new HashMap<>();
        map.put("live_id", "" + live_id);
        map.put("status", "" + (status == 0? 1:0)); //状态 0取消预约 1预约
        okHttpModel.post(ApiUrl.registrationUrl, map, 100116, this);
    }



    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (refreshlayout != null) {
            // The reload is posted 100 ms later on the refresh layout's view.
            refreshlayout.getLayout().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageNumber=1;
                    if(liveIndexBean != null){
                        //有预告
                        if(liveIndexBean.data.notice_total > 0){
                            // With previews, the current tab picks the request type: page 0
                            // reloads previews and page 1 reloads replay page 1.
                            if(viewpagerlive.getCurrentItem() == 0){
                                loadData(1);
                            }else if(viewpagerlive.getCurrentItem() == 1){
                                liveReplayFragment.ll_nodata.setVisibility(View.GONE);
                                loadData(2);
                            }
                        }else{
                            liveReplayFragment.ll_nodata.setVisibility(View.GONE);
                            loadData(2);
                        }

                    }else{ //没有直播
                        loadData(1);
                    }
                    // The refresh spinner is finished as soon as the request is sent, not when the
                    // reply arrives, and the no-more-data state is cleared for the new first page.
                    refreshlayout.finishRefresh();
                   refreshlayout.resetNoMoreData();
                }
            }, 100);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        if (refreshlayout != null) {
            refreshlayout.getLayout().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // For example, with totalPage 3 and pageNumber 3 nothing is requested; with
                    // pageNumber 1 the page becomes 2 and type 2 is loaded.
                    if (pageNumber >= totalPage) {
                        //列表已全部加载完成
                        refreshlayout.finishLoadMoreWithNoMoreData();
                    } else {
                        // With previews, more pages are requested only while the replay tab (index
                        // 1) is shown; on the preview tab pageNumber is left unchanged.
                        if(liveIndexBean.data.notice_total > 0){
                            if(viewpagerlive.getCurrentItem() == 1){
                                pageNumber++;
                                loadData(2);
                            }
                        }else{
                            pageNumber++;
                            loadData(2);
                        }

                        // As in onRefresh, the load-more state ends without waiting for the reply.
                        refreshlayout.finishLoadMore();
                    }

                }
            }, 100);
        }

    }

}
