/*
 * Robolectric tests of the poster scan against a local TicketingApiServer. Before each test they
 * reset the PosterCache singleton and start a server that accepts the app's own API credentials.
 * The tests cover a full scan up to the SDK's refusal of the tracking configuration, and scans
 * that are canceled for a missing center, bad credentials or missing native libraries. They also
 * test the helper classes one by one: the film request, the tracking configuration, the preview
 * size choice and the camera frame buffer.
 */
package de.pririto.ticketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.velrora.sdk.jni.ImageStruct;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import de.pririto.ticketing.api.TicketingApiServer;
import de.pririto.ticketing.cache.PosterCache;
import de.pririto.ticketing.model.FilmInfoSimpleList;
import de.pririto.ticketing.service.PosterScan.CameraImageRenderer;
import de.pririto.ticketing.service.PosterScan.ImageData;
import de.pririto.ticketing.service.PosterScan.PosterScanHelper;
import de.pririto.ticketing.service.PosterScan.TrackingConfig;
import de.pririto.ticketing.service.RestApiRequestTask;

@RunWith(RobolectricTestRunner.class)
public class PosterScanActivityTest {
	private Context context;
	private String[] credentials;
	private TicketingApiServer server;
	private String host;

	@Before
	public void startApi() throws Exception {
		// the poster cache lives as long as the app: a new one for each test
		Field instance = PosterCache.class.getDeclaredField("instance");
		// The static field is written by reflection. Passing null as the object works because the
		// field is static, and setAccessible allows the write even if the field isn't public.
		instance.setAccessible(true);
		instance.set(null, null);
		context = RuntimeEnvironment.getApplication();
		// getUserAuthentication yields "user:password". Index 0 is the user and index 1 is the
		// password, so the server checks exactly what the app sends.
		credentials = TicketshopMainActivity.getUserAuthentication(context).split(":");
		startApi(credentials[1]);
	}

	private void startApi(String password) throws Exception {
		server = new TicketingApiServer(credentials[0], password);
		// Every URL handed to the activity uses this host, so all requests go to the local server
		// on its own port.
		host = "http://127.0.0.1:" + server.getPort();
	}

	@After
	public void stopApi() {
		// It stops whichever server the field holds last, which is the restarted one when a test
		// called startApi again.
		server.stop();
	}

	private PosterScanActivity scan(String path) {
		Intent intent = new Intent(context, PosterScanActivity.class).putExtra("url", host + path);
		// setup() runs the whole start of the lifecycle, so the scan begins as it would on a
		// device.
		return Robolectric.buildActivity(PosterScanActivity.class, intent).setup().get();
	}

