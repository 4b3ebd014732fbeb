/*
 * Moves the old download records, cached on disk under "downloaded", into the per-phone
 * "newdownloaded" record, and moves their audio files into per-group folders. execute queues
 * loadDownData on a handler. loadDownData deletes unfinished ".part" files with their records,
 * loads or creates the new record, and posts the remaining old list as JSON to the repair
 * endpoint. onSucceed walks the returned items: for each it creates the group folder, and movefile
 * moves the matching old .mp3 files and appends new entries. It then empties the cached old list.
 * loadDownData must run before onSucceed, because onSucceed and movefile use the rootDirectory,
 * oldDownloaded and newdownloaded it sets.
 */
package com.prinenix.laoweiread.utils;

import com.blankj.utilcode.util.GsonUtils;
import com.dueeeke.videoplayer.CacheUtils;
import com.prinenix.laoweiread.ReadApplication;
import com.prinenix.laoweiread.bean.BusinessInfoBean;
import com.prinenix.laoweiread.bean.RepairData;
import com.prinenix.laoweiread.download.MyBusinessInfo;
import com.prinenix.laoweiread.download.NewMyBusinessInfo;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.youth.banner.WeakHandler;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将旧版下载记录迁移到新版下载记录
 */
public class OldDataRepairUtils implements NetWorkListener{
    /**
     * Old download folder "LaoWeiRead" under FilePathUtil's parent directory; movefile looks up
     * the old .mp3 files here.
     */
    private File rootDirectory;
    private File[] filesGroup;
    /**
     * Old records read from the cache; loadDownData and movefile both use this list, so it must be
     * set before onSucceed arrives.
     */
    private List<MyBusinessInfo> oldDownloaded;
    /**
     * New-format record that movefile appends to and writes back to the cache after each added
     * entry.
     */
    private NewMyBusinessInfo newdownloaded;

    private WeakHandler handler = new WeakHandler();
    /**
     * Runs the migration when the handler delivers it; the first log line reads the cached old
     * list before loadDownData reads it again.
     */
    Runnable runnableDataRepair =  new Runnable(){
        public void run(){
            //执行
            LogcatUtils.i("" , " DataRepairUtils oldDownloaded   " + MyCacheDiskUtils.getInstance2().getSerializable( "downloaded" ));
            loadDownData();
            LogcatUtils.i("" , " DataRepairUtils 执行 Runnable" );
        }
    };
    /**
     * 开始修复旧数据
     */
    public void execute() {
        // Queues the runnable on the handler with no delay rather than running loadDownData inside
        // execute.
        handler.postDelayed(runnableDataRepair, 0);
    }


