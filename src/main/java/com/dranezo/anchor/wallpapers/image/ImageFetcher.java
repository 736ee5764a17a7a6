/*
 * Downsamples and shows one photo per grid cell. loadImage blanks the view and reads the bytes
 * with FlickrURLConnector.readBytes on AsyncTask's thread pool. decodeBitmap decodes them, and the
 * result is set on the main thread only if the view's tag still names this URL.
 */
package com.dranezo.anchor.wallpapers.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dranezo.anchor.wallpapers.flickr.FlickrURLConnector;

import java.io.ByteArrayOutputStream;

public class ImageFetcher {

    private int mImageSize;

    public ImageFetcher(int imageSize) {
        this.mImageSize = imageSize;
    }

    public void loadImage(final String url, final ImageView imageView) {
        // RecyclerView reuses views: the tag is the URL that the view still wants.
        imageView.setTag(url);
        imageView.setImageDrawable(null);
        // The pool lets cells load in parallel, where plain execute() would run the tasks one
        // after another.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return decodeBitmap(FlickrURLConnector.readBytes(url));
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A null bitmap, from a failed read or undecodable bytes, leaves the blanked view
                // empty.
                if (bitmap != null && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private Bitmap decodeBitmap(ByteArrayOutputStream mByteArrayOutputStream) {
        if (mByteArrayOutputStream == null) {
            return null;
        }
        byte[] bytes = mByteArrayOutputStream.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // Flickr originals are large: decode at about mImageSize pixels wide.
        options.inSampleSize = 1;
        // For example, with outWidth 400 and mImageSize 160, 400/2=200 doubles the size to 2 and
        // 400/4=100 stops, giving 200 wide. A failed bounds decode sets outWidth to -1 and keeps
        // the size at 1.
        while (options.outWidth / (options.inSampleSize * 2) >= mImageSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
