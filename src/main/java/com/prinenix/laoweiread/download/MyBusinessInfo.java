package com.prinenix.laoweiread.download;

import java.io.Serializable;

/**
 * A download record of the older versions, kept as a Serializable list in the disk cache:
 * the book, its type, the file name ("x.mp3"), cover, download url, when it was added
 * (seconds) and its length.
 */
public class MyBusinessInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int book_id;
    private String genreType;
    private String name;
    private String icon;
    private String url;
    private long timestamp;
    private int time;

    public MyBusinessInfo(int book_id, String genreType, String name, String icon, String url, long timestamp, int time) {
        this.book_id = book_id;
        this.genreType = genreType;
        this.name = name;
        this.icon = icon;
        this.url = url;
        this.timestamp = timestamp;
        this.time = time;
    }

    public int getBook_id() {
        return book_id;
    }

    public String getGenreType() {
        return genreType;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    /** The length of the audio, as given when the download was added. */
    public int getDuration() {
        return time;
    }

    /** This record as JSON; OldDataRepairUtils sends the list's text as a JSON array. */
    @Override
    public String toString() {
        return new com.google.gson.Gson().toJson(this);
    }
}
