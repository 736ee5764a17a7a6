/*
 * Builds a Flickr photoset request from string resources, fetches it through
 * FlickrURLConnector.readBytes, and turns each photo entry into a direct URL to its original
 * image. The result goes to the UI as a Message on MainActivity.mMessageHandler: what 0 with the
 * list on success, what 1 on any failure. The network read blocks the calling thread.
 */
package com.dranezo.anchor.wallpapers.flickr;

import android.content.Context;
import android.os.Message;

import com.dranezo.anchor.wallpapers.R;
import com.dranezo.anchor.wallpapers.activity.MainActivity;
import com.dranezo.anchor.wallpapers.util.GlobalConstants;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the provided PhotoSet to obtain a list of Image URLs.
 * 
 */
public class FlickrManager {
    private static boolean DEBUG = GlobalConstants.DEBUG;

    private static final String FLICKR_BASE_URL = "https://api.flickr.com/services/rest/?method=";
    private static final String GET_PHOTOS_STRING = "flickr.photosets.getPhotos";
    private static final String PHOTOSET_ID_STRING = "&photoset_id=";
    private static final String API_KEY_STRING = "&api_key=";
    private static final String FORMAT_STRING = "&format=json&nojsoncallback=1";
    private static final String EXTRAS_STRING = "&extras=original_format";
    private static final String NO_JSON_CALLBACK_STRING = "&extras=original_format";

    public static void getImageUrls(Context context) {
        final String API_KEY = context.getString(R.string.flickr_api_key);
        final String PHOTOSET_ID = context.getString(R.string.flickr_photoset_id);

        // The original_format extra supplies the originalsecret and originalformat fields read
        // below. Setting format=json with nojsoncallback=1 makes the body plain JSON rather than a
        // JSONP wrapper.
        String photoset_url = FLICKR_BASE_URL + GET_PHOTOS_STRING
                + PHOTOSET_ID_STRING + PHOTOSET_ID + API_KEY_STRING + API_KEY
                + EXTRAS_STRING
                + FORMAT_STRING + NO_JSON_CALLBACK_STRING;

        ByteArrayOutputStream mByteArrayOutputStream = null;
        ArrayList<String> imageUrls = new ArrayList<String>();
        boolean downloadUrlsFailed = false;

        try {
            // readBytes returns null on a non-200 status or an I/O error, so the toString call
            // then throws and the catch below reports failure.
            mByteArrayOutputStream = FlickrURLConnector.readBytes(photoset_url);
            String jsonString = mByteArrayOutputStream.toString();

            JSONObject root = new JSONObject(jsonString);
            JSONObject photos = root.getJSONObject("photoset");
            JSONArray imageJSONArray = photos.getJSONArray("photo");

            for (int i = 0; i < imageJSONArray.length(); i++) {
                JSONObject item = imageJSONArray.getJSONObject(i);
                String imageUrl = "http://farm" + item.getString("farm")
                        + ".staticflickr.com/" + item.getString("server")
                        + "/" + item.getString("id") + "_"
                        + item.getString("originalsecret") + "_o."
                        + item.getString("originalformat");
                imageUrls.add(imageUrl);
            }
        } catch (Exception e) {
            // Any exception, whether from the network, the JSON or a missing key, marks the run as
            // failed; URLs added before it stay in the list.
            downloadUrlsFailed = true;
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (mByteArrayOutputStream != null) {
                    mByteArrayOutputStream.close();
                }
            } catch (Exception e) {
                // Intentionally left blank
            }
        }

        // Post the success result
        if (MainActivity.mMessageHandler != null && !downloadUrlsFailed) {
            // Nothing is sent when the handler is null. The receiver tells the outcomes apart by
            // what, 0 for success and 1 for failure, and both carry imageUrls as obj.
            Message mMessage = Message.obtain(MainActivity.mMessageHandler, 0);
            mMessage.obj = imageUrls;
            MainActivity.mMessageHandler.sendMessage(mMessage);
        } else if (MainActivity.mMessageHandler != null
                && downloadUrlsFailed) {
            // Post the failed result
            Message mMessage = Message.obtain(MainActivity.mMessageHandler, 1);
            // On failure obj holds whatever URLs were built before the error, possibly none.
            mMessage.obj = imageUrls;
            MainActivity.mMessageHandler.sendMessage(mMessage);
        }
    }
}
