/*
 * Resolves a center from the navigation URL, then blocks for up to ten seconds while
 * RestApiRequestTask fetches that center's film list. After that it starts a
 * PosterRequestWithProgressTask on the deduplicated poster URLs. The loading flag is true only
 * during the blocking wait. On failure, posterUrls falls back to the URLs the PosterCache has
 * already recorded, and an error toast is shown.
 */
package de.pririto.ticketing.service;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import de.pririto.ticketing.R;
import de.pririto.ticketing.cache.PosterCache;
import de.pririto.ticketing.model.FilmInfoSimple;
import de.pririto.ticketing.model.FilmInfoSimpleList;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.web.util.UriTemplate;

/**
 * 
 *
 *  PosterLoad offers functionality to load poster information for a given url and subsequently load poster images
 *  from disk or the web
 */
public class PosterLoad {
	
	private static final String TAG = PosterLoad.class.getName();
	private String url;
	private PosterCache posterCache;
	private Context context;
	private FilmInfoSimpleList filmInfoSimpleList=null;
	private boolean loading = false;
	private String[] posterUrls;

	public PosterLoad(Activity context, PosterCache posterCache, String url) {
		this.context = context;
		this.posterCache = posterCache;
		this.url = url;
	}

	public boolean load() {
		// A null path means the URL is not a center page. In that case no request is made.
		String centerUrlPath = getCenterUrlPath(url);
		
		if (centerUrlPath == null) {
			Toast toast = Toast.makeText(context, context.getString(R.string.select_center), Toast.LENGTH_LONG);
			toast.show();
			return false;
		}
		loading = true;
				
        RestApiRequestTask restTask = new RestApiRequestTask(centerUrlPath,url,context);
        restTask.execute();
        try {
			// On timeout or error the field keeps its previous value, so a list from an earlier
			// successful load would still be used. The timed-out task is not cancelled.
			filmInfoSimpleList = restTask.get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			Log.i(TAG,"Could not retrieve film infos!",e);
		}
		loading = false;
        
        if (filmInfoSimpleList != null) {
        	posterUrls = getUrls(filmInfoSimpleList);
        	PosterRequestWithProgressTask task = new PosterRequestWithProgressTask(context,posterCache,null);
    		// On Honeycomb and later, execute() runs tasks serially, so the thread pool is named
    		// explicitly.
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    			// Load the posters in simultaneously running threads.
    		    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, posterUrls);
    		} else {
    		    task.execute(posterUrls);
    		}        	
        } else {
        	// The array is built from the cache's synchronized list at this moment. Later
        	// additions are not reflected in it.
        	posterUrls = posterCache.getUrls().toArray(new String[posterCache.getUrls().size()]);
			Toast toast = Toast.makeText(context, context.getString(R.string.general_error), Toast.LENGTH_LONG);
			toast.show();
			return false;
        }
        return true;
	}

	private String[] getUrls(FilmInfoSimpleList filmInfoSimpleList) {
		// The set removes a poster shared by several films. The resulting array has no defined
		// order.
		Set<String> urls = new HashSet<String>();
		for (FilmInfoSimple film:filmInfoSimpleList.getItems()) {
			for (String url:film.getPosters()) {
				urls.add(url);
			}
		}
		return urls.toArray(new String[urls.size()]);
	}

	/**
	 * "/touch/center/berlin/" yields "berlin". A path that does not match the template gives an
	 * empty map, and so null.
	 */
	private String getCenterUrlPath(String url) {
		Uri uri = Uri.parse(url);
        UriTemplate template = new UriTemplate( "/touch/center/{centerUrlPath}/" );
        if (uri.getPath()!=null) {
        	Map<String, String> uriVariables = template.match(uri.getPath());
            return uriVariables.get("centerUrlPath");        	
        } else {
        	return null;
        }
	}

	public boolean isLoading() {
		return loading ;
	}

	public String[] getPosterUrls() {
		return posterUrls;
	}
	
	public String getUrl() {
		return url;
	}

	public PosterCache getPosterCache() {
		return posterCache;
	}

	public FilmInfoSimpleList getFilmInfoSimpleList() {
		return filmInfoSimpleList;
	}
}
