/*
 * Shows the user's shopping cart: it fetches up to 500 cart rows into a RecyclerView, lets the
 * user tick rows or all rows, and lets them change quantities with plus, minus or a number dialog.
 * It then either opens the order screen or deletes the ticked rows, depending on the mode in type.
 * Every server reply comes back through onSucceed or onFail and is told apart by its request code:
 * 100068 for the list, 100093 for a quantity change and 100070 for a delete. A quantity change
 * records the row index, its view holder and the kind of change before sending, and the reply
 * handler reads all three. The running total in count and the selection tallies in initboolean and
 * spce2 are shared by the click handlers and the reply handlers, and the item count is broadcast
 * on the event bus.
 */
package com.prinenix.laoweiread.ui.mall;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.MallBusAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.MallGoods;
import com.prinenix.laoweiread.bean.MallIndexBean;
import com.prinenix.laoweiread.customdialog.MallBusDialog;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.PubDiaUtils;
import com.prinenix.laoweiread.utils.UnitCalculation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, network and pull-to-refresh listener, so every button, reply and
 * refresh gesture lands on the methods below.
 */
public class MallByBusActivity extends BaseActivity implements View.OnClickListener, NetWorkListener, OnRefreshListener {
    /**
     * Mode flag: 1 means the bottom button opens the order screen and the price bar is shown; 2
     * means the bottom button deletes the ticked rows. The title button toggles it, and a 201
     * failure resets it to 1.
     */
    public int type = 1;
    private TextView tv_title_text, right_title_btn;
    private RecyclerView rcy_mallbuybus;
    private RelativeLayout rl_no_data;
    private MallIndexBean mallIndexBean;
    private SmartRefreshLayout refreshLayoutlive;
    private MallBusAdapter mallBusAdapter;
    private LinearLayout ll_mallbus_price_layout;
    private ImageView img_mallbus_choose;
    private TextView tv_mallbuybus_hejinumber,btn_mallbuybus_jiesuan;
    /**
     * Kind of quantity change in flight: 1 is plus, 2 is minus, 3 is the dialog. The 100093
     * handler reads it to decide which buttons to re-enable.
     */
    private int isAddGood = 1;
    private MallBusDialog mallBusDialog;
    /**
     * Row views of the last row whose quantity was changed. It stays null until the first quantity
     * action, which is why onFail checks it.
     */
    private MallBusAdapter.ListHolder holder;
    /**
     * Sum of price times num over the ticked rows. allPrice rebuilds it from scratch, while jisuan
     * adjusts it by one row at a time.
     */
    private float count = 0f;
    /**
     * Adapter index of the row in the current quantity request. It is set before addBuyBus and
     * read again when the reply arrives.
     */
    private int buyBusBuyPosition = 0;
    private int buyBusLikePosition = 0;
    /**
     * False when every row is ticked and true otherwise, as set by checkItemIsSelect and
     * doAllSelect. The header checkbox click unticks all rows when it is false.
     */
    private boolean initIsAllSelect=false;
    /**
     * Number of ticked rows. It decides whether the bottom button is enabled after a list load,
     * and it is shown in the delete prompt.
     */
    private int initboolean;
    /**
     * spce collects the ticked rows for checkout or delete; spce2 holds the rows sent in the next
     * select request.
     */
    private List<MallGoods> spce = new ArrayList<>();
    private List<MallGoods> spce2 = new ArrayList<>();

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_mallbybus2);
        // Registers this screen under a key in ManageActivity; FinishDesTroy removes the same key.
        ManageActivity.putActivity("MallByBusActivity", MallByBusActivity.this);
    }

    @Override
    protected void initView() {
        tv_title_text = findViewById(R.id.tv_title_text);
        right_title_btn = findViewById(R.id.right_title_btn);
        tv_title_text.setText("购物车");
        right_title_btn.setText("管理");
        right_title_btn.setVisibility(View.VISIBLE);
        right_title_btn.setOnClickListener(this);
        right_title_btn.setBackground(null);
        right_title_btn.setTextColor(getColor(R.color.black3));
        right_title_btn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        findViewById(R.id.left_title_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.left_title_btn).setOnClickListener(this);
        refreshLayoutlive = findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        // Only pull-to-refresh is used, because loadData asks for a single page of up to 500 rows.
        refreshLayoutlive.setEnableLoadMore(false);
        ll_mallbus_price_layout=findViewById(R.id.ll_mallbus_price_layout);
        rcy_mallbuybus = findViewById(R.id.rcy_mallbuybus);
        img_mallbus_choose = findViewById(R.id.img_mallbus_choose);
        tv_mallbuybus_hejinumber = findViewById(R.id.tv_mallbuybus_hejinumber);
        btn_mallbuybus_jiesuan = findViewById(R.id.btn_mallbuybus_jiesuan);
        rl_no_data = findViewById(R.id.rl_no_data);

        btn_mallbuybus_jiesuan.setOnClickListener(this);
        img_mallbus_choose.setOnClickListener(this);
        findViewById(R.id.btn_go_gg).setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rcy_mallbuybus.setLayoutManager(linearLayoutManager);
        // The adapter is created only once, so a repeat call of initView reuses the existing rows.
        if (mallBusAdapter == null) {
            mallBusAdapter = new MallBusAdapter(getContext());
        }
        rcy_mallbuybus.setAdapter(mallBusAdapter);
        mallBusAdapter.setOnClickListener(new MallBusAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // NoDoubleClickUtils keeps a quick second tap from opening the detail screen
                // twice.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    Intent intent=new Intent(MallByBusActivity.this,MallGoodInfoActivity.class);
                    intent.putExtra("goods_id",""+mallBusAdapter.getData().get(position).goods_id);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemBuyChooseClick(int position) {
                // Toggles one row locally, then shifts the total by that row's price times num.
                // For example, ticking a row with price 12.5 and num 2 adds 25 to count.
                buyBusLikePosition=position;
                initboolean=0;
                spce2.clear();
                // spce2 holds only this row, so the select request below covers just this cart
                // row.
                spce2.add(mallBusAdapter.getData().get(position));
                if (mallBusAdapter.getData().get(position).select==1) {
                    mallBusAdapter.getData().get(position).select = 0;
                    jisuan(buyBusLikePosition, false);
                    // selectGood must run before checkItemIsSelect, because it builds its request
                    // from spce2 at call time and checkItemIsSelect then refills spce2 with every
                    // ticked row.
                    selectGood(0);
                }else {
                    mallBusAdapter.getData().get(position).select = 1;
                    jisuan(buyBusLikePosition, true);
                    selectGood(1);
                }
                // Recounts the ticked rows and updates the header icon to match.
                checkItemIsSelect();
                mallBusAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemBuyAddClick(int position, MallBusAdapter.ListHolder holder) {
                buyBusBuyPosition = position;
                MallByBusActivity.this.holder = holder;
                isAddGood = 1;
                // Sends the new absolute quantity. The local num changes only when the server
                // replies in onSucceed.
                thisVaule = mallBusAdapter.getData().get(buyBusBuyPosition).num + 1;
                addBuyBus(mallBusAdapter.getData().get(buyBusBuyPosition).cart_id, thisVaule);
            }

            @Override
            public void onItemBuyJianClick(int position, MallBusAdapter.ListHolder holder) {
                buyBusBuyPosition = position;
                MallByBusActivity.this.holder = holder;
                isAddGood = 2;
                // Nothing here stops a value of 0; the minus button is made unclickable at 1 only
                // by the reply handler.
                thisVaule = mallBusAdapter.getData().get(buyBusBuyPosition).num - 1;
                addBuyBus(mallBusAdapter.getData().get(buyBusBuyPosition).cart_id, thisVaule);
            }

            @Override
            public void onItemInput(int position, MallBusAdapter.ListHolder holder) {
                buyBusBuyPosition = position;
                MallByBusActivity.this.holder = holder;
                mallBusDialog = new MallBusDialog(getContext());
                // The dialog is capped at the item's goods_limit.
                mallBusDialog.setMaxValue(mallBusAdapter.getData().get(buyBusBuyPosition).goods_limit);
                mallBusDialog.setRightBtnListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Mode 3 makes the reply handler check both the upper limit and the lower
                        // limit.
                        isAddGood = 3;
                        addBuyBus(mallBusAdapter.getData().get(buyBusBuyPosition).cart_id, mallBusDialog.getValue());
                        dialog.dismiss();
                    }
                });
                mallBusDialog.show();
                // The current quantity is filled in after show(), and the keyboard is then raised
                // on the dialog's input field.
                mallBusDialog.setValue(mallBusAdapter.getData().get(buyBusBuyPosition).num);
                showSoftInput(mallBusDialog.getEd_item_number());
            }
        });
        loadData();
    }

    /**
     * Requests the first page with a limit of 500, so the whole cart normally arrives at once. The
     * reply comes back as code 100068.
     */
    public void loadData() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("page", "1");
        maps.put("limit", "500");
        okHttpModel.get(ApiUrl.goodsListUrl, maps, 100068, this);
    }

    private int thisVaule;

    /**
     * Posts the cart row id with the target quantity, not a difference. The reply comes back as
     * code 100093.
     */
    private void addBuyBus(int cart_id, int num) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("cart_id", cart_id + "");
        maps.put("num", "" + num);
        okHttpModel.post(ApiUrl.updateBusUrl, maps, 100093, this);
    }

    /*
     * 选择商品
     * */
    public void selectGood(int select) {
        // Sends the string form of spce2 with every space removed as cart_ids, together with the
        // select flag. onSucceed has no branch for reply code 100089, so a successful reply
        // changes nothing on screen.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("cart_ids", spce2.toString().replace(" ", ""));
        maps.put("select", "" + select);
        okHttpModel.post(ApiUrl.cartSelectUrl, maps, 100089, this);
    }

    /*
     * 购物车_删除
     * */
    private void deteleBuyBus(String cart_ids) {
        // The delete reply, code 100070, reloads the whole list.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("cart_ids", "" + cart_ids);
        okHttpModel.post(ApiUrl.goodsDeleteUrl, maps, 100070, this);
    }

    @Override
    public void onSucceed(String result, int mWhat, CommonalityModel commonalityModel) {
        switch (mWhat) {
            case 100068:
                // If the reply or its data is null, nothing on screen changes.
                mallIndexBean = GsonUtils.fromJson(result, MallIndexBean.class);
                if (mallIndexBean != null && mallIndexBean.data!=null) {
                    mallBusAdapter.setData(mallIndexBean.data.lists);
                    rl_no_data.setVisibility(View.GONE);
                    refreshLayoutlive.setEnableRefresh(true);
                    LogcatUtils.e("","  checkItemIsSelect "+checkItemIsSelect());
                    // Recounts initboolean from the server's select flags on each row. The
                    // checkout button is enabled only when at least one row is ticked.
                    checkItemIsSelect();
                    if(initboolean>0){
                        btn_mallbuybus_jiesuan.setBackground(getContext().getDrawable(R.drawable.bg_btn_mallbus_jiesuan));
                        btn_mallbuybus_jiesuan.setEnabled(true);
                    }else {
                        btn_mallbuybus_jiesuan.setBackground(getContext().getDrawable(R.drawable.bg_btn_mallbus_noclick));
                        btn_mallbuybus_jiesuan.setEnabled(false);
                    }
                    // Rebuilds the total from the fresh rows, which replaces any value jisuan had
                    // built up.
                    allPrice();
                    // The price bar is shown only in mode 1, so a reload during manage mode keeps
                    // it hidden.
                    if(type==1){
                        ll_mallbus_price_layout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 100070:
                loadData();
                break;
            case 100093:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The data field is parsed again as its own JSON text. If it is missing,
                    // optString gives an empty string, the constructor throws JSONException, and
                    // the catch below takes over.
                    JSONObject data = new JSONObject(jsonObject.optString("data"));
                    holder.tv_item_number.setText("" + data.optInt("num"));
                    // The quantity returned by the server is what is shown and stored, not the
                    // value that was requested.
                    mallBusAdapter.getData().get(buyBusBuyPosition).num = data.optInt("num");
                    // Plus: at or above goods_limit the plus button is disabled. Otherwise both
                    // buttons are enabled and the minus icon is restored, since num has left 1.
                    // For example, with a limit of 5, reaching 5 turns plus off.
                    if (isAddGood == 1) {
                        if (mallBusAdapter.getData().get(buyBusBuyPosition).num >= mallBusAdapter.getData().get(buyBusBuyPosition).goods_limit) {
                            holder.rl_item_btn_add.setClickable(false);
                            holder.tv_item_btn_add.setBackground(MallByBusActivity.this.getContext().getDrawable(R.drawable.icon_mallindex_buy_noadd));
                        } else {
                            holder.rl_item_btn_add.setClickable(true);
                            holder.rl_item_btn_jian.setClickable(true);
                            holder.tv_item_btn_jian.setBackground(MallByBusActivity.this.getContext().getDrawable(R.drawable.icon_mallindex_buy_jian));
                        }
                    } else if (isAddGood == 2) {
                        if (mallBusAdapter.getData().get(buyBusBuyPosition).num > 1) {
                            holder.rl_item_btn_add.setClickable(true);
                            holder.rl_item_btn_jian.setClickable(true);
                            holder.tv_item_btn_add.setBackground(MallByBusActivity.this.getContext().getDrawable(R.drawable.icon_mallindex_buy_add));
                        } else {
                            holder.tv_item_btn_jian.setBackground(MallByBusActivity.this.getContext().getDrawable(R.drawable.icon_mallindex_buy_nojian));
                            holder.rl_item_btn_jian.setClickable(false);
                        }
                    } else {
                        if (mallBusAdapter.getData().get(buyBusBuyPosition).num >= mallBusAdapter.getData().get(buyBusBuyPosition).goods_limit) {
                            holder.tv_item_btn_add.setBackground(MallByBusActivity.this.getContext().getDrawable(R.drawable.icon_mallindex_buy_noadd));
                            holder.rl_item_btn_add.setClickable(false);
                            holder.tv_item_btn_jian.setBackground(MallByBusActivity.this.getContext().getDrawable(R.drawable.icon_mallindex_buy_jian));
                            holder.rl_item_btn_jian.setClickable(true);
                        } else {
                            if (mallBusAdapter.getData().get(buyBusBuyPosition).num == 1) {
                                holder.tv_item_btn_jian.setBackground(MallByBusActivity.this.getContext().getDrawable(R.drawable.icon_mallindex_buy_nojian));
                                holder.rl_item_btn_jian.setClickable(false);
                                holder.tv_item_btn_add.setBackground(MallByBusActivity.this.getContext().getDrawable(R.drawable.icon_mallindex_buy_add));
                                holder.rl_item_btn_add.setClickable(true);
                            } else if (mallBusAdapter.getData().get(buyBusBuyPosition).num > 1 && mallBusAdapter.getData().get(buyBusBuyPosition).num < mallBusAdapter.getData().get(buyBusBuyPosition).goods_limit) {
                                holder.tv_item_btn_add.setBackground(MallByBusActivity.this.getContext().getDrawable(R.drawable.icon_mallindex_buy_add));
                                holder.rl_item_btn_add.setClickable(true);
                                holder.tv_item_btn_jian.setBackground(MallByBusActivity.this.getContext().getDrawable(R.drawable.icon_mallindex_buy_jian));
                                holder.rl_item_btn_jian.setClickable(true);
                            }
                        }
                    }
                    // The quantity changed, so the total is rebuilt.
                    allPrice();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }


    private void allPrice() {
        if(mallBusAdapter.getData()!=null) {
            // The event is built as JSON text and parsed by Gson into BaseBusData: mod 100065 with
            // the current row count as its value.
            String s1 = "{\"mod\": \"100065\",\"value\": " + mallBusAdapter.getData().size() + "}";
            Gson gson = new Gson();
            EventBusUtil.postEvent(gson.fromJson(s1, BaseBusData.class));
        }
        // The total is rebuilt from zero. For example, ticked rows of 9.9 times 2 and 5 times 1
        // give 24.8 as a float, which is then formatted and prefixed with the yuan sign.
        count = 0f;
        if(mallBusAdapter.getData()!=null) {
            for (int i = 0; i < mallBusAdapter.getData().size(); i++) {
                if (mallBusAdapter.getData().get(i).select == 1) {
                    count += mallBusAdapter.getData().get(i).price * mallBusAdapter.getData().get(i).num;
                }
            }
        }
        if(type==1) {
            ll_mallbus_price_layout.setVisibility(View.VISIBLE);
        }
        tv_mallbuybus_hejinumber.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(count)));
    }

    /**
     * Shifts count by one row's price times num. If the result is not positive, it is clamped to 0
     * and the bottom button is disabled. For example, with count at 25, unticking a row of 12.5
     * times 2 gives 0 and disables the button.
     */
    private void jisuan(int position, boolean isSelect) {
        if (isSelect) {
            count += mallBusAdapter.getData().get(position).price * mallBusAdapter.getData().get(position).num;
        } else {
            count -= mallBusAdapter.getData().get(position).price * mallBusAdapter.getData().get(position).num;
        }
        if(count>0f){
            btn_mallbuybus_jiesuan.setBackground(getContext().getDrawable(R.drawable.bg_btn_mallbus_jiesuan));
            btn_mallbuybus_jiesuan.setEnabled(true);
        }else {
            count=0f;
            btn_mallbuybus_jiesuan.setBackground(getContext().getDrawable(R.drawable.bg_btn_mallbus_noclick));
            btn_mallbuybus_jiesuan.setEnabled(false);
        }
        if(type==1){
            ll_mallbus_price_layout.setVisibility(View.VISIBLE);
        }
        tv_mallbuybus_hejinumber.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(count)));
    }

    /*
     * 统计已选商品并更新全选图标，全部选中时返回true
     * */
    private boolean checkItemIsSelect() {
        // Rebuilds spce2 and initboolean from the rows. With an empty list, 0 equals size 0, so it
        // returns true and shows the fully ticked icon. With null data it returns false and leaves
        // the icon unchanged.
        initboolean = 0;
        spce2.clear();
        if(mallBusAdapter.getData()!=null) {
            for (int i = 0; i < mallBusAdapter.getData().size(); i++) {
                if (mallBusAdapter.getData().get(i).select == 1) {
                    spce2.add(mallBusAdapter.getData().get(i));
                    initboolean++;
                }
            }
            // Every row is ticked, so initIsAllSelect is set to false and the next header click
            // unticks all rows.
            if (initboolean == mallBusAdapter.getData().size()) {
                img_mallbus_choose.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_mallbus_chooseed));
                initIsAllSelect=false;
                return true;
            } else {
                initIsAllSelect=true;
                img_mallbus_choose.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_mallbus_choose));
            }
        }
        return false;
    }

    /*
     *0不选择
     * 1是选择
     * */
    private void doAllSelect(int tag) {
        // Sets every row's flag to tag and puts every row in spce2, so the select request that
        // follows covers every cart row. initboolean becomes 0 or the row count.
        if(mallBusAdapter.getData()!=null) {
            spce2.clear();
            for (MallGoods vdata : mallBusAdapter.getData()) {
                vdata.select = tag;
                spce2.add(vdata);
            }
            if (tag == 0) {
                initIsAllSelect=true;
                img_mallbus_choose.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_mallbus_choose));
                btn_mallbuybus_jiesuan.setBackground(getContext().getDrawable(R.drawable.bg_btn_mallbus_noclick));
                btn_mallbuybus_jiesuan.setEnabled(false);
                initboolean=0;
            } else {
                initIsAllSelect=false;
                btn_mallbuybus_jiesuan.setBackground(getContext().getDrawable(R.drawable.bg_btn_mallbus_jiesuan));
                btn_mallbuybus_jiesuan.setEnabled(true);
                img_mallbus_choose.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_mallbus_chooseed));
                initboolean=mallBusAdapter.getData().size();
            }
        }
        // Runs even when the data is null.
        mallBusAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        // Status 201 is treated as an empty cart: the rows are cleared, the mode returns to 1, the
        // total becomes zero, the empty view is shown, refresh is turned off and a row count of 0
        // is broadcast.
        if (commonalityModel.getStatusCode() == 201) {
            if(mallBusAdapter.getData()!=null){
                mallBusAdapter.getData().clear();
            }
            type=1;
            btn_mallbuybus_jiesuan.setText("结算");
            right_title_btn.setText("管理");
            count = 0f;
            tv_mallbuybus_hejinumber.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(count)));
            btn_mallbuybus_jiesuan.setBackground(getContext().getDrawable(R.drawable.bg_btn_mallbus_noclick));
            btn_mallbuybus_jiesuan.setEnabled(false);
            rl_no_data.setVisibility(View.VISIBLE);
            refreshLayoutlive.setEnableRefresh(false);
            mallBusAdapter.notifyDataSetChanged();
            String s1 = "{\"mod\": \"100065\",\"value\": " + 0 + "}";
            Gson gson = new Gson();
            EventBusUtil.postEvent(gson.fromJson(s1, BaseBusData.class));
        } else {
            // Any other failure shows the server's message and re-enables the last changed row.
            // The plus button is re-enabled only while that row is below its limit.
            ToastUtils.showShort(commonalityModel.getErrorDesc(), 300);
            // holder keeps the row from the last quantity action, so a failure of any other
            // request also re-enables that row's buttons.
            if (holder != null) {
                if (mallBusAdapter.getData().get(buyBusBuyPosition).num < mallBusAdapter.getData().get(buyBusBuyPosition).goods_limit) {
                    holder.rl_item_btn_add.setClickable(true);
                }
                holder.rl_item_btn_jian.setClickable(true);
            }
        }
        // The progress dialog is closed on every failure path and on errors.
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_title_btn:
                // Entering manage mode hides the price bar. Leaving it shows the bar again and
                // rebuilds the total, because rows may have been ticked or unticked in the
                // meantime.
                if (type == 1) {
                    type = 2;
                    right_title_btn.setText("完成");
                    btn_mallbuybus_jiesuan.setText("删除");
                    ll_mallbus_price_layout.setVisibility(View.GONE);
                } else {
                    type=1;
                    btn_mallbuybus_jiesuan.setText("结算");
                    right_title_btn.setText("管理");
                    ll_mallbus_price_layout.setVisibility(View.VISIBLE);
                    allPrice();
                }
                break;
            case R.id.btn_go_gg:
                // Removes two other registered screens, broadcasts mod 100071, and closes this
                // screen.
                ManageActivity.removeActivity("OrderManageActivity");
                ManageActivity.removeActivity("MallGoodInfoActivity");
                String s1 = "{\"mod\":\"100071\"}";
                Gson gson = new Gson();
                EventBusUtil.postEvent(gson.fromJson(s1, BaseBusData.class));
                finish();
                break;
            case R.id.left_title_btn:
                finish();
                break;
            case R.id.img_mallbus_choose:
                // When initIsAllSelect is false, every row was ticked, so all rows are unticked;
                // otherwise all rows are ticked. doAllSelect must run first because selectGood
                // reads the spce2 that it fills.
                if (!initIsAllSelect) {
                    doAllSelect(0);
                    selectGood(0);
                } else {
                    doAllSelect(1);
                    selectGood(1);
                }
                allPrice();
                break;
            case R.id.btn_mallbuybus_jiesuan:
                if(type==1){
                    checkChoose();
                }else {
                    // The prompt shows initboolean as the number of rows to delete, and the delete
                    // runs only after the user confirms.
                    PubDiaUtils.getInstance().showTwoBtnDialog(getContext(), "提示", "确定删除所选的" + initboolean + "个商品？", "取消", "确认", new PubDiaUtils.PublicDiaologCallback() {
                        @Override
                        public void onConfirm() {
                            chooseDetele();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
                break;
        }
    }

    /**
     * Collects the ticked rows and opens the order screen with their string form, spaces removed,
     * as cart_ids. It also passes goods "[]", addr_id 0, specType 1 and buyType 1.
     */
    private void checkChoose(){
        spce.clear();
        for (int i = 0; i < mallBusAdapter.getData().size(); i++) {
            if (mallBusAdapter.getData().get(i).select==1) {
                spce.add(mallBusAdapter.getData().get(i));
            }
        }
        Intent intent=new Intent(getContext(),SureOrderActivity.class);
        intent.putExtra("goods","[]");
        intent.putExtra("cart_ids",spce.toString().replace(" ", ""));
        intent.putExtra("addr_id",0);
        intent.putExtra("specType",1);
        intent.putExtra("buyType",1);
        startActivity(intent);
    }

    /**
     * Collects the ticked rows like checkChoose does, but sends their string form with its spaces
     * kept.
     */
    private void chooseDetele() {
        spce.clear();
        for (int i = 0; i < mallBusAdapter.getData().size(); i++) {
            if (mallBusAdapter.getData().get(i).select==1) {
                spce.add(mallBusAdapter.getData().get(i));
            }
        }
        LogcatUtils.i("china chooseDetele " + spce.toString());
        deteleBuyBus(spce.toString());
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Does not reload data; it only ends the refresh indicator. The zero-delay post makes this
        // run on the next pass of the layout's message queue.
        if (refreshLayout != null) {
            refreshLayout.getLayout().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.finishRefresh();
                    refreshLayout.resetNoMoreData();
                }
            }, 0);
        }
    }

    @Override
    protected void FinishDesTroy() {
        // On teardown it broadcasts mod 100066 and removes the ManageActivity key that initCreate
        // registered.
        String s1 = "{\"mod\":\"100066\"}";
        Gson gson = new Gson();
        EventBusUtil.postEvent(gson.fromJson(s1, BaseBusData.class));
        ManageActivity.removeActivity("MallByBusActivity");
    }

}
