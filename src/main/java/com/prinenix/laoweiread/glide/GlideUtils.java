package com.prinenix.laoweiread.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.prinenix.laoweiread.ReadApplication;

/**
 * Loads network images into views with Glide (the views round themselves where they are round).
 */
public class GlideUtils {

    /** Loads url into the view as it is. */
    public static void CreateImageRound(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Glide.with(context(imageView))
                .load(url)
                .into(imageView);
    }

    /** Loads url into the view, cropped to fill it, with corners rounded by radius dp. */
    public static void CreateImageRound(String url, ImageView imageView, int radius) {
        if (imageView == null) {
            return;
        }
        float density = imageView.getResources().getDisplayMetrics().density;
        int radiusPx = Math.max(1, (int) (radius * density + 0.5f));
        Glide.with(context(imageView))
                .load(url)
                .transform(new CenterCrop(), new RoundedCorners(radiusPx))
                .into(imageView);
    }

    /** The application's context, so that a load never outlives a closed screen's context. */
    private static Context context(ImageView imageView) {
        Context app = ReadApplication.getAppContext();
        return app != null ? app : imageView.getContext().getApplicationContext();
    }
}
