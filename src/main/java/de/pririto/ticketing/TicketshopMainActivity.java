/*
 * Base activity for a ticket shop shown in a WebView, whose view is kept in _webView. onCreate
 * registers a connectivity receiver and gets the poster cache. setUpWebView configures JavaScript,
 * storage, caching and the user agent, installs TicketshopWebViewClient and loads getUrl. onPause
 * stores the time the app was left through PreferenceManager, and onResume reloads the start page
 * when more than an hour has passed since then. Results from the poster and voucher scan
 * activities come back through onActivityResult and are loaded into the WebView.
 */
package de.pririto.ticketing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import de.pririto.ticketing.cache.PosterCache;

import java.util.Calendar;
import java.util.Date;

public abstract class TicketshopMainActivity extends Activity implements ConfigurableTicketingApp {

	protected WebView _webView = null;
	/**
	 * Static, so the value set through setStartUrl is shared by every instance and read by
	 * setUpWebView when it builds the web view client.
	 */
	protected static String startUrl;
	private ConnectivityManagerBroadcastReceiver connectivityManagerBroadcastReceiver;
    /**
     * 3,600,000 ms, the idle limit checked in onResume.
     */
    private static final int MAX_IDLE_TIME = 60 * 60 * 1000; // 1 hour
	protected PosterCache posterCache;
	/**
	 * 52,428,800 bytes, handed to setAppCacheMaxSize.
	 */
	private static final long APP_CACHE_MAX_SIZE = 50*1024*1024; // 50 MByte
	private static final String TAG = TicketshopMainActivity.class.getName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "on create");
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		connectivityManagerBroadcastReceiver = new ConnectivityManagerBroadcastReceiver();
		registerReceiver(connectivityManagerBroadcastReceiver, filter);
		
		posterCache = PosterCache.getInstance(this);
		CookieSyncManager.createInstance(this);
	}
	
	protected void setUpWebView(WebView webview)
	{
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.setScrollbarFadingEnabled(true);
		// The client keeps startUrl for its retry button, so setStartUrl has to run before this
		// call for the client to see it.
		webview.setWebViewClient(new TicketshopWebViewClient(this, startUrl, posterCache));
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				Log.d("MyApplication", message + " -- From line "
						+ lineNumber + " of "
						+ sourceID);
			}
		});
		WebSettings settings = webview.getSettings();
		settings.setBuiltInZoomControls(false);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setCacheMode(WebSettings.LOAD_NORMAL);
		settings.setAppCacheEnabled(true);
		settings.setAppCacheMaxSize(APP_CACHE_MAX_SIZE);
		// Appends the app's version name to the default agent, such as "... Android WebViewApp
		// v.2.1", or "v.na" when the package lookup fails.
		settings.setUserAgentString(settings.getUserAgentString() + " Android WebViewApp v."+getAppVersion());
		
		webview.refreshDrawableState();
		webview.loadUrl(getUrl());
		// Page scripts can call the @JavascriptInterface methods of WebViewInterface under the
		// name given here.
		webview.addJavascriptInterface(new WebViewInterface(), "CineasyAndroidApp");
	}

	private String getAppVersion(){
		String version = "na";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	@Override
	public void onBackPressed() {
		if (_webView.canGoBack()) {
			WebBackForwardList mWebBackForwardList = _webView.copyBackForwardList();
			// When the previous history entry's URL contains "landingpage", back goes to the
			// default handling instead of returning to that page; with history [landingpage,
			// program] at index 1, the activity's default back runs.
			if (mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl().contains("landingpage")) {
				super.onBackPressed();
			} else {
				_webView.goBack();
			}
		} else {
			System.out.println("The webView has no history");
			super.onBackPressed();
		}
	}
		
	private class WebViewInterface {
		@JavascriptInterface
		public void onError(String msg) {
			throw new Error(msg);
		}
	}

	private class ConnectivityManagerBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context broadcastContext, Intent intent) {
			// Only logs the broadcast; connectivity changes cause no other action here.
			Log.d("NetworkChangeReceiver", " NetworkChangeReceiver Context" + broadcastContext);

		}
	}

	public void setStartUrl(String startUrl){
		TicketshopMainActivity.startUrl = startUrl;
	}
	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "on start");
	}

	@Override
	protected void onResume() {

		super.onResume();
		Log.d(TAG, "on resume");
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// Paired with the unregisterReceiver call in onPause.
		registerReceiver(connectivityManagerBroadcastReceiver, filter);

		CookieSyncManager.getInstance().startSync();
		AppPreferences applicationPreferences = PreferenceManager.getAppPreferences(getContext());
		long _lastTerminationDate = applicationPreferences.getLastTerminationDate();
		/* if idleTime > max idle time */
		if ((getCurrentDateInMillis() - MAX_IDLE_TIME) > _lastTerminationDate) {
			/* go to start page instead */
			_webView.loadUrl(getUrl());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "on pause");
		CookieSyncManager.getInstance().stopSync();

		AppPreferences applicationPreferences = PreferenceManager.getAppPreferences(getContext());
		// remember when the app was left
		applicationPreferences.setLastTerminationDate(getCurrentDateInMillis());
		// Saving also clears PreferenceManager's in-memory copy, so the next onResume reads back
		// the value just written.
		PreferenceManager.saveAppPreferences(getContext(), applicationPreferences);
		unregisterReceiver(connectivityManagerBroadcastReceiver);
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d(TAG, "on config changed");
	}

	/**
	 * Wall-clock milliseconds since the epoch, so a device clock change between pause and resume
	 * shifts the idle check.
	 */
	protected long getCurrentDateInMillis()
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		return cal.getTimeInMillis();
	}

	public static String getUserAuthentication(Context context)
	{
		// Decodes two string resources from Base64 and joins them as "first:second", turning bytes
		// into text with the platform default charset.
		return new String(Base64.decode(context.getString(R.string.cbu), Base64.DEFAULT)) + ":" + new String(Base64.decode(context.getString(R.string.cbp), Base64.DEFAULT));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// result of the poster scan
		if (requestCode == PosterScanActivity.POSTERSCAN_ACTIVITY_RESULT) {
			if (resultCode == RESULT_OK) {
				// A RESULT_OK poster result carries the film page URL under "filmUrl", which
				// replaces the current page.
				String filmUrl = data.getStringExtra("filmUrl");
				_webView.loadUrl(filmUrl);
			}
		}
		if (requestCode == VoucherScanActivity.VOUCHERSCAN_ACTIVITY_RESULT) {
			if (resultCode == RESULT_OK) {
				String voucherCode = data.getStringExtra(VoucherScanActivity.DATA_VOUCHERCODE);
				String jsCB = data.getStringExtra(VoucherScanActivity.DATA_JS_CALLBACK_FUNCTION);
				if (voucherCode != null && jsCB != null) {
					// keep the scanned code inside the string literal, also once the javascript: URL is decoded
					String escapedCode = voucherCode.replace("\\", "\\\\").replace("'", "\\'").replace("%", "%25");
					// For a code a'b%c the literal becomes 'a\'b%25c', which after URL decoding
					// runs as the callback with the string a'b%c.
					_webView.loadUrl("javascript:" + jsCB + "('" + escapedCode + "')");
				}
			}
		}
	}

}
