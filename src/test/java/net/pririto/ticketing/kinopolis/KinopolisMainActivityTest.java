/*
 * Drives KinopolisMainActivity under Robolectric through its WebView and the WebViewClient it
 * installs. The tests call the client's callbacks directly, as the WebView would, and then read
 * back what the shadows recorded: loaded URLs, started activities, dialogs and moves through the
 * history. Each test starts from a fresh activity built by startApp, so the last loaded URL begins
 * as the start page, and later assertions compare against that. Scan flows are tested in two
 * steps: a trigger URL makes the activity start a scan for a result, and the test then feeds a
 * result back through the recorded intent to see what the page loads.
 */
package net.pririto.ticketing.kinopolis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import de.pririto.ticketing.AppPreferences;
import de.pririto.ticketing.PosterScanActivity;
import de.pririto.ticketing.VoucherScanActivity;

@RunWith(RobolectricTestRunner.class)
public class KinopolisMainActivityTest {
	/**
	 * A mobile film page under the touch path. It is neither an outside link nor a landing page,
	 * so the tests use it as an ordinary page that stays in the WebView.
	 */
	private static final String FILM_PAGE = "http://localhost:8080/touch/center/darmstadt/film/501/";

	private ActivityController<KinopolisMainActivity> controller;
	private KinopolisMainActivity activity;
	private WebView webView;
	private WebViewClient client;

	@Before
	public void startApp() {
		// setup() runs create, start, postCreate, resume and visible, so the start page has been
		// loaded and the client installed before any test body runs.
		controller = Robolectric.buildActivity(KinopolisMainActivity.class).setup();
		activity = controller.get();
		webView = (WebView) activity.findViewById(R.id.webView);
		// The client is taken from the shadow so that tests can call its callbacks directly, since
		// Robolectric performs no real page loads.
		client = shadowOf(webView).getWebViewClient();
	}

	private String startUrl() {
		return activity.getString(R.string.start_url);
	}

	private String lastLoadedUrl() {
		return shadowOf(webView).getLastLoadedUrl();
	}

	@Test
	public void startLoadsTheStartPageWithJavaScriptStorageUserAgentAndBridge() throws Exception {
		assertEquals(startUrl(), lastLoadedUrl());
		WebSettings settings = webView.getSettings();
		assertTrue(settings.getJavaScriptEnabled());
		assertTrue(settings.getDomStorageEnabled());
		// The app's marker is appended to the platform user agent, so only the ending is checked.
		assertTrue(settings.getUserAgentString(), settings.getUserAgentString().endsWith(" Android WebViewApp v.1.0"));

		// The bridge is looked up under the name the page's JavaScript uses. Its onError is
		// reached by reflection because the test holds it only as an Object.
		Object bridge = shadowOf(webView).getJavascriptInterface("CineasyAndroidApp");
		assertNotNull(bridge);
		Method onError = bridge.getClass().getMethod("onError", String.class);
		onError.setAccessible(true);
		// The bridge turns a page error into a thrown exception. Reflection wraps that exception
		// in an InvocationTargetException, whose cause carries the page's message unchanged.
		try {
			onError.invoke(bridge, "page failed");
			fail("onError must throw");
		} catch (InvocationTargetException e) {
			assertEquals("page failed", e.getCause().getMessage());
		}
	}

