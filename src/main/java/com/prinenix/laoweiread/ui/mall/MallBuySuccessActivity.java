/*
 * Shows the paid amount after a purchase and offers two actions: order the same items again or
 * open the order's detail screen. The order id and price come from the launching intent, and the
 * reorder request uses this activity as its listener. On success it posts an event bus message,
 * opens MallByBusActivity and closes itself. Both actions drop repeated taps through
 * NoDoubleClickUtils.
 */
package com.prinenix.laoweiread.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.google.gson.Gson;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;

import java.util.HashMap;
import java.util.Map;

//购买成功页
public class MallBuySuccessActivity extends BaseActivity implements View.OnClickListener, NetWorkListener
{
    private Intent intent;
    private TextView title_text_tv;
    private String price;
    private TextView tv_buysuccess_money;
    /**
     * Order id from the intent, -1 when the extra is missing; it is sent as text in the reorder
     * request and passed on to BuyInfoActivity.
     */
    private int order_id;

    //初始化
    @Override
    protected void initCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_mallbuysuccess);
        ManageActivity.putActivity("MallBuySuccessActivity", this);
        intent = getIntent();
        price = intent.getStringExtra("order_price");
        order_id = intent.getIntExtra("order_id", -1);
    }

    @Override
    protected void initView()
    {

        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("购买成功");

        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);

        tv_buysuccess_money = findViewById(R.id.tv_buysuccess_money);
        findViewById(R.id.tv_buysuccess_toobuy).setOnClickListener(this);
        findViewById(R.id.tv_buysuccess_info).setOnClickListener(this);

        // The price string is shown exactly as passed in the intent, with no formatting.
        tv_buysuccess_money.setText(price);

    }

    /**
     * Posts the reorder request for order_id; its response arrives in onSucceed under request code
     * 100091.
     */
    private void Ordertoo()
    {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id + "");
        okHttpModel.post(ApiUrl.anotherOrderUrl, params, 100091, this);
    }

    //创建点击事件
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.tv_buysuccess_toobuy:
                //再来一单
                if (NoDoubleClickUtils.isDoubleClick())
                {
                    return;
                }
                Ordertoo();
                break;
            case R.id.tv_buysuccess_info:
                //查看详情
                if (NoDoubleClickUtils.isDoubleClick())
                {
                    return;
                }
                intent = new Intent(getContext(), BuyInfoActivity.class);
                intent.putExtra("order_id", order_id);
                startActivity(intent);

                break;
        }
    }

    @Override
    public void onSucceed(String result, int mod, CommonalityModel comm)
    {
        switch (mod)
        {
            case 100091:
                //再来一单成功，跳转购物车
                EventBusUtil.postEvent(new Gson().fromJson("{\"mod\":\"100066\"}", BaseBusData.class));
                intent = new Intent(getContext(), MallByBusActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel comm)
    {
        //关闭loading
        stopProgressDialog();
        // Shows the error description carried by the failed response.
        ToastUtils.showShort(comm.getErrorDesc(), 300);
    }

    @Override
    public void onError(Exception ex)
    {
        //关闭loading
        stopProgressDialog();
        ToastUtils.showShort("网络请求失败，请稍后重试");
    }

    //判断页面是否关闭
    @Override
    protected void FinishDesTroy()
    {
        // Removes the registry entry stored under the same key in initCreate.
        super.FinishDesTroy();
        //页面关闭将当前页面从Manage中移除
        ManageActivity.removeActivity("MallBuySuccessActivity");

    }
}
