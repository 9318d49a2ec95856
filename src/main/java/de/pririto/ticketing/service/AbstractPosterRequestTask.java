/*
 * Base for background tasks that download poster images for a shared PosterCache. Subclasses get
 * the cache through getPosterCache. getImageInputStream opens a URL stream with 30-second connect
 * and read timeouts.
 */
package de.pririto.ticketing.service;

import android.os.AsyncTask;

import de.pririto.ticketing.cache.PosterCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Base task for loading poster images from the web into the poster cache.
 */
abstract class AbstractPosterRequestTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>{

	private PosterCache posterCache;
	
	public AbstractPosterRequestTask(PosterCache posterCache) {
		this.posterCache=posterCache;
	}
	
	protected PosterCache getPosterCache() {
		return posterCache;
	}
	
	protected InputStream getImageInputStream(String url) throws IOException {
		url = removePosterSizeParam(url);
		URLConnection conn = new URL(url).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000); // timeout is in ms
		return conn.getInputStream();
	}
	private String removePosterSizeParam(String url) {
		// Drops the query, so ".../filmposter.jsp?size=2" becomes ".../filmposter.jsp". Other URLs
		// are unchanged.
		if (url.contains("filmposter.jsp?")) {
			url=url.substring(0,url.indexOf("?"));
		}
		return url;
	}
}
