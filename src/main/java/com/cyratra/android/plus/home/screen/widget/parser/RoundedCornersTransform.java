/*
 * Picasso calls transform with each loaded image and caches the result under key, so instances
 * with equal radius and margin share cached output.
 */
package com.cyratra.android.plus.home.screen.widget.parser;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation giving a widget thumbnail rounded corners of the given radius, drawn inside
 * a transparent margin of the given width (both in pixels).
 */
public class RoundedCornersTransform implements Transformation {

    private final int radius;
    private final int margin;

    public RoundedCornersTransform(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The output is the same size as the source, in ARGB_8888, so the margin and the cut
        // corners stay transparent.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // The shader paints the source into the inset rectangle: with margin 4 on a 100x80 image,
        // the drawn area spans 4 to 96 across and 4 to 76 down.
        new Canvas(output).drawRoundRect(new RectF(margin, margin, source.getWidth() - margin,
                source.getHeight() - margin), radius, radius, paint);
        // Picasso requires the source to be recycled when a new bitmap is returned.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // The key must change with both values, or Picasso could reuse an image drawn with other
        // corners.
        return "rounded(radius=" + radius + ", margin=" + margin + ")";
    }
}
