/*
 * Collects an after-sale request for one order and submits it to the server. The order id, refund
 * amount, shipping fee and after-sale type arrive as intent extras in initCreate, and initView
 * uses them to fill the screen. The user picks a reason from a bottom dialog whose rows are routed
 * back into this activity's onClick. On submit, check validates the input and refund posts the
 * form with request code 100087. onSucceed matches that code, opens ReturnGoodsActivity with the
 * returned id and closes this screen. The activity registers itself with ManageActivity under
 * "AftersaleActivity" on create and removes that key in FinishDesTroy.
 */
package com.prinenix.laoweiread.ui.mall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.UpLoadAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.customdialog.PopBottonDialog2;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AftersaleActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {
    private TextView title_text_tv, tv_refund_money, tv_refund_money2, tv_refund_type, tv_refund_reason;//退款原因
    private EditText ed_refund_phone, ed_refund_caption;//买家手机，问题描述
    private PopBottonDialog2 refundDialog, selectImgDialog;//选择退款原因弹窗，选择图片弹窗
    /**
     * After-sale type from the "aftersaType" extra: 1 means refund only, and any other value means
     * return and refund, which also shows the image upload area.
     */
    private int type;
    /**
     * Chosen refund reason code from 1 to 4, set by the dialog rows; 0 means none has been picked
     * yet, which check rejects.
     */
    private int reason = 0;
    private String aftersamoney;
    private Intent intent;
    private RelativeLayout rl_upload_layout;
    private RecyclerView rcy_comments_img;
    private UpLoadAdapter upLoadAdapter;
    /**
     * Image paths shown in the upload grid; index 0 always holds the placeholder icon written in
     * initView.
     */
    private List<String> upLoadString;
    private List<String> upLoadSuccess;
    private String locationPath;
    private String order_id;
    private String order_yunfei;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_aftersale);
        ManageActivity.putActivity("AftersaleActivity", this);
        intent = getIntent();
        type = intent.getIntExtra("aftersaType", 1);
        aftersamoney = intent.getStringExtra("aftersamoney");
        order_id = intent.getStringExtra("order_id");
        order_yunfei = intent.getStringExtra("order_yunfei");
    }

    @Override
    protected void initView() {
        title_text_tv = (TextView) findViewById(R.id.title_text_tv);
        title_text_tv.setText("申请售后");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.rl_refund_reason).setOnClickListener(this);//选择退款原因
        findViewById(R.id.btn_refund_commit).setOnClickListener(this);//提交售后

        rl_upload_layout = (RelativeLayout) findViewById(R.id.rl_upload_layout);
        tv_refund_type = (TextView) findViewById(R.id.tv_refund_type);//类型
        tv_refund_reason = (TextView) findViewById(R.id.tv_refund_reason);
        tv_refund_money = (TextView) findViewById(R.id.tv_refund_money);//金额
        tv_refund_money2 = (TextView) findViewById(R.id.tv_refund_money2);
        ed_refund_phone = (EditText) findViewById(R.id.ed_refund_phone);//买家手机
        ed_refund_caption = (EditText) findViewById(R.id.ed_refund_caption);//问题描述
        rcy_comments_img = (RecyclerView) findViewById(R.id.rcy_comments_img);
        // Three columns, so the upload thumbnails wrap into rows of three.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        rcy_comments_img.setLayoutManager(mLayoutManager);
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
        // The placeholder drawable is written out as a PNG under the app's files directory so the
        // adapter, which takes file paths, can show it like any other image; a write failure is
        // only logged.
        Bitmap bm = ((BitmapDrawable)getResources().getDrawable(R.drawable.icon_upload)).getBitmap();
        locationPath = getFilesDir() + File.separator+"icon_upload.png";
        try {
            OutputStream os = new FileOutputStream(locationPath);
            bm.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
        } catch (Exception e) {
            Log.e("TAG","",e);
        }
        // Added first, so the placeholder sits at adapter position 0.
        upLoadString.add(locationPath);
        upLoadAdapter.setData(upLoadString);
        upLoadAdapter.setOnClickListener(new UpLoadAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // The picker opens only from the placeholder at position 0, and only while the
                // adapter holds fewer than 7 entries; with the placeholder counted, that allows up
                // to six picked images.
                if (upLoadAdapter.getData().size() < 7) {
                    if(position == 0){
                        showSelectImgDialog();
                    }
                }
            }
        });
        // Type 1 hides the upload layout and labels the request as refund only; every other type
        // shows it and labels it as return and refund.
        if (type == 1) {
            rl_upload_layout.setVisibility(View.GONE);
            tv_refund_type.setText("仅退款");
        } else {
            rl_upload_layout.setVisibility(View.VISIBLE);
            tv_refund_type.setText("退货退款");
        }
        tv_refund_money.setText(Base64Util.getInstance().getAppend("￥", aftersamoney));
        tv_refund_money2.setText(Base64Util.getInstance().getAppend("最多可退￥", aftersamoney, "（含运费", order_yunfei, "）。退款将返还实际支付金额。"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_refund_reason://选择退款原因
                showSelectRefundDialog();
                break;
            case R.id.tv_dia_refund_close://取消（退款弹窗）
                refundDialogDisMiss();
                break;
            // Each dialog row sets the displayed reason text and its numeric code (here 1), which
            // refund later sends as the "reason" field, then closes the dialog.
            case R.id.rl_dia_one:
                tv_refund_reason.setText("未按约定时间发货");
                reason = 1;
                refundDialogDisMiss();
                break;
            case R.id.rl_dia_two:
                tv_refund_reason.setText("拍错/多拍/不喜欢");
                reason = 2;
                refundDialogDisMiss();
                break;
            case R.id.rl_dia_three:
                reason = 3;
                tv_refund_reason.setText("协商一致退款");
                refundDialogDisMiss();
                break;
            case R.id.rl_dia_four:
                tv_refund_reason.setText("其他");
                reason = 4;
                refundDialogDisMiss();
                break;
            case R.id.btn_refund_commit://提交售后
                // If NoDoubleClickUtils reports a repeated tap, the handler returns before any
                // validation or request.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                // A request is sent only when type is 1 and check passes; the progress dialog
                // opened here is closed by onSucceed, onFail or onError.
                if (type == 1) {
                    if(check()){
                        showProgressDialog(this, false);
                        refund();
                    }
                }
                break;
            case R.id.title_left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns false after showing a toast for the first problem found. The phone number is
     * optional: an empty field passes, 11 characters must match the mobile pattern, and any other
     * length fails. For example, "1381234567" (10 characters) gets the wrong-length toast, and
     * "12012345678" fails the pattern because "12" is not an allowed prefix.
     */
    private boolean check() {
        if(reason == 0){
            ToastUtils.showShort("请选择退款原因");
            return false;
        }
        String p = ed_refund_phone.getText().toString().trim();
        if(p.length() == 11){
            Pattern p2 = Pattern.compile("^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$");
            Matcher m2 = p2.matcher(p);
            if (!m2.matches()) {
                ToastUtils.showLong("请填入正确的手机号");
                return false;
            }
        }else if(p.length() > 0){
            ToastUtils.showLong("手机号位数不对");
            return false;
        }
        return true;
    }

    @Override
    public void onSucceed(String data, int requestCode, CommonalityModel commonalityModel) {
        stopProgressDialog();
        switch (requestCode) {
            // 100087 is the request code refund passes to okHttpModel.post, so this branch handles
            // only the refund submission response.
            case 100087:
                try {
                    JSONObject json = new JSONObject(data);
                    intent = new Intent(this, ReturnGoodsActivity.class);
                    // optInt puts 0 in "refund_id" if the response has no integer "data" field; if
                    // the body is not valid JSON at all, the exception is printed and the screen
                    // stays open.
                    intent.putExtra("refund_id", json.optInt("data"));
                    startActivity(intent);
                    ManageActivity.removeActivity("BuyInfoActivity");
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel commonalityModel) {
        // Shows the server's error description; onError, by contrast, only stops the progress
        // dialog and shows nothing.
        ToastUtils.showShort(commonalityModel.getErrorDesc());
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }

    /**
     * Builds the form from the current field values: the trimmed phone and description are sent
     * as-is, even if empty, and "method" is fixed at "1".
     */
    private void refund(){
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        map.put("method", "1");
        map.put("reason", reason + "");
        map.put("mobile" ,ed_refund_phone.getText().toString().trim());
        map.put("description" , ed_refund_caption.getText().toString().trim());
        // No image vouchers are attached, so an empty JSON array is sent.
        map.put("voucher", "[]");
        okHttpModel.post(ApiUrl.refundAddUrl, map, 100087 ,this);
    }

    private void refundDialogDisMiss() {
        refundDialog.dismiss();
    }

    private void showSelectRefundDialog() {
        // A new dialog is built on every tap and the field is replaced, so refundDialogDisMiss
        // always closes the most recently shown one.
        refundDialog = PopBottonDialog2.create(getSupportFragmentManager())
                .setViewListener(new PopBottonDialog2.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        initSelectRefundDia(v);
                    }
                })
                .setLayoutRes(R.layout.dialog_refund_reason)
                .setDimAmount(0.3f)
                .setTag("showSelectRefundDialog");
        refundDialog.show();
    }

    private void initSelectRefundDia(View v) {
        // Routes the close control and the four reason rows to this activity's onClick, where
        // their ids are matched.
        v.findViewById(R.id.tv_dia_refund_close).setOnClickListener(this);
        v.findViewById(R.id.rl_dia_one).setOnClickListener(this);
        v.findViewById(R.id.rl_dia_two).setOnClickListener(this);
        v.findViewById(R.id.rl_dia_three).setOnClickListener(this);
        v.findViewById(R.id.rl_dia_four).setOnClickListener(this);
    }

    /**
     * 弹窗消失
     */
    private void dismissFeedbackDialog() {
        selectImgDialog.dismiss();
    }

    /**
     * 选择图片
     */
    private void showSelectImgDialog() {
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

    private void initSelectImgDia(View v) {
        v.findViewById(R.id.rl_dialog_feedback_takepicture).setOnClickListener(this);
        v.findViewById(R.id.rl_dialog_feedback_selectalbum).setOnClickListener(this);
        v.findViewById(R.id.rl_dialog_feedback_cancel).setOnClickListener(this);
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // Uses the same key that initCreate registered, so the ManageActivity entry is removed
        // when this activity is torn down.
        ManageActivity.removeActivity("AftersaleActivity");
    }
}
