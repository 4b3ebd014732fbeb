/*
 * Shows one shop item by its goods_id and lets the user add it to the cart, buy it now or redeem
 * it for points. initCreate reads the id, and initView requests the item details; onSucceed fills
 * the page from them, sending each reply by its request code (100080 details, 100083 specs, 100085
 * cart count, 100067 add to cart). The cart and points buttons fetch the specs first, and
 * showDiaType, set before that request, picks which bottom dialog the spec reply opens. Dialog
 * buttons then add to the cart or send the chosen spec to SureOrderActivity, while banner taps
 * open a full-screen image pager.
 */
package com.prinenix.laoweiread.ui.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.google.gson.Gson;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.ProductAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.MallGoodInfoBean;
import com.prinenix.laoweiread.bean.ProductBean;
import com.prinenix.laoweiread.customdialog.PopBottonDialog2;
import com.prinenix.laoweiread.customview.NewRectImageView;
import com.prinenix.laoweiread.customview.NewRoundImageView;
import com.prinenix.laoweiread.customview.StarLinearLayout;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.OnlineKfActivity;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.UnitCalculation;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class MallGoodInfoActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {
    private TextView title_text_tv;
    private Intent intent;
    private Banner banner;
    private String goods_id;
    private TextView tv_goodinfo_price;
    private TextView tv_goodinfo_duihuan;
    private TextView tv_goodinfo_name;
    private TextView tv_goodinfo_introduce;
    private TextView tv_goodinfo_yunfei;
    private TextView tv_goodinfo_soldcount;
    private TextView evaluate_count;
    private StarLinearLayout sl_pingjia_grade;
    private LinearLayout ll_pinglun_layout;
    private LinearLayout rl_comment_info;
    private TextView tv_evaluate_list;
    //购物车
    private TextView tv_bus_number;
    private NewRoundImageView img_mallme_head;
    private TextView tv_comment_nickname;
    private TextView tv_comment_content;
    private TextView tv_comment_time;
    /**
     * Parsed item details from the 100080 reply; the banner pager, the index label and the review
     * buttons all read it, so they only work once that reply has arrived.
     */
    private MallGoodInfoBean infoBean;
    /**
     * Holds the banner image URLs only while the banner is being filled in onSucceed; it is
     * cleared again right after banner.setImages.
     */
    private List<String> setBannerImages;

    /**
     * One-entry list holding the chosen item as text; checkChoose rebuilds it on each call before
     * turning it into the goods JSON array.
     */
    private List<String> listJson;
    /**
     * Position of the last banner image tapped, set just before the big-image pager opens.
     */
    private int indexePosition = -1;
    /*商品详情弹框*/
    public PopBottonDialog2 mBuyDia;
    public PopBottonDialog2 mIntegralDia;
    public TextView img_dia_goodprice;//商品价格
    private NewRectImageView img_dia_goodimg;//商品图片
    public EditText tv_dia_number;//数量
    public TextView tv_dia_btn_jian,tv_dia_btn_add;//减、加
    public TextView tv_dia_xiangou;
    public TextView tv_dia_integral;//积分兑换

    /**
     * Base price of the item in the open dialog, copied from the spec reply when the dialog binds
     * its views.
     */
    private float tvprice;
    private int act;
    /**
     * Cart count shown on the badge: replaced by the server total on each 100085 reply and raised
     * by the added quantity on each 100067 reply.
     */
    private int busNumbered=0;
    private int showDiaType=1;//1购物车弹窗  2积分弹窗
    /**
     * Spec picker for the open dialog; the stepper, quantity watcher and dialog buttons all read
     * it, and it is only built when the spec reply has a spec list.
     */
    private ProductAdapter productAdapter;
    /**
     * Spec reply kept from the last 100083 reply; its goods_limit caps the quantity and its data
     * is sent on by checkChoose.
     */
    private ProductBean productBean;
    private RecyclerView product_view1;
    private LinearLayoutManager linearLayoutManager;

    private LinearLayout ll_evaluate;//评价
    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mallgoodinfo);
        // Registers this screen under a fixed key so it can be found elsewhere; FinishDesTroy
        // removes the same key.
        ManageActivity.putActivity("MallGoodInfoActivity", this);
        intent = getIntent();
        // The item id every request on this screen sends; it comes only from the launching intent.
        goods_id = intent.getStringExtra("goods_id");
    }

    @Override
    protected void initView() {
        title_text_tv=(TextView)findViewById(R.id.title_text_tv);
        title_text_tv.setText("商品详情");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        banner=(Banner) findViewById(R.id.banner_mallgoodinfo);
        // Banner shows a number indicator on the right and auto-plays, switching every 3000 ms.
        banner.setBannerStyle(BannerConfig.NUM_INDICATOR);
        banner.setIndicatorGravity(BannerConfig.RIGHT);
        banner.setImageLoader(new GlideImageLoader());
        banner.isAutoPlay(true);
        banner.setDelayTime(3000);
        // The list must exist before the 100080 reply arrives, because onSucceed clears and
        // refills it without checking for null.
        if (setBannerImages==null){
            setBannerImages=new ArrayList<>();
        }

        tv_goodinfo_price=(TextView)findViewById(R.id.tv_goodinfo_price);
        tv_goodinfo_duihuan=(TextView)findViewById(R.id.tv_goodinfo_duihuan);
        tv_goodinfo_name=(TextView)findViewById(R.id.tv_goodinfo_name);
        tv_goodinfo_introduce=(TextView)findViewById(R.id.tv_goodinfo_introduce);
        tv_goodinfo_yunfei=(TextView)findViewById(R.id.tv_goodinfo_yunfei);
        tv_goodinfo_soldcount=(TextView)findViewById(R.id.tv_goodinfo_soldcount);
        evaluate_count=(TextView)findViewById(R.id.evaluate_count);
        sl_pingjia_grade=(StarLinearLayout)findViewById(R.id.sl_pingjia_grade);
        ll_pinglun_layout=(LinearLayout)findViewById(R.id.ll_pinglun_layout);
        rl_comment_info=(LinearLayout)findViewById(R.id.rl_comment_info);
        tv_evaluate_list=(TextView) findViewById(R.id.tv_evaluate_list);


        findViewById(R.id.btn_good_dia_addbuy).setOnClickListener(this);
        findViewById(R.id.btn_integral).setOnClickListener(this);
        findViewById(R.id.rl_expree_info).setOnClickListener(this);
        findViewById(R.id.ll_goodinfo_kefu).setOnClickListener(this);
        findViewById(R.id.ll_goodinfo_fukuan).setOnClickListener(this);
        findViewById(R.id.rl_comment_info).setOnClickListener(this);

        ll_evaluate=(LinearLayout)findViewById(R.id.ll_evaluate);
        ll_evaluate.setOnClickListener(this);
        //购物车数量
        tv_bus_number= (TextView) findViewById(R.id.tv_bus_number);

        img_mallme_head=(NewRoundImageView)findViewById(R.id.img_mallme_head);
        tv_comment_nickname=(TextView)findViewById(R.id.tv_comment_nickname);
        tv_comment_content=(TextView)findViewById(R.id.tv_comment_content);
        tv_comment_time=(TextView)findViewById(R.id.tv_comment_time);
        // The progress dialog stays up until any of onSucceed, onFail or onError stops it.
        showProgressDialog(this, false);
        loadData();

        //查看大图
        tv_index=(TextView)findViewById(R.id.tv_index);
        rl_select_image=(RelativeLayout)findViewById(R.id.rl_select_image);
        vp_big_image=(ViewPager)findViewById(R.id.vp_big_image);
        findViewById(R.id.img_close).setOnClickListener(this);
        // Tapping banner image n opens the full-screen pager at that same page, so banner and
        // pager share indexes.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                indexePosition=position;
                getPages(position);
            }
        });
        vp_big_image.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the index label in step while swiping, e.g. page 1 of 4 images gives the
                // label built from 2, "/" and 4.
                tv_index.setText(Base64Util.getInstance().getAppend(position+1,"/",infoBean.data.img_base_url.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //隐藏
        rl_select_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the dark area around the big image closes the viewer and returns to the
                // page.
                rl_select_image.setVisibility(View.GONE);
            }
        });
    }

    //刷新购物车数量
    @Override
    protected void onResume() {
        // Refreshes the cart badge each time the screen comes back, so items added on other
        // screens show up.
        super.onResume();
        getBusNumer();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", goods_id);
        // Request code 100080 sends the reply to the details branch of onSucceed.
        okHttpModel.get(ApiUrl.goodInfoUrl, params,100080, this);
    }
    private void getBusNumer() {
        HashMap<String, String> params = new HashMap<>();
        // Sends no parameters; the 100085 reply carries the whole cart count in its data field.
        okHttpModel.get(ApiUrl.busNumberUrl, params, 100085, this);
    }

    /**
     * Adds num units of this item with the given spec; spaces are stripped from the spec text,
     * e.g. "[1, 3]" is sent as "[1,3]".
     */
    private void addBuyBus(final int num,String spec) {
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", ""+goods_id);
        params.put("num", ""+num);
        params.put("spec", spec.replace(" ",""));
        okHttpModel.post(ApiUrl.addbuyBusUrl, params, 100067, this);
    }
    private void checkChoose(){
        listJson = new ArrayList<>();
        Map<String,String> map=new HashMap<>();
        // Saves the adapter's chosen spec array into the item data first, so the text added to
        // listJson includes the spec.
        productBean.data.setSpec2(productAdapter.spec_array.toString());
        listJson.add(productBean.data.toString());
        LogcatUtils.e(" ", " goods " + productBean.data.toString());
        try {
            // listJson.toString() wraps the single entry in brackets, giving text that parses as a
            // one-element JSON array when the item data prints as a JSON object.
            JSONArray jsonArray=new JSONArray(listJson.toString());
            Intent intent = new Intent(getContext(), SureOrderActivity.class);
            intent.putExtra("goods", jsonArray.toString().replaceAll(" ",""));
            // Buying from this screen sends no cart ids and address 0, with specType 2 and buyType
            // taken from which dialog was open.
            intent.putExtra("cart_ids","[]");
            intent.putExtra("addr_id",0);
            intent.putExtra("specType",2);
            if (showDiaType==1){//商城购物的
                intent.putExtra("buyType", 1);//1:商城，2:积分商城
            }else{
                intent.putExtra("buyType", 2);//1:商城，2:积分商城
            }

            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**轮播*/
    private class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Glide loads each banner entry, here a URL string from the item details, into the
            // banner's ImageView.
            Glide.with(context).load(path).into(imageView);
        }
    }

    private TextView tv_index;
    private RelativeLayout rl_select_image;
    private ViewPager vp_big_image;
    /**大图页面*/
    ImageView[] mImageViews;
    /**
     * Builds a new pager over all item images and shows it at page i; mImageViews is re-created at
     * the image count, so each open starts with empty slots.
     */
    private void getPages(int i) {

        mImageViews=new ImageView[infoBean.data.img_base_url.size()];

        vp_big_image.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImageViews.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a page matches
                // its view by identity.
                return view == object;
            }



            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view stored for this position when the pager drops a page that has
                // moved out of its cached range.
                container.removeView(mImageViews[position]);
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                /**
                 *
                 * 加载图片
                 *
                 * */
                ImageView photoView = new ImageView(getContext());
                //添加点击事件
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rl_select_image.setVisibility(View.GONE);
                    }
                });
                // Each page loads its URL from the item details by position, in the same order as
                // the banner.
                GlideUtils.CreateImageRound(infoBean.data.img_base_url.get(position), photoView);
                container.addView(photoView, ViewPager.LayoutParams.WRAP_CONTENT, ViewPager.LayoutParams.WRAP_CONTENT);
                // Keeping the view in the array lets destroyItem find it later by position.
                mImageViews[position] = photoView;
                return photoView;
            }

        });
        // Label and page are set before the viewer is shown; for a tap on banner position 2 of 5
        // the label is built from 3, "/" and 5.
        tv_index.setText(Base64Util.getInstance().getAppend(i+1,"/",infoBean.data.img_base_url.size()));
        rl_select_image.setVisibility(View.VISIBLE);
        vp_big_image.setCurrentItem(i);

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_left_btn://返回
                // While the big-image viewer is open the title back button does nothing; only back
                // press, the close icon or a tap hides the viewer.
                if (rl_select_image.getVisibility()!=View.VISIBLE){
                    finish();
                }
                break;
            case R.id.ll_goodinfo_kefu://联系客服
                // Each navigation and request case is guarded by NoDoubleClickUtils, so a quick
                // second tap is ignored.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent=new Intent(getContext(),OnlineKfActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_goodinfo_fukuan:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent=new Intent(getContext(),MallByBusActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_evaluate://评价
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent=new Intent(this,EvaluateListActivity.class);
                    intent.putExtra("goods_id",goods_id);
                    // The review list screen gets the goods id and the total review count from the
                    // loaded details.
                    intent.putExtra("evaluate_count",infoBean.data.evaluate_count);
                    startActivity(intent);
                }
                break;
            case R.id.rl_comment_info://最新评论
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent=new Intent(this,GoodCommentInfoActivity.class);
                    intent.putExtra("appraise_id",infoBean.data.appraise.appraise_id);
                    startActivity(intent);
                }
                break;
            case R.id.btn_good_dia_addbuy://加入购物车
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    goodsSpec(1);
                }
            case R.id.btn_integral://积分兑换
                if (!NoDoubleClickUtils.isDoubleClick()){
                    goodsSpec(2);
                }
                break;
            //===================商品详情弹框取值==================================
            case R.id.left_title_btnclose://关闭弹出框
                // Either dialog may be the one open, so both are dismissed if they exist.
                if (mBuyDia!=null){
                    mBuyDia.dismiss();
                }
                if (mIntegralDia!=null){
                    mIntegralDia.dismiss();
                }
                break;
            case R.id.rl_dia_btn_jian://减
                hideSoftInput(tv_dia_number);
                // The quantity stays at least 1: from 2 it drops to 1, and at 1 it stays put.
                if (productAdapter.getData().num > 1) {
                    productAdapter.getData().num = productAdapter.getData().num - 1;
                }
                // At 1 the minus button shows its disabled icon, and plus is reset to its enabled
                // icon below.
                if (productAdapter.getData().num == 1) {
                    tv_dia_btn_jian.setBackground(getResources().getDrawable(R.drawable.icon_mallindex_buy_nojian));
                }
                tv_dia_number.setText(productAdapter.getData().num + "");

                tv_dia_btn_add.setBackground(getResources().getDrawable(R.drawable.icon_mallindex_buy_add));
                break;
            case R.id.rl_dia_btn_add://加
                hideSoftInput(tv_dia_number);
                // The quantity only rises while under goods_limit: with limit 5, 4 goes to 5 and a
                // further tap leaves 5.
                if (productAdapter.getData().num<productBean.data.goods_limit) {
                    productAdapter.getData().num = productAdapter.getData().num + 1;
                }
                // Setting the number text also runs the quantity watcher, which swaps the plus
                // icon to disabled once the limit is reached.
                tv_dia_btn_jian.setBackground(getResources().getDrawable(R.drawable.icon_mallindex_buy_jian));
                tv_dia_number.setText(productAdapter.getData().num+"");

                break;
            case R.id.btn_dia_addbus://购物车
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (productAdapter != null) {
                        // Nothing is sent until the spec adapter reports a choice; otherwise a
                        // short toast asks the user to pick the item options.
                        if (productAdapter.isChooseed()) {
                            mBuyDia.dismiss();
                            // Sends the quantity from the spec reply data together with the chosen
                            // spec array.
                            addBuyBus(productBean.data.num, productAdapter.spec_array.toString());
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
                        // Buy now closes the cart dialog and goes to order confirmation with
                        // buyType 1, since showDiaType is 1 here.
                        mBuyDia.dismiss();
                        //去确定订单
                        checkChoose();
                    } else {
                        ToastUtils.showShort("请选择商品属性", 300);
                    }
                }}
                break;
            case R.id.btn_dia_integral://积分兑换
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (productAdapter != null) {
                        if (productAdapter.isChooseed()) {
                            // Redeeming uses the same order path as buy now; showDiaType is 2
                            // here, so checkChoose sends buyType 2.
                            mIntegralDia.dismiss();
                            checkChoose();
                        } else {
                            ToastUtils.showShort("请选择商品属性", 300);
                        }
                    }
                }
                break;
            case R.id.img_close://隐藏
                rl_select_image.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Every request on this screen reports back here, so the progress dialog is stopped first and
     * the work is chosen by request code.
     */
    @Override
    public void onSucceed(String result, int mod, CommonalityModel model) {
        stopProgressDialog();
        switch (mod) {
            case 100067://加入购物车
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    JSONObject jo=new JSONObject(jsonObject.optString("data"));
                    // Adds the quantity the server reports as added: a badge of 3 plus an add of 2
                    // shows 5.
                    busNumbered=busNumbered+jo.optInt("num");
                    tv_bus_number.setText(""+busNumbered);
                    tv_bus_number.setVisibility(View.VISIBLE);
                    // Posts a bus event whose mod is "100066" so other screens listening on the
                    // event bus can update.
                    EventBusUtil.postEvent(new Gson().fromJson("{\"mod\":\"100066\"}", BaseBusData.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 100083://商品规格
                ProductBean productBean = GsonUtils.fromJson(result, ProductBean.class);
                this.productBean=productBean;
                if (productBean != null) {
                    // showDiaType, set in goodsSpec before the request, decides whether the cart
                    // or the points dialog opens for this reply.
                    if (showDiaType==1){
                        showBuyDialog(productBean);
                    }else{
                        showIntegralDialog(productBean);//积分兑换
                    }
                }
                break;
            case 100085://获取购物车件数量
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // A count of 0 or less hides the badge instead of showing a zero.
                    busNumbered=jsonObject.optInt("data");
                    if (busNumbered>0){
                        tv_bus_number.setText(""+busNumbered);
                        tv_bus_number.setVisibility(View.VISIBLE);
                    }else{
                        tv_bus_number.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 100080://商品详情
                // Every view filled below reads infoBean.data, so only a null parse result skips
                // filling the page.
                infoBean = GsonUtils.fromJson(result, MallGoodInfoBean.class);
                if (infoBean!=null){
                        setBannerImages.clear();
                        for(String url:infoBean.data.img_base_url) {
                            setBannerImages.add(url);
                            //设置图片集合
                        }
                        banner.setImages(setBannerImages);
                        //banner设置方法全部调用完毕时最后调用
                        banner.start();
                    setBannerImages.clear();
                    tv_goodinfo_price.setText(Base64Util.getInstance().getAppend("￥",UnitCalculation.getFormatBetValue(infoBean.data.price)));
                    tv_goodinfo_duihuan.setText(Base64Util.getInstance().getAppend(infoBean.data.exchange_price,"积分"));
                    tv_goodinfo_name.setText(infoBean.data.name);
                    tv_goodinfo_introduce.setText(infoBean.data.introduce);
                    // A freight of exactly "0" shows the free-shipping text; any other value is
                    // shown after a yuan sign.
                    if (infoBean.data.freight.equals("0")){
                        tv_goodinfo_yunfei.setText("免运费");
                    }else{
                        tv_goodinfo_yunfei.setText(Base64Util.getInstance().getAppend("￥",infoBean.data.freight));
                    }
                    tv_goodinfo_soldcount.setText(Base64Util.getInstance().getAppend("已售 ",infoBean.data.sold_count));
                    //设置评价
                    if (infoBean.data.appraise.appraise_id==null){
                        rl_comment_info.setVisibility(View.GONE);
                        tv_evaluate_list.setVisibility(View.VISIBLE);
                        ll_evaluate.setVisibility(View.GONE);
                    }else{
                        tv_evaluate_list.setVisibility(View.GONE);
                        ll_evaluate.setVisibility(View.VISIBLE);
                        sl_pingjia_grade.setScore(infoBean.data.appraise.count_grade);
                        rl_comment_info.setVisibility(View.VISIBLE);
                        GlideUtils.CreateImageRound(infoBean.data.appraise.head_img,img_mallme_head);
                        tv_comment_nickname.setText(infoBean.data.appraise.nickname);
                        tv_comment_content.setText(infoBean.data.appraise.comments);
                        evaluate_count.setText(Base64Util.getInstance().getAppend("商品评价（",infoBean.data.evaluate_count,"）"));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel model) {
        stopProgressDialog();
        ToastUtils.showShort(model.getErrorDesc(), 300);
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the big-image viewer if it is open and only leaves the screen on a
        // second press.
        if (rl_select_image.getVisibility()==View.VISIBLE){
            rl_select_image.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }

    }
    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // Drops the key registered in initCreate.
        ManageActivity.removeActivity("MallGoodInfoActivity");
    }

    /**
     * 商品详情弹框
     */
    public void showBuyDialog(final ProductBean goods) {
        // Builds the bottom dialog with the cart layout and a 0.3 dim; its views are bound through
        // initBuyVieawDia in cart mode when the dialog creates them.
        mBuyDia = PopBottonDialog2.create(getSupportFragmentManager())
                .setViewListener(new PopBottonDialog2.ViewListener() {
                    @Override
                    public void bindView(View view) {
                        initBuyVieawDia(view, goods,1);
                    }
                })
                .setLayoutRes(R.layout.dialog_mallgoodinfo_buy)//设置dialog布局文件
                .setDimAmount(0.3f)
                .setTag("showBuyDialog");
        mBuyDia.show();
    }
    /**
     * 积分兑换
     */
    public void showIntegralDialog(final ProductBean goods) {
        // Same as the cart dialog but with the points layout and points mode, which shows the
        // points price and a redeem button.
        mIntegralDia = PopBottonDialog2.create(getSupportFragmentManager())
                .setViewListener(new PopBottonDialog2.ViewListener() {
                    @Override
                    public void bindView(View view) {
                        initBuyVieawDia(view, goods,2);
                    }
                })
                .setLayoutRes(R.layout.dialog_mallindex_integral)//设置dialog布局文件
                .setDimAmount(0.3f)
                .setTag("showIntegralDialog");
        mIntegralDia.show();
    }
    private void goodsSpec(int type) {
        // The type must be stored before the request, because the 100083 reply reads it to choose
        // the dialog.
        this.showDiaType=type;
        Map<String,String> params=new HashMap<>();
        params.put("goods_id",goods_id);
        okHttpModel.get(ApiUrl.goodSpecUrl,params, 100083, this);

    }
    /**商品规格选择*/
    private void initBuyVieawDia(View view, final ProductBean goods, int type) {
        // Each time a dialog opens the quantity resets to 1, so the stepper below always starts at
        // 1.
        goods.data.num = 1;
        tvprice =goods.data.price;
        img_dia_goodprice=(TextView)view.findViewById(R.id.img_dia_goodprice);
        view.findViewById(R.id.rl_dia_btn_jian).setOnClickListener(this);
        view.findViewById(R.id.rl_dia_btn_add).setOnClickListener(this);
        if (type==1){//购物车
            view.findViewById(R.id.btn_dia_addbus).setOnClickListener(this);
            view.findViewById(R.id.btn_dia_addbuy).setOnClickListener(this);
            img_dia_goodprice.setText(Base64Util.getInstance().getAppend("￥",UnitCalculation.getFormatBetValue(goods.data.price)));
        }else{//积分兑换
            tv_dia_integral=(TextView)view.findViewById(R.id.tv_dia_integral);
            view.findViewById(R.id.btn_dia_integral).setOnClickListener(this);
            img_dia_goodprice.setText(Base64Util.getInstance().getAppend("价格 ￥",UnitCalculation.getFormatBetValue(goods.data.price)));
            // In points mode the cash price is drawn with a strike-through, with the points price
            // shown next to it.
            img_dia_goodprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tv_dia_integral.setText(Base64Util.getInstance().getAppend(goods.data.exchange_price,"积分"));

        }
        view.findViewById(R.id.left_title_btnclose).setOnClickListener(this);
        img_dia_goodimg=(NewRectImageView)view.findViewById(R.id.img_dia_goodimg);
        tv_dia_btn_jian =(TextView)view.findViewById(R.id.tv_dia_btn_jian);
        tv_dia_btn_add= (TextView)view.findViewById(R.id.tv_dia_btn_add);
        tv_dia_number =(EditText)view.findViewById(R.id.tv_dia_number);//数量
        tv_dia_xiangou=(TextView)view.findViewById(R.id.tv_dia_xiangou);
        // Shows the purchase limit, e.g. a goods_limit of 5 gives "（限购5件）".
        tv_dia_xiangou.setText("（限购"+goods.data.goods_limit+"件）");
        tv_dia_number.setText("" + goods.data.num);
        GlideUtils.CreateImageRound(goods.data.image_url,img_dia_goodimg);

        // num was just set to 1, so this branch does not run when the dialog opens and the minus
        // icon stays as the layout draws it.
        if (goods.data.num>1) {
            tv_dia_btn_jian.setBackground(getResources().getDrawable(R.drawable.icon_mallindex_buy_jian));
        }

        //规格列表
        product_view1=(RecyclerView)view.findViewById(R.id.product_view1);
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        product_view1.setLayoutManager(linearLayoutManager);
        product_view1.setNestedScrollingEnabled(false);
        // Without a spec list no adapter is made for this dialog, and productAdapter keeps
        // whatever it held before.
        if (goods.data.spec!=null){
            productAdapter=new ProductAdapter(goods.data,getContext(),img_dia_goodimg);
            product_view1.setAdapter(productAdapter);
        }
        //监听文本编辑框的内容
        tv_dia_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i1, int i2, int i3) {
                // Clearing the box changes nothing; the quantity keeps its last value until digits
                // are typed again.
                if (tv_dia_number.getText().length() > 0) {
                    tv_dia_btn_jian.setBackground(getResources().getDrawable(R.drawable.icon_mallindex_buy_jian));
                    // The typed digits become the quantity directly; the plus and minus handlers
                    // keep their bounds, but this path only caps the top.
                    productAdapter.getData().num = Integer.parseInt(tv_dia_number.getText().toString().trim());
                    // Typing 8 with a limit of 5 resets the box to 5; that setText runs this
                    // watcher again with 5, which is not over the limit and so stops the loop.
                    if (productAdapter.getData().num>productBean.data.goods_limit){
                        productAdapter.getData().num=productBean.data.goods_limit;
                        // Moving the cursor to the end keeps further typing after the rewritten
                        // number.
                        tv_dia_number.setText(""+productAdapter.getData().num);
                        tv_dia_number.setSelection(tv_dia_number.getText().length());//光标移到末尾
                    }
                    // At 1 the minus icon shows as disabled; at the limit the plus icon shows as
                    // disabled; any value between keeps the icons already set.
                    if (productAdapter.getData().num == 1) {
                        tv_dia_btn_add.setBackground(getContext().getDrawable(R.drawable.icon_mallindex_buy_add));
                        tv_dia_btn_jian.setBackground(getResources().getDrawable(R.drawable.icon_mallindex_buy_nojian));
                    } else if (productAdapter.getData().num == productBean.data.goods_limit) {
                        tv_dia_btn_add.setBackground(getResources().getDrawable(R.drawable.icon_mallindex_buy_noadd));
                        tv_dia_btn_jian.setBackground(getResources().getDrawable(R.drawable.icon_mallindex_buy_jian));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
