/*
 * Tests of the poster cache at two levels. First, through the main activity's WebViewClient
 * against a local TicketingApiServer. Second, through a PosterCache whose folder can't be created.
 * Third, directly on DiskCache in a TemporaryFolder, for replacing entries and for cleanup by
 * expiry, then by least recent use until the size limit holds. The tests that reset the
 * PosterCache singleton by reflection also clear it afterwards.
 */
package de.pririto.ticketing.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.pririto.ticketing.api.TicketingApiServer;
import net.pririto.ticketing.kinopolis.KinopolisMainActivity;
import net.pririto.ticketing.kinopolis.R;

@RunWith(RobolectricTestRunner.class)
public class PosterCacheTest {

	/**
	 * Each test gets a fresh empty folder, which is deleted after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void shopPostersAreDownloadedCachedAndThenServedFromTheCache() throws Exception {
		KinopolisMainActivity activity = Robolectric.buildActivity(KinopolisMainActivity.class).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		TicketingApiServer server = new TicketingApiServer("api", "secret");
		String host = "http://127.0.0.1:" + server.getPort();
		String poster = host + "/posters/502/filmposter.jpg";
		// The server's own bytes are the reference for what the client must return.
		byte[] served = read(new URL(poster).openStream());

		assertArrayEquals(served, read(client.shouldInterceptRequest(webView, poster).getData()));
		server.stop();
		// The server is already stopped, so this answer comes from the cache. This also shows that
		// the query string doesn't change the cache key.
		assertArrayEquals(served, read(client.shouldInterceptRequest(webView, poster + "?dim=120").getData()));
		// the WebView loads what isn't cached and can't be fetched itself
		assertNull(client.shouldInterceptRequest(webView, host + "/posters/503/filmposter.jpg"));
		assertNull(client.shouldInterceptRequest(webView, host + "/touch/center/darmstadt/"));
	}

	@Test
	public void aCacheThatCantBeOpenedMissesEveryPosterInsteadOfBlocking() throws Exception {
		// The singleton is cleared so that getInstance opens a new cache here, at the broken
		// folder.
		Field instance = PosterCache.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Context context = RuntimeEnvironment.getApplication();
		// a file where the cache folder belongs
		new File(context.getCacheDir(), PosterCache.DISK_CACHE_SUBDIR).createNewFile();
		try {
			final PosterCache cache = PosterCache.getInstance(context);
			// contains runs on another thread and is bounded by a 10 second get, so a hang fails
			// the test instead of blocking it.
			Future<Boolean> contains = Executors.newSingleThreadExecutor().submit(() -> cache.contains("/posters/501/filmposter.jpg"));
			assertFalse(contains.get(10, TimeUnit.SECONDS));
			// put must not throw, and nothing is stored, as the next line shows.
			cache.put("/posters/501/filmposter.jpg", stream("poster"));
			assertNull(cache.getPosterInputStream("/posters/501/filmposter.jpg"));
		} finally {
			// Clearing the field again keeps the broken cache from leaking into later tests.
			instance.set(null, null);
		}
	}

	@Test
	public void unknownKeysAreMissingAndPutReplacesAnEntry() throws Exception {
		// The arguments are the app version 1, a limit of 1024 bytes and entries that expire after
		// 60 minutes.
		DiskCache cache = DiskCache.open(folder.getRoot(), 1, 1024, 60);
		assertFalse(cache.contains("/posters/501/filmposter.jpg"));
		assertNull(cache.getInputStream("/posters/501/filmposter.jpg"));

		cache.put("/posters/501/filmposter.jpg", stream("first"));
		cache.put("/posters/501/filmposter.jpg", stream("second"));
		assertTrue(cache.contains("/posters/501/filmposter.jpg"));
		assertEquals("second", new String(read(cache.getInputStream("/posters/501/filmposter.jpg").getInputStream()), StandardCharsets.UTF_8));
		// The second put replaced the file of the same URL-encoded key, and the temporary file was
		// renamed away, so one file remains.
		assertEquals(1, folder.getRoot().list().length);
	}

	@Test
	public void cleanUpDropsExpiredEntriesThenTheLeastRecentlyUsed() throws Exception {
		File dir = folder.getRoot();
		// Three 4-byte entries make 12 bytes against a limit of 10.
		DiskCache cache = DiskCache.open(dir, 1, 10, 60);
		cache.put("/a", stream("aaaa"));
		// The sleeps give the entries different last-modified times, so they sort in the order
		// written.
		Thread.sleep(20);
		cache.put("/b", stream("bbbb"));
		Thread.sleep(20);
		cache.put("/c", stream("cccc"));
		Thread.sleep(20);
		cache.touch("/a");
		// 12 bytes over a limit of 10: /b is the least recently used
		cache.cleanUpUnused();
		assertTrue(cache.contains("/a"));
		assertFalse(cache.contains("/b"));
		assertTrue(cache.contains("/c"));

		Thread.sleep(20);
		// An expiry of 0 minutes makes any entry older than 0 ms expired, so both remaining
		// entries are deleted. The first cache sees this because both use the same folder.
		DiskCache.open(dir, 1, 10, 0).cleanUpUnused();
		assertFalse(cache.contains("/a"));
		assertFalse(cache.contains("/c"));
	}

	private static InputStream stream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * This reads the stream to its end and closes it, so callers can pass the cache's streams
	 * straight in.
	 */
	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
