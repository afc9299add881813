package cn.lorrilin;

import android.app.Application;
import android.util.Log;

import cn.lorrilin.cache.CacheDirectories;
import cn.lorrilin.cache.TaskExecutor;
import cn.lorrilin.service.MediaManager;
import cn.lorrilin.service.PendingMediaStore;
import cn.lorrilin.session.UserSessionManager;
import cn.lorrilin.util.ImageLoader;

import com.squareup.picasso.Picasso;

/**
 * Application for intilizing static global variables.
 */
public class WApplication extends Application {
	/**
	 * Runs before any activity, so the globals set here are ready when PhotoSaSa starts.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		Log.d("WApplication", "oncreate");

		// AppContext is set first, before the other initialisers run.
		AppContext.setContext(getApplicationContext());

		//init the worker thread pool.
		TaskExecutor.getInstance().initExecutor(getApplicationContext());

		//create cache directories
		CacheDirectories.getInstance(getApplicationContext());

		//init user session manager
		UserSessionManager usm = UserSessionManager.getInstance();
		usm.setContext(getApplicationContext());

		//ready the cache dir
		CacheDirectories.getInstance(getApplicationContext()).trimUserFiles();

		//init the pending media store manager
		PendingMediaStore.restore();

		//media manager
		MediaManager.getInstance();

		//image loader
		ImageLoader.init(getApplicationContext());

		Picasso.with(getApplicationContext()).setIndicatorsEnabled(false);
	}
}
