/*
 * Robolectric tests of the app against a FlickrStub: the permission flow, the grid filled with
 * decoded photos in order, the failure toast for an unknown photoset, and
 * FlickrURLConnector.readBytes. start builds a new stub and the activity, and can grant INTERNET
 * first. Every test makes its own stub, which stopStub ends.
 */
package com.dranezo.anchor.wallpapers;

import static com.dranezo.anchor.wallpapers.RunApp.cells;
import static com.dranezo.anchor.wallpapers.RunApp.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.dranezo.anchor.wallpapers.activity.MainActivity;
import com.dranezo.anchor.wallpapers.flickr.FlickrURLConnector;

import flickr.stub.FlickrStub;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpapersTest {
    private static final String SAMPLES = "stubs/photosets";
    private static final String[] INTERNET = {Manifest.permission.INTERNET};
    private FlickrStub mStub;
    private RecyclerView mGrid;

    private MainActivity start(String photosets, boolean granted) throws Exception {
        mStub = new FlickrStub(new File(photosets));
        if (granted) {
            // Granted before the activity is built, so onCreate's check passes and the load starts
            // there without a request.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(INTERNET);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mGrid = activity.findViewById(R.id.recycler_view);
        return activity;
    }

    @After
    public void stopStub() {
        // The test that skips start sets mStub itself, so this is never null here.
        mStub.stop();
    }

    @Test
    public void startShowsTheGridAndTheInternetAnswerStartsOrStopsTheLoad() throws Exception {
        MainActivity activity = start(SAMPLES, false);
        assertEquals(2, ((StaggeredGridLayoutManager) mGrid.getLayoutManager()).getSpanCount());
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertArrayEquals(INTERNET, request.requestedPermissions);

        // -1 is PERMISSION_DENIED. The sleep and idle give any load, had one started, time to
        // reach the grid before it is counted.
        activity.onRequestPermissionsResult(0, INTERNET, new int[] {-1});
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.permission_needed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, mGrid.getAdapter().getItemCount());

        activity.onRequestPermissionsResult(0, INTERNET, new int[] {0});
        // 0 is PERMISSION_GRANTED. Two cells match the sample photoset's two photos, which the
        // next test lists.
        assertTrue(waitFor(() -> mGrid.getAdapter().getItemCount() == 2));
    }

    @Test
    public void loadFillsTheGridWithThePhotosetsPhotosInOrder() throws Exception {
        start(SAMPLES, true);
        // 400x300 is over twice the fetcher's 160 pixels: half size.
        String farm = "http://farm\\d\\.staticflickr\\.com/\\d+/";
        assertTrue(waitFor(() -> cells(mGrid).matches(farm + "harbour_\\w+_o\\.jpg 200x150\n"
                + farm + "lighthouse_\\w+_o\\.png 120x160\n")));
    }

    @Test
    public void unknownPhotosetShowsTheMessageAndAnEmptyGrid() throws Exception {
        // No folder under target is named by the photoset id, so the stub answers stat fail.
        MainActivity activity = start("target", true);
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(activity.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, mGrid.getAdapter().getItemCount());
    }

    @Test
    public void readBytesGivesTheBodyFor200AndNullOtherwise() throws Exception {
        mStub = new FlickrStub(new File(SAMPLES));
        assertTrue(FlickrURLConnector.readBytes("https://api.flickr.com/services/rest/?method=flickr.photosets"
                + ".getPhotos&photoset_id=72157600000000001").toString().contains("\"id\":\"harbour\""));
        // No sample photo has this path, so the stub sends 404.
        assertNull(FlickrURLConnector.readBytes("http://farm1.staticflickr.com/1/none_0_o.jpg"));
    }
}
