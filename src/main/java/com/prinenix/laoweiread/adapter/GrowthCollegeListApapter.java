/*
 * Lists the course sections of a growth-college page and lets each row download its audio to
 * external storage. setData and loadMore take the section list and mark rows whose id appears in
 * the disk-cached "downloads" list. onBindViewHolder draws each row from the bean's lock, charge,
 * progress and download flags, then passes the row to ListHolder.boundView. Tapping an unlocked,
 * undownloaded row asks for storage permissions. On grant, the holder records the entry in the
 * cached "downloading" list and queues a DownloadInfo on the shared DownloadManager. Download
 * callbacks write progress and the downloaded flag back into the bean, and they change the row's
 * views only while the holder still shows that position.
 */
package com.prinenix.laoweiread.adapter;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.CacheUtils;
import com.ixuea.android.downloader.DownloadService;
import com.ixuea.android.downloader.callback.DownloadListener;
import com.ixuea.android.downloader.callback.DownloadManager;
import com.ixuea.android.downloader.domain.DownloadInfo;
import com.ixuea.android.downloader.exception.DownloadException;
import com.ws.permission.PermissionListener;
import com.ws.permission.Rationale;
import com.ws.permission.RationaleListener;
import com.ws.permission.WsAndPermission;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.GrowthCollegeListBean;
import com.prinenix.laoweiread.download.MyBusinessInfo;
import com.prinenix.laoweiread.ui.GrowthCollegeListActivity;
import com.prinenix.laoweiread.ui.setting.DownLoadActivity;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.prinenix.laoweiread.utils.DateUtil;
import com.prinenix.laoweiread.utils.PubDiaUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GrowthCollegeListApapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = getClass().getSimpleName();
    private List<GrowthCollegeListBean.Data.GrowthCollegeInfo> collegeLists;
    private OnClickListener onClickListener;
    /**
     * Kept as the activity type because the permission-failure dialog calls its getSettingService.
     * It is also used to start DownLoadActivity and to load drawables.
     */
    private GrowthCollegeListActivity context;
    ListHolder listHolder;
    /**
     * Entries started from this adapter, newest first. It is written to the "downloading" cache
     * key only when that key holds nothing.
     */
    private List<MyBusinessInfo> thisdownloading;
    private List<MyBusinessInfo> downloading;
    /**
     * Last copy read from the "downloads" cache key. It is compared by book id against row ids to
     * set the downloaded flag.
     */
    private List<MyBusinessInfo> downloaded;
    /**
     * List that a successful download appends to and stores under "downloads" when the cache holds
     * no list for that key.
     */
    private List<MyBusinessInfo> downloadok;
    public DownloadManager downloadManager;

    public GrowthCollegeListApapter(GrowthCollegeListActivity context) {
        this.context = context;
        if (thisdownloading == null){
            thisdownloading = new ArrayList<>();
        }
        if (downloading == null){
            downloading = new ArrayList<>();
        }
        if (downloaded == null){
            downloaded = new ArrayList<>();
        }
        if (downloadok == null){
            downloadok = new ArrayList<>();
        }

        // Uses the application context so the manager is not tied to this activity's lifetime.
        downloadManager = DownloadService.getDownloadManager(context.getApplicationContext());

    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public List<GrowthCollegeListBean.Data.GrowthCollegeInfo> getData() {
        return collegeLists;
    }

    /**
     * A null argument keeps the current list but still redraws. Marking compares every row with
     * every cached entry. For example, 20 rows and 5 cached downloads give 100 id comparisons.
     * Flags are only ever set to true here, never cleared.
     */
    public void setData(List<GrowthCollegeListBean.Data.GrowthCollegeInfo> collegeLists) {
        if (collegeLists == null) {
            notifyDataSetChanged();
            return;
        }
        this.collegeLists = collegeLists;
        downloaded = (List<MyBusinessInfo>) CacheDiskUtils.getInstance().getSerializable("downloads");
        if (downloaded != null) {
            for (int i = 0; i < this.collegeLists.size(); i++) {
                for (int j = 0; j < downloaded.size(); j++) {
                    if (downloaded.get(j).getBook_id() == this.collegeLists.get(i).id) {
                        this.collegeLists.get(i).setDwonLoad(true);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Requires an earlier setData with a non-null list, because it appends to that same list. It
     * rescans every row against the cache but does not notify the adapter, so the caller must
     * refresh for the new row to appear.
     */
    public void loadMore(GrowthCollegeListBean.Data.GrowthCollegeInfo growthCollegeInfo) {
        collegeLists.add(growthCollegeInfo);

        downloaded = (List<MyBusinessInfo>) CacheDiskUtils.getInstance().getSerializable("downloads");
        if (downloaded != null) {
            for (int i = 0; i < collegeLists.size(); i++) {
                for (int j = 0; j < downloaded.size(); j++) {
                    if (downloaded.get(j).getBook_id() == collegeLists.get(i).id) {
                        collegeLists.get(i).setDwonLoad(true);
                    }
                }
            }

        }
    }

    /**
     * Only sets the flag in the bean. The row shows the downloaded icon after it is next bound.
     */
    public void downloaded(int position) {
        collegeLists.get(position).setDwonLoad(true);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crowth_college_list_adapter_layout, null);
        ListHolder listHolder = new ListHolder(inflate);

        return listHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (collegeLists != null) {
            // The field keeps whichever holder was bound last. Everything below works on the
            // holder passed in.
            listHolder = (ListHolder) holder;
            listHolder.item_tv_chapter_adapter_number.setText(collegeLists.get(position).section + "");
            listHolder.item_tv_chapter_adapter_name.setText(collegeLists.get(position).name);
            listHolder.item_tv_chapter_adapter_strtime.setText(collegeLists.get(position).strtime);
            listHolder.item_tv_chapter_adapter_total.setText(collegeLists.get(position).total + "次播放");
            // A recycled holder may still show another row's download: this row shows its own
            // running progress, or else its icon.
            boolean running = !collegeLists.get(position).isDwonLoad && collegeLists.get(position).getProgressDown() > 0;
            listHolder.item_img_chapter_adapter_pro.setVisibility(running ? View.VISIBLE : View.GONE);
            listHolder.item_img_chapter_adapter_lock.setVisibility(running ? View.GONE : View.VISIBLE);
            listHolder.item_img_chapter_adapter_pro.setText(collegeLists.get(position).getProgressDown() + "%");
            // lock 0 picks between the downloaded and download icons, and any other value shows
            // the lock icon. The tag set with each icon is the state that boundView's click
            // handler reads when the icon is tapped.
            if (collegeLists.get(position).lock == 0) {
                if (collegeLists.get(position).isDwonLoad) {
                    listHolder.item_img_chapter_adapter_lock.setImageDrawable(context.getDrawable(R.drawable.icon_item_course_downloaded));
                    listHolder.item_img_chapter_adapter_lock.setTag("dwoned");
                } else {
                    listHolder.item_img_chapter_adapter_lock.setImageDrawable(context.getDrawable(R.drawable.icon_item_course_download));
                    listHolder.item_img_chapter_adapter_lock.setTag("undown");
                }
            } else {
                listHolder.item_img_chapter_adapter_lock.setTag("lockdwon");
                listHolder.item_img_chapter_adapter_lock.setImageDrawable(context.getDrawable(R.drawable.icon_item_course_lock));
            }
            // The charge label is shown only when charge is 0.
            if (collegeLists.get(position).charge == 0) {
                listHolder.item_tv_chapter_adapter_charge.setVisibility(View.VISIBLE);
            } else {
                listHolder.item_tv_chapter_adapter_charge.setVisibility(View.GONE);
            }

            // The row whose section equals the cached "section_id" swaps its number for the play
            // image. Every other row shows its number.
            if (collegeLists.get(position).section == CacheUtils.getInt("section_id")) {
                listHolder.item_tv_chapter_adapter_number.setVisibility(View.GONE);
                listHolder.item_tv_chapter_adapter_play.setVisibility(View.VISIBLE);
            } else {
                listHolder.item_tv_chapter_adapter_number.setVisibility(View.VISIBLE);
                listHolder.item_tv_chapter_adapter_play.setVisibility(View.GONE);
            }

            // The captured position is the one this row had when it was bound.
            listHolder.item_ll_chapter_adapter_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemClick(position);
                    }
                }
            });
            listHolder.item_img_chapter_adapter_pro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // boundView replaces the progress label's click handler set just above and installs
            // the icon click handler. It also records which position this holder now shows.
            listHolder.boundView(position);
        }
    }

    @Override
    public int getItemCount() {
        return collegeLists != null ? collegeLists.size() : 0;
    }

    public class ListHolder extends RecyclerView.ViewHolder {

        public LinearLayout item_ll_chapter_adapter_layout;
        public TextView item_tv_chapter_adapter_number;
        public ImageView item_tv_chapter_adapter_play;
        public TextView item_tv_chapter_adapter_name;
        public TextView item_tv_chapter_adapter_charge;
        public TextView item_tv_chapter_adapter_strtime;
        public TextView item_tv_chapter_adapter_total;
        public ImageView item_img_chapter_adapter_lock;
        public TextView item_img_chapter_adapter_pro;


        public ListHolder(@NonNull View itemView) {
            super(itemView);
            item_ll_chapter_adapter_layout = itemView.findViewById(R.id.item_ll_chapter_adapter_layout);
            item_tv_chapter_adapter_number = itemView.findViewById(R.id.item_tv_chapter_adapter_number);
            item_tv_chapter_adapter_play = itemView.findViewById(R.id.item_tv_chapter_adapter_play);
            item_tv_chapter_adapter_name = itemView.findViewById(R.id.item_tv_chapter_adapter_name);
            item_tv_chapter_adapter_charge = itemView.findViewById(R.id.item_tv_chapter_adapter_charge);
            item_tv_chapter_adapter_strtime = itemView.findViewById(R.id.item_tv_chapter_adapter_strtime);
            item_tv_chapter_adapter_total = itemView.findViewById(R.id.item_tv_chapter_adapter_total);
            item_img_chapter_adapter_lock = itemView.findViewById(R.id.item_img_chapter_adapter_lock);
            item_img_chapter_adapter_pro = itemView.findViewById(R.id.item_img_chapter_adapter_pro);
        }

        /**
         * Entry built on the last permission grant in this holder. The success and failure
         * callbacks of that download use it.
         */
        private MyBusinessInfo myBusinessInfo;
        /**
         * Position this holder currently shows. Download callbacks compare it with their own
         * captured position to tell whether the holder has been rebound to another row.
         */
        private int indexPosition;

        public void boundView(final int position) {
            this.indexPosition = position;
            item_img_chapter_adapter_lock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set in onBindViewHolder, or by onDownloadSuccess, picks the action.
                    // "dwoned" opens the download screen, "undown" starts a download, and
                    // "lockdwon" is passed to the listener.
                    if (item_img_chapter_adapter_lock.getTag().equals("dwoned")) {

                        Intent intent = new Intent(context, DownLoadActivity.class);
                        intent.putExtra("downChoose", 1);
                        context.startActivity(intent);

                    } else if (item_img_chapter_adapter_lock.getTag().equals("undown")) {
                        // Acts only while the progress label is hidden, so a second tap during a
                        // pending request or a running download does nothing.
                        if (item_img_chapter_adapter_pro.getVisibility() == View.GONE) {
                            // Shows the progress label before permissions are granted. onFailed
                            // hides it again if the request is denied.
                            item_img_chapter_adapter_pro.setVisibility(View.VISIBLE);
                            item_img_chapter_adapter_lock.setVisibility(View.GONE);

                            // The download itself starts only from permissionListener.onSucceed.
                            CheckPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    } else if (item_img_chapter_adapter_lock.getTag().equals("lockdwon")) {
                        if (onClickListener != null) {
                            onClickListener.onDownLoadClick(position);
                        }
                    }
                }
            });
            item_img_chapter_adapter_pro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the progress label opens the download screen with downChoose 2,
                    // while a downloaded row opens it with 1.
                    Intent intent = new Intent(context, DownLoadActivity.class);
                    intent.putExtra("downChoose", 2);
                    context.startActivity(intent);
                }
            });

        }

        /**
         * Matched in onSucceed's switch. Grants for any other request code do nothing.
         */
        private static final int REQUEST_CODE_PERMISSION_SINGLE = 100;
        /**
         * Passed to the activity's settings service when the user chooses to open settings.
         */
        private static final int REQUEST_CODE_SETTING = 300;

        /**
         * The rationale callback calls resume as soon as it is asked to show one, so the request
         * goes on without any explanation to the user.
         */
        private void CheckPermissions(String... permissions) {

            WsAndPermission.with(context).requestCode(REQUEST_CODE_PERMISSION_SINGLE)
                    .permission(permissions).callback(permissionListener).rationale(new RationaleListener() {
                @Override
                public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                    rationale.resume();
                }
            }).start();
        }

        /**
         * One listener per holder, so a grant reads this holder's indexPosition at callback time,
         * not when the tap happened.
         */
        private PermissionListener permissionListener = new PermissionListener() {

            @Override
            public void onSucceed(int requestCode, List<String> grantedPermissions) {
                switch (requestCode) {
                    case REQUEST_CODE_PERMISSION_SINGLE: {
                        // Builds the entry from the row at indexPosition: id, "2", name plus
                        // ".mp3", image URL, download URL, current timestamp and time.
                        myBusinessInfo = new MyBusinessInfo(collegeLists.get(indexPosition).id,"2",collegeLists.get(indexPosition).name + ".mp3",
                                collegeLists.get(indexPosition).image_url,collegeLists.get(indexPosition).download_url, DateUtil.getTimestamp(),collegeLists.get(indexPosition).time);
                        // Each grant inserts the new entry at the front of the cached
                        // "downloading" list. With nothing cached, thisdownloading itself is
                        // stored.
                        thisdownloading.add(0, myBusinessInfo);
                        // Reads the cached list fresh, so entries written by other holders or
                        // screens are kept.
                        downloading = (List<MyBusinessInfo>) CacheDiskUtils.getInstance().getSerializable("downloading");
                        if (downloading != null) {
                            downloading.add(0, myBusinessInfo);
                            CacheDiskUtils.getInstance().put("downloading", (Serializable) downloading);
                        } else {
                            CacheDiskUtils.getInstance().put("downloading", (Serializable) thisdownloading);

                        }

                        // Runs after the cache update, so the entry is listed as downloading
                        // before the transfer is queued.
                        createDownload();


                    }
                    break;
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                // Any denial restores the download icon so the tap can be repeated. The settings
                // dialog appears only for permissions the user has denied permanently.
                item_img_chapter_adapter_pro.setVisibility(View.GONE);
                item_img_chapter_adapter_lock.setVisibility(View.VISIBLE);
                // Only permissions the user has denied permanently lead to the settings dialog. A
                // plain denial just restores the icon.
                if (WsAndPermission.hasAlwaysDeniedPermission(context, deniedPermissions)) {
                    //提示用户
                    PubDiaUtils.getInstance().showTwoBtnDialog(context, "权限申请失败", "我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用!",
                            "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                                @Override
                                public void onConfirm() {
                                    //打开设置页面
                                    ((GrowthCollegeListActivity) context).getSettingService(
                                            REQUEST_CODE_SETTING).execute();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }
            }
        };


        /**
         * Set for the transfer most recently created by this holder and cleared when the manager
         * reports it removed.
         */
        private DownloadInfo downloadInfo;

        private void createDownload() {
            // Files go into a "LaoWeiRead" folder at the external storage root, which is created
            // if it is missing.
            File filed = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "LaoWeiRead");
            if (!filed.exists()) {
                filed.mkdirs();
            }
            // For example, a section named "Lesson 1" is saved as ".../LaoWeiRead/Lesson 1.mp3".
            String lujin = filed.getAbsolutePath().concat("/").concat(collegeLists.get(indexPosition).name + ".mp3");
            // Snapshot of the row this download belongs to. indexPosition can change when the
            // holder is rebound while the transfer runs.
            final int itemPosition = indexPosition;
            // A name that leads outside the folder ends the method here, so no DownloadInfo is
            // built or queued.
            if (!isInsideFolder(filed, lujin)) {
                return;
            }
            downloadInfo = new DownloadInfo.Builder().setUrl(collegeLists.get(indexPosition).download_url)
                    .setPath(lujin)
                    .build();
            downloadInfo.setDownloadListener(new DownloadListener() {

                @Override
                public void onStart() {
                }

                @Override
                public void onWaited() {
                }

                //下载中的回调
                @Override
                public void onDownloading(long progress, long length) {
                    // Example: progress 512 of length 2048 gives 512 / 2048 × 100 = 25, shown as
                    // "25%" while the holder still shows the downloading row.
                    collegeLists.get(itemPosition).setProgressDown((int) ((progress * 1.0 / length) * 100.0));
                    // Progress is always stored in the bean, but the label changes only while this
                    // holder still shows the downloading row.
                    if (indexPosition == itemPosition) {
                        item_img_chapter_adapter_pro.setText(collegeLists.get(itemPosition).getProgressDown() + "%");
                    }
                }

                @Override
                public void onPaused() {
                }

                //下载成功的回调
                @Override
                public void onDownloadSuccess() {
                    // Appends to the cached "downloads" list when one exists, and otherwise to
                    // downloadOK. setData and loadMore read this same key to mark rows as
                    // downloaded.
                    List<MyBusinessInfo> cachedok = (List<MyBusinessInfo>) CacheDiskUtils.getInstance().getSerializable("downloads");
                    if (cachedok != null) {
                        downloadok = cachedok;
                    }
                    downloadok.add(myBusinessInfo);
                    CacheDiskUtils.getInstance().put("downloads", (Serializable) downloadok);
                    collegeLists.get(itemPosition).setDwonLoad(true);
                    // The bean is already marked, so a rebound holder is left alone and the row
                    // shows its icon when it is next bound.
                    if (indexPosition != itemPosition) {
                        return;
                    }

                    item_img_chapter_adapter_pro.setVisibility(View.GONE);
                    item_img_chapter_adapter_lock.setVisibility(View.VISIBLE);
                    item_img_chapter_adapter_lock.setTag("dwoned");
                    item_img_chapter_adapter_lock.setImageDrawable(context.getDrawable(R.drawable.icon_item_course_downloaded));
                }

                @Override
                public void onRemoved() {
                    downloadInfo = null;
                }

                @Override
                public void onDownloadFailed(DownloadException e) {
                    // Removes every cached "downloading" entry with this row's id and writes the
                    // list back. The loop runs backwards so removals do not shift entries it has
                    // not checked yet.
                    downloading = (List<MyBusinessInfo>) CacheDiskUtils.getInstance().getSerializable("downloading");
                    if (downloading != null) {
                        for (int i = downloading.size() - 1; i >= 0; i--) {
                            if (downloading.get(i).getBook_id() == collegeLists.get(itemPosition).id) {
                                downloading.remove(i);
                            }
                        }
                        CacheDiskUtils.getInstance().put("downloading", (Serializable) downloading);
                    }
                    thisdownloading.remove(myBusinessInfo);
                    // Resetting progress to 0 makes the row show its icon instead of a progress
                    // label when it is next bound.
                    collegeLists.get(itemPosition).setProgressDown(0);
                    if (indexPosition == itemPosition) {
                        item_img_chapter_adapter_pro.setVisibility(View.GONE);
                        item_img_chapter_adapter_lock.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Queues the transfer on the manager shared through DownloadService. Progress and
            // results arrive in the listener above.
            downloadManager.download(downloadInfo);


        }

        /**
         * Compares canonical paths, so ".." parts are resolved first. For example, a name of
         * "../x" gives ".../LaoWeiRead/../x.mp3", which resolves outside the folder and returns
         * false. The trailing separator stops a sibling such as "LaoWeiReadX" from matching. An
         * IOException counts as outside.
         */
        private boolean isInsideFolder(File folder, String path) {
            try {
                String base = folder.getCanonicalPath() + File.separator;
                return new File(path).getCanonicalPath().startsWith(base);
            } catch (IOException e) {
                return false;
            }
        }


    }

    /**
     * onItemClick fires on a row tap. onDownLoadClick fires when the tapped row's icon is the lock
     * icon.
     */
    public interface OnClickListener {
        void onItemClick(int position);

        void onDownLoadClick(int position);
    }
}