	/**
	 * The activity works in the background. This polls at most 200 times at 50 ms, about 10
	 * seconds, and runs the main looper each time, then returns whether or not the activity is
	 * finishing. The caller's assertions decide the outcome.
	 */
	private static void waitUntilFinishing(Activity activity) throws InterruptedException {
		for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * A canceled scan must show the given message as the latest toast, be finishing, report
	 * RESULT_CANCELED and still set a result intent.
	 */
	private void assertCanceledWith(int message, Activity activity) {
		assertEquals(context.getString(message), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertNotNull(shadowOf(activity).getResultIntent());
	}

	@Test
	public void scanLoadsTheCentersPostersAndHandsThemToTheUnlicensedSdk() throws Exception {
		PosterScanActivity activity = scan("/touch/center/darmstadt/posterscan");
		waitUntilFinishing(activity);

		// The poster is cached under its full URL, including the host.
		assertTrue(PosterCache.getInstance(context).contains(host + "/posters/501/filmposter.jpg"));
		// The SDK logs the configuration it refused. findFirst().get() throws when no such log
		// exists, which fails the test.
		String configuration = ShadowLog.getLogsForTag("VelroraSDK").stream().map(log -> log.msg)
				.filter(msg -> msg.startsWith("No valid licence, tracking configuration refused")).findFirst().get();
		// Each poster's name in the configuration is its URL path with the slashes turned into
		// underscores, for example /posters/501/filmposter.jpg becomes
		// _posters_501_filmposter.jpg.
		assertTrue(configuration, configuration.contains("<Name>_posters_501_filmposter.jpg</Name>"));
		assertTrue(configuration, configuration.contains("<Name>_posters_502_filmposter.jpg</Name>"));
		assertTrue(configuration, configuration.contains("Width=\"240\" Height=\"340\""));
		// Poster 503 belongs to another center's films, as the request test below shows, so it
		// must stay out of this center's configuration.
		assertFalse(configuration, configuration.contains("_posters_503_"));
		// The reference image is stored under that same name in the app's files folder.
		assertTrue(new File(activity.getFilesDir(), "_posters_501_filmposter.jpg").length() > 0);
		// the licence stays in force: the configuration is refused
		assertEquals(context.getString(R.string.general_error), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void scansWithoutCenterOrApiAccessAreCanceled() throws Exception {
		Intent intent = new Intent(context, PosterScanActivity.class).putExtra("url", host + "/touch/posterscan");
		// Only create() is run, because the cancel must already happen in onCreate. The URL has no
		// center segment, so the select_center message is expected.
		PosterScanActivity activity = Robolectric.buildActivity(PosterScanActivity.class, intent).create().get();
		assertCanceledWith(R.string.select_center, activity);

		server.stop();
		// The restarted server rejects the app's credentials, so the API request fails with the
		// general error.
		startApi("wrong password");
		intent.putExtra("url", host + "/touch/center/darmstadt/posterscan");
		activity = Robolectric.buildActivity(PosterScanActivity.class, intent).create().get();
		assertCanceledWith(R.string.general_error, activity);
	}

	/**
	 * Throwing UnsatisfiedLinkError from loadNativeLibs acts like a device without the SDK's
	 * native library.
	 */
	public static class PosterScanWithoutNativeLibs extends PosterScanActivity {
		@Override
		protected void loadNativeLibs() {
			throw new UnsatisfiedLinkError("no VelroraSDK library for this device");
		}
	}

	@Test
	public void aScanWithoutTheSdksNativeLibsEndsWithAnError() {
		Intent intent = new Intent(context, PosterScanWithoutNativeLibs.class).putExtra("url", host + "/touch/center/darmstadt/posterscan");
		PosterScanActivity activity = Robolectric.buildActivity(PosterScanWithoutNativeLibs.class, intent).create().get();
		assertEquals(context.getString(R.string.general_error), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theFilmsOfTheCenterNamedInTheUrlAreRequested() throws Exception {
		// The task takes the center's name and its URL, runs in the background, and get() waits at
		// most 10 seconds.
		RestApiRequestTask task = new RestApiRequestTask("hanau", host + "/touch/center/hanau/posterscan", context);
		task.execute();
		FilmInfoSimpleList films = task.get(10, TimeUnit.SECONDS);
		assertEquals(1, films.getItems().length);
		assertEquals("Lola rennt", films.getItems()[0].getTitle());
		// The film is looked up by its poster URL and the very same object is returned. A poster
		// of another center gives null.
		assertSame(films.getItems()[0], films.getFilmInfoFromPosterUrl(host + "/posters/503/filmposter.jpg"));
		assertNull(films.getFilmInfoFromPosterUrl(host + "/posters/501/filmposter.jpg"));

		task = new RestApiRequestTask("berlin", host + "/touch/center/berlin/posterscan", context);
		task.execute();
		// For this center the test server gives no films, and the task's result is null.
		assertNull(task.get(10, TimeUnit.SECONDS));
	}

	@Test
	public void theConfigurationNumbersThePostersFromOneInListOrder() {
		// The ImageData arguments are the name, the file, the width and the height, and null for
		// the last one. The list is deliberately not in name order.
		List<ImageData> images = Arrays.asList(new ImageData("b.jpg", new File("/posters/b.jpg"), 240, 340, null),
				new ImageData("a.jpg", new File("/posters/a.jpg"), 100, 150, null));
		String configuration = TrackingConfig.generate(context, images);
		// b.jpg comes first in the list, so it becomes Poster1 with COS ID 1 even though a.jpg
		// sorts before it.
		assertTrue(configuration, configuration.contains("<SensorCosID>Poster1</SensorCosID>\n\t\t\t\t<Parameters><ReferenceImage Width=\"240\" Height=\"340\">/posters/b.jpg<"));
		assertTrue(configuration, configuration.contains("<SensorCosID>Poster2</SensorCosID>\n\t\t\t\t<Parameters><ReferenceImage Width=\"100\" Height=\"150\">/posters/a.jpg<"));
		assertTrue(configuration, configuration.contains("<COS ID=\"1\">\n\t\t\t<Name>b.jpg</Name>\n\t\t\t<SensorSource><SensorID>PosterTracking</SensorID><SensorCosID>Poster1<"));
		assertTrue(configuration, configuration.contains("<COS ID=\"2\">\n\t\t\t<Name>a.jpg</Name>\n\t\t\t<SensorSource><SensorID>PosterTracking</SensorID><SensorCosID>Poster2<"));
	}

	@Test
	public void theOptimalPreviewSizeHasTheClosestRatioThenTheClosestHeight() {
		// Camera.Size is an inner class, so a Camera instance is needed to build the sizes.
		Camera camera = Camera.open();
		List<Camera.Size> sizes = Arrays.asList(camera.new Size(640, 480), camera.new Size(1280, 720),
				camera.new Size(1920, 1080), camera.new Size(800, 600));
		// a 16:9 screen in portrait
		assertEquals(1080, PosterScanHelper.getOptimalPreviewSize(sizes, 1080, 1920).height);
		// Traced: the target ratio is 1.6 and the target height 800. 1280x720 has a ratio
		// difference of 0.178, which beats 0.267. 1920x1080 ties on ratio, but its height
		// difference of 280 is not below 80, so the answer is 720.
		assertEquals(720, PosterScanHelper.getOptimalPreviewSize(sizes, 1280, 800).height);
		// Traced: the target ratio is 1.333. 640x480 is picked first with a height difference of
		// 288. 800x600 has the same ratio and a height difference of 168, so it replaces 640x480
		// and the answer is 600.
		assertEquals(600, PosterScanHelper.getOptimalPreviewSize(sizes, 1024, 768).height);
		assertNull(PosterScanHelper.getOptimalPreviewSize(null, 1024, 768));
	}

	@Test
	public void theCameraImageRendererKeepsTheLatestFrameForTheTextures() {
		// Neither the activity nor the GL context is used, so null works for both.
		CameraImageRenderer renderer = new CameraImageRenderer(null, null);
		assertFalse(renderer.getMustUpdateTexture());
		// NV21, 4 x 2: the Y plane (8 bytes), then V and U interleaved (4 bytes)
		byte[] frame = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
		renderer.updateFrame(new ImageStruct(frame, 4, 2));
		assertTrue(renderer.getMustUpdateTexture());
		assertEquals(4, renderer.getFrameWidth());
		assertEquals(2, renderer.getFrameHeight());
		// The buffer is direct, so GL can upload it. Its position is reset to 0 on each call, so
		// it can be read from the start.
		ByteBuffer buffer = renderer.getTextureBuffer();
		assertTrue(buffer.isDirect());
		byte[] uploaded = new byte[12];
		buffer.get(uploaded);
		assertTrue(Arrays.equals(frame, uploaded));
		renderer.resetMustUpdateTexture();
		assertFalse(renderer.getMustUpdateTexture());

		// The length changes from 12 to 6, so a new buffer of capacity 6 is allocated instead of
		// the old one being reused.
		renderer.updateFrame(new ImageStruct(new byte[]{21, 22, 23, 24, 25, 26}, 2, 2));
		assertTrue(renderer.getMustUpdateTexture());
		// The earlier get(uploaded) advanced the old buffer's position, but getTextureBuffer
		// rewinds, so the first byte is 21.
		assertEquals(21, renderer.getTextureBuffer().get());
		assertEquals(6, renderer.getTextureBuffer().capacity());
	}
}
