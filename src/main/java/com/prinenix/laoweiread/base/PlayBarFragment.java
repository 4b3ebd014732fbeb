/*
 * Shows the current audio in a bottom bar: a title, a rounded cover and a "position/duration"
 * progress text, all read from CacheUtils keys. initView fills these once, and upDate re-reads the
 * same keys to refresh them. Tapping play calls DownListPlayUtils.startAudio, and close forwards
 * to the host's OnClickListener. Tapping the bar opens PlayerActivity or PlayerDownActivity,
 * chosen by the cached isPlayerDownList flag, after copying the book id and genre into the book_id
 * and genreType keys. rl_foot_layout is public so PlayBarBaseActivity can animate it.
 */
package com.prinenix.laoweiread.base;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.CacheUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.customview.NewRectImageView;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.ui.PlayerActivity;
import com.prinenix.laoweiread.ui.PlayerDownActivity;
import com.prinenix.laoweiread.utils.DownListPlayUtils;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.PixelUtil;

public class PlayBarFragment extends BaseFragment implements View.OnClickListener  {
    public LinearLayout rl_foot_layout;
    public ImageView start_play ,btn_foot_close;
    public TextView tv_foot_pro,tv_foot_bookname;
    public NewRectImageView img_foot_bookimg;
    public Intent intent;
    private String thisimg;

    /**
     * Set by the host; while null, the close button does nothing.
     */
    private OnClickListener onClickListener;
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_playbar;
    }

    @Override
    public void autoData() {

    }

    @Override
    public void initView(View rootView) {
        rl_foot_layout = rootView.findViewById(R.id.rl_foot_layout);
        rootView.findViewById(R.id.rl_foot_onclick).setOnClickListener(this);
        start_play = rootView.findViewById(R.id.start_play);
        start_play.setOnClickListener(this);
        btn_foot_close= rootView.findViewById(R.id.btn_foot_close);
        btn_foot_close.setOnClickListener(this);
        tv_foot_pro = rootView.findViewById(R.id.tv_foot_pro);
        tv_foot_bookname = rootView.findViewById(R.id.tv_foot_bookname);
        img_foot_bookimg= rootView.findViewById(R.id.img_foot_bookimg);


        // Initial fill from the cache when the view is created, the same reads that upDate
        // repeats.
        tv_foot_bookname.setText(CacheUtils.getString("notificationnTitle"));

        GlideUtils.CreateImageRound(CacheUtils.getString("notificationnImgUrl"),img_foot_bookimg);
        // Position and duration are formatted with the same pattern and joined by a slash.
        tv_foot_pro.setText(PixelUtil.getInstance().stringForTime("%02d:%02d", CacheUtils.getInt("myPosition"), 2)+"/"+PixelUtil.getInstance().stringForTime("%02d:%02d", CacheUtils.getInt("myDuration"), 2));

    }

    /**
     * Must run after initView, since the views are null before it and the setText calls would
     * throw.
     */
    public void upDate(){
        tv_foot_bookname.setText(CacheUtils.getString("notificationnTitle"));
        GlideUtils.CreateImageRound(CacheUtils.getString("notificationnImgUrl"),img_foot_bookimg);
        tv_foot_pro.setText(PixelUtil.getInstance().stringForTime("%02d:%02d", CacheUtils.getInt("myPosition"), 2)+"/"+PixelUtil.getInstance().stringForTime("%02d:%02d", CacheUtils.getInt("myDuration"), 2));
    }

    /**
     * Creates a new fragment on every call; no instance is shared.
     */
    public static synchronized PlayBarFragment newInstance() {
        return new PlayBarFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_play:
                DownListPlayUtils.getInstance().startAudio();
                break;
            case R.id.btn_foot_close:
                if(onClickListener!=null){
                    onClickListener.onItemClick();
                }
                break;
            case R.id.rl_foot_onclick:
                // Rapid repeat taps are ignored so the player screen is not launched twice.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                // The cached flag picks the player screen: false opens PlayerActivity, true opens
                // PlayerDownActivity.
                if(CacheUtils.getBoolean("isPlayerDownList")==false) {
                    intent = new Intent(getContext(), PlayerActivity.class);
                }else{
                    intent = new Intent(getContext(), PlayerDownActivity.class);
                }
                // Copies the now-playing book id and genre into book_id and genreType before the
                // player screen starts.
                CacheUtils.setInt("book_id",CacheUtils.getInt("notificationnTopbookId"));
                CacheUtils.setString("genreType",CacheUtils.getString("playerGenreType"));

                startActivity(intent);

                break;
        }
    }


    /**
     * Callback the host implements to react to the close button.
     */
    public interface OnClickListener {
        void onItemClick();
    }
}
