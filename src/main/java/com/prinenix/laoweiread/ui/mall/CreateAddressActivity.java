/*
 * Lets the user create, edit or delete a shipping address and sends the form to the server through
 * okHttpModel; each reply comes back to onSucceed, which tells the calls apart by their request
 * code. The region can be set in two ways: from a location search list held by AddressView, or
 * from a province/city/area dialog that fetches one level at a time and moves forward as items are
 * tapped. Both ways write the region codes into addressview.povinceNumber and the ed_create_*_code
 * fields. createAddress reads the first of these and updateAddress reads the second. Launch extras
 * choose between create and update, set the initial default switch and the save label. For calls
 * made from the order flow, they also decide whether the EventBus messages are posted.
 */
package com.prinenix.laoweiread.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.google.gson.Gson;
import com.ws.permission.PermissionListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.AreaAdapter;
import com.prinenix.laoweiread.adapter.CityAdapter;
import com.prinenix.laoweiread.adapter.PovinceAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.AddressShipInfoBean2;
import com.prinenix.laoweiread.bean.LocationAddressBean;
import com.prinenix.laoweiread.bean.ProvinceBean2;
import com.prinenix.laoweiread.customdialog.PopBottonDialog2;
import com.prinenix.laoweiread.customview.AddressView;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.PermissionTools;
import com.prinenix.laoweiread.utils.PubDiaUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for its own views and for the region dialog's close button through onClick. As
 * the NetWorkListener of every request it sends, it receives replies in onSucceed, onFail and
 * onError.
 */
public class CreateAddressActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {
    private TextView title_text_tv;//标题

    private Switch sw_addressadd;//默认地址
    private EditText ed_create_menpai;//门牌号
    private EditText ed_create_name;//收货人名字
    private EditText ed_create_phone;//手机
    private TextView ed_create_city;//选择地址
    private EditText ed_create_address;//详细地址

    private TextView btn_create_address;//创建地址的按钮
    private AddressView addressview;//定位

    private TextView btn_create_del;//删除地址

    /**
     * The three region codes below are read only by updateAddress. They are filled by the loaded
     * address detail, a location-list pick or a dialog pick, whichever happened last.
     */
    private String ed_create_area_code;//区域代码
    private String ed_create_city_code;//城市代码
    private String ed_create_province_code;//省代码

    /**
     * Turned into the is_default parameter, "1" or "0", by createAddress and updateAddress. It
     * follows the switch through its change listener.
     */
    private boolean isDefault = true;//是否为默认地址

    private PopBottonDialog2 povinceDialog;//省市区的dialog

    /**
     * Read from the launch intent with a default of 1, so a launch without the extra creates a new
     * address.
     */
    private int ed_create_area_type;//是添加还是更新地址 1为添加，其他为更新
    private RecyclerView rcy_povince;//省市区列表
    private TextView title_text_tv_povince;//选择省市区标题位置
    private PovinceAdapter povinceAdapter;//省
    private CityAdapter cityAdapter;//市
    private AreaAdapter areaAdapter;//区
    private LinearLayout ll_addressview;
    private LinearLayout rl_dingwei_view;
    private ProvinceBean2 provincebean;
    /**
     * When this is 1, the delete button is shown and the stored address is fetched with the
     * addr_id extra.
     */
    private int addOrupdate = 0;//0 为新建  1已有编辑更新
    private AddressShipInfoBean2 addressShipInfoBean;
    private Intent intent;

    /**
     * A value of 2 makes a successful save post the reload and address-id events before finishing.
     * Any value other than 1 turns the default switch on and uses the "save and use" label.
     */
    private int addressType = 1;//订单使用编辑地址  2为更新传值地址ID    订单使用编辑成功是刷新地址显示   100075
    /**
     * Sent as is_fixed with each save. A pick from the location list sets it to 1, and an area
     * picked in the dialog sets it back to 0.
     */
    private int is_fixed = 0;// 1 为定位选择的地址


    /**
     * When this launch extra is 1, the switch and label are forced to the default state after all
     * other setup.
     */
    private int is_default;

