/*
 * Builds its whole view in code when the dialog is created: a rounded, mostly opaque black box
 * holding an indeterminate spinner over an optional line of white text. It sits on a transparent,
 * lightly dimmed window that an outside touch does not close. stop() hides the spinner and
 * dismisses the dialog only when it is showing, logging a dismiss that throws. All sizes go
 * through dp(), which turns density-independent units into whole pixels.
 */
package com.prinenix.laoweiread.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinenix.laoweiread.utils.LogcatUtils;

/**
 * The waiting dialog of the screens: a spinner with a line of text under it.
 */
public class BaseProgressDialog extends Dialog {

    /** Told when the user cancels the dialog (back key), where the dialog is cancelable. */
    public interface OnCancelListener extends DialogInterface.OnCancelListener {
    }

    /**
     * May be null or empty; createContent then hides the text line.
     */
    private final String msg;
    /**
     * Null until onCreate has run, which is why stop checks it.
     */
    private ProgressBar progressBar;

    public BaseProgressDialog(Context context, String msg) {
        super(context);
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the platform refuses a window feature once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createContent());
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            // Without a transparent window background the rounded box would sit on the platform's
            // dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.2f);
        }
    }

    private View createContent() {
        Context context = getContext();
        int padding = dp(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setMinimumWidth(dp(context, 100));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(context, 8));
        layout.setBackground(background);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));

        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setText(msg);
        // A gone text view takes no room, so an empty message leaves only the spinner centred in
        // the box.
        textView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(context, 10);
        layout.addView(textView, textParams);
        return layout;
    }

    /** Stops the spinner and closes the dialog. */
    public void stop() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        try {
            // Dismissing a dialog that was never shown, or is already closed, is skipped.
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            // The window of a closed screen is already gone.
            LogcatUtils.e("BaseProgressDialog", "stop", e);
        }
    }

    private static int dp(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 1.75 is 17.5 +
        // 0.5 = 18 px, where a plain cast would give 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
