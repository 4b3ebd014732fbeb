/*
 * Shows the user's mall profile page: avatar, nickname, points and order counts by status, plus
 * entries to addresses, orders, reviews, refunds, support, help and points. When the view is
 * created, its fields are filled from values in CacheUtils; they are then replaced by the server
 * response to loadData, which runs on every resume and whenever the host activity selects this
 * page. onSucceed parses the JSON into MallUserInfo and shows each order count only when it is
 * positive. Every tap is checked with NoDoubleClickUtils before the target activity starts.
 */
package com.prinenix.laoweiread.ui.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.GsonUtils;
import com.dueeeke.videoplayer.CacheUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.MallUserInfo;
import com.prinenix.laoweiread.customview.NewRoundImageView;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.ui.IntegralActivity;
import com.prinenix.laoweiread.ui.OnlineKfActivity;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;

import java.util.HashMap;

public class MallMeFragment extends Fragment implements NetWorkListener, View.OnClickListener {

    private NewRoundImageView img_mallme_head;
    private TextView img_mallme_head_username, tv_mallme_waitmoney, tv_mallme_waitgood, tv_mallme_waitgoods,
            tv_mallme_pingjia, tv_mallme_exitmoney, tv_mallme_jifen;

    /**
     * Set in onAttach only when the host is MallMainActivity; otherwise it stays null.
     */
    private MallMainActivity fatherActivity;
    /**
     * Inflated once and then reused, so later onCreateView calls return the same view tree.
     */
    private View root;
    /**
     * Shared by the click branches; each branch builds a new Intent before it uses this field.
     */
    private Intent intent;

