package com.beltara.hoood.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.LruCache;

import com.beltara.hoood.HoodApi;
import com.beltara.hoood.network.TaskExecutor;
import com.beltara.hoood.util.Logger;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * Two-level bitmap cache keyed by image URL: an LruCache in memory and a BitmapDiskCache on disk,
 * with downloads done on the TaskExecutor pool on a miss.
 */
public class BitmapCache {

	private static final String LOG_TAG = "e";
	/**
	 * Guards diskCache and diskCacheReady, which the background init task writes and reader
	 * threads check.
	 */
	private final Object cacheLock = new Object();

	/**
	 * Starts true, and readDiskCache returns null while it is true. DiskCacheInitTask sets it to
	 * false once it has tried to create the disk cache, whether or not that succeeded.
	 */
	private boolean diskCacheReady = true;


	/**
	 * LRU memory caching
	 */
	private LruCache<String, Bitmap> memoryCache;

	/**
	 * LRU file caching
	 */
	private BitmapDiskCache diskCache;

	/**
	 * Cache a bitmap in memory and in disk
	 *
	 * @param key    Key for the image cache
	 * @param bitmap Bitmap
	 */
	private void putBitmap(String key, Bitmap bitmap) {
		// Memory is written only on a miss, so an existing entry is never replaced by a newly
		// fetched bitmap.
		Bitmap bitmapFromCache = getFromMemory(key);
		if (bitmapFromCache == null && memoryCache != null) {
			memoryCache.put(key, bitmap);
		}
		// The disk check and the put run under the lock, so they cannot interleave with the init
		// task assigning diskCache.
		synchronized (cacheLock) {
			if (diskCache != null && !diskCache.contains(key)) {
				diskCache.put(key, bitmap);
			}
		}
	}

	/**
	 * @param context  Android context
	 * @param imageUrl image URL
	 * @param size     size of the icon
	 * @return the bitmap
	 */
	private Bitmap fetchBitmap(Context context,
							   String imageUrl,
							   int size) throws InterruptedException, ExecutionException {
		BitmapFetchTask task = new BitmapFetchTask(context, imageUrl, size);
		// Blocks the calling thread until the download finishes. If submit returns null, get()
		// throws, and getBitmap catches it and returns null.
		return TaskExecutor.getInstance().submit(task).get();
	}

	/**
	 * Reads the disk cache for a key disk cache entry for a given bitmap
	 *
	 * @param key bitmap key
	 * @return the bitmap or null if it does not exist
	 */
	private Bitmap readDiskCache(String key) {
		Bitmap bitmap = null;
		synchronized (cacheLock) {
			// Disk reads are skipped until the init task has finished, so early lookups fall
			// through to a network fetch.
			if (diskCacheReady) return null;
			if (diskCache != null && diskCache.contains(key)) {
				bitmap = diskCache.get(key);
			}
		}
		return bitmap;
	}

	/**
	 * Returns the memory cache bitmap copy
	 *
	 * @param key Bitmap key
	 * @return the bitmap or null if it does not exist
	 */
	private Bitmap getFromMemory(String key) {
		if (memoryCache != null) {
			return memoryCache.get(key);
		} else {
			return null;
		}
	}

	/**
	 * Return the disk cache directory
	 *
	 * @param context context
	 * @return File the cache directory
	 */
	private static File getDiskCacheDir(Context context) {
		String cachePath;
		// External storage is used when mounted or when it is built in. Otherwise the internal
		// cache directory is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			cachePath = getExternalCacheDirPath(context);
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return new File(cachePath + File.separator + "brightlane.imageloader.disk.cache");
	}

	/**
	 * Return the external cache directory path
	 *
	 * @param context context
	 * @return the external cache path, or the internal one if unavailable
	 */
	private static String getExternalCacheDirPath(Context context) {
		// getExternalCacheDir can return null, for example when storage is unavailable, so this
		// falls back to the internal cache.
		if (context.getExternalCacheDir() != null) {
			return context.getExternalCacheDir().getPath();
		} else {
			return context.getCacheDir().getPath();
		}
	}

	/**
	 * Build the caches - disk and memory
	 *
	 * @param context Android app context
	 */
	public BitmapCache(final Context context) {
		// Do not initialize the caches if the app context
		// is null
		if (context == null) {
			// With a null context both caches stay null. Every lookup then misses and nothing is
			// stored.
			return;
		}
		try {
			int memoryCacheSize = CacheConfig.getMemoryCacheSize();
			memoryCache = new LruCache<String, Bitmap>(memoryCacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Entries are sized in bytes, so the size from CacheConfig is a byte budget,
					// not an entry count.
					return bitmap.getByteCount();
				}
			};
			File diskCacheDir = getDiskCacheDir(context);
			// Initialize disk cache asynchronously
			new DiskCacheInitTask().execute(diskCacheDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the bitmap if present in disk or memory cache
	 *
	 * @param key Image key
	 * @return the bitmap or null in case of miss
	 */
	private Bitmap getBitmapFromCache(String key) {
		// Without a memory cache the disk is never consulted either, and this always returns null.
		if (memoryCache != null) {
			Bitmap bitmap = memoryCache.get(key);
			if (bitmap != null) {
				return bitmap;
			} else {
				// A disk hit is copied into memory so the next lookup for the key avoids disk.
				bitmap = readDiskCache(key);
				if (bitmap != null) {
					putInMemory(key, bitmap);
					return bitmap;
				}
			}
		}
		return null;
	}

	/**
	 * Cache an image in memory
	 * @param key cache key
	 * @param bitmap the bitmap
	 */
	private void putInMemory(String key, Bitmap bitmap) {
		if (memoryCache != null) {
			memoryCache.put(key, bitmap);
		}
	}

	/**
	 * Returns the bitmap for the given URL from the cache, or downloads
	 * and caches it on a miss
	 */

	public Bitmap getBitmap(Context context,
							String imageUrl,
							int size) {
		// Any failure, including interruption or a failed download, is logged and reported, and
		// the caller gets null.
		try {
			Bitmap bitmap = getBitmapFromCache(imageUrl);
			if (bitmap == null) {
				bitmap = fetchBitmap(context, imageUrl, size);
				if (bitmap != null) {
					putBitmap(imageUrl, bitmap);
				}
			}
			return bitmap;
		} catch (Throwable throwable) {
			Logger.debug(LOG_TAG, "Failed to get bitmap from url. Url: " + imageUrl + "][" + throwable.getMessage() + "]");
			HoodApi.reportCrash(throwable.getMessage());
			return null;
		}
	}


	/**
	 * Class to initialize the disk cache off the UI thread
	 */
	@SuppressLint("StaticFieldLeak")
	class DiskCacheInitTask extends AsyncTask<File, Void, Void> {

		@Override
		protected Void doInBackground(File... params) {
			synchronized (cacheLock) {
				// Get cache directory
				File cacheDir = params[0];
				// Initialize cache
				try {
					// On failure diskCache stays null. Later disk reads and writes are then
					// skipped by their null checks.
					diskCache = new BitmapDiskCache(cacheDir);
				} catch (Exception e) {
					Logger.error(LOG_TAG, "Unable to create new disk cache. ", e);
					HoodApi.reportCrash(e.getMessage());
				}
				// Set wake up flag
				diskCacheReady = false;
				// Wake up threads
				cacheLock.notifyAll();
			}
			return null;
		}
	}
}