	@Test
	public void outsideLinksOpenOutsideAndOtherLinksStayInTheWebView() {
		// Each of these links must be handed to another app: shouldOverrideUrlLoading returns
		// true, and an ACTION_VIEW intent carrying the same URL is started.
		String[] outside = {"http://localhost:8080/passbook/ticket.pkpass", "https://www.youtube.com/watch?v=trailer",
				"https://www.facebook.com/kinopolis", "https://maps.apple.com/?q=kinopolis", "https://maps.google.com/?q=kinopolis"};
		for (String url : outside) {
			assertTrue(url, client.shouldOverrideUrlLoading(webView, url));
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(url, intent.getDataString());
		}
		// A Facebook login page stays in the WebView even though other Facebook links leave it, so
		// the choice depends on more than the host.
		assertFalse(client.shouldOverrideUrlLoading(webView, "https://www.facebook.com/login.php?next=kinopolis"));
		assertFalse(client.shouldOverrideUrlLoading(webView, FILM_PAGE));
		// a link without a host or a path
		assertFalse(client.shouldOverrideUrlLoading(webView, "tel:+496151000"));
		// Only the outside links started anything; null here shows that the three false cases
		// started no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void scanTriggerLinksOpenTheScans() {
		// The trigger path is appended to a center page's URL here, as a page on that center would
		// link it.
		String posterScanUrl = "http://localhost:8080/touch/center/darmstadt" + activity.getString(R.string.scan_trigger_url);
		assertTrue(client.shouldOverrideUrlLoading(webView, posterScanUrl));
		ShadowActivity.IntentForResult posterScan = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PosterScanActivity.class.getName(), posterScan.intent.getComponent().getClassName());
		// The request code is pinned. receiveResult in scanResultsAreLoadedIntoTheShopPage hands
		// the result back under the code recorded with the started intent.
		assertEquals(490286796, posterScan.requestCode);
		assertEquals(posterScanUrl, posterScan.intent.getStringExtra("url"));

