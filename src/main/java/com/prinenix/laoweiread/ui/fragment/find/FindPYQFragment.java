/*
 * Shows a paged, pull-to-refresh list of posts requested with category_id 5, and opens an article
 * screen when one is tapped. A refresh resets pageNumber to 1 and calls loadData. A load-more
 * raises pageNumber and requests the next page. Every successful reply goes through cacheData,
 * which stores the raw JSON under "findSyqUrl" and then replaces the list for page 1 or appends to
 * it for later pages. pageNumber and totalPage are shared by all these callbacks, and the failure
 * paths step pageNumber back or replay the stored JSON.
 */
package com.prinenix.laoweiread.ui.fragment.find;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CacheDoubleStaticUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.config.AppConfig;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.FindSpeakAdapter;
import com.prinenix.laoweiread.base.BaseFragment;
import com.prinenix.laoweiread.bean.FindSpeakBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.ArticleInfoActivity;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;

import java.util.HashMap;
import java.util.Map;

public class FindPYQFragment extends BaseFragment implements NetWorkListener, OnRefreshListener, OnLoadMoreListener {
    private ImageView img_find_speak_btn;
    private RecyclerView rcyFindSpeak;
    private FindSpeakAdapter findSpeakAdapter;
    private Handler mUiHandler = new Handler();
    private RelativeLayout pub_no_content;
    private TextView tv_no_content;
    /**
     * 1-based page to request next; only onRefresh, onLoadMore, onFail and onError change it.
     */
    private int pageNumber = 1;
    private FindSpeakBean findSpeakBean;
    private RefreshLayout refreshLayoutlive;
    /**
     * Taken from data.page.total in the last parsed reply and compared with pageNumber as a page
     * count. It stays 0 until a reply succeeds, so onLoadMore sends nothing before page 1 has
     * arrived.
     */
    private int totalPage;
    private String topData = "";

    @Override
    public void initView(View view) {
        refreshLayoutlive = (RefreshLayout) view.findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        refreshLayoutlive.setEnableAutoLoadMore(true);

        img_find_speak_btn = (ImageView) view.findViewById(R.id.img_find_speak_btn);
        img_find_speak_btn.setVisibility(View.GONE);
        pub_no_content = (RelativeLayout) view.findViewById(R.id.pub_no_content);
        tv_no_content = (TextView) view.findViewById(R.id.tv_no_content);
        tv_no_content.setText("暂无内容");
        rcyFindSpeak = (RecyclerView) view.findViewById(R.id.rcy_find_speak);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rcyFindSpeak.setLayoutManager(linearLayoutManager);
        findSpeakAdapter = new FindSpeakAdapter(getContext(), mUiHandler, 2);
        rcyFindSpeak.setAdapter(findSpeakAdapter);

        findSpeakAdapter.setOnClickListener(new FindSpeakAdapter.OnClickListener() {
            @Override
            public void onItemClick(int postion) {
                // Opens the article only when NoDoubleClickUtils does not flag the tap. The
                // article is chosen by the tapped item's comment_id, with ismine passed as 0.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    Intent intent = new Intent(getActivity(), ArticleInfoActivity.class);
                    intent.putExtra("comment_id", findSpeakAdapter.getListItems().get(postion).comment_id);
                    intent.putExtra("ismine", 0);
                    startActivity(intent);
                }
            }
        });


    }

    @Override
    public void autoData() {
        // Starting the refresh animation triggers onRefresh, which loads page 1.
        refreshLayoutlive.autoRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_my;
    }

    public void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("category_id", "5");
        map.put("page", pageNumber + "");
        map.put("limit", AppConfig.limit);
        map.put("is_draft", "0");
        // onSucceed checks request code 100016 to route the reply to cacheData.
        okHttpModel.get(ApiUrl.findSyqUrl, map, 100016, this);
    }

    @Override
    public void onSucceed(String result, int requestCode, CommonalityModel commonalityModel) {
        if (requestCode == 100016) {
            cacheData(result);
        }
    }

    private void cacheData(String result) {
        // If parsing gives null, everything below is skipped, including the cache write, so the
        // list keeps what it had.
        findSpeakBean = GsonUtils.fromJson(result, FindSpeakBean.class);
        if (findSpeakBean != null) {
            // The raw reply is stored rather than the bean, so onFail can feed it back into
            // cacheData; a replay writes the same string back.
            CacheDoubleStaticUtils.put("findSyqUrl", result);
            totalPage = findSpeakBean.data.page.total;

            // Later pages are appended item by item, while page 1 replaces the whole list and
            // decides the empty view from that page's size.
            if (pageNumber > 1) {
                pub_no_content.setVisibility(View.GONE);
                for (FindSpeakBean.Data.ListItem listItem : findSpeakBean.data.list) {
                    findSpeakAdapter.loadMoreSpeak(listItem);
                }

                findSpeakAdapter.notifyItemChanged(0);

                // When the last page has loaded, the refresh layout is handed to RefDataUtil. For
                // example, with totalPage 3 this runs once page 3 has been appended.
                if (pageNumber >= totalPage) {
                    RefDataUtil.getInstance().refData(refreshLayoutlive, 0, true);
                }
            } else {
                if (findSpeakBean.data.list.size() == 0) {
                    pub_no_content.setVisibility(View.VISIBLE);
                } else {
                    pub_no_content.setVisibility(View.GONE);
                }

                findSpeakAdapter.setListItemsSpeak(findSpeakBean.data.list);
                topData = findSpeakBean.data.toString().trim();
                if (pageNumber >= totalPage) {
                    RefDataUtil.getInstance().refData(refreshLayoutlive, 0, true);
                }
            }

        }
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        LogcatUtils.e(" onFail " + commonalityModel.getStatusCode());
        LogcatUtils.e(" onFail " + commonalityModel.getErrorCode());
        // Status 10006 fails silently. Any other failure toasts the server description. A failed
        // later page steps pageNumber back so it can be requested again; otherwise the cached
        // response is shown.
        if (commonalityModel.getStatusCode() != 10006)
            ToastUtils.showShort(commonalityModel.getErrorDesc(), 300);
        if (pageNumber > 1) {
            pageNumber -= 1;
            return;
        }
        // Only page 1 gets here, so the stored page also resets the list, the empty view and
        // totalPage.
        String cache = CacheDoubleStaticUtils.getString("findSyqUrl");
        cacheData(cache);
    }

    @Override
    public void onError(Exception e) {
        // Unlike onFail, this shows no toast and loads no cache. A failed page 3 leaves pageNumber
        // at 2, so the next load-more asks for page 3 again.
        if (pageNumber > 1) {
            pageNumber -= 1;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            pageNumber = 1;
            loadData();
            // The spinner closes as soon as the request is sent, without waiting for the reply.
            refreshLayout.finishRefresh();// 传入false表示刷新失败
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            // A page is requested only while pages remain. With totalPage 3 and pageNumber 3,
            // nothing is sent and the footer is simply closed.
            if (pageNumber < totalPage) {
                pageNumber += 1;
                loadData();
            }
            refreshLayout.finishLoadMore();// 传入false表示加载失败
        }
    }
}
