/*
 * Runs the app once against a FlickrStub, waits until either a toast appears or every visible cell
 * has a decoded bitmap, then prints the toast or the cell count and cell lines. Its waitFor and
 * cells are shared with WallpapersTest.
 */
package com.dranezo.anchor.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.dranezo.anchor.wallpapers.activity.MainActivity;

import flickr.stub.FlickrStub;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// mvn test -Dtest=RunApp [-Dphotosets=DIR]: the app on the Flickr stand-in, INTERNET allowed.
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // Built first, because its constructor redirects the JVM's http(s) URLs to the stub, which
        // the load needs.
        FlickrStub stub = new FlickrStub(new File(System.getProperty("photosets", "stubs/photosets")));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Robolectric only records the request made in onCreate, so the granted answer is
        // delivered by hand. WallpapersTest shows that request uses code 0.
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.INTERNET},
                new int[] {PackageManager.PERMISSION_GRANTED});
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // The pattern needs at least one line and a size on every line, so an empty grid ends the
        // wait only with a toast or the time limit.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null || cells(grid).matches("(\\S+ \\d+x\\d+\n)+"));
        String toast = ShadowToast.getTextOfLatestToast();
        System.out.println(toast != null ? toast : grid.getAdapter().getItemCount() + " cells\n" + cells(grid));
        stub.stop();
    }

    // Runs the main looper until the condition holds, ten seconds at most.
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // The sleep lets worker threads run, and idle then runs what they posted to the main
            // looper, such as the handler's messages and onPostExecute.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    // A line per cell on the screen: its URL and its bitmap's width x height.
    static String cells(RecyclerView grid) {
        String cells = "";
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView view = (ImageView) grid.getChildAt(i);
            // A cell that is still loading, or that failed, has no drawable and gets its tag
            // alone.
            Bitmap bitmap = view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
            cells += view.getTag() + (bitmap == null ? "" : " " + bitmap.getWidth() + "x" + bitmap.getHeight()) + "\n";
        }
        return cells;
    }
}
