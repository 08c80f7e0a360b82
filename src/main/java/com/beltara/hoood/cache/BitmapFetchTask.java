/*
 * Fetches one image over an HttpURLConnection wrapped by Firebase Performance instrumentation and
 * decodes it. For type 0, it shrinks the image to fit the platform large-icon width, keeping the
 * aspect ratio. The connection is always disconnected in finally. URL and network exceptions
 * propagate out of call to whoever runs the Callable.
 */
package com.beltara.hoood.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Downloads one image for {@link BitmapCache}, on the TaskExecutor pool. Type 0 is a notification
 * icon, scaled down to the large-icon size; other types (big pictures) are kept as they come.
 */
class BitmapFetchTask implements Callable<Bitmap> {

	private final Context context;
	private final String imageUrl;
	private final int type;

	BitmapFetchTask(Context context, String imageUrl, int type) {
		this.context = context;
		this.imageUrl = imageUrl;
		this.type = type;
	}

	/** The decoded bitmap, or null when the server answers with anything but 200 or no image. */
	@Override
	public Bitmap call() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(imageUrl).openConnection());
		try {
			// Both timeouts are set before getResponseCode, which opens the connection: 5 s to
			// connect and 10 s per read.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			Bitmap bitmap;
			try (InputStream in = connection.getInputStream()) {
				bitmap = BitmapFactory.decodeStream(in);
			}
			if (bitmap == null || type != 0) {
				return bitmap;
			}
			int size = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
			// Images already inside the size-by-size square are returned unscaled, and a
			// non-positive size disables scaling.
			if (size <= 0 || (bitmap.getWidth() <= size && bitmap.getHeight() <= size)) {
				return bitmap;
			}
			// The smaller ratio fits both sides in the square; for example, size 64 and a 256x128
			// image give scale 0.25 and a 64x32 result.
			float scale = Math.min((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
			return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
		} finally {
			connection.disconnect();
		}
	}
}
