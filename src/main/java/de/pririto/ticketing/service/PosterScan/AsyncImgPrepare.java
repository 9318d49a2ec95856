/*
 * On a background thread, polls every 100 ms until the poster cache reports that loading for the
 * scan is done or the activity is no longer active. It then turns each poster URL into an
 * ImageData: it decodes the cached stream, writes the bitmap as a JPEG into the activity's files
 * directory and pairs it with its film. The list, without the posters that failed, goes to the
 * activity's setImages on the UI thread.
 */
package de.pririto.ticketing.service.PosterScan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import de.pririto.ticketing.PosterScanActivity;
import de.pririto.ticketing.cache.PosterCache;
import de.pririto.ticketing.model.FilmInfoSimpleList;
import de.pririto.ticketing.service.PosterLoad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 *  Prepares the posters of a PosterLoad for the tracking, once they are in the poster cache: each one is decoded,
 *  written to an image file and handed to the PosterScanActivity with its film.
 */
public class AsyncImgPrepare extends AsyncTask<String, Void, List<ImageData>>
{
	private static final String TAG = AsyncImgPrepare.class.getName();
	private final PosterLoad posterLoad;
	private final PosterScanActivity activity;

	public AsyncImgPrepare(PosterLoad posterLoad, PosterScanActivity activity)
	{
		this.posterLoad = posterLoad;
		this.activity = activity;
	}

	@Override
	protected List<ImageData> doInBackground(String... params)
	{
		List<ImageData> images = new ArrayList<ImageData>();
		// wait until the posters for the scan are loaded into the cache
		while (!posterLoad.getPosterCache().isLoadingForScanCompleted() && activity.isStillActive()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early and hands an empty list to onPostExecute.
				return images;
			}
		}
		if (posterLoad.getPosterUrls() != null) {
			for (String url : posterLoad.getPosterUrls()) {
				ImageData image = prepare(url);
				if (image != null) {
					images.add(image);
				}
			}
		}
		return images;
	}

	private ImageData prepare(String url)
	{
		InputStream inputStream = posterLoad.getPosterCache().getPosterInputStream(url);
		if (inputStream == null) {
			Log.w(TAG, "Poster not in the cache: " + url);
			return null;
		}
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			if (bitmap == null) {
				Log.w(TAG, "Poster could not be decoded: " + url);
				return null;
			}
			// Every character other than letters, digits and dots becomes an underscore, so a key
			// such as "a/b:c.jpg" is stored as the single file name "a_b_c.jpg".
			String name = PosterCache.createKey(url).replaceAll("[^A-Za-z0-9.]", "_");
			File file = new File(activity.getFilesDir(), name);
			OutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				// Closing in finally releases the file even when compress throws.
				out.close();
			}
			FilmInfoSimpleList films = posterLoad.getFilmInfoSimpleList();
			// The film is null when no film list is loaded.
			return new ImageData(name, file, bitmap.getWidth(), bitmap.getHeight(), films != null ? films.getFilmInfoFromPosterUrl(url) : null);
		} catch (IOException e) {
			Log.w(TAG, "Poster could not be prepared: " + url, e);
			return null;
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	protected void onPostExecute(List<ImageData> images)
	{
		activity.setImages(images);
	}
}
