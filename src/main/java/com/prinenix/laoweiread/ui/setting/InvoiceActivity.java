/*
 * Collects invoice details, validates them and confirms them in a bottom dialog before showing a
 * success prompt. The user picks the company or personal type by tapping one of two images.
 * Choosing personal hides the tax-number row, and that row's visibility decides whether the tax
 * number is required in checkValue and shown in the dialog. On submit, checkValue must pass before
 * showCommitDialog builds the dialog, whose close and commit buttons are routed back to this
 * activity's onClick. Committing dismisses the dialog and opens a one-button prompt whose confirm
 * finishes the activity.
 */
package com.prinenix.laoweiread.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.customdialog.PopBottonDialog2;
import com.prinenix.laoweiread.utils.PubDiaUtils;

/**
 * @des: 发票申请
 */
public class InvoiceActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_invoice_qiye;
    private ImageView img_invoice_geren;
    private TextView title_text_tv;
    private EditText ed_invoice_taitou;
    private EditText ed_invoice_number;
    private EditText ed_invoice_emali;
    private int invoiceType = 0;// 0 企业 1 个人

    /**
     * Null until the first valid submit; the two dialog-button cases in onClick rely on
     * showCommitDialog having created it.
     */
    private PopBottonDialog2 commitDialog;//提交订单弹框
    private TextView tv_dialog_invoice_taitou, tv_dialog_invoice_number, tv_dialog_invoice_emali;

    private Intent intent;
    private TextView tv_invoice_money;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invoice);
        ManageActivity.putActivity("InvoiceActivity", this);
        // Kept so initView can read the amount; callers are expected to pass it as a
        // "tradingMoney" string extra.
        intent = getIntent();
    }

    @Override
    protected void initView() {
        title_text_tv = (TextView) findViewById(R.id.title_text_tv);
        title_text_tv.setText("发票申请");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        tv_invoice_money = findViewById(R.id.tv_invoice_money);
        tv_invoice_money.setText(intent.getStringExtra("tradingMoney"));
        img_invoice_qiye = (ImageView) findViewById(R.id.img_invoice_qiye);
        img_invoice_geren = (ImageView) findViewById(R.id.img_invoice_geren);
        img_invoice_qiye.setOnClickListener(this);
        img_invoice_geren.setOnClickListener(this);
        ed_invoice_taitou = (EditText) findViewById(R.id.ed_invoice_taitou);
        ed_invoice_number = (EditText) findViewById(R.id.ed_invoice_number);
        ed_invoice_emali = (EditText) findViewById(R.id.ed_invoice_emali);
        findViewById(R.id.btn_invoice_commit).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            // Company type: marks the company image selected and shows the tax-number row, which
            // makes the tax number required again.
            case R.id.img_invoice_qiye:
                img_invoice_qiye.setImageDrawable(getDrawable(R.drawable.icon_item_boos_selected));
                img_invoice_geren.setImageDrawable(getDrawable(R.drawable.icon_item_boos_unselected));
                findViewById(R.id.ll_invoice_shuihao).setVisibility(View.VISIBLE);
                invoiceType = 0;
                break;
            case R.id.img_invoice_geren:
                img_invoice_qiye.setImageDrawable(getDrawable(R.drawable.icon_item_boos_unselected));
                img_invoice_geren.setImageDrawable(getDrawable(R.drawable.icon_item_boos_selected));
                // Hiding the row is what exempts the tax number from checkValue and drops it from
                // the confirmation dialog.
                findViewById(R.id.ll_invoice_shuihao).setVisibility(View.GONE);
                invoiceType = 1;
                break;
            case R.id.btn_invoice_commit:// 提交
               // Validation comes first; at the first empty field a toast is shown and no dialog
               // opens.
               if(checkValue()){
                   showCommitDialog();
               }
                break;
            // These two ids belong to the dialog layout and reach this switch only because
            // initGenderViewDia sets this activity as their click listener.
            case R.id.img_dialog_invoice_colse:// 关闭提交订单弹窗
                commitDialog.dismiss();
                break;
            case R.id.btn_dialog_invoice_commit://  提交订单弹窗 提交按钮
                // The confirmation dialog is dismissed before the success prompt opens, so the two
                // are not on screen together.
                commitDialog.dismiss();
                commitTishi();
                break;
        }
    }

    private void commitTishi() {
        PubDiaUtils.getInstance().showOneBtnDialogNoPrompt(this, "发票提交成功~将在开具后最多24小时发送至您的邮箱，请注意查收", "返回订单页", new PubDiaUtils.PublicDiaologCallback() {
            @Override
            public void onConfirm() {
                // Confirming the prompt closes the invoice screen; the cancel callback does
                // nothing.
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void showCommitDialog() {
        // bindView receives the inflated dialog_invoice_commit view, and initGenderViewDia fills
        // it with the values typed into the form.
        commitDialog = PopBottonDialog2.create(getSupportFragmentManager()).setViewListener(new PopBottonDialog2.ViewListener() {
            @Override
            public void bindView(View v) {
                initGenderViewDia(v);
            }
        })
                .setLayoutRes(R.layout.dialog_invoice_commit)
                .setDimAmount(0.3f)
                .setTag("showCommitDialog");
        commitDialog.show();
    }

    private void initGenderViewDia(View view) {
        view.findViewById(R.id.img_dialog_invoice_colse).setOnClickListener(this);
        view.findViewById(R.id.btn_dialog_invoice_commit).setOnClickListener(this);
        tv_dialog_invoice_taitou = view.findViewById(R.id.tv_dialog_invoice_taitou);
        tv_dialog_invoice_number = view.findViewById(R.id.tv_dialog_invoice_number);
        tv_dialog_invoice_emali = view.findViewById(R.id.tv_dialog_invoice_emali);
        tv_dialog_invoice_taitou.setText(ed_invoice_taitou.getText().toString().trim());
        // Mirrors checkValue: the tax number is copied only when the form row is visible;
        // otherwise the dialog's own number row is hidden.
        if(findViewById(R.id.ll_invoice_shuihao).getVisibility()==View.VISIBLE){
            tv_dialog_invoice_number.setText(ed_invoice_number.getText().toString().trim());
        }else{
            view.findViewById(R.id.rl_dialog_invoice_number).setVisibility(View.GONE);
        }

        tv_dialog_invoice_emali.setText(ed_invoice_emali.getText().toString().trim());
    }


    /**
     * Checks the title, then the tax number, then the email, each after trimming, and stops at the
     * first empty one. Example: personal type selected, title "A", tax number blank, email filled;
     * the row is GONE, so the second check passes and the result is true.
     */
    private boolean checkValue(){
        int visibility = findViewById(R.id.ll_invoice_shuihao).getVisibility();
        if(TextUtils.isEmpty(ed_invoice_taitou.getText().toString().trim())){
            ToastUtils.showLong("发票抬头不能为空");
            return false;
        }
        if(TextUtils.isEmpty(ed_invoice_number.getText().toString().trim()) && visibility==View.VISIBLE){
            ToastUtils.showLong("税号不能为空");
            return false;
        }
        if(TextUtils.isEmpty(ed_invoice_emali.getText().toString().trim())){
            ToastUtils.showLong("电子邮件不能为空");
            return false;
        }
        return true;
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity("InvoiceActivity");
    }
}
