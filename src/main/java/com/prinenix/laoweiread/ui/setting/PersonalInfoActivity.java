/*
 * Shows and edits the user's profile: avatar, nickname, gender, birthday and a three-level region.
 * On start it requests the user info and fills the rows. Gender, birthday and region edits each
 * post a change request, and the reply is saved and broadcast on the event bus; nickname and
 * account binding open other screens. Region editing uses one bottom dialog whose list swaps
 * between province, city and area adapters as each network reply arrives, with province_id,
 * city_id, diaIndex and loadAddressLinkType tracking the level. Avatar changes go through the
 * TakePhoto library for camera or gallery pick with crop and compression, then upload the
 * compressed file on a background thread while a loading animation covers the avatar.
 */
package com.prinenix.laoweiread.ui.setting;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.AreaAdapter;
import com.prinenix.laoweiread.adapter.CityAdapter;
import com.prinenix.laoweiread.adapter.PovinceAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.Area;
import com.prinenix.laoweiread.bean.City;
import com.prinenix.laoweiread.bean.ProvinceBean2;
import com.prinenix.laoweiread.bean.UserInfoData;
import com.prinenix.laoweiread.customdialog.PopBottonDialog2;
import com.prinenix.laoweiread.customview.NewRoundImageView;
import com.prinenix.laoweiread.glide.DisposeImageManager;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.FilePathUtil;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.NetWorkUtils;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.PubDiaUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

