/*
 * Routes the WebView's navigation for the ticket shop: some links go to outside apps, scan trigger
 * URLs start the poster or voucher scan activities, and other URLs load in the view. It also syncs
 * cookies after each page and replaces host and connection failures with a retry-or-quit dialog.
 * It serves filmposter.jpg requests through PosterRequestTask and the poster cache, and answers
 * HTTP auth challenges with credentials decoded from string resources. Scan results come back to
 * the activity passed in, through its onActivityResult.
 */
package de.pririto.ticketing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import de.pririto.ticketing.cache.PosterCache;
import de.pririto.ticketing.service.PosterRequestTask;

import java.io.InputStream;

public class TicketshopWebViewClient extends WebViewClient {
	private Activity activity;
	/**
	 * Static, so constructing another client replaces the URL that every client's retry button
	 * loads.
	 */
	private static String startUrl;
	private PosterCache posterCache;
	private static final String TAG = TicketshopWebViewClient.class.getName();

	public TicketshopWebViewClient(Activity activity, String startUrl, PosterCache posterCache) {
		this.activity = activity;
		TicketshopWebViewClient.startUrl = startUrl;
		this.posterCache = posterCache;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean return_value;
		Uri uri = Uri.parse(url);
		// A URL without a host, such as a javascript: URL, gets an empty host so the host checks
		// below simply fail.
		String urlHost = uri.getHost() != null ? uri.getHost() : "";

		// Returning true stops the WebView from loading; these links go to whichever app handles
		// ACTION_VIEW. Facebook URLs containing "login" stay in the view, and "passbook" is
		// matched anywhere in the URL, the rest only in the host.
		if (url.contains("passbook")
				|| urlHost.contains("youtube")
				|| (urlHost.contains("facebook") && !url.contains("login"))
				|| urlHost.contains("maps.apple")
				|| urlHost.contains("maps.google")) {

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);
			return_value = true;
		}
		else {
			// Only the end of the path is matched, so query strings do not affect it; the poster
			// scan needs API 16 or later, else a toast is shown, and the URL is consumed in both
			// cases.
			if (uri.getPath() != null && uri.getPath().endsWith(activity.getString(R.string.scan_trigger_url))) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // ZBar Requirement
					Intent posterScanIntent = new Intent(activity.getApplicationContext(), PosterScanActivity.class);
					posterScanIntent.putExtra("url", url);
					activity.startActivityForResult(posterScanIntent, PosterScanActivity.POSTERSCAN_ACTIVITY_RESULT);
				} else {
					Toast toast = Toast.makeText(activity, activity.getString(R.string.requirements_not_fullfilled), Toast.LENGTH_LONG);
					toast.show();
				}
				return_value = true;
			} else if (url.startsWith(activity.getString(R.string.vouchercodescan_trigger_url))) {
				// The "cb" parameter names the page's JavaScript callback that onActivityResult
				// later calls with the scanned code; when it is absent no callback runs.
				String localjscb = uri.getQueryParameter("cb");
				
				Intent scanIntent = new Intent(activity.getApplicationContext(), VoucherScanActivity.class);
				scanIntent.putExtra(VoucherScanActivity.DATA_JS_CALLBACK_FUNCTION, localjscb);
				activity.startActivityForResult(scanIntent, VoucherScanActivity.VOUCHERSCAN_ACTIVITY_RESULT);
				return_value = true;
			} else {
				// Sends a synthetic down and up touch at x=1, y=0 to the view, then returns false
				// so the WebView loads the URL itself.
				view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 0.0f, 0));
				view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 0.0f, 0));
				return_value = false;
			}
		}
		return return_value;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
		if (errorCode == WebViewClient.ERROR_BAD_URL || errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT) {
			// Handle the error
			Log.d(failingUrl, "Failed to Connect to Host: " + errorCode + " with description: " + description);
			// Blanks the view before the dialog; its positive button loads the start URL and its
			// negative one finishes the activity. Other error codes are only logged.
			view.loadData("","text/html","UTF-8");
			
			AlertDialog alertDialog = new AlertDialog.Builder(view.getContext())
			.setMessage(activity.getString(R.string.connectionFailedMessage))
            .setPositiveButton(activity.getString(R.string.positiveButtonText), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	view.loadUrl(startUrl);
            }}).setNegativeButton(activity.getString(R.string.negativeButtonText), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	activity.finish();
                }
            }).create();
			alertDialog.show();

		} else {
			Log.d(failingUrl, "Failure: " + errorCode + " with description: " + description);
		}
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		if (url.contains("filmposter.jpg")) {
			try {
				
				PosterRequestTask task = new PosterRequestTask(posterCache);
				task.execute(new String[] { url });
				// get() blocks this request thread until the task yields a stream; a null stream
				// or any exception falls through to null, letting the WebView fetch the poster
				// itself.
				InputStream inputStream = task.get();
				if (inputStream != null) {
					return new WebResourceResponse("image/jpeg", "UTF-8", inputStream);
				}
			} catch (Exception e) {
				Log.d(TAG, "Could not retrieve film poster!", e);
			}
		}
		return null;
	}
	
    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {

    	// Answers each challenge with a user name and password decoded from two Base64 string
    	// resources; host and realm are not consulted.
    	handler.proceed(new String(Base64.decode(activity.getString(R.string.bau), Base64.DEFAULT)), new String(Base64.decode(activity.getString(R.string.bap), Base64.DEFAULT)));
    }
}
