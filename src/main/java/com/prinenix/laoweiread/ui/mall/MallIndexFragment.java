/*
 * Shows the mall home page: a banner carousel above a paged goods list, plus a bottom dialog for
 * choosing specs and quantity before adding to the cart or buying at once. loadData fetches one
 * page, and onSucceed dispatches on the request code: 100066 for a page, 100067 for add-to-cart,
 * 100083 for a goods spec. Pull-to-refresh resets to page 1 and replaces the list, while load-more
 * advances the page and appends. Tapping buy stores the item index in buyPosition and fetches its
 * spec, whose response opens the dialog. The chosen quantity lives in tvdiaNumber and is mirrored
 * into that item's num, which checkChoose later reads.
 */
package com.prinenix.laoweiread.ui.mall;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.MallIndexAdapter;
import com.prinenix.laoweiread.adapter.ProductAdapter;
import com.prinenix.laoweiread.base.BaseFragment;
import com.prinenix.laoweiread.bean.MallGoods;
import com.prinenix.laoweiread.bean.MallIndexBean;
import com.prinenix.laoweiread.bean.ProductBean;
import com.prinenix.laoweiread.customdialog.PopBottonDialog2;
import com.prinenix.laoweiread.customview.NewRectImageView;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.AllHtmlActivity;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.RefDataUtil;
import com.prinenix.laoweiread.utils.UnitCalculation;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 商城主页
 */
public class MallIndexFragment extends BaseFragment implements NetWorkListener, OnLoadMoreListener, View.OnClickListener, OnRefreshListener, OnBannerListener {
    /**
     * Set only when the hosting context is a MallMainActivity, otherwise it stays null.
     */
    private MallMainActivity fatherActivity;
    private RecyclerView rcy_mallindex;
    private MallIndexAdapter mallIndexAdapter;
    private MallIndexBean mallIndexBean;
    /**
     * 1-based page index sent as "page"; load-more raises it and refresh resets it to 1.
     */
    private int pageNumber = 1;
    private SmartRefreshLayout refreshLayoutlive;
    /**
     * Page count taken from data.page.total of each page response; load-more stops once pageNumber
     * reaches it.
     */
    private int totalPage;
    /**
     * True from loadData until the page response or a failure arrives; onFail and onError use it
     * to tell a failed page load from other failed requests and roll back pageNumber.
     */
    private boolean pageLoading;
    private View root;
    private Banner banner;
    /**
     * String form of the last data object applied to the banner; it starts empty, so the first
     * response always sets the banner.
     */
    private String topData = "";
    //注意这里的TextView需要全局变量
    public TextView img_dia_goodprice;
    private NewRectImageView img_dia_goodimg;
    public TextView tv_dia_xiangou, tv_dia_kecun, tv_dia_btn_jian;
    public TextView tv_dia_btn_add;
    public EditText tv_dia_number;
    //购买数量
    private int tvdiaNumber = 1;
    private RecyclerView product_view1;
    private ProductAdapter productAdapter;
    private ProductBean productBean;
    /**
     * Index into the adapter's data of the item being viewed or bought; the dialog, the quantity
     * buttons and checkChoose all read it, so it must be set before the spec request.
     */
    private int buyPosition;
    public PopBottonDialog2 mBuyDia;
    //存放选取的规格结果
    private List<String> listJson;
    /**
     * Price copied from the spec response each time the dialog is built.
     */
    private float tvprice;

