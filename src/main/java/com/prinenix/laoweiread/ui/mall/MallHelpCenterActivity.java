/*
 * Shows the mall help screen: it loads a list of FAQ entries into a vertical list and offers a
 * back button and a button that opens online customer service. The activity registers itself with
 * ManageActivity under the key "MallHelpCenterActivity" on create and removes that key in
 * FinishDesTroy, so both must use the same string. initView shows a progress dialog and starts the
 * request, and every callback (success, failure, error) closes it.
 */
package com.prinenix.laoweiread.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.FaqAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.FaqBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.OnlineKfActivity;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;

//商城帮助中心
public class MallHelpCenterActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {
    private TextView title_text_tv;
    private RecyclerView rcy_faq;
    private FaqAdapter faqAdapter;
    private FaqBean faqBean;
    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mallhelpcenter);
        ManageActivity.putActivity("MallHelpCenterActivity", this);
    }
    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("帮助中心");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.btn_mallhelp_help).setOnClickListener(this);
        rcy_faq = findViewById(R.id.rcy_faq);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rcy_faq.setLayoutManager(linearLayoutManager);
        // The adapter is created only if absent, so a repeated initView reuses the same adapter
        // and its data.
        if (faqAdapter == null) {
            faqAdapter = new FaqAdapter(getContext());
        }
        rcy_faq.setAdapter(faqAdapter);
        showProgressDialog(this, false);
        loadData();
    }
    private void loadData() {
        // Request code 100097 identifies this call in the callbacks; no query parameters are sent.
        okHttpModel.get(ApiUrl.helpFaqUrl, null, 100097, this);
    }

    @Override
    public void onSucceed(String result, int mod, CommonalityModel commonalityModel) {
        stopProgressDialog();
        faqBean = GsonUtils.fromJson(result, FaqBean.class);
        // If parsing yields null the list keeps whatever it showed before.
        if (faqBean != null) {
            faqAdapter.setData(faqBean.data);
        }
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_mallhelp_help) {
            // Rapid repeat taps are filtered, so one tap opens one customer-service screen.
            if (!NoDoubleClickUtils.isDoubleClick()) {
                //客服
                Intent toOneBuy = new Intent(getContext(), OnlineKfActivity.class);
                startActivity(toOneBuy);
            }
        } else if (id == R.id.title_left_btn) {
            finish();
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity("MallHelpCenterActivity");
    }


}
