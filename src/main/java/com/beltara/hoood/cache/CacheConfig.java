/*
 * Static sizing helper for the bitmap caches.
 */
package com.beltara.hoood.cache;

/**
 * Sizes of the bitmap caches.
 */
final class CacheConfig {

	private CacheConfig() {
	}

	/**
	 * Memory cache budget in bytes: an eighth of the heap the VM may use.
	 */
	static int getMemoryCacheSize() {
		// For example, a 256 MiB heap limit gives 33554432 bytes.
		return (int) (Runtime.getRuntime().maxMemory() / 8);
	}
}
