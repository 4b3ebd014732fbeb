/*
 * Glide bitmap transformation that turns each pixel grey using a weighted sum of its red, green
 * and blue channels, then crops the result to a fixed 380 by 460 thumbnail. transform ignores the
 * pool and the requested output size and hands the source straight to convertToBlackWhite, which
 * does all the work.
 */
package com.prinenix.laoweiread.glide;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BlackWhiteTransformation extends BitmapTransformation {
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return convertToBlackWhite(toTransform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    private Bitmap convertToBlackWhite(Bitmap bmp) {
        int width = bmp.getWidth(); // 获取位图的宽
        int height = bmp.getHeight(); // 获取位图的高
        int[] pixels = new int[width * height]; // 通过位图的大小创建像素点数组

        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        // Every output pixel is forced fully opaque, so any transparency in the source is dropped.
        int alpha = 0xFF << 24;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey = pixels[width * i + j];

                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);

                // The weights sum to 1, so grey stays within 0–255; for example, red 200, green
                // 100 and blue 50 give 60 + 59 + 5.5 = 124.5, truncated to 124.
                grey = (int) (red * 0.3 + green * 0.59 + blue * 0.11);
                grey = alpha | (grey << 16) | (grey << 8) | grey;
                pixels[width * i + j] = grey;
            }
        }
        // RGB_565 stores no alpha and fewer bits per channel, so the grey levels written here are
        // quantised when stored.
        Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        newBmp.setPixels(pixels, 0, width, 0, 0, width, height);
        int newWidth = 380;
        int newHeight = 460;
        // extractThumbnail scales and centre-crops to 380x460 whatever outWidth and outHeight
        // Glide asked for.
        Bitmap resizeBmp = ThumbnailUtils.extractThumbnail(newBmp, newWidth, newHeight);
        return resizeBmp;
    }
}
