/*
 * Lets the user choose a background image and a sentence for a share poster, previews the choice,
 * and asks the server to generate the poster. It starts from the intent's values, then loads the
 * choices and marks the entries that match the current image_id and dict_id. Each pick overwrites
 * the current fields and redraws the preview through showCard. The generate button posts the two
 * ids, and the response hands the poster to the caller and closes the screen.
 */
package com.prinenix.laoweiread.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videoplayer.CacheUtils;
import com.king.zxing.util.CodeUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.SustomizeHbAdapter;
import com.prinenix.laoweiread.adapter.UpLoadShareAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.HbBean;
import com.prinenix.laoweiread.bean.ShareCustomizeUrlBean;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.ImgHelper;
import com.prinenix.laoweiread.utils.PixelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定制海报: the customisable invite card. It starts from the card InviteFragment passes (extras
 * shareImageUrl, share_ewm, name, source, image_id, dict_id, user_study_times), offers the
 * backgrounds and sentences from user/share/customize, and saves the choice through
 * user/share/generate. The saved poster goes back with resultCode 1003 and the extras image_id,
 * image_url, dict_id, name and source.
 */
public class CustomizeHb1Activity extends BaseActivity implements View.OnClickListener, NetWorkListener {
    private TextView title_text_tv;
    private ImageView img_customize_bg, img_customize_erweima;
    private TextView tv_customize_content, tv_customize_author, tv_customize_nickname, tv_customize_time;
    private RecyclerView rcy_customize_bg, rcy_customize_sentence;
    private UpLoadShareAdapter upLoadShareAdapter;
    private SustomizeHbAdapter sustomizeHbAdapter;
    private ShareCustomizeUrlBean shareCustomizeUrlBean;
    /**
     * Current background URL; it starts from the intent and changes with each background pick or
     * with the fallback in onSucceed.
     */
    private String shareImageUrl;
    private String share_ewm;
    private String name;
    private String source;
    /**
     * Ids of the current background and sentence, sent to generate; each is 0 when its extra is
     * absent.
     */
    private int image_id;
    private int dict_id;
    /**
     * Study time passed in; the preview shows it formatted by stringForTime2.
     */
    private long user_study_times;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customizehb1);
        ManageActivity.putActivity("CustomizeHb1Activity", this);
        Intent intent = getIntent();
        shareImageUrl = intent.getStringExtra("shareImageUrl");
        share_ewm = intent.getStringExtra("share_ewm");
        name = intent.getStringExtra("name");
        source = intent.getStringExtra("source");
        image_id = intent.getIntExtra("image_id", 0);
        dict_id = intent.getIntExtra("dict_id", 0);
        user_study_times = intent.getLongExtra("user_study_times", 0);
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("定制海报");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.btn_customize_generate).setOnClickListener(this);
        img_customize_bg = findViewById(R.id.img_customize_bg);
        img_customize_erweima = findViewById(R.id.img_customize_erweima);
        tv_customize_content = findViewById(R.id.tv_customize_content);
        tv_customize_author = findViewById(R.id.tv_customize_author);
        tv_customize_nickname = findViewById(R.id.tv_customize_nickname);
        tv_customize_time = findViewById(R.id.tv_customize_time);
        // The nickname comes from the cache, not from the intent.
        tv_customize_nickname.setText(CacheUtils.getString("nickname"));
        tv_customize_time.setText(PixelUtil.getInstance().stringForTime2(user_study_times));
        // Draws a 512-pixel QR code of share_ewm with the icon_bg_erweima drawable as its logo;
        // this is skipped when no share_ewm was passed.
        if (share_ewm != null) {
            img_customize_erweima.setImageBitmap(CodeUtils.createQRCode(share_ewm, 512, ImgHelper.getBitmapFormResources(getContext(), R.drawable.icon_bg_erweima)));
        }
        // The preview first shows the passed-in card, before the choices arrive.
        showCard();

        rcy_customize_bg = findViewById(R.id.rcy_customize_bg);
        LinearLayoutManager bgManager = new LinearLayoutManager(getContext());
        bgManager.setOrientation(RecyclerView.HORIZONTAL);
        rcy_customize_bg.setLayoutManager(bgManager);
        upLoadShareAdapter = new UpLoadShareAdapter(getContext());
        upLoadShareAdapter.setOnClickListener(new UpLoadShareAdapter.OnClickListener() {
            @Override
            public void onItemClick(int postion) {
                // A background pick indexes data.customize directly, which matches because
                // onSucceed builds the adapter's URL list in the same order.
                ShareCustomizeUrlBean.Data.Customize customize = shareCustomizeUrlBean.data.customize.get(postion);
                image_id = customize.image_id;
                shareImageUrl = customize.image_url;
                upLoadShareAdapter.setIndexPostion(postion);
                showCard();
            }
        });
        rcy_customize_bg.setAdapter(upLoadShareAdapter);

        rcy_customize_sentence = findViewById(R.id.rcy_customize_sentence);
        LinearLayoutManager sentenceManager = new LinearLayoutManager(getContext());
        sentenceManager.setOrientation(RecyclerView.VERTICAL);
        rcy_customize_sentence.setLayoutManager(sentenceManager);
        sustomizeHbAdapter = new SustomizeHbAdapter(getContext());
        sustomizeHbAdapter.setOnClickListener(new SustomizeHbAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                ShareCustomizeUrlBean.Data.Sentences sentence = sustomizeHbAdapter.getData().get(position);
                dict_id = sentence.dict_id;
                name = sentence.name;
                source = sentence.source;
                sustomizeHbAdapter.setIndexPostion(position);
                showCard();
            }
        });
        rcy_customize_sentence.setAdapter(sustomizeHbAdapter);

        showProgressDialog(this, false);
        // The choices request is sent with null params.
        okHttpModel.get(ApiUrl.shareCustomizeUrl, null, ApiUrl.shareCustomizeUrl_ID, this);
    }

    /**
     * Draws the preview from the current background and sentence.
     */
    private void showCard() {
        GlideUtils.CreateImageRound(shareImageUrl, img_customize_bg);
        tv_customize_content.setText(name);
        // An empty or null source clears the author line; otherwise the source is passed to
        // getAppend between the -《 and 》 pieces.
        if (!TextUtils.isEmpty(source)) {
            tv_customize_author.setText(Base64Util.getInstance().getAppend("-《", source, "》"));
        } else {
            tv_customize_author.setText("");
        }
    }

    /**
     * Only the two ids are sent; the poster itself comes back in the response.
     */
    private void generate() {
        Map<String, String> params = new HashMap<>();
        params.put("image_id", "" + image_id);
        params.put("dict_id", "" + dict_id);
        okHttpModel.post(ApiUrl.shareGenerateUrl, params, ApiUrl.shareGenerateUrl_ID, this);
    }

    @Override
    public void onSucceed(String result, int code, CommonalityModel data) {
        switch (code) {
            case ApiUrl.shareCustomizeUrl_ID:
                stopProgressDialog();
                shareCustomizeUrlBean = GsonUtils.fromJson(result, ShareCustomizeUrlBean.class);
                if (shareCustomizeUrlBean == null || shareCustomizeUrlBean.data == null) {
                    return;
                }
                // Collects the background URLs and finds the row whose image_id matches the
                // current one; when several match, the last one wins.
                if (shareCustomizeUrlBean.data.customize != null) {
                    List<String> urls = new ArrayList<>();
                    int selected = -1;
                    for (int i = 0; i < shareCustomizeUrlBean.data.customize.size(); i++) {
                        urls.add(shareCustomizeUrlBean.data.customize.get(i).image_url);
                        if (shareCustomizeUrlBean.data.customize.get(i).image_id == image_id) {
                            selected = i;
                        }
                    }
                    // With no match (e.g. image_id 0 from a missing extra) the first background is
                    // taken and the preview redrawn; an empty list keeps selected at -1.
                    if (selected < 0 && !shareCustomizeUrlBean.data.customize.isEmpty()) {
                        selected = 0;
                        image_id = shareCustomizeUrlBean.data.customize.get(0).image_id;
                        shareImageUrl = shareCustomizeUrlBean.data.customize.get(0).image_url;
                        showCard();
                    }
                    upLoadShareAdapter.setData(urls);
                    upLoadShareAdapter.setIndexPostion(selected);
                }
                if (shareCustomizeUrlBean.data.sentences != null) {
                    sustomizeHbAdapter.setData(shareCustomizeUrlBean.data.sentences);
                    // Sentences are matched the same way but have no fallback, so with no match
                    // the selection stays -1 and the current sentence is kept.
                    int selected = -1;
                    for (int i = 0; i < shareCustomizeUrlBean.data.sentences.size(); i++) {
                        if (shareCustomizeUrlBean.data.sentences.get(i).dict_id == dict_id) {
                            selected = i;
                        }
                    }
                    sustomizeHbAdapter.setIndexPostion(selected);
                }
                break;
            case ApiUrl.shareGenerateUrl_ID:
                stopProgressDialog();
                HbBean hbBean = GsonUtils.fromJson(result, HbBean.class);
                Intent back = new Intent();
                // Server values go back when the response parses; otherwise the local choice goes
                // back, so the caller still gets all five extras.
                if (hbBean != null && hbBean.data != null) {
                    back.putExtra("image_id", hbBean.data.image_id);
                    back.putExtra("image_url", hbBean.data.image_url);
                    back.putExtra("dict_id", hbBean.data.dict_id);
                    back.putExtra("name", hbBean.data.name);
                    back.putExtra("source", hbBean.data.source);
                } else {
                    back.putExtra("image_id", image_id);
                    back.putExtra("image_url", shareImageUrl);
                    back.putExtra("dict_id", dict_id);
                    back.putExtra("name", name);
                    back.putExtra("source", source);
                }
                ToastUtils.showShort("海报已生成", 300);
                setResult(1003, back);
                finish();
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel data) {
        // Failures close the progress dialog and toast the server message; the screen stays open.
        stopProgressDialog();
        ToastUtils.showShort(data.getErrorDesc(), 300);
    }

    @Override
    public void onError(Exception e) {
        // Errors only close the progress dialog, with no message.
        stopProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.btn_customize_generate:
                // The progress dialog stays up until the generate response or a failure closes it.
                showProgressDialog(this, false);
                generate();
                break;
        }
    }

    @Override
    protected void FinishDesTroy() {
        // Removes the key registered in initCreate.
        super.FinishDesTroy();
        ManageActivity.removeActivity("CustomizeHb1Activity");
    }
}
