package com.prinenix.laoweiread.bean;

/**
 * A navigation category tab of the recommend page (nav_id, title, site, type).
 */
public class Category {
    public int nav_id;
    public String title;
    public int site;
    public int type;
}
