/*
 * Shows entries from ApiUrl.findSpeakUrl, requested with category_id 4 and is_draft 0, in a
 * FindSpeakAdapter. It also manages an empty-state panel and a button that opens
 * WriteArticleActivity. Refresh and autoData() reset pageNumber to 1, and load-more advances it
 * while it is below totalPage. The network callbacks either parse the response in cacheData or
 * roll the page back. cacheData also shows or hides the empty panel and turns load-more on or off,
 * based on the first page's size. The adapter receives mUiHandler, whose only handled message,
 * 100050, shows the panel when the adapter's list is empty.
 */
package com.prinenix.laoweiread.ui.fragment.find;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
import com.prinenix.laoweiread.ui.WriteArticleActivity;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;

import java.util.HashMap;
import java.util.Map;

public class FindMyFragment extends BaseFragment implements NetWorkListener, View.OnClickListener, OnRefreshListener, OnLoadMoreListener {


    private RefreshLayout refreshLayoutlive;
    private int pageNumber = 1;
    private int totalPage;
    private RecyclerView rcyFindSpeak;
    private FindSpeakAdapter findSpeakAdapter;
    private FindSpeakBean findSpeakBean;
    private ImageView img_find_speak_btn,img_no_content;
    private RelativeLayout pub_no_content;
    private TextView tv_no_content;
    /**
     * Built with the no-argument Handler constructor, so it delivers on the looper of the thread
     * that creates the fragment. It reads findSpeakAdapter and pub_no_content, so no message may
     * arrive before initView has set them.
     */
    public Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100050: // 列表为空时显示空状态
                    if(findSpeakAdapter.getListItems().size() == 0){
                        pub_no_content.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * Holds the string form of the data last passed to setListItemsSpeak. An equal first-page
     * response leaves the list untouched.
     */
    private  String topData = "";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_my;
    }

    @Override
    public void initView(View view) {
        refreshLayoutlive = view.findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        refreshLayoutlive.setEnableAutoLoadMore(true);
        rcyFindSpeak = view.findViewById(R.id.rcy_find_speak);
        img_find_speak_btn  = view.findViewById(R.id.img_find_speak_btn);
        pub_no_content = view.findViewById(R.id.pub_no_content);
        img_no_content = view.findViewById(R.id.img_no_content);
        tv_no_content = view.findViewById(R.id.tv_no_content);
        // These shared empty-state views get this screen's text and icon. getActivity() is
        // dereferenced here, so initView only works while the fragment is attached.
        tv_no_content.setText("有发声，才有倾听和回应");
        img_no_content.setImageDrawable(
                getActivity().getDrawable(R.drawable.icon_find_no_content));
        img_find_speak_btn.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcyFindSpeak.setLayoutManager(layoutManager);
        findSpeakAdapter = new FindSpeakAdapter(getContext(),mUiHandler,1);
        rcyFindSpeak.setAdapter(findSpeakAdapter);
        findSpeakAdapter.setOnClickListener(new FindSpeakAdapter.OnClickListener() {
            @Override
            public void onItemClick(int i) {
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                // Passes the row's comment_id and ismine 1 to ArticleInfoActivity, unless the tap
                // falls inside the NoDoubleClickUtils window.
                Intent intent = new Intent(getActivity(), ArticleInfoActivity.class);
                intent.putExtra("comment_id",findSpeakAdapter.getListItems().get(i).comment_id);
                intent.putExtra("ismine",1);
                startActivity(intent);
            }
        });
    }

    @Override
    public void autoData() {
        refreshLayoutlive.autoRefresh();
    }

    public void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("category_id", "4");
        params.put("page", pageNumber + "");
        params.put("limit", AppConfig.limit);
        params.put("is_draft","0");
        // onSucceed parses only results tagged 100016.
        okHttpModel.get(ApiUrl.findSpeakUrl,params,100016,this);
    }

    @Override
    public void onSucceed(String result, int tag, CommonalityModel commonalityModel) {
        if(tag == 100016){
            cacheData(result);
        }
    }

    private void cacheData(String result) {
        findSpeakBean = GsonUtils.fromJson(result, FindSpeakBean.class);
        if (null != findSpeakBean) {
            // Every page is stored under "findSpeakUrl". After a load-more, a first-page failure
            // replays that later page.
            CacheDoubleStaticUtils.put("findSpeakUrl",result);
            totalPage = findSpeakBean.data.page.total;
            if (pageNumber > 1) {
                // A later page hides the empty panel whatever number of rows it brings.
                pub_no_content.setVisibility(View.GONE);
                topData = "";
                for (FindSpeakBean.Data.ListItem list:findSpeakBean.data.list){
                    findSpeakAdapter.loadMoreSpeak(list);
                }
                findSpeakAdapter.notifyItemChanged(0);
                if (pageNumber >= totalPage) {
                    RefDataUtil.getInstance().refData(refreshLayoutlive,500,true);
                }
            } else {
                // An empty first page shows the panel and turns load-more off. A non-empty one
                // hides the panel and turns load-more back on, so paging returns after a refresh
                // that finds rows.
                if(findSpeakBean.data.list.size() == 0){
                    pub_no_content.setVisibility(View.VISIBLE);
                    refreshLayoutlive.setEnableLoadMore(false);
                }else{
                    pub_no_content.setVisibility(View.GONE);
                    refreshLayoutlive.setEnableLoadMore(true);
                }
                // The empty-panel and load-more settings above are applied even when this check
                // skips rebuilding the list.
                if(!topData.equals(findSpeakBean.data.toString())){
                    findSpeakAdapter.setListItemsSpeak(findSpeakBean.data.list);
                    topData = findSpeakBean.data.toString();
                }
                // Example: with totalPage 1 the first page is also the last, so RefDataUtil is
                // called with 800 and true straight away.
                if (pageNumber >= totalPage) {
                    RefDataUtil.getInstance().refData(refreshLayoutlive,800,true);
                }
            }
        }
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        ToastUtils.showShort(commonalityModel.getErrorDesc(),300);
        // A failed later page moves pageNumber back, for example from 3 to 2, so the next pull-up
        // requests page 3 again.
        if (pageNumber > 1) {
            pageNumber = pageNumber - 1;
            return;
        }
        // A failed first page redraws from the last stored response, which can also reopen the
        // empty panel if that response had no rows.
        cacheData(CacheDoubleStaticUtils.getString("findSpeakUrl"));
    }

    @Override
    public void onError(Exception error) {
        // Unlike onFail, this path shows no toast and does not replay the cache.
        if (pageNumber > 1) {
            pageNumber = pageNumber - 1;
        }
    }

    @Override
    public void onClick(View v) {
        // The write button is the only view handled here. It opens WriteArticleActivity unless it
        // is tapped twice within the NoDoubleClickUtils window.
        switch (v.getId()){
            case R.id.img_find_speak_btn:
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                startActivity(new Intent(getActivity(), WriteArticleActivity.class));
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if(null!=refreshLayout){
            pageNumber = 1;
            loadData();
            // The refresh indicator closes right after the request is sent, before its callback
            // arrives.
            refreshLayout.finishRefresh();
        }
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

        if(null!=refreshLayout){
            // Example: with pageNumber 5 and totalPage 5 no request is sent, and the pull-up is
            // only finished.
            if (pageNumber < totalPage) {
                pageNumber = pageNumber + 1;
                loadData();
            }
            refreshLayout.finishLoadMore();
        }
    }
}
