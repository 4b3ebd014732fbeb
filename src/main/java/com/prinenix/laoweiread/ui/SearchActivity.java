/*
 * Sends the hot-word and recommendation requests together in initView. A keyword search can then
 * start from the keyboard action, the right title button or a tapped hot word. All three responses
 * return through onSucceed by request id. Hot words fill a three-column grid and reveal its
 * section; recommendations and search results share one list adapter and one title. searchBean
 * stays null until a search reply parses, and the recommendation branch checks it so a late
 * recommendation cannot replace results. Tapping a book stores its id and genreType 1 before
 * PlayerActivity starts.
 */
package com.prinenix.laoweiread.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videoplayer.CacheUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.SearchAdapter;
import com.prinenix.laoweiread.adapter.SearchHotAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.HotBean;
import com.prinenix.laoweiread.bean.SearchBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索: hot keywords (热门搜索) and books guessed for the user (猜你所想) until a search runs, then
 * the matching books. A book opens in PlayerActivity, which reads book_id and genreType from
 * CacheUtils.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {
    private EditText et_search;
    private LinearLayout ll_search_hot;
    private TextView tv_search_result_title;
    private RecyclerView rcy_search_hot, rcy_search;
    private SearchHotAdapter searchHotAdapter;
    private SearchAdapter searchAdapter;
    /**
     * Last parsed hot-word reply; only its data list is shown.
     */
    private HotBean hotBean;
    /**
     * Null until a search reply parses; a non-null value marks that results are showing.
     */
    private SearchBean searchBean;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
        ManageActivity.putActivity("SearchActivity", this);
    }

    @Override
    protected void initView() {
        et_search = findViewById(R.id.et_search);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.title_right_btn).setOnClickListener(this);
        ll_search_hot = findViewById(R.id.ll_search_hot);
        tv_search_result_title = findViewById(R.id.tv_search_result_title);
        rcy_search_hot = findViewById(R.id.rcy_search_hot);
        rcy_search = findViewById(R.id.rcy_search);
        // Hot words are laid out three per row.
        rcy_search_hot.setLayoutManager(new GridLayoutManager(getContext(), 3));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rcy_search.setLayoutManager(linearLayoutManager);
        searchHotAdapter = new SearchHotAdapter();
        searchAdapter = new SearchAdapter();
        // Listeners are set before any data, since the adapters attach them at bind time.
        searchHotAdapter.setOnClickListener(new SearchHotAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // The keyword fills the field, the caret moves to its end and the search runs at
                // once, with no second tap.
                String keyword = searchHotAdapter.getHotBeans().get(position).keyword;
                et_search.setText(keyword);
                et_search.setSelection(et_search.getText().length());
                search();
            }
        });
        searchAdapter.setOnClickListener(new SearchAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // Taps that the guard reports as double clicks are dropped. Otherwise the id
                    // comes from the adapter's current list, whether it holds recommendations or
                    // results.
                    CacheUtils.setInt("book_id", searchAdapter.getPlayerHistories().get(position).id);
                    CacheUtils.setString("genreType", "1");
                    startActivity(new Intent(getContext(), PlayerActivity.class));
                }
            }
        });
        rcy_search_hot.setAdapter(searchHotAdapter);
        rcy_search.setAdapter(searchAdapter);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_UNSPECIFIED is accepted too, so a plain enter key with no search
                // action also searches. Returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    search();
                    return true;
                }
                return false;
            }
        });
        // Both requests run without a progress dialog, and their replies may arrive in either
        // order.
        okHttpModel.get(ApiUrl.hotwordUrl, null, ApiUrl.hotwordUrl_ID, this);
        okHttpModel.get(ApiUrl.recommendUrl, null, ApiUrl.recommendUrl_ID, this);
    }

    /**
     * Searches for the trimmed text; blank input only shows a hint.
     */
    private void search() {
        String keyword = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showShort("请输入搜索内容", 300);
            return;
        }
        // The keyboard is hidden first. The dialog is closed by the search branch, by onFail or by
        // onError.
        hideSoftInput(et_search);
        showProgressDialog(this, false);
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        okHttpModel.get(ApiUrl.searchUrl, params, ApiUrl.searchUrl_ID, this);
    }

    @Override
    public void onSucceed(String result, int code, CommonalityModel data) {
        switch (code) {
            case ApiUrl.hotwordUrl_ID:
                hotBean = GsonUtils.fromJson(result, HotBean.class);
                // The hot section is only made visible here, so an empty or failed list leaves it
                // as the layout set it.
                if (hotBean != null && hotBean.data != null && hotBean.data.size() > 0) {
                    ll_search_hot.setVisibility(View.VISIBLE);
                    searchHotAdapter.setData(hotBean.data);
                }
                break;
            case ApiUrl.recommendUrl_ID:
                // Shown only while no search has been made.
                if (searchBean == null) {
                    SearchBean recommend = GsonUtils.fromJson(result, SearchBean.class);
                    if (recommend != null && recommend.data != null) {
                        tv_search_result_title.setText("猜你所想");
                        searchAdapter.setData(recommend.data.result);
                    }
                }
                break;
            case ApiUrl.searchUrl_ID:
                stopProgressDialog();
                // A reply that parses is stored even if its data is null, and that still blocks
                // later recommendations.
                searchBean = GsonUtils.fromJson(result, SearchBean.class);
                if (searchBean != null && searchBean.data != null) {
                    tv_search_result_title.setText("搜索结果");
                    searchAdapter.setData(searchBean.data.result);
                    // An empty result replaces the list with nothing and toasts.
                    if (searchAdapter.getItemCount() == 0) {
                        ToastUtils.showShort("没有搜索到相关内容", 300);
                    }
                }
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel data) {
        // Also runs for the hot-word and recommendation requests, which never opened a dialog.
        stopProgressDialog();
        ToastUtils.showShort(data.getErrorDesc(), 300);
    }

    @Override
    public void onError(Exception e) {
        // Errors close the dialog without a message; the lists keep their contents.
        stopProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.title_right_btn:
                search();
                break;
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // Removes the key registered in initCreate.
        ManageActivity.removeActivity("SearchActivity");
    }
}
