/*
 * Lists the downloads stored in the disk cache in two lists: a fixed top list of single items and
 * a lower swipeable list with a row per group. loadData reads the "newdownloaded"+phone entry
 * twice into separate objects, one for each list, plus the "downloadedPlaying"+phone entry,
 * replacing nulls with empty lists. Deletes and play clicks edit the downloaded object, write it
 * back as JSON under the same key and call loadData to rebuild both lists from the cache.
 * Deletions also post the mod 100086 event through sendDelete. The parent DownLoadActivity,
 * captured in onAttach, is told to show its player bar when an item is played.
 */
package com.prinenix.laoweiread.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.Gson;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.DownLoadedBtnAdapter;
import com.prinenix.laoweiread.adapter.DownLoadedTopAdapter;
import com.prinenix.laoweiread.bean.BusinessInfoBean;
import com.prinenix.laoweiread.download.NewMyBusinessInfo;
import com.prinenix.laoweiread.itemremove.SildeItemClickListener;
import com.prinenix.laoweiread.itemremove.SlideRemoveRecyclerView;
import com.prinenix.laoweiread.ui.setting.DownLoadActivity;
import com.prinenix.laoweiread.ui.setting.DownLoadedActivity;
import com.prinenix.laoweiread.utils.DownListPlayUtils;
import com.prinenix.laoweiread.utils.FilePathUtil;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.MyCacheDiskUtils;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;
import com.prinenix.laoweiread.utils.PubDiaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadedFragment extends Fragment implements View.OnClickListener {
    private RecyclerView rcy_top_down;
    private SlideRemoveRecyclerView rcy_downloaded;
    private Intent intent;

    private RelativeLayout rl_no_data;
    private ImageView img_no_data;
    private TextView tv_no_data, btn_no_data_gg;
    public DownLoadedTopAdapter downLoadedTopAdapter;
    private DownLoadedBtnAdapter downLoadedBtnAdapter;
    /**
     * Used only after a group delete, to check whether .LaoWeiRead still holds any entries.
     */
    private File[] filesGroup;
    private View root;
    /**
     * downloaded feeds the top list and is the object edited and saved. downloaded2 feeds the
     * bottom list. downloadedPlaying is the saved play queue.
     */
    private NewMyBusinessInfo downloaded, downloaded2, downloadedPlaying;
    private Gson gson;
    private DownLoadActivity fatherActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and reused when the view is recreated, while gson is
        // rebuilt on every call.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_downloaded, container, false);
        }
        gson = new Gson();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rcy_top_down = view.findViewById(R.id.rcy_top_down);
        rcy_downloaded = view.findViewById(R.id.rcy_downloaded);

        // The top list cannot scroll on its own, so its rows take their full height inside the
        // page.
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                //禁止滚动
                return false;
            }
        };
        linearLayoutManager1.setOrientation(RecyclerView.VERTICAL);
        rcy_top_down.setLayoutManager(linearLayoutManager1);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                //禁止滚动
                return false;
            }
        };
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rcy_downloaded.setLayoutManager(new LinearLayoutManager(getActivity()));
        rl_no_data = view.findViewById(R.id.rl_no_data);
        img_no_data = view.findViewById(R.id.img_no_data);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        btn_no_data_gg = view.findViewById(R.id.btn_no_data_gg);
        tv_no_data.setText("好课下载后更方便复盘");
        btn_no_data_gg.setText("去听书");
        img_no_data.setImageResource(R.drawable.icon_not_data_down);
        // The empty-state button posts a mod 100079 event and then finishes the host activity.
        btn_no_data_gg.setOnClickListener(v -> {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                String jsonType = "{\"mod\":\"100079\"}";
                EventBusUtil.postEvent(gson.fromJson(jsonType, BaseBusData.class));
                getActivity().finish();
            }
        });
        // Both adapters survive view recreation. The bottom adapter also receives this fragment.
        if (downLoadedTopAdapter == null) {
            downLoadedTopAdapter = new DownLoadedTopAdapter(getContext());
        }
        if (downLoadedBtnAdapter == null) {
            downLoadedBtnAdapter = new DownLoadedBtnAdapter(this, getContext());
        }
        rcy_top_down.setAdapter(downLoadedTopAdapter);
        rcy_downloaded.setAdapter(downLoadedBtnAdapter);
        // This must run after the adapters and rl_no_data are set, because loadData fills both
        // adapters and toggles the empty view.
        loadData();
        rcy_downloaded.setOnItemClickListener(new SildeItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A bottom row opens DownLoadedActivity, passing its group name as the title.
                intent = new Intent(getActivity(), DownLoadedActivity.class);
                String title = downLoadedBtnAdapter.getData().get(position).getGroupName();
                intent.putExtra("title", title);
                startActivity(intent);
            }

            @Override
            public void onDeleteClick(final int position) {
                PubDiaUtils.getInstance().showTwoBtnDialog(getContext(), "提示", "是否删除", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                    @Override
                    public void onConfirm() {
                        try {
                            // A group's files live under the external files directory at
                            // .LaoWeiRead/<groupName>.
                            File files = new File(FilePathUtil.getInstance().getExternalFilesDir(getContext()), ".LaoWeiRead" + "/" + downLoadedBtnAdapter.getData().get(position).getGroupName());
                            String pathFile = downLoadedBtnAdapter.getData().get(position).getGroupName();
                            // The iterator lets matching entries be removed during the loop. Every
                            // item of the group is dropped, so a group of 3 loses all 3.
                            Iterator<BusinessInfoBean> iterators = downloaded.businessInfoBeans.iterator();
                            while (iterators.hasNext()) {
                                if (pathFile.equals(iterators.next().getGroupName())) {
                                    iterators.remove();
                                }
                            }
                            FilePathUtil.getInstance().deleteDirFile(files);
                            File file = new File(FilePathUtil.getInstance().getExternalFilesDir(getContext()), ".LaoWeiRead");
                            // listFiles returns null when the directory is missing or cannot be
                            // listed, and that case also shows the empty view.
                            filesGroup = file.listFiles();
                            if (filesGroup == null || filesGroup.length == 0) {
                                rl_no_data.setVisibility(View.VISIBLE);
                            }
                            // A JSONException or any other failure skips the save and the reload.
                            // sendDelete still runs because it sits outside the try.
                            JSONObject jsonObject = new JSONObject(downloaded.toString());
                            // The key carries the phone value from CacheUtils, so each phone value
                            // has its own saved list.
                            MyCacheDiskUtils.getInstance().put("newdownloaded" + CacheUtils.getString("phone"), jsonObject.toString());
                            LogcatUtils.i("", " downloaded onDeleteClick " + downloaded.toString());
                            // Reloading from the cache refreshes both lists and also hides or
                            // shows the empty view.
                            loadData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sendDelete();
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        });
        downLoadedTopAdapter.setOnClickListener(new DownLoadedTopAdapter.OnClickListener() {
            @Override
            public void onItemDeleteClick(final int position) {
                PubDiaUtils.getInstance().showTwoBtnDialog(getContext(), "提示", "是否删除", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                    @Override
                    public void onConfirm() {
                        try {
                            // The group directory is created if missing before merge is called.
                            File file = new File(FilePathUtil.getInstance().getExternalFilesDir(getContext()), ".LaoWeiRead" + "/" + downLoadedTopAdapter.getData().get(position).getGroupName());
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            // merge gets the item's url, its file size and 1024 * 1024 = 1048576
                            // as the third argument.
                            FilePathUtil.getInstance().merge(downLoadedTopAdapter.getData().get(position).getUrl(), downLoadedTopAdapter.getData().get(position).getFileSize(), 1024 * 1024L);
                            // The top list's position is used as an index into downloaded's list,
                            // which is the list loadData gave the top adapter.
                            downloaded.businessInfoBeans.remove(position);
                            JSONObject jsonObject = new JSONObject(downloaded.toString());
                            MyCacheDiskUtils.getInstance().put("newdownloaded" + CacheUtils.getString("phone"), jsonObject.toString());
                            loadData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendDelete();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            @Override
            public void onItemClickShowAll(int position) {
                intent = new Intent(getActivity(), DownLoadedActivity.class);
                // "Show all" opens the same screen with the title 全部下载 instead of a group name.
                intent.putExtra("title", "全部下载");
                startActivity(intent);
            }

            @Override
            public void onItemClickThree(int position) {
                // After any loadData both objects exist, so this check only fails if a click comes
                // before the first load.
                if (downloadedPlaying != null && downloadedPlaying.businessInfoBeans != null) {
                    // thisGroupName stores the top list's whole toString(), not one group name.
                    // The playing list is rebuilt when that list's contents differ from the last
                    // play, or when the queue does not hold the clicked item's group.
                    if (!downLoadedTopAdapter.getData().toString().equals(CacheUtils.getString("thisGroupName")) || downloadedPlaying.businessInfoBeans.isEmpty() || !downloadedPlaying.businessInfoBeans.get(0).getGroupName().equals(downLoadedTopAdapter.getData().get(position).getGroupName())) {
                        // The queue is rebuilt from every downloaded item in the clicked item's
                        // group, in list order. ToReplace rewrites each name on the same object
                        // that is added, so the names in downloaded change too.
                        downloadedPlaying.businessInfoBeans.clear();
                        for (int i = 0; i < downloaded.businessInfoBeans.size(); i++) {
                            if (downloaded.businessInfoBeans.get(i).getGroupName().equals(downLoadedTopAdapter.getData().get(position).getGroupName())) {
                                downloaded.businessInfoBeans.get(i).setName(PubDiaUtils.getInstance().ToReplace(downloaded.businessInfoBeans.get(i).getName()));
                                downloadedPlaying.businessInfoBeans.add(downloaded.businessInfoBeans.get(i));
                            }
                        }
                        try {
                            // The rebuilt queue is saved under "downloadedPlaying"+phone. When the
                            // condition above is false, the queue is reused without writing.
                            JSONObject jsonObject = new JSONObject(downloadedPlaying.toString());
                            MyCacheDiskUtils.getInstance().put("downloadedPlaying" + CacheUtils.getString("phone"), jsonObject.toString());
                            LogcatUtils.i("", " downloadedPlaying onDeleteClick " + downloadedPlaying.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Stored after every play click, so the next click compares against the
                    // current top list.
                    CacheUtils.setString("thisGroupName", downLoadedTopAdapter.getData().toString());
                    DownListPlayUtils.getInstance().FileExists(downLoadedTopAdapter.getData().get(position));
                    // The flag is set on every play click, whether or not the queue was rebuilt.
                    CacheUtils.setBoolean("isPlayerDownList", true);
                    downLoadedTopAdapter.notifyDataSetChanged();
                    // fatherActivity stays null unless the host is a DownLoadActivity, so the
                    // player bar is skipped in that case.
                    if (fatherActivity != null) {
                        fatherActivity.showPlay(true);
                        if (fatherActivity.playBarFragment != null) {
                            fatherActivity.playBarFragment.upDate();
                        }
                    }
                    try {
                        // Only the first play of an item writes the played flag, saves downloaded
                        // and reloads. Items already played skip the write.
                        if (!downLoadedTopAdapter.getData().get(position).isPlayed()) {
                            downLoadedTopAdapter.getData().get(position).setPlayed(true);
                            JSONObject jsonObject = new JSONObject(downloaded.toString());
                            MyCacheDiskUtils.getInstance().put("newdownloaded" + CacheUtils.getString("phone"), jsonObject.toString());
                            loadData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Posts a mod 100086 event after each confirmed delete.
     */
    private void sendDelete() {
        String jsonType = "{\"mod\":\"100086\"}";
        EventBusUtil.postEvent(gson.fromJson(jsonType, BaseBusData.class));
    }

    public void loadData() {
        // The same cached string is parsed twice so the bottom list gets its own objects, separate
        // from the downloaded list that deletes edit.
        downloaded = GsonUtils.fromJson(MyCacheDiskUtils.getInstance().getString("newdownloaded" + CacheUtils.getString("phone")), NewMyBusinessInfo.class);
        downloaded2 = GsonUtils.fromJson(MyCacheDiskUtils.getInstance().getString("newdownloaded" + CacheUtils.getString("phone")), NewMyBusinessInfo.class);
        downloadedPlaying = GsonUtils.fromJson(MyCacheDiskUtils.getInstance().getString("downloadedPlaying" + CacheUtils.getString("phone")), NewMyBusinessInfo.class);
        if (downloaded == null) {
            downloaded = new NewMyBusinessInfo();
        }
        if (downloaded.businessInfoBeans == null) {
            downloaded.businessInfoBeans = new ArrayList<>();
        }
        if (downloaded2 == null) {
            downloaded2 = new NewMyBusinessInfo();
        }
        if (downloaded2.businessInfoBeans == null) {
            downloaded2.businessInfoBeans = new ArrayList<>();
        }
        if (downloadedPlaying == null) {
            downloadedPlaying = new NewMyBusinessInfo();
        }
        if (downloadedPlaying.businessInfoBeans == null) {
            downloadedPlaying.businessInfoBeans = new ArrayList<>();
        }
        // The empty view shows when there are no items and hides otherwise.
        if (downloaded.businessInfoBeans.size() < 1) {
            rl_no_data.setVisibility(View.VISIBLE);
        } else {
            rl_no_data.setVisibility(View.GONE);
        }
        downLoadedTopAdapter.setData(downloaded.businessInfoBeans);
        downLoadedBtnAdapter.setData(downloaded2.businessInfoBeans);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // fatherActivity is set only when the host is a DownLoadActivity.
        if (context instanceof DownLoadActivity) {
            fatherActivity = (DownLoadActivity) context;
        }
    }
}
