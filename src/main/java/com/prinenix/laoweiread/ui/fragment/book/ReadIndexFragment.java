/*
 * Runs a home tab with a rotating banner and a two-column grid of course entries fed by one paged
 * index endpoint, plus shortcut tiles that open other screens, some only after login. A pull to
 * refresh or autoData resets to page 1 and calls loadData. The reply goes from onSucceed into
 * cacheData, which stores the raw text, rebuilds the banner when its list changed, and replaces or
 * appends grid rows depending on pageNumber. onFail falls back to the stored text on page 1.
 * Scrolling the NestedScrollView posts an event-bus message once per change of scroll direction.
 */
package com.prinenix.laoweiread.ui.fragment.book;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.prinenix.laoweiread.adapter.GrowthCollegeApapter;
import com.prinenix.laoweiread.base.BaseFragment;
import com.prinenix.laoweiread.bean.CollegeListBean;
import com.prinenix.laoweiread.bean.IndexNewBean;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.AllBookActivity;
import com.prinenix.laoweiread.ui.GrowthCollegeActivity;
import com.prinenix.laoweiread.ui.GrowthCollegeListActivity;
import com.prinenix.laoweiread.ui.LoginTypeActivity;
import com.prinenix.laoweiread.ui.ProtocolActivity;
import com.prinenix.laoweiread.ui.column.ColumnActivity;
import com.prinenix.laoweiread.ui.mall.MallMainActivity;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页热门
 */
