/*
 * Shows the list of unfinished downloads owned by the host DownLoadActivity and forwards start,
 * pause and delete requests to DownBookService as action intents. The adapter list and the
 * activity's downloading.businessInfoBeans are both updated by position, so their indices are
 * expected to line up. Every selection change is written back to the disk cache under
 * "downloading" plus the cached phone value. The "start all / pause all" button's label text is
 * the state that onClick reads. updataStatus, called from outside, flips that label to pause while
 * isSingerDown is false.
 */
package com.prinenix.laoweiread.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.Gson;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.DownLoadIngAdapter;
import com.prinenix.laoweiread.bean.BusinessInfoBean;
import com.prinenix.laoweiread.customnotification.DownBookService;
import com.prinenix.laoweiread.ui.setting.DownLoadActivity;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.MyCacheDiskUtils;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.PubDiaUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * fatherActivity is only set in onAttach, so most members depend on the fragment being attached to
 * a DownLoadActivity before its view is built.
 */
public class DownloadingFragment extends Fragment implements View.OnClickListener {
    private RecyclerView rcy_downloading;
    private View root;
    public RelativeLayout ll_menu;

    /**
     * Set to 1 only by wanCheng; nothing shown in this class reads it.
     */
    public int status = 0;
    public  TextView btn_pause;
    private TextView tv_check_num;
    private TextView tv_no_data;
    private TextView btn_no_data_gg;
    /**
     * Count of selected rows shown in tv_check_num; it is adjusted by hand on each toggle rather
     * than recounted from the list.
     */
    private int checkNum = 0;
    private Drawable pauseDrawable;
    public Drawable drawable1, drawable2;

    public DownLoadIngAdapter downLoadIngAdapter;

    public RelativeLayout rl_no_data;
    private ImageView img_no_data;

    private DownLoadActivity fatherActivity;
    /**
     * Set true by updataStatus and false by both branches of the pause button, so it only reads
     * true between a service update and the next button press.
     */
    public boolean isDownRuning =false;
    private Intent intent;

    //判断是否为当个下载
    private boolean isSingerDown = false;

    //是否是全选状态
    private boolean isAllSelect = false;

