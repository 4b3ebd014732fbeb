/*
 * Time units expressed as whole seconds, from one second up to one day.
 */
package com.prinenix.laoweiread.utils;

/**
 * @ClassName CacheConstants
 * @description  时间单位缓存
 */
public interface CacheConstants {
    int SEC = 1;
    int MIN = 60;
    int HOUR = 60 * 60;
    int DAY = 60 * 60 * 24;
}
