/*
 * Shows an alert with a title, a content text and a single confirm button, built from the
 * dialog_alarm2 layout. The confirm button reports index 1 to the OnDiaogClickListener from
 * setOnClickListener and then dismisses the dialog. A tap outside the dialog also closes it, with
 * no callback.
 */
package com.prinenix.laoweiread.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prinenix.laoweiread.R;

/**
 * 自定义带标题和确认按钮的Dialog
 */
public class AlarmDialog2 extends Dialog {

    /**
     * Application context, used only for inflation in initUI.
     */
    private Context mContext;
    private TextView mTitle, mContent, mRightBtn;
    /**
     * Gets the index of the clicked button; while it is null, a click only dismisses the dialog.
     */
    private OnDiaogClickListener mListener;

    public interface OnDiaogClickListener {
        void onClick(int which);
    }

    public AlarmDialog2(Context context) {
        super(context, R.style.bt_dialog);
        mContext = context.getApplicationContext();
        // Must run before any setter, because the setters use the views that initUI looks up.
        initUI();
    }

    /**
     * 设置标题
     *
     * @param title title
     */
    public void setTitle(String title) {
        // A null title shows the fixed text "提示".
        if (title != null) {
            mTitle.setText(title);
        } else {
            mTitle.setText("提示");
        }
    }

    /**
     * 设置内容
     *
     * @param content content
     */
    public void setContent(String content) {
        if (content != null) {
            mContent.setText(content);
        }
    }

    /**
     * 设置点击监听
     *
     * @param listener listener
     */
    public void setOnClickListener(OnDiaogClickListener listener) {
        mListener = listener;
    }

    /**
     * 设置右边按钮的点击监听
     *
     * @param listener listener
     */
    public void setRightBtnListener(final DialogInterface.OnClickListener listener) {
        // The listener is kept in the tag and read back on each click; a caller's listener
        // replaces the default, so the automatic dismiss no longer happens.
        mRightBtn.setTag(listener);
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnClickListener) mRightBtn.getTag()).onClick(AlarmDialog2.this, 1);
            }
        });
    }

    /**
     * UI初始化
     */
    private void initUI() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_alarm2, null);
        mTitle = view.findViewById(R.id.dlg_title);
        mContent = view.findViewById(R.id.dlg_content);
        mRightBtn = view.findViewById(R.id.dlg_right_btn);

        // Default handler: reports the index to mListener when one is set, then always dismisses.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                if (mListener != null) {
                    mListener.onClick(position);
                }
                dismiss();
            }
        };
        setRightBtnListener(listener);
        setContentView(view);
        // A tap outside closes the dialog without calling mListener.
        setCanceledOnTouchOutside(true);
    }
}
