/*
 * Picasso Transformation that shrinks a bitmap to fit a memory budget in KB, and also an optional
 * width × height box when both are positive. One scale factor is picked for both sides, and the
 * image is never enlarged. key() encodes all three settings, so results made with different
 * settings are cached apart.
 */
package com.teltezo.baselibs.utils;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso 图片压缩：图片占用的内存超过 maxSize（KB）时按比例缩小；
 * 给出 width、height 时还要缩小到不超过该尺寸（如屏幕大小）。
 */
public class KCompressTransformation implements Transformation
{
    private final int maxSize;
    private final int width;
    private final int height;

    public KCompressTransformation(int maxSize)
    {
        this(maxSize, 0, 0);
    }

    public KCompressTransformation(int maxSize, int width, int height)
    {
        this.maxSize = maxSize;
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap transform(Bitmap source)
    {
        double scale = 1;
        // The estimate is row bytes times height; the long keeps large images from overflowing
        // int.
        long bytes = (long) source.getRowBytes() * source.getHeight();
        long maxBytes = maxSize * 1024L;
        if (bytes > maxBytes)
            scale = Math.sqrt((double) maxBytes / bytes);
        if (width > 0 && height > 0)
            scale = Math.min(scale, Math.min((double) width / source.getWidth(), (double) height / source.getHeight()));
        // A factor of 1 or more means no limit is exceeded, and the original is returned
        // untouched.
        if (scale >= 1)
            return source;

        // Each side is at least 1 pixel, even for tiny factors.
        int w = Math.max(1, (int) (source.getWidth() * scale));
        int h = Math.max(1, (int) (source.getHeight() * scale));
        Bitmap result = Bitmap.createScaledBitmap(source, w, h, true);
        // createScaledBitmap may return the same object, and recycling it then would destroy the
        // result.
        if (result != source)
            source.recycle();
        return result;
    }

    @Override
    public String key()
    {
        return "compress(" + maxSize + "," + width + "," + height + ")";
    }
}
