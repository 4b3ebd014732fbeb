/*
 * Lets the user pick an address in one of three ways: from places near the device, from a keyword
 * search within the current city, or after switching city from a paged server list. startLocation
 * calls LocationSource.locate, which fills the nearby list and sets currentCity. Each edit of the
 * search box calls LocationSource.search in currentCity and fills the second list. Tapping the
 * city label opens the chooser, which loads districts through okHttpModel with this view as the
 * NetWorkListener. Choosing a city changes currentCity, then either reruns the pending search or
 * returns to the nearby panel. The panels share currentCity, and city paging is coordinated
 * through cityPage, cityTotalPage, cityLoading and citiesLoaded.
 */
package com.prinenix.laoweiread.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.dueeeke.videocontroller.config.AppConfig;
import com.prinenix.laoweiread.adapter.LocationHotCityAdapter;
import com.prinenix.laoweiread.adapter.LocationHotCityAdapter2;
import com.prinenix.laoweiread.adapter.LocationListAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.bean.DistrictBean;
import com.prinenix.laoweiread.bean.LocationAddressBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.location.LocationSource;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.LogcatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Address picker by location: a top bar (current city, search box, cancel), the places around
 * the current position (ll_addressview_position, locationListAdapter), the search results
 * (ll_addressview_ed_seach, locationListAdapter2) and the city chooser (ll_addressview_choose:
 * hot cities and all cities from ApiUrl.addressDistrictUrl, paged). A tap on a place reports its
 * position through OnClickListener, with searchAdapterType telling which list it came from
 * (1 = places around the position, 2 = search results). The host activity fills povinceNumber.
 * Its children are built in code.
 */
public class AddressView extends LinearLayout implements NetWorkListener {

    /**
     * Gets the position within whichever list was tapped. Read searchAdapterType first to know
     * which adapter that position indexes.
     */
    public interface OnClickListener {
        void onItemClick(int position);
    }

    /** Province, city and area codes of the chosen address (written by the host). */
    public String[] povinceNumber = new String[3];
    /** 1 = the last tapped place is in locationListAdapter, 2 = in locationListAdapter2. */
    public int searchAdapterType = 1;
    /**
     * Public, so code outside can read the item at a position reported for searchAdapterType 1.
     */
    public LocationListAdapter locationListAdapter;
    /**
     * Public, so code outside can read the item at a position reported for searchAdapterType 2.
     */
    public LocationListAdapter locationListAdapter2;

    public LinearLayout ll_addressview_ed_seach;
    public LinearLayout ll_addressview_choose;
    public LinearLayout ll_addressview_position;
    public TextView tv_addressview_city;
    public TextView tv_addressview_city2;
    public TextView tv_addressview_choose_quxiao;
    public EditText et_search;

    private LocationHotCityAdapter hotCityAdapter;
    private LocationHotCityAdapter2 allCityAdapter;
    private TextView tv_empty_position;
    private OnClickListener onClickListener;

    /** City the search runs in (the located one, or the one chosen in the city list). */
    private String currentCity = "";
    /**
     * Page number last reported by the server. A downward scroll to the end of the list asks for
     * cityPage + 1.
     */
    private int cityPage = 1;
    /**
     * Page count from the last response. loadCities refuses any page above it except page 1.
     */
    private int cityTotalPage = 1;
    /**
     * True while a district request is in flight, so repeated scroll events cannot send
     * overlapping requests. onFail and onError clear it, and so does onSucceed when the request ID
     * matches.
     */
    private boolean cityLoading = false;
    /**
     * Becomes true only after a response with data is parsed. Until then, each opening of the
     * chooser retries page 1.
     */
    private boolean citiesLoaded = false;

    public AddressView(Context context) {
        this(context, null);
    }

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        buildViews(context);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Converts dp to pixels and truncates the result. For example, 15 dp at density 2.0 gives 30
     * px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private TextView label(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTextColor(Color.parseColor("#999999"));
        tv.setPadding(dp(15), dp(10), dp(15), dp(6));
        return tv;
    }

