/*
 * Glide transformation that scales the source bitmap to the requested output size and blurs it
 * with RenderScript's Gaussian blur intrinsic. The context and radius given to the constructor are
 * kept and reused by every transform call. blurBitmap creates a RenderScript context, two
 * allocations and the script on each call, runs the blur from the input allocation into the output
 * allocation, copies the result back into a bitmap, and destroys all four objects before
 * returning. The source bitmap is not modified.
 */
package com.prinenix.laoweiread.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 自定义glide模糊变换
 */
public class BlurTransformation extends BitmapTransformation {
    private Context context;
    private float blurRadius;//模糊半径（0~25）

    public BlurTransformation(Context context, float blurRadius) {
        this.context = context;
        this.blurRadius = blurRadius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return blurBitmap(context, toTransform, blurRadius, outWidth, outHeight);
    }

    /**
     * 获取模糊后的bitmap
     *
     * @param context        上下文
     * @param image          要模糊的源位图
     * @param blurRadius     模糊半径（0~25）
     * @param toTransformOW  目标宽度
     * @param toTransformOH  目标高度
     * @return 模糊后的bitmap
     */
    public Bitmap blurBitmap(Context context, Bitmap image, float blurRadius, int toTransformOW, int toTransformOH) {

        // The filter flag is false, so scaling picks nearest pixels without smoothing; the size
        // comes from Glide's outWidth and outHeight.
        Bitmap bitmap = Bitmap.createScaledBitmap(image, toTransformOW, toTransformOH, false);
        // A second bitmap of the same size backs the output allocation, so the blurred pixels land
        // in a separate bitmap from the scaled input.
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap);

        // 创建RenderScript内核对象
        RenderScript rs = RenderScript.create(context);
        // U8_4 means four 8-bit channels per pixel, which matches the layout of the bitmaps
        // wrapped by the allocations.
        ScriptIntrinsicBlur mGaussianBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        // 创建一个Allocation接收要处理的数据
        Allocation inputAllocation = Allocation.createFromBitmap(rs, bitmap);
        Allocation outputAllocation = Allocation.createFromBitmap(rs, outputBitmap);


        // On releases below this level the radius is not set and the script keeps its own default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 设置模糊半径，范围0f < radius <= 25f
            mGaussianBlur.setRadius(blurRadius);
        }


        mGaussianBlur.setInput(inputAllocation);
        // 将结果填充到output allocation中
        mGaussianBlur.forEach(outputAllocation);
        // 将数据copy到outputBitmap中
        outputAllocation.copyTo(outputBitmap);

        // Native resources are released only after copyTo, because the result is read out of
        // outputAllocation first.
        inputAllocation.destroy();
        outputAllocation.destroy();
        mGaussianBlur.destroy();
        rs.destroy();

        return outputBitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
