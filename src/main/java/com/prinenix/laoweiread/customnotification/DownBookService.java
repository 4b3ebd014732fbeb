/*
 * A started service that keeps two lists of audio items for each user in the disk cache: a pending
 * list and a finished list, each stored under a fixed prefix plus the cached phone value. Each
 * intent carrying one of the Notificaitons download actions reloads these lists from disk, then
 * creates, stops, resumes or cancels the Aria tasks of their entries. Task creation runs on a
 * separate thread and writes each new task id back into its pending entry. Aria callbacks arrive
 * through the listener proxy and post progress events on the event bus. On completion an item
 * moves to the finished list, and its file is split into one-megabyte parts and then deleted.
 */
package com.prinenix.laoweiread.customnotification;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.Gson;
import com.prinenix.laoweiread.bean.BusinessInfoBean;
import com.prinenix.laoweiread.download.NewMyBusinessInfo;
import com.prinenix.laoweiread.utils.FilePathUtil;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.MyCacheDiskUtils;
import com.prinenix.laoweiread.utils.PubDiaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DownBookService extends Service {

    /**
     * downloading holds waiting or active entries, saved under "downloading"+phone, and downloaded
     * holds finished ones, saved under "newdownloaded"+phone. Both stay null until an intent
     * action loads them, so the task callbacks need an earlier start command.
     */
    private NewMyBusinessInfo downloading,downloaded;
    private Intent intent;
    private Context mContext;
    private android.app.NotificationManager mNM;

    private Gson gson;
    /**
     * Both fields are overwritten by every start, running or complete callback and hold only the
     * last event that was posted.
     */
    public String jsondata;
    public BaseBusData beautyDate;//消息总线

    @Override
    public void onCreate() {
        super.onCreate();
        mContext=DownBookService.this;
        gson = new Gson();
        // Registers this service with Aria once, at creation, so task callbacks can reach it.
        Aria.download(this).register();//注册
        LogcatUtils.i("DownBookService oncreate");
    }
    /**
     * Replaces the in-memory finished list with the cached copy on every call. When parsing gives
     * null (for example a missing entry), the result is an empty list, so callers can iterate
     * without null checks.
     */
    private void loadDownLoaded()
    {
        //加载已下载列表
        downloaded=GsonUtils.fromJson( MyCacheDiskUtils.getInstance().getString("newdownloaded"+CacheUtils.getString("phone")),NewMyBusinessInfo.class);
        if(downloaded==null)
        {
            downloaded=new NewMyBusinessInfo();
        }
        if(downloaded.businessInfoBeans==null)
        {
            downloaded.businessInfoBeans=new ArrayList<>();
        }
    }
    /**
     * Same as loadDownLoaded, but for the pending list under the "downloading" key.
     */
    private void loadDownLoading()
    {
        //加载等下载列表
        downloading=GsonUtils.fromJson( MyCacheDiskUtils.getInstance().getString("downloading"+CacheUtils.getString("phone")),NewMyBusinessInfo.class);
        if(downloading==null)
        {
            downloading=new NewMyBusinessInfo();
        }
        if(downloading.businessInfoBeans==null)
        {
            downloading.businessInfoBeans=new ArrayList<>();
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent with no action does nothing. This includes the null intent that a sticky
        // restart delivers.
        if (intent != null && intent.getAction() != null) {
            // Turns the action string into a code. An unrecognised action keeps -1, which matches
            // no case below.
            int action = -1;
            switch (intent.getAction()) {
                case Notificaitons.Action_Custom_Down:
                    action = 0;
                    break;
                case Notificaitons.Action_Custom_PauseAll:
                    action = 1;
                    break;
                case Notificaitons.Action_Custom_ResumeAll:
                    action = 2;
                    break;
                case Notificaitons.Action_Custom_DeleteAll:
                    action = 3;
                    break;
                case Notificaitons.Action_Custom_Delete:
                    action = 4;
                    break;
                case Notificaitons.Action_Custom_DownOne:
                    action = 5;
                    break;
            }
            switch (action) {

                case 0:
                    //开始下载
                    loadDownLoaded();
                    loadDownLoading();
                    // Both lists must be loaded before the thread starts, because executeDownLoad
                    // reads downloading directly. A new thread is started for every Down action.
                    startDownService=new StartDownService();
                    startDownService.start();
                    break;
                case 1:
                    //一键暂停
                    loadDownLoading();
                    if( downloading!=null&& downloading.businessInfoBeans!=null)
                    {
                            for (int i = 0; i < downloading.businessInfoBeans.size(); i++) {
                                LogcatUtils.i(""," getTask_id "+ downloading.businessInfoBeans.get(i).getTask_id());
                                // Stops each pending task by the task id stored on its entry. The
                                // entries stay in the list, so a later resume can find them.
                                Aria.download(this).load(downloading.businessInfoBeans.get(i).getTask_id()).stop();
                            }
                    }

                    break;
                case 2:
                    //一键恢复下载
                    loadDownLoaded();
                    loadDownLoading();
                    if( downloading!=null&& downloading.businessInfoBeans!=null) {
                        for (int i = 0; i < downloading.businessInfoBeans.size(); i++) {
                            Aria.download(this).load(downloading.businessInfoBeans.get(i).getTask_id()).resume();
                        }
                    }

                    break;
                case 3:
                    //一键删除
                    loadDownLoading();
                    // Cancels every pending task and empties the list. The empty list is then
                    // saved so that the cache matches.
                    Iterator<BusinessInfoBean> iter1 = downloading.businessInfoBeans.iterator();
                    while (iter1.hasNext()) {
                        BusinessInfoBean businessInfoBean = iter1.next();
                        Aria.download(this).load(businessInfoBean.getTask_id()).cancel();//删除下载任务
                        iter1.remove();
                    }
                    try {
                        // The save relies on downloading.toString() producing JSON text. On a
                        // JSONException only the stack trace is printed, and the previously cached
                        // list stays on disk.
                        JSONObject jsonObject = new JSONObject(downloading.toString());
                        MyCacheDiskUtils.getInstance().put("downloading"+CacheUtils.getString("phone"), jsonObject.toString());
                        LogcatUtils.i(""," downloading Action_Custom_DeleteAll "+jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 4:
                    //删除
                    loadDownLoading();
                    // Only entries flagged as selected in the cached list are cancelled and
                    // removed. Unselected entries are kept and saved again.
                    Iterator<BusinessInfoBean> iter = downloading.businessInfoBeans.iterator();
                    while (iter.hasNext()) {
                        BusinessInfoBean businessInfoBean = iter.next();
                        if(businessInfoBean.isSelect())
                        {
                            Aria.download(this).load(businessInfoBean.getTask_id()).cancel();//删除下载任务
                           iter.remove();
                        }

                    }
                    try {
                        JSONObject jsonObject = new JSONObject(downloading.toString());
                        LogcatUtils.i(""," downloading Action_Custom_Delete "+jsonObject.toString());
                        MyCacheDiskUtils.getInstance().put("downloading"+CacheUtils.getString("phone"), jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 5:
                    loadDownLoaded();
                    loadDownLoading();
                    //单个数据开始下载
                    Iterator<BusinessInfoBean> it=downloading.businessInfoBeans.iterator();
                    // Resumes every pending entry whose book id equals this extra. When the extra
                    // is missing the value is -1, which matches only an entry whose book id is -1.
                    int selectBookid=intent.getIntExtra("getBook_id", -1);

                    while (it.hasNext())
                    {
                        BusinessInfoBean businessInfoBean = it.next();
                        if(businessInfoBean.getBook_id()==selectBookid)
                        {
                            Aria.download(this).load(businessInfoBean.getTask_id()).resume();
                        }
                    }
                    break;
            }
        }
        // START_STICKY makes the system recreate the service after it is killed and pass a null
        // intent, which the check above ignores.
        return Service.START_STICKY;
    }

    /**
     * Runs executeDownLoad off the main thread.
     */
    private class StartDownService extends Thread
    {
        @Override
        public void run() {
            executeDownLoad();
        }
    }
    /**
     * Holds only the most recently started thread.
     */
    private StartDownService startDownService;
    /**
     * Creates one Aria task for each pending entry, writing to <external files
     * dir>/.LaoWeiRead/<groupName>/<name>.mp3. For example, group "A" and name "B" give
     * .../.LaoWeiRead/A/B.mp3. It stores the new id on the entry and saves the whole pending list
     * after each entry, so ids assigned before an interruption are kept.
     */
    public void executeDownLoad() {
        ToastUtils.showShort("已加入下载列表", 300);
        // Registers again right before creating tasks, so their callbacks are delivered to this
        // service.
        Aria.download(this).register();
        for (int i = 0; i < downloading.businessInfoBeans.size(); i++) {
            File file=new File(FilePathUtil.getInstance().getExternalFilesDir(mContext),".LaoWeiRead/"+downloading.businessInfoBeans.get(i).getGroupName());
            if(!file.exists())
            {
                // mkdirs also creates any missing parent folders, such as .LaoWeiRead itself.
                file.mkdirs();
            }
            String target=file.getAbsolutePath().concat("/").concat(downloading.businessInfoBeans.get(i).getName()+".mp3");
            long taskId = Aria.download(mContext)
                    .load(downloading.businessInfoBeans.get(i).getUrl())
                    .setFilePath(target)
                    .create();//创建一个下载任务
            // The stored id is what the pause, resume and delete actions later pass to load().
            downloading.businessInfoBeans.get(i).setTask_id(taskId);

            try {
                JSONObject jsonObject = new JSONObject(downloading.toString());
                MyCacheDiskUtils.getInstance().put("downloading"+CacheUtils.getString("phone"), jsonObject.toString());
                LogcatUtils.i(""," downloading "+jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public IBinder onBind(Intent intent) { return null; }


    /**
     * Called by the listener proxy and posts a start event.
     */
    public void onTaskStart(DownloadTask task) {

        updateOnTaskStart(task);

    }
    /**
     * Called repeatedly while a task downloads. Each call logs and posts a running event with the
     * current percent.
     */
    public void onTaskRunning(DownloadTask task) {
        LogcatUtils.i(" FilePathUtil onTaskRunning "+task.getEntity().getFileName());
        updateOnTaskRunning(task);
    }

    /**
     * Matches the finished task to pending entries by comparing each entry's name with the task's
     * file name after PubDiaUtils.EqualsReplace. For every match it records the item as finished,
     * removes it from pending, saves both lists, posts a completion event, then splits and deletes
     * the file. The iterator's remove keeps the loop valid while entries are dropped.
     */
    public void onTaskComplete(DownloadTask task) {


        Iterator<BusinessInfoBean> iter = downloading.businessInfoBeans.iterator();
        while (iter.hasNext()) {
            BusinessInfoBean businessInfoBean = iter.next();
            if(  businessInfoBean.getName().equals(PubDiaUtils.getInstance().EqualsReplace(task.getEntity().getFileName())))//书籍名称和下载文件名一致
            {

                // Builds the finished record from the pending entry's fields, with the task's
                // local file path and file size taking their places, and false as the last
                // argument.
                BusinessInfoBean tmpBean=new BusinessInfoBean(businessInfoBean.getCourse_id(), businessInfoBean.getBook_id(),businessInfoBean.getGenreType(),businessInfoBean.getGroupName(),businessInfoBean.getGroupImg(),businessInfoBean.getName(),businessInfoBean.getIcon(),task.getFilePath(),businessInfoBean.getPlayUrl(),businessInfoBean.getStrTime(),businessInfoBean.getTime(),task.getFileSize(),businessInfoBean.getSortTime(),false);
                try {
                    // Skips the add when a finished record's getUrl() already equals this file
                    // path, so the same file is not listed twice.
                    if(!isExists(task.getFilePath()))//不存在添加值已下载列表（已下载未出现过同一本书籍）
                    {
                        downloaded.businessInfoBeans.add(tmpBean);
                        JSONObject jsonObject = new JSONObject(downloaded.toString());
                        MyCacheDiskUtils.getInstance().put("newdownloaded"+CacheUtils.getString("phone"), jsonObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The entry leaves the pending list even when the add above was skipped.
                iter.remove();
                try {
                    JSONObject jsonObject = new JSONObject(downloading.toString());
                    MyCacheDiskUtils.getInstance().put("downloading"+CacheUtils.getString("phone"), jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The event is posted before splitting, so listeners hear of completion while the
                // original file still exists.
                updateOnTaskComplete(task);

                File file =new File(task.getFilePath()) ;
                LogcatUtils.i( " FilePathUtil 开始");
                // The part size is 1024*1024 = 1,048,576 bytes. The original is deleted only after
                // the split call returns.
                FilePathUtil.getInstance().getSplitFile(file,1024*1024);//分割文件后删除原文件
                FilePathUtil.getInstance().deleteFile(task.getFilePath());
                LogcatUtils.i( " FilePathUtil 结束");
            }
        }
    }
    /**
     * Scans the whole finished list and returns true if any record's getUrl() equals dest. It does
     * not stop at the first match, so the cost is always the length of the list.
     */
    private  boolean  isExists(String dest)
    {
        boolean  isExists=false;
        for(int i=0;i<downloaded.businessInfoBeans.size();i++)
        {
            if(downloaded.businessInfoBeans.get(i).getUrl().equals(dest))
            {
                isExists=true;
            }
        }
        return isExists;
    }



    private void updateOnTaskStart(DownloadTask task) {


        // Builds the event as JSON text by concatenation, with mod, url, file name, size and
        // percent, then parses it into BaseBusData before posting. The start, running and complete
        // builders differ only in the mod value.
        jsondata = "{\"mod\": 100083"
                + ",\"getDownloadUrl\": \"" +  task.getEntity().getUrl()
                + "\",\"getFileName\": \"" + task.getEntity().getFileName()
                + "\",\"getFileSize\": " + task.getEntity().getFileSize()
                + ",\"getPercent\": " + task.getEntity().getPercent() + "}";
        LogcatUtils.i("","EventBus jsondata  updateOnTaskStart "+jsondata);
        beautyDate = gson.fromJson(jsondata, BaseBusData.class);
        EventBusUtil.postEvent(beautyDate);


    }

    private void updateOnTaskRunning(DownloadTask task) {

        // Same layout as the start event, with its own mod value, and it is sent on every progress
        // callback.
        jsondata = "{\"mod\": 100084"
                + ",\"getDownloadUrl\": \"" +  task.getEntity().getUrl()
                + "\",\"getFileName\": \"" + task.getEntity().getFileName()
                + "\",\"getFileSize\": " + task.getEntity().getFileSize()
                + ",\"getPercent\": " + task.getEntity().getPercent() + "}";
        LogcatUtils.i("", " EventBus jsondata updateOnTaskRunning "+jsondata);
        beautyDate = gson.fromJson(jsondata, BaseBusData.class);
        EventBusUtil.postEvent(beautyDate);

    }

    private void updateOnTaskComplete(DownloadTask task) {

        // Same layout again, with the completion mod value. By this point the percent comes from
        // the finished task.
        jsondata = "{\"mod\": 100085"
                + ",\"getDownloadUrl\": \"" +  task.getEntity().getUrl()
                + "\",\"getFileName\": \"" + task.getEntity().getFileName()
                + "\",\"getFileSize\": " + task.getEntity().getFileSize()
                + ",\"getPercent\": " + task.getEntity().getPercent() + "}";
        LogcatUtils.i("", " EventBus jsondata updateOnTaskComplete "+jsondata);
        beautyDate = gson.fromJson(jsondata, BaseBusData.class);
        EventBusUtil.postEvent(beautyDate);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
