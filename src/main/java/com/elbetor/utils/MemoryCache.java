package com.elbetor.utils;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Downloaded images by URL, kept in memory for the whole app: screens make a new MemoryCache
 * for each look-up, so every instance shares one store. Above a quarter of the heap the least
 * recently used images are dropped.
 */
public class MemoryCache {
	private static final Map<String, Bitmap> cache = Collections
			.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
	private static long size = 0;
	private static final long limit = Runtime.getRuntime().maxMemory() / 4;

	/** null when the URL is not cached. */
	public Bitmap get(String url) {
		return cache.get(url);
	}

	/** A null bitmap (a failed download) is not stored. */
	public void put(String url, Bitmap bitmap) {
		if (url == null || bitmap == null)
			return;
		synchronized (cache) {
			Bitmap old = cache.put(url, bitmap);
			if (old != null)
				size -= old.getByteCount();
			size += bitmap.getByteCount();
			Iterator<Map.Entry<String, Bitmap>> entries = cache.entrySet().iterator();
			while (size > limit && entries.hasNext()) {
				size -= entries.next().getValue().getByteCount();
				entries.remove();
			}
		}
	}

	public void clear() {
		synchronized (cache) {
			cache.clear();
			size = 0;
		}
	}
}