    /**
     * Adds the bar first, then the position, search and chooser panels. Each panel has height 0
     * and weight 1, and the show methods keep only one of them visible. Because GONE views take no
     * space, the visible panel fills all the height below the bar. The position panel starts
     * visible.
     */
    private void buildViews(Context context) {
        // top bar: city, search box, cancel
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(dp(15), dp(8), dp(15), dp(8));
        tv_addressview_city = new TextView(context);
        tv_addressview_city.setText("定位中");
        tv_addressview_city.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_addressview_city.setTextColor(Color.parseColor("#333333"));
        tv_addressview_city.setMaxEms(5);
        tv_addressview_city.setSingleLine();
        bar.addView(tv_addressview_city, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tv_addressview_city2 = new TextView(context);
        tv_addressview_city2.setText("▼");
        tv_addressview_city2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv_addressview_city2.setTextColor(Color.parseColor("#999999"));
        tv_addressview_city2.setPadding(dp(4), 0, dp(10), 0);
        bar.addView(tv_addressview_city2, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        et_search = new EditText(context);
        et_search.setHint("搜索小区/写字楼/学校等");
        et_search.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        et_search.setSingleLine();
        et_search.setBackgroundColor(Color.parseColor("#F5F5F5"));
        et_search.setPadding(dp(10), dp(6), dp(10), dp(6));
        // Width 0 with weight 1 lets the search box take the space left between the city labels
        // and the cancel text.
        bar.addView(et_search, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        tv_addressview_choose_quxiao = new TextView(context);
        tv_addressview_choose_quxiao.setText("取消");
        tv_addressview_choose_quxiao.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_addressview_choose_quxiao.setTextColor(Color.parseColor("#333333"));
        tv_addressview_choose_quxiao.setPadding(dp(10), dp(6), 0, dp(6));
        tv_addressview_choose_quxiao.setVisibility(GONE);
        bar.addView(tv_addressview_choose_quxiao, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // places around the position
        ll_addressview_position = new LinearLayout(context);
        ll_addressview_position.setOrientation(VERTICAL);
        ll_addressview_position.addView(label(context, "当前位置附近"));
        tv_empty_position = label(context, "");
        tv_empty_position.setVisibility(GONE);
        ll_addressview_position.addView(tv_empty_position);
        RecyclerView rcy_position = new RecyclerView(context);
        rcy_position.setLayoutManager(new LinearLayoutManager(context));
        locationListAdapter = new LocationListAdapter(context, 1);
        rcy_position.setAdapter(locationListAdapter);
        ll_addressview_position.addView(rcy_position, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(ll_addressview_position, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        // search results
        ll_addressview_ed_seach = new LinearLayout(context);
        ll_addressview_ed_seach.setOrientation(VERTICAL);
        RecyclerView rcy_search = new RecyclerView(context);
        rcy_search.setLayoutManager(new LinearLayoutManager(context));
        locationListAdapter2 = new LocationListAdapter(context, 2);
        rcy_search.setAdapter(locationListAdapter2);
        ll_addressview_ed_seach.addView(rcy_search, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ll_addressview_ed_seach.setVisibility(GONE);
        addView(ll_addressview_ed_seach, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        // city chooser
        ll_addressview_choose = new LinearLayout(context);
        ll_addressview_choose.setOrientation(VERTICAL);
        ll_addressview_choose.addView(label(context, "热门城市"));
        RecyclerView rcy_hot = new RecyclerView(context);
        // Hot cities are laid out in a grid of four columns.
        rcy_hot.setLayoutManager(new GridLayoutManager(context, 4));
        hotCityAdapter = new LocationHotCityAdapter(context, 1);
        rcy_hot.setAdapter(hotCityAdapter);
        ll_addressview_choose.addView(rcy_hot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ll_addressview_choose.addView(label(context, "全部城市"));
        RecyclerView rcy_all = new RecyclerView(context);
        final LinearLayoutManager allManager = new LinearLayoutManager(context);
        rcy_all.setLayoutManager(allManager);
        allCityAdapter = new LocationHotCityAdapter2(context);
        rcy_all.setAdapter(allCityAdapter);
        rcy_all.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // the next page of cities when the end of the list shows
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    // A positive dy limits this to downward scrolls. loadCities itself drops the
                    // call while a request is running or once the page is past cityTotalPage.
                    loadCities(cityPage + 1);
                }
            }
        });
        ll_addressview_choose.addView(rcy_all, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        ll_addressview_choose.setVisibility(GONE);
        addView(ll_addressview_choose, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        // behaviour
        locationListAdapter.setOnClickListener(new LocationListAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // The type is set before the host callback runs, so the host reads the list that
                // was actually tapped.
                searchAdapterType = 1;
                if (onClickListener != null) {
                    onClickListener.onItemClick(position);
                }
            }
        });
        locationListAdapter2.setOnClickListener(new LocationListAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                searchAdapterType = 2;
                if (onClickListener != null) {
                    onClickListener.onItemClick(position);
                }
            }
        });
        hotCityAdapter.setOnClickListener(new LocationHotCityAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // The city is chosen by the name of the tapped item, so the search runs by city
                // name, not by code.
                chooseCity(hotCityAdapter.getData().get(position).name);
            }
        });
        allCityAdapter.setOnClickListener(new LocationHotCityAdapter2.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                chooseCity(allCityAdapter.getData().get(position).name);
            }
        });
        View.OnClickListener openChoose = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoose();
            }
        };
        // Both the city name and the arrow next to it open the chooser.
        tv_addressview_city.setOnClickListener(openChoose);
        tv_addressview_city2.setOnClickListener(openChoose);
        tv_addressview_choose_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPosition();
            }
        });
        // The focus listener fires only when focus changes. The click listener below also covers a
        // tap on a box that already has focus.
        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showSearch();
                }
            }
        });
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearch();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit searches with the trimmed text. Empty or blank text clears the
                // results instead of querying.
                search(s.toString().trim());
            }
        });
    }

    /** Search panel open: the city and the places around the position are hidden. */
    private void showSearch() {
        // Shows the search panel and hides the city labels. The cancel text appears, and tapping
        // it leads back through showPosition.
        ll_addressview_ed_seach.setVisibility(VISIBLE);
        ll_addressview_choose.setVisibility(GONE);
        ll_addressview_position.setVisibility(GONE);
        tv_addressview_city.setVisibility(GONE);
        tv_addressview_city2.setVisibility(GONE);
        tv_addressview_choose_quxiao.setVisibility(VISIBLE);
    }

    /** City chooser open; the city list is loaded the first time. */
    private void showChoose() {
        ll_addressview_choose.setVisibility(VISIBLE);
        ll_addressview_ed_seach.setVisibility(GONE);
        ll_addressview_position.setVisibility(GONE);
        tv_addressview_city.setVisibility(VISIBLE);
        tv_addressview_city2.setVisibility(VISIBLE);
        tv_addressview_choose_quxiao.setVisibility(VISIBLE);
        // If the first load failed or returned no data, citiesLoaded is still false, so the next
        // opening tries again.
        if (!citiesLoaded) {
            loadCities(1);
        }
    }

    /** Back to the places around the position (what the host's back press does too). */
    private void showPosition() {
        ll_addressview_ed_seach.setVisibility(GONE);
        ll_addressview_choose.setVisibility(GONE);
        ll_addressview_position.setVisibility(VISIBLE);
        tv_addressview_city.setVisibility(VISIBLE);
        tv_addressview_city2.setVisibility(VISIBLE);
        tv_addressview_choose_quxiao.setVisibility(GONE);
        // Dropping focus lets a later tap on the box fire the focus listener again.
        et_search.clearFocus();
    }

    private void chooseCity(String city) {
        // A null name becomes "" so the label and the search always get a string.
        currentCity = city == null ? "" : city;
        tv_addressview_city.setText(currentCity);
        String keyword = et_search.getText().toString().trim();
        // A keyword already typed is searched again in the new city. With no keyword, the view
        // returns to the nearby list.
        if (!TextUtils.isEmpty(keyword)) {
            showSearch();
            search(keyword);
        } else {
            showPosition();
        }
    }

    private void search(String keyword) {
        // An empty keyword clears the results at once and skips the query.
        if (TextUtils.isEmpty(keyword)) {
            locationListAdapter2.setData(new ArrayList<LocationAddressBean>());
            return;
        }
        // currentCity is read when the call is made. A city chosen later only affects the next
        // search.
        LocationSource.getInstance(getContext()).search(keyword, currentCity, new LocationSource.Callback() {
            @Override
            public void onResult(List<LocationAddressBean> places) {
                // a late answer for an older keyword is dropped
                if (keyword.equals(et_search.getText().toString().trim())) {
                    // The adapter is given its own copy of the list from the callback.
                    locationListAdapter2.setData(new ArrayList<>(places));
                }
            }

            @Override
            public void onFailed(String msg) {
                LogcatUtils.e("AddressView", "search " + msg);
            }
        });
    }

    /**
     * Locates the device and lists the places around it. The host shows a progress dialog before
     * calling this; it is closed when the answer comes.
     */
    public void startLocation() {
        // Resets the view to the nearby panel and the locating text before each attempt, so a
        // repeat call starts from a known state.
        showPosition();
        tv_addressview_city.setText("定位中");
        LocationSource.getInstance(getContext()).locate(new LocationSource.Callback() {
            @Override
            public void onResult(List<LocationAddressBean> places) {
                stopHostProgress();
                // On an empty result the message is shown and the list is cleared. currentCity
                // keeps its previous value.
                if (places.isEmpty()) {
                    tv_addressview_city.setText("定位失败");
                    showEmpty("未找到附近地址");
                    locationListAdapter.setData(new ArrayList<LocationAddressBean>());
                    return;
                }
                // setData reverses the list it is given, so it gets the places in reverse order
                // and shows them nearest first
                List<LocationAddressBean> reversed = new ArrayList<>(places);
                java.util.Collections.reverse(reversed);
                // The city comes from the first place in the original order, which is the one
                // shown at the top after reversal.
                currentCity = places.get(0).getCity();
                tv_addressview_city.setText(currentCity);
                tv_empty_position.setVisibility(GONE);
                locationListAdapter.setData(reversed);
            }

            @Override
            public void onFailed(String msg) {
                // The host's progress dialog is closed in both the success and the failure
                // callback.
                stopHostProgress();
                tv_addressview_city.setText("定位失败");
                showEmpty(msg);
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showEmpty(String msg) {
        tv_empty_position.setText(msg);
        tv_empty_position.setVisibility(VISIBLE);
    }

    private void stopHostProgress() {
        // Only a BaseActivity host has its dialog closed. With any other context this does
        // nothing.
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).stopProgressDialog();
        }
    }

    private void loadCities(int page) {
        // Page 1 always passes the total check so the first load can run. For example, with
        // cityTotalPage 3 and cityPage 3, a scroll asks for page 4 and returns here.
        if (cityLoading || (page > 1 && page > cityTotalPage)) {
            return;
        }
        // The flag is set before posting, so scroll events that arrive during the request are
        // dropped.
        cityLoading = true;
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("limit", AppConfig.limit);
        // The answer comes back to onSucceed, onFail or onError on this view, tagged with
        // addressDistrictUrl_ID.
        okHttpModel.post(ApiUrl.addressDistrictUrl, map, ApiUrl.addressDistrictUrl_ID, this);
    }

    @Override
    public void onSucceed(String result, int code, CommonalityModel data) {
        // Answers for other request IDs are ignored and leave cityLoading as it is.
        if (code != ApiUrl.addressDistrictUrl_ID) {
            return;
        }
        cityLoading = false;
        DistrictBean districtBean = GsonUtils.fromJson(result, DistrictBean.class);
        // When the body does not parse or has no data, citiesLoaded stays false, so reopening the
        // chooser requests page 1 again.
        if (districtBean == null || districtBean.data == null) {
            return;
        }
        if (districtBean.data.page != null) {
            // A missing or zero page number keeps the current cityPage. The total is always taken
            // from the response.
            cityPage = districtBean.data.page.page > 0 ? districtBean.data.page.page : cityPage;
            cityTotalPage = districtBean.data.page.total;
        }
        // The first page, or the first data ever received, replaces both lists. For example, if
        // page 2 arrives after the lists are loaded, only the all-cities list is appended to.
        if (cityPage <= 1 || !citiesLoaded) {
            citiesLoaded = true;
            hotCityAdapter.setData(districtBean.data.hot_city == null
                    ? new ArrayList<DistrictBean.Data.City>() : districtBean.data.hot_city);
            allCityAdapter.setData(districtBean.data.lists == null
                    ? new ArrayList<DistrictBean.Data.AllCity>() : new ArrayList<>(districtBean.data.lists));
        } else if (districtBean.data.lists != null) {
            for (DistrictBean.Data.AllCity city : districtBean.data.lists) {
                // Each city is added with loadMore, and the adapter is refreshed once after the
                // loop.
                allCityAdapter.loadMore(city);
            }
            allCityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFail(CommonalityModel data) {
        // Clearing the flag lets the next scroll or chooser opening send the request again.
        cityLoading = false;
    }

    @Override
    public void onError(Exception e) {
        cityLoading = false;
        LogcatUtils.e("AddressView", "cities " + e);
    }
}
