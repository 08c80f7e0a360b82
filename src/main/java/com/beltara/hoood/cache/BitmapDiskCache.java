/*
 * Keeps bitmaps on disk across runs. The constructor loads the index into an in-memory key set,
 * put writes the PNG first and then appends the key, and contains needs both the key and the file.
 * The key set is the shared state, and contains, get and put synchronize on the instance.
 */
package com.beltara.hoood.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

/**
 * Bitmaps on disk, one PNG file per key (named by the key's MD5), with an index file listing the
 * keys one per line.
 */
class BitmapDiskCache {

	/**
	 * Name of the index file in the cache directory; image files are named by 32 hex digits or a
	 * decimal number, so none can be called "index".
	 */
	private static final String INDEX = "index";

	private final File directory;
	/**
	 * Keys from the index plus those added by put; a key can be here while its file is gone, which
	 * is why contains also checks the file.
	 */
	private final Set<String> keys = new HashSet<>();

	/**
	 * Creates the directory if needed and reads the index written by earlier runs.
	 *
	 * @throws IOException when the directory can't be created or the index can't be read
	 */
	BitmapDiskCache(File directory) throws IOException {
		this.directory = directory;
		// mkdirs runs only when the path is not already a directory; if the path exists as a plain
		// file, mkdirs fails and the constructor throws.
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException("Cannot create " + directory);
		}
		File index = new File(directory, INDEX);
		if (index.exists()) {
			try (LineReader reader = new LineReader(new FileInputStream(index), CacheCharset.DEFAULT)) {
				// The loop has no exit test; it ends only when readLine throws, and only
				// EOFException is caught here.
				while (true) {
					keys.add(reader.readLine());
				}
			} catch (EOFException end) {
				// the whole index has been read
			}
		}
	}

	synchronized boolean contains(String key) {
		return keys.contains(key) && fileFor(key).exists();
	}

	synchronized Bitmap get(String key) {
		// Does not consult the index; a missing or undecodable file makes BitmapFactory.decodeFile
		// return null.
		return BitmapFactory.decodeFile(fileFor(key).getPath());
	}

	/** Writes the bitmap and adds the key to the index; a failed write leaves the key out. */
	synchronized void put(String key, Bitmap bitmap) {
		try (OutputStream out = new FileOutputStream(fileFor(key))) {
			// PNG is lossless, so the quality argument 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// The index line is appended only for a key not yet in the set, so a repeated put
		// overwrites the image file but never duplicates the line.
		if (keys.add(key)) {
			// Opened in append mode so lines from earlier runs are kept.
			try (OutputStream index = new FileOutputStream(new File(directory, INDEX), true)) {
				index.write((key + "\n").getBytes(CacheCharset.DEFAULT));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private File fileFor(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			// Signum 1 treats the digest as non-negative, and %032x pads with leading zeros so
			// every name has exactly 32 hex digits.
			return new File(directory, String.format("%032x", new BigInteger(1, digest)));
		} catch (NoSuchAlgorithmException | IOException e) {
			// Used when MD5 or UTF-8 is unavailable: the key's decimal hashCode, which may be
			// negative, such as "-12345".
			return new File(directory, String.valueOf(key.hashCode()));
		}
	}
}
