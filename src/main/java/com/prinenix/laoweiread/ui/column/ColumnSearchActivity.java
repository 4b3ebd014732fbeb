/*
 * Searches articles by keyword and shows the results in a paged list, where tapping a row opens
 * that article's detail screen. Submitting from the keyboard resets the page to 1, stores the
 * trimmed keyword and calls loadData. Pulling up calls onLoadMore, which raises the page and calls
 * loadData again. onSucceed replaces the list for page 1 or appends for later pages, while onFail
 * and onError step the page back. The activity registers itself with ManageActivity on create and
 * removes itself in FinishDesTroy.
 */
package com.prinenix.laoweiread.ui.column;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dueeeke.videocontroller.config.AppConfig;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.ColumChilSecherdAdapter;
import com.prinenix.laoweiread.adapter.ColumChild;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.ColumChildBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;

import java.util.HashMap;
import java.util.Map;

public class ColumnSearchActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, NetWorkListener {
    private EditText et_search;
    private SmartRefreshLayout refreshLayoutlive;
    private RecyclerView rcy_list;
    private ColumChilSecherdAdapter columChildAdapter;
    /**
     * Holds the most recently parsed response and is overwritten on every successful reply.
     */
    private ColumChildBean columChildBean;
    private TextView title_text_tv;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_columnsearch);
        // The key "ColumnSearchActivity" must match the one removed in FinishDesTroy.
        ManageActivity.putActivity("ColumnSearchActivity", ColumnSearchActivity.this);
    }

    @Override
    protected void initView() {
        et_search = findViewById(R.id.et_search);
        // Focus goes to the search box as soon as the screen is built.
        et_search.requestFocus();
        findViewById(R.id.title_right_btn).setOnClickListener(this);

        refreshLayoutlive = findViewById(R.id.refreshLayoutlive);
        // Pull-to-refresh is off, so only load-more pulls and keyboard searches send requests.
        refreshLayoutlive.setEnableRefresh(false);
        refreshLayoutlive.setOnLoadMoreListener(this);

        rcy_list = findViewById(R.id.rcy_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rcy_list.setLayoutManager(linearLayoutManager);
        // An adapter that already exists is kept and attached again rather than replaced.
        if (columChildAdapter == null) {
            columChildAdapter = new ColumChilSecherdAdapter(getContext());
        }
        rcy_list.setAdapter(columChildAdapter);
        columChildAdapter.setOnClickListener(new ColumChilSecherdAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    Intent intent = new Intent(ColumnSearchActivity.this, ColumnInfoActivity.class);
                    // The id is read from the adapter's current data, so the position must index
                    // the list it is showing.
                    intent.putExtra("article_id", columChildAdapter.getData().get(position).article_id);
                    startActivity(intent);
                }
            }
        });
        //设置软件盘回车键监听
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 点击搜索按钮相应事件
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                     // 发送搜索请求
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        // A search runs on the soft keyboard's action, which carries no KeyEvent, or on
                        // a key-down, when the trimmed text is not empty. Blank or space-only input
                        // sends nothing.
                        if (!StringUtils.isEmpty(et_search.getText().toString().trim())) {
                            showProgressDialog(getContext(), false);
                            // 新的搜索从第一页开始
                            pageNumber = 1;
                            keyword = et_search.getText().toString().trim();
                            loadData();
                        }
                    }

                }
                // Returning false leaves the widget's default handling of the action in place.
                return false;
            }
        });
    }


    /**
     * pageNumber is 1-based, and totalPage comes from each reply's data.page.total. totalPage is 0
     * until the first reply arrives, so a pull before any search checks 1 < 0 and sends nothing.
     */
    private int pageNumber = 1, totalPage;
    private String keyword = "";

    /**
     * The keyword is the one taken from the box when the search was submitted, so later pages use
     * the same keyword. Request code 100122 must match the case in onSucceed.
     */
    private void loadData() {
        Map<String, String> ps = new HashMap<>();
        ps.put("keyword", keyword);
        ps.put("page", pageNumber + "");
        // The page size comes from AppConfig.limit.
        ps.put("limit", AppConfig.limit);
        okHttpModel.get(ApiUrl.weiListSearch, ps, 100122, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_btn:
                // The right title button closes the screen.
                finish();
                break;
        }

    }

    @Override
    public void onSucceed(String data, int requestCode, CommonalityModel commonalityModel) {
        stopProgressDialog();
        switch (requestCode) {
            case 100122:
                columChildBean = GsonUtils.fromJson(data, ColumChildBean.class);
                // A null parse result leaves the list and totalPage as they were.
                if (columChildBean != null) {
                    totalPage = columChildBean.data.page.total;
                    if (pageNumber > 1) {
                        for (ColumChild columChild : columChildBean.data.list) {
                            columChildAdapter.loadMoreSpeak(columChild);
                        }
                        columChildAdapter.notifyItemChanged(0);
                        // With a total of 3, the third page gives pageNumber 3 >= 3, and
                        // RefDataUtil.refData is then called on the layout.
                        if (pageNumber >= totalPage) {
                            RefDataUtil.getInstance().refData(refreshLayoutlive, 500,false);
                        }
                    } else {
                        // Page 1 replaces the adapter's data, passing the box's current trimmed
                        // text, which may differ from keyword if the user edited it after
                        // submitting.
                        columChildAdapter.setData(et_search.getText().toString().trim(),columChildBean.data.list);
                        if (pageNumber >= totalPage) {
                            RefDataUtil.getInstance().refData(refreshLayoutlive, 0,false);
                        }
                    }
                }

                break;
        }
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        stopProgressDialog();
        // Stepping back lets the next pull ask for the failed page again: if page 3 fails it
        // becomes 2, and the next pull raises it to 3. Page 1 never drops below 1.
        if (pageNumber > 1) pageNumber--;
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
        // Exceptions roll the page back the same way failures do.
        if (pageNumber > 1) pageNumber--;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageNumber is raised before loadData because the request reads it. finishLoadMore is
        // called on every pull, not when the page arrives. Once past the last page, no request
        // is sent.
        if (refreshLayout != null) {
            if (pageNumber < totalPage) {
                pageNumber++;
                loadData();
            }
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // Removes the registration made in initCreate.
        ManageActivity.removeActivity("ColumnSearchActivity");
    }
}
