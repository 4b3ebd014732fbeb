/*
 * Lets the user rate one ordered item and submit a written review with optional photos. Item
 * details arrive as intent extras, three star bars set the grades, and a four-column grid shows
 * picked photos behind an add tile. An upload token for Qiniu is requested when the views are
 * built. On submit the grades are checked, then each photo is uploaded one after another through
 * the picNum index, and only after the last reply does commitContent post the review. A successful
 * post broadcasts a bus event, opens EvaluaSuccessActivity and closes this screen.
 */
package com.prinenix.laoweiread.ui.mall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.google.gson.Gson;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.UpLoadAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.config.AppUrlConfig;
import com.prinenix.laoweiread.customdialog.PopBottonDialog2;
import com.prinenix.laoweiread.customview.StarLinearLayout;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.FilePathUtil;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.UnitCalculation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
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
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the photo picker's result and permission callbacks itself, so the proxy built in
 * getTakePhoto reports back to this activity.
 */
public class EvaluaActivity extends BaseActivity implements View.OnClickListener, NetWorkListener, TakePhoto.TakeResultListener, InvokeListener {

    private ImageView img_good;
    private TextView tv_goodname, tv_goodprice;
    private String goods_id, order_id;
    private TextView title_text_tv;
    private StarLinearLayout sl_baobei, sl_shangjia, sl_wuliu;
    private EditText ed_comments;
    private TextView tv_comments_length;
    private RecyclerView rcy_comments_img;
    private Intent intent;
    private float goodprice;
    private String goodname;
    private String goodimg;
    private TakePhoto takePhoto;
    private PopBottonDialog2 selectImgDialog;
    private InvokeParam invokeParam;
    private UpLoadAdapter upLoadAdapter;
    /**
     * Local paths shown in the grid. Entry 0 starts as the placeholder path in locationPath; the
     * submit handler skips it while it is still first.
     */
    private List<String> upLoadString;
    /**
     * Keys returned by the upload service, in upload order. The list is cleared on each submit and
     * serialized into pic_url.
     */
    private List<String> upLoadSuccess;
    /**
     * Filled from the 100093 reply; it stays null until that reply arrives.
     */
    private String qiNiuToken;
    private UploadManager uploadManager;
    /**
     * Each grade stays 0 until its star bar reports a change, and checkValue treats 0 as not
     * rated.
     */
    private int goods_grade = 0;//商品打分
    private int business_grade = 0;//商家打分
    private int express_grade = 0;//物流打分
    private int ischoose = 0; //是否匿名 0=否 1=是
    private ImageView img_ischoose;
    /**
     * Index into upLoadString of the photo being uploaded. The submit handler sets it before the
     * first upload, and each completed upload advances it.
     */
    private int picNum = 0; //上传图片 第N张
    /**
     * Path of the add tile's image written in initView. It is compared by value to tell the tile
     * apart from real photos.
     */
    private String locationPath;
    private int act;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        // Builds the picker proxy before anything else, so the takePhoto field is already set when
        // openFile uses it directly. This call also restores the picker's saved state.
        getTakePhoto().onCreate(savedInstanceState);
        setContentView(R.layout.activity_evalua);
        ManageActivity.putActivity("EvaluaActivity", this);
        intent = getIntent();
        goodname = intent.getStringExtra("tv_goodname");
        // A missing price extra defaults to 0.
        goodprice = intent.getFloatExtra("tv_goodprice", 0);
        goodimg = intent.getStringExtra("img_good");
        goods_id = intent.getStringExtra("goods_id");
        order_id = intent.getStringExtra("order_id");
    }

    /**
     * Wraps the picker in a proxy so that each pick first passes through invoke for a permission
     * check. The proxy is built once and reused.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    protected void initView() {
        title_text_tv = (TextView) findViewById(R.id.title_text_tv);
        title_text_tv.setText("商品评价");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.btn_pingjia_commit).setOnClickListener(this);
        img_ischoose = findViewById(R.id.img_ischoose);
        img_ischoose.setOnClickListener(this);
        img_good = findViewById(R.id.img_good);
        tv_goodname = findViewById(R.id.tv_goodname);
        tv_goodprice = findViewById(R.id.tv_goodprice);
        GlideUtils.CreateImageRound(goodimg, img_good);
        tv_goodname.setText(goodname);
        // Shows the price with a yuan sign in front, formatted by UnitCalculation.
        tv_goodprice.setText(Base64Util.getInstance().getAppend("￥", UnitCalculation.getFormatBetValue(goodprice)));
        sl_baobei = findViewById(R.id.sl_baobei);
        sl_shangjia = findViewById(R.id.sl_shangjia);
        sl_wuliu = findViewById(R.id.sl_wuliu);
        // Each star bar writes its count into its own grade field. submit reads these fields, not
        // the views.
        sl_baobei.setChangeListener(new StarLinearLayout.ChangeListener() {
            @Override
            public void Change(int star) {
                goods_grade = star;
            }
        });
        sl_shangjia.setChangeListener(new StarLinearLayout.ChangeListener() {
            @Override
            public void Change(int star) {
                business_grade = star;
            }
        });
        sl_wuliu.setChangeListener(new StarLinearLayout.ChangeListener() {
            @Override
            public void Change(int star) {
                express_grade = star;
            }
        });
        ed_comments = findViewById(R.id.ed_comments);
        tv_comments_length = findViewById(R.id.tv_comments_length);
        rcy_comments_img = findViewById(R.id.rcy_comments_img);
        // Four photo tiles per row, with the grid's own vertical scrolling disabled.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        };
        rcy_comments_img.setLayoutManager(gridLayoutManager);

        // The adapter and both lists are created only when absent, so running initView again keeps
        // the current photos.
        if (upLoadAdapter == null) {
            upLoadAdapter = new UpLoadAdapter(getContext());
        }
        rcy_comments_img.setAdapter(upLoadAdapter);
        if (upLoadString == null) {
            upLoadString = new ArrayList<>();
        }
        if (upLoadSuccess == null) {
            upLoadSuccess = new ArrayList<>();
        }

        // The add tile is a drawable, but the grid is fed file paths. So the drawable is written
        // out as a PNG in the app's files folder, and that path becomes the placeholder entry.
        BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_upload);
        Bitmap shareBitmap = bd.getBitmap();
        locationPath = getFilesDir() + File.separator + "icon_upload.png";
        //保存图片
        try {
            // A failed write is only logged; the path is added to the list regardless.
            OutputStream outStream = new FileOutputStream(locationPath);
            shareBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            ////关闭流
            outStream.close();
        } catch (Exception e) {
            //异常打印
            Log.e("TAG", "", e);
        }

        upLoadString.add(locationPath);
        upLoadAdapter.setData(upLoadString);
        upLoadAdapter.setOnClickListener(new UpLoadAdapter.OnClickListener() {
            @Override
            public void onItemClick(int postion) {
                //限制值传6张
                if (upLoadAdapter.getData().size() <= 6 + 1 && postion == 0 && locationPath.equals(upLoadAdapter.getData().get(0))) {
                    showSelectImgDialog();
                }
            }
        });
        // Requested while the views are built so the token is usually present by the time the user
        // submits.
        loadToken();

        //内容
        ed_comments.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Under the cap the counter reads length over 500, e.g. 120 characters shows
                // 120/500. Past 500 the counter is left unchanged and the field loses focus.
                if (ed_comments.getText().length() <= 500) {
                    tv_comments_length.setText(Base64Util.getInstance().getAppend(ed_comments.getText().length(), "/500"));
                } else {
                    //让 ed_comments 失去焦点
                    ed_comments.clearFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void loadToken() {
        HashMap<String, String> mMap = new HashMap<>();
        // Request code 100093 routes the reply to the token branch of onSucceed.
        okHttpModel.get(ApiUrl.uptokensUrl, mMap, 100093, this);
    }

    @Override
    public void takeSuccess(TResult result) {
        //实现接口回调
        showImg(result.getImages());
    }

    private void showImg(ArrayList<TImage> images) {
        // Appends the compressed copy of each picked image, not the original.
        for (int i = 0; i < images.size(); i++) {
            upLoadString.add(images.get(i).getCompressPath());
        }
        //超过6项时移除上传图标
        if (upLoadString.size() > 6) {
            // Once the list passes six entries, entry 0 of the adapter's list is dropped so the
            // add tile disappears. Any picNum set here is overwritten by the submit handler before
            // an upload starts.
            picNum = 0;//选择新图后,上传的进度id 重置
            upLoadAdapter.getData().remove(0); //删除上传图标
        } else {
            picNum = 1;
        }

        for (int i = 0; i < upLoadString.size(); i++) {
            LogcatUtils.e("", " zw takeSuccess：" + upLoadString.get(i));
        }
        LogcatUtils.e("", " zw takeSuccess size ：" + upLoadString.size());
        upLoadAdapter.setData(upLoadString);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        LogcatUtils.e("", " takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        LogcatUtils.e("", getResources().getString(R.string.msg_operation_canceled));
    }

    //上传
    private void upload(String token, final String path) {
        long timeStart = System.currentTimeMillis();
        // The upload host and scheme come from the configured upload URL. Its authority becomes
        // the single fixed zone host, and HTTPS is used only when the URL starts with https.
        Configuration config = new Configuration.Builder()
                .connectTimeout(10) // 链接超时10秒
                .responseTimeout(60) // 服务器响应超时60秒
                .zone(new FixedZone(new String[]{Uri.parse(AppUrlConfig.getUploadUrl()).getAuthority()}))
                .useHttps(AppUrlConfig.getUploadUrl().startsWith("https"))
                .build();
        // The manager is created on the first upload and reused afterwards, so the config built on
        // later calls is not applied.
        if (uploadManager == null) {
            uploadManager = new UploadManager(config, 3);
        }
        // The served SDK (7.5.2) reads the params map in this constructor, so it must not be null.
        UploadOptions uploadOptions = new UploadOptions(new HashMap<String, String>(), null, true,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        LogcatUtils.e(" key " + key);
                    }
                }, null);
        File file = new File(path);
        // Keys are named from the current time in milliseconds, e.g. android_1700000000000.jpg.
        String fileName = "android_" + new Date().getTime() + ".jpg";
        LogcatUtils.e(" 上传文件 ...");

        // Uploads are chained: each completion callback starts the next one, so only one upload
        // runs at a time.
        uploadManager.put(file, fileName, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            try {
                                // The key from the reply, not the local file name, is what gets
                                // stored for pic_url.
                                String file_key = response.getString("key");
                                upLoadSuccess.add(file_key);
                                LogcatUtils.e("", " File Key: " + file_key);
                                picNum++;
                                // Example with [placeholder, a, b]: submit sets picNum to 1 and
                                // uploads a. That reply makes picNum 2 and uploads b. The next
                                // reply makes picNum 3, which equals the size, so picNum resets to
                                // 0 and the review is posted.
                                if (picNum < upLoadString.size()) {
                                    upload(qiNiuToken, upLoadString.get(picNum));
                                } else {
                                    picNum = 0;
                                    commitContent();
                                    LogcatUtils.e("", " File ----------- 上传成功");
                                }
                            } catch (JSONException ex) {
                                LogcatUtils.e("", " File 上传回复解析错误");
                                if (response != null)
                                    LogcatUtils.e("", " File " + response.toString());
                                LogcatUtils.e("", " File -------------- 上传失败");
                            }

                        } else {
                            LogcatUtils.e("", " File " + info.toString());
                            if (response != null)
                                LogcatUtils.e("", "File  " + response.toString());
                            LogcatUtils.e("", " File --------------- 上传失败");
//  上传失败
                            stopProgressDialog();
                            ToastUtils.showShort("图片上传失败");
                        }
                    }
                }, uploadOptions);
    }

    //打开文件 type=1 调用摄像头  type=2 打开相册
    public void openFile(int type) {
        // The capture target sits in a Pictures folder under the app's parent folder, named by the
        // current milliseconds; the folder is created if missing. Only the camera branch uses this
        // URI.
        File file = new File(FilePathUtil.getInstance().getParentFile(getContext()), "/Pictures/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);
        //配置压缩大小
        configCompress(takePhoto);
        //配置拍照选项
        configTakePhotoOption(takePhoto);
        if (type == 1) {
            takePhoto.onPickFromCapture(imageUri);
        } else {
            // Allows at most 7 minus the current grid size, e.g. the placeholder plus two photos
            // leaves room for 4 more.
            takePhoto.onPickMultiple(7 - upLoadAdapter.getData().size());
        }
    }

    private void commitContent() {
        JSONArray jsonArrayContent = null;
        try {
            // The key list's text form, e.g. [k1, k2], is parsed as a JSON array and later written
            // back out for pic_url. An empty list gives [].
            jsonArrayContent = new JSONArray(upLoadSuccess.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> mMap = new HashMap<>();
        mMap.put("order_id", order_id);
        mMap.put("goods_id", goods_id);
        mMap.put("comments", ed_comments.getText().toString());
        // Spaces are stripped from the serialized array before it is sent.
        mMap.put("pic_url", jsonArrayContent.toString().replaceAll(" ", ""));
        // The anonymity flag and the three grades are sent as decimal strings.
        mMap.put("is_anonymous", ischoose + "");
        mMap.put("goods_grade", goods_grade + "");
        mMap.put("business_grade", business_grade + "");
        mMap.put("express_grade", express_grade + "");
        // Code 100092 routes success to the submit branch of onSucceed.
        okHttpModel.post(ApiUrl.appraiseUrl, mMap, 100092, this);
    }

    @Override
    public void onSucceed(String response, int requestCode, CommonalityModel commonalityModel) {
        switch (requestCode) {
            case 100092:
                stopProgressDialog();
                // Broadcasts a bus event whose mod field is 100072, built by parsing a JSON
                // literal with Gson.
                EventBusUtil.postEvent((BaseBusData) new Gson().fromJson("{\"mod\":\"100072\"}", BaseBusData.class));
                intent = new Intent(this, EvaluaSuccessActivity.class);
                startActivity(intent);
                finish();
                break;
            case 100093:
                try {
                    JSONObject jObj = new JSONObject(response);
                    // The data field is read as text and parsed again as an object to reach the
                    // token. A parse error only prints a stack trace and leaves qiNiuToken
                    // unchanged.
                    JSONObject jobData = new JSONObject(jObj.optString("data"));
                    qiNiuToken = jobData.optString("token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        // Handles failure of both request codes the same way: the progress dialog closes and the
        // server's error text is shown.
        stopProgressDialog();
        ToastUtils.showShort(commonalityModel.getErrorDesc(), 300);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.btn_pingjia_commit:
                // Ignores a second tap that comes too soon after the first.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                if (checkValue()) {
                    // The dialog is closed by onSucceed, by onFail, or by a non-OK upload reply.
                    showProgressDialog(this, false);
                    if (upLoadString != null && upLoadString.size() > 0) {
                        upLoadSuccess.clear();
                        // Starts at 1 to skip the placeholder when it leads a longer list, else at
                        // 0. For example, [placeholder] gives 0 and [placeholder, a] gives 1.
                        picNum = upLoadString.size() > 1 && upLoadString.get(0).equals(locationPath) ? 1 : 0;
                        LogcatUtils.e("", " zw 0 " + upLoadString.get(picNum));
                        //过滤 drawable
                        if (upLoadString.get(picNum).equals(locationPath)) {
                            // Only the placeholder is present, so the review is posted with no
                            // photos.
                            commitContent();
                        } else {
                            upload(qiNiuToken, upLoadString.get(picNum));
                        }
                    } else {
                        commitContent();
                    }
                }
                break;
            case R.id.img_ischoose: //点击 匿名
                // Toggles the anonymity flag between 0 and 1 and swaps the checkbox icon to match.
                if (ischoose == 0) {
                    ischoose = 1;
                    img_ischoose.setImageResource(R.drawable.icon_mallbus_chooseed);
                } else {
                    ischoose = 0;
                    img_ischoose.setImageResource(R.drawable.icon_mallbus_choose);
                }
                break;
            case R.id.rl_dialog_feedback_takepicture://拍照
                // The dialog buttons share this click handler. Each picker choice starts the
                // picker and then closes the dialog.
                openFile(1);
                dismissFeedbackDialog();
                break;
            case R.id.rl_dialog_feedback_selectalbum:   //选择相册
                openFile(2);
                dismissFeedbackDialog();
                break;
            case R.id.rl_dialog_feedback_cancel:
                dismissFeedbackDialog();
                break;

        }
    }

    //评价打分验证
    private boolean checkValue() {
        // Checked in order: goods, seller, then delivery. The first unrated one shows its prompt
        // and stops the submit.
        if (goods_grade == 0) {
            ToastUtils.showLong("请为宝贝打分");
            return false;
        }
        if (business_grade == 0) {
            ToastUtils.showLong("请为商家打分");
            return false;
        }
        if (express_grade == 0) {
            ToastUtils.showLong("请为物流打分");
            return false;
        }
        return true;
    }

    //关闭自定义dialog
    private void dismissFeedbackDialog() {
        // Reached only from the dialog's buttons, which exist only after showSelectImgDialog has
        // assigned selectImgDialog.
        selectImgDialog.dismiss();
    }

    //点击上传图片
    private void showSelectImgDialog() {
        // A new dialog is built on every tap on the add tile. Its buttons get their click handlers
        // when the view is bound.
        selectImgDialog = PopBottonDialog2.create(getSupportFragmentManager())
                .setViewListener(new PopBottonDialog2.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        initSelectImgDia(v);
                    }
                })
                .setLayoutRes(R.layout.dialog_feedback_add)
                .setDimAmount(0.3f)
                .setTag("showSelectImgDialog");
        selectImgDialog.show();
    }

    //上传图片dialog 添加点击事件
    private void initSelectImgDia(View v) {
        v.findViewById(R.id.rl_dialog_feedback_takepicture).setOnClickListener(this);
        v.findViewById(R.id.rl_dialog_feedback_selectalbum).setOnClickListener(this);
        v.findViewById(R.id.rl_dialog_feedback_cancel).setOnClickListener(this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // A WAIT result means a permission request is pending. The call is kept so
        // onRequestPermissionsResult can resume it.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets the picker save its state before the base class saves its own.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker reads camera and gallery results from here.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    //处理动态权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the user's answer and the stored call back to the picker.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        //开启纠正
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setOutputX(800).setOutputY(800);
        builder.setAspectX(800).setAspectY(800);
        builder.setWithOwnCrop(false);
        return builder.create();
    }

    private void configCompress(TakePhoto takePhoto) {
        // Compresses to at most 100 * 1024 = 102400 bytes and keeps the raw file.
        CompressConfig config = new CompressConfig.Builder().setMaxSize(100 * 1024).enableReserveRaw(true).create();
        takePhoto.onEnableCompress(config, true);
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity("EvaluaActivity");
    }

    @Override
    public void onError(Exception e) {

    }
}
