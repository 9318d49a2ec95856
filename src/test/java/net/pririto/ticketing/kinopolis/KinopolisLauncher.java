package net.pririto.ticketing.kinopolis;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on its host here, Robolectric: the launcher activity through create, start and resume.
 * Run it with: mvn -B test -Dtest=KinopolisLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class KinopolisLauncher {

	@Test
	public void start() {
		// Asserts nothing; it only prints the URL the WebView loaded and its user agent.
		KinopolisMainActivity activity = Robolectric.buildActivity(KinopolisMainActivity.class).create().start().resume().get();
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		System.out.println("Loaded: " + shadowOf(webView).getLastLoadedUrl());
		System.out.println("User agent: " + webView.getSettings().getUserAgentString());
	}
}
