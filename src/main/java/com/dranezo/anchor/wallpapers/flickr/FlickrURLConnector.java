/*
 * Downloads the whole body of a URL into memory over HttpURLConnection, using the shared connect
 * and read timeouts. It returns a ByteArrayOutputStream only when the status is 200 and the read
 * completes; any other status or an exception yields null. The streams and the connection are
 * released before returning.
 */
package com.dranezo.anchor.wallpapers.flickr;

import com.dranezo.anchor.wallpapers.util.GlobalConstants;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FlickrURLConnector {
    private static boolean DEBUG = GlobalConstants.DEBUG;
    private static int CONNECT_TIMEOUT = GlobalConstants.HTTP_CONNECT_TIMEOUT;
    private static int READ_TIMEOUT = GlobalConstants.HTTP_READ_TIMEOUT;
    private static int IO_BUFFER_SIZE = GlobalConstants.IO_BUFFER_SIZE;

    public static ByteArrayOutputStream readBytes(String urlS) {
        HttpURLConnection mHttpURLConnection = null;
        InputStream mInputStream = null;
        BufferedInputStream mBufferedInputStream = null;
        ByteArrayOutputStream mByteArrayOutputStream = null;

        try {
            URL url = new URL(urlS);
            mHttpURLConnection = (HttpURLConnection) url.openConnection();
            mHttpURLConnection.setConnectTimeout(CONNECT_TIMEOUT);
            mHttpURLConnection.setReadTimeout(READ_TIMEOUT);
            // getResponseCode sends the request. A non-200 status skips the read and leaves the
            // result null.
            if (mHttpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                mInputStream = mHttpURLConnection.getInputStream();
                mBufferedInputStream = new BufferedInputStream(mInputStream,
                        IO_BUFFER_SIZE);
                int size = 1024;
                byte[] buffer = new byte[size];
                mByteArrayOutputStream = new ByteArrayOutputStream();
                int read;
                // Reads in 1024-byte chunks until end of stream (-1), copying only the bytes
                // actually read and skipping zero-length reads.
                while ((read = mBufferedInputStream.read(buffer)) != -1) {
                    if (read > 0) {
                        mByteArrayOutputStream.write(buffer, 0, read);
                        buffer = new byte[size];
                    }
                }
            }
        } catch (Exception e) {
            // Drops any partial body, so callers get either a complete download or null.
            mByteArrayOutputStream = null;
        } finally {
            try {
                // Closing a ByteArrayOutputStream does not discard its bytes, so the caller can
                // still read the returned stream.
                if (mByteArrayOutputStream != null) {
                    mByteArrayOutputStream.close();
                }
                if (mBufferedInputStream != null) {
                    mBufferedInputStream.close();
                }
                if (mInputStream != null) {
                    mInputStream.close();
                }
                if (mHttpURLConnection != null) {
                    mHttpURLConnection.disconnect();
                }
            } catch (Exception e) {
                // Intentionally left blank
            }
        }
        return mByteArrayOutputStream;
    }
}
