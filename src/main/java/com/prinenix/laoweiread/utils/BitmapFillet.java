package com.prinenix.laoweiread.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Rounded-corner ("fillet") images.
 */
public class BitmapFillet {

    /** Corner radius in px of the images loaded by getLoadImage. */
    private static final int LOAD_RADIUS = 9;

    private static BitmapFillet instance;

    private BitmapFillet() {
    }

    public static synchronized BitmapFillet getInstance() {
        if (instance == null) {
            instance = new BitmapFillet();
        }
        return instance;
    }

    /** Loads the image at url into the view, cropped to fill it, with rounded corners. */
    public void getLoadImage(String url, ImageView imageView) {
        Glide.with(imageView.getContext())
                .load(url)
                .transform(new CenterCrop(), new RoundedCorners(LOAD_RADIUS))
                .into(imageView);
    }

    /** A copy of the bitmap with its corners rounded to the radius in px. */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
