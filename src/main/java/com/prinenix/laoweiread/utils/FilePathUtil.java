/*
 * Provides file helpers on one shared, lazily created instance. It picks cache directories, reads
 * an audio duration, measures, checks, deletes, copies and moves files and folders, and cuts a
 * file into numbered .tmp parts and joins them back. Moves copy first and delete the source only
 * when the copy's size matches, because the private copy methods catch and log their own errors.
 * getSplitFile drives getWrite, which writes one part and returns the offset where the next part
 * starts. Both merge overloads rebuild the part count by ceiling division and work on files named
 * prefix_i.tmp: one joins them, the other deletes them from last to first.
 */
package com.prinenix.laoweiread.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;

public class FilePathUtil {

    public static FilePathUtil sPubUiUtils;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FilePathUtil getInstance() {
        if (sPubUiUtils == null) {
            sPubUiUtils = new FilePathUtil();
        }
        return sPubUiUtils;
    }


    public File getParentFile(Context context){
        // 优先使用外部缓存目录，不可用时退回内部缓存目录
        File file = context.getExternalCacheDir();
        if (file == null) {
            return context.getCacheDir();
        } else {
            return file;
        }
    }

    public File getExternalFilesDir(Context context){
        File file = context.getExternalFilesDir(null);
        if (file == null) {
            return context.getExternalFilesDir(null);
        } else {
            return file;
        }
    }

