/*
 * Shows a two-button alert with a title, a content text, an optional icon and a divider, built
 * from the dialog_alarm layout. The constructor inflates the layout and looks up the views. It
 * then gives both buttons one default click handler, which passes the button index (0 for left, 1
 * for right) to the OnDiaogClickListener from setOnClickListener and then dismisses the dialog.
 * Every other public method changes the text, colour, background, size or visibility of those
 * views after construction. Each button keeps its DialogInterface.OnClickListener in its view tag
 * and reads it back when clicked.
 */
package com.prinenix.laoweiread.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinenix.laoweiread.R;

/**
 * 自定义带标题和取消，确认按钮的Dialog
 */
public class AlarmDialog extends Dialog {

    /**
     * Application context, used only to get the LayoutInflater in initUI.
     */
    private Context mContext;
    private TextView mTitle, mContent, mLeftBtn, mRightBtn;
    /**
     * Public divider between the buttons; setRightBtnVisibility also hides it, looking it up by
     * the same id.
     */
    public View dg_divider_view;
    private LinearLayout dlg_2btn_layout;
    private TextView bottom_line;
    private ImageView mDialogIcon;
    /**
     * Receives the clicked button index from the default handler; while it is null, a click only
     * dismisses the dialog.
     */
    private OnDiaogClickListener mListener;

    public interface OnDiaogClickListener {
        void onClick(int which);
    }

    public AlarmDialog(Context context) {
        super(context, R.style.bt_dialog);
        // Inflation uses the application context, not the context passed in; the dialog itself is
        // still built on the passed context with the bt_dialog style.
        mContext = context.getApplicationContext();
        // initUI must run here, because every setter uses the view fields it fills.
        initUI();
    }

    /**
     * 设置标题
     *
     * @param title title
     */
    public void setTitle(String title) {
        // A null title shows the fixed text "提示" rather than keeping the layout's own text.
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
        // A null content leaves the current text unchanged.
        if (content != null) {
            mContent.setText(content);
        }
    }


    /**
     * 设置内容
     *
     * @param content content
     */
    public void setContent(int content) {
        // The int is passed to TextView.setText(int), so it is read as a string resource id;
        // negative values are ignored.
        if (content >= 0) {
            mContent.setText(content);
        }
    }
    /**
     * 设置内容行间距
     *
     * @param spacingmult
     */
    public void setContentLineSpacing(int spacingmult) {
        // The value is the extra spacing added to each line, with the multiplier fixed at 1, so
        // passing 6 adds 6 pixels between lines.
        mContent.setLineSpacing(spacingmult, 1f);

    }

    /**
     * 设置可点击的span
     *
     * @param mSpanContent mSpanContent
     */
    public void setContent(SpannableString mSpanContent) {
        // Does the same as setSpanContent; a null span leaves the text as it is.
        if (mSpanContent != null) {
            mContent.setText(mSpanContent);
        }
    }
    /**
     * 设置可点击的span
     *
     * @param mSpanContent mSpanContent
     */
    public void setSpanContent(SpannableString mSpanContent) {
        if (mSpanContent != null) {
            mContent.setText(mSpanContent);
        }
    }

    /**
     * 设置取消按钮内容
     *
     * @param left left
     */
    public void setLeftBtnStr(String left) {
        if (left != null) {
            mLeftBtn.setText(left);
        }
    }

    /**
     * 设置确认按钮内容
     *
     * @param right right
     */
    public void setRightBtnStr(String right) {
        if (right != null) {
            mRightBtn.setText(right);
        }
    }

    /**
     * 设置确认按钮的背景
     *
     * @param background background
     */
    public void setRightBtnBackground(Drawable background) {
        if (background != null) {
            mRightBtn.setBackgroundDrawable(background);
        }
    }

    /**
     * 设置确认按钮的背景
     *
     * @param background background
     */
    public void setRightBtnBackground(int background) {
        // Takes a drawable resource id; 0 removes the background.
        mRightBtn.setBackgroundResource(background);
    }

    /**
     * 设置确认按钮文字颜色
     *
     * @param color color
     */
    public void setRightBtnTextColor(int color) {
        mRightBtn.setTextColor(color);
    }

    /**
     * 设置取消按钮文字颜色
     *
     * @param color color
     */
    public void setLeftBtnTextColor(int color) {
        mLeftBtn.setTextColor(color);
    }

