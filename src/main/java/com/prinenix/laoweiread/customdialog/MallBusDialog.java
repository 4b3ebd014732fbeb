/*
 * Lets the user pick a quantity with minus and plus controls or by typing, then confirm or cancel.
 * The field value mirrors the number in ed_item_number. The buttons change value and write it back
 * to the text, and the TextWatcher parses typed text into value, capping it at maxValue. Confirm
 * runs the right button's listener only when the text is a positive number; the default listener
 * then calls mListener if it is set and dismisses. maxValue starts at 0, so setMaxValue must be
 * called first; otherwise plus never increments and typing 5 is cut to 0.
 */
package com.prinenix.laoweiread.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.prinenix.laoweiread.R;

public class MallBusDialog extends Dialog {

    private Context mContext;
    private TextView mLeftBtn, mRightBtn,tv_item_btn_jian;
    private RelativeLayout rl_item_btn_jian, rl_item_btn_add;
    /**
     * Declared with MsgDialog's listener type; the default confirm handler calls it only when it
     * is non-null.
     */
    private MsgDialog.OnDiaogClickListener mListener;
    private EditText ed_item_number;
    /**
     * value is the current quantity kept in step with the edit text; maxValue is the upper limit
     * and stays 0 until setMaxValue is called.
     */
    private int value,maxValue;

    public EditText getEd_item_number() {
        return ed_item_number;
    }
    /**
     * Does not re-clamp the current value; the cap is applied on the next typed change or plus
     * click.
     */
    public void setMaxValue(int value) {
        maxValue=value;
    }

    /**
     * 设置数量
     *
     */
    public void setValue(int value) {
        // setText fires the TextWatcher, which re-parses the text and may lower value, so
        // setValue(10) with maxValue 5 ends with value 5 and the text "5".
        this.value= value;
        ed_item_number.setText(value+"");
    }
    public int getValue() {
       return value;
    }
    /**
     * 设置左边按钮的点击监听
     *
     * @param listener listener
     */
    public void setLeftBtnListener(final DialogInterface.OnClickListener listener) {
        // Index 0 through the tag; initUI does not call this, and gives the left button a plain
        // dismiss instead.
        mLeftBtn.setTag(listener);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnClickListener) mLeftBtn.getTag()).onClick(MallBusDialog.this, 0);
            }
        });
    }

    /**
     * 设置右边按钮的点击监听，数量大于0时才回调
     *
     * @param listener listener
     */
    public void setRightBtnListener(final DialogInterface.OnClickListener listener) {
        mRightBtn.setTag(listener);
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text does nothing, and so does "0" because of the check below, so the
                // listener only sees a positive quantity.
                String text = ed_item_number.getText().toString();
                if (text.length() == 0) {
                    return;
                }
                int item_number = Integer.parseInt(text);
                if(item_number>0){
                    ((OnClickListener) mRightBtn.getTag()).onClick(MallBusDialog.this, 1);
                }
            }
        });
    }

    public MallBusDialog(Context context) {
        super(context, R.style.bt_dialog);
        mContext = context.getApplicationContext();
        initUI();
    }
    /**
     * UI初始化
     */
    private void initUI() {
        View view= LayoutInflater.from(mContext).inflate(R.layout.dialog_mallbus,null);
        mLeftBtn = view.findViewById(R.id.dlg_left_btn);
        mRightBtn = view.findViewById(R.id.dlg_right_btn);
        rl_item_btn_jian=view.findViewById(R.id.rl_item_btn_jian);
        rl_item_btn_add=view.findViewById(R.id.rl_item_btn_add);
        tv_item_btn_jian=view.findViewById(R.id.tv_item_btn_jian);
        ed_item_number=view.findViewById(R.id.ed_item_number);
        // Focus starts in the number field so the user can type right away.
        ed_item_number.requestFocus();
        //设置宝贝数量
        rl_item_btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput(ed_item_number);
                // The icon is picked from value before the increment, and the setText below then
                // fires the TextWatcher, which sets the enabled minus icon for any non-empty text.
                if (value>1){
                    tv_item_btn_jian.setBackground(getContext().getDrawable(R.drawable.icon_mallindex_buy_jian));
                }else {
                    tv_item_btn_jian.setBackground(getContext().getDrawable(R.drawable.icon_mallindex_buy_nojian));
                }
                // At the cap the value is kept and a toast is shown; with maxValue 3 and value 3,
                // the text stays "3".
                if (value>=maxValue){
                    ToastUtils.showShort(getContext().getString(R.string.addbus_tishi), 300);
                }else {
                    value++;
                }
                ed_item_number.setText(""+value);

            }
        });
        rl_item_btn_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput(ed_item_number);
                // The minus button never takes the quantity below 1.
                if (value>1){
                    value--;
                    ed_item_number.setText(""+value);
                }else {
                    // The text is set before the icon, because setText fires the watcher, which
                    // would otherwise replace the disabled minus icon with the enabled one.
                    ed_item_number.setText(""+value);
                    tv_item_btn_jian.setBackground(getContext().getDrawable(R.drawable.icon_mallindex_buy_nojian));
                }
            }
        });
        ed_item_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text leaves value at its last parsed number, so the plus and minus buttons
                // keep working from that number.
                if (ed_item_number.getText().length()>0){
                    tv_item_btn_jian.setBackground(getContext().getResources().getDrawable(R.drawable.icon_mallindex_buy_jian));
                    value = Integer.parseInt(ed_item_number.getText().toString().trim());
                    // The setText here re-enters this watcher with value equal to maxValue, so the
                    // clamp stops after one more pass. The cursor is moved to the end because
                    // setText resets it.
                    if (value>maxValue){
                        value= maxValue;
                        ed_item_number.setText(""+value);
                        ed_item_number.setSelection(ed_item_number.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Default confirm handler: reports index 1 to mListener when one is set, then dismisses.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                if (mListener != null) {
                    mListener.onClick(position);
                }
                dismiss();
            }
        };
        // Cancel only dismisses the dialog and reports nothing.
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setRightBtnListener(listener);

        setContentView(view);
        setCanceledOnTouchOutside(true);
    }
    public void setCanceledOnTouch(boolean isBool) {
        setCanceledOnTouchOutside(isBool);
    }
    public interface OnDiaogClickListener {
        void onClick(int which);
    }
    /**
     * Focus is cleared first, then the keyboard is hidden using the field's window token with no
     * flags.
     */
    public void hideSoftInput(EditText view) {
        view.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext(). getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
