/*
 * Holds one shared, lazily created instance of a class that has no other members.
 */
package com.prinenix.laoweiread.utils;

public class FileSiZwUtil {

    public static FileSiZwUtil sPubUiUtils;
    /**
     * Creates the instance on the first call and returns it on every later call.
     */
    public static FileSiZwUtil getInstance() {
        if (sPubUiUtils == null) {
            sPubUiUtils = new FileSiZwUtil();
        }
        return sPubUiUtils;
    }
}
