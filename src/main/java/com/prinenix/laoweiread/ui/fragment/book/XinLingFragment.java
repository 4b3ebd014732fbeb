/*
 * Shows one book category's books as a paged list. The list can be sorted, filtered by read state,
 * and switched into a selection mode whose chosen book ids are posted to a play-list endpoint. The
 * fragment runs inside one of two hosts picked by type: 1 means MainActivity, any other value
 * means AllBookActivity. Refresh, sort and filter clicks reset pageNumber to 1 and call loadData,
 * while load-more steps it up; replies come back through onSucceed, onFail or onError. Selection
 * lives both on each book's select flag and in the host's ids list, and the selection handlers
 * keep the two in step.
 */
package com.prinenix.laoweiread.ui.fragment.book;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CacheDoubleStaticUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.config.AppConfig;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prinenix.laoweiread.MainActivity;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.BooksAllAdapter;
import com.prinenix.laoweiread.base.BaseFragment;
import com.prinenix.laoweiread.bean.ClassificationBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.AllBookActivity;
import com.prinenix.laoweiread.ui.PlayerActivity;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;

import java.util.HashMap;
import java.util.Map;

public class XinLingFragment extends BaseFragment implements View.OnClickListener, NetWorkListener, OnRefreshListener, OnLoadMoreListener {
    private String TAG = getClass().getSimpleName();
    public RefreshLayout refreshLayoutlive;
    private NestedScrollView ned_srcoll;
    private RelativeLayout rl_live_xinling_top_menu;
    private RelativeLayout rl_live_xinling_book_mamage;
    private RecyclerView rcy_cy_books;
    public LinearLayout ll_main_add_playerlist;
    public TextView btn_child_add_playerlist;
    private MainActivity fatherActivity;
    private AllBookActivity fatherAllBookActivity;
    private ImageView img_live_xinling_book_allselect;
    private boolean initIsAllSelect = false;
    private BooksAllAdapter booksAllAdapter;
    /**
     * Picks the host: 1 for MainActivity, anything else for AllBookActivity. Read by onAttach, so
     * setType must be called before the fragment is attached, or the wrong host field stays null.
     */
    private int type;
    /**
     * One-based page asked for next. Reset to 1 by refresh, sort and filter, raised by load-more
     * and stepped back when a later page fails.
     */
    private int pageNumber = 1;
    /**
     * Sent as the order query value. "0" and "1" come from the time-sort toggle, and "3" from the
     * hot-sort button.
     */
    private String order = "0";
    /**
     * Tracks the time-sort toggle: 1 pairs with order "0" and 0 pairs with order "1". Hot sort
     * also sets it to 0, so the next time-sort click goes back to 1 and "0".
     */
    private int timeSort = 1;
    private int filter = 0;
    private int book_id;
    private String veule;
    /**
     * Page count from the last parsed reply. It stays 0 until the first reply, so onLoadMore asks
     * for nothing before then.
     */
    private int totalPage;
    /**
     * Set just before a page request and cleared on a successful page reply. onError only steps
     * the page back while this is set.
     */
    private boolean pageLoading;
    private String veule2;
    private ClassificationBean classification;
    private TextView btn_cy_time_sort;
    private TextView btn_cy_hot_sort;
    private ImageView img_time_sort_top;
    private ImageView img_time_sort_bot;
    private TextView btn_filter_buxian;
    private TextView btn_filter_yidu;
    private TextView btn_filter_weidu;
    private LinearLayout ll_filter_layout;
    private RelativeLayout rl_filter_button_layout;
    private TextView textView;
    private ObjectAnimator animatorShow;
    private ObjectAnimator animatorHide;
    private LinearLayout ll_doanimator_filter;
    private String jsondata;
    private BaseBusData beautyDate;
    private String title;
    /**
     * Counter filled by checkItemIsSelect. onCheckItemClick sets it to 0 before each count, so the
     * count starts fresh.
     */
    private int initboolean;
    private Intent intent;
    private String topData = "";

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Category id sent as the id query value. It is also part of the cache key for the raw reply,
     * so each category keeps its own fallback copy.
     */
    public void setBook_id(int book_id) {
        this.book_id = book_id;
    }

