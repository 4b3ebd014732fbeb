/*
 * Shows shipping progress for one order. initCreate reads the order id from the launching intent,
 * and initView wires the views and the RecyclerView. It then posts the id to the express endpoint
 * while a progress dialog blocks the screen. The NetWorkListener callbacks close that dialog, and
 * on success they fill in the status, carrier, tracking number, goods image and the list of
 * tracking entries. The copy button puts the shown tracking number on the system clipboard, and
 * the activity is registered with ManageActivity on create and removed under the same key in
 * FinishDesTroy.
 */
package com.prinenix.laoweiread.ui.mall;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.WuliuAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.WuliuBean;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.Base64Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 物流信息
 */
public class WuLiuActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {

    private TextView title_text_tv;
    private int order_id;
    private ImageView img_wuliu_goods;
    private TextView tv_wuliu_status;
    private TextView tv_wuliu_source;
    private TextView tv_wuliu_number;
    private RecyclerView rcy_wuliu;
    private WuliuAdapter wuliuAdapter;
    private Intent intent;
    /**
     * Fetched on the first copy click and reused after that.
     */
    private ClipboardManager clipboardManager;//复制与粘贴
    /**
     * Holds the last clip placed on the clipboard, so copying the same number again reuses it
     * instead of building a new one.
     */
    private ClipData clipData;
    private WuliuBean wuliuBean;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wuliu);
        ManageActivity.putActivity("WuLiuActivity", this);
        intent = getIntent();
        // Falls back to 1 when the intent has no "order_id" extra, so the request carries an id
        // either way.
        order_id = intent.getIntExtra("order_id", 1);
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("物流信息");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.btn_copy_ordernumber).setOnClickListener(this);

        img_wuliu_goods = findViewById(R.id.img_wuliu_goods);
        tv_wuliu_status = findViewById(R.id.tv_wuliu_status);
        tv_wuliu_source = findViewById(R.id.tv_wuliu_source);
        tv_wuliu_number = findViewById(R.id.tv_wuliu_number);
        rcy_wuliu = findViewById(R.id.rcy_wuliu);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_wuliu.setLayoutManager(linearLayoutManager);
        // The null check keeps one adapter instance if initView runs again on the same activity.
        if (wuliuAdapter == null) {
            wuliuAdapter = new WuliuAdapter(getContext());
        }
        rcy_wuliu.setAdapter(wuliuAdapter);

        // Whichever of onSucceed, onFail or onError answers the request below closes this dialog.
        showProgressDialog(this,false);
        loadData();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", "" + order_id);
        // The flag 100090 is passed back to onSucceed; this is the only request made here, so
        // onSucceed does not switch on it.
        okHttpModel.post(ApiUrl.expressUrl, params, 100090, this);
    }

    @Override
    public void onSucceed(String result, int flag, CommonalityModel model) {
        stopProgressDialog();

        wuliuBean = GsonUtils.fromJson(result, WuliuBean.class);
        // Each level of the parsed response is checked. If any level is missing, the screen stays
        // empty and no message appears, although the dialog is already closed.
        if (wuliuBean != null && wuliuBean.data!=null && wuliuBean.data.express !=null && wuliuBean.data.express.data!=null) {
            tv_wuliu_status.setText(wuliuBean.data.express.status);
            tv_wuliu_source.setText(Base64Util.getInstance().getAppend("承运来源：", wuliuBean.data.express.brand));
            tv_wuliu_number.setText(wuliuBean.data.express.no);
            wuliuAdapter.setData(wuliuBean.data.express.data);
            GlideUtils.CreateImageRound(wuliuBean.data.image_url,img_wuliu_goods,5);
        }
    }

    @Override
    public void onFail(CommonalityModel model) {
        // onFail shows the server's error text; onError shows a general network message.
        ToastUtils.showShort(model.getErrorDesc());
        stopProgressDialog();
    }

    @Override
    public void onError(Exception error) {
        stopProgressDialog();
        ToastUtils.showShort("网络异常，请稍后重试");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.btn_copy_ordernumber://复制单号
                if (clipboardManager == null) {
                    clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                }
                // A new clip is built when none exists yet, or when the shown number differs from
                // the cached clip's first item; for example, after the number loads following an
                // earlier copy of the empty field.
                if (clipData == null || !tv_wuliu_number.getText().toString().equals(clipData.getItemAt(0).getText().toString())) {
                    clipData = ClipData.newPlainText("playerId", tv_wuliu_number.getText().toString());
                }
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.showShort("已复制到粘贴板");
                break;
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity("WuLiuActivity");
    }
}
