/*
 * Shows a two-column staggered grid of photos. onCreate builds the grid over mImageUrls and sets
 * up the main-thread handler. It then starts the load, or asks for INTERNET so that
 * onRequestPermissionsResult starts it. The load runs FlickrManager.getImageUrls on a new thread,
 * because Android forbids network use on the main thread. A message with what 0 brings a URL list
 * that replaces the grid's contents, and one with what 1 reports a failure as a toast.
 */
package com.dranezo.anchor.wallpapers.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.widget.Toast;

import com.dranezo.anchor.wallpapers.R;
import com.dranezo.anchor.wallpapers.flickr.FlickrManager;
import com.dranezo.anchor.wallpapers.image.ImageFetcher;
import com.dranezo.anchor.wallpapers.main.SolventRecyclerViewAdapter;
import com.dranezo.anchor.wallpapers.util.PermissionManager;

import java.util.ArrayList;

public class MainActivity extends Activity {

    /**
     * Static so code outside the activity can reach it. Each onCreate assigns a new handler, so it
     * points at the newest activity.
     */
    public static Handler mMessageHandler;

    private static final String[] PERMISSIONS = {Manifest.permission.INTERNET};

    private ArrayList<String> mImageUrls = new ArrayList<String>();
    private SolventRecyclerViewAdapter mSolventRecyclerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Two columns, so each photo is decoded at about half the screen's width.
        mSolventRecyclerViewAdapter = new SolventRecyclerViewAdapter(this, mImageUrls,
                new ImageFetcher(getResources().getDisplayMetrics().widthPixels / 2));
        mRecyclerView.setAdapter(mSolventRecyclerViewAdapter);

        // Bound to the main looper, so messages sent from the load thread are handled where views
        // and the adapter may be touched.
        mMessageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // The list is refilled in place, not reassigned, because the adapter was built
                    // with this same list object. A what other than 0 or 1 is ignored.
                    mImageUrls.clear();
                    mImageUrls.addAll((ArrayList<String>) msg.obj);
                    mSolventRecyclerViewAdapter.notifyDataSetChanged();
                } else if (msg.what == 1) {
                    Toast.makeText(MainActivity.this, R.string.load_failed, Toast.LENGTH_SHORT).show();
                }
            }
        };

        if (PermissionManager.getInstance().hasPermissions(this, PERMISSIONS)) {
            loadImageUrls();
        } else {
            PermissionManager.getInstance().requestPermissions(this, PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PermissionManager.REQUEST_CODE_ASK_PERMISSIONS) {
            // Only the first result is read, since only INTERNET is asked for. An empty array,
            // which a cancelled request gives, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImageUrls();
            } else {
                Toast.makeText(this, R.string.permission_needed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void loadImageUrls() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FlickrManager.getImageUrls(MainActivity.this);
            }
        }).start();
    }
}