public class ReadIndexFragment extends BaseFragment implements NetWorkListener, OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    private String title;
    private String TAG = getClass().getSimpleName();

    private Banner banner;//首页banner控件
    private List<String> setBannerImages; //首页banner图数据
    /**
     * String form of the banner list applied last. Because it starts empty, the first reply always
     * builds the banner.
     */
    private String topData = "";

    private MainActivity fatherActivity;//父Activity，为了获取父Activity中的进程对话框
    private Intent intent;

    private GrowthCollegeApapter growthCollegeApapter;

    private String jsondata;
    private RefreshLayout refreshLayoutlive;
    private LinearLayout ll_more_book;
    private NestedScrollView ned_srcoll;
    private RecyclerView rcy_books;
    private BaseBusData beautyDate;
    private Handler mHandler = new Handler();
    /**
     * Both flags start true, so the first scroll in either direction posts its event; each flag is
     * re-armed by a scroll the other way.
     */
    private boolean oldScrollYTop = true;
    private boolean oldScrollYBut = true;

    private IndexNewBean indexTuiJian;
    /**
     * pageNumber is the page last requested. totalPage comes from data.page.total and stays 0
     * until a reply carrying a page object arrives, which keeps onLoadMore from requesting
     * anything.
     */
    private int pageNumber = 1, totalPage;

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void initView(View view) {
        refreshLayoutlive = view.findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        refreshLayoutlive.setEnableAutoLoadMore(true);
        ned_srcoll = view.findViewById(R.id.ned_srcoll);
        banner = view.findViewById(R.id.newpage_fragment_banner);
        rcy_books = view.findViewById(R.id.rcy_books);
        ll_more_book = view.findViewById(R.id.ll_more_book);

        view.findViewById(R.id.ll_index_tuijian_jifen).setOnClickListener(this);
        view.findViewById(R.id.ll_index_tuijian_jiameng).setOnClickListener(this);
        view.findViewById(R.id.ll_index_tuijian_growth_college).setOnClickListener(this);
        view.findViewById(R.id.ll_index_tuijian_all_book).setOnClickListener(this);
        view.findViewById(R.id.ll_index_tuijian_lwzl).setOnClickListener(this);
        view.findViewById(R.id.ll_live_tuijian_more).setOnClickListener(this);

        //设置Banner
        banner.setIndicatorGravity(6);
        banner.setImageLoader(new GlideImageLoader());
        //设置轮播时间
        banner.setDelayTime(3000);
        if (setBannerImages == null) {
            setBannerImages = new ArrayList<String>();
        }

        //RecyclerView Start
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2) {

            @Override
            public boolean canScrollVertically() {
                //禁止上下滑动
                return false;
            }
        };
        rcy_books.setLayoutManager(gridLayoutManager);
        growthCollegeApapter = new GrowthCollegeApapter();
        rcy_books.setAdapter(growthCollegeApapter);
        //设置适配器可以进行点击事件
        growthCollegeApapter.setOnClickListener(new GrowthCollegeApapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // The double-click guard runs first; a logged-out user is sent to the login screen
                // and the course screen is not opened.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (!CacheUtils.getBoolean("isLogin")) {
                        startActivity(new Intent(getContext(), LoginTypeActivity.class));
                        return;
                    } else {
                        Intent intent = new Intent(getContext(), GrowthCollegeListActivity.class);
                        // All five extras come from the CollegeListBean at the clicked position in
                        // the adapter's current data.
                        intent.putExtra("course_title", ((CollegeListBean) growthCollegeApapter.getData().get(position)).name);
                        intent.putExtra("course_id", ((CollegeListBean) growthCollegeApapter.getData().get(position)).id);
                        intent.putExtra("price_money", ((CollegeListBean) growthCollegeApapter.getData().get(position)).price);
                        intent.putExtra("share_poster", ((CollegeListBean) growthCollegeApapter.getData().get(position)).poster);
                        intent.putExtra("share_image_url", ((CollegeListBean) growthCollegeApapter.getData().get(position)).image_url);
                        startActivity(intent);
                    }
                }
            }
        });
        //RecyclerView End
        ned_srcoll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // scrollY > oldScrollY：向下滚动，否则向上滚动

                if (scrollY > oldScrollY) {
                    oldScrollYTop = true;

                    // Trace from the start: the first downward scroll posts mod 100077 and clears
                    // this flag, and further downward scrolls post nothing. The next upward scroll
                    // posts 100078 once and clears oldScrollYTop.
                    if (oldScrollYBut) {
                        jsondata = "{\"mod\":\"100077\"}";
                        Gson gson = new Gson();
                        // The event is made by parsing a one-field JSON text into BaseBusData
                        // through Gson.
                        beautyDate = gson.fromJson(jsondata, BaseBusData.class);
                        EventBusUtil.postEvent(beautyDate);
                        oldScrollYBut = false;
                    }

                } else {
                    oldScrollYBut = true;
                    if (oldScrollYTop) {
                        oldScrollYTop = false;
                        jsondata = "{\"mod\":\"100078\"}";
                        Gson gson = new Gson();
                        beautyDate = gson.fromJson(jsondata, BaseBusData.class);
                        EventBusUtil.postEvent(beautyDate);
                    }
                }
            }
        });
    }

    @Override
    public void autoData() {
        // autoRefresh starts the layout's refresh, which reaches onRefresh through the listener
        // set in initView.
        refreshLayoutlive.autoRefresh();//自动刷新
    }

    //加载网络数据
    public void loadData() {
        Map<String, String> stringMap = new HashMap<>();
        // Six entries per page; request code 100000 is the only one onSucceed handles.
        stringMap.put("limit", "6");
        stringMap.put("page", pageNumber + "");
        okHttpModel.get(ApiUrl.IndexNewUrl, stringMap, 100000, this);

    }

    @Override
    public void onSucceed(String result, int code, CommonalityModel model) {
        if (100000 == code) {//首页推荐
            cacheData(result);
        }
    }

    private void cacheData(String result) {
        indexTuiJian = GsonUtils.fromJson(result, IndexNewBean.class);
        // A reply without data is dropped before anything is cached, so the stored copy is always
        // one that parsed with data.
        if (indexTuiJian == null || indexTuiJian.data == null) {
            return;
        }
        // Saved under indexNewUrl; onFail reads it back when page 1 fails.
        CacheDoubleStaticUtils.put("indexNewUrl", result);
        if (indexTuiJian.data.page != null) {
            // Keeps the previous value when this reply has no page object.
            totalPage = indexTuiJian.data.page.total;
        }
        // The banner is rebuilt only when the list's string form differs from the one applied
        // last; String.valueOf turns a missing list into the text null.
        if (!topData.equals(String.valueOf(indexTuiJian.data.banner).trim())) {// 不相等
            setBannerImages.clear();

            // A null or empty banner list leaves the banner showing what it had, but topData is
            // still updated below.
            if (indexTuiJian != null && indexTuiJian.data != null && indexTuiJian.data.banner != null && indexTuiJian.data.banner.size() > 0) {
                for (IndexNewBean.Data.Banner banner : indexTuiJian.data.banner) {
                    setBannerImages.add(banner.image_url);
                }
                //设置轮播要显示的图片和文字(String Begin)
                banner.setImages(setBannerImages);
                //banner设置方法全部调用完毕时最后调用
                banner.start();
                //设置轮播要显示的图片和文字(String End)
            }
            setBannerImages.clear();
            topData = String.valueOf(indexTuiJian.data.banner).trim();
        }
        // Later pages are appended one bean at a time; page 1 replaces the grid's data.
        if (pageNumber > 1) {
            for (CollegeListBean bean : indexTuiJian.data.collegeList) {
                growthCollegeApapter.loadMore(bean);
            }
            growthCollegeApapter.notifyItemChanged(0);
            // Once the last page is in, for example page 2 of 2, the layout is handed to
            // RefDataUtil with 500 and true; a first page that is also the last uses 0 and true.
            if (pageNumber >= totalPage) {
                RefDataUtil.getInstance().refData(refreshLayoutlive, 500, true);
            }
        } else {
            growthCollegeApapter.setData(indexTuiJian.data.collegeList);
            if (pageNumber >= totalPage) {
                RefDataUtil.getInstance().refData(refreshLayoutlive, 0, true);
            }
        }

    }

    @Override
    public void onFail(CommonalityModel model) {
        // Every status except 10006 shows the error description as a short toast, and the progress
        // dialog is closed only when the host is MainActivity.
        if (model.getStatusCode() != 10006) {
            ToastUtils.showShort(model.getErrorDesc(), 300);
        }
        if (fatherActivity != null) {
            fatherActivity.stopProgressDialog();
        }
        // On a first-page failure, the last cached response for this screen is shown instead.
        // A failed later page is requested again on the next pull.
        if (pageNumber > 1) {
            pageNumber--;
        } else {
            cacheData(CacheDoubleStaticUtils.getString("indexNewUrl"));
        }
    }

    @Override
    public void onError(Exception e) {
        if (fatherActivity != null) {
            fatherActivity.stopProgressDialog();
        }
        if (pageNumber > 1) {
            pageNumber--;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // finishRefresh runs right after the request is sent rather than when the reply arrives.
        if (refreshLayout != null) {
            pageNumber = 1;
            loadData();
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            // The page only advances while it is below totalPage, but finishLoadMore is called
            // either way; with totalPage 3 and pageNumber 3, nothing is requested.
            if (pageNumber < totalPage) {
                pageNumber++;
                loadData();
            }
            refreshLayout.finishLoadMore();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //积分商城
            case R.id.ll_index_tuijian_jifen:
                // Only this tile and the growth-college tile check login; the join-notice,
                // all-books and column tiles open directly.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (!CacheUtils.getBoolean("isLogin")) {
                        startActivity(new Intent(getContext(), LoginTypeActivity.class));
                    } else {
                        intent = new Intent(getActivity(), MallMainActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            //加盟须知
            case R.id.ll_index_tuijian_jiameng:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(getActivity(), ProtocolActivity.class);
                    startActivity(intent);
                }
                break;
            //成长学院
            case R.id.ll_index_tuijian_growth_college:
                // The progress dialog is closed before the double-click guard, so even an ignored
                // second tap closes it.
                if (fatherActivity != null) {
                    fatherActivity.stopProgressDialog();
                }
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                if (!CacheUtils.getBoolean("isLogin")) {
                    startActivity(new Intent(getContext(), LoginTypeActivity.class));
                } else {
                    intent = new Intent(getActivity(), GrowthCollegeActivity.class);
                    startActivity(intent);
                }
                break;
            // This case has no break, so it falls through: both the all-books tile and the more
            // link open AllBookActivity.
            case R.id.ll_index_tuijian_all_book:
                //全部书籍
            case R.id.ll_live_tuijian_more:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(getActivity(), AllBookActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_index_tuijian_lwzl:
                //专栏
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(getActivity(), ColumnActivity.class);
                    startActivity(intent);
                }
                break;
        }

    }

    //banner轮播中加载图片的加载方式，可以用Glide，Picasso，Fresco等方式加载，这里用的Glide
    private class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object object, ImageView imageView) {
            // Each object is one of the image_url strings that cacheData puts in the banner list;
            // its string form is passed with the value 5 to GlideUtils.CreateImageRound.
            GlideUtils.CreateImageRound(object.toString(), imageView, 5);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // fatherActivity stays null when the host is not MainActivity, and every progress-dialog
        // call here checks for that.
        if (context instanceof MainActivity) {
            fatherActivity = (MainActivity) context;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_read_index;
    }

}
