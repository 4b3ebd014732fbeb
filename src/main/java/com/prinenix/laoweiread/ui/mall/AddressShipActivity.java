/*
 * Shows the user's shipping addresses, reloaded from the server on every resume, and lets the user
 * edit an entry or create a new one in CreateAddressActivity. When launched with addressType 2 the
 * list works as a picker: tapping a row posts an event carrying that row's addr_id and closes the
 * screen. initCreate registers the activity with ManageActivity and the event bus, and
 * FinishDesTroy undoes both under the same key. The activity also closes itself when an event with
 * mod 100075 arrives, and list results come back through the NetWorkListener callbacks.
 */
package com.prinenix.laoweiread.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.google.gson.Gson;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.AddressShipAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.AddressShipInfoBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//收货地址列表
public class AddressShipActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {

    private TextView title_text_tv;
    private AddressShipAdapter addressShipAdapter;
    private RecyclerView rcy_address;
    private AddressShipInfoBean addressShipInfoBean;
    private Intent intent;
    /**
     * Read from the launching intent with default 1; only the value 2 turns row taps into a
     * selection, and the value is passed on unchanged to CreateAddressActivity.
     */
    private int addressType;//2 时可选择地址

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_addressship);
        ManageActivity.putActivity("AddressShipActivity", this);
        // Registration lets onEventMainThread receive bus events; it stays in force until
        // FinishDesTroy unregisters it.
        EventBusUtil.resgisterEventBus(this);
        intent = getIntent();
        addressType = intent.getIntExtra("addressType",1);
    }

    @Override
    protected void initView() {
        title_text_tv = (TextView) findViewById(R.id.title_text_tv);
        title_text_tv.setText("收货地址");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);

        findViewById(R.id.btn_create_address).setOnClickListener(this);

        rcy_address = (RecyclerView) findViewById(R.id.rcy_address);
        LinearLayoutManager layoutManagered = new LinearLayoutManager(getContext());
        layoutManagered.setOrientation(RecyclerView.VERTICAL);

        rcy_address.setLayoutManager(layoutManagered);
        // The null check keeps any existing adapter instance if initView runs again, so its data
        // is not dropped.
        if (addressShipAdapter == null) {
            addressShipAdapter = new AddressShipAdapter();
        }
        rcy_address.setAdapter(addressShipAdapter);
        addressShipAdapter.setOnClickListener(new AddressShipAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Outside picker mode a row tap does nothing; editing goes only through
                // onItemUpdateClick.
                if (addressType == 2){
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        LogcatUtils.e("", " addr_id " + addressShipAdapter.getData().get(position).addr_id);
                        //通知后退页面
                        String creatjson = "{\"mod\": \"100076\"," +
                                "\"value\": " + addressShipAdapter.getData().get(position).addr_id + "}";
                        BaseBusData baseBusData = new Gson().fromJson(creatjson, BaseBusData.class);
                        EventBusUtil.postEvent(baseBusData);
                        // Finishing right after posting returns the user to the screen that
                        // listens for the chosen address.
                        finish();
                    }
                }

            }

            @Override
            public void onItemUpdateClick(int position) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // Edit mode sends addOrupdate 1, the addr_id as a String, ed_create_area_type
                    // 2, the picker flag and the row's is_default; the shared intent field is
                    // overwritten each time.
                    intent = new Intent(AddressShipActivity.this, CreateAddressActivity.class);
                    intent.putExtra("addOrupdate", 1);
                    intent.putExtra("addr_id", addressShipAdapter.getData().get(position).addr_id + "");
                    intent.putExtra("ed_create_area_type", 2);
                    intent.putExtra("addressType",addressType);
                    intent.putExtra("is_default",addressShipAdapter.getData().get(position).is_default);
                    startActivity(intent);
                }
            }

        });

    }

    /**
     * Delivered on the main thread; only mod 100075 is acted on and closes this list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseBusData baseBusData) {
        if (baseBusData.mod == 100075) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than once in initView makes the list show addresses added or edited
        // in CreateAddressActivity as soon as the user comes back.
        loadData();
    }

    private void loadData() {
        Map<String, String> maps = new HashMap<>();
        // No parameters are sent; the tag 100072 is what onSucceed matches to recognise this
        // response.
        okHttpModel.get(ApiUrl.addressListUrl, maps, 100072, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.btn_create_address:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(this, CreateAddressActivity.class);
                    intent.putExtra("addressType",addressType);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onSucceed(String jsonStr, int mod, CommonalityModel commonalityModel) {
        if (mod == 100072) {
            addressShipInfoBean = GsonUtils.fromJson(jsonStr, AddressShipInfoBean.class);
            // A failed parse or missing data leaves the adapter's current rows unchanged instead
            // of clearing them.
            if (addressShipInfoBean != null) {
                if (addressShipInfoBean.data != null) {
                    addressShipAdapter.setData(addressShipInfoBean.data);
                }
            }
        }
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        // Status 201 suppresses the toast; the progress dialog is dismissed in every case.
        if (commonalityModel.getStatusCode() != 201)
            ToastUtils.showShort(commonalityModel.getErrorDesc(), 300);
        stopProgressDialog();
    }


    @Override
    public void onError(Exception e) {
        stopProgressDialog();

    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        EventBusUtil.unResgisterEventBus(this);
        ManageActivity.removeActivity("AddressShipActivity");
    }
}
