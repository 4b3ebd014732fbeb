/*
 * Fetches one course's chapters page by page from collegeChapterListUrl and lists them with each
 * chapter's listening progress and download state. Before display, showData merges each page with
 * two local stores: the progress kept by CacheUtils under the chapter id plus "2", and the
 * serialized "downloads" list in CacheDiskUtils. A tap is routed by the chapter's lock value. An
 * open chapter writes book_id and genreType into CacheUtils before PlayerActivity starts with a
 * bare intent. downLoad runs outside the paging cycle and updates its row by index through its
 * listener.
 */
package com.prinenix.laoweiread.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.config.AppConfig;
import com.dueeeke.videoplayer.CacheUtils;
import com.ixuea.android.downloader.DownloadService;
import com.ixuea.android.downloader.callback.DownloadListener;
import com.ixuea.android.downloader.domain.DownloadInfo;
import com.ixuea.android.downloader.exception.DownloadException;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.NewCrowthAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.GrowthCollegeListBean;
import com.prinenix.laoweiread.download.MyBusinessInfo;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.DateUtil;
import com.prinenix.laoweiread.utils.FilePathUtil;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chapter list of one college course. Extras: "course_title", "course_id" (int),
 * "price_money", "share_poster", "share_image_url". A chapter opens PlayerActivity (chapter id
 * under "book_id", genreType "2"); a locked chapter leads to VipActivity with the course title and
 * price. The download button of an open chapter (after the file permission, asked by the
 * adapter) downloads it; a downloaded chapter is kept in the "downloads" records.
 */
