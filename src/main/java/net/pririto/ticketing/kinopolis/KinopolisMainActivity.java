package net.pririto.ticketing.kinopolis;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import de.pririto.ticketing.TicketshopMainActivity;

/**
 * The Kinopolis ticket shop: the launcher activity, showing the shop's start page in a WebView.
 */
public class KinopolisMainActivity extends TicketshopMainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cineasy_main);
		_webView = (WebView) findViewById(R.id.webView);
		setStartUrl(getUrl());
		setUpWebView(_webView);
	}

	@Override
	public String getUrl() {
		return getString(R.string.start_url);
	}

	@Override
	public Context getContext() {
		return this;
	}
}