    @Override
    public void initView(View v) {
        refreshLayoutlive = v.findViewById(R.id.refreshLayoutlive);
        // This fragment is both the refresh and the load-more listener, so pulling down calls
        // onRefresh and reaching the end calls onLoadMore.
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        refreshLayoutlive.setEnableAutoLoadMore(true);
        ned_srcoll = v.findViewById(R.id.ned_srcoll);
        rl_live_xinling_top_menu = v.findViewById(R.id.rl_live_xinling_top_menu);
        rl_live_xinling_book_mamage = v.findViewById(R.id.rl_live_xinling_book_mamage);
        img_live_xinling_book_allselect = v.findViewById(R.id.img_live_xinling_book_allselect);
        rcy_cy_books = v.findViewById(R.id.rcy_cy_books);
        // The layout manager refuses vertical scrolling. The scroll position is tracked on
        // ned_srcoll further down instead.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;  // 禁止竖直方向的滑动
            }
        };
        rcy_cy_books.setLayoutManager(linearLayoutManager);
        ll_main_add_playerlist = v.findViewById(R.id.ll_main_add_playerlist);
        btn_child_add_playerlist = v.findViewById(R.id.btn_child_add_playerlist);
        v.findViewById(R.id.btn_xinling_managebook).setOnClickListener(this);
        v.findViewById(R.id.rl_live_xinling_book_mamageok).setOnClickListener(this);
        v.findViewById(R.id.btn_xinling_filter).setOnClickListener(this);
        img_live_xinling_book_allselect.setOnClickListener(this);
        btn_cy_time_sort = v.findViewById(R.id.btn_cy_time_sort);
        btn_cy_hot_sort = v.findViewById(R.id.btn_cy_hot_sort);
        btn_cy_time_sort.setOnClickListener(this);
        btn_cy_hot_sort.setOnClickListener(this);
        btn_filter_buxian = v.findViewById(R.id.btn_filter_buxian);
        btn_filter_yidu = v.findViewById(R.id.btn_filter_yidu);
        btn_filter_weidu = v.findViewById(R.id.btn_filter_weidu);
        btn_filter_buxian.setOnClickListener(this);
        btn_filter_yidu.setOnClickListener(this);
        btn_filter_weidu.setOnClickListener(this);
        ll_filter_layout = v.findViewById(R.id.ll_filter_layout);
        ll_doanimator_filter = v.findViewById(R.id.ll_doanimator_filter);
        rl_filter_button_layout = v.findViewById(R.id.rl_filter_button_layout);
        rl_filter_button_layout.setOnClickListener(this);
        // The adapter is created and attached here, after rcy_cy_books is found, because
        // setAttributes uses that RecyclerView.
        setAttributes();
        btn_child_add_playerlist.setOnClickListener(this);
        img_time_sort_top = v.findViewById(R.id.img_time_sort_top);
        img_time_sort_bot = v.findViewById(R.id.img_time_sort_bot);
        // fatherActivity is only set when hosted in MainActivity with type 1, so the host's own
        // add button is wired only in that case. Its clicks reach onClick like the local button's.
        if (fatherActivity != null) {
            fatherActivity.btn_add_playerlist.setOnClickListener(this);
        }
        ned_srcoll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Each scroll step posts one bus event: mod "100077" when scrollY grows (content
                // moved down the page) and "100078" otherwise, including scroll changes with no
                // vertical movement.
                if (scrollY > oldScrollY) {
                    LogcatUtils.e("", " oldScrollY 下滑 " + oldScrollY);
                    jsondata = "{\"mod\":\"100077\"}";
                    Gson gson = new Gson();
                    beautyDate = gson.fromJson(jsondata, BaseBusData.class);
                    EventBusUtil.postEvent(beautyDate);
                } else {
                    LogcatUtils.e("", " oldScrollY 上滑 " + oldScrollY);
                    jsondata = "{\"mod\":\"100078\"}";
                    Gson gson = new Gson();
                    beautyDate = gson.fromJson(jsondata, BaseBusData.class);
                    EventBusUtil.postEvent(beautyDate);
                }
            }
        });
    }

    @Override
    public void autoData() {
        // Starts the refresh layout's own refresh, which calls onRefresh here and so loads page 1.
        refreshLayoutlive.autoRefresh();
    }

    /**
     * Builds the query from the current id, page, order and filter, plus the shared limit. Request
     * code 100001 lets onSucceed tell a page reply from a play-list reply. For example, book 5 on
     * page 2 sorted hot with filter 1 sends id=5, page=2, order=3, filter=1.
     */
    public void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + book_id);
        map.put("page", "" + pageNumber);
        map.put("limit", AppConfig.limit);
        map.put("order", order);
        map.put("filter", "" + filter);
        pageLoading = true;
        okHttpModel.get(ApiUrl.readBookFenLeiUrl, map, 100001, this);
    }

    private void setAttributes() {
        // A new adapter each time setAttributes runs. Its clicks go either to opening the player
        // or to toggling selection.
        booksAllAdapter = new BooksAllAdapter(getContext());
        rcy_cy_books.setAdapter(booksAllAdapter);
        booksAllAdapter.setOnClickListener(new BooksAllAdapter.OnClickListener() {
            @Override
            public void onItemClick(int postion) {
                // NoDoubleClickUtils drops a second fast tap, so one book opens only one player
                // screen.
                if (!NoDoubleClickUtils.isDoubleClick()){
                    intent = new Intent(getActivity(), PlayerActivity.class);
                    // The book id and genreType go through CacheUtils, not intent extras. The
                    // intent carries nothing of its own.
                    CacheUtils.setInt("book_id", booksAllAdapter.getBooks().get(postion).id);
                    CacheUtils.setString("genreType", "1");
                    startActivity(intent);
                }
            }

            @Override
            public void onCheckItemClick(int postion) {
                // Resets the counter that checkItemIsSelect adds to. Without this, counts from
                // earlier taps would pile up.
                initboolean = 0;
                // Toggling flips the book's flag and, to match, removes its id from the host list
                // or appends it. type decides whether MainActivity's or AllBookActivity's list is
                // changed.
                if (booksAllAdapter.getBooks().get(postion).isSelect()) {
                    booksAllAdapter.getBooks().get(postion).setSelect(false);
                    if (type == 1) {
                        for (int k = 0; k < fatherActivity.ids.size(); k++) {
                            if (fatherActivity.ids.get(k) == booksAllAdapter.getBooks().get(postion).id) {
                                fatherActivity.ids.remove(k);
                            }
                        }
                    } else {
                        for (int k = 0; k < fatherAllBookActivity.ids.size(); k++) {
                            if (fatherAllBookActivity.ids.get(k) == booksAllAdapter.getBooks().get(postion).id) {
                                fatherAllBookActivity.ids.remove(k);
                            }
                        }
                    }
                } else {
                    booksAllAdapter.getBooks().get(postion).setSelect(true);
                    if (type == 1) {
                        fatherActivity.ids.add(booksAllAdapter.getBooks().get(postion).id);
                    } else {
                        fatherAllBookActivity.ids.add(booksAllAdapter.getBooks().get(postion).id);
                    }
                }
                // The all-select icon and initIsAllSelect follow whether every loaded book is now
                // selected. With three books and all three selected, the count is 3 == 3 and the
                // selected icon shows.
                if (checkItemIsSelect()) {
                    initIsAllSelect = true;
                    img_live_xinling_book_allselect.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_item_boos_selected));
                } else {
                    initIsAllSelect = false;
                    img_live_xinling_book_allselect.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_item_boos_unselected));
                }
                // Keeps the adapter in selection display before redrawing all rows, so the changed
                // check mark shows.
                booksAllAdapter.setSelect(true);
                booksAllAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSucceed(String result, int what, CommonalityModel model) {
        switch (what) {
            case 100001:
                // A page reply ends the pending page request and closes the host's progress dialog
                // before the list is updated.
                pageLoading = false;
                stopDiaLoad();
                cacheData(result);
                break;
            case 100044:
                ToastUtils.showShort("添加成功", 300);
                // After a successful add, other screens are told through a bus event with mod
                // "100006".
                jsondata = "{\"mod\":\"100006\"}";
                Gson gson = new Gson();
                beautyDate = gson.fromJson(jsondata, BaseBusData.class);
                EventBusUtil.postEvent(beautyDate);
                break;
        }
    }

    /**
     * Parses a page reply. When the parse gives null, nothing changes: no cache write, no page
     * count, no list update.
     */
    private void cacheData(String result) {
        classification = GsonUtils.fromJson(result, ClassificationBean.class);
        if (classification != null) {
            // Stores the raw JSON under "readBookFenLeiUrl" plus the category id. For category 7
            // the key is "readBookFenLeiUrl7". Every parsed reply, later pages included,
            // overwrites it.
            CacheDoubleStaticUtils.put("readBookFenLeiUrl"+book_id,result);
            // The total page count comes from each reply, so onLoadMore always compares against
            // the latest server count.
            totalPage = classification.data.page.total;
            // Later pages are appended one book at a time through loadMore. Page 1 replaces the
            // adapter's list with setData.
            if (pageNumber > 1) {
                for (ClassificationBean.Data.Book book : classification.data.book) {
                    // A book's progress is read from CacheUtils under its id with "1" appended,
                    // then cast to int. Book 42 reads key "421".
                    book.setProgress((int) CacheUtils.getLong(book.id + "1"));
                    booksAllAdapter.loadMore(book);
                }
                if (booksAllAdapter != null) {
                    booksAllAdapter.notifyItemChanged(0);
                }
                // Once the last page has arrived, the refresh layout is handed to RefDataUtil: 500
                // here and 800 on the first-page path. With totalPage 3, this happens when page 3
                // arrives.
                if (pageNumber >= totalPage){
                    RefDataUtil.getInstance().refData(refreshLayoutlive,500,true);
                }
            } else {
                for (ClassificationBean.Data.Book book : classification.data.book) {
                    book.setProgress((int) CacheUtils.getLong(book.id + "1"));
                }
                // An empty first page clears whatever the adapter already shows.
                booksAllAdapter.setData(classification.data.book);
                if (pageNumber >= totalPage) {
                    RefDataUtil.getInstance().refData(refreshLayoutlive,800,true);
                }
            }
        }
    }

    @Override
    public void onFail(CommonalityModel model) {
        ToastUtils.showShort(model.getErrorDesc(), 300);
        stopDiaLoad();
        // Falls back to the cached JSON for this book id, stored by the last successful page load.
        // A failed later page only steps the page number back.
        if (pageNumber > 1) {
            pageNumber--;
        } else {
            cacheData(CacheDoubleStaticUtils.getString("readBookFenLeiUrl"+book_id));
        }
    }

    @Override
    public void onError(Exception e) {
        stopDiaLoad();
        if (pageLoading) {
            pageLoading = false;
            if (pageNumber > 1) {
                pageNumber--;
            }
        }
    }

    private void stopDiaLoad() {
        // Only the host chosen by type is asked to close its dialog. A null host is skipped.
        if (type == 1) {
            if (fatherActivity != null) {
                fatherActivity.stopProgressDialog();
            }
        } else {
            if (fatherAllBookActivity != null) {
                fatherAllBookActivity.stopProgressDialog();
            }
        }
    }

    /**
     * Counts selected books into initboolean and compares the count with the loaded total. An
     * empty list gives 0 == 0 and returns true.
     */
    private boolean checkItemIsSelect() {
        for (int i = 0; i < booksAllAdapter.getBooks().size(); i++) {
            if (booksAllAdapter.getBooks().get(i).isSelect()) {
                initboolean = initboolean + 1;
            }
        }
        return (initboolean == booksAllAdapter.getBooks().size());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fills only the host field that matches type, and only when the context really is that
        // activity. The other field stays null, and later calls guard or use only the matching
        // one.
        if (type == 1) {
            if (context instanceof MainActivity) {
                fatherActivity = (MainActivity) context;
            }
        } else {
            if (context instanceof AllBookActivity) {
                fatherAllBookActivity = (AllBookActivity) context;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_xinling;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Enters management mode: the host's navigation and menus are hidden, the
            // add-to-playlist bar is shown, the host's pager gets setNoScroll(true), refresh and
            // load-more are turned off, and the adapter switches to showing selection controls.
            case R.id.btn_xinling_managebook:
                if (type == 1) {
                    if (fatherActivity != null) {
                        if (fatherActivity.rl_foot_layout != null&&fatherActivity.rl_foot_layout.getVisibility()== View.VISIBLE) {
                            fatherActivity.rl_foot_layout.setVisibility(View.GONE);
                        }
                        fatherActivity.navigationView.setVisibility(View.GONE);
                        fatherActivity.ll_main_add_playerlist.setVisibility(View.VISIBLE);
                        fatherActivity.readBookFragment.viewpagerlive.setNoScroll(true);
                    }
                    // Pull-to-refresh and load-more stay off while managing. The done button turns
                    // them back on.
                    refreshLayoutlive.setEnableRefresh(false);
                    refreshLayoutlive.setEnableLoadMore(false);
                } else {
                    ll_main_add_playerlist.setVisibility(View.VISIBLE);
                    fatherAllBookActivity.ll_readbook_top_menu.setVisibility(View.GONE);
                    fatherAllBookActivity.viewpagerlive.setNoScroll(true);
                    refreshLayoutlive.setEnableRefresh(false);
                    refreshLayoutlive.setEnableLoadMore(false);
                }
                ll_filter_layout.setVisibility(View.GONE);
                rl_live_xinling_top_menu.setVisibility(View.GONE);
                rl_live_xinling_book_mamage.setVisibility(View.VISIBLE);
                booksAllAdapter.setShowManag(true);
                booksAllAdapter.setSelect(true);
                booksAllAdapter.notifyDataSetChanged();

                break;
            // Leaves management mode by reversing each change made when entering it. It then sets
            // initIsAllSelect to true so the next case deselects every book and empties the host's
            // id list.
            case R.id.rl_live_xinling_book_mamageok:
                if (type == 1) {
                    fatherActivity.navigationView.setVisibility(View.VISIBLE);
                    fatherActivity.ll_main_add_playerlist.setVisibility(View.GONE);
                    fatherActivity.readBookFragment.viewpagerlive.setNoScroll(false);
                    refreshLayoutlive.setEnableRefresh(true);
                    refreshLayoutlive.setEnableLoadMore(true);
                } else {
                    ll_main_add_playerlist.setVisibility(View.GONE);
                    fatherAllBookActivity.ll_readbook_top_menu.setVisibility(View.VISIBLE);
                    fatherAllBookActivity.viewpagerlive.setNoScroll(false);
                    refreshLayoutlive.setEnableRefresh(true);
                    refreshLayoutlive.setEnableLoadMore(true);
                }
                rl_live_xinling_top_menu.setVisibility(View.VISIBLE);
                rl_live_xinling_book_mamage.setVisibility(View.GONE);
                booksAllAdapter.setShowManag(false);
                booksAllAdapter.notifyDataSetChanged();
                initIsAllSelect = true;
                // falls through to clear the selection
            case R.id.img_live_xinling_book_allselect:
                // Toggles between selecting and clearing every loaded book. The flag tracks which
                // one comes next.
                if (!initIsAllSelect) {
                    doAllSelect(true);
                    initIsAllSelect = true;
                } else {
                    doAllSelect(false);
                    initIsAllSelect = false;
                }
                break;
            // Both the fragment's own add button and the host's add button send the current
            // selection.
            case R.id.btn_child_add_playerlist:
            case R.id.btn_main_add_playerlist:
                addPlayerList();
                break;
            case R.id.btn_cy_time_sort:
                // Time sort flips direction on each tap and swaps the two triangle icons to show
                // it. Sorting always restarts at page 1.
                btn_cy_time_sort.setBackground(getContext().getDrawable(R.drawable.bg_cy_page_time_sort));
                btn_cy_hot_sort.setBackground(getContext().getDrawable(R.color.transparent));
                if (timeSort == 0) {
                    timeSort = 1;
                    order = "0";
                    img_time_sort_top.setImageDrawable(getContext().getDrawable(R.drawable.icon_book_top_triangle));
                    img_time_sort_bot.setImageDrawable(getContext().getDrawable(R.drawable.icon_book_button1_triangle));
                } else {
                    timeSort = 0;
                    order = "1";
                    img_time_sort_top.setImageDrawable(getContext().getDrawable(R.drawable.icon_book_top1_triangle));
                    img_time_sort_bot.setImageDrawable(getContext().getDrawable(R.drawable.icon_book_button_triangle));
                }
                pageNumber = 1;
                loadData();
                break;
            // Hot sort uses order "3". It sets timeSort to 0 so a later time-sort tap starts from
            // order "0".
            case R.id.btn_cy_hot_sort:
                btn_cy_hot_sort.setBackground(getContext().getDrawable(R.drawable.bg_cy_page_time_sort));
                btn_cy_time_sort.setBackground(getContext().getDrawable(R.color.transparent));
                timeSort = 0;
                order = "3";
                pageNumber = 1;
                loadData();
                break;
            case R.id.btn_filter_buxian:
                // Each filter button highlights itself, greys the other two, reloads page 1 with
                // its filter value, and slides the panel away.
                btn_filter_buxian.setTextColor(getContext().getResources().getColor(R.color.white));
                btn_filter_yidu.setTextColor(getContext().getResources().getColor(R.color.black6));
                btn_filter_weidu.setTextColor(getContext().getResources().getColor(R.color.black6));
                btn_filter_buxian.setBackground(getContext().getDrawable(R.drawable.bg_allbtn_click));
                btn_filter_yidu.setBackground(getContext().getDrawable(R.drawable.bg_filter_unclick));
                btn_filter_weidu.setBackground(getContext().getDrawable(R.drawable.bg_filter_unclick));
                // filter is sent as 0, 1 or 2, one value per button. pageNumber restarts at 1.
                filter = 0;
                pageNumber = 1;
                loadData();
                hideFilter();
                break;
            case R.id.btn_filter_yidu:
                btn_filter_buxian.setTextColor(getContext().getResources().getColor(R.color.black6));
                btn_filter_yidu.setTextColor(getContext().getResources().getColor(R.color.white));
                btn_filter_weidu.setTextColor(getContext().getResources().getColor(R.color.black6));
                btn_filter_buxian.setBackground(getContext().getDrawable(R.drawable.bg_filter_unclick));
                btn_filter_yidu.setBackground(getContext().getDrawable(R.drawable.bg_allbtn_click));
                btn_filter_weidu.setBackground(getContext().getDrawable(R.drawable.bg_filter_unclick));
                filter = 1;
                pageNumber = 1;
                loadData();
                hideFilter();
                break;
            case R.id.btn_filter_weidu:
                btn_filter_buxian.setTextColor(getContext().getResources().getColor(R.color.black6));
                btn_filter_yidu.setTextColor(getContext().getResources().getColor(R.color.black6));
                btn_filter_weidu.setTextColor(getContext().getResources().getColor(R.color.white));
                btn_filter_buxian.setBackground(getContext().getDrawable(R.drawable.bg_filter_unclick));
                btn_filter_yidu.setBackground(getContext().getDrawable(R.drawable.bg_filter_unclick));
                btn_filter_weidu.setBackground(getContext().getDrawable(R.drawable.bg_allbtn_click));
                filter = 2;
                pageNumber = 1;
                loadData();
                hideFilter();
                break;
            case R.id.btn_xinling_filter:
                // The panel is made visible before the slide-in starts, or the animation would run
                // on a hidden view.
                ll_filter_layout.setVisibility(View.VISIBLE);
                showFilter();
                break;
            // Tapping the area around the filter buttons only closes the panel, without reloading.
            case R.id.rl_filter_button_layout:
                hideFilter();
                break;
        }
    }

    /**
     * Sends the host's current id list as one comma-separated string. The list's text form has its
     * brackets stripped, so [12, 7] becomes "12, 7", and an empty list sends an empty string.
     * Request code 100044 routes the reply to the toast and bus event in onSucceed.
     */
    private void addPlayerList() {
        if (type == 1) {
            veule = fatherActivity.ids.toString().replace("[", "");
        } else {
            veule = fatherAllBookActivity.ids.toString().replace("[", "");
        }
        veule2 = veule.replace("]", "");
        Map<String, String> map = new HashMap<>();
        map.put("ids", veule2);
        map.put("play_type", "1");
        okHttpModel.post(ApiUrl.playListAddUrl, map, 100044, this);
    }

    private void showFilter() {
        // Built once and reused. It slides the panel from 240 above its place down to 0 over 100
        // ms.
        if (animatorShow == null) {
            animatorShow = ObjectAnimator.ofFloat(ll_doanimator_filter, "translationY", -240f, 0f);
        }
        animatorShow.setDuration(100);
        animatorShow.start();
    }

    private void hideFilter() {
        // Built once and reused. It slides the panel up by 240 over 100 ms, and the listener sets
        // the whole filter layout to GONE when the slide ends.
        if (animatorHide == null) {
            animatorHide = ObjectAnimator.ofFloat(ll_doanimator_filter, "translationY", 0f, -240f);
        }
        animatorHide.setDuration(100);
        animatorHide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ll_filter_layout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorHide.start();
    }

    /**
     * Rebuilds the host's id list from scratch. Selecting adds every loaded book's id and marks
     * each book. Clearing unmarks each book and then empties the list again, so the list ends up
     * empty. When the adapter has no list, only the host list is cleared and the icon keeps its
     * state.
     */
    private void doAllSelect(boolean isAllSelect) {
        if (type == 1) {
            fatherActivity.ids.clear();
        } else {
            fatherAllBookActivity.ids.clear();
        }
        if (booksAllAdapter.getBooks() != null) {
            for (ClassificationBean.Data.Book book : booksAllAdapter.getBooks()) {
                book.setSelect(isAllSelect);
                if (type == 1) {
                    fatherActivity.ids.add(book.id);
                } else {
                    fatherAllBookActivity.ids.add(book.id);
                }
            }
            if (isAllSelect) {
                img_live_xinling_book_allselect.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_item_boos_selected));
            } else {
                img_live_xinling_book_allselect.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_item_boos_unselected));
                if (type == 1) {
                    fatherActivity.ids.clear();
                } else {
                    fatherAllBookActivity.ids.clear();
                }
            }
        }
        booksAllAdapter.notifyDataSetChanged();
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            // Only asks for another page while pages remain. finishLoadMore is called right after
            // loadData returns, or at once when no page is asked for.
            if (pageNumber < totalPage) {
                pageNumber++;
                loadData();
            }
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            pageNumber = 1;
            loadData();
            refreshLayout.finishRefresh();
        }
    }
}
