/*
 * Shows the recommended-books home tab: a pull-to-refresh screen with an image banner, a top ad
 * image, shortcut tiles and a list of new books. A refresh, started by autoData or by the user's
 * pull, calls loadData. Its reply with request code 100000 reaches onSucceed and then cacheData,
 * which parses it, caches the raw JSON under IndexUrl and fills the views. On failure or error the
 * last cached JSON is parsed again so the screen can still show content. cacheData and the list's
 * tap handler share the indexTuiJian bean, and initView must run first because it binds the views
 * the other methods touch.
 */
package com.prinenix.laoweiread.ui.fragment.book;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.CacheDoubleStaticUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prinenix.laoweiread.MainActivity;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.BookAdapter;
import com.prinenix.laoweiread.base.BaseFragment;
import com.prinenix.laoweiread.bean.IndexTuiJianBean;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.AllBookActivity;
import com.prinenix.laoweiread.ui.GrowthCollegeActivity;
import com.prinenix.laoweiread.ui.PlayerActivity;
import com.prinenix.laoweiread.ui.ProtocolActivity;
import com.prinenix.laoweiread.ui.column.ColumnActivity;
import com.prinenix.laoweiread.ui.mall.MallMainActivity;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图书界面fragment
 */
public class TuiJianFragment extends BaseFragment implements NetWorkListener, OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    private String TAG = getClass().getSimpleName();
    private RecyclerView rcy_books;
    private BookAdapter bookAdapter;
    /**
     * Set in onAttach only when the host is a MainActivity; otherwise it stays null, which is why
     * each use checks it first.
     */
    private MainActivity fatherActivity;
    private String title;
    private LinearLayout ll_more_book;
    /**
     * Buffer of banner image URLs, refilled from each new response in cacheData.
     */
    private List<String> setBannerImages;
    private RefreshLayout refreshLayoutlive;
    private RelativeLayout rl_ad2_layout;
    private ImageView img_ad_one, img_ad_two;
    private NestedScrollView ned_srcoll;
    private BaseBusData beautyDate;
    private String jsondata;
    /**
     * Shared by every click handler; each navigation overwrites it just before startActivity.
     */
    private Intent intent;

    public void setTitle(String title) {
        this.title = title;
    }

    private Handler mHandler = new Handler();

    @Override
    public void initView(View view) {
        refreshLayoutlive = view.findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        refreshLayoutlive.setEnableAutoLoadMore(true);//是否启用列表惯性滑动到底部时自动加载更多

        ned_srcoll = view.findViewById(R.id.ned_srcoll);
        banner = view.findViewById(R.id.newpage_fragment_banner);
        rcy_books = view.findViewById(R.id.rcy_books);
        ll_more_book = view.findViewById(R.id.ll_more_book);
        view.findViewById(R.id.ll_index_tuijian_jifen).setOnClickListener(this);
        view.findViewById(R.id.ll_index_tuijian_jiameng).setOnClickListener(this);
        view.findViewById(R.id.ll_index_tuijian_growth_college).setOnClickListener(this);
        view.findViewById(R.id.ll_index_tuijian_all_book).setOnClickListener(this);
        view.findViewById(R.id.ll_index_tuijian_lwzl).setOnClickListener(this);
        view.findViewById(R.id.img_book_ad_close).setOnClickListener(this);
        view.findViewById(R.id.ll_live_tuijian_more).setOnClickListener(this);

        rl_ad2_layout = view.findViewById(R.id.rl_ad2_layout);

        //轮播
        banner.setBannerStyle(1);
        //设置指示器位置
        banner.setIndicatorGravity(6);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        // The list is only created when missing, so a rebuilt view reuses the fragment's existing
        // buffer.
        if (setBannerImages == null) {
            setBannerImages = new ArrayList<>();
        }
        img_ad_one = view.findViewById(R.id.img_ad_one);
        img_ad_two = view.findViewById(R.id.img_ad_two);
        //图书列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                //列表自身不纵向滚动，由外层NestedScrollView滚动
                return false;
            }
        };
        rcy_books.setLayoutManager(linearLayoutManager);
        // Makes indexTuiJian non-null before any response; cacheData replaces it only with a bean
        // that has data.
        if (indexTuiJian == null) {
            indexTuiJian = new IndexTuiJianBean();
        }
        bookAdapter = new BookAdapter(getContext());
        rcy_books.setAdapter(bookAdapter);
        bookAdapter.setOnClickListener(new BookAdapter.OnClickListener() {
            @Override
            public void onItemClick(int postion) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(getActivity(), PlayerActivity.class);
                    // The position indexes indexTuiJian.data.newBook, which matches the adapter's
                    // rows because cacheData passes that same list to setData. The id and genre
                    // type "1" go through CacheUtils rather than as intent extras.
                    CacheUtils.setInt("book_id", indexTuiJian.data.newBook.get(postion).id);
                    CacheUtils.setString("genreType", "1");
                    startActivity(intent);
                }
            }
        });

        //监听滑动方向，通过EventBus发出下滑/上滑事件
        ned_srcoll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A growing scrollY posts mod 100077; anything else, including an unchanged
                // offset, posts 100078. An event is posted on every scroll change, not only when
                // the direction flips.
                if (scrollY > oldScrollY) {
                    LogcatUtils.e("", " oldScrollY " + "下滑 " + oldScrollY);
                    jsondata = "{\"mod\":\"100077\"}";//下滑
                    // The event object is built by parsing the JSON text with Gson, so its mod
                    // value comes from that string.
                    beautyDate = new Gson().fromJson(jsondata, BaseBusData.class);
                    EventBusUtil.postEvent(beautyDate);
                } else {
                    LogcatUtils.e("", " oldScrollY " + "上滑 " + oldScrollY);
                    jsondata = "{\"mod\":\"100078\"}";//上滑
                    beautyDate = new Gson().fromJson(jsondata, BaseBusData.class);
                    EventBusUtil.postEvent(beautyDate);
                }
            }
        });


    }

    @Override
    public void autoData() {
        // Fires onRefresh through the refresh layout, which calls loadData; refreshLayoutlive must
        // already be bound by initView.
        refreshLayoutlive.autoRefresh();//调用自动刷新获取网络数据
    }

    /**
     * 获取首页数据
     */
    public void loadData() {
        HashMap<String, String> backRequestData = new HashMap<>();
        // Request code 100000 is what onSucceed checks to route the reply to cacheData; the
        // parameter map is sent empty.
        okHttpModel.get(ApiUrl.IndexUrl, backRequestData, 100000, this);
    }

    private IndexTuiJianBean indexTuiJian;
    private Banner banner;
    private String topData = "";

    @Override
    public void onSucceed(String result, int requestCode, CommonalityModel model) {
        if (requestCode == 100000) {
            cacheData(result);
        }
    }

    /**
     * Parses a home-page response, caches it and fills the banner, the top ad and the book list.
     * Nothing is cached or shown when the parse gives null or carries no data, and the bean that
     * the listed books' taps read is kept.
     */
    private void cacheData(String result) {
        IndexTuiJianBean bean = GsonUtils.fromJson(result, IndexTuiJianBean.class);
        // A null bean, or one without data, leaves indexTuiJian, both caches and the views
        // unchanged, so an unparsable or empty cached string shows nothing new.
        if (bean != null && bean.data != null) {
            indexTuiJian = bean;
            // The raw JSON is cached, not the bean, and onFail and onError read it back from
            // CacheDoubleStaticUtils to rebuild the screen.
            CacheDoubleStaticUtils.put("IndexUrl", result);
            CacheDiskUtils.getInstance().put("IndexUrl", result);
            // The banner and top ad are rebuilt only when data's trimmed string form differs from
            // the last one shown. Example: the first reply differs from the initial empty topData
            // and fills both; an identical second reply skips this block but still refreshes the
            // book list below.
            if (!topData.equals(indexTuiJian.data.toString().trim())) {
                setBannerImages.clear();
                // The banner is only given images and started when at least one banner entry
                // exists; with none, setImages is not called and it keeps what it had.
                if (indexTuiJian != null && indexTuiJian.data != null && indexTuiJian.data.banner != null && indexTuiJian.data.banner.size() > 0) {
                    for (IndexTuiJianBean.Data.Banner Banner : indexTuiJian.data.banner) {
                        setBannerImages.add(Banner.image_url);
                    }
                    banner.setImages(setBannerImages);
                    banner.start();//开始轮播
                }
                setBannerImages.clear();
                // Only the first ad entry is used, loaded into img_ad_one with the same rounding
                // value 5 as the banner images.
                if (indexTuiJian.data.ad != null && indexTuiJian.data.ad.size() > 0) {
                    GlideUtils.CreateImageRound(indexTuiJian.data.ad.get(0).image_url, img_ad_one, 5);
                }
                // Recorded after the views are filled, so the next reply with the same string form
                // is recognised.
                topData = indexTuiJian.data.toString().trim();
            }

            // Each book's progress is read from CacheUtils under its id followed by "1", so id 42
            // gives key "421", and is cast from long to int.
            for (IndexTuiJianBean.Data.NewBook newBook : indexTuiJian.data.newBook) {
                newBook.setProgress((int) CacheUtils.getLong(newBook.id + "1"));
            }
            bookAdapter.setData(indexTuiJian.data.newBook);
        }
    }

    @Override
    public void onFail(CommonalityModel model) {
        // Status 10006 suppresses the toast; the progress dialog and the cached fallback below
        // still run.
        if (model.getStatusCode() != 10006) {
            ToastUtils.showShort(model.getErrorDesc(), 300);
        }

        if (fatherActivity != null) {
            fatherActivity.stopProgressDialog();
        }
        // Falls back to the last JSON a successful reply cached; cacheData shows nothing if that
        // string does not parse into a bean with data.
        cacheData(CacheDoubleStaticUtils.getString("IndexUrl"));
    }

    @Override
    public void onError(Exception e) {
        if (fatherActivity != null) {
            fatherActivity.stopProgressDialog();
        }
        // Same fallback as onFail, without a toast.
        cacheData(CacheDoubleStaticUtils.getString("IndexUrl"));
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (refreshlayout != null) {
            // Posted with zero delay, so the work runs after this callback returns rather than
            // inside it.
            refreshlayout.getLayout().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                    // The refresh indicator is closed right after the request is issued; the views
                    // are filled separately through onSucceed, onFail or onError.
                    refreshlayout.finishRefresh();
                    //重置上拉控件，避免出现没有更多数据的文本
                    refreshlayout.resetNoMoreData();
                }
            }, 0);//刷新数据的时间可以延迟
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            refreshLayout.getLayout().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // No further page is requested: load-more is ended at once, and
                    // resetNoMoreData then clears the no-more-data state set just above.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    refreshLayout.finishLoadMore();
                    refreshLayout.resetNoMoreData();
                }
            }, 0);//刷新数据的时间可以延迟
        }
    }

    //        重置加载更多状态
    public void reSetRefStatus(RefreshLayout refreshLayout) {
        // Does nothing when given null.
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
            refreshLayout.resetNoMoreData();
        }
    }

    @Override
    public void onClick(View v) {
        // Each navigation case is skipped when NoDoubleClickUtils reports a repeat tap; the ad
        // close case hides the second ad block without that check.
        switch (v.getId()) {
            // Opens the same AllBookActivity as the all-books tile further down.
            case R.id.ll_live_tuijian_more://更多图书按钮
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(getActivity(), AllBookActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_index_tuijian_jifen://积分商城
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(getActivity(), MallMainActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_index_tuijian_jiameng://加盟
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(getActivity(), ProtocolActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_index_tuijian_growth_college://老微成长学院
                // This case alone also dismisses the host's progress dialog before navigating.
                if (fatherActivity != null) {
                    fatherActivity.stopProgressDialog();
                }
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(getActivity(), GrowthCollegeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_index_tuijian_all_book:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(getActivity(), AllBookActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_index_tuijian_lwzl://老微之路
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(getActivity(), ColumnActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.img_book_ad_close:
                rl_ad2_layout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_tuijian;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves fatherActivity null, which turns the progress-dialog calls into
        // no-ops.
        if (context instanceof MainActivity) {
            fatherActivity = (MainActivity) context;
        }
    }

    /**
     * Banner image loader: path is each element passed to setImages, here an image_url string,
     * loaded with rounding value 5.
     */
    private class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //加载圆角图片
            GlideUtils.CreateImageRound(path.toString(), imageView, 5);
        }
    }
}
