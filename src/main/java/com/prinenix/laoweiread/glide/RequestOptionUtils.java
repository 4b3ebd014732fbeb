package com.prinenix.laoweiread.glide;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.request.RequestOptions;

/**
 * Glide options the app reuses.
 */
public class RequestOptionUtils {

    /** Circle crop, with the drawable shown while loading and on failure. */
    public static RequestOptions getRequestOptionCircle(@DrawableRes int placeholder) {
        return RequestOptions.circleCropTransform()
                .placeholder(placeholder)
                .error(placeholder);
    }
}
