/*
 * Shows the user's collected articles (collect type "4") as a paged list driven by a SmartRefresh
 * layout. A refresh resets to page 1 and load-more advances the page while it is below totalPage;
 * both send request id 100039, whose result is either appended to the list or replaces it. onFail
 * and onError step the page back after a failed later page. The adapter is given mUiHandler and
 * can send message 100050 to bring back the empty view once its list is empty.
 */
package com.prinenix.laoweiread.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.dueeeke.videocontroller.config.AppConfig;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.FavoriteArticleAdapter;
import com.prinenix.laoweiread.base.BaseFragment;
import com.prinenix.laoweiread.bean.FavoriteArticleBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.ArticleInfoActivity;
import com.prinenix.laoweiread.ui.WriteArticleActivity;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;

import java.util.HashMap;
import java.util.Map;

public class FavoriteArticleFragment extends BaseFragment implements View.OnClickListener, NetWorkListener, OnRefreshListener, OnLoadMoreListener {

    private FavoriteArticleAdapter favoriteArticleAdapter;
    private RecyclerView rcy_favorite_course;
    private RelativeLayout rl_no_data;
    private ImageView img_no_data;
    private TextView tv_no_data;
    private TextView btn_no_data_gg;
    private RefreshLayout refreshLayoutlive;
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the fragment.
     */
    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 100050 is handled, and the empty view is only shown, never hidden,
            // here.
            if (msg.what == 100050) {
                if (favoriteArticleAdapter.getListItems().size() == 0) {
                    rl_no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    };



    private int pageNumber = 1;
    private FavoriteArticleBean userCollectBean;
    private int totalPage;
    private String topData = "";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_favorite_course;
    }

    @Override
    public void initView(View mView) {
        refreshLayoutlive = mView.findViewById(R.id.refreshLayoutlive);

        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        refreshLayoutlive.setEnableAutoLoadMore(true);

        rl_no_data = mView.findViewById(R.id.rl_no_data);
        rl_no_data = mView.findViewById(R.id.rl_no_data);
        img_no_data = mView.findViewById(R.id.img_no_data);
        tv_no_data = mView.findViewById(R.id.tv_no_data);
        btn_no_data_gg = mView.findViewById(R.id.btn_no_data_gg);
        btn_no_data_gg.setOnClickListener(this);

        rcy_favorite_course = mView.findViewById(R.id.rcy_favorite_course);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rcy_favorite_course.setLayoutManager(layoutManager);

        // Built once with type 4 and the handler, and reused if initView runs again.
        if (favoriteArticleAdapter == null) {
            favoriteArticleAdapter = new FavoriteArticleAdapter(getContext(), 4,mUiHandler);
        }
        rcy_favorite_course.setAdapter(favoriteArticleAdapter);

        favoriteArticleAdapter.setOnClickListener(new FavoriteArticleAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // The article id is sent under the key "comment_id", with "ismine" set to 0.
                    Intent intent = new Intent(getActivity(), ArticleInfoActivity.class);
                    intent.putExtra("comment_id", favoriteArticleAdapter.getListItems().get(position).article_id);
                    intent.putExtra("ismine", 0);
                    startActivity(intent);

                }
            }
        });

    }

    @Override
    public void autoData() {
        refreshLayoutlive.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no_data_gg:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    //发布文章
                    Intent intent = new Intent(getActivity(),WriteArticleActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * The result comes back to onSucceed under request id 100039, which is how that callback tells
     * this request apart.
     */
    private void loadData() {
        Map<String,String> parame =new HashMap<String,String>();
        parame.put("type","4");
        parame.put("page",pageNumber+"");
        parame.put("limit", AppConfig.limit);
        okHttpModel.get(ApiUrl.userCollectUrl,parame,100039,this);
    }

    @Override
    public void onSucceed(String result, int id, CommonalityModel comm) {
        if (id == 100039) {
            userCollectBean = GsonUtils.fromJson(result, FavoriteArticleBean.class);
            // totalPage is compared with pageNumber as the last page number.
            totalPage = userCollectBean.data.page.total;
            // Later pages add their items one by one through loadMore; only position 0 is then
            // notified.
            if (pageNumber > 1) {
                for (int i = 0; i < userCollectBean.data.list.size(); i++) {
                    favoriteArticleAdapter.loadMore(userCollectBean.data.list.get(i));
                }
                favoriteArticleAdapter.notifyItemChanged(0);
                if (pageNumber >= totalPage) {
                    RefDataUtil.getInstance().refData(refreshLayoutlive, 500, false);
                }
            } else {
                // An empty first page shows the no-data view and turns off load-more so no page 2
                // is asked for.
                if (userCollectBean.data.list.size() == 0) {
                    rl_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("有发声，才有倾听和回应");
                    refreshLayoutlive.setEnableLoadMore(false);
                } else {
                    rl_no_data.setVisibility(View.GONE);
                    refreshLayoutlive.setEnableLoadMore(true);
                }
                // The adapter data is replaced when data.toString() differs from the last first
                // page or the list also holds later pages, so an identical first page is kept.
                if (!topData.equals(userCollectBean.data.toString())
                        || favoriteArticleAdapter.getListItems().size() != userCollectBean.data.list.size()) {
                    favoriteArticleAdapter.setData(userCollectBean.data.list);
                    topData = userCollectBean.data.toString();
                }
                // When page 1 is also the last page, RefDataUtil is called with 800 here against
                // 500 on later pages.
                if (pageNumber >= totalPage) {
                    RefDataUtil.getInstance().refData(refreshLayoutlive, 800, false);
                }
            }

        }

    }



    /**
     * A failed request leaves the list as it is; a failed later page steps pageNumber back.
     */
    @Override
    public void onFail(CommonalityModel comm) {
        if (pageNumber > 1) {
            pageNumber--;
        }
    }

    @Override
    public void onError(Exception e) {
        // Example: if page 3 fails, pageNumber returns to 2, so the next load-more asks for page 3
        // again.
        if (pageNumber > 1) {
            pageNumber = pageNumber - 1;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            // Resetting to page 1 makes onSucceed take the replace path instead of appending.
            pageNumber = 1;
            loadData();
            // finishRefresh is called as soon as loadData returns, not from onSucceed.
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            // On the last page nothing is requested.
            if (pageNumber < totalPage) {
                // Example: with totalPage 3 and pageNumber 2, this asks for page 3; the next
                // load-more asks for nothing.
                pageNumber++;
                loadData();
            }
            refreshLayout.finishLoadMore();
        }
    }
}
