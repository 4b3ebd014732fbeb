/*
 * Shows the college index: a banner carousel, an optional headline and a two-column course grid
 * fetched page by page from collegeIndexUrl. Each answer goes through showData, which also stores
 * the raw response in CacheDoubleStaticUtils, so a failed first-page load can redraw from the last
 * saved copy. pageNumber and totalPage are shared by the refresh and load-more callbacks and the
 * answer handlers, and an error on a later page steps pageNumber back. A course tap opens the
 * chapter list with the course's name, id, price and share images.
 */
package com.prinenix.laoweiread.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CacheDoubleStaticUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.config.AppConfig;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.GrowthCollegeApapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.CollegeIndexBean;
import com.prinenix.laoweiread.bean.CollegeListBean;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The growth college: banner, headline and the paged course grid of /college/index. A course opens
 * its chapter list (GrowthCollegeListActivity) with the extras ReadIndexFragment also puts.
 */
public class GrowthCollegeActivity extends BaseActivity implements View.OnClickListener, NetWorkListener, OnRefreshListener, OnLoadMoreListener {
    private RefreshLayout refreshLayoutlive;
    private Banner banner;
    private TextView tv_college_headline;
    private RecyclerView rcy_college_list;
    private GrowthCollegeApapter growthCollegeApapter;
    /**
     * Image URLs handed to the banner; cleared and refilled on each rebuild.
     */
    private final List<String> setBannerImages = new ArrayList<>();
    /**
     * Trimmed toString of the last banner list handled. It starts empty, so the first banner list
     * received rebuilds the carousel.
     */
    private String topData = "";
    /**
     * Page being requested; onRefresh resets it to 1 and onLoadMore raises it.
     */
    private int pageNumber = 1;
    /**
     * From data.page.total; kept from the previous answer when an answer has no page object.
     */
    private int totalPage;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_growth_college);
        // Registered in ManageActivity under this key; FinishDesTroy removes the same key.
        ManageActivity.putActivity("GrowthCollegeActivity", this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_text_tv)).setText("成长学院");
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        tv_college_headline = findViewById(R.id.tv_college_headline);
        banner = findViewById(R.id.college_banner);
        // Slides are drawn by GlideImageLoader below and change every 3000 ms.
        banner.setImageLoader(new GlideImageLoader());
        banner.setDelayTime(3000);

        refreshLayoutlive = findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        rcy_college_list = findViewById(R.id.rcy_college_list);
        rcy_college_list.setLayoutManager(new GridLayoutManager(this, 2));
        growthCollegeApapter = new GrowthCollegeApapter();
        rcy_college_list.setAdapter(growthCollegeApapter);
        growthCollegeApapter.setOnClickListener(new GrowthCollegeApapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // These five extras are the keys GrowthCollegeListActivity reads in
                    // initCreate.
                    CollegeListBean bean = (CollegeListBean) growthCollegeApapter.getData().get(position);
                    Intent intent = new Intent(GrowthCollegeActivity.this, GrowthCollegeListActivity.class);
                    intent.putExtra("course_title", bean.name);
                    intent.putExtra("course_id", bean.id);
                    intent.putExtra("price_money", bean.price);
                    intent.putExtra("share_poster", bean.poster);
                    intent.putExtra("share_image_url", bean.image_url);
                    startActivity(intent);
                }
            }
        });
        // The first page loads at once; every answer path closes this dialog.
        showProgressDialog(this, true);
        loadData();
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + pageNumber);
        map.put("limit", AppConfig.limit);
        okHttpModel.get(ApiUrl.collegeIndexUrl, map, ApiUrl.collegeIndexUrl_ID, this);
    }

    private void showData(String result) {
        CollegeIndexBean collegeIndexBean = GsonUtils.fromJson(result, CollegeIndexBean.class);
        // A response that fails to parse or has no data is neither cached nor shown.
        if (collegeIndexBean == null || collegeIndexBean.data == null) {
            return;
        }
        // Every parsed answer, of any page, overwrites the copy that onFail falls back on.
        CacheDoubleStaticUtils.put("collegeIndexUrl", result);
        if (collegeIndexBean.data.page != null) {
            totalPage = collegeIndexBean.data.page.total;
        }
        // An empty headline leaves the view as it was, so a headline shown once stays after a
        // refresh without one.
        if (!TextUtils.isEmpty(collegeIndexBean.data.headline)) {
            tv_college_headline.setText(collegeIndexBean.data.headline);
            tv_college_headline.setVisibility(View.VISIBLE);
        }
        // The carousel is rebuilt only when the banner list changed.
        if (collegeIndexBean.data.banner != null && !topData.equals(collegeIndexBean.data.banner.toString().trim())) {
            setBannerImages.clear();
            for (CollegeIndexBean.Data.Banner item : collegeIndexBean.data.banner) {
                setBannerImages.add(item.image_url);
            }
            // An empty banner list still updates topData but leaves the carousel showing its old
            // images.
            if (setBannerImages.size() > 0) {
                banner.setImages(setBannerImages);
                banner.start();
            }
            topData = collegeIndexBean.data.banner.toString().trim();
        }
        // Later pages are appended item by item and the grid is redrawn once; page 1 replaces the
        // data.
        if (pageNumber > 1) {
            if (collegeIndexBean.data.collegeList != null) {
                for (CollegeListBean bean : collegeIndexBean.data.collegeList) {
                    growthCollegeApapter.loadMore(bean);
                }
            }
            growthCollegeApapter.notifyDataSetChanged();
        } else {
            growthCollegeApapter.setData(collegeIndexBean.data.collegeList);
        }
        // On the last page, e.g. pageNumber 2 with total 2, the layout is handed to RefDataUtil
        // with 500 and true.
        if (pageNumber >= totalPage) {
            RefDataUtil.getInstance().refData(refreshLayoutlive, 500, true);
        }
    }

    @Override
    public void onSucceed(String result, int what, CommonalityModel model) {
        // The dialog is closed for any answer id, before the id is checked.
        stopProgressDialog();
        if (what == ApiUrl.collegeIndexUrl_ID) {
            showData(result);
        }
    }

    @Override
    public void onFail(CommonalityModel model) {
        stopProgressDialog();
        ToastUtils.showShort(model.getErrorDesc(), 300);
        // Only a failed first page falls back to the cached response; a failed later page just
        // shows the toast.
        if (pageNumber == 1) {
            showData(CacheDoubleStaticUtils.getString("collegeIndexUrl"));
        }
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
        // An error on a later page steps back, e.g. from 3 to 2, so the next load-more asks for
        // page 3 again.
        if (pageNumber > 1) {
            pageNumber--;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNumber = 1;
        loadData();
        refreshLayout.finishRefresh();
        // Clears the no-more-data state set on the last page, so load-more works again after the
        // reset.
        refreshLayout.resetNoMoreData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // A new page is asked for only while one is left; the indicator is finished at once.
        if (pageNumber < totalPage) {
            pageNumber++;
            loadData();
        }
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    private class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object object, ImageView imageView) {
            // object is one of the image_url strings put into setBannerImages.
            GlideUtils.CreateImageRound(object.toString(), imageView, 5);
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // Drops the ManageActivity entry added in initCreate.
        ManageActivity.removeActivity("GrowthCollegeActivity");
    }
}
