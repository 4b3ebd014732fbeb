/*
 * Shows an image with a prompt. A long press on the image opens a confirm dialog, and on confirm
 * the host LivePlayerActiivty saves a bitmap. The host reference is captured in onAttach only when
 * the context is that activity.
 */
package com.prinenix.laoweiread.ui.live;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseFragment;
import com.prinenix.laoweiread.utils.PubDiaUtils;

public class LiveRoomImFragment extends BaseFragment implements View.OnLongClickListener {
    public ImageView img_im_ewm;
    public TextView tv_ewm_prompt;
    private LivePlayerActiivty fatherActivity;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_liveroom_im;
    }

    @Override
    public void initView(View view) {
        img_im_ewm = view.findViewById(R.id.img_im_ewm);
        tv_ewm_prompt = view.findViewById(R.id.tv_ewm_prompt);
        img_im_ewm.setOnLongClickListener(this);
    }

    @Override
    public void autoData() {

    }

    @Override
    public boolean onLongClick(View view) {
        // The dialog offers save-to-album. Only the confirm button acts, and cancel just closes
        // it.
        PubDiaUtils.getInstance().showTwoBtnDialog(getActivity(), "提示", "保存到相册", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
            @Override
            public void onConfirm() {
                // If the fragment is attached to another activity, confirming does nothing.
                if (fatherActivity != null) {
                    fatherActivity.saveBitmapMether();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        // Returning true consumes the long press, so no ordinary click fires after it.
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LivePlayerActiivty) {
            fatherActivity = (LivePlayerActiivty) context;
        }
    }
}
