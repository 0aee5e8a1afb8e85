/*
 * A Coil transformation that repaints a bitmap in a single color. With SRC_ATOP the tint takes
 * each pixel's color, and the pixel keeps its own alpha. With an opaque tint this turns the image
 * into a solid silhouette of its shape.
 */
package id.lanvira.privypassliveness.ui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import coil.size.Size;
import coil.transform.Transformation;
import kotlin.coroutines.Continuation;

public final class ColorTintTransformation implements Transformation {

    public final String cacheKey;
    public final int tintColor;

    public ColorTintTransformation(int tintColor) {
        this.tintColor = tintColor;
        // The tint is part of the key, so one image tinted two colors yields two distinct cache
        // entries.
        this.cacheKey = ColorTintTransformation.class.getName() + "-" + tintColor;
    }

    @Override
    public String getCacheKey() {
        return cacheKey;
    }

    @Override
    public Object transform(Bitmap input, Size size, Continuation<? super Bitmap> continuation) {
        final Bitmap.Config config = input.getConfig();

        // getConfig returns null when the bitmap's format has no public config, and then no
        // matching output bitmap can be made, so the input is returned unchanged.
        if (config == null) {
            return input;
        }


        final Bitmap output = Bitmap.createBitmap(input.getWidth(), input.getHeight(), config);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
        // The canvas starts empty, so the filtered input alone makes up the output.
        canvas.drawBitmap(input, 0, 0, paint);

        return output;
    }
}
