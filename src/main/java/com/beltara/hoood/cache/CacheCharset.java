/*
 * Shared by the index reader and the index writer so both encode keys the same way; not
 * instantiable.
 */
package com.beltara.hoood.cache;

import java.nio.charset.Charset;

/**
 * The one charset of the disk cache's index: US-ASCII, where a line feed is the single byte 10.
 */
final class CacheCharset {
	static final Charset DEFAULT = Charset.forName("US-ASCII");

	private CacheCharset() {
	}
}