public class GrowthCollegeListActivity extends BaseActivity implements View.OnClickListener, NetWorkListener, OnRefreshListener, OnLoadMoreListener {
    private RefreshLayout refreshLayoutlive;
    private RecyclerView rcy_college_chapter;
    private TextView tv_college_chapter_nodata;
    private NewCrowthAdapter newCrowthAdapter;
    private String course_title;
    /**
     * 0 when the extra is missing, and then sent to the server as id "0".
     */
    private int course_id;
    private String price_money;
    public String share_poster;
    public String share_image_url;
    private int pageNumber = 1;
    private int totalPage;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_growth_college_list);
        ManageActivity.putActivity("GrowthCollegeListActivity", this);
        // Extras are read here, before initView puts course_title in the title bar.
        Intent intent = getIntent();
        course_title = intent.getStringExtra("course_title");
        course_id = intent.getIntExtra("course_id", 0);
        price_money = intent.getStringExtra("price_money");
        share_poster = intent.getStringExtra("share_poster");
        share_image_url = intent.getStringExtra("share_image_url");
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_text_tv)).setText(course_title == null ? "" : course_title);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        tv_college_chapter_nodata = findViewById(R.id.tv_college_chapter_nodata);
        refreshLayoutlive = findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        rcy_college_chapter = findViewById(R.id.rcy_college_chapter);
        rcy_college_chapter.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        newCrowthAdapter = new NewCrowthAdapter(this, this);
        rcy_college_chapter.setAdapter(newCrowthAdapter);
        newCrowthAdapter.setOnClickListener(new NewCrowthAdapter.OnClickListener() {
            @Override
            public void onItemClick(int index) {
                // Repeated taps return here, before any row data is read.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                GrowthCollegeListBean.Data.GrowthCollegeInfo info = newCrowthAdapter.getData().get(index);
                // lock 1 sends the user to subscription; any other value opens the player.
                if (info.lock == 1) {
                    toSubscription();
                    return;
                }
                // The chapter id and type go out through CacheUtils, not as intent extras. "2" is
                // the same type tag used in the progress key and in the "downloads" records.
                CacheUtils.setInt("book_id", info.id);
                CacheUtils.setString("genreType", "2");
                startActivity(new Intent(GrowthCollegeListActivity.this, PlayerActivity.class));
            }

            @Override
            public void onDownLoadClick(int index) {
                downLoad(index);
            }

            @Override
            public void onSubscriPtion(int index) {
                // The subscribe button carries its own double-click check, which toSubscription
                // relies on.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    toSubscription();
                }
            }
        });
        showProgressDialog(this, true);
        loadData();
    }

    /**
     * Callers pass the double-click guard first (a second check here would refuse the same tap).
     */
    private void toSubscription() {
        Intent intent = new Intent(this, VipActivity.class);
        intent.putExtra("vip_course_title", course_title);
        intent.putExtra("vip_price_money", price_money);
        startActivity(intent);
    }

    /**
     * Downloads the chapter into the app's ".LaoWeiRead" folder, showing the progress on its row;
     * when done the row shows it downloaded and a record is added to "downloads".
     */
    private void downLoad(final int index) {
        final GrowthCollegeListBean.Data.GrowthCollegeInfo info = newCrowthAdapter.getData().get(index);
        // The file is named by chapter id, e.g. chapter 42 is saved as .LaoWeiRead/42.mp3 under
        // the external files folder, so downloading the same chapter again targets the same path.
        File file = new File(FilePathUtil.getInstance().getExternalFilesDir(this), ".LaoWeiRead/" + info.id + ".mp3");
        DownloadInfo downloadInfo = new DownloadInfo.Builder().setUrl(info.download_url).setPath(file.getAbsolutePath()).build();
        downloadInfo.setDownloadListener(new DownloadListener() {
            // Only progress, success and failure change the row; the other download states do
            // nothing.
            @Override public void onStart() { }
            @Override public void onWaited() { }
            @Override public void onPaused() { }
            @Override public void onRemoved() { }

            @Override
            public void onDownloading(long progress, long length) {
                // Percent done, e.g. 3,000,000 of 12,000,000 bytes gives 25. A length of 0 or less
                // shows 0 instead of dividing by zero. progress * 100 is computed as long, so it
                // cannot overflow before the cast.
                info.setProgressDown(length > 0 ? (int) (progress * 100 / length) : 0);
                // Only the row at the index captured when the download began is redrawn.
                newCrowthAdapter.notifyItemChanged(index);
            }

            @Override
            public void onDownloadSuccess() {
                // The whole record list is read, appended to and written back; a missing list
                // starts a new one.
                List<MyBusinessInfo> downloads = (List<MyBusinessInfo>) CacheDiskUtils.getInstance().getSerializable("downloads");
                downloads = downloads == null ? new ArrayList<MyBusinessInfo>() : downloads;
                // Stores the chapter id, type "2", a file name built from the chapter name, cover,
                // URL, current timestamp and chapter time. showData matches records by getBook_id
                // and getGenreType.
                downloads.add(new MyBusinessInfo(info.id, "2", info.name + ".mp3", info.image_url, info.download_url, DateUtil.getTimestamp(), info.time));
                CacheDiskUtils.getInstance().put("downloads", (Serializable) downloads);
                info.setDwonLoad(true);
                // Progress is set to 100 here, since the last onDownloading call may have reported
                // less.
                info.setProgressDown(100);
                newCrowthAdapter.notifyItemChanged(index);
            }

            @Override
            public void onDownloadFailed(DownloadException e) {
                LogcatUtils.e("", " chapter download failed " + e.getMessage());
                // A failure resets the row's progress bar to 0 and leaves it not downloaded.
                info.setProgressDown(0);
                newCrowthAdapter.notifyItemChanged(index);
                ToastUtils.showShort("下载失败", 300);
            }
        });
        // Nothing starts until the built info and its listener reach the download manager here.
        DownloadService.getDownloadManager(getApplicationContext()).download(downloadInfo);
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + course_id);
        map.put("page", "" + pageNumber);
        map.put("limit", AppConfig.limit);
        okHttpModel.get(ApiUrl.collegeChapterListUrl, map, ApiUrl.collegeChapterListUrl_ID, this);
    }

    private void showData(String result) {
        GrowthCollegeListBean bean = GsonUtils.fromJson(result, GrowthCollegeListBean.class);
        if (bean == null || bean.data == null) {
            return;
        }
        if (bean.data.page != null) {
            totalPage = bean.data.page.total;
        }
        if (bean.data.list != null) {
            // Listening progress of each chapter, saved under id + genreType "2"; chapters in the
            // "downloads" records show as downloaded.
            List<MyBusinessInfo> downloads = (List<MyBusinessInfo>) CacheDiskUtils.getInstance().getSerializable("downloads");
            for (GrowthCollegeListBean.Data.GrowthCollegeInfo info : bean.data.list) {
                // The key joins id and type as text, e.g. chapter 42 reads "422"; the stored long
                // is cast to int.
                info.setProgress((int) CacheUtils.getLong(info.id + "2"));
                // Each chapter scans every record; a null list marks none as downloaded.
                for (int j = 0; downloads != null && j < downloads.size(); j++) {
                    if (downloads.get(j).getBook_id() == info.id && "2".equals(downloads.get(j).getGenreType())) {
                        info.setDwonLoad(true);
                    }
                }
            }
        }
        // Later pages are appended item by item and the list is redrawn once; page 1 replaces the
        // data.
        if (pageNumber > 1) {
            if (bean.data.list != null) {
                for (GrowthCollegeListBean.Data.GrowthCollegeInfo info : bean.data.list) {
                    newCrowthAdapter.loadMore(info);
                }
            }
            newCrowthAdapter.notifyDataSetChanged();
        } else {
            newCrowthAdapter.setData(bean.data.list);
            // Only page 1 decides the empty text; an empty later page leaves it as it was.
            boolean empty = bean.data.list == null || bean.data.list.isEmpty();
            tv_college_chapter_nodata.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
        // On the last page the layout is handed to RefDataUtil with 500 and true.
        if (pageNumber >= totalPage) {
            RefDataUtil.getInstance().refData(refreshLayoutlive, 500, true);
        }
    }

    @Override
    public void onSucceed(String result, int what, CommonalityModel model) {
        // The dialog is closed for any answer id, before the id is checked.
        stopProgressDialog();
        if (what == ApiUrl.collegeChapterListUrl_ID) {
            showData(result);
        }
    }

    @Override
    public void onFail(CommonalityModel model) {
        stopProgressDialog();
        // A failed later page steps back, e.g. from 3 to 2, so the next load-more asks for page 3
        // again.
        if (pageNumber > 1) {
            pageNumber--;
        }
        ToastUtils.showShort(model.getErrorDesc(), 300);
    }

    @Override
    public void onError(Exception e) {
        // Same rollback as onFail, but without a toast.
        stopProgressDialog();
        if (pageNumber > 1) {
            pageNumber--;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNumber = 1;
        loadData();
        refreshLayout.finishRefresh();
        // Clears the no-more-data state set on the last page, so load-more works again.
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

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // Drops the ManageActivity entry added in initCreate.
        ManageActivity.removeActivity("GrowthCollegeListActivity");
    }
}