    /**
     * Reads the launch extras once, before initView runs, because initView branches on addOrupdate
     * and addressType. The activity is registered with ManageActivity and EventBus under a fixed
     * key. FinishDesTroy removes it under that same key.
     */
    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_createaddress);
        ManageActivity.putActivity("CreateAddressActivity", this);
        EventBusUtil.resgisterEventBus(this);

        intent = getIntent();
        addOrupdate = intent.getIntExtra("addOrupdate", 0);
        ed_create_area_type = intent.getIntExtra("ed_create_area_type", 1);
        addressType = intent.getIntExtra("addressType", 1);
        is_default = intent.getIntExtra("is_default",0);
    }

    /**
     * Binds the form views and wires their listeners. It then sets the delete button, the default
     * switch and the save label from the launch extras, in an order where later steps override
     * earlier ones.
     */
    @Override
    protected void initView() {
        title_text_tv = (TextView) findViewById(R.id.title_text_tv);
        title_text_tv.setText("收货地址");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.tv_dingwei).setOnClickListener(this); //点击定位
        findViewById(R.id.btn_create_del).setOnClickListener(this);//删除地址

        btn_create_address = findViewById(R.id.btn_create_address);
        btn_create_address.setOnClickListener(this);

        sw_addressadd = findViewById(R.id.sw_addressadd);
        ll_addressview = (LinearLayout) findViewById(R.id.ll_addressview);
        addressview = findViewById(R.id.addressview);

        btn_create_del = findViewById(R.id.btn_create_del);
        if (addOrupdate == 1) {
            btn_create_del.setVisibility(View.VISIBLE);
            sw_addressadd.setChecked(false);
            isDefault = false;
        } else {
            btn_create_del.setVisibility(View.GONE);
        }
        // setChecked only calls this listener when the state actually changes. The label swaps
        // only when addressType is not 1, so with addressType 1 the label stays "保存" even when the
        // switch is on.
        sw_addressadd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isDefault = b;
                if(addressType != 1){
                    if(isDefault){
                        btn_create_address.setText("保存并使用");
                    }else {
                        btn_create_address.setText("保存");
                    }
                }
            }
        });
        rl_dingwei_view = (LinearLayout) findViewById(R.id.rl_dingwei_view);

        ed_create_city = findViewById(R.id.ed_create_city);


        ed_create_city.setOnClickListener(this);
        ed_create_address = findViewById(R.id.ed_create_address);
        ed_create_menpai = findViewById(R.id.ed_create_menpai);
        ed_create_name = findViewById(R.id.ed_create_name);
        ed_create_phone = findViewById(R.id.ed_create_phone);


        // A row in AddressView's location results fills the region label, the detail address and
        // all three region codes. It then closes the location panels through onBackPressed and
        // marks the address as located.
        addressview.setOnClickListener(new AddressView.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                indexPosition = position;
                if (addressview.searchAdapterType == 1) {
                    // searchAdapterType picks which result adapter the position refers to. When
                    // province and city names are equal, the label has only two parts,
                    // province-district. Otherwise it has three parts, province-city-district.
                    if (addressview.locationListAdapter.getData().get(position).getProvince().equals(addressview.locationListAdapter.getData().get(position).getCity())) {
                        ed_create_city.setText(Base64Util.getInstance().getAppend(addressview.locationListAdapter.getData().get(position).getProvince(),
                                "-", addressview.locationListAdapter.getData().get(position).getDistrict()));
                    } else {
                        ed_create_city.setText(Base64Util.getInstance().getAppend(addressview.locationListAdapter.getData().get(position).getProvince(),
                                "-", addressview.locationListAdapter.getData().get(position).getCity(), "-", addressview.locationListAdapter.getData().get(position).getDistrict()));
                    }
                    ed_create_address.setText(Base64Util.getInstance().getAppend(addressview.locationListAdapter.getData().get(position).getDetailAddress(), " ", addressview.locationListAdapter.getData().get(position).getText()));

                    // The codes are written to both places, so the choice is kept whether the form
                    // is later saved by createAddress or by updateAddress.
                    addressview.povinceNumber[0] = addressview.locationListAdapter.getData().get(position).getProCode();
                    addressview.povinceNumber[1] = addressview.locationListAdapter.getData().get(position).getCityCode();
                    addressview.povinceNumber[2] = addressview.locationListAdapter.getData().get(position).getAdCode();

                    ed_create_province_code = addressview.locationListAdapter.getData().get(position).getProCode();
                    ed_create_city_code = addressview.locationListAdapter.getData().get(position).getCityCode();
                    ed_create_area_code = addressview.locationListAdapter.getData().get(position).getAdCode();

                    // Each onBackPressed call removes one visible layer. If the search panel is
                    // open it is hidden, otherwise the choose panel is hidden, otherwise the
                    // location view is swapped back for the form.
                    onBackPressed();
                } else {
                    if (addressview.locationListAdapter2.getData().get(position).getProvince().equals(addressview.locationListAdapter2.getData().get(position).getCity())) {
                        ed_create_city.setText(Base64Util.getInstance().getAppend(addressview.locationListAdapter2.getData().get(position).getProvince(),
                                "-", addressview.locationListAdapter2.getData().get(position).getDistrict()));
                    } else {
                        ed_create_city.setText(Base64Util.getInstance().getAppend(addressview.locationListAdapter2.getData().get(position).getProvince(),
                                "-", addressview.locationListAdapter2.getData().get(position).getCity(), "-", addressview.locationListAdapter2.getData().get(position).getDistrict()));
                    }
                    ed_create_address.setText(Base64Util.getInstance().getAppend(addressview.locationListAdapter2.getData().get(position).getDetailAddress(), " ", addressview.locationListAdapter2.getData().get(position).getText()));

                    addressview.povinceNumber[0] = addressview.locationListAdapter2.getData().get(position).getProCode();
                    addressview.povinceNumber[1] = addressview.locationListAdapter2.getData().get(position).getCityCode();
                    addressview.povinceNumber[2] = addressview.locationListAdapter2.getData().get(position).getAdCode();


                    ed_create_province_code = addressview.locationListAdapter2.getData().get(position).getProCode();
                    ed_create_city_code = addressview.locationListAdapter2.getData().get(position).getCityCode();
                    ed_create_area_code = addressview.locationListAdapter2.getData().get(position).getAdCode();

                    // In this branch two back steps run. With the search panel open, the first
                    // call hides it and the second call hides the location view and shows the form
                    // again.
                    onBackPressed();
                    onBackPressed();
                }
                is_fixed = 1;
            }
        });


        // Enables the save button only for a number that matches the pattern. Any length other
        // than 11 disables the button and greys it out.
        ed_create_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: "13812345678" has 11 characters and its prefix 138 fits 13[0-9], so the
                // button is enabled. An 11-digit number that fails the pattern only shows a toast
                // and leaves the button as it was.
                if (ed_create_phone.getText().toString().trim().length() == 11) {
                    Pattern p = Pattern.compile("^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$");
                    Matcher m = p.matcher(ed_create_phone.getText().toString().trim());
                    boolean boo = m.matches();
                    if (boo) {
                        btn_create_address.setBackground(getDrawable(R.drawable.bg_btn_mallbus_jiesuan));
                        btn_create_address.setEnabled(true);
                    } else {
                        ToastUtils.showLong("请填入正确的手机号");
                    }
                } else {
                    btn_create_address.setBackground(getDrawable(R.drawable.bg_code_click19));
                    btn_create_address.setEnabled(false);
                }
            }
        });


        // The three adapters are created once and reused. Each linkage reply refills one of them,
        // and the dialog's RecyclerView switches between them.
        if (povinceAdapter == null) {
            povinceAdapter = new PovinceAdapter();
        }
        if (cityAdapter == null) {
            cityAdapter = new CityAdapter();
        }
        if (areaAdapter == null) {
            areaAdapter = new AreaAdapter();
        }
        // The detail request is sent before the switch and label are set below. Its reply fills
        // only text fields and codes, so it does not change the switch.
        if (addOrupdate == 1) {
            loadAddressInfo();
        }
        // Example: addressType 2 with is_default 0 gives the switch on and "保存并使用". addressType 1
        // with is_default 1 also ends with the switch on, because of the block that follows.
        if(addressType != 1){
            btn_create_address.setText("保存并使用");
            isDefault = true;
            sw_addressadd.setChecked(true);
        }else {
            btn_create_address.setText("保存");
            isDefault = false;
            sw_addressadd.setChecked(false);
        }
        if(is_default == 1){
            btn_create_address.setText("保存并使用");
            isDefault = true;
            sw_addressadd.setChecked(true);
        }
    }

    /**
     * Bus events from elsewhere drive the progress dialog. Mod 100067 hides it, 100068 shows it
     * without cancel, and other mods are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseBusData baseBusData) {
        switch (baseBusData.mod) {
            case 100067:
                stopProgressDialog();
                break;
            case 100068:
                showProgressDialog(CreateAddressActivity.this, false);
                break;
        }
    }

    /*
     * 加载地址信息
     * */
    private void loadAddressInfo() {
        // Fetches the stored address named by the addr_id extra. The reply comes back as request
        // code 100106.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("addr_id", intent.getStringExtra("addr_id"));
        okHttpModel.get(ApiUrl.addressDetailUrl, paramsMap, 100106, this);
    }

    /*
     * 省市区联动加载的级别 1省 2市 3区
     * */
    private int loadAddressLinkType = 1;

    /*
     * 省市区联动请求用的省ID和市ID
     * */
    private int province_id = 0;//省ID
    /**
     * Both ids are reset to 0 when the region field is tapped. A province pick sets province_id
     * and clears city_id, and a city pick then sets city_id.
     */
    private int city_id = 0;//市ID

    /**
     * The level is stored before the request is sent, and the 100113 reply reads the stored level
     * to decide which adapter gets the data. If two linkage requests overlap, both replies are
     * handled with the level of the later call.
     */
    private void loadAddressLinkage(int loadAddressLinkType) {
        this.loadAddressLinkType = loadAddressLinkType;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("province_id", province_id + "");
        paramsMap.put("city_id", city_id + "");
        okHttpModel.post(ApiUrl.addressLinkUrl, paramsMap, 100113, this);
    }

    /*
     * 校验属性
     * */
    private boolean checkValue() {

        // Checks name, phone, region label and detail address in that order, after trimming. It
        // stops at the first empty one and shows its toast. The house number is not checked and
        // may be empty.
        if (TextUtils.isEmpty(ed_create_name.getText().toString().trim())) {
            ToastUtils.showLong("请输入收件人");
            return false;
        }
        if (TextUtils.isEmpty(ed_create_phone.getText().toString().trim())) {
            ToastUtils.showLong("请输入手机号");
            return false;
        }
        if (TextUtils.isEmpty(ed_create_city.getText().toString().trim())) {
            ToastUtils.showLong("请选择所在区域");
            return false;
        }
        if (TextUtils.isEmpty(ed_create_address.getText().toString().trim())) {
            ToastUtils.showLong("请输入详细地址");
            return false;
        }
        return true;
    }

    /**
     * 添加地址
     */
    private void createAddress() {
        // Sends a new address as request 100073. The region comes from addressview.povinceNumber,
        // and both branches of the searchAdapterType check send the same fields.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("name", ed_create_name.getText().toString().trim());
        paramsMap.put("mobile", ed_create_phone.getText().toString().trim());
        if (addressview.searchAdapterType == 1) {
            paramsMap.put("province", addressview.povinceNumber[0]);
            paramsMap.put("city", addressview.povinceNumber[1]);
            paramsMap.put("area", addressview.povinceNumber[2]);
            paramsMap.put("address", ed_create_address.getText().toString().trim());
            paramsMap.put("number", ed_create_menpai.getText().toString().trim());
        } else {
            paramsMap.put("province", addressview.povinceNumber[0]);
            paramsMap.put("city", addressview.povinceNumber[1]);
            paramsMap.put("area", addressview.povinceNumber[2]);
            paramsMap.put("address", ed_create_address.getText().toString().trim());
            paramsMap.put("number", ed_create_menpai.getText().toString().trim());
        }
        // The save always sends is_default and is_fixed as the strings "1"/"0" and the decimal
        // value of is_fixed.
        if (isDefault) {
            paramsMap.put("is_default", "1");
        } else {
            paramsMap.put("is_default", "0");
        }
        paramsMap.put("is_fixed", is_fixed + "");

        okHttpModel.post(ApiUrl.addressAddUrl, paramsMap, 100073, this);
    }

    /**
     * 删除地址
     */
    private void delAdd() {
        // Deletes the address named by the addr_id extra, as request 100103. It runs only after
        // the confirm button of the two-button dialog is pressed.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("addr_id", intent.getStringExtra("addr_id"));
        okHttpModel.get(ApiUrl.addressDelUrl, paramsMap, 100103, this);
    }

    /**
     * 修改地址
     */
    private void updateAddress() {
        // Sends the edited address as request 100079 with the addr_id extra. Unlike createAddress,
        // it takes the region from the ed_create_*_code fields.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("addr_id", intent.getStringExtra("addr_id"));
        paramsMap.put("name", ed_create_name.getText().toString().trim());
        paramsMap.put("mobile", ed_create_phone.getText().toString().trim());
        // If no detail was loaded and no region was picked, these codes are still null when put
        // into the map.
        paramsMap.put("province", ed_create_province_code);
        paramsMap.put("city", ed_create_city_code);
        paramsMap.put("area", ed_create_area_code);
        paramsMap.put("address", ed_create_address.getText().toString().trim());
        paramsMap.put("number", ed_create_menpai.getText().toString().trim());
        if (isDefault) {
            paramsMap.put("is_default", "1");
        } else {
            paramsMap.put("is_default", "0");
        }
        paramsMap.put("is_fixed", is_fixed + "");

        okHttpModel.post(ApiUrl.editaddressUrl, paramsMap, 100079, this);
    }

    /**
     * Back closes the innermost open panel of the location view before it leaves the screen. The
     * progress dialog is stopped first, so a pending location spinner never outlives the panel it
     * belongs to.
     */
    @Override
    public void onBackPressed() {
        stopProgressDialog();
        // The search panel is checked before the choose panel, and the choose panel before the
        // location view. This means one press closes exactly one layer.
        if (addressview.ll_addressview_ed_seach.getVisibility() == View.VISIBLE) {
            addressview.ll_addressview_ed_seach.setVisibility(View.GONE);
            addressview.ll_addressview_choose.setVisibility(View.GONE);
            addressview.ll_addressview_position.setVisibility(View.VISIBLE);
            addressview.tv_addressview_city.setVisibility(View.VISIBLE);
            addressview.tv_addressview_city2.setVisibility(View.VISIBLE);
            addressview.tv_addressview_choose_quxiao.setVisibility(View.GONE);
            addressview.clearFocus();
        } else if (addressview.ll_addressview_choose.getVisibility() == View.VISIBLE) {
            addressview.ll_addressview_choose.setVisibility(View.GONE);
            addressview.ll_addressview_position.setVisibility(View.VISIBLE);
            addressview.tv_addressview_city.setVisibility(View.VISIBLE);
            addressview.tv_addressview_city2.setVisibility(View.VISIBLE);
            addressview.tv_addressview_choose_quxiao.setVisibility(View.GONE);
            addressview.clearFocus();
        } else if (rl_dingwei_view.getVisibility() == View.VISIBLE) {
            rl_dingwei_view.setVisibility(View.GONE);
            ll_addressview.setVisibility(View.VISIBLE);
            addressview.clearFocus();
        } else {
            // Only when no location layer is visible does the activity itself go back.
            super.onBackPressed();
        }
        // Only the reference is cleared here. Because povinceDialog is null again, the next 100113
        // reply builds a new dialog.
        if (povinceDialog != null) {
            povinceDialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_create_address:
                // Save runs only when checkValue passes, and the toast from the failing check
                // explains what is missing. ed_create_area_type then chooses between create and
                // update.
                if (checkValue()) {
                    btn_create_address.setBackground(getDrawable(R.drawable.bg_btn_mallbus_jiesuan));
                    btn_create_address.setEnabled(true);
                    if (ed_create_area_type == 1) {
                        //添加地址
                        createAddress();
                    } else {
                        //修改地址
                        updateAddress();
                    }
                }
                break;
            case R.id.title_left_btn:
                onBackPressed();
                break;
            case R.id.ed_create_city:
                // Opening the picker always starts again at the province level, with ids 0. A copy
                // of the current codes is taken before any pick can overwrite them.
                province_id = 0;
                city_id = 0;
                diaIndex = 1;
                // clone() makes a new array, so later writes into addressview.povinceNumber leave
                // this snapshot unchanged. The snapshot is taken on every tap before any dialog
                // exists, so the close handler always finds it set.
                savedPovinceNumber = addressview.povinceNumber.clone();
                loadAddressLinkage(1);
                break;
            case R.id.title_left_btn_povince:
                // Closing before an area is picked (diaIndex below 3) puts back the codes from the
                // loaded stored address, if one was loaded. addressview.povinceNumber gets back
                // the values it held when the dialog was opened.
                if (diaIndex != 3) {
                    System.arraycopy(savedPovinceNumber, 0, addressview.povinceNumber, 0, savedPovinceNumber.length);
                    if (addressShipInfoBean != null) {
                        if (addressShipInfoBean.data != null) {
                            ed_create_province_code = addressShipInfoBean.data.province_code;
                            ed_create_city_code = addressShipInfoBean.data.city_code;
                            ed_create_area_code = addressShipInfoBean.data.area_code;
                        }
                    }
                }
                // After the dismiss, the reference is cleared so the next linkage reply shows a
                // new dialog.
                povinceDialog.dismiss();
                povinceDialog = null;
                break;
            case R.id.btn_create_del:
                // Nothing is sent until the user confirms. Cancel does nothing.
                PubDiaUtils.getInstance().showTwoBtnDialog(getContext(), "提示", "确定要删除吗？", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                    @Override
                    public void onConfirm() {
                        delAdd();
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                break;
            case R.id.tv_dingwei:
                // The location flow starts only after permission is granted, with request code
                // 5010. A denial is handed to onPermissionFailed.
                PermissionTools.getInstance().CheckPermissions(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        ll_addressview.setVisibility(View.GONE);
                        rl_dingwei_view.setVisibility(View.VISIBLE);
                        addressview.et_search.setText("");
                        showProgressDialog(CreateAddressActivity.this, false);
                        // The progress dialog opened here is closed by a mod 100067 bus event or
                        // by onBackPressed.
                        addressview.startLocation();
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        onPermissionFailed(deniedPermissions);
                    }
                }, 5010, PermissionTools.Permission_Location);
                break;
        }
    }

    private String jsondata;
    private BaseBusData beautyDate;

    /**
     * Only successful replies come here, routed by the code each request was sent with. Failures
     * go to onFail or onError instead.
     */
    @Override
    public void onSucceed(String result, int requestCode, CommonalityModel commonalityModel) {

        switch (requestCode) {
            case 100073://添加地址
                ToastUtils.showShort("地址添加成功", 300);
                // Posts mod 100075 and then mod 100076, built as JSON strings and parsed into
                // BaseBusData. The 100076 event carries the "data" field of the reply as its
                // value.
                if(addressType == 2){//订单使用编辑地址
                    //100075	地址重新加载
                    jsondata = "{\"mod\":\"100075\"}";
                    beautyDate = new Gson().fromJson(jsondata, BaseBusData.class);
                    EventBusUtil.postEvent(beautyDate);

                    try {//发送地址ID到地址页
                        JSONObject jsonArray = new JSONObject(result);
                        // optInt returns 0 when "data" is missing or not a number. Example: a
                        // reply {"data":42} posts {"mod": "100076","value": 42}.
                        int id = jsonArray.optInt("data");
                        //100076		返回地址ID  value传值
                        jsondata = "{\"mod\": \"100076\",\"value\": " + id + "}";
                        beautyDate = new Gson().fromJson(jsondata, BaseBusData.class);
                        EventBusUtil.postEvent(beautyDate);
                        // finish() runs only after the parse succeeds. If the reply is not a JSON
                        // object, the stack trace is printed and the screen stays open.
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    finish();
                }
                break;
            case 100079://更新地址
                ToastUtils.showShort("修改成功", 300);
                // Same event sequence as the create reply. The address id is read from the update
                // reply's "data" field.
                if(addressType == 2){//订单使用编辑地址
                    //100075	地址重新加载
                    jsondata = "{\"mod\":\"100075\"}";
                    beautyDate = new Gson().fromJson(jsondata, BaseBusData.class);
                    EventBusUtil.postEvent(beautyDate);
                    try {//发送地址ID到地址页
                        JSONObject jsonArray = new JSONObject(result);
                        LogcatUtils.e("", " obj data " + jsonArray.toString());
                        LogcatUtils.e("", " data " + jsonArray.optInt("data"));
                        //100076	返回地址ID  value传值
                        jsondata = "{\"mod\": \"100076\",\"value\": " + jsonArray.optInt("data") + "}";
                        beautyDate = new Gson().fromJson(jsondata, BaseBusData.class);
                        EventBusUtil.postEvent(beautyDate);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    finish();
                }
                break;
            case 100106://地址详情
                // Fills the form from the stored address and keeps the bean. The dialog's close
                // button uses it to restore the stored codes.
                addressShipInfoBean = GsonUtils.fromJson(result, AddressShipInfoBean2.class);
                if (addressShipInfoBean != null) {
                    ed_create_name.setText(addressShipInfoBean.data.name);
                    ed_create_phone.setText(addressShipInfoBean.data.mobile);
                    ed_create_province_code = addressShipInfoBean.data.province_code;
                    ed_create_city_code = addressShipInfoBean.data.city_code;
                    ed_create_area_code = addressShipInfoBean.data.area_code;
                    // When province equals city, the label is province-area. Otherwise it is built
                    // from province plus "-", city, and "-" plus area.
                    if (addressShipInfoBean.data.province.equals(addressShipInfoBean.data.city)) {
                        ed_create_city.setText(Base64Util.getInstance().getAppend(addressShipInfoBean.data.province, "-", addressShipInfoBean.data.area));
                    } else {
                        ed_create_city.setText(Base64Util.getInstance().getAppend(addressShipInfoBean.data.province+"-", addressShipInfoBean.data.city, "-" + addressShipInfoBean.data.area));
                    }
                    ed_create_address.setText(addressShipInfoBean.data.address);
                    ed_create_menpai.setText(addressShipInfoBean.data.number);
                    // checkValue runs here to enable the save button once the loaded fields are
                    // complete. Any empty field shows its toast at load time.
                    if (checkValue()) {
                        btn_create_address.setBackground(getDrawable(R.drawable.bg_btn_mallbus_jiesuan));
                        btn_create_address.setEnabled(true);
                    }
                }
                break;
            case 100103://删除地址
                ToastUtils.showShort("删除成功", 300);
                finish();
                break;
            case 100113://省市区列表
                // provincebean is replaced on every linkage reply. The province click handler
                // reads it, which works because that handler only runs while the province list
                // from this bean is shown.
                provincebean = GsonUtils.fromJson(result, ProvinceBean2.class);

                if (provincebean != null) {
                    if (provincebean.data != null) {
                        // At level 1 only the adapter is refilled. The dialog shown just below
                        // attaches povinceAdapter to the RecyclerView when its view is bound.
                        switch (loadAddressLinkType) {
                            case 1:
                                povinceAdapter.setData(provincebean.data);
                                break;
                            case 2:
                                // Lists shorter than 17 are padded with blank Data items up to 17,
                                // and longer lists are left as they are. Example: 5 cities gives
                                // 12 blanks and 17 rows. The click handlers skip blank rows.
                                if (provincebean.data.size() < 17) {
                                    for (int i = provincebean.data.size(); i < 17; i++) {
                                        provincebean.data.add(new ProvinceBean2.Data());
                                    }
                                }
                                cityAdapter.setData(provincebean.data);
                                rcy_povince.setAdapter(cityAdapter);
                                break;
                            case 3:
                                if (provincebean.data.size() < 17) {
                                    for (int i = provincebean.data.size(); i < 17; i++) {
                                        provincebean.data.add(new ProvinceBean2.Data());
                                    }
                                }
                                areaAdapter.setData(provincebean.data);
                                rcy_povince.setAdapter(areaAdapter);
                                break;
                        }
                    }
                }
                // The first reply, at province level, creates the dialog. Later city and area
                // replies reuse it and only swap the adapter.
                if (povinceDialog == null) {
                    showPovinceDialog();
                }

                break;
        }
    }


    /**
     * Shows the server's error text and closes any progress dialog.
     */
    @Override
    public void onFail(CommonalityModel commonalityModel) {
        ToastUtils.showShort(commonalityModel.getErrorDesc(), 300);
        stopProgressDialog();
    }

    /**
     * Closes the progress dialog and shows no message.
     */
    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }

    /*
     * 省市区dialog
     * */
    private void showPovinceDialog() {

        // Builds the bottom dialog with the dialog_povince layout. Its views are wired in
        // initPovinceViewDia when PopBottonDialog2 calls bindView.
        povinceDialog = PopBottonDialog2.create(getSupportFragmentManager())
                .setViewListener(new PopBottonDialog2.ViewListener() {
                    @Override
                    public void bindView(View view) {
                        initPovinceViewDia(view);
                    }
                })
                .setLayoutRes(R.layout.dialog_povince)
                .setDimAmount(0.3f)
                .setTag("showPovinceDialog");
        povinceDialog.show();


    }

    /*
     * 解析省市区弹框
     * */
    private void initPovinceViewDia(View view) {
        // Sets up the dialog list at province level and chains the handlers. A province tap loads
        // cities, a city tap loads areas, and an area tap fills the label and closes the dialog.
        rcy_povince = view.findViewById(R.id.rcy_povince);
        title_text_tv_povince = view.findViewById(R.id.title_text_tv_povince);
        title_text_tv_povince.setText("编辑地区");
        // The close button goes to this activity's onClick, which puts the codes back unless an
        // area was picked.
        view.findViewById(R.id.title_left_btn_povince).setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rcy_povince.setLayoutManager(linearLayoutManager);
        rcy_povince.setAdapter(povinceAdapter);
        // Each province tap re-registers the city and area handlers. The province tap itself only
        // records the province and requests level 2.
        povinceAdapter.setOnClickListener(new PovinceAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                diaIndex = 1;
                // povinceStrings holds the names for the label, and the codes go to both
                // addressview.povinceNumber and ed_create_province_code.
                povinceStrings[0] = provincebean.data.get(position).name;
                addressview.povinceNumber[0] = provincebean.data.get(position).area_number;
                ed_create_province_code = provincebean.data.get(position).area_number;

                province_id = provincebean.data.get(position).district_id;
                city_id = 0;
                loadAddressLinkage(2);
                // The position is checked against the list size. Padding rows, and rows whose name
                // is null or the text "null", are ignored.
                cityAdapter.setOnClickListener(new CityAdapter.OnClickListener() {
                    @Override
                    public void onItemClick(int potions) {
                        if (potions < cityAdapter.getData().size() &&
                                cityAdapter.getData().get(potions) != null &&
                                cityAdapter.getData().get(potions).name != null
                                && !cityAdapter.getData().get(potions).name.equals("null")) {
                            diaIndex = 2;
                            povinceStrings[1] = cityAdapter.getData().get(potions).name;
                            addressview.povinceNumber[1] = cityAdapter.getData().get(potions).area_number;
                            ed_create_city_code = cityAdapter.getData().get(potions).area_number;
                            city_id = cityAdapter.getData().get(potions).district_id;
                            loadAddressLinkage(3);
                        }

                    }
                });
                // An area tap records the third code and sets is_fixed to 0. It then builds the
                // label and dismisses the dialog, so the close-button restore does not run.
                areaAdapter.setOnClickListener(new AreaAdapter.OnClickListener() {
                    @Override
                    public void onItemClick(int potions) {
                        if (potions < areaAdapter.getData().size() &&
                                areaAdapter.getData().get(potions) != null &&
                                areaAdapter.getData().get(potions).name != null
                                && !areaAdapter.getData().get(potions).name.equals("null")) {
                            diaIndex = 3;
                            // For province_id 1, 2, 9 or 22, the area name goes into slot 1 and
                            // the label is just province-area.
                            if(province_id == 1 || province_id == 2 || province_id == 9 || province_id == 22){
                                povinceStrings[1] = areaAdapter.getData().get(potions).name;
                                addressview.povinceNumber[2] = areaAdapter.getData().get(potions).area_number;
                                ed_create_area_code = areaAdapter.getData().get(potions).area_number;
                                ed_create_city.setText(povinceStrings[0] + "-" + povinceStrings[1]);
                            }else {
                                povinceStrings[2] = areaAdapter.getData().get(potions).name;
                                addressview.povinceNumber[2] = areaAdapter.getData().get(potions).area_number;
                                ed_create_area_code = areaAdapter.getData().get(potions).area_number;
                                // City names longer than 4 characters are cut to their first 5.
                                // Example: a 7-character name keeps 5 characters, and a
                                // 5-character name is kept whole.
                                if (povinceStrings[1].length() > 4) {
                                    ed_create_city.setText(Base64Util.getInstance().getAppend(povinceStrings[0], "-",
                                            povinceStrings[1].substring(0, 5), "-", povinceStrings[2]));
                                } else {
                                    ed_create_city.setText(Base64Util.getInstance().getAppend(povinceStrings[0], "-", povinceStrings[1] + "-" + povinceStrings[2]));
                                }
                            }
                            is_fixed = 0;
                            povinceDialog.dismiss();
                            povinceDialog = null;
                        }
                    }
                });
            }
        });

    }

    /*定位成功后的列表索引*/
    private int indexPosition = -1;
    /*省市区的缓存数组*/
    private String[] povinceStrings = new String[3];
    /*省市区弹框当前选到的级别*/
    private int diaIndex = 1;
    /*打开省市区弹框时的代码*/
    private String[] savedPovinceNumber;

    /**
     * Undoes the registrations from initCreate, the EventBus subscription and the ManageActivity
     * entry under the same key.
     */
    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        EventBusUtil.unResgisterEventBus(this);
        ManageActivity.removeActivity("CreateAddressActivity");
    }
}
