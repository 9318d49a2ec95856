/*
 * Fetches one center's film list in the background with two blocking REST calls through
 * RestApiCallable. The first reads /api/centers to map the center's URL path to its id. The second
 * reads /api/centers/{id}/films?mode=posters on the navigation URL's scheme and host. A missing
 * path, an unknown center or a failed call gives a null result instead of an exception.
 */
package de.pririto.ticketing.service;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import de.pririto.ticketing.model.Center;
import de.pririto.ticketing.model.CenterList;
import de.pririto.ticketing.model.FilmInfoSimpleList;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.springframework.web.util.UriTemplate;

/**
 * Loads the film infos with their poster urls for a center from the REST API.
 */
public class RestApiRequestTask extends AsyncTask<Void, Void, FilmInfoSimpleList> {
	private static final String TAG = RestApiRequestTask.class.getName();
	private String centerUrlPath;
	private String url;
	private Context context;
	
	public RestApiRequestTask(String centerUrlPath,String url,Context context) {
		this.centerUrlPath=centerUrlPath;
		this.url = url;
		this.context=context;
	}

	@Override
	protected FilmInfoSimpleList doInBackground(Void... params) {
		FilmInfoSimpleList filmInfoSimpleList = null;
		if (centerUrlPath == null) {
			Log.w(TAG,"centerUrlPath not available!");
			return null;
		}

		// initial is true here, so the film-specific path segment is never appended by this task.
		String apiUrl = getApiUrlForFilmInfo(centerUrlPath,url,true);
		if (apiUrl==null) {
			return null;
		}
		
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Future<FilmInfoSimpleList> result = executor.submit(new RestApiCallable<FilmInfoSimpleList>(apiUrl, FilmInfoSimpleList.class,context));
		// shutdown lets the submitted call finish and then ends the executor's thread. The get
		// below waits without a timeout.
		executor.shutdown();
		try {
			filmInfoSimpleList = result.get();
		} catch (Exception e) {
			Log.i(TAG,"Could not retrieve film infos!",e);
			return null;
		}

		return filmInfoSimpleList;
	}

	private String getApiUrlForFilmInfo(String centerUrlPath,String navigationUrl,boolean initial) {
		String centerOid = getCenterOid(centerUrlPath,navigationUrl);
		
		if (centerOid==null) {
			return null;
		}
		
		Uri startUri = Uri.parse(navigationUrl);
		Uri.Builder apiUribuilder = new Uri.Builder();
		apiUribuilder.scheme(startUri.getScheme())
			.encodedAuthority(startUri.getEncodedAuthority())
			.appendPath("api")
			.appendPath("centers")
			.appendPath(centerOid)
			.appendPath("films");

		if (!initial) {
			// Format is "<filmOid>_<centerId>"
			Uri currentUri=Uri.parse(navigationUrl);
			// "/client/c1/centers/7/films/99/" appends the segment "99_7".
			UriTemplate template = new UriTemplate("/client/{client}/centers/{centerId}/films/{filmOid}/");
			Map<String, String> currentUriVariables = template.match(currentUri.getPath());
			String filmOidCenterId = currentUriVariables.get("filmOid")+"_"+currentUriVariables.get("centerId");
			apiUribuilder.appendPath(filmOidCenterId);		
		}
		// Request the film infos together with their poster urls.
		apiUribuilder.appendQueryParameter("mode","posters");
		return apiUribuilder.build().toString();
	}

	private String getApiUrlForCenterList(String navigationUrl) {
		Uri startUri = Uri.parse(navigationUrl);
		Uri.Builder apiUribuilder = new Uri.Builder();
		apiUribuilder.scheme(startUri.getScheme())
			.encodedAuthority(startUri.getEncodedAuthority())
			.appendPath("api")
			.appendPath("centers");
		return apiUribuilder.build().toString();
	}

	private String getCenterOid(String centerUrlPath, String url) {
		String apiUrl = getApiUrlForCenterList(url);
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Future<CenterList> result = executor.submit(new RestApiCallable<CenterList>(apiUrl, CenterList.class,context));
		executor.shutdown();
		CenterList centerList = null;
		try {
			centerList = result.get();
		} catch (Exception e) {
			Log.i(TAG,"Could not retrieve center list!",e);
			return null;
		}
		String centerOid = null;
		if (centerList!=null) {
			// The first center whose URL path matches wins. With no match, or no list, the result
			// is null.
			for (Center center:centerList.getItems()) {
				if (center.getUrlPath().equals(centerUrlPath)) {
					centerOid = center.getCenterId();
					break;
				}
			}
		}
		return centerOid;
	}
}
