/*
 * Shows the user's five medals and a detail dialog for each. loadData issues one GET to medalUrl,
 * and onSucceed parses the reply into xunZhangBean and swaps in the earned icon for each medal its
 * three flags grant. Tapping a medal row opens a new PopBottonDialog2 through showXzDialog, whose
 * bindView callback fills the dialog in initXzImgDia. The dialog's close button is routed back to
 * this activity's onClick. Taps before the reply arrives, or after a reply without data, do
 * nothing.
 */
package com.prinenix.laoweiread.ui;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.XunZhangBean;
import com.prinenix.laoweiread.customdialog.PopBottonDialog2;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;

import java.util.HashMap;

public class XunZhangActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {
    private LinearLayout ll_xz_czdr, ll_xz_rrxx, ll_xz_cgbd, ll_xz_tjdr, ll_xz_tgds;
    private ImageView img_xz_czdr, img_xz_rrxx, img_xz_cgbd, img_xz_tjdr, img_xz_tgds;
    private TextView title_text_tv;
    /**
     * Null until onSucceed runs. Every row click checks it and its data before reading a flag.
     */
    private XunZhangBean xunZhangBean;
    /**
     * Holds only the most recent dialog, which is the one the close button dismisses.
     */
    private PopBottonDialog2 xzDialog;
    /**
     * Rebound to the views of each new dialog in initXzImgDia.
     */
    private TextView tv_xz_get, tv_xz_name, tv_xz_tiaojian, tv_xz_get_time;
    private ImageView img_xz, rl_an_layout;
    /**
     * Loaded on the first dialog and reused for every later one.
     */
    private Animation rotate;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_xunzhang);
        ManageActivity.putActivity("XunZhangActivity", this);
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("我的勋章");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.ll_xz_czdr).setOnClickListener(this);
        findViewById(R.id.ll_xz_rrxx).setOnClickListener(this);
        findViewById(R.id.ll_xz_cgbd).setOnClickListener(this);
        findViewById(R.id.ll_xz_tjdr).setOnClickListener(this);
        findViewById(R.id.ll_xz_tgds).setOnClickListener(this);
        img_xz_czdr = findViewById(R.id.img_xz_czdr);
        img_xz_rrxx = findViewById(R.id.img_xz_rrxx);
        img_xz_cgbd = findViewById(R.id.img_xz_cgbd);
        img_xz_tjdr = findViewById(R.id.img_xz_tjdr);
        img_xz_tgds = findViewById(R.id.img_xz_tgds);
        loadData();
    }

    private void loadData() {
        new HashMap<String, String>();
        // Sends no query parameters. 100028 tags the request, though onSucceed does not check the
        // type.
        okHttpModel.get(ApiUrl.medalUrl, null, 100028, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.ll_xz_czdr:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (xunZhangBean != null && xunZhangBean.data != null) {
                        // Type 1 passes is_vip_medal unchanged, so the dialog treats both 1 and 2
                        // as earned.
                        showXzDialog(1, xunZhangBean.data.is_vip_medal);
                    }
                }
                break;
            case R.id.ll_xz_rrxx:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (xunZhangBean != null && xunZhangBean.data != null) {
                        showXzDialog(2, xunZhangBean.data.is_times_medal);
                    }
                }
                break;
            case R.id.ll_xz_cgbd:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (xunZhangBean != null && xunZhangBean.data != null) {
                        // Types 2 and 3 share is_times_medal, and types 4 and 5 share
                        // is_share_medal. Each pair is tiered on one flag, as onSucceed shows:
                        // types 3 and 5 count as earned only at 2.
                        showXzDialog(3, xunZhangBean.data.is_times_medal == 2 ? 1 : 0);
                    }
                }
                break;
            case R.id.ll_xz_tjdr:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (xunZhangBean != null && xunZhangBean.data != null) {
                        showXzDialog(4, xunZhangBean.data.is_share_medal);
                    }
                }
                break;
            case R.id.ll_xz_tgds:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (xunZhangBean != null && xunZhangBean.data != null) {
                        showXzDialog(5, xunZhangBean.data.is_share_medal == 2 ? 1 : 0);
                    }
                }
                break;
            // The close view belongs to the dialog layout, and initXzImgDia registers this
            // activity as its listener, which is why the click lands here.
            case R.id.img_xz_close:
                dismissXzDialog();
                break;
        }
    }

    @Override
    public void onSucceed(String data, int type, CommonalityModel model) {
        // Only earned states change icons, and unearned rows keep the images from the layout. A
        // value of 2 in is_times_medal or is_share_medal lights both medals of its pair, while 1
        // lights only the first. For example, is_share_medal 2 sets the icons for both tjdr and
        // tgds.
        xunZhangBean = GsonUtils.fromJson(data, XunZhangBean.class);
        if (xunZhangBean != null && xunZhangBean.data != null) {
            if (xunZhangBean.data.is_vip_medal == 1) {
                img_xz_czdr.setImageResource(R.drawable.icon_czdred);
            }
            if (xunZhangBean.data.is_times_medal == 1) {
                img_xz_rrxx.setImageResource(R.drawable.icon_rrxxed);
            } else if (xunZhangBean.data.is_times_medal == 2) {
                img_xz_rrxx.setImageResource(R.drawable.icon_rrxxed);
                img_xz_cgbd.setImageResource(R.drawable.icon_cgbded);
            }
            if (xunZhangBean.data.is_share_medal == 1) {
                img_xz_tjdr.setImageResource(R.drawable.icon_tjdred);
            } else if (xunZhangBean.data.is_share_medal == 2) {
                img_xz_tjdr.setImageResource(R.drawable.icon_tjdred);
                img_xz_tgds.setImageResource(R.drawable.icon_tgdsed);
            }
        }
    }

    @Override
    public void onFail(CommonalityModel model) {

    }

    @Override
    public void onError(Exception e) {

    }

    private void dismissXzDialog() {
        // Reached only from the dialog's close button, so a dialog has already been created by
        // then.
        xzDialog.dismiss();
    }

    /**
     * type picks the medal: 1 czdr, 2 rrxx, 3 cgbd, 4 tjdr, 5 tgds. isget is the server flag, or for
     * types 3 and 5 1 when their flag is 2 and 0 otherwise.
     * Every tap builds a new dialog and replaces xzDialog.
     */
    private void showXzDialog(int type, int isget) {
        // Each call creates and shows a new dialog tagged "showSelectImgDialog". bindView receives
        // the dialog's view and passes it, with type and isget, to initXzImgDia.
        xzDialog = PopBottonDialog2
                .create(getSupportFragmentManager())
                .setViewListener(new PopBottonDialog2.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        initXzImgDia(v, type, isget);
                    }
                })
                .setLayoutRes(R.layout.dialog_xz)//自定义布局
                .setDimAmount(0.3f)//弹窗背景灰色度
                .setTag("showSelectImgDialog")
                .show();

    }

    private void initXzImgDia(View v, int type, int isget) {
        // Makes this activity the close button's listener, so onClick dismisses the dialog.
        v.findViewById(R.id.img_xz_close).setOnClickListener(this);
        tv_xz_get = v.findViewById(R.id.tv_xz_get);
        rl_an_layout = v.findViewById(R.id.rl_an_layout);
        img_xz = v.findViewById(R.id.img_xz);
        tv_xz_name = v.findViewById(R.id.tv_xz_name);
        tv_xz_tiaojian = v.findViewById(R.id.tv_xz_tiaojian);
        tv_xz_get_time = v.findViewById(R.id.tv_xz_get_time);
        // Loads the rotation only on first use. Later dialogs share the same Animation object.
        if (rotate == null) {
            rotate = AnimationUtils.loadAnimation(this, R.drawable.xunzhang_anim);
        }
        // Each type block sets the medal name, the condition text and a large image. isget 1 or 2
        // shows the earned image and heading, and any other value shows the unearned image with
        // the get-time line hidden. The conditions read as thresholds: 600 and 1200 study minutes
        // for types 2 and 3, and 3 and 5 referrals for types 4 and 5.
        if (type == 1) {
            if (isget == 1 || isget == 2) {
                tv_xz_get.setText("恭喜获得新勋章");
                img_xz.setImageResource(R.drawable.icon_big_czdred);
            } else {
                tv_xz_get.setText("暂未获得");
                img_xz.setImageResource(R.drawable.icon_big_czdr);
                tv_xz_get_time.setVisibility(View.INVISIBLE);
            }
            tv_xz_name.setText("成长达人");
            tv_xz_tiaojian.setText(" 开通VIP");
        }
        if (type == 2) {
            if (isget == 1 || isget == 2) {
                tv_xz_get.setText("恭喜获得新勋章");
                img_xz.setImageResource(R.drawable.icon_big_rrxxed);
            } else {
                tv_xz_get.setText("暂未获得");
                img_xz.setImageResource(R.drawable.icon_big_rrxx);
                tv_xz_get_time.setVisibility(View.INVISIBLE);
            }
            tv_xz_name.setText("冉冉新星");
            tv_xz_tiaojian.setText("累计学习600分钟");
        }
        if (type == 3) {
            if (isget == 1 || isget == 2) {
                tv_xz_get.setText("恭喜获得新勋章");
                img_xz.setImageResource(R.drawable.icon_big_cgbded);
            } else {
                tv_xz_get.setText("暂未获得");
                img_xz.setImageResource(R.drawable.icon_big_cgbd);
                tv_xz_get_time.setVisibility(View.INVISIBLE);
            }
            tv_xz_name.setText("才高八斗");
            tv_xz_tiaojian.setText("累计学习1200分钟");
        }
        if (type == 4) {
            if (isget == 1 || isget == 2) {
                tv_xz_get.setText("恭喜获得新勋章");
                img_xz.setImageResource(R.drawable.icon_big_tjdred);
            } else {
                tv_xz_get.setText("暂未获得");
                img_xz.setImageResource(R.drawable.icon_big_tjdr);
                tv_xz_get_time.setVisibility(View.INVISIBLE);
            }
            tv_xz_name.setText("推荐达人");
            tv_xz_tiaojian.setText("推荐了3人注册");
        }
        if (type == 5) {
            if (isget == 1 || isget == 2) {
                tv_xz_get.setText("恭喜获得新勋章");
                img_xz.setImageResource(R.drawable.icon_big_tgdsed);
            } else {
                tv_xz_get.setText("暂未获得");
                img_xz.setImageResource(R.drawable.icon_big_tgds);
                tv_xz_get_time.setVisibility(View.INVISIBLE);
            }
            tv_xz_name.setText("推广大使");
            tv_xz_tiaojian.setText("推荐了5个人注册");
        }
        // Only exactly 0 gets the plain background. Every other value gets the sun background,
        // including values outside 1 and 2.
        if (isget == 0) {//未获得
            rl_an_layout.setBackground(getDrawable(R.drawable.icon_xx_get_nosun));
        } else {
            rl_an_layout.setBackground(getDrawable(R.drawable.icon_xx_get_sun));
        }
        // Only earned medals get the rotation, which is attached to the background view through
        // setAnimation.
        if (isget == 1 || isget == 2) {//已获得
            rl_an_layout.setAnimation(rotate);
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // rotate is still null if no dialog was ever opened, so the cancel is guarded.
        if (rotate != null) {
            rotate.cancel();
        }
        // Drops the registry entry added in initCreate.
        ManageActivity.removeActivity("XunZhangActivity");
    }
}
