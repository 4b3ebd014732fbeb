package com.prinenix.laoweiread.bean;

/**
 * A city of the province picker's lists (no fields are read).
 */
public class City {
}
