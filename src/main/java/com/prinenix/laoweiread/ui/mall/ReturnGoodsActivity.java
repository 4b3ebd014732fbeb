/*
 * Shows the detail of one refund request and lets the user withdraw it while it still waits for
 * the merchant. The launching Intent supplies either a refund id or an order id plus a mode flag.
 * loadData fetches the detail with a request tag that onSucceed switches on. The parsed
 * ReturnGoodsBean then fills a three-step progress bar, the price, reason and number labels, and a
 * goods list. The bean is kept in a field, so the cancel and history taps reuse its refund_id and
 * order_id, and both do nothing until a detail response has arrived. A confirmed cancel posts a
 * request whose success closes the screen, and pull-to-refresh reruns the same fetch.
 */
package com.prinenix.laoweiread.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.ReturnGoodsAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.ReturnGoodsBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.OnlineKfActivity;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.PubDiaUtils;
import com.prinenix.laoweiread.utils.UnitCalculation;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own network, click and refresh listener, so every request result, view tap
 * and pull gesture comes back into the methods below.
 */
public class ReturnGoodsActivity extends BaseActivity implements NetWorkListener, View.OnClickListener, OnRefreshListener {

    /**
     * Holds the launching Intent at first, then is overwritten by each Intent built for
     * navigation; the extras are copied into fields before any overwrite happens.
     */
    private Intent intent;
    private TextView title_text_tv;
    /**
     * Stays -1 when the extra is absent, and loadData then sends the text "-1" as the refund_id
     * parameter.
     */
    private int refund_id = -1;
    private int order_id = -1;
    private TextView ll_tuikuan_status, tv_tuikuan_fukuan, tv_tuikuan_fahuo, tv_tuikuan_wancheng;
    private LinearLayout ll_tuikuan_status1, ll_tuikuan_status2, ll_tuikuan_status3;

    private RelativeLayout rl_yuikuan_juejue;
    /**
     * A value of 1 (also the default when the extra is missing) makes loadData look the refund up
     * by refund_id; any other value looks it up by order_id.
     */
    private int returnType;
    private View view_pro1,view_pro2;
    private ImageView img_sure_order_fukuan1,img_sure_order_fukuan2,img_sure_order_fukuan3;
    private TextView tv_tuikuan_time1,tv_tuikuan_time2,tv_tuikuan_time3,tv_tuikuan_freight,tv_tuikuan_liyou;
    public RefreshLayout refreshLayoutlive;

    private LinearLayout ll_tuikuan_jilu;
    private RecyclerView rcy_sureorder;
    private ReturnGoodsAdapter mallBusAdapter;
    private TextView tv_tuikuan_thistime;

    private TextView tv_tuikuan_type,tv_tuikuan_price1,tv_tuikuan_price2,tv_tuikuan_number,tv_tuikuan_time,tv_tuikuan_chexiao,tv_tuikuan_yuanyin;

    /**
     * Null until the first detail response parses; each refresh replaces it, and the cancel and
     * history actions read their ids from it.
     */
    private ReturnGoodsBean returnGoodsBean;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        // Inflates the layout first, because initView looks up every view by id in this content.
        setContentView(R.layout.activity_return_info);

        // Registered under the key "ReturnGoodsActivity"; FinishDesTroy removes the same key, so
        // the two strings must stay equal.
        ManageActivity.putActivity("ReturnGoodsActivity", this);