/**
 * Acts as the listener for its own clicks, for network replies (matched by the request code passed
 * to okHttpModel), for TakePhoto results and permission checks, for image upload status and for
 * the date picker, so each callback below lands on this one instance.
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener, NetWorkListener, TakePhoto.TakeResultListener, InvokeListener, DisposeImageManager.OnUploadImageStatusListener, OnDateSetListener {

    private TextView title_text_tv_povince,title_text_tv;
    /**
     * Each dialog is rebuilt every time it is shown. The region dialog is also set to null when it
     * closes, so that onSucceed knows to build it again.
     */
    private PopBottonDialog2 selectImgDialog, genderDialog, povinceDialog;
    private RecyclerView rcy_povince;
    private PovinceAdapter povinceAdapter;
    /**
     * Chosen region names: index 0 is the province, 1 the city (or the area for some provinces)
     * and 2 the area. All three are sent by changeUserInfoAddress.
     */
    private String[] povinceStrings = new String[3];
    private CityAdapter cityAdapter;
    private AreaAdapter areaAdapter;
    private ProvinceBean2 provincebean2;
    private List<Area> areaList;
    private List<City> cityList;
    private NewRoundImageView head_img;
    /**
     * Level asked for by the latest loadAddressLinkage call (1 province, 2 city, 3 area). When a
     * reply arrives, onSucceed reads it to pick the adapter that receives the list.
     */
    private int loadAddressLinkType = 1;
    /**
     * Sent with every address request, together with city_id; 0 for both asks for the top level.
     * Each is set from the chosen item's district_id.
     */
    private int province_id = 0;
    private int city_id = 0;
    private TextView tv_personainfo_nickname, tv_personainfo_gender, tv_personainfo_birth, tv_personainfo_position;
    /**
     * Cleared by onError. While it is false, the region row refuses to open until the network
     * reports as available again.
     */
    private boolean isConnect = true;
    private UserInfoData userInfoData;
    /**
     * 1 is shown as male and any other value as female. It is seeded from the loaded profile and
     * sent as sex.
     */
    private int gender = 1;
    private TimePickerDialog mDialogHourMinute;
    private TimePickerDialog mDialogYearMonth;
    public DisposeImageManager mDisposeImageManager;
    /**
     * Held only while TakePhoto waits for a permission answer, so that onRequestPermissionsResult
     * can resume the pending call.
     */
    private InvokeParam invokeParam;
    private TakePhoto takePhoto;
    private ImageView img_dialog_gender_girl, img_dialog_gender_boy;
    private ImageView loading_avatar, loading_head_background;
    /**
     * Level currently shown in the region dialog: 1 provinces, 2 cities, 3 areas. The dialog's
     * back button steps it down one level and closes the dialog at level 1.
     */
    private int diaIndex = 1;
    /**
     * Stops the progress dialog on message 100002 and ignores any other message. It also runs the
     * delayed hiding of the avatar loading overlay.
     */
    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100002:
                    stopProgressDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personainfo);
        // Must run before any photo pick. It lazily creates takePhoto, and openFile uses that
        // field directly. It also lets the library restore its state after the activity is
        // recreated.
        getTakePhoto().onCreate(savedInstanceState);
        // Registered under this key; FinishDesTroy removes the same key, so both strings must
        // match.
        ManageActivity.putActivity("PersonalInfoActivity", this);
    }

    @Override
    protected void initView() {
        // Shared upload manager. Setting this activity as its listener below routes upload results
        // to postSuccess and postError.
        mDisposeImageManager = DisposeImageManager.getInstance();
        title_text_tv = (TextView) findViewById(R.id.title_text_tv);
        title_text_tv.setText("个人资料");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.rl_personainfo_povince).setOnClickListener(this);
        tv_personainfo_position = (TextView) findViewById(R.id.tv_personainfo_position);
        findViewById(R.id.rl_personainfo_gender).setOnClickListener(this);
        tv_personainfo_gender = (TextView) findViewById(R.id.tv_personainfo_gender);
        tv_personainfo_nickname = (TextView) findViewById(R.id.tv_personainfo_nickname);
        tv_personainfo_birth = (TextView) findViewById(R.id.tv_personainfo_birth);
        findViewById(R.id.rl_personainfo_bindphone).setOnClickListener(this);
        findViewById(R.id.rl_personainfo_bindwx).setOnClickListener(this);
        findViewById(R.id.rl_personainfo_updatenick).setOnClickListener(this);
        findViewById(R.id.rl_personainfo_birthday).setOnClickListener(this);
        head_img = (NewRoundImageView) findViewById(R.id.img_mefragment_head);
        loading_avatar = (ImageView) findViewById(R.id.loading_avatar);
        loading_head_background = (ImageView) findViewById(R.id.loading_head_background);
        head_img.setOnClickListener(this);
        mDisposeImageManager.setOnUploadImageStatusListener(this);
        //初始化时间选择器
        mDialogYearMonth = new TimePickerDialog.Builder()
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("选择时间")
                .setType(Type.YEAR_MONTH_DAY)
                .setMinMillseconds(-28800)
                .setMaxMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.fa008e))
                .setCallBack(this)
                .setWheelItemTextSize(14)
                .build();

        // Adapters are created once and reused across region edits; the dialog swaps between them
        // instead of rebuilding. The date picker above is also built once, so its upper bound is
        // the time this view was set up.
        if (povinceAdapter == null) {
            povinceAdapter = new PovinceAdapter();
        }
        if (cityAdapter == null) {
            cityAdapter = new CityAdapter();
        }
        if (areaAdapter == null) {
            areaAdapter = new AreaAdapter();
        }

        // Starts the user info request. The rows stay empty until onSucceed handles code 100030.
        initData();

    }

    private void loadAddressLinkage(int type) {
        // Stored before the request is posted so the reply can be routed. Example: after a
        // province is chosen, loadAddressLinkage(2) sends that province_id with city_id 0, and the
        // reply fills cityAdapter.
        loadAddressLinkType = type;
        Map<String, String> map = new HashMap<>();
        map.put("province_id", province_id + "");
        map.put("city_id", city_id + "");
        okHttpModel.post(ApiUrl.addressLinkUrl, map, 100113, this);

    }

    private void initData() {
        loadUserInfo();
    }

    /**
     * 加载个人信息
     */
    private void loadUserInfo() {
        // The reply arrives in onSucceed under code 100030; null is passed as the parameter map.
        okHttpModel.get(ApiUrl.userInfoUrl, null, 100030, this);
    }

    /**
     * 修改个人地址信息
     */
    private void changeUserInfoAddress(String province, String city, String area) {
        // All three change methods use code 100031, so onSucceed handles the reply to every edit
        // the same way.
        Map<String, String> map = new HashMap<>();
        map.put("province", province);
        map.put("city", city);
        map.put("area", area);
        okHttpModel.post(ApiUrl.userInfoChangeUrl, map, 100031, this);
    }

    /**
     * 修改个人性别信息
     */
    private void changeUserInfoGender() {
        Map<String, String> map = new HashMap<>();
        // Sends the current field value, so callers must set gender first.
        map.put("sex", gender + "");
        okHttpModel.post(ApiUrl.userInfoChangeUrl, map, 100031, this);
    }

    /**
     * 修改个人生日信息
     */
    private void changeUserInfoBirth(String birth) {
        Map<String, String> map = new HashMap<>();
        // birth is the yyyy-MM-dd text made by getDateToString.
        map.put("birth", birth);
        okHttpModel.post(ApiUrl.userInfoChangeUrl, map, 100031, this);
    }

    @Override
    public void onClick(View v) {
        // Handles both the page rows and the views inside the three dialogs, since each dialog
        // binds its clicks to this.
        switch (v.getId()) {
            case R.id.title_left_btn://返回
                finish();
                break;
            case R.id.img_mefragment_head://上传头像
                showSelectImgDialog();
                break;
            case R.id.rl_personainfo_povince://编辑省份
                // isConnect becomes false after any onError and is set back to true here once the
                // network is available again.
                if (NetWorkUtils.isAvailable()) {
                    isConnect = true;
                }
                if (!NetWorkUtils.isAvailable() || !isConnect) {
                    ToastUtils.showShort("当前无网络",300);
                    return;
                }
                // Ids are reset to 0 so the first request returns provinces. The dialog reference
                // is dropped so the reply builds a new dialog.
                province_id = 0;
                city_id = 0;
                diaIndex = 1;
                povinceDialog = null;
                loadAddressLinkage(1);

                break;
            case R.id.title_left_btn_povince:
                // Back button inside the region dialog. At the province level it closes the
                // dialog; otherwise it reattaches the previous level's adapter, which still holds
                // the last list loaded for it.
                if (diaIndex == 1) {
                    povinceDialog.dismiss();
                    povinceDialog = null;
                } else if (diaIndex == 2) {
                    rcy_povince.setAdapter(povinceAdapter);
                    povinceAdapter.notifyDataSetChanged();
                    diaIndex = 1;
                } else if (diaIndex == 3) {

                    rcy_povince.setAdapter(cityAdapter);
                    cityAdapter.notifyDataSetChanged();
                    diaIndex = 2;
                }

                break;
            case R.id.rl_personainfo_gender://编辑性别
                showGenderDialog();
                break;
            case R.id.rl_personainfo_bindphone://绑定手机号
                Intent startToBindPhone = new Intent(this, BindPhoneActivity.class);
                startActivity(startToBindPhone);
                break;
            case R.id.rl_personainfo_bindwx://绑定微信
                Intent toBindPhone = new Intent(this, AccountSafeActivity.class);
                startActivity(toBindPhone);
                break;
            case R.id.rl_personainfo_updatenick://修改昵称
                // Ignores rapid repeat taps so only one nickname screen opens.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                Intent toUpdateNickName = new Intent(this, UpdateNickNameActivity.class);
                // Passes the nickname currently shown as the starting text.
                toUpdateNickName.putExtra("nickname", tv_personainfo_nickname.getText().toString());
                startActivity(toUpdateNickName);
                break;
            case R.id.rl_personainfo_birthday://编辑生日
                // The picker calls onDateSet with the chosen time.
                mDialogYearMonth.show(getSupportFragmentManager(), "year_month_day");
                break;

            case R.id.rl_dialog_gender_girl:
                tv_personainfo_gender.setText("女");
                // Must be set before changeUserInfoGender, which reads this field.
                gender = 0;
                changeUserInfoGender();
                genderDialog.dismiss();
                break;
            case R.id.rl_dialog_gender_boy:
                tv_personainfo_gender.setText("男");
                gender = 1;
                changeUserInfoGender();
                genderDialog.dismiss();
                break;
            case R.id.rl_dialog_feedback_takepicture://拍照
                // 1 captures with the camera; any other value picks from the gallery.
                openFile(1);
                dismissFeedbackDialog();
                break;
            case R.id.rl_dialog_feedback_selectalbum://相册
                openFile(2);
                dismissFeedbackDialog();
                break;
            case R.id.rl_dialog_feedback_cancel://取消
                dismissFeedbackDialog();
                break;

        }

    }

    @Override
    public void onSucceed(String data, int Mod, CommonalityModel model) {
        switch (Mod) {
            // Region replies are parsed into provincebean2, which the province click handler also
            // reads by position.
            case 100113:
                LogcatUtils.e("", " loadAddressLinkType " + loadAddressLinkType);
                provincebean2 = GsonUtils.fromJson(data, ProvinceBean2.class);
                if (provincebean2 != null && provincebean2.data != null) {
                    switch (loadAddressLinkType) {
                        case 1:
                            povinceAdapter.setData(provincebean2.data);
                            break;
                        case 2:
                            // City and area lists are padded with empty Data items up to 17
                            // entries. For example, a reply of 5 cities gets 12 blanks, for a size
                            // of 17. The click handlers skip these blanks by their null or "null"
                            // name. Province lists are not padded.
                            if (provincebean2.data.size() < 17) {
                                for (int i = provincebean2.data.size(); i < 17; i++) {
                                    provincebean2.data.add(new ProvinceBean2.Data());
                                }
                            }
                            cityAdapter.setData(provincebean2.data);
                            // Swapping the adapter on the existing list moves the dialog to the
                            // next level without rebuilding it.
                            rcy_povince.setAdapter(cityAdapter);
                            break;
                        case 3:
                            if (provincebean2.data.size() < 17) {
                                for (int i = provincebean2.data.size(); i < 17; i++) {
                                    provincebean2.data.add(new ProvinceBean2.Data());
                                }
                            }
                            areaAdapter.setData(provincebean2.data);
                            rcy_povince.setAdapter(areaAdapter);
                            break;
                    }
                }

                // The dialog is built only on the first reply; later replies reuse it and swap
                // adapters. It is set back to null when a new region edit starts, so that edit
                // opens a fresh one.
                if (povinceDialog == null) {
                    showPovinceDialog();
                }

                break;
            case 100030:
                // Parses the profile and saves it through PubDiaUtils before filling the rows.
                userInfoData = GsonUtils.fromJson(data, UserInfoData.class);
                PubDiaUtils.getInstance().saveUserInfoToSharePreference(userInfoData.data);
                // Keeps gender in step so the gender dialog marks the current choice.
                this.gender = userInfoData.data.sex;
                // An empty head_img leaves the current avatar image in place.
                if (!userInfoData.data.head_img.equals("")) {

                    GlideUtils.CreateImageRound(userInfoData.data.head_img, head_img);
                }
                tv_personainfo_nickname.setText(userInfoData.data.nickname);
                if (userInfoData.data.sex == 1) {
                    tv_personainfo_gender.setText("男");
                } else {
                    tv_personainfo_gender.setText("女");
                }
                tv_personainfo_birth.setText( userInfoData.data.birth);
                // The region row is set only when both province and city are non-empty; otherwise
                // it keeps its layout text. The two names are passed to getAppend with "-" between
                // them.
                if (!userInfoData.data.province.equals("") && !userInfoData.data.city.equals("")) {
                    tv_personainfo_position.setText(Base64Util.getInstance().getAppend(
                            userInfoData.data.province
                            , "-"
                            , userInfoData.data.city));
                }

                break;
            case 100031:
                // The change reply replaces userInfoData and the saved copy.
                userInfoData = GsonUtils.fromJson(data, UserInfoData.class);
                PubDiaUtils.getInstance().saveUserInfoToSharePreference(userInfoData.data);
                ToastUtils.showShort("修改成功",300);
                // Posts an event whose mod field is "100055", built from a JSON literal, for other
                // screens listening on the event bus.
                EventBusUtil.postEvent((BaseBusData) (new Gson().fromJson("{\"mod\":\"100055\"}", BaseBusData.class)));
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel model) {
        // Only stops the progress dialog; unlike onError, it leaves isConnect unchanged.
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
        // Blocks region editing until the network checks as available again.
        isConnect = false;
    }



    public void postBackGroundImg(String img) {
        // Shows the loading drawable over the avatar. start() runs only if the resource loads as
        // an AnimationDrawable.
        loading_avatar.setBackgroundResource(R.drawable.user_loading_anim);
        if(loading_avatar.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable  animationDrawable= (AnimationDrawable) loading_avatar.getBackground();
            animationDrawable.start();
        }
        loading_head_background.setVisibility(View.VISIBLE);
        loading_avatar.setVisibility(View.VISIBLE);
        final String imageFilePathName =img;
        // The upload runs on a new thread so the file work stays off the UI thread. Results arrive
        // through postSuccess or postError.
        Thread initCallPhonelog = new Thread(new Runnable() {
            @Override
            public void run() {
                mDisposeImageManager.uploadImgFile(imageFilePathName, "userInfo_img", PersonalInfoActivity.this);
            }
        });
        initCallPhonelog.start();


    }


    /**
     * 拍照或从相册选择图片
     */
    private void openFile(int type) {
        // Each pick gets a new timestamped file under the app's parent folder, so earlier photos
        // are not overwritten.
        File file = new File(FilePathUtil.getInstance().getParentFile(getContext()), "/Pictures/" + System.currentTimeMillis() + ".jpg");
        // Creates the Pictures folder on first use.
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        // Compression and options are applied again before every pick, on the instance created in
        // initCreate.
        configCompress(takePhoto);
        configTakePhotoOption(takePhoto);
        if (type == 1) {
            takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
        } else {
            takePhoto.onPickMultipleWithCrop(getCropOptions());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto save its pending state before the activity saves its own.
        this.getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards camera, gallery and crop results so TakePhoto can call takeSuccess, takeFail or
        // takeCancel.
        this.getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Converts the grant result into a TakePhoto permission type and resumes the call stored
        // in invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * 设置TakePhoto的选项
     */
    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    private void configCompress(TakePhoto takePhoto) {
        // Limits output to 100 * 1024 = 102400 bytes and 800 pixels and keeps the raw file. The
        // compressed path is what takeSuccess shows and uploads.
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(100 * 1024)
                .setMaxPixel(800)
                .enableReserveRaw(true)
                .create();
        takePhoto.onEnableCompress(config, true);
    }

    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        // 800 by 800 gives a square, 1:1 crop.
        builder.setAspectX(800).setAspectY(800);  //设置裁剪宽高比
        builder.setWithOwnCrop(false);

        return builder.create();

    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The invocation handler wraps TakePhoto so its calls first pass through invoke() for
            // permission checks; the impl reports results back to this activity.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));

        }

        return takePhoto;
    }


    @Override
    public void takeSuccess(TResult result) {
        LogcatUtils.i("", " zw takeSuccess：" + result.getImage().getCompressPath());

        // Shows the local compressed file at once, before the upload finishes.
        Glide.with(this).load(new File(result.getImage().getCompressPath())).into(head_img);
        postBackGroundImg(result.getImage().getCompressPath());
    }

    @Override
    public void takeFail(TResult result, String msg) {
        LogcatUtils.e("", " takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        LogcatUtils.e("", getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public void postSuccess(String data) {

        // Stops the loading animation and shows a success icon, then hides both overlays after
        // 1000 ms.
        if (loading_avatar.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) loading_avatar.getBackground();
            animationDrawable.stop();
        }
        loading_avatar.setBackgroundResource(R.drawable.icon_user_right);
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loading_avatar.setVisibility(View.GONE);
                loading_head_background.setVisibility(View.GONE);
            }
        }, 1000);
        // Same event as the one posted after a profile change.
        EventBusUtil.postEvent((BaseBusData) (new Gson().fromJson("{\"mod\":\"100055\"}", BaseBusData.class)));
    }

    @Override
    public void postError(String data) {
        ToastUtils.showShort("请检查网络",300);
        if (loading_avatar.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) loading_avatar.getBackground();
            animationDrawable.stop();
        }
        // A 0 ms delay still queues the hiding on mUiHandler instead of running it here. The
        // background stays as the stopped animation.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loading_avatar.setVisibility(View.GONE);
                loading_head_background.setVisibility(View.GONE);
            }
        }, 0);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // WAIT means a permission request is in progress; the param is kept for
        // onRequestPermissionsResult.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }

        return type;
    }

    /**
     * 关闭选择头像的dialog
     */
    private void dismissFeedbackDialog() {
        // Called after each option in the photo dialog, including cancel.
        selectImgDialog.dismiss();
    }

    /**
     * 显示选择头像的dialog
     */
    private void showSelectImgDialog() {
        // A new dialog is built on every avatar tap; its buttons route back to onClick.
        selectImgDialog = PopBottonDialog2.create(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_feedback_add)
                .setViewListener(new PopBottonDialog2.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        initSelectImgDia(v);
                    }
                })
                .setDimAmount(0.3f)
                .setTag("showSelectImgDialog");
        selectImgDialog.show();

    }

    private void initSelectImgDia(View view) {
        //拍摄
        view.findViewById(R.id.rl_dialog_feedback_takepicture).setOnClickListener(this);
        //相册
        view.findViewById(R.id.rl_dialog_feedback_selectalbum).setOnClickListener(this);
        //取消
        view.findViewById(R.id.rl_dialog_feedback_cancel).setOnClickListener(this);
    }


    /**
     * 显示性别选择的dialog
     */
    private void showGenderDialog() {
        // Rebuilt on each open so initGenderViewDia reflects the current gender.
        genderDialog = PopBottonDialog2.create(getSupportFragmentManager())
                .setViewListener(new PopBottonDialog2.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        initGenderViewDia(v);
                    }
                })
                .setLayoutRes(R.layout.dialog_gender)
                .setDimAmount(0.3f)
                .setTag("showGenderDialog");
        genderDialog.show();

    }

    private void initGenderViewDia(View view) {
        view.findViewById(R.id.rl_dialog_gender_boy).setOnClickListener(this);
        view.findViewById(R.id.rl_dialog_gender_girl).setOnClickListener(this);
        img_dialog_gender_girl = (ImageView) view.findViewById(R.id.img_dialog_gender_girl);
        img_dialog_gender_boy = (ImageView) view.findViewById(R.id.img_dialog_gender_boy);
        // Only the check mark for the current gender is visible.
        if (gender == 1) {
            img_dialog_gender_boy.setVisibility(View.VISIBLE);
            img_dialog_gender_girl.setVisibility(View.GONE);
        } else {
            img_dialog_gender_girl.setVisibility(View.VISIBLE);
            img_dialog_gender_boy.setVisibility(View.GONE);
        }
    }

    private void showPovinceDialog() {
        // Called from onSucceed only when no region dialog exists.
        povinceDialog = PopBottonDialog2.create(getSupportFragmentManager())
                .setViewListener(new PopBottonDialog2.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        initPovinceViewDia(v);
                    }
                })
                .setLayoutRes(R.layout.dialog_povince)
                .setDimAmount(0.3f)
                .setTag("showPovinceDialog");
        povinceDialog.show();
    }

    private void initPovinceViewDia(View view) {
        rcy_povince = (RecyclerView) view.findViewById(R.id.rcy_povince);
        title_text_tv_povince = (TextView) view.findViewById(R.id.title_text_tv_povince);
        title_text_tv_povince.setText("编辑地区");
        view.findViewById(R.id.title_left_btn_povince).setOnClickListener(this);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
        layoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_povince.setLayoutManager(layoutmanager);
        // Starts at the province level, showing whatever povinceAdapter already holds.
        rcy_povince.setAdapter(povinceAdapter);
        povinceAdapter.setOnClickListener(new PovinceAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Province lists are not padded, so a position check is enough here.
                if (position < provincebean2.data.size()) {
                    diaIndex = 2;
                    povinceStrings[0] = provincebean2.data.get(position).name;
                    province_id = provincebean2.data.get(position).district_id;
                    // Clearing city_id makes the next request ask for the chosen province's
                    // cities.
                    city_id = 0;
                    loadAddressLinkage(2);
                    // The city listener is set again on each province choice. It reads
                    // cityAdapter's current data, which is the padded city list.
                    cityAdapter.setOnClickListener(new CityAdapter.OnClickListener() {
                        @Override
                        public void onItemClick(int cityPos) {
                            //跳过补齐用的空条目
                            if (cityPos < cityAdapter.getData().size() && cityAdapter.getData().get(cityPos) != null && ((ProvinceBean2.Data) cityAdapter.getData().get(cityPos)).name != null && !((ProvinceBean2.Data) cityAdapter.getData().get(cityPos)).name.equals("null")) {
                                diaIndex = 3;
                                povinceStrings[1] = ((ProvinceBean2.Data) cityAdapter.getData().get(cityPos)).name;
                                city_id = ((ProvinceBean2.Data) cityAdapter.getData().get(cityPos)).district_id;
                                // Requests the areas of the chosen city; the reply swaps in
                                // areaAdapter.
                                loadAddressLinkage(3);
                            }

                        }
                    });

                }

                // Registered on every province click, outside the position check, so the area
                // listener exists once any province item has been tapped.
                areaAdapter.setOnClickListener(new AreaAdapter.OnClickListener() {
                    @Override
                    public void onItemClick(int areaPos) {
                        //跳过补齐用的空条目
                        if (areaPos < areaAdapter.getData().size() && areaAdapter.getData().get(areaPos) != null && ((ProvinceBean2.Data) areaAdapter.getData().get(areaPos)).name != null && !((ProvinceBean2.Data) areaAdapter.getData().get(areaPos)).name.equals("null")) {
                            diaIndex = 3;
                            // For province ids 1, 2, 9 and 22 the chosen third-level name goes
                            // into slot 1, replacing the second-level name, so the "province-city"
                            // text shows it. Slot 2 is then cleared so no earlier area is sent.
                            if (province_id == 1 || province_id == 2 || province_id == 9 || province_id == 22) {
                                povinceStrings[1] = ((ProvinceBean2.Data) areaAdapter.getData().get(areaPos)).name;
                                povinceStrings[2] = null;
                            } else {
                                povinceStrings[2] = ((ProvinceBean2.Data) areaAdapter.getData().get(areaPos)).name;
                            }
                            // Shows the province and slot 1 joined with "-", then sends all three
                            // slots; slot 2 may be null.
                            tv_personainfo_position.setText(Base64Util.getInstance().getAppend(povinceStrings[0], "-", povinceStrings[1]));
                            changeUserInfoAddress(povinceStrings[0], povinceStrings[1], povinceStrings[2]);
                            // Set to null so the next region edit builds a new dialog.
                            povinceDialog.dismiss();
                            povinceDialog = null;
                        }
                    }
                });
            }
        });


    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // Removes the key registered in initCreate.
        ManageActivity.removeActivity("PersonalInfoActivity");
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Converts the picked time to yyyy-MM-dd, sends it and shows it right away.
        String text = getDateToString(millseconds);
        changeUserInfoBirth(text);
        tv_personainfo_birth.setText(text);

    }
    /**
     * Pattern gives a four-digit year, then a two-digit month and day, separated by hyphens.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
    public String getDateToString(long time) {
        Date d = new Date(time);
        // Formats in the device's default time zone, so the day shown depends on that zone.
        return sf.format(d);
    }

}