    private int downNum = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept, so a recreated view reuses the same view tree and the finds
        // in onViewCreated run against it again.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_downloading, container, false);
        }
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ll_menu = view.findViewById(R.id.ll_menu);
         tv_check_num = view.findViewById(R.id.tv_check_num);

        rcy_downloading = view.findViewById(R.id.rcy_downloading);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rcy_downloading.setLayoutManager(layoutManager);

        // 防止 Item 数据闪动
        ((DefaultItemAnimator) rcy_downloading.getItemAnimator()).setSupportsChangeAnimations(false);

        rl_no_data = view.findViewById(R.id.rl_no_data);
        img_no_data = view.findViewById(R.id.img_no_data);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        btn_no_data_gg = view.findViewById(R.id.btn_no_data_gg);
        tv_no_data.setText("喜欢就下载下来多听几遍");
        btn_no_data_gg.setText("去听书");
        img_no_data.setImageResource(R.drawable.icon_not_data_down);

        // Posts a BaseBusData whose mod is "100079" on the event bus, then closes the host
        // activity; NoDoubleClickUtils drops rapid repeat taps.
        btn_no_data_gg.setOnClickListener((v) -> {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                String json = "{\"mod\":\"100079\"}";
                Gson gson = new Gson();
                BaseBusData baseBusData = gson.fromJson(json, BaseBusData.class);
                EventBusUtil.postEvent(baseBusData);
                getActivity().finish();
            }
        });

        // The adapter survives view re-creation; only its data is refreshed from the activity when
        // that list exists.
        if (downLoadIngAdapter == null) {
            downLoadIngAdapter = new DownLoadIngAdapter(getContext());
        }
        rcy_downloading.setAdapter(downLoadIngAdapter);
        if (fatherActivity.downloading != null && fatherActivity.downloading.businessInfoBeans != null) {
            downLoadIngAdapter.setData(fatherActivity.downloading.businessInfoBeans);
        }
        view.findViewById(R.id.tv_select_all).setOnClickListener(this);
        view.findViewById(R.id.ll_delete).setOnClickListener(this);

        // setCompoundDrawables uses each drawable's own bounds, so without setBounds the icons
        // would have zero size and not show.
        pauseDrawable = getResources().getDrawable(R.drawable.icon_down_pause);
        pauseDrawable.setBounds(0, 0, pauseDrawable.getMinimumWidth(), pauseDrawable.getMinimumHeight());

        drawable1 = getResources().getDrawable(R.drawable.icon_down_nostart);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());

        drawable2 = getResources().getDrawable(R.drawable.icon_down_start);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());


        btn_pause = view.findViewById(R.id.btn_pause);
        btn_pause.setOnClickListener(this);

        // The starting label is "全部开始" when there are tasks, or "全部暂停" if downloads are already
        // running. With no tasks the button is greyed out and unclickable.
        if (downLoadIngAdapter.getData().size() > 0) {
            btn_pause.setClickable(true);
            if (isDownRuning && !isSingerDown) {
                btn_pause.setText("全部暂停");
                btn_pause.setCompoundDrawables(pauseDrawable, null, null, null);
            } else {
                btn_pause.setText("全部开始");
                btn_pause.setCompoundDrawables(drawable2, null, null, null);
            }
            btn_pause.setBackground(getActivity().getDrawable(R.drawable.bg_47));
            btn_pause.setTextColor(Color.parseColor("#ff0098F4"));
        } else {
            // The label text is left as it was; downLoaded is what sets the empty-list text.
            btn_pause.setCompoundDrawables(drawable1, null, null, null);
            btn_pause.setClickable(false);
            btn_pause.setBackground(getActivity().getDrawable(R.drawable.bg_48));
            btn_pause.setTextColor(Color.parseColor("#ffC5C5C5"));
        }

        downLoadIngAdapter.setOnClickListener(new DownLoadIngAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping a row starts or pauses just that book; isSingerDown stays true until the
                // pause button is pressed, which stops updataStatus from relabelling the button
                // meanwhile.
                LogcatUtils.i(" ", " isDownRuning " + isDownRuning);
                //单个暂停开始
                isSingerDown = true;
                intent = new Intent(getContext(), DownBookService.class);
                intent.setAction("com.prinenix.laoweiread.customnotification.Action_DownOne");
                // Only the book id is passed; the service decides whether that book starts or
                // pauses.
                intent.putExtra("getBook_id", downLoadIngAdapter.getData().get(position).getBook_id());
                getActivity().startService(intent);
            }

            @Override
            public void onItemCheckClick(int position) {
                // Toggles selection on both the adapter row and the activity row at the same
                // position, then saves the activity's list.
                if (downLoadIngAdapter.getData().get(position).isSelect()) {
                    downLoadIngAdapter.getData().get(position).setSelect(false);
                    // Keeps the counter from going below zero if it was reset while a row still
                    // showed as selected.
                    if (checkNum > 0) {
                        checkNum--;
                    }
                    if (fatherActivity != null && fatherActivity.downloading != null && fatherActivity.downloading.businessInfoBeans != null) {
                        // Any deselection leaves "select all" mode, so the delete dialog then
                        // deletes only the selected rows.
                        isAllSelect =false;
                        fatherActivity.downloading.businessInfoBeans.get(position).setSelect(false);
                        //重新赋值
                        try {
                            // The activity object's toString output is parsed as JSON before
                            // caching; if it is not valid JSON the exception is printed and the
                            // cache keeps its old value.
                            JSONObject jsonObject = new JSONObject(fatherActivity.downloading.toString());
                            MyCacheDiskUtils.getInstance().put("downloading" + CacheUtils.getString("phone"), jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    downLoadIngAdapter.getData().get(position).setSelect(true);
                    // Selecting each row one by one never sets isAllSelect, so even a full manual
                    // selection goes through delete() rather than deleteAll().
                    checkNum++;
                    if (fatherActivity != null && fatherActivity.downloading != null && fatherActivity.downloading.businessInfoBeans != null) {
                        fatherActivity.downloading.businessInfoBeans.get(position).setSelect(true);
                        //重新赋值
                        try {
                            JSONObject jsonObject = new JSONObject(fatherActivity.downloading.toString());
                            MyCacheDiskUtils.getInstance().put("downloading" + CacheUtils.getString("phone"), jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                downLoadIngAdapter.notifyItemChanged(position);
                if (fatherActivity != null) {
                    tv_check_num.setText(checkNum + "");
                }
            }
        });
    }

    /**
     * Counts rows whose isPlaying flag is set, storing the count in downNum as well as returning
     * it.
     */
    private int doCheck(){
        downNum = 0;
        for (int i =0;i<downLoadIngAdapter.getData().size();i++){
            if((downLoadIngAdapter.getData().get(i)).isPlaying()){
                downNum++;
            }
        }
        return downNum;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_pause:
                isSingerDown = false;
                // The action is chosen from the visible label, so the label must stay in step with
                // the real download state.
                if (btn_pause.getText().toString().equals("全部开始")) {
                    intent = new Intent(getContext(), DownBookService.class);
                    intent.setAction("com.prinenix.laoweiread.customnotification.Action_ResumeAll");
                    getActivity().startService(intent);
                    btn_pause.setText("全部暂停");
                    btn_pause.setCompoundDrawables(pauseDrawable, null, null, null);
                    btn_pause.setBackground(getActivity().getDrawable(R.drawable.bg_47));
                    btn_pause.setTextColor(Color.parseColor("#ff0098F4"));
                    // Both branches clear isDownRuning; it becomes true again only when
                    // updataStatus is called.
                    isDownRuning =false;
                    downLoadIngAdapter.setPause(false);
                } else {

                    intent = new Intent(getContext(), DownBookService.class);
                    intent.setAction("com.prinenix.laoweiread.customnotification.Action_PauseAll");
                    getActivity().startService(intent);
                    btn_pause.setText("全部开始");
                    btn_pause.setCompoundDrawables(drawable2, null, null, null);
                    btn_pause.setBackground(getActivity().getDrawable(R.drawable.bg_47));
                    btn_pause.setTextColor(Color.parseColor("#ff0098F4"));
                    downLoadIngAdapter.setPause(true);
                    isDownRuning =false;
                }
                break;

            case R.id.tv_select_all:
                if (fatherActivity != null) {
                    // Does nothing when the fragment is not hosted by DownLoadActivity.
                    if (isAllSelect) {
                        isAllSelect =false;
                        doSelect(false);
                    } else {
                        isAllSelect =true;
                        doSelect(true);
                    }
                }
                break;
            case R.id.ll_delete:
                // Order matters: an empty list returns silently before the zero-selection toast.
                if (downLoadIngAdapter.getData().size() == 0) {
                    return;
                }
                if (checkNum == 0) {
                    ToastUtils.showShort("请选中后删除");
                    return;
                }

                String desc = "是否删除";
                // With "select all" active the prompt gets "全部" appended and confirming runs
                // deleteAll instead of delete.
                if (isAllSelect) {
                    desc = desc + "全部";
                }

                PubDiaUtils.getInstance().showTwoBtnDialog(getContext(), "提示", desc, "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                    @Override
                    public void onConfirm() {
                        if (isAllSelect) {
                            deleteAll();
                        } else {
                            delete();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });


                break;
        }
    }

    /**
     * Removes selected rows locally after telling the service to delete; the intent carries no
     * book ids.
     */
    private void delete() {
        //删除选中的条目
        intent = new Intent(getContext(), DownBookService.class);
        intent.setAction("com.prinenix.laoweiread.customnotification.Action_Delete");
        getActivity().startService(intent);


        // An Iterator is used so rows can be removed during the walk without a
        // ConcurrentModificationException.
        Iterator<BusinessInfoBean> iterator = downLoadIngAdapter.getData().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isSelect()) {
                iterator.remove();
            }
        }
        downLoadIngAdapter.notifyDataSetChanged();
        checkNum = 0;
        tv_check_num.setText(checkNum + "");

        // When the last rows were deleted the button switches to its disabled empty state.
        if (downLoadIngAdapter.getData().size() == 0) {
            downLoaded();
        }
    }

    /**
     * Public so the host can call it; it changes nothing unless the adapter list is empty, then
     * shows "暂无任务", greys the button and stops its clicks.
     */
    public void downLoaded() {
        if (downLoadIngAdapter.getData().size() == 0) {
            btn_pause.setText("暂无任务");
            btn_pause.setCompoundDrawables(drawable1, null, null, null);
            btn_pause.setClickable(false);
            btn_pause.setBackground(getActivity().getDrawable(R.drawable.bg_48));
            btn_pause.setTextColor(Color.parseColor("#ffC5C5C5"));
            checkNum = 0;
            tv_check_num.setText(checkNum + "");
        }
    }

    private void deleteAll() {
        intent = new Intent(getContext(), DownBookService.class);
        intent.setAction("com.prinenix.laoweiread.customnotification.Action_DeleteAll");
        getActivity().startService(intent);

        // Clears only the adapter's list; the activity's businessInfoBeans is not touched here.
        downLoadIngAdapter.getData().clear();
        downLoadIngAdapter.notifyDataSetChanged();
        isAllSelect = false;
        downLoaded();
        checkNum = 0;
        tv_check_num.setText(checkNum + "");
    }

    /**
     * isDownRuning is set before the null check, so an update arriving before the view exists
     * still makes onViewCreated start with the pause label.
     */
    public void updataStatus(){
        isDownRuning = true;
        if (btn_pause == null) {
            return;
        }
        if (!isSingerDown){
            btn_pause.setText("全部暂停");
            btn_pause.setCompoundDrawables(pauseDrawable, null, null, null);
        }
    }

    /**
     * Sets every row to the given state in both lists, then saves the activity's list once.
     */
    public void doSelect(boolean isCheck){
        for (int i = 0; i < downLoadIngAdapter.getData().size(); i++) {
                downLoadIngAdapter.getData().get(i).setSelect(isCheck);
                if (fatherActivity != null && fatherActivity.downloading != null && fatherActivity.downloading.businessInfoBeans != null) {
                    fatherActivity.downloading.businessInfoBeans.get(i).setSelect(isCheck);
                }
                if (isCheck) {
                    // checkNum is assigned inside the loop, so with an empty list it keeps its
                    // previous value.
                    checkNum = downLoadIngAdapter.getData().size();
                } else {
                    checkNum = 0;
                }
        }
        if (fatherActivity != null && fatherActivity.downloading != null && fatherActivity.downloading.businessInfoBeans != null) {
            //重新赋值
            try {
                JSONObject jsonObject = new JSONObject(fatherActivity.downloading.toString());
                MyCacheDiskUtils.getInstance().put("downloading" + CacheUtils.getString("phone"), jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        tv_check_num.setText(checkNum + "");
        downLoadIngAdapter.notifyDataSetChanged();
    }

    /**
     * Restores the enabled start-style button, clears all selection and takes the adapter out of
     * manage and paused display.
     */
    private void wanCheng() {
        btn_pause.setCompoundDrawables(drawable2, null, null, null);
        btn_pause.setClickable(true);
        btn_pause.setBackground(getActivity().getDrawable(R.drawable.bg_47));
        btn_pause.setTextColor(Color.parseColor("#ff0098F4"));
        status = 1;
        doSelect(false);
        downLoadIngAdapter.setShowManag(false);
        downLoadIngAdapter.setPause(false);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Any other host leaves fatherActivity null, which the guarded paths skip.
        if (context instanceof DownLoadActivity) {
            fatherActivity = (DownLoadActivity) context;
        }
    }
}
