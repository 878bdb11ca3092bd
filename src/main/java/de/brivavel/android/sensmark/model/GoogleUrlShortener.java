/*
 * Posts a JSON body holding the long URL to a URL-shortener endpoint from the constructor, and
 * keeps the "id" field of a 200 reply. Any other status, or an I/O failure, leaves the long URL as
 * the result.
 */
package de.brivavel.android.sensmark.model;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shortens a URL through the URL-shortener service when constructed; blocks, so it must not run
 * on the UI thread. A 200 answer that is not JSON or has no "id" throws JSONException.
 */
public class GoogleUrlShortener {
    private String mShortUrl;

    public GoogleUrlShortener(String longUrl) throws JSONException {
        // Set before the request so that every failure path falls back to the long URL.
        mShortUrl = longUrl;
        JSONObject json = new JSONObject();
        json.put("longUrl", longUrl);
        try {
            HttpClient client = new DefaultHttpClient();
            // The endpoint can be replaced through the sensmark.url.shortener system property;
            // otherwise the default is used.
            HttpPost request = new HttpPost(System.getProperty("sensmark.url.shortener",
                    "https://www.googleapis.com/urlshortener/v1/url"));
            StringEntity entity = new StringEntity(json.toString(), "UTF-8");
            entity.setContentType("application/json");
            request.setEntity(entity);
            HttpResponse response = client.execute(request);
            // Any status but 200 leaves the long URL in place.
            if (response.getStatusLine().getStatusCode() == 200) {
                mShortUrl = new JSONObject(EntityUtils.toString(response.getEntity())).getString("id");
            }
        } catch (IOException e) {
            // Network errors are printed and swallowed; a JSONException is not caught and reaches
            // the caller.
            e.printStackTrace();
        }
    }

    /**
     * The short URL, or the long one if the request failed.
     */
    public String getShortUrl() {
        return mShortUrl;
    }
}
