package de.pririto.ticketing.cache;

import android.content.Context;

import java.io.File;

/**
 * Helpers for the disk caches.
 */
public class Utils {

	// the folder of a cache under the app's cache directory
	public static File getDiskCacheDir(Context context, String uniqueName) {
		return new File(context.getCacheDir(), uniqueName);
	}
}
