/*
 * Shows the user's shopping cart as a list loaded from the server, and lets them select rows,
 * change quantities, delete rows or go to checkout. initView wires the views and the adapter
 * callbacks, then calls loadData. Each request carries a numeric code that onSucceed switches on.
 * Row-level calls store the tapped position and holder in fields, and the matching response reads
 * them back. The selected total lives in count. The selection state is split between the rows'
 * select flags, initboolean and spce2. The host MallMainActivity toggles type between checkout
 * mode and delete mode through its menu button.
 */
package com.prinenix.laoweiread.ui.mall;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.prinenix.laoweiread.base.BaseFragment;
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
 * Serves as its own click listener, network callback and pull-to-refresh listener, so every result
 * comes back to this one instance.
 */
public class MallByBusFragment extends BaseFragment implements View.OnClickListener, NetWorkListener, OnRefreshListener {

    private RecyclerView rcy_mallbuybus;
    /**
     * The row holder of the last add, minus or input tap; the 1000_93 response restyles its
     * buttons.
     */
    private MallBusAdapter.ListHolder holder;
    private SmartRefreshLayout refreshLayoutlive;
    private ImageView img_mallbus_choose;
    private TextView tv_mallbuybus_hejinumber;
    private TextView btn_mallbuybus_jiesuan;
    public MallBusAdapter mallBusAdapter;
    /**
     * Chooses which set of button rules the 1000_93 response applies.
     */
    private int isAddGood = 1; // 1 +  2 -  3 input
    /**
     * Running total of price times num over the selected rows. allPrice rebuilds it from scratch,
     * and jisuan adjusts it one row at a time.
     */
    private float count = 0;
    /**
     * Adapter index of the row whose quantity request was sent most recently; only that one row is
     * tracked.
     */
    private int buyBusBuyPosition = 0;
    private int buyBusLikePosition = 0;
    /**
     * True means not every row is selected, so the next tap on the choose icon selects all; false
     * means the next tap clears all.
     */
    private boolean initIsAllSelect = false;
    /**
     * 1 is checkout mode (price shown, button checks out); 2 is manage mode (price hidden, button
     * deletes).
     */
    public int type = 1;
    /**
     * Number of selected rows. It decides whether the bottom button is enabled after a load, and
     * it is the count shown in the delete prompt.
     */
    private int initboolean;
    /**
     * Selected rows collected at checkout or delete time; its toString, with spaces removed,
     * becomes the cart_ids parameter.
     */
    private List<MallGoods> spce = new ArrayList<>();
    /**
     * The rows that selectGood reports to the server; callers must fill it before calling
     * selectGood.
     */
    private List<MallGoods> spce2 = new ArrayList<>();
    private MallBusDialog mallBusDialog;
    private LinearLayout ll_mallbus_price_layout;
    /**
     * Set in onAttach only when the host is MallMainActivity; initView and onSucceed use it
     * directly.
     */
    private MallMainActivity fatherActivity;
    private RelativeLayout rl_no_data;
    private MallIndexBean mallIndexBean;
    /**
     * Requested new quantity for the tapped row; the row keeps its old num until the server
     * answers.
     */
    private int thisVaule;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mallbybus;
    }

    @Override
    public void autoData() {

    }

    @Override
    public void initView(View view) {

        refreshLayoutlive = view.findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        // The whole cart arrives in one page of up to 500 rows, so paging is turned off.
        refreshLayoutlive.setEnableLoadMore(false);
        ll_mallbus_price_layout = view.findViewById(R.id.ll_mallbus_price_layout);
        rcy_mallbuybus = view.findViewById(R.id.rcy_mallbuybus);
        img_mallbus_choose = view.findViewById(R.id.img_mallbus_choose);
        tv_mallbuybus_hejinumber = view.findViewById(R.id.tv_mallbuybus_hejinumber);
        btn_mallbuybus_jiesuan = view.findViewById(R.id.btn_mallbuybus_jiesuan);
        rl_no_data = view.findViewById(R.id.rl_no_data);
        btn_mallbuybus_jiesuan.setOnClickListener(this);
        img_mallbus_choose.setOnClickListener(this);
        view.findViewById(R.id.btn_go_gg).setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // 设置为纵向滑动
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        rcy_mallbuybus.setLayoutManager(linearLayoutManager);
        // Reuses an existing adapter when the view is rebuilt, so rows already loaded stay in
        // place.
        if (null == mallBusAdapter) {
            mallBusAdapter = new MallBusAdapter(getContext());
        }
        rcy_mallbuybus.setAdapter(mallBusAdapter);
        mallBusAdapter.setOnClickListener(new MallBusAdapter.OnClickListener() {
            //点击事件
            @Override
            public void onItemClick(int position) {
                // Ignores rapid repeat taps so the detail screen opens once.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    Intent intent2 = new Intent(getActivity(), MallGoodInfoActivity.class);
                    intent2.putExtra("goods_id", "" + mallBusAdapter.getData().get(position).goods_id);
                    startActivity(intent2);
                }
            }

            // Toggles one row. spce2 holds only this row when selectGood builds its request, so
            // the server is told about this row alone. checkItemIsSelect then rebuilds spce2 from
            // every selected row.
            public void onItemBuyChooseClick(int position) {
                buyBusLikePosition = position;
                initboolean = 0;
                spce2.clear();
                spce2.add(mallBusAdapter.getData().get(position));
                if (mallBusAdapter.getData().get(position).select == 1) {
                    mallBusAdapter.getData().get(position).select = 0;
                    // jisuan is called before the list is refreshed, so the row's current num
                    // drives the change to the total.
                    jisuan(buyBusLikePosition, false);
                    selectGood(0);
                } else {
                    mallBusAdapter.getData().get(position).select = 1;
                    jisuan(buyBusLikePosition, true);
                    selectGood(1);
                }

                checkItemIsSelect();

                mallBusAdapter.notifyDataSetChanged();
            }

            // Requests num + 1, e.g. 2 becomes a request for 3; the visible number changes only
            // when the response arrives.
            public void onItemBuyAddClick(int position, MallBusAdapter.ListHolder holder) {
                buyBusBuyPosition = position;
                MallByBusFragment.this.holder = holder;
                isAddGood = 1;
                thisVaule = mallBusAdapter.getData().get(buyBusBuyPosition).num + 1;
                addBuyBus(mallBusAdapter.getData().get(buyBusBuyPosition).cart_id, thisVaule);
            }

            // Requests num - 1, e.g. 2 becomes 1; the response then disables the minus button.
            public void onItemBuyJianClick(int position, MallBusAdapter.ListHolder holder) {
                buyBusBuyPosition = position;
                MallByBusFragment.this.holder = holder;
                isAddGood = 2;
                thisVaule = mallBusAdapter.getData().get(buyBusBuyPosition).num - 1;
                addBuyBus(mallBusAdapter.getData().get(buyBusBuyPosition).cart_id, thisVaule);
            }

            // Opens a number dialog capped at the row's goods_limit and prefilled with its current
            // num; confirming sends the typed value as the new quantity.
            public void onItemInput(int position, MallBusAdapter.ListHolder holder) {
                buyBusBuyPosition = position;
                MallByBusFragment.this.holder = holder;
                isAddGood = 3;
                mallBusDialog = new MallBusDialog(getContext());
                mallBusDialog.setMaxValue(mallBusAdapter.getData().get(buyBusBuyPosition).goods_limit);
                mallBusDialog.setRightBtnListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addBuyBus(mallBusAdapter.getData().get(buyBusBuyPosition).cart_id, mallBusDialog.getValue());

                        dialog.dismiss();
                    }
                });
                mallBusDialog.setValue(mallBusAdapter.getData().get(buyBusBuyPosition).num);

                mallBusDialog.show();

                // Opens the keyboard on the dialog's number field right after it is shown.
                showSoftInput(mallBusDialog.getEd_item_number());
            }

        });
        // Called after the adapter and its listener are in place, so the response always has an
        // adapter to fill.
        loadData();

        // The host's menu button switches between the two modes. Returning to checkout mode calls
        // allPrice to show the total again.
        fatherActivity.setOnClickListener(new MallMainActivity.OnClickListener() {
            @Override
            public void onMenuBusClick() {
                if (type == 1) {
                    type = 2;
                    fatherActivity.right_title_btn.setText("完成");
                    btn_mallbuybus_jiesuan.setText("删除");
                    ll_mallbus_price_layout.setVisibility(View.GONE);

                } else {
                    type = 1;
                    btn_mallbuybus_jiesuan.setText("结算");
                    fatherActivity.right_title_btn.setText("管理");
                    ll_mallbus_price_layout.setVisibility(View.VISIBLE);
                    allPrice();
                }
            }
        });
    }

    /**
     * Fetches page 1 with a limit of 500; the response is handled under code 1000_68.
     */
    public void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", "1");
        map.put("limit", "500");
        okHttpModel.get(ApiUrl.goodsListUrl, map, 1000_68, this);
    }

    /**
     * 商品选中操作
     */
    public void selectGood(int select) {
        // Sends spce2 as cart_ids with the new select flag. onSucceed has no case for code
        // 1000_89, so success changes nothing locally.
        Map map = new HashMap<String, String>();
        map.put("cart_ids", spce2.toString().replaceAll(" ", ""));
        map.put("select", "" + select);
        okHttpModel.post(ApiUrl.cartSelectUrl, map, 1000_89, this);
    }

    /**
     * Sets a row's quantity on the server; the answer is handled under code 1000_93.
     */
    private void addBuyBus(int cart_id, int num) {
        Map map = new HashMap<String, String>();
        map.put("cart_id", "" + cart_id);
        map.put("num", "" + num);
        okHttpModel.post(ApiUrl.updateBusUrl, map, 1000_93, this);
    }

    /**
     * Code 1000_70; on success onSucceed reloads the whole list.
     */
    private void deteleBuyBus(String cart_id) {
        Map map = new HashMap<String, String>();
        map.put("cart_ids", "" + cart_id);
        okHttpModel.post(ApiUrl.goodsDeleteUrl, map, 1000_70, this);
    }

    //网络请求成功
    @Override
    public void onSucceed(String result, int mod, CommonalityModel model) {

        // mod is the request code that was passed to okHttpModel when the call was made.
        switch (mod) {
            case 1000_68:

                mallIndexBean = GsonUtils.fromJson(result, MallIndexBean.class);
                if (null != mallIndexBean && null != mallIndexBean.data) {
                    mallBusAdapter.setData(mallIndexBean.data.lists);
                    refreshLayoutlive.setEnableRefresh(true);
                    // The title button is shown only while the host pager is on page index 1, so a
                    // load that finishes on another page keeps it hidden.
                    if (fatherActivity.view_host_fragment.getCurrentItem() == 1) {
                        fatherActivity.right_title_btn.setVisibility(View.VISIBLE);
                    }else{
                        fatherActivity.right_title_btn.setVisibility(View.GONE);
                    }
                    rl_no_data.setVisibility(View.GONE);
                    refreshLayoutlive.setEnableRefresh(true);
                    // Must run before the button check below, because it recounts initboolean from
                    // the new rows.
                    checkItemIsSelect();

                    // The checkout button is enabled when at least one loaded row has select == 1.
                    if (initboolean > 0) {
                        btn_mallbuybus_jiesuan.setBackground(getContext().getDrawable(R.drawable.bg_btn_mallbus_jiesuan));
                        btn_mallbuybus_jiesuan.setEnabled(true);
                    } else {
                        btn_mallbuybus_jiesuan.setBackground(getContext().getDrawable(R.drawable.bg_btn_mallbus_noclick));
                        btn_mallbuybus_jiesuan.setEnabled(false);
                    }
                    if (type == 1) {
                        ll_mallbus_price_layout.setVisibility(View.VISIBLE);
                    }
                    allPrice();
                }
                break;
            // After a delete, reloading brings the list, total and selection icon back in line
            // with the server.
            case 1000_70:
                loadData();
                break;
            // The num returned by the server is written into the row before the buttons are
            // restyled, so the server's value wins over the one requested.
            case 1000_93:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The data field is read as text and parsed again as its own object. A parse
                    // failure here leaves the row and holder unchanged.
                    JSONObject object = new JSONObject(jsonObject.optString("data"));
                    mallBusAdapter.getData().get(buyBusBuyPosition).num = object.optInt("num");
                    // Add rule: at or above goods_limit the add button is disabled, e.g. limit 5
                    // and num 5; otherwise both buttons are enabled.
                    if (isAddGood == 1) {
                        if (mallBusAdapter.getData().get(buyBusBuyPosition).num >= mallBusAdapter.getData().get(buyBusBuyPosition).goods_limit) {
                            holder.rl_item_btn_add.setClickable(false);
                            holder.tv_item_btn_add.setBackground(getContext().getDrawable(R.drawable.icon_mallindex_buy_noadd));
                        } else {
                            holder.rl_item_btn_add.setClickable(true);
                            holder.rl_item_btn_jian.setClickable(true);
                            holder.tv_item_btn_jian.setBackground(getContext().getDrawable(R.drawable.icon_mallindex_buy_jian));
                        }
                    } else if (isAddGood == 2) {
                        if (mallBusAdapter.getData().get(buyBusBuyPosition).num > 1) {
                            holder.rl_item_btn_add.setClickable(true);
                            holder.rl_item_btn_jian.setClickable(true);
                            holder.tv_item_btn_add.setBackground(getContext().getDrawable(R.drawable.icon_mallindex_buy_add));
                        } else {
                            holder.tv_item_btn_jian.setBackground(getContext().getDrawable(R.drawable.icon_mallindex_buy_nojian));
                            holder.rl_item_btn_jian.setClickable(false);
                        }
                    } else {
                        if (mallBusAdapter.getData().get(buyBusBuyPosition).num >= mallBusAdapter.getData().get(buyBusBuyPosition).goods_limit) {

                            holder.tv_item_btn_add.setBackground(getContext().getDrawable(R.drawable.icon_mallindex_buy_noadd));
                            holder.rl_item_btn_add.setClickable(false);
                            holder.tv_item_btn_jian.setBackground(getContext().getDrawable(R.drawable.icon_mallindex_buy_jian));
                            holder.rl_item_btn_jian.setClickable(true);
                        } else if (mallBusAdapter.getData().get(buyBusBuyPosition).num == 1) {
                            holder.tv_item_btn_jian.setBackground(getContext().getDrawable(R.drawable.icon_mallindex_buy_nojian));
                            holder.rl_item_btn_jian.setClickable(false);
                            holder.tv_item_btn_add.setBackground(getContext().getDrawable(R.drawable.icon_mallindex_buy_add));
                            holder.rl_item_btn_add.setClickable(true);
                        } else if (mallBusAdapter.getData().get(buyBusBuyPosition).num > 1 && mallBusAdapter.getData().get(buyBusBuyPosition).num < mallBusAdapter.getData().get(buyBusBuyPosition).goods_limit) {
                            holder.tv_item_btn_add.setBackground(getContext().getDrawable(R.drawable.icon_mallindex_buy_add));
                            holder.rl_item_btn_add.setClickable(true);
                            holder.tv_item_btn_jian.setBackground(getContext().getDrawable(R.drawable.icon_mallindex_buy_jian));
                            holder.rl_item_btn_jian.setClickable(true);
                        }
                    }

                    // The total is rebuilt from the updated num before the row's number text is
                    // set.
                    allPrice();
                    holder.tv_item_number.setText("" + object.optInt("num"));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                break;

        }
    }

    /**
     * Posts an event with mod 100065 and the row count, then sums price times num over the
     * selected rows. E.g. a selected 9.9 × 2 row and an unselected 5 × 1 row give 19.8.
     */
    private void allPrice() {
        if (null != mallBusAdapter.getData()) {
            String postData = "{\"mod\": \"100065\",\"value\": " + mallBusAdapter.getData().size() + "}";
            EventBusUtil.postEvent(new Gson().fromJson(postData, BaseBusData.class));
            count = 0;
            if (null != mallBusAdapter.getData()) {
                for (int i = 0; i < mallBusAdapter.getData().size(); i++) {
                    if (mallBusAdapter.getData().get(i).select == 1) {
                        count = count + mallBusAdapter.getData().get(i).price * mallBusAdapter.getData().get(i).num;
                    }
                }
            }
            if (type == 1) {
                ll_mallbus_price_layout.setVisibility(View.VISIBLE);

            }

            // The total is formatted by getFormatBetValue and shown together with the ￥ sign.
            tv_mallbuybus_hejinumber.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(count)));
        }


    }

    /**
     * Adds or subtracts one row's price times num. A result of 0 or below is clamped to 0 and
     * disables the button. E.g. a total of 19.8 with a 9.9 × 2 row deselected gives 0, so the
     * button is disabled.
     */
    private void jisuan(int position, boolean isSelect) {
        if (isSelect) {
            count = count + mallBusAdapter.getData().get(position).price * mallBusAdapter.getData().get(position).num;
        } else {
            count = count - mallBusAdapter.getData().get(position).price * mallBusAdapter.getData().get(position).num;
        }

        // Here the button depends on the total being positive, not on how many rows are selected.
        if (count > 0) {
            btn_mallbuybus_jiesuan.setBackground(getContext().getDrawable(R.drawable.bg_btn_mallbus_jiesuan));
            btn_mallbuybus_jiesuan.setEnabled(true);
        } else {
            count = 0;
            btn_mallbuybus_jiesuan.setBackground(getContext().getDrawable(R.drawable.bg_btn_mallbus_noclick));
            btn_mallbuybus_jiesuan.setEnabled(false);
        }

        if (type == 1) {
            ll_mallbus_price_layout.setVisibility(View.VISIBLE);

        }

        tv_mallbuybus_hejinumber.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(count)));
    }

    /**
     * Recounts the selected rows into initboolean, rebuilds spce2 from them and sets the choose
     * icon; returns true when every row is selected.
     */
    private boolean checkItemIsSelect() {
        initboolean = 0;
        spce2.clear();
        for (int i = 0; i < mallBusAdapter.getData().size(); i++) {
            if (mallBusAdapter.getData().get(i).select == 1) {
                spce2.add(mallBusAdapter.getData().get(i));
                initboolean++;
            }
        }
        // An empty list gives 0 == 0, so it shows the all-selected icon.
        if (initboolean == mallBusAdapter.getData().size()) {
            img_mallbus_choose.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_mallbus_chooseed));
            initIsAllSelect = false;
            return true;
        } else {
            initIsAllSelect = true;
            img_mallbus_choose.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_mallbus_choose));
        }
        return false;
    }

    /**
     * Sets every row's flag and puts every row into spce2, so the selectGood call that follows
     * reports the whole cart.
     */
    private void doAllSelect(int doselect) {
        if (null != mallBusAdapter.getData()) {
            spce2.clear();
            for (MallGoods busModel : mallBusAdapter.getData()) {
                busModel.select = doselect;
                spce2.add(busModel);
            }
            if (doselect == 0) {
                initIsAllSelect = true;
                img_mallbus_choose.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_mallbus_choose));
                btn_mallbuybus_jiesuan.setBackground(getContext().getDrawable(R.drawable.bg_btn_mallbus_noclick));
                btn_mallbuybus_jiesuan.setEnabled(false);
                initboolean = 0;
            } else {
                initIsAllSelect = false;
                btn_mallbuybus_jiesuan.setBackground(getContext().getDrawable(R.drawable.bg_btn_mallbus_jiesuan));
                btn_mallbuybus_jiesuan.setEnabled(true);
                img_mallbus_choose.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_mallbus_chooseed));
                initboolean = mallBusAdapter.getData().size();
            }
        }
        mallBusAdapter.notifyDataSetChanged();
    }

    //网络请求失败
    @Override
    public void onFail(CommonalityModel model) {
        // Status 201 is handled as an empty cart: rows cleared, title button hidden, checkout mode
        // restored, empty view shown and refresh disabled. Other statuses only show the error
        // text.
        if (model.getStatusCode() == 201) {
            if (null != mallBusAdapter.getData()) {
                mallBusAdapter.getData().clear();
            }
            fatherActivity.right_title_btn.setVisibility(View.INVISIBLE);
            type = 1;
            btn_mallbuybus_jiesuan.setText("结算");
            rl_no_data.setVisibility(View.VISIBLE);
            refreshLayoutlive.setEnableRefresh(false);
            mallBusAdapter.notifyDataSetChanged();
            // On the empty list allPrice posts value 0 and shows a zero total; the same 0 event is
            // then posted again.
            allPrice();
            String postData = "{\"mod\": \"100065\",\"value\": 0}";
            EventBusUtil.postEvent(new Gson().fromJson(postData, BaseBusData.class));
        } else {
            ToastUtils.showShort(model.getErrorDesc(), 300);
        }
        // The progress dialog is closed on both failure paths.
        stopProgressDialog();
    }


    @Override
    public void onError(Exception ex) {
        stopProgressDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before initView, so fatherActivity is already set when initView registers
        // the menu listener.
        if (context instanceof MallMainActivity) {
            this.fatherActivity = (MallMainActivity) context;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_gg:
                // Posts an event with mod 100071; this fragment does not handle it itself.
                String postData = "{\"mod\": \"100071\",\"value\": 0}";
                EventBusUtil.postEvent(new Gson().fromJson(postData, BaseBusData.class));
                break;
            case R.id.btn_mallbuybus_jiesuan:

                // In checkout mode it checks out; in manage mode it asks for confirmation, showing
                // initboolean as the number of items.
                if (type == 1) {
                    checkChoose();
                } else {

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
            case R.id.img_mallbus_choose:
                // Selects all or clears all, reports the change to the server, then rebuilds the
                // total.
                if (!initIsAllSelect) {
                    doAllSelect(0);
                    selectGood(0);
                } else {
                    doAllSelect(1);
                    selectGood(1);
                }
                allPrice();

                break;
        }
    }

    /**
     * Gathers the selected rows and opens SureOrderActivity with them as cart_ids, an empty goods
     * array "[]", addr_id 0, and specType and buyType both 1.
     */
    private void checkChoose() {
        spce.clear();
        for (int i = 0; i < mallBusAdapter.getData().size(); i++) {
            if (mallBusAdapter.getData().get(i).select == 1) {
                spce.add(mallBusAdapter.getData().get(i));
            }
        }
        Intent intent2 = new Intent(getContext(), SureOrderActivity.class);
        intent2.putExtra("goods", "[]");
        intent2.putExtra("cart_ids", spce.toString().replaceAll(" ", ""));
        intent2.putExtra("addr_id", 0);
        intent2.putExtra("specType", 1);
        intent2.putExtra("buyType", 1);
        startActivity(intent2);
    }

    /**
     * Gathers the selected rows and sends their list text as cart_ids; a successful delete reloads
     * the cart.
     */
    private void chooseDetele() {
        spce.clear();
        for (int i = 0; i < mallBusAdapter.getData().size(); i++) {
            if (mallBusAdapter.getData().get(i).select == 1) {
                spce.add(mallBusAdapter.getData().get(i));
            }
        }
        LogcatUtils.i("china chooseDetele " + spce.toString());
        deteleBuyBus(spce.toString());
    }

    /**
     * Ends the refresh animation on the next pass of the view's message queue without requesting
     * any data.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (null != refreshLayout) {

            refreshLayout.getLayout().postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshLayout.finishRefresh();
                    refreshLayout.resetNoMoreData();
                }
            }, 0);

        }
    }
}