    private void loadDownData(){
        // A null or empty old list means there is nothing to migrate: no files are touched and no
        // request is sent.
        oldDownloaded = (List<MyBusinessInfo>)MyCacheDiskUtils.getInstance2().getSerializable( "downloaded" );
        if (oldDownloaded==null ||  oldDownloaded.size() <=0 ){
            return;
        }

        LogcatUtils.i("" , " DataRepairUtils oldDownloaded " + oldDownloaded.toString() );
        rootDirectory = new File(FilePathUtil.getInstance().getParentFile(ReadApplication.getAppContext()), "LaoWeiRead");
        // Created if missing, so that listFiles has a directory to list.
        if (!rootDirectory.exists()) {
            rootDirectory.mkdirs();
        }
        filesGroup = rootDirectory.listFiles();
        // Cleans up unfinished downloads before the list is sent, so records for them are not
        // migrated.
        for (int i = 0; i < filesGroup.length; i++) {
            // 未下载完成的文件：删除文件并移除对应的记录
            if (filesGroup[i].getName().indexOf(".part") > 0) {
                // The record name is the file name with its last 11 characters removed;
                // deleteOldDown compares it with getName. Only names with ".part" after the first
                // character match, because indexOf must be greater than 0.
                deleteOldDown(filesGroup[i].getName().substring(0, filesGroup[i].getName().length() - 11));
                filesGroup[i].delete();
            }
        }

        LogcatUtils.i("" , " DataRepairUtils oldDownloaded " + oldDownloaded.toString() );

        // The new record is keyed by "newdownloaded" plus the cached phone value, so each phone
        // has its own record; a null result is replaced by an empty record below.
        newdownloaded = GsonUtils.fromJson(MyCacheDiskUtils.getInstance().getString("newdownloaded" + CacheUtils.getString("phone")), NewMyBusinessInfo.class);
        if (newdownloaded == null) {
            newdownloaded = new NewMyBusinessInfo();
        }
        // Ensures movefile can add to the list without a null check.
        if (newdownloaded.businessInfoBeans == null) {
            newdownloaded.businessInfoBeans = new ArrayList<>();
        }

        try {
            // Builds the request body from oldDownloaded.toString(), so that text must parse as a
            // JSON array. On a parse error the trace is printed and no request is sent.
            JSONArray jsonparam = new JSONArray(oldDownloaded.toString());
            LogcatUtils.i("" , " DataRepairUtils jsonparam" + jsonparam.toString() );
            repairData(jsonparam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Removes from the in-memory old list every record whose name equals the given name; the
     * cached copy is only rewritten later, in onSucceed.
     */
    private void deleteOldDown(String name) {
        LogcatUtils.i("" , " DataRepairUtils deleteOldDown 参数 name " + name );
        Iterator<MyBusinessInfo> iterator = oldDownloaded.iterator();
        while (iterator.hasNext()) {
            MyBusinessInfo it = iterator.next();
            if (it.getName().equals(name)) {
                iterator.remove();
                LogcatUtils.i("" , " oldDownloaded 删除后 " + oldDownloaded.toString() );
            }
        }
    }

    private void repairData(String dataStr){
        Map<String, String> map = new HashMap<>();
        map.put("postdata", dataStr);
        // Request code 100124 is what onSucceed checks to recognise this response; this class is
        // the listener.
        okHttpModel.post(ApiUrl.repairDataUrl, map, 100124, this);
    }

    /**
     * Last parsed repair response; each item carries the book id, type, group and section used by
     * movefile.
     */
    RepairData repairData;
    @Override
    public void onSucceed(String content, int totalCode, CommonalityModel commonalityModel) {
        if (totalCode == 100124) {
            repairData = GsonUtils.fromJson(content, RepairData.class);
            // An empty or unparsable response returns early, leaving the cached old list
            // unchanged.
            if (repairData == null || repairData.data == null) {
                return;
            }
            for (int i = 0; i < repairData.data.size(); i++) {
                // Target folder is "LaoWeiRead/<group_name>" under the external files directory,
                // which can differ from the root the old files are read from.
                File fileb = new File(FilePathUtil.getInstance().getExternalFilesDir(ReadApplication.getAppContext()), "LaoWeiRead/" + repairData.data.get(i).group_name);
                if (!fileb.exists()) {
                    fileb.mkdirs();
                }
                // The path ends with "/" so movefile can append the record name and ".mp3"
                // directly.
                movefile(repairData.data.get(i).section, repairData.data.get(i).id, repairData.data.get(i).type, repairData.data.get(i).group_name, repairData.data.get(i).poster, repairData.data.get(i).strtime, fileb.getAbsolutePath() + "/");
            }
            // Writing back an empty list makes the next loadDownData return at its empty check.
            oldDownloaded.clear();
            MyCacheDiskUtils.getInstance2().put("downloaded", (Serializable) oldDownloaded);
            LogcatUtils.i("" , " downloaded 移动完成 MsgCode_100086  " + MyCacheDiskUtils.getInstance2().getSerializable( "downloaded" ));

        }
    }

    /**
     * This adds a new record for each old one whose .mp3 exists in the old root and whose book id
     * and type match the item. The size is read from the old file, which is then moved to the local
     * path in the group folder.
     */
    private void movefile(int section, int book_id, String type, String group_name, String poster, String strtime, String aabsolutePath){
        // Each returned item is matched against every old record. A record qualifies only if its
        // .mp3 exists in the old root and both book id and genre type equal the item's.
        for (int i = 0; i < oldDownloaded.size(); i++) {
            String osname = rootDirectory.getAbsolutePath().concat("/").concat(oldDownloaded.get(i).getName() + ".mp3");
            if (FilePathUtil.getInstance().fileIsExists(osname) && oldDownloaded.get(i).getBook_id()==book_id && oldDownloaded.get(i).getGenreType().equals(type)) {
                File file = new File(osname);
                String localpath =aabsolutePath+oldDownloaded.get(i).getName()+".mp3";
                LogcatUtils.e("" , "file getName " + oldDownloaded.get(i).getName());
                // The size is read from the old file here, before moveFile moves it to localpath.
                BusinessInfoBean downloadBusinessInfo = new BusinessInfoBean(section,oldDownloaded.get(i).getBook_id(),oldDownloaded.get(i).getGenreType(),group_name,
                        poster,oldDownloaded.get(i).getName(),oldDownloaded.get(i).getIcon(),localpath,oldDownloaded.get(i).getUrl(),strtime,
                        oldDownloaded.get(i).getDuration(),FilePathUtil.getInstance().getFileSize(file),TimeDateUtil.getMilliSecond(),false);
                FilePathUtil.getInstance().moveFile(osname, localpath);

                newdownloaded.businessInfoBeans.add(downloadBusinessInfo);
                try {
                    // The whole new record is saved after each added entry, so entries added
                    // before a later failure are already cached.
                    JSONObject jsonObject = new JSONObject(newdownloaded.toString());
                    MyCacheDiskUtils.getInstance().put("newdownloaded" + CacheUtils.getString("phone"), jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }
    /**
     * Errors are ignored, so the cached old list stays as it was.
     */
    @Override
    public void onError(Exception e) {

    }

    /**
     * Failures are ignored in the same way as errors.
     */
    @Override
    public void onFail(CommonalityModel commonalityModel) {

    }
}
