/*
 * Fetches share-poster data, passing optional link_type and link_filed values. It builds one
 * InviteFragment per background picture into fragments, and that list backs the pager's adapter.
 * The share button takes the card view of the current page from currentCard and hands it to
 * ShareHelper. WeChat chat and Moments are shared directly; for QQ, file permission is checked,
 * the image is saved locally, and the local path is sent. qqShareListener deletes the saved image
 * when QQ completes or is cancelled, and onActivityResult passes request code 10103 back to the
 * Tencent SDK so that listener is called.
 */
package com.prinenix.laoweiread.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ws.permission.PermissionListener;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.ShareHaiBao;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.fragment.InviteFragment;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.PermissionTools;
import com.prinenix.laoweiread.utils.PubDiaUtils;
import com.prinenix.laoweiread.utils.ShareHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请好友: the share posters from share/poster, one InviteFragment card per background, paged
 * sideways. Each card carries the user's QR code (the share url); the first card is the
 * customisable one (id 0), which opens CustomizeHb1Activity. The share button sends the card in
 * view to WeChat, Moments or QQ as an image. Extras: link_type (MeFragment) or link_filed
 * (IntegralHuoQuView), passed on to the poster request.
 */
public class InviteActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {
    private TextView title_text_tv;
    private ViewPager viewpager_invite;
    /**
     * 0 stands for "not given", and loadData then leaves the parameter out.
     */
    private int link_type;
    private int link_filed;
    private ShareHaiBao shareHaiBao;
    /**
     * The same list serves as the adapter's data and as the lookup in currentCard. showPosters
     * clears and refills it on every successful poster response.
     */
    private final List<InviteFragment> fragments = new ArrayList<>();

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invite);
        ManageActivity.putActivity("InviteActivity", this);
        Intent intent = getIntent();
        link_type = intent.getIntExtra("link_type", 0);
        link_filed = intent.getIntExtra("link_filed", 0);
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("邀请好友");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.btn_invite_share).setOnClickListener(this);
        viewpager_invite = findViewById(R.id.viewpager_invite);
        showProgressDialog(this, false);
        loadData();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        // A missing extra and an extra of 0 give the same request, because a zero value adds no
        // parameter.
        if (link_type != 0) {
            params.put("link_type", "" + link_type);
        }
        if (link_filed != 0) {
            params.put("link_filed", "" + link_filed);
        }
        okHttpModel.get(ApiUrl.shareposterUrl, params, ApiUrl.shareposterUrl_ID, this);
    }

    /**
     * One card per background. Every setter runs before the pager creates the card's view, as
     * InviteFragment requires.
     */
    private void showPosters() {
        // Clearing first means a repeated poster response rebuilds the cards instead of appending
        // them to the old ones.
        fragments.clear();
        List<ShareHaiBao.Data.BackgroundPic> pics = shareHaiBao.data.background_pic;
        if (pics != null) {
            for (int i = 0; i < pics.size(); i++) {
                ShareHaiBao.Data.BackgroundPic pic = pics.get(i);
                InviteFragment fragment = new InviteFragment();
                // The id is the list index, so the first background gets id 0 and the rest get 1,
                // 2 and so on.
                fragment.setId(i);
                fragment.setShareImageUrl(pic.image_url);
                fragment.setShare_ewm(shareHaiBao.data.url);
                fragment.setName(pic.name);
                fragment.setSource(pic.source);
                fragment.setImage_id(pic.image_id);
                fragment.setDict_id(pic.dict_id);
                // Every card gets the same share url and study times; the other values come from
                // its own background entry.
                fragment.setUser_study_times(shareHaiBao.data.user_study_times);
                fragments.add(fragment);
            }
        }
        // A limit equal to the card count keeps every card's page loaded, not just its neighbours.
        // Example: 4 cards gives a limit of 4. Math.max keeps the value at 1 or more when there
        // are no backgrounds.
        viewpager_invite.setOffscreenPageLimit(Math.max(1, fragments.size()));
        // With this behaviour only the page in view is resumed, and the others are held at
        // STARTED.
        viewpager_invite.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Returns the prepared instance rather than creating a new one, so the setters
                // above have already run when the pager adds it.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
    }

    /**
     * The card in view, or null before the posters have loaded.
     */
    private View currentCard() {
        // Also empty when the response had no background_pic, so sharing does nothing in that case
        // too.
        if (fragments.isEmpty()) {
            return null;
        }
        // getCurrentItem can index fragments directly because the adapter serves the same list in
        // the same order.
        return fragments.get(viewpager_invite.getCurrentItem()).ll_item_share_all_layout;
    }

    @Override
    public void onSucceed(String result, int code, CommonalityModel data) {
        if (code == ApiUrl.shareposterUrl_ID) {
            stopProgressDialog();
            // If parsing gives no bean or no data, the pager is left as it was.
            shareHaiBao = GsonUtils.fromJson(result, ShareHaiBao.class);
            if (shareHaiBao != null && shareHaiBao.data != null) {
                showPosters();
            }
        }
    }

    @Override
    public void onFail(CommonalityModel data) {
        stopProgressDialog();
        ToastUtils.showShort(data.getErrorDesc(), 300);
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.btn_invite_share:
                // Checked before the dialog opens, and again inside each callback, because the
                // choice is made later.
                if (currentCard() == null) {
                    return;
                }
                PubDiaUtils.getInstance().showShareDialog(getSupportFragmentManager(), new PubDiaUtils.ShareDiaologCallback() {
                    @Override
                    public void onShareWx() {
                        if (currentCard() != null) {
                            // Passes false for chat and true for Moments, matching the callback
                            // each call sits in.
                            ShareHelper.shareToWechatImg(currentCard(), false);
                        }
                    }

                    @Override
                    public void onSharePyq() {
                        if (currentCard() != null) {
                            ShareHelper.shareToWechatImg(currentCard(), true);
                        }
                    }

                    @Override
                    public void onShareQQ() {
                        // The QQ path saves the card to local storage first, so it runs only after
                        // file permission is granted.
                        PermissionTools.getInstance().CheckPermissions(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, List<String> grantPermissions) {
                                if (currentCard() != null) {
                                    String imageLocalUrl = ShareHelper.saveToLocal(currentCard(), InviteActivity.this, false);
                                    // The saved file's path goes to QQ; qqShareListener removes
                                    // the file once QQ reports back.
                                    ShareHelper.shareToQQImg(InviteActivity.this, imageLocalUrl, qqShareListener);
                                }
                            }

                            @Override
                            public void onFailed(int requestCode, List<String> deniedPermissions) {
                                // Denied permissions go to the base class's onPermissionFailed,
                                // and nothing is shared.
                                onPermissionFailed(deniedPermissions);
                            }
                        }, 5008, PermissionTools.Permission_File);
                    }
                });
                break;
        }
    }

    /**
     * qq回调: the saved share image is removed once QQ is done with it.
     */
    private IUiListener qqShareListener = new DefaultUiListener() {
        // Cancel and complete both delete the saved image; onError only logs the message.
        @Override
        public void onCancel() {
            ShareHelper.deleteShareQQImg(InviteActivity.this);
        }

        @Override
        public void onComplete(Object response) {
            ShareHelper.deleteShareQQImg(InviteActivity.this);
        }

        @Override
        public void onError(UiError e) {
            LogcatUtils.e("", " qqShareListener onError: " + e.errorMessage);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is forwarded to Tencent.onActivityResultData. Without this, the
        // QQ share result would not reach qqShareListener.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
    }

    @Override
    protected void FinishDesTroy() {
        // Runs the base teardown, then drops this screen's name from ManageActivity.
        super.FinishDesTroy();
        ManageActivity.removeActivity("InviteActivity");
    }
}
