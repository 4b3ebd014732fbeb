/*
 * Turns a byte count into a short size string with two decimals, K through T, using powers of
 * 1024.
 */
package com.prinenix.laoweiread.download;

public class FileUtil {
    public static String formatFileSize(long size) {
        // Zero or a negative size gives "0K". For example, 500 gives "500Byte" and 1536 gives
        // "1.50K". The decimal separator follows the default locale.
        if (size > 0) {
            double bit = size / (1024d);
            if (bit < 1 && bit > 0) {
                return size + "Byte";
            } else if (bit / 1024d < 1) {
                return String.format("%.2f", bit) + "K";
            } else if (bit / 1024d / 1024d < 1) {
                return String.format("%.2f", bit / 1024d) + "M";
            } else if (bit / 1024d / 1024d / 1024d < 1) {
                return String.format("%.2f", bit / 1024d / 1024d) + "G";
            } else {
                return String.format("%.2f", bit / 1024d / 1024d / 1024d) + "T";
            }
        }
        return "0K";
    }

}