    /**
     * 设置左边按钮的点击监听
     *
     * @param listener listener
     */
    public void setLeftBtnListener(final DialogInterface.OnClickListener listener) {
        // The listener is stored in the tag and read back on each click with index 0, so calling
        // this again replaces it. A caller's listener replaces the default one from initUI, and
        // then the dialog no longer dismisses by itself and mListener is no longer called.
        mLeftBtn.setTag(listener);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnClickListener) mLeftBtn.getTag()).onClick(AlarmDialog.this, 0);
            }
        });
    }

    /**
     * 设置右边按钮的点击监听
     *
     * @param listener listener
     */
    public void setRightBtnListener(final DialogInterface.OnClickListener listener) {
        // Same tag mechanism as the left button, but the click reports index 1.
        mRightBtn.setTag(listener);
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnClickListener) mRightBtn.getTag()).onClick(AlarmDialog.this, 1);
            }
        });
    }

    /**
     * UI初始化
     */
    private void initUI() {
        // Inflated without a parent; setContentView at the end attaches it as the dialog's
        // content.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_alarm, null);
        mTitle = view.findViewById(R.id.dlg_title);
        mContent = view.findViewById(R.id.dlg_content);
        dg_divider_view = view.findViewById(R.id.dg_divider_view);
        mLeftBtn = view.findViewById(R.id.dlg_left_btn);
        mRightBtn = view.findViewById(R.id.dlg_right_btn);
        mDialogIcon = view.findViewById(R.id.dlg_icon);

        dlg_2btn_layout = view.findViewById(R.id.dlg_2btn_layout);
        bottom_line = view.findViewById(R.id.bottom_line);

        // One default handler shared by both buttons: it reports the index to mListener when one
        // is set, then always dismisses.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                if (mListener != null) {
                    mListener.onClick(position);
                }
                dismiss();
            }
        };
        // Both buttons get the default; a later setLeftBtnListener or setRightBtnListener call
        // replaces it for that button only.
        setLeftBtnListener(listener);
        setRightBtnListener(listener);
        setContentView(view);
    }

    public void setDialogIcon(int resId) {
        mDialogIcon.setImageResource(resId);
    }

    /**
     * 设置内容对齐方式
     */
    public void setContentGravity(int cavensGravity) {
        mContent.setGravity(cavensGravity);
    }

    /**
     * Same effect as setRightBtnStr.
     */
    public void setSureButtonText(String sure) {
        if (sure != null) {
            mRightBtn.setText(sure);
        }
    }

    /**
     * 不显示标题栏
     */
    public void setTitleVisibility(boolean vision) {
        // Can only hide the title; passing true does nothing, so use setDialogmTitleVisibility to
        // show it again.
        if (!vision) {
            mTitle.setVisibility(View.GONE);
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
     * 设置左按钮是否隐藏
     *
     * @param vision vision
     */
    public void setLeftBtnVisibility(boolean vision) {
        // Only hides the button; true leaves its visibility unchanged.
        if (!vision) {
            mLeftBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右按钮是否隐藏
     *
     * @param vision vision
     */
    public void setRightBtnVisibility(boolean vision) {
        if (!vision) {
            mRightBtn.setVisibility(View.GONE);
            // The divider goes too, so that no separator is left beside the single remaining
            // button.
            findViewById(R.id.dg_divider_view).setVisibility(View.GONE);
        }
    }

    /**
     * Sizes are cast to int pixels, so 120.7f becomes 120. The cast requires the right button's
     * layout params to be LinearLayout.LayoutParams, otherwise a ClassCastException is thrown.
     */
    public void setRightBtnParam(float width, float height) {
        LinearLayout.LayoutParams linearParamsbtn;
        linearParamsbtn = (LinearLayout.LayoutParams) mRightBtn.getLayoutParams();
        linearParamsbtn.height = (int) height;
        linearParamsbtn.width = (int) width;
        mRightBtn.setLayoutParams(linearParamsbtn);
    }

    public void setDialogIconVisibility(boolean vision) {
        if (vision) {
            mDialogIcon.setVisibility(View.VISIBLE);
        } else {
            mDialogIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the whole button row together.
     */
    public void setDialog2btn_layoutVisibility(boolean vision) {
        if (vision) {
            dlg_2btn_layout.setVisibility(View.VISIBLE);
        } else {
            dlg_2btn_layout.setVisibility(View.GONE);
        }
    }

    public void setDialogmTitleVisibility(boolean vision) {
        if (vision) {
            mTitle.setVisibility(View.VISIBLE);
        } else {
            mTitle.setVisibility(View.GONE);
        }
    }

    public void setDialogbottom_lineisibility(boolean vision) {
        if (vision) {
            bottom_line.setVisibility(View.VISIBLE);
        } else {
            bottom_line.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards to Dialog.setCanceledOnTouchOutside, which decides whether tapping outside closes
     * the dialog.
     */
    public void setCanceledOnTouch(boolean isBool) {
        setCanceledOnTouchOutside(isBool);
    }
}