    @Override
    public void initView(View view) {
        refreshLayoutlive = view.findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        refreshLayoutlive.setOnLoadMoreListener(this);
        refreshLayoutlive.setEnableAutoLoadMore(true);

        banner = (Banner) view.findViewById(R.id.banner_mallindex);
        //设置banner样式
        banner.setBannerStyle(1);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置点击监听
        banner.setOnBannerListener(this);

        rcy_mallindex = view.findViewById(R.id.rcy_mallindex);
        //布局管理
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false) {
            /**
             * 禁止recycleview上下滑动
             * @return
             */
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rcy_mallindex.setLayoutManager(linearLayoutManager);

        if (mallIndexAdapter == null) {
            mallIndexAdapter = new MallIndexAdapter();
        }
        rcy_mallindex.setAdapter(mallIndexAdapter);
        showProgressDialog(getContext(), false);
        loadData();
        // Both handlers read goods_id from the adapter at the tapped position and share the
        // double-click filter.
        mallIndexAdapter.setOnClickListener(new MallIndexAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    //去商品详情
                    buyPosition = position;
                    Intent intent = new Intent(getActivity(), MallGoodInfoActivity.class);
                    // goods_id is passed as a String, matching the banner path that passes href as
                    // a String.
                    intent.putExtra("goods_id", "" + mallIndexAdapter.getData().get(position).goods_id);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemBuyClick(int position) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    //弹出商品属性规格
                    buyPosition = position;
                    loadSpec(mallIndexAdapter.getData().get(position).goods_id);
                }
            }
        });
    }

    /**
     * Always requests 10 items for the current pageNumber; the progress dialog is shown only by
     * initView, so later refreshes and load-mores run without it.
     */
    public void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + pageNumber);
        map.put("limit", "" + 10);
        pageLoading = true;
        okHttpModel.get(ApiUrl.mallIndexUrl, map, 100066, this);
    }

    private void addBuyBus(int goods_id, int num, String spec) {
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", "" + goods_id);
        map.put("num", "" + num);
        // All spaces are removed from the spec text before sending.
        map.put("spec", spec.replace(" ", ""));
        okHttpModel.post(ApiUrl.addbuyBusUrl, map, 100067, this);
    }

    /**
     * 获取规格
     *
     * @param goodid
     */
    private void loadSpec(int goodid) {
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", "" + goodid);
        okHttpModel.get(ApiUrl.goodSpecUrl, map, 100083, this);
    }

    @Override
    public void onSucceed(String result, int mod, CommonalityModel
            commonalityModel) {
        switch (mod) {
            case 100066:
                // Cleared first so a later failure of another request does not roll back
                // pageNumber.
                pageLoading = false;
                stopProgressDialog();
                mallIndexBean = GsonUtils.fromJson(result, MallIndexBean.class);
                if (mallIndexBean != null) {
                    totalPage = mallIndexBean.data.page.total;
                    //顶部不相同的时候才去轮询
                    if (!topData.equals(mallIndexBean.data.toString().trim())) {
                        banner.setImages(mallIndexBean.data.banner);
                        banner.start();
                        topData = mallIndexBean.data.toString().trim();
                    }

                    // Pages after the first are appended item by item and the method returns
                    // early, so the replace path below only runs for page 1.
                    if (pageNumber > 1) {
                        for (MallGoods good : mallIndexBean.data.lists)
                            mallIndexAdapter.loadMore(good);
                        mallIndexAdapter.notifyItemChanged(0);
                        // When the last page has arrived, the refresh layout is told through
                        // RefDataUtil to stop offering more (500 ms delay here, 0 for page 1).
                        if (pageNumber >= totalPage) {
                            RefDataUtil.getInstance().refData(refreshLayoutlive, 500, false);
                        }
                        return;
                    }
                    mallIndexAdapter.setData(mallIndexBean.data.lists);
                    if (pageNumber >= totalPage) {
                        RefDataUtil.getInstance().refData(refreshLayoutlive, 0, false);
                    }
                }
                break;
            case 100067:
                ToastUtils.showShort("添加成功", 300);
                //刷新购物车
                EventBusUtil.postEvent(new Gson().fromJson("{\"mod\":" + "100066" + "}", BaseBusData.class));
                break;
            case 100083:
                // A null parse result opens no dialog.
                productBean = GsonUtils.fromJson(result, ProductBean.class);
                if (productBean != null) {
                    //刷新数据
                    showBuyDialog(productBean);
                }
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        stopProgressDialog();
        // A failed page load undoes the increment from onLoadMore, e.g. page 3 failing sets
        // pageNumber back to 2 so the next load-more asks for page 3 again.
        if (pageLoading) {
            pageLoading = false;
            if (pageNumber > 1) pageNumber--;
        }
        // Only this exact error text resets the current item's stored quantity to 1; every
        // failure's description is shown as a toast.
        if (commonalityModel.getErrorDesc().equals("抱歉，每件商品限购5个")) {
            mallIndexAdapter.getData().get(buyPosition).num = 1;
        }
        ToastUtils.showShort(commonalityModel.getErrorDesc(), 300);
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
        if (pageLoading) {
            pageLoading = false;
            if (pageNumber > 1) pageNumber--;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_dia_btn_jian://减

                if (tv_dia_number != null) {
                    hideSoftInput(tv_dia_number);
                }
                // Quantity never goes below 1; at 1 the minus button switches to its disabled icon
                // instead of decrementing.
                if (tvdiaNumber > 1) {
                    tvdiaNumber--;
                } else {
                    tv_dia_btn_jian.setBackground(getResources().getDrawable(R.drawable.icon_mallindex_buy_nojian));
                }
                tv_dia_btn_add.setBackground(getResources().getDrawable(R.drawable.icon_mallindex_buy_add));
                mallIndexAdapter.getData().get(buyPosition).num = tvdiaNumber;
                tv_dia_number.setText(tvdiaNumber + "");

                break;
            case R.id.rl_dia_btn_add://加
                if (tv_dia_number != null) {
                    hideSoftInput(tv_dia_number);
                }
                // Quantity is capped at goods_limit from the spec response, e.g. with a limit of 5
                // pressing plus at 5 leaves it at 5.
                if (tvdiaNumber < productBean.data.goods_limit) {
                    tvdiaNumber++;
                }
                tv_dia_btn_jian.setBackground(getResources().getDrawable(R.drawable.icon_mallindex_buy_jian));
                // The adapter item's num is kept equal to tvdiaNumber so checkChoose can read the
                // chosen quantity after the dialog closes.
                mallIndexAdapter.getData().get(buyPosition).num = tvdiaNumber;
                tv_dia_number.setText(tvdiaNumber + "");
                break;
            case R.id.btn_dia_addbus://加入购物车
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // productAdapter is null when the spec response had no spec, and then neither
                    // action button does anything.
                    if (productAdapter != null) {
                        if (productAdapter.isChooseed()) {//加入属性
                            // The selected spec is sent as the string form of spec_array together
                            // with the current quantity, then the dialog closes and the quantity
                            // resets to 1.
                            addBuyBus(mallIndexAdapter.getData().get(buyPosition).goods_id, tvdiaNumber, productAdapter.spec_array.toString());
                            mBuyDiaDismiss();
                        } else {
                            ToastUtils.showShort("请选择商品属性", 300);
                        }
                    }

                }
                break;
            case R.id.btn_dia_addbuy://立即购买
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (productAdapter != null) {
                        if (productAdapter.isChooseed()) {
                            // Closing the dialog resets tvdiaNumber, but checkChoose reads the
                            // quantity from the adapter item, which was updated by the buttons and
                            // the text watcher.
                            mBuyDiaDismiss();
                            checkChoose();
                        } else {
                            //弹窗提示
                            ToastUtils.showShort("请选择商品属性", 300);
                        }
                    }
                }
                break;
            case R.id.left_title_btnclose://关闭
                mBuyDiaDismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void OnBannerClick(int position) {
        //被点击的位置
        if (!NoDoubleClickUtils.isDoubleClick()) {
            // Banner type 1 opens href as a web page; any other type treats href as a goods id.
            if (mallIndexBean.data.banner.get(position).type == 1) {
                //去h5
                Intent toBanner = new Intent(getActivity(), AllHtmlActivity.class);
                toBanner.putExtra("loadH5Url", mallIndexBean.data.banner.get(position).href);
                toBanner.putExtra("title", "文章详情");
                startActivity(toBanner);
            } else {
                //商品
                //去商品详情
                Intent intent = new Intent(getActivity(), MallGoodInfoActivity.class);
                intent.putExtra("goods_id", mallIndexBean.data.banner.get(position).href);
                startActivity(intent);
            }
        }
    }

    /**
     * The banner images are the Banner objects from the page response, so path is cast back to
     * that type and its image_url is loaded with Glide.
     */
    private class GlideImageLoader extends ImageLoader {
        /**
         * 这里就是给你的图片加载的地方
         */
        @Override
        public void displayImage(Context context, Object
                path, ImageView imageView) {
            MallIndexBean.Data.Banner bannerItem = (MallIndexBean.Data.Banner) path;
            Glide.with(context).load(bannerItem.image_url).into(imageView);
        }
    }

    /**
     * Builds a one-element JSON array from the string form of productBean.data and opens the order
     * confirmation screen with it, an empty cart id list, address 0, spec-type 2 and buy-type 1.
     */
    private void checkChoose() {
        listJson = new ArrayList<>();
        // A stored quantity of 0 is ignored, leaving the quantity already in productBean.data.
        if (mallIndexAdapter.getData().get(buyPosition).num != 0) {
            productBean.data.num = mallIndexAdapter.getData().get(buyPosition).num;
        }
        productBean.data.setSpec2(productAdapter.spec_array.toString());
        LogcatUtils.e(" ", " goodsArray " + productBean.data.toString());
        listJson.add(productBean.data.toString());
        try {
            // The list's string form, e.g. "[{...}]", is parsed as a JSON array; if the data text
            // is not valid JSON the exception is only printed and no screen opens.
            JSONArray array = new JSONArray(listJson.toString());
            Intent doBuyIntent = new Intent(getContext(), SureOrderActivity.class);
            doBuyIntent.putExtra("goods", array.toString().replaceAll(" ", ""));
            doBuyIntent.putExtra("cart_ids", "[]");
            doBuyIntent.putExtra("addr_id", 0);
            //规格购买
            doBuyIntent.putExtra("specType", 2);
            //立即购买
            doBuyIntent.putExtra("buyType", 1);
            startActivity(doBuyIntent);
            // After launching, the item's stored quantity returns to 1 for the next purchase.
            mallIndexAdapter.getData().get(buyPosition).num = 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹渲染数据
     */
    public void showBuyDialog(ProductBean good) {
        mBuyDia = PopBottonDialog2
                .create(getChildFragmentManager())
                .setViewListener(new PopBottonDialog2.ViewListener() {
                    @Override
                    public void bindView(View view) {
                        initBuyVieawDia(view, good);
                    }
                })
                .setLayoutRes(R.layout.dialog_mallgoodinfo_buy)
                .setDimAmount(0.3f)
                .setTag("showBuyDialog");
        mBuyDia.show();
    }

    /**
     * 关闭弹框重置数量
     */
    private void mBuyDiaDismiss() {
        // Resetting here means each close, whether after add-to-cart, buy or the close button,
        // returns the quantity to 1.
        tvdiaNumber = 1;
        mBuyDia.dismiss();
    }

    /**
     * 规则选择
     */
    private void initBuyVieawDia(View v, ProductBean good) {
        // Every time the dialog is built, the quantity starts at 1 in both the spec data and
        // tvdiaNumber.
        good.data.num = 1;
        tvdiaNumber = 1;
        v.findViewById(R.id.rl_dia_btn_jian).setOnClickListener(this);
        v.findViewById(R.id.rl_dia_btn_add).setOnClickListener(this);
        v.findViewById(R.id.btn_dia_addbus).setOnClickListener(this);
        v.findViewById(R.id.btn_dia_addbuy).setOnClickListener(this);
        // All dialog buttons route to this fragment's onClick, which switches on their view ids.
        v.findViewById(R.id.left_title_btnclose).setOnClickListener(this);
        tvprice = good.data.price;
        img_dia_goodprice = v.findViewById(R.id.img_dia_goodprice);
        tv_dia_kecun = v.findViewById(R.id.tv_dia_kecun);
        img_dia_goodimg = v.findViewById(R.id.img_dia_goodimg);
        tv_dia_btn_jian = v.findViewById(R.id.tv_dia_btn_jian);
        tv_dia_btn_add = v.findViewById(R.id.tv_dia_btn_add);
        tv_dia_number = v.findViewById(R.id.tv_dia_number);

        img_dia_goodprice.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(good.data.price)));
        tv_dia_kecun.setText(Base64Util.getInstance().getAppend("库存：", good.data.stock_count));
        tv_dia_number.setText(good.data.num + "");
        tv_dia_xiangou = v.findViewById(R.id.tv_dia_xiangou);
        tv_dia_xiangou.setText(Base64Util.getInstance().getAppend("（限购", good.data.goods_limit, "件）"));
        GlideUtils.CreateImageRound(good.data.image_url, img_dia_goodimg);

        if (good.data.num > 1) {
            tv_dia_btn_jian.setBackground(getResources().getDrawable(R.drawable.icon_mallindex_buy_jian));
        }

        product_view1 = v.findViewById(R.id.product_view1);
        LinearLayoutManager manager1 = new LinearLayoutManager(getContext());
        manager1.setOrientation(RecyclerView.VERTICAL);
        product_view1.setLayoutManager(manager1);
        product_view1.setNestedScrollingEnabled(false);
        // productAdapter is assigned only when the response carries a spec, and cleared otherwise.
        if (good.data.spec != null) {
            productAdapter = new ProductAdapter(good.data, getContext(), img_dia_goodimg);
            product_view1.setAdapter(productAdapter);
        } else {
            productAdapter = null;
        }
        tv_dia_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is ignored, so clearing the field keeps the last quantity.
                if (tv_dia_number.getText().length() > 0) {
                    tv_dia_btn_jian.setBackground(getResources().getDrawable(R.drawable.icon_mallindex_buy_jian));
                    tvdiaNumber = Integer.parseInt(tv_dia_number.getText().toString().trim());
                    // Typed values above goods_limit are clamped; the setText re-enters this
                    // watcher once with the limit, which then passes the check without another
                    // setText.
                    if (tvdiaNumber > good.data.goods_limit) {
                        tvdiaNumber = good.data.goods_limit;
                        tv_dia_number.setText(tvdiaNumber + "");
                        tv_dia_number.setSelection(tv_dia_number.getText().length());
                    }
                    mallIndexAdapter.getData().get(buyPosition).num = tvdiaNumber;
                    // The button icons follow the quantity: at 1 minus looks disabled, and at the
                    // limit plus looks disabled.
                    if (tvdiaNumber == 1) {
                        tv_dia_btn_add.setBackground(getContext().getDrawable(R.drawable.icon_mallindex_buy_add));
                        tv_dia_btn_jian.setBackground(getResources().getDrawable(R.drawable.icon_mallindex_buy_nojian));
                    } else {
                        if (tvdiaNumber == productBean.data.goods_limit) {
                            tv_dia_btn_add.setBackground(getResources().getDrawable(R.drawable.icon_mallindex_buy_noadd));
                            tv_dia_btn_jian.setBackground(getResources().getDrawable(R.drawable.icon_mallindex_buy_jian));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The layout's loading state is finished at once, not when the page response arrives; at the
     * last page no request is made.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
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
            // Refresh always restarts from page 1, whose response replaces the list instead of
            // appending.
            pageNumber = 1;
            loadData();
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //Activity中所包含的Fragment对象可以通过调用 getActivity() 方法来获得所在的Activity对象。
        if (context instanceof MallMainActivity) {
            fatherActivity = (MallMainActivity) context;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mallinde;
    }

    @Override
    public void autoData() {

    }
}
