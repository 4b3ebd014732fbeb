/*
 * Copies a fixed text to the clipboard and then opens the chat app's launcher activity. Both
 * exits, the title back button and the system back, set result code 1000 before finishing. The
 * activity registers itself with ManageActivity when created and removes that entry in
 * FinishDesTroy.
 */
package com.prinenix.laoweiread.ui.live;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;

public class LiveCopyWxActivity extends BaseActivity implements View.OnClickListener {
    private ClipboardManager clipboardManager;
    private ClipData clipData;
    private TextView title_text_tv;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_livecopywx);
        // Registered under this key; FinishDesTroy removes the same key.
        ManageActivity.putActivity("LiveCopyWxActivity", this);
    }

    @Override
    protected void initView() {
        title_text_tv = (TextView) findViewById(R.id.title_text_tv);
        title_text_tv.setText("");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.tv_cpoywx).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:
                setResult(1000);
                finish();
                break;
            case R.id.tv_cpoywx:
                // The clipboard service and the clip are fetched once and reused on later taps,
                // since the copied text never changes.
                if (clipboardManager == null) {
                    clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                }

                if (clipData == null) {
                    clipData = ClipData.newPlainText("playerId", "示例阅读123");
                }

                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.showShort("已复制到剪切板", 300);
                Intent intent = new Intent();
                // Names the chat app's launcher activity explicitly. FLAG_ACTIVITY_NEW_TASK makes
                // it start in its own task rather than on this one.
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // WeChat is not installed; the text is still on the clipboard.
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super so it is in place when the system back finishes the
        // activity.
        setResult(1000);
        super.onBackPressed();
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        ManageActivity.removeActivity("LiveCopyWxActivity");
    }
}
