/*
 * Returns a stream for a single poster URL, served from the poster cache and fetched into that
 * cache first when missing.
 */
package de.pririto.ticketing.service;

import android.util.Log;

import de.pririto.ticketing.cache.PosterCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * 
 *
 *  PosterRequestTask
 */
public class PosterRequestTask extends AbstractPosterRequestTask<String, Void, InputStream> {

	private static final String TAG = PosterRequestTask.class.getName();
	
	public PosterRequestTask(PosterCache posterCache) {
		super(posterCache);
	}

	@Override
	protected InputStream doInBackground(String... urls) {
		InputStream is = null;
		// Any call other than exactly one URL returns null.
		if (urls!=null&&urls.length==1) {
			String url = urls[0];  
			
			if (getPosterCache().contains(url)) {
				is = getPosterCache().getPosterInputStream(url);
			} else {
				try {
					is = getImageInputStream(url);
					// After storing, the stream is reread through getPosterInputStream, so on
					// success the caller gets the cache's stream rather than the fetched one.
					getPosterCache().put(url,is);
					is = getPosterCache().getPosterInputStream(url);
				} catch (IOException e) {
					// On failure the error is only logged at debug level and the task still
					// returns whatever is holds.
					Log.d(TAG,"Putting poster with url "+url+" into cache failed!",e);
				}
			}
		}
        return is;
	}
}