		// The cb query parameter names the JavaScript callback. Its value reaches the voucher scan
		// as an extra, without the parameter name.
		assertTrue(client.shouldOverrideUrlLoading(webView, activity.getString(R.string.vouchercodescan_trigger_url) + "?cb=shop.redeemVoucher"));
		ShadowActivity.IntentForResult voucherScan = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(VoucherScanActivity.class.getName(), voucherScan.intent.getComponent().getClassName());
		assertEquals(VoucherScanActivity.VOUCHERSCAN_ACTIVITY_RESULT, voucherScan.requestCode);
		assertEquals("shop.redeemVoucher", voucherScan.intent.getStringExtra(VoucherScanActivity.DATA_JS_CALLBACK_FUNCTION));
	}

	@Test
	public void connectionErrorsBlankThePageAndAskToRetryOrLeave() {
		// The film page is loaded first so that the retry can be shown to return to the start page
		// rather than to the page that failed.
		webView.loadUrl(FILM_PAGE);
		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "host lookup failed", FILM_PAGE);
		// The page is blanked with empty data, replacing whatever the failed load left in the
		// WebView.
		assertEquals("", shadowOf(webView).getLastLoadData().data);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.connectionFailedMessage), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the click posted to the main looper before the checks read the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(startUrl(), lastLoadedUrl());
		assertFalse(activity.isFinishing());

		// reset clears the recorded dialogs, so the next check sees only what the timeout
		// produces.
		ShadowAlertDialog.reset();
		client.onReceivedError(webView, WebViewClient.ERROR_TIMEOUT, "timeout", FILM_PAGE);
		// A timeout shows no dialog, unlike the host lookup and connect errors in this test.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A connect failure shows the same dialog, and its negative button finishes the activity.
		client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "connect failed", FILM_PAGE);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void httpAuthIsAnsweredWithTheAppsCredentials() {
		// The handler records the credentials instead of sending them, so the test can compare
		// what the client passed to proceed.
		final String[] credentials = new String[2];
		client.onReceivedHttpAuthRequest(webView, new HttpAuthHandler() {
			@Override
			public void proceed(String username, String password) {
				credentials[0] = username;
				credentials[1] = password;
			}
		}, "localhost", "Ticketshop");
		assertArrayEquals(new String[]{"shop", "Kp-shop-2026"}, credentials);
	}

	@Test
	public void backGoesBackInTheHistoryElseLeavesTheApp() {
		ShadowWebView shadowWebView = shadowOf(webView);
		// Two entries give the WebView one step it can go back, from the film page to the start
		// page.
		shadowWebView.pushEntryToHistory(startUrl());
		shadowWebView.pushEntryToHistory(FILM_PAGE);
		// The first press goes back inside the WebView and keeps the activity open.
		activity.onBackPressed();
		assertEquals(1, shadowWebView.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		// at the start of the history
		activity.onBackPressed();
		// The second press goes back no further: the count stays at one, and the activity finishes
		// instead.
		assertEquals(1, shadowWebView.getGoBackInvocations());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backToALandingPageLeavesTheApp() {
		// When the entry before the current page is a landing page, back leaves the app without
		// calling goBack at all.
		shadowOf(webView).pushEntryToHistory("http://localhost:8080/touch/landingpage/");
		shadowOf(webView).pushEntryToHistory(FILM_PAGE);
		activity.onBackPressed();
		assertEquals(0, shadowOf(webView).getGoBackInvocations());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void resumingAfterMoreThanAnHourAwayLoadsTheStartPageAgain() {
		webView.loadUrl(FILM_PAGE);
		// A short pause and resume keep the current page.
		controller.pause().resume();
		assertEquals(FILM_PAGE, lastLoadedUrl());

		controller.pause();
		SharedPreferences preferences = activity.getSharedPreferences(AppPreferences.APPLICATION_PREFERENCES_NAME, 0);
		// onPause stored the time the app was left under this key. The check proves it was written
		// within the last minute.
		long leftAt = preferences.getLong(AppPreferences.KEY_APPPREF_LAST_TERMINATION_DATE_KEY, 0);
		assertTrue(System.currentTimeMillis() - leftAt < 60 * 1000);
		// Moving the stored time 61 minutes back puts it one minute past the one-hour limit, so
		// the next resume counts as a long absence.
		preferences.edit().putLong(AppPreferences.KEY_APPPREF_LAST_TERMINATION_DATE_KEY, leftAt - 61 * 60 * 1000).commit();
		controller.resume();
		assertEquals(startUrl(), lastLoadedUrl());
	}

	@Test
	public void scanResultsAreLoadedIntoTheShopPage() {
		client.shouldOverrideUrlLoading(webView, "http://localhost:8080/touch/center/darmstadt" + activity.getString(R.string.scan_trigger_url));
		Intent posterScan = shadowOf(activity).getNextStartedActivityForResult().intent;
		// receiveResult delivers the result under the request code recorded with the started
		// intent. A poster scan's film URL is loaded as it is.
		shadowOf(activity).receiveResult(posterScan, Activity.RESULT_OK, new Intent().putExtra(PosterScanActivity.POSTERSCAN_FILM_URL, FILM_PAGE));
		assertEquals(FILM_PAGE, lastLoadedUrl());

		String voucherTrigger = activity.getString(R.string.vouchercodescan_trigger_url) + "?cb=shop.redeemVoucher";
		client.shouldOverrideUrlLoading(webView, voucherTrigger);
		// A cancelled voucher scan loads nothing, so the film page stays the last loaded URL.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
		assertEquals(FILM_PAGE, lastLoadedUrl());

		client.shouldOverrideUrlLoading(webView, voucherTrigger);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
				.putExtra(VoucherScanActivity.DATA_VOUCHERCODE, "KP'12\\34")
				.putExtra(VoucherScanActivity.DATA_JS_CALLBACK_FUNCTION, "shop.redeemVoucher"));
		// The code is placed in a single-quoted JavaScript string, with each quote and backslash
		// escaped. KP'12\34 becomes KP\'12\\34, so the callback receives the code unchanged.
		assertEquals("javascript:shop.redeemVoucher('KP\\'12\\\\34')", lastLoadedUrl());

		// the javascript: URL is decoded before it runs: the code stays inside the string literal
		client.shouldOverrideUrlLoading(webView, voucherTrigger);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
				.putExtra(VoucherScanActivity.DATA_VOUCHERCODE, "KP%27);steal(%27")
				.putExtra(VoucherScanActivity.DATA_JS_CALLBACK_FUNCTION, "shop.redeemVoucher"));
		// Uri.decode undoes one level of percent-encoding, as the WebView does before running the
		// URL. Getting the raw %27 back shows that the percent signs were encoded, so after
		// decoding no quote ends the string early.
		assertEquals("javascript:shop.redeemVoucher('KP%27);steal(%27')", Uri.decode(lastLoadedUrl()));
	}
}
