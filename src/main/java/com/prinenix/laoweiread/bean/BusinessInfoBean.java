/*
 * Holds one record. The constructor sets the stored fields, while task_id, progress, select and
 * playing start at 0 or false and change only through their setters. compareTo puts larger
 * sortTime values first and, within one sortTime, smaller course_id values first.
 */
package com.prinenix.laoweiread.bean;

/**
 * One download record: the chapter (course_id) of a book, its group (book name and cover), the
 * local file (url), the remote one (playUrl), its length, size in bytes (-1 unknown), when it was
 * added, the download task and progress, and the list states (selected, played, playing).
 * The download lists sort by it: the latest added first, chapters of one batch in order.
 */
public class BusinessInfoBean implements Comparable<BusinessInfoBean> {
    private int course_id;
    private int book_id;
    private String genreType;
    private String groupName;
    private String groupImg;
    private String name;
    private String icon;
    private String url;
    private String playUrl;
    private String strTime;
    private int time;
    /**
     * Mutable through setFileSize, so a record created with -1 can be given its size later.
     */
    private long fileSize;
    /**
     * Larger values sort earlier; records with equal values fall back to course_id.
     */
    private long sortTime;
    private boolean played;
    /**
     * Zero until setTask_id is called; the constructor does not take it.
     */
    private long task_id;
    private int progress;
    private boolean select;
    private boolean playing;

    public BusinessInfoBean(int course_id, int book_id, String genreType, String groupName, String groupImg,
                            String name, String icon, String url, String playUrl, String strTime, int time,
                            long fileSize, long sortTime, boolean played) {
        this.course_id = course_id;
        this.book_id = book_id;
        this.genreType = genreType;
        this.groupName = groupName;
        this.groupImg = groupImg;
        this.name = name;
        this.icon = icon;
        this.url = url;
        this.playUrl = playUrl;
        this.strTime = strTime;
        this.time = time;
        this.fileSize = fileSize;
        this.sortTime = sortTime;
        this.played = played;
    }

    public int getCourse_id() {
        return course_id;
    }

    public int getBook_id() {
        return book_id;
    }

    public String getGenreType() {
        return genreType;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupImg() {
        return groupImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getStrTime() {
        return strTime;
    }

    public int getTime() {
        return time;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getSortTime() {
        return sortTime;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    public long getTask_id() {
        return task_id;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public int compareTo(BusinessInfoBean other) {
        if (sortTime != other.sortTime) {
            // Compares instead of subtracting, because the difference of two longs cast to int
            // could overflow or lose its sign. Example: sortTime 200 against 100 gives -1, so the
            // 200 record sorts first.
            return sortTime > other.sortTime ? -1 : 1;
        }
        // Same sortTime means ascending chapter, so course_id 3 comes before 5; equal sortTime and
        // course_id give 0, and a stable list sort keeps their order.
        return Integer.compare(course_id, other.course_id);
    }
}
