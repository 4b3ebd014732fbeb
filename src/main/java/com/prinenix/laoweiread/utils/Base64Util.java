package com.prinenix.laoweiread.utils;

/**
 * Builds display and key strings by joining parts (the name is historic: no Base64 here).
 */
public class Base64Util {

    private static Base64Util instance;

    private Base64Util() {
    }

    public static synchronized Base64Util getInstance() {
        if (instance == null) {
            instance = new Base64Util();
        }
        return instance;
    }

    /** Joins the parts in order with nothing between them; a null part reads "null". */
    public String getAppend(Object... parts) {
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                builder.append(part);
            }
        }
        return builder.toString();
    }
}
