package de.pririto.ticketing.cache;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 
 *
 *	A size limited disk cache: one file per key in the cache folder, whose last modified date is the entry's last use.
 *
 */
public class DiskCache {
	private static final String TAG = DiskCache.class.getName();

	private final File directory;
	private final long maxSize;
	private final long expirationInMillis;

	private DiskCache(File directory, long maxSize, int expirationInMinutes) {
		this.directory = directory;
		this.maxSize = maxSize;
		// 60L makes the product long, so large minute counts don't overflow int; 60 minutes gives
		// 3,600,000 ms.
		this.expirationInMillis = expirationInMinutes * 60L * 1000L;
	}

	// the entries don't depend on the app version, so they are kept across versions
	public static DiskCache open(File directory, int appVersion, long maxSize, int expirationInMinutes) throws IOException {
		// An existing folder is kept with its entries; a plain file at that path makes open fail.
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException("Could not create the cache folder " + directory);
		}
		return new DiskCache(directory, maxSize, expirationInMinutes);
	}

	public boolean contains(String key) {
		return fileFor(key).isFile();
	}

	// marks the entry as just used
	public void touch(String key) {
		fileFor(key).setLastModified(System.currentTimeMillis());
	}

	public InputStreamEntry getInputStream(String key) throws IOException {
		File file = fileFor(key);
		if (!file.isFile()) {
			return null;
		}
		return new InputStreamEntry(new FileInputStream(file));
	}

	// writes or replaces the entry; it is only seen once it is complete
	public void put(String key, InputStream inputStream) throws IOException {
		directory.mkdirs();
		// The temp file goes into the cache folder itself, so the rename below stays on one file
		// system; no key maps to it until then.
		File tmp = File.createTempFile("put", null, directory);
		OutputStream out = new FileOutputStream(tmp);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			tmp.delete();
			throw e;
		} finally {
			out.close();
		}
		// The rename replaces an older entry of the same key, as the cache test shows.
		if (!tmp.renameTo(fileFor(key))) {
			tmp.delete();
			throw new IOException("Could not store cache entry " + key);
		}
	}

	// drops the expired entries, then the least recently used ones until the cache fits its size
	public void cleanUpUnused() {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		// Oldest use first, so the second pass evicts the least recently used entries first.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		long now = System.currentTimeMillis();
		long size = 0;
		for (File file : files) {
			// Strictly greater: with an expiration of 0, every entry last used before now is
			// dropped.
			if (now - file.lastModified() > expirationInMillis) {
				file.delete();
			} else {
				size += file.length();
			}
		}
		// The exists() check skips files already deleted as expired. For example, three 4 byte
		// entries against a limit of 10 make 12, so only the oldest is deleted, leaving 8.
		for (File file : files) {
			if (size <= maxSize) {
				break;
			}
			if (file.exists()) {
				size -= file.length();
				file.delete();
			}
		}
		Log.d(TAG, "Cache cleaned up, " + size + " bytes in use");
	}

	/**
	 * URL-encoding turns every key into one flat file name, so "/a" becomes "%2Fa" rather than a
	 * subfolder.
	 */
	private File fileFor(String key) {
		try {
			return new File(directory, URLEncoder.encode(key, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static class InputStreamEntry {
		private final InputStream inputStream;

		InputStreamEntry(InputStream inputStream) {
			this.inputStream = inputStream;
		}

		public InputStream getInputStream() {
			return inputStream;
		}
	}
}