        intent = getIntent();
        refund_id = intent.getIntExtra("refund_id", -1);
        order_id = intent.getIntExtra("order_id", -1);
        // loadData reads refund_id, order_id and returnType, so these extras must be stored before
        // initView calls it.
        returnType = intent.getIntExtra("returnType", 1);
    }

    @Override
    protected void initView() {
        refreshLayoutlive = (RefreshLayout) findViewById(R.id.refreshLayoutlive);
        refreshLayoutlive.setOnRefreshListener(this);
        // Only pull-to-refresh is used; load-more is off because the detail is a single record,
        // not a paged list.
        refreshLayoutlive.setEnableLoadMore(false);

        title_text_tv = (TextView) findViewById(R.id.title_text_tv);
        title_text_tv.setText("退款详情");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.tv_tuikuan_lianxi).setOnClickListener(this);
        tv_tuikuan_thistime = (TextView) findViewById(R.id.tv_tuikuan_thistime);

        ll_tuikuan_status = (TextView) findViewById(R.id.ll_tuikuan_status);
        tv_tuikuan_price1 = (TextView) findViewById(R.id.tv_tuikuan_price1);
        rcy_sureorder =(RecyclerView) findViewById(R.id.rcy_sureorder);

        img_sure_order_fukuan1 = (ImageView) findViewById(R.id.img_sure_order_fukuan1);
        img_sure_order_fukuan2 = (ImageView) findViewById(R.id.img_sure_order_fukuan2);
        img_sure_order_fukuan3 = (ImageView) findViewById(R.id.img_sure_order_fukuan3);

        view_pro1 = (View) findViewById(R.id.view_pro1);
        view_pro2 = (View) findViewById(R.id.view_pro2);

        tv_tuikuan_time1 = (TextView) findViewById(R.id.tv_tuikuan_time1);
        tv_tuikuan_time2 = (TextView) findViewById(R.id.tv_tuikuan_time2);
        tv_tuikuan_time3 = (TextView) findViewById(R.id.tv_tuikuan_time3);
        tv_tuikuan_freight = (TextView) findViewById(R.id.tv_tuikuan_freight);

        tv_tuikuan_fukuan = (TextView) findViewById(R.id.tv_tuikuan_fukuan);
        tv_tuikuan_fahuo = (TextView) findViewById(R.id.tv_tuikuan_fahuo);
        tv_tuikuan_wancheng = (TextView) findViewById(R.id.tv_tuikuan_wancheng);
        ll_tuikuan_status1= (LinearLayout)findViewById(R.id.ll_tuikuan_status1);
        ll_tuikuan_status2= (LinearLayout)findViewById(R.id.ll_tuikuan_status2);
        ll_tuikuan_status3= (LinearLayout)findViewById(R.id.ll_tuikuan_status3);

        tv_tuikuan_liyou = (TextView) findViewById(R.id.tv_tuikuan_liyou);
        rl_yuikuan_juejue = (RelativeLayout) findViewById(R.id.rl_yuikuan_juejue);

        ll_tuikuan_jilu = (LinearLayout) findViewById(R.id.ll_tuikuan_jilu);
        ll_tuikuan_jilu.setOnClickListener(this);

        tv_tuikuan_type = (TextView) findViewById(R.id.tv_tuikuan_type);
        tv_tuikuan_yuanyin = (TextView) findViewById(R.id.tv_tuikuan_yuanyin);
        tv_tuikuan_price2 = (TextView) findViewById(R.id.tv_tuikuan_price2);
        tv_tuikuan_number = (TextView) findViewById(R.id.tv_tuikuan_number);
        tv_tuikuan_time = (TextView) findViewById(R.id.tv_tuikuan_time);
        tv_tuikuan_chexiao = (TextView) findViewById(R.id.tv_tuikuan_chexiao);
        tv_tuikuan_chexiao.setOnClickListener(this);


        LinearLayoutManager manager0 =new LinearLayoutManager(getContext());
        manager0.setOrientation(RecyclerView.VERTICAL);
        rcy_sureorder.setLayoutManager(manager0);

        // The adapter is created only once, so the goods list keeps the same adapter instance.
        if(mallBusAdapter == null){
            mallBusAdapter = new ReturnGoodsAdapter(getContext());
        }
        rcy_sureorder.setAdapter(mallBusAdapter);

        // The dialog opened here is closed by whichever callback answers: onSucceed, onFail or
        // onError.
        showProgressDialog(this, false);
        loadData();

        mallBusAdapter.setOnClickListener(new ReturnGoodsAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Repeated taps that isDoubleClick reports are ignored, so one tap opens only one
                // goods screen.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(ReturnGoodsActivity.this, MallGoodInfoActivity.class);
                    // The adapter row is cast to GoodsBean and its goods_id is turned into a
                    // String, e.g. 42 becomes "42", which is the form this extra is sent in.
                    intent.putExtra("goods_id", "" + ((ReturnGoodsBean.Data.GoodsBean) mallBusAdapter.getData().get(position)).goods_id);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds a one-entry parameter map and chooses endpoint and tag by returnType. For example,
     * returnType 1 with refund_id 7 sends refund_id="7" to refundDetailUrl with tag 100105, while
     * returnType 2 with order_id 9 sends order_id="9" to refundDetailUrl2 with tag 100107.
     */
    private void loadData(){
        Map<String, String> taskInfoParams = new HashMap<>();
        if(returnType == 1){
            taskInfoParams.put("refund_id", "" + refund_id);
            okHttpModel.get(ApiUrl.refundDetailUrl, taskInfoParams, 100105, this);
        }else{
            taskInfoParams.put("order_id", "" + order_id);
            okHttpModel.get(ApiUrl.refundDetailUrl2, taskInfoParams, 100107, this);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed here fall to the default and do nothing.
        switch (v.getId()) {
            case R.id.title_left_btn:
                this.finish();
                break;
            case R.id.tv_tuikuan_chexiao:
                // Only the confirm button calls refundCancel; the cancel button just closes the
                // dialog.
                PubDiaUtils.getInstance().showTwoBtnDialog(this, "提示", "您确定要撤销申请吗？", "取消", "確定", new PubDiaUtils.PublicDiaologCallback() {
                    @Override
                    public void onConfirm() {
                        refundCancel();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.tv_tuikuan_lianxi:
                intent=new Intent(ReturnGoodsActivity.this, OnlineKfActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_tuikuan_jilu:
                // Without a loaded bean there is no order id to pass, so the tap is dropped.
                if (returnGoodsBean == null) {
                    break;
                }
                intent=new Intent(ReturnGoodsActivity.this, RefundHistoryActivity.class);
                // The order id is taken from the response, not from the Intent, so it is present
                // even when the screen was opened by refund_id.
                intent.putExtra("order_id", returnGoodsBean.data.order_id);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Both ids come from the last detail response. This lets the cancel request carry refund_id
     * and order_id whichever lookup mode opened the screen. Tag 100108 routes its answer to the
     * toast-and-finish branch of onSucceed.
     */
    private void refundCancel(){
        if (returnGoodsBean == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("refund_id", returnGoodsBean.data.refund_id + "");
        params.put("order_id",returnGoodsBean. data.order_id + "");
        okHttpModel.post(ApiUrl.refundCancelUrl, params, 100108, this);
    }

    @Override
    public void onSucceed(String result, int tag, CommonalityModel commonalityModel) {
        // The progress dialog is closed first, for every tag, before any parsing that could return
        // early.
        stopProgressDialog();
        switch (tag) {
            case 100105:
            case 100107:
                // Both detail tags return the same shape, so one parser and one rendering path
                // serve both lookup modes.
                returnGoodsBean = GsonUtils.fromJson(result, ReturnGoodsBean.class);
                if (returnGoodsBean == null) {
                    return;
                }
                // Status picks how far the three-step bar is filled. 1 marks only the first step.
                // 2 marks two steps and the first connector. 4 and 5 mark all steps and both
                // connectors. 3 and 6 hide the middle step and put the end state in the third
                // slot. Any other value leaves the bar as the layout set it, while the lines below
                // still fill the other fields.
                switch (returnGoodsBean.data.status){
                    case 1:
                        //等待商家处理
                        ll_tuikuan_status.setText("等待商家处理");
                        tv_tuikuan_fukuan.setText("等待商家处理");
                        tv_tuikuan_fahuo.setText("商家同意退款");
                        tv_tuikuan_wancheng.setText("退款成功");
                        img_sure_order_fukuan1.setImageResource(R.drawable.bg_b1_3);
                        // Timestamps in the response are in seconds and are scaled to
                        // milliseconds, e.g. 1500 becomes 1500000, before formatting.
                        tv_tuikuan_time1.setText(TimeUtils.millis2String(returnGoodsBean.data.create_time * 1000L));
                        break;
                    case 2:
                        //退款中
                        ll_tuikuan_status.setText("退款中");
                        tv_tuikuan_fukuan.setText("等待商家处理");
                        tv_tuikuan_fahuo.setText("商家同意退款");
                        tv_tuikuan_wancheng.setText("退款成功");
                        img_sure_order_fukuan1.setImageResource(R.drawable.bg_b1_3);
                        img_sure_order_fukuan2.setImageResource(R.drawable.bg_b1_3);
                        view_pro1.setBackground(getDrawable(R.drawable.bg_b1_3ok));
                        tv_tuikuan_time1.setText(TimeUtils.millis2String(returnGoodsBean.data.create_time * 1000L));
                        tv_tuikuan_time2.setText(TimeUtils.millis2String(returnGoodsBean.data.op_time * 1000L));
                        break;
                    case 3:
                        //商家拒绝退款
                        ll_tuikuan_status.setText("退回申请");
                        tv_tuikuan_fukuan.setText("等待商家处理");
                        tv_tuikuan_wancheng.setText("退回申请");
                        img_sure_order_fukuan1.setImageResource(R.drawable.bg_b1_3);
                        img_sure_order_fukuan2.setImageResource(R.drawable.bg_b1_3);
                        img_sure_order_fukuan3.setImageResource(R.drawable.bg_b1_3);
                        view_pro1.setBackground(getDrawable(R.drawable.bg_b1_3ok));
                        tv_tuikuan_time1.setText(TimeUtils.millis2String(returnGoodsBean.data.op_time * 1000L));
                        rl_yuikuan_juejue.setVisibility(View.VISIBLE);
                        tv_tuikuan_liyou.setText(returnGoodsBean.data.reason_rejection);
                        ll_tuikuan_status2.setVisibility(View.INVISIBLE);
                        view_pro2.setVisibility(View.GONE);
                        img_sure_order_fukuan2.setVisibility(View.GONE);
                        // Assigned after the earlier op_time text, so in this status the first
                        // step ends up showing create_time.
                        tv_tuikuan_time1.setText(TimeUtils.millis2String(returnGoodsBean.data.create_time * 1000L));
                        tv_tuikuan_time3.setText(TimeUtils.millis2String(returnGoodsBean.data.op_time * 1000L));
                        break;
                    case 4:
                        //退款成功
                        ll_tuikuan_status.setText("退款成功");
                        tv_tuikuan_fukuan.setText("等待商家处理");
                        tv_tuikuan_fahuo.setText("商家同意退款");
                        tv_tuikuan_wancheng.setText("退款成功");
                        img_sure_order_fukuan1.setImageResource(R.drawable.bg_b1_3);
                        img_sure_order_fukuan2.setImageResource(R.drawable.bg_b1_3);
                        img_sure_order_fukuan3.setImageResource(R.drawable.bg_b1_3);
                        view_pro1.setBackground(getDrawable(R.drawable.bg_b1_3ok));
                        view_pro2.setBackground(getDrawable(R.drawable.bg_b1_3ok));
                        tv_tuikuan_time1.setText(TimeUtils.millis2String(returnGoodsBean.data.create_time * 1000L));
                        tv_tuikuan_time2.setText(TimeUtils.millis2String(returnGoodsBean.data.op_time * 1000L));
                        tv_tuikuan_time3.setText(TimeUtils.millis2String(returnGoodsBean.data.op_time * 1000L));
                        break;
                    case 5:
                        //退款失败
                        ll_tuikuan_status.setText("退款失败");
                        tv_tuikuan_fukuan.setText("等待商家处理");
                        tv_tuikuan_fahuo.setText("商家同意退款");
                        tv_tuikuan_wancheng.setText("退款失败");
                        img_sure_order_fukuan1.setImageResource(R.drawable.bg_b1_3);
                        img_sure_order_fukuan2.setImageResource(R.drawable.bg_b1_3);
                        img_sure_order_fukuan3.setImageResource(R.drawable.bg_b1_3);
                        view_pro1.setBackground(getDrawable(R.drawable.bg_b1_3ok));
                        view_pro2.setBackground(getDrawable(R.drawable.bg_b1_3ok));
                        tv_tuikuan_time1.setText(TimeUtils.millis2String(returnGoodsBean.data.create_time * 1000L));
                        tv_tuikuan_time2.setText(TimeUtils.millis2String(returnGoodsBean.data.op_time * 1000L));
                        tv_tuikuan_time3.setText(TimeUtils.millis2String(returnGoodsBean.data.op_time * 1000L));
                        break;
                    case 6:
                        //撤销退款
                        ll_tuikuan_status.setText("撤销退款");
                        tv_tuikuan_fukuan.setText("等待商家处理");
                        tv_tuikuan_wancheng.setText("撤销退款");
                        img_sure_order_fukuan1.setImageResource(R.drawable.bg_b1_3);
                        img_sure_order_fukuan2.setImageResource(R.drawable.bg_b1_3);
                        img_sure_order_fukuan3.setImageResource(R.drawable.bg_b1_3);
                        view_pro1.setBackground(getDrawable(R.drawable.bg_b1_3ok));
                        ll_tuikuan_status2.setVisibility(View.INVISIBLE);
                        view_pro2.setVisibility(View.GONE);
                        img_sure_order_fukuan2.setVisibility(View.GONE);
                        tv_tuikuan_time1.setText(TimeUtils.millis2String(returnGoodsBean.data.create_time * 1000L));
                        tv_tuikuan_time3.setText(TimeUtils.millis2String(returnGoodsBean.data.op_time * 1000L));
                        break;
                }

                // Status is checked again after the bar is drawn, so the cancel link's visibility
                // is set on every response, including refreshes that move away from status 1.
                if (returnGoodsBean.data.status == 1) {
                    //只有等待商家处理时可撤销申请
                    tv_tuikuan_chexiao.setVisibility(View.VISIBLE);
                } else {
                    tv_tuikuan_chexiao.setVisibility(View.GONE);
                }

                // Method and reason are each shown after a fixed Chinese label.
                tv_tuikuan_type.setText(Base64Util.getInstance().getAppend("退款方式：",returnGoodsBean.data.method));
                tv_tuikuan_yuanyin.setText(Base64Util.getInstance().getAppend("退款原因：",returnGoodsBean.data.reason));
                //积分加钱
                if(returnGoodsBean.data.exchange_price_count > 0){
                    //有加钱的积分
                    if(returnGoodsBean.data.freight>0){
                        //有运费
                        tv_tuikuan_price2.setText(Base64Util.getInstance().getAppend("￥",UnitCalculation.getFormatBetValue(returnGoodsBean.data.refund_amount),"+",returnGoodsBean.data.exchange_price_count,"积分"));
                        // Reached when the refund includes points and a freight above zero. With
                        // exchange_price_count 200, both price labels show the formatted
                        // refund_amount, then "+", 200 and 积分. The freight line then adds the
                        // formatted freight amount.
                        tv_tuikuan_price1.setText(Base64Util.getInstance().getAppend("退款金额：￥",UnitCalculation.getFormatBetValue(returnGoodsBean.data.refund_amount),"+",returnGoodsBean.data.exchange_price_count,"积分"));
                        tv_tuikuan_freight.setText(Base64Util.getInstance().getAppend("（含运费￥", UnitCalculation.getFormatBetValue(returnGoodsBean.data.freight),"）"));
                        tv_tuikuan_freight.setVisibility(View.VISIBLE);
                    }else{
                        //无运费
                        tv_tuikuan_price2.setText(Base64Util.getInstance().getAppend(returnGoodsBean.data.exchange_price_count,"积分"));
                        // With points but no freight, only the points count is shown and no cash
                        // amount appears.
                        tv_tuikuan_price1.setText(Base64Util.getInstance().getAppend("退款金额：",returnGoodsBean.data.exchange_price_count,"积分"));
                        // Freight is hidden with GONE. A refresh that later has freight makes it
                        // visible again.
                        tv_tuikuan_freight.setVisibility(View.GONE);
                    }
                }else{
                    //无加钱的积分
                    tv_tuikuan_price2.setText(Base64Util.getInstance().getAppend("￥",UnitCalculation.getFormatBetValue(returnGoodsBean.data.refund_amount)));
                    // Without points, only the formatted cash refund_amount is shown. The freight
                    // line below is shown just when freight is above zero.
                    tv_tuikuan_price1.setText(Base64Util.getInstance().getAppend("退款金额：￥",UnitCalculation.getFormatBetValue(returnGoodsBean.data.refund_amount)));
                    if(returnGoodsBean.data.freight>0){
                        tv_tuikuan_freight.setText(Base64Util.getInstance().getAppend("（含运费￥", UnitCalculation.getFormatBetValue(returnGoodsBean.data.freight),"）"));
                        tv_tuikuan_freight.setVisibility(View.VISIBLE);
                    }else{
                        //无运费
                        tv_tuikuan_freight.setVisibility(View.GONE);
                    }
                }
                // The refund number is shown with its label as returned, with no formatting.
                tv_tuikuan_number.setText(Base64Util.getInstance().getAppend("退款编号：",returnGoodsBean.data.refund_no));

                // An op_time of 0 or less is treated as not yet handled, so the header time falls
                // back to the application time.
                if(returnGoodsBean.data.op_time>0){
                    tv_tuikuan_thistime.setText(TimeUtils.millis2String(returnGoodsBean.data.op_time * 1000L));
                }else{
                    tv_tuikuan_thistime.setText(TimeUtils.millis2String(returnGoodsBean.data.create_time * 1000L));
                }
                // The history row appears only for more than one refund on the order, e.g.
                // refund_count 2 shows it while 1 or 0 hides it.
                if(returnGoodsBean.data.refund_count>1){
                    ll_tuikuan_jilu.setVisibility(View.VISIBLE);
                }else{
                    ll_tuikuan_jilu.setVisibility(View.GONE);
                }
                // The application time is always shown from create_time, whatever the status.
                tv_tuikuan_time.setText(Base64Util.getInstance().getAppend("申请时间：",TimeUtils.millis2String(returnGoodsBean.data.create_time * 1000L)));

                // The adapter gets the points count before the goods list is replaced, so both
                // come from the same response.
                mallBusAdapter.setExchange_price_count(returnGoodsBean.data.exchange_price_count);
                mallBusAdapter.setData(returnGoodsBean.data.goods);
                break;
            case 100108:
                // A successful cancel closes the screen instead of reloading the detail.
                ToastUtils.showShort("撤销申请成功");
                this.finish();
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        // The server's error description is shown to the user before the dialog is closed.
        ToastUtils.showShort(commonalityModel.getErrorDesc(),300);
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        // A transport error only closes the dialog, with no message shown.
        stopProgressDialog();
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity("ReturnGoodsActivity");
    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        if (refreshLayout != null){
            refreshLayout.getLayout().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                    refreshLayout.finishRefresh();
                    refreshLayout.resetNoMoreData();
                }
            }, 0);
        }
    }


}
