/*
 * Picasso transformation that cuts the largest centred square out of the image and draws it as a
 * circle on a new transparent bitmap.
 */
package com.teltezo.baselibs.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso 圆形图片（头像），取中间的正方形裁成圆
 */
public class KRoundedTransformation implements Transformation
{
    @Override
    public Bitmap transform(Bitmap source)
    {
        // For a 300x200 image: size = 200, x = 50, y = 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap square = Bitmap.createBitmap(source, x, y, size, size);
        // When the crop covers the whole bitmap, createBitmap can return the source itself, which
        // is recycled later as square.
        if (square != source)
            source.recycle();

        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader paints the square's pixels, so the circle shows the image rather than a flat
        // colour.
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // Radius and centre are both half the side.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        square.recycle();
        return result;
    }

    @Override
    public String key()
    {
        // Picasso adds this key to its cache key for the transformed image.
        return "rounded";
    }
}