    /**
     * Holds the last parsed response and is replaced on each successful load.
     */
    private MallUserInfo mallUserInfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_mallme, container, false);
        }
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up again on every onViewCreated, including when the cached root is
        // handed back.
        img_mallme_head = (NewRoundImageView) view.findViewById(R.id.img_mallme_head);
        img_mallme_head_username = (TextView) view.findViewById(R.id.img_mallme_head_username);
        tv_mallme_waitmoney = (TextView) view.findViewById(R.id.tv_mallme_waitmoney);
        tv_mallme_waitgood = (TextView) view.findViewById(R.id.tv_mallme_waitgood);
        tv_mallme_waitgoods = (TextView) view.findViewById(R.id.tv_mallme_waitgoods);
        tv_mallme_pingjia = (TextView) view.findViewById(R.id.tv_mallme_pingjia);
        tv_mallme_exitmoney = (TextView) view.findViewById(R.id.tv_mallme_exitmoney);
        tv_mallme_jifen = (TextView) view.findViewById(R.id.tv_mallme_jifen);

        view.findViewById(R.id.rl_mallme_address).setOnClickListener(this);
        view.findViewById(R.id.ll_mallme_payment).setOnClickListener(this);
        view.findViewById(R.id.ll_mallme_ship).setOnClickListener(this);
        view.findViewById(R.id.ll_mallme_receipt).setOnClickListener(this);
        view.findViewById(R.id.ll_mallme_appraisal).setOnClickListener(this);
        view.findViewById(R.id.ll_mallme_all).setOnClickListener(this);
        view.findViewById(R.id.rl_mallme_zxkf).setOnClickListener(this);
        view.findViewById(R.id.btn_mallme_help).setOnClickListener(this);
        view.findViewById(R.id.ll_mallme_refund).setOnClickListener(this);
        view.findViewById(R.id.rl_mallme_jf).setOnClickListener(this);

        // Cached values give an immediate display until the reply in onSucceed overwrites them.
        GlideUtils.CreateImageRound(CacheUtils.getString("head_img"), img_mallme_head);
        img_mallme_head_username.setText(CacheUtils.getString("nickname"));
        tv_mallme_jifen.setText(CacheUtils.getInt("points")+"");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume sends a new request, so coming back from an order or points screen updates
        // the counts.
        loadData();

    }

    public void loadData() {
        // The request sends no parameters; 100071 is the request code passed back to onSucceed,
        // which ignores any other code.
        HashMap<String, String> map = new HashMap<>();
        okHttpModel.get(ApiUrl.mallUesrInfoUrl, map, 100071, this);
    }

    @Override
    public void onSucceed(String data, int requestCode, CommonalityModel commonalityModel) {
        if (requestCode == 100071) {
            mallUserInfo = GsonUtils.fromJson(data, MallUserInfo.class);
            // A null result or missing data leaves every view with its earlier values.
            if (mallUserInfo != null && mallUserInfo.data != null) {
                GlideUtils.CreateImageRound(mallUserInfo.data.head_img, img_mallme_head);
                img_mallme_head_username.setText(mallUserInfo.data.nickname);
                tv_mallme_waitmoney.setText(mallUserInfo.data.topay + "");
                tv_mallme_waitgood.setText(mallUserInfo.data.receipt + "");
                tv_mallme_waitgoods.setText(mallUserInfo.data.ship + "");
                tv_mallme_pingjia.setText(mallUserInfo.data.evaluate + "");
                tv_mallme_exitmoney.setText(mallUserInfo.data.refund + "");
                tv_mallme_jifen.setText(mallUserInfo.data.count_points + "");

                // Each count is shown only when it is above zero; INVISIBLE keeps its space, so
                // the layout does not shift. For example, topay 0 hides the to-pay count, while
                // topay 2 shows 2.
                if (mallUserInfo.data.topay > 0) {
                    tv_mallme_waitmoney.setVisibility(View.VISIBLE);
                } else {
                    tv_mallme_waitmoney.setVisibility(View.INVISIBLE);
                }

                if (mallUserInfo.data.receipt > 0) {
                    tv_mallme_waitgood.setVisibility(View.VISIBLE);
                } else {
                    tv_mallme_waitgood.setVisibility(View.INVISIBLE);
                }

                if (mallUserInfo.data.ship > 0) {
                    tv_mallme_waitgoods.setVisibility(View.VISIBLE);
                } else {
                    tv_mallme_waitgoods.setVisibility(View.INVISIBLE);
                }

                if (mallUserInfo.data.evaluate > 0) {
                    tv_mallme_pingjia.setVisibility(View.VISIBLE);
                } else {
                    tv_mallme_pingjia.setVisibility(View.INVISIBLE);
                }

                if (mallUserInfo.data.refund > 0) {
                    tv_mallme_exitmoney.setVisibility(View.VISIBLE);
                } else {
                    tv_mallme_exitmoney.setVisibility(View.INVISIBLE);
                }

                // Writes the points again with the same value already set above.
                tv_mallme_jifen.setText(mallUserInfo.data.count_points + "");
            }
        }
    }

    /**
     * Failures and errors are not handled here, so the cached or previously loaded values stay on
     * screen.
     */
    @Override
    public void onFail(CommonalityModel commonalityModel) {

    }

    @Override
    public void onError(Exception ex) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_mallme_address:
                // A tap that NoDoubleClickUtils reports as a repeat is dropped, so the screen does
                // not open twice.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    startActivity(new Intent(getActivity(), AddressShipActivity.class));
                }
                break;
            case R.id.ll_mallme_payment:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(getActivity(), OrderManageActivity.class);
                    // orderType and indexPostion always carry the same number: 1, 2 and 3 for the
                    // three status entries, and 0 for all orders.
                    intent.putExtra("orderType", 1);
                    intent.putExtra("indexPostion", 1);
                    startActivity(intent);
                }
                break;
            case R.id.ll_mallme_ship:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(getActivity(), OrderManageActivity.class);
                    intent.putExtra("orderType", 2);
                    intent.putExtra("indexPostion", 2);
                    startActivity(intent);
                }
                break;
            case R.id.ll_mallme_receipt:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(getActivity(), OrderManageActivity.class);
                    intent.putExtra("orderType", 3);
                    intent.putExtra("indexPostion", 3);
                    startActivity(intent);
                }
                break;

            case R.id.ll_mallme_appraisal:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(getActivity(), AppraisalActivity.class);
                    // The review entry always passes order_id 0.
                    intent.putExtra("order_id", 0);
                    startActivity(intent);
                }

                break;

            case R.id.ll_mallme_all:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(getActivity(), OrderManageActivity.class);
                    intent.putExtra("orderType", 0);
                    intent.putExtra("indexPostion", 0);
                    startActivity(intent);
                }
                break;
            case R.id.rl_mallme_zxkf:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(getActivity(), OnlineKfActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_mallme_help:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(getActivity(), MallHelpCenterActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_mallme_refund:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(getActivity(), RefundAfterActivity.class);
                    // The refund entry always passes addressType 1.
                    intent.putExtra("addressType", 1);
                    startActivity(intent);
                }
                break;
            case R.id.rl_mallme_jf:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    intent = new Intent(getActivity(), IntegralActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The instanceof check guards the cast, so a different host leaves fatherActivity null
        // instead of throwing.
        if (context instanceof MallMainActivity) {
            fatherActivity = (MallMainActivity) context;
        }
    }
}
