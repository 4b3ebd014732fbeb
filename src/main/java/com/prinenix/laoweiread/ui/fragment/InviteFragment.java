/*
 * Shows one share-poster card with a picture, a QR code built from share_ewm, the cached nickname
 * and a formatted study time. The host sets the fields through the setters before the view is
 * created, and onViewCreated reads them once to fill the card. A card with id 0 is editable: a tap
 * opens CustomizeHb1Activity for result, and onActivityResult writes the returned values back into
 * the fields and views. A long press on any card offers to save it as an image after a
 * file-permission check, and a denial is passed to the host when the host is an InviteActivity.
 */
package com.prinenix.laoweiread.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dueeeke.videoplayer.CacheUtils;
import com.king.zxing.util.CodeUtils;
import com.ws.permission.PermissionListener;
import com.ws.permission.SettingService;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.customview.CircleImageView;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.ui.CustomizeHb1Activity;
import com.prinenix.laoweiread.ui.InviteActivity;
import com.prinenix.laoweiread.utils.ImgHelper;
import com.prinenix.laoweiread.utils.PermissionTools;
import com.prinenix.laoweiread.utils.PixelUtil;
import com.prinenix.laoweiread.utils.PubDiaUtils;
import com.prinenix.laoweiread.utils.ShareHelper;

import java.util.List;

public class InviteFragment extends Fragment {
    private View root;
    public RelativeLayout ll_item_share_all_layout;
    private TextView tv_share_name;
    private CircleImageView image_gallery;
    private LinearLayout ll_item_all_layout;
    private TextView tv_content;
    private TextView tv_name;
    private TextView tv_author;
    private ImageView img_share_erweima;
    private ImageView img_viewhb;
    private String shareImageUrl;
    private String share_ewm;
    private int id;
    private long user_study_times;
    private String name;
    private String source;
    private int image_id;
    private int dict_id;
    private Intent intent;
    /**
     * Set in onAttach only when the host is an InviteActivity; otherwise it stays null and
     * permission denials are dropped.
     */
    private InviteActivity fatherActivity;
    private SettingService mSettingService;
    private int startResult = 1000;

    /**
     * These setters must run before onViewCreated reads the values; calling them later changes the
     * fields but not the views already shown.
     */
    public void setUser_study_times(long user_study_times) {
        this.user_study_times = user_study_times;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage_id(int image_id) {
        this.image_id = image_id;
    }

    public void setDict_id(int dict_id) {
        this.dict_id = dict_id;
    }

    public void setShare_ewm(String share_ewm) {
        this.share_ewm = share_ewm;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and returned again when the fragment's view is recreated,
        // rather than being inflated anew.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_invite, container, false);
        }
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ll_item_share_all_layout = view.findViewById(R.id.ll_item_share_all_layout);
        image_gallery = view.findViewById(R.id.image_gallery);
        image_gallery.setType(1,5,3);
        image_gallery.setBorderRadius(5);
        // The image is loaded from whatever shareImageUrl holds at this point, so the setter has
        // to run first.
        GlideUtils.CreateImageRound(shareImageUrl, image_gallery);
        tv_share_name = view.findViewById(R.id.tv_share_name);
        img_share_erweima = view.findViewById(R.id.img_share_erweima);
        tv_content = view.findViewById(R.id.tv_content);
        tv_name = view.findViewById(R.id.tv_name);
        tv_author = view.findViewById(R.id.tv_author);
        // The nickname comes from the shared cache under the key "nickname", not from any setter.
        tv_share_name.setText(CacheUtils.getString("nickname"));
        // loadData writes to img_share_erweima, so it must run after that view has been looked up
        // above.
        loadData();
        img_viewhb = view.findViewById(R.id.img_viewhb);
        ll_item_all_layout = view.findViewById(R.id.ll_item_all_layout);
        // With id 0 the card shows the quote and its source; any other id hides img_viewhb and
        // leaves the text views as the layout set them.
        if (id == 0) {
            tv_content.setText(name);
            // The source line reads -《source》 and is left as it is when the source is empty.
            if (!TextUtils.isEmpty(source)) {
                tv_author.setText("-《" + source + "》");
            }
            ll_item_all_layout.setVisibility(View.VISIBLE);
            img_viewhb.setVisibility(View.VISIBLE);
        } else {
            img_viewhb.setVisibility(View.GONE);
        }
        tv_name.setText(PixelUtil.getInstance().stringForTime2(user_study_times));
        ll_item_share_all_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Confirming the dialog checks file permission under request code 5009; cancelling
                // does nothing.
                PubDiaUtils.getInstance().showTwoBtnDialog(getActivity(), "提示", "保存到相册", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                    @Override
                    public void onConfirm() {
                        PermissionTools.getInstance().CheckPermissions(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, List<String> grantPermissions) {
                                // Once permission is granted, the whole card layout, not only the
                                // picture, is saved as the image.
                                ShareHelper.saveToLocal(ll_item_share_all_layout, getActivity(), true);
                            }

                            @Override
                            public void onFailed(int requestCode, List<String> deniedPermissions) {
                            if (fatherActivity != null) {
                                   fatherActivity.onPermissionFailed(deniedPermissions);
                                }

                            }
                        }, 5009, PermissionTools.Permission_File);
                    }

                    @Override
                    public void onCancel() {

                    }
                });


                // Returning true consumes the long press, so the click listener below does not
                // also fire.
                return true;
            }
        });

        ll_item_share_all_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an id 0 card opens the editor, and it passes the current values so the
                // editor starts from them.
                if (id == 0) {
                    intent = new Intent(getContext(), CustomizeHb1Activity.class);
                    intent.putExtra("shareImageUrl", shareImageUrl);
                    intent.putExtra("share_ewm", share_ewm);
                    intent.putExtra("name", name);
                    intent.putExtra("source", source);
                    intent.putExtra("image_id", image_id);
                    intent.putExtra("dict_id", dict_id);
                    intent.putExtra("user_study_times", user_study_times);
                    // Request code 1003 is the value onActivityResult checks for.
                    startActivityForResult(intent,1003);
                }
            }
        });
    }

    private void loadData() {
        // When share_ewm is null, no QR code is drawn and the image view keeps its layout content.
        if (share_ewm != null) {
            img_share_erweima.setImageBitmap(CodeUtils.createQRCode(share_ewm, 512, ImgHelper.getBitmapFormResources(getContext(), R.drawable.icon_bg_erweima)));
        }
        ImgHelper.getBitmapFormResources(getContext(), R.drawable.icon_bg_erweima).recycle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CustomizeHb1Activity hands back the saved poster, which the card then shows and shares.
        if (requestCode == 1003 && resultCode == 1003 && data != null) {
            shareImageUrl = data.getStringExtra("image_url");
            name = data.getStringExtra("name");
            source = data.getStringExtra("source");
            // The ids keep their current values when the extras are missing, but the three strings
            // become null.
            image_id = data.getIntExtra("image_id", image_id);
            dict_id = data.getIntExtra("dict_id", dict_id);
            GlideUtils.CreateImageRound(shareImageUrl, image_gallery);
            tv_content.setText(name);
            // Unlike onViewCreated, this clears the author line when the returned source is empty,
            // so it cannot keep showing a stale source.
            tv_author.setText(TextUtils.isEmpty(source) ? "" : "-《" + source + "》");
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof InviteActivity) {
            fatherActivity = (InviteActivity) context;
         }
    }

 
    @Override
    public void onDestroy() {
        super.onDestroy();
     }
}
