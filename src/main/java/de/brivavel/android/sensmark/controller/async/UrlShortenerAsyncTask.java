package de.brivavel.android.sensmark.controller.async;

import android.os.AsyncTask;

import de.brivavel.android.sensmark.model.GoogleUrlShortener;

import org.json.JSONException;

/**
 * Builds a GoogleUrlShortener from params[0] off the UI thread. A JSONException yields null
 * instead of reaching the caller.
 */
public class UrlShortenerAsyncTask extends
		AsyncTask<String, Void, GoogleUrlShortener> {

	/**
	 * Shortens the url given as first parameter using a GoogleUrlShortener.
	 * Returns null if the shortener could not be created.
	 */
	@Override
	protected GoogleUrlShortener doInBackground(String... params) {
		GoogleUrlShortener googleUrlShortener = null;
		try {
			String longUrl = params[0];
			googleUrlShortener = new GoogleUrlShortener(longUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return googleUrlShortener;
	}

}