    /***
     * @param mUrl 音频地址
     * @return 音频时长（毫秒），获取失败时为 null
     */
    public String getRingDuring(String mUrl) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        String duration = null;
        try {
            if (mUrl != null) {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                mmr.setDataSource(mUrl, headers);
            }
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception ex) {
        } finally {
            try { mmr.release(); } catch (Exception ignored) { }
        }
        LogcatUtils.e("", " ryan duration " + duration);
        return duration;
    }

    /***
     * 获取文件的大小（单个）
     * @param aFile
     * @return long
     */
    public long getFileSize(File aFile)
    {
        long lSize = 0;
        FileInputStream in=null;
        try
        {
            if (aFile.exists())
            {
                in = new FileInputStream(aFile);
                lSize = in.available();
            }
        }
        catch (Exception e) {
            LogcatUtils.e("", " 获取文件大小 "+ "文件不存在!" );
            e.printStackTrace();
        }
        finally {
            if (in != null) {
                try { in.close(); } catch (IOException ignored) { }
            }
        }
        return lSize;
    }

    /**
     * 统计文件的大小（多个文件）
     * @param f
     */
    public long getFileSizes(File f){
        long size = 0;
        File flist[] = f.listFiles();
        // Each subdirectory recurses, so a tree of a 10-byte file plus a folder holding a 5-byte
        // file sums to 15.
        for (int i = 0; i < flist.length; i++){
            if (flist[i].isDirectory()){
                size = size + getFileSizes(flist[i]);
            }else{
                size = size +getFileSize(flist[i]);
            }
        }
        return size;
    }


    /***
     * 判断文件是否存在
     * @param strFile
     */
    public boolean fileIsExists(String strFile)
    {
        try{
            File f = new File(strFile);
            if(!f.exists())
            {
                return false;
            }

        }
        catch(Exception e){
            return false;
        }

        return true;
    }

    /***
     * 判断文件是否存在
     * @param strFile
     */
    public boolean fileIsExists(File strFile)
    {
        try{
            if(!strFile.exists())
            {
                return false;
            }

        }
        catch(Exception e){
            return false;
        }

        return true;
    }

    /**
     * 删除文件夹里的所有文件
     * @param dir 文件夹路径
     */
    public void deleteDirFile(File dir){
        if(dir == null || !dir.exists() || !dir.isDirectory())
            return ;

        for(File file : dir.listFiles()) {
            if(file.isFile())
                file.delete();
            else if(file.isDirectory())
                deleteDirFile(file);//递规的方式删除文件夹
        }

        dir.delete();//删除目录本身
    }

    /**
     * 删除文件夹下的单个文件
     * @param sPath 被删除文件的文件名
     */
    public void deleteFile(String sPath) {
        File file = new File(sPath);
        // 路径为文件且不为空则进行删除
        if (file.exists()) {
            if (file.isFile()) {
                if(file.delete()) {
                    LogcatUtils.e("", "deleteSingleFile 删除单个文件成功");
                }else{
                    LogcatUtils.e("","deleteSingleFile 删除单个文件失败");
                }
            }else {
                LogcatUtils.e("","deleteSingleFile 删除单个文件失败 不是文件");
            }
        } else {
            LogcatUtils.e("","deleteSingleFile 删除单个文件失败，文件不存在");
        }
    }

    public void moveFile(String oldPath,String newPath) {
        // copyFile catches and logs its own errors, so the copy is checked before deleteFile runs.
        copyFile(oldPath, newPath);
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        // The source is deleted only if the destination is a file of the same length. A missing
        // source or a failed copy leaves both paths untouched.
        if (newFile.isFile() && newFile.length() == oldFile.length()) {
            deleteFile(oldPath);
        }
    }


    /**
     * Works like moveFile for whole trees: the old folder is removed recursively only when both
     * sides are directories with equal recursive byte totals.
     */
    public void moveFolder(String oldPath, String newPath){
        copyFolder(oldPath, newPath);
        File oldDir = new File(oldPath);
        File newDir = new File(newPath);
        if (oldDir.isDirectory() && newDir.isDirectory()
                && getFileSizes(newDir) == getFileSizes(oldDir)) {
            deleteDirFile(oldDir);
        }
    }

    /**
     * Creates the destination, then walks the source's direct entries, copying files in 5 KB
     * chunks and recursing into subfolders. An exception stops the rest of the walk and is only
     * logged, which leaves moveFolder's size check unequal.
     */
    private void copyFolder(String oldPath, String newPath) {
        try {
            File newFile = new File(newPath);
            newFile.mkdirs();
            File readFile = new File(oldPath);
            String filePathList[] = readFile.list();
            for (int i = 0; i < filePathList.length; i++) {
                File temp = null;
                // Joins the path with a separator only when oldPath does not already end with one,
                // so "a/" and "a" both give "a/x".
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + filePathList[i]);
                } else {
                    temp = new File(oldPath + File.separator + filePathList[i]);
                }
                if (temp.isFile()){
                    FileInputStream input = new FileInputStream(temp);
                    try {
                        FileOutputStream output = new FileOutputStream(newPath
                                + "/" + temp.getName().toString());
                        try {
                            byte[] b = new byte[1024 * 5];
                            int len;
                            while ((len = input.read(b)) != -1){
                                output.write(b, 0, len);
                            }
                            output.flush();
                        } finally {
                            output.close();
                        }
                    } finally {
                        input.close();
                    }
                }
                if (temp.isDirectory()){//如果是子文件夹
                    copyFolder(oldPath + "/" + filePathList[i], newPath + "/" + filePathList[i]);
                }
            }
        }
        catch (Exception e) {
            LogcatUtils.e("", " 复制单个文件操作出错 ");
            e.printStackTrace();
        }
    }

    /**
     * Streams oldPath into newPath, replacing any existing content. A missing source does nothing,
     * and I/O errors are logged rather than thrown.
     */
    private void copyFile(String oldPath, String newPath) {
        try {
            File oldFile = new File(oldPath);
            if (oldFile.exists()) {
                InputStream inStream = new FileInputStream(oldPath);
                try {
                    FileOutputStream fs = new FileOutputStream(newPath);
                    try {
                        byte[] buffer = new byte[1444];
                        int length;
                        while ( (length = inStream.read(buffer)) != -1) {
                            fs.write(buffer, 0, length);
                        }
                    } finally {
                        fs.close();
                    }
                } finally {
                    inStream.close();
                }
            }
        }
        catch (Exception e) {
            LogcatUtils.e("", " 复制单个文件操作出错 ");
            e.printStackTrace();
        }
    }


    /**
     * Returns the part count as the ceiling of length / splitLength. A splitLength of 0 throws
     * ArithmeticException before any file is opened.
     */
    public int getSplitFile(File file,long splitLength) {
        // For example, 2500 bytes split by 1000 leaves remainder 500, so 2500 / 1000 + 1 = 3
        // parts; 2000 bytes would give exactly 2.
        int partCount = (int) (file.length() % splitLength == 0 ? file.length() / splitLength
                : file.length() / splitLength + 1);
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");//随机访问文件，可以将指针指向文件内部类
            long maxSize = raf.length();
            // Part size is even across parts: 2500 / 3 = 833. An empty file gives partCount 0, and
            // then no part is written.
            long offSet = partCount == 0 ? 0 : maxSize/partCount;
            long begin = 0;
            // All parts but the last take the start offset that the previous getWrite call
            // returned, and each one ends at (i+1)*offSet.
            for (int i = 0; i < partCount-1; i++) {
                begin = getWrite(file.getAbsolutePath(), i, begin, (i+1)*offSet);
            }
            // The last part runs from the returned offset up to the end of the file, and it is
            // written only if bytes remain.
            if(maxSize-begin>0) {
                getWrite(file.getAbsolutePath(), partCount-1, begin, maxSize);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return partCount;
    }

    /**
     * Returns the extension including its dot, for example ".mp3". The name must contain a dot;
     * otherwise lastIndexOf gives -1 and substring throws.
     */
    public String suffixName(File sourceFile){
        String name = sourceFile.getName();
        return name.substring(name.lastIndexOf("."),name.length());  //获取后缀
    }

    /**
     * Writes bytes from begin toward end into prefix_serial.tmp, where prefix is the path with its
     * extension removed by split. If that part file already exists nothing is read, and begin plus
     * its length is returned, so a repeated split goes on from the stored part.
     */
    public long getWrite(String sourceName,int serial, long begin, long end) {
        String[] names = sourceName.split(suffixName(new File(sourceName)));  //获取前缀
        long pointer=0;
        RandomAccessFile raf = null;
        RandomAccessFile rafWrite = null;
        try {
            raf = new RandomAccessFile(new File(sourceName), "r");//随机访问文件，可以将指针指向文件内部类
            File f = new File(names[0]+"_"+serial+".tmp");
            if(!fileIsExists(f)) {
                rafWrite = new RandomAccessFile(f, "rw");
                byte[] bytes = new byte[1024];
                raf.seek(begin);
                int len;
                while ((len = raf.read(bytes)) != -1) {
                    // A chunk whose read moves the pointer past end is not written, and the loop
                    // stops there.
                    if(raf.getFilePointer()>end) {
                        break;
                    }
                    rafWrite.write(bytes, 0, len);
                }
                pointer = raf.getFilePointer();
                raf.close();
                rafWrite.close();
            } else {
                return begin + f.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try { raf.close(); } catch (IOException ignored) { }
            }
            if (rafWrite != null) {
                try { rafWrite.close(); } catch (IOException ignored) { }
            }
        }
        // After a break, the pointer sits one buffer past the start of the chunk that was not
        // written. Subtracting 1024 gives the offset where the next part should begin.
        return pointer-1024;
    }

    /**
     * Truncates destFilePath + ".mp3" and appends each part 0 to partCount-1 in order in 1 KB
     * chunks. A missing part is skipped without stopping the join. A minSize of 0 throws
     * ArithmeticException before the output is opened.
     */
    public void merge(String destFilePath, String sourceName,long maxSize,long minSize) {
        LogcatUtils.e(" FilePathUtil 文件合并 fileName "+destFilePath);
        long mmm = maxSize % minSize;
        long ppp = maxSize / minSize;
        // Same ceiling division as getSplitFile: maxSize 2500 and minSize 1000 give ppp 2 and mmm
        // 500, so 3 parts.
        int partCount = (int) (mmm == 0 ? ppp : ppp + 1);
        String a = PubDiaUtils.getInstance().EqualsReplace(sourceName);
        RandomAccessFile writeRaf = null;
        try {
            writeRaf = new RandomAccessFile(new File(destFilePath+".mp3"),"rw");
            // Clears any earlier content, so joining twice does not append the parts a second
            // time.
            writeRaf.setLength(0);
            for (int i = 0; i < partCount; i++) {
                File file = new File(a+"_"+ i + ".tmp");
                if (file.exists()) {
                    RandomAccessFile rafRead = new RandomAccessFile(file,"r");//随机访问文件，可以将指针指向文件内部类
                    try {
                        int len;
                        byte[] bytes = new byte[1024];
                        while ((len = rafRead.read(bytes)) != -1) {
                            writeRaf.write(bytes,0,len);
                        }
                    } finally {
                        rafRead.close();
                    }
                }else {
                    new NullPointerException("文件不存在");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writeRaf != null) {
                try {
                    writeRaf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes the part files that the join reads, using the same part count and name prefix. It
     * goes from the highest index down, and each deleteFile call only logs a file that is missing.
     */
    public void merge(String sourceName,long maxSize,long minSize) {
        long mmm = maxSize % minSize;
        long ppp = maxSize / minSize;
        int partCount = (int) (mmm == 0 ? ppp : ppp + 1);
        String a = PubDiaUtils.getInstance().EqualsReplace(sourceName);
        LogcatUtils.i(" FilePathUtil 删除切片文件 sourceName "+sourceName);
        LogcatUtils.i(" FilePathUtil 删除切片文件 a "+a);
        LogcatUtils.i(" FilePathUtil 删除切片文件 tempCount "+partCount);
        File file;
        for (int i = partCount-1; i >=0; i--) {
            file = new File(a+"_"+ i + ".tmp");
            LogcatUtils.i(" FilePathUtil 删除切片文件 mFile "+file.getPath());
            deleteFile(file.getPath());
        }
    }


}
