/*
 * Keeps poster images in a 10 MiB disk cache whose entries expire, and opens that cache on a
 * background AsyncTask. getInstance creates one shared instance and starts that task. contains,
 * getPosterInputStream and put each hold mDiskCacheLock and wait until the task clears
 * mDiskCacheStarting, so early callers block rather than fail. Entries are keyed by URL path only.
 * The urls list records every URL passed to put and every URL that contains found.
 */
package de.pririto.ticketing.cache;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 *
 *	initializes a new disk cache and provides a public interface to put and get poster data into an out of that cache!
 *
 */
public class PosterCache {
	private static final String TAG = PosterCache.class.getName();
	
	public static final String DISK_CACHE_SUBDIR = "postercache";
    /**
     * 1024*1024*10 = 10,485,760 bytes.
     */
    private static final long DISK_CACHE_SIZE = 1024*1024*10;
    /**
     * 60*24*2 = 2880 minutes, which is two days.
     */
    private static final int EXPIRATION_IN_MINUTES = 60*24*2;
    private DiskCache mDiskCache;
    final private Object mDiskCacheLock = new Object();
    /**
     * Guarded by mDiskCacheLock and cleared once by the open task, whether or not the open
     * succeeded. If it failed, mDiskCache stays null, and later calls hit their catch and return
     * false or null.
     */
    private boolean mDiskCacheStarting = true;
    
    private boolean loadingForScanCompleted = false;
    
    private List<String> urls = Collections.synchronizedList(new ArrayList<String>());
    
	private static PosterCache instance = null;
	
	protected PosterCache(){}
	
	/**
	 * The Context is used only on the first call, to find the cache directory. Later calls return
	 * the existing instance and ignore their argument.
	 */
	public static PosterCache getInstance(Context context) {
		if (instance==null) {
			PosterCache posterCache = new PosterCache();
			posterCache.init(context);
			instance = posterCache;
			Log.i(TAG,"PosterCache initialized");
		}
		return instance;
	}
	
    protected void init(Context context) {
		File cacheDir = Utils.getDiskCacheDir(context, DISK_CACHE_SUBDIR);
		// The open runs off the calling thread. The public accessors wait for it.
		new InitDiskCacheTask().execute(cacheDir);
    }
    
    public boolean contains(String url) {
        synchronized (mDiskCacheLock) {
            // The loop checks the flag again after every wakeup. An interrupt is swallowed and the
            // wait goes on.
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {}
            }
            
            try {
				String key = createKey(url);
	            boolean contains =  mDiskCache.contains(key);
	            // A hit records the URL for getUrls before the entry is touched.
	            if (contains) {
	            	if (!urls.contains(url)) {
	            		urls.add(url);
	            	}
	            	mDiskCache.touch(key);
	            }
	            return contains;
			} catch (Exception e) {
				Log.d(TAG,"contains failed!",e);
			}
			return false;            
        }
    }
    
    public InputStream getPosterInputStream(String url) {
        synchronized (mDiskCacheLock) {
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {}
            }
            
            try {
				String key = createKey(url);
				DiskCache.InputStreamEntry entry = mDiskCache.getInputStream(key);
				// A miss and a failure both end in null, so callers cannot tell them apart.
				if (entry==null) {
					return null;
				}
				return entry.getInputStream();
			} catch (Exception e) {
				Log.d(TAG,"getPosterInputStream failed!",e);
			}
            return null;
        }
    }
    
    public void put(String url,InputStream is) {
    	// The URL is recorded before waiting for the cache, even if the store below fails.
    	if (!urls.contains(url)) {
    		urls.add(url);
    	}
        synchronized (mDiskCacheLock) {
            // Wait while disk cache is started from background thread
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {}
            }
            try {
				mDiskCache.put(createKey(url), is);
			} catch (Exception e) {
				Log.d(TAG,"put failed!",e);
			}
        }
    }
    
	public static String createKey(String url) {
		url = removeDimParam(url);
    	Uri uri = Uri.parse(url);
    	return uri.getPath();
    }
    
    private static String removeDimParam(String url) {
		if (url.contains("filmposter.jpg?")) {
			url=url.substring(0,url.indexOf("?"));
		}
    	return url;
	}
    
    class InitDiskCacheTask extends AsyncTask<File, Void, Void> {

		@Override
		protected Void doInBackground(File... params) {
			synchronized (mDiskCacheLock) {
                File cacheDir = params[0];
                try {
					// The platform SDK level is passed as the version argument, together with the
					// size and expiry limits above.
					mDiskCache = DiskCache.open(cacheDir, Build.VERSION.SDK_INT, DISK_CACHE_SIZE, EXPIRATION_IN_MINUTES);
					mDiskCache.cleanUpUnused();
				} catch (IOException e) {
					e.printStackTrace();
				}
                // This is cleared even after an IOException so that waiting threads are not
                // blocked forever.
                mDiskCacheStarting = false; // Finished initialization
                mDiskCacheLock.notifyAll(); // Wake any waiting threads
                return null;
            }
		}    	
    }

	public List<String> getUrls() {
		if (urls==null) {
			urls = new ArrayList<String>();
		}
		return urls;
	}

	public void setLoadingForScanIsCompleted() {
		this.loadingForScanCompleted = true;
	}

	public boolean isLoadingForScanCompleted() {
		return loadingForScanCompleted ;
	}
}
