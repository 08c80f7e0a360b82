/*
 * Builds notification images. addWatermark renders a drawable into an ARGB_8888 bitmap of the
 * drawable's intrinsic size and draws it over a same-sized copy of the icon, falling back to the
 * untouched icon when any step fails. loadNotificationImage fetches a URL through Picasso and
 * hands the bitmap or the error to a BitmapLoadCallback, using a caller-owned list to keep the
 * target referenced. getAppName reads the application label.
 */
package com.cyratra.android.plus.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.cyratra.android.plus.notifications.scheduled.BitmapLoadCallback;

import java.util.ArrayList;

public class ImageUtils {

    private static final String LOG_TAG = "m";

    /**
     * Returns a new bitmap only when the drawable is non-null, the temporary bitmap is created and
     * drawOverlay succeeds; every other path, including any exception, returns iconBitmap
     * unchanged.
     */
    public static Bitmap addWatermark(@NonNull Bitmap iconBitmap,Drawable drawable) {
        if(drawable!=null){
            try{
                Bitmap temp =  Bitmap.createBitmap(drawable.getIntrinsicWidth() ,
                        drawable.getIntrinsicHeight() , Bitmap.Config.ARGB_8888);
                if(temp != null){
                    Canvas canvas2 = new Canvas(temp);
                    // Bounds start at 10,10, so the drawable is drawn inset by 10 pixels at top
                    // and left and fitted into the remaining area.
                    drawable.setBounds(10, 10, canvas2.getWidth(), canvas2.getHeight());
                    drawable.draw(canvas2);
                    Bitmap bitmap = drawOverlay(iconBitmap, temp);
                    if (bitmap != null) {
                        return bitmap;
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return iconBitmap;
    }

    private static Bitmap drawOverlay(@NonNull Bitmap bitmap, @NonNull Bitmap watermark) {
        try {
            Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            // The value named y is used as the left offset and x as the top offset, both from
            // integer halves: a 40x40 watermark gives 20 < 30, so both become 10, while an 80x80
            // one gives 40, so both are 30.
            float x = watermark.getHeight() / 2 < 30 ? watermark.getHeight() / 2 - 10 : 30;
            float y = watermark.getHeight() / 2 < 30 ? watermark.getWidth() / 2 - 10 : 30;
            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.drawBitmap(watermark, y, x, null);
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        final int stringId = applicationInfo.labelRes;
        // A label resource id of 0 means the label is not a string resource, so the plain label
        // text is used instead.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * @param mImageUrl image to load
     * @param mCallback callback for response.
     * @param targets Array list of targets.
     */
    public static void loadNotificationImage(final String mImageUrl,final BitmapLoadCallback mCallback, final ArrayList<Target> targets) {
        // Picasso keeps only a weak reference to a Target, so the caller's list holds this one
        // until either callback clears the list.
        targets.add(new Target() {
            @Override
            public void onBitmapFailed(Exception e, Drawable drawable) {
                targets.clear();
                mCallback.onError(e);
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {
                // nothing to prepare
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                targets.clear();
                mCallback.onLoaded(bitmap);
            }
        });
        // The load goes into element 0, which is the target added above when the list arrived
        // empty.
        Picasso
                .get()
                .load(mImageUrl)
                .into(targets.get(0));
    }
}
