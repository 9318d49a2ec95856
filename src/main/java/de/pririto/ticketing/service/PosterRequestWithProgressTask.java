/*
 * Prefetches a batch of poster URLs into the poster cache, reporting how many have been handled so
 * far, then marks the scan as complete and dismisses the supplied dialog. The returned list holds
 * every input URL in input order, whether its download worked or not.
 */
package de.pririto.ticketing.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import de.pririto.ticketing.cache.PosterCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PosterRequestWithProgressTask extends AbstractPosterRequestTask<String, Integer, List<String>> {

	private static final String TAG = PosterRequestWithProgressTask.class.getName();
	private ProgressDialog progressDialog;
	private int size;
	private Context context;
	private List<String> items;

	public PosterRequestWithProgressTask(Context context,PosterCache posterCache, ProgressDialog progressDialog) {
		super(posterCache);
		this.context = context;
		this.progressDialog = progressDialog;
	}

	@Override
	protected List<String> doInBackground(String... urls) {
		size = urls.length;
		items = new ArrayList<String>();
		for (String url:urls) {
			// Cached URLs skip the download but are still added and counted below.
			if (!getPosterCache().contains(url)) {
				InputStream is = null;
				try {
					is=getImageInputStream(url);
					getPosterCache().put(url, is);
				} catch (IOException e) {
					Log.d(TAG,"Putting poster with url "+url+" into cache failed!",e);
				} finally {
					// The fetched stream is closed right after put, so put must have consumed
					// everything it needs from it by the time it returns.
					if (is!=null) {
						try {
							is.close();
						} catch (Exception e) {
						}
					}
				}
			}
			items.add(url);	
			// Progress is the running count of URLs handled: with five URLs, the third one
			// publishes 3.
			publishProgress(items.size());
		}
		// This runs after the loop even if some downloads failed.
		getPosterCache().setLoadingForScanIsCompleted();
		return items;
	}
	
	@Override
	protected void onPostExecute(List<String> items) {
		// A null dialog is allowed and simply skipped.
		if (progressDialog!=null) {
			progressDialog.dismiss();
		}
	}
}
