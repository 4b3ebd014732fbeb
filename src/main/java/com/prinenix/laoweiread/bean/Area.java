package com.prinenix.laoweiread.bean;

/**
 * A district of the province picker's lists (no fields are read).
 */
public class Area {
}
