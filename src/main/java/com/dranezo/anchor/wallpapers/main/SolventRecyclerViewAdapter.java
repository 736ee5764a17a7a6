/*
 * RecyclerView adapter that shows one image per URL in the list it was given. Each bound row asks
 * the shared ImageFetcher to load the URL at that position into the holder's mImageView. The item
 * count follows the list's size.
 */
package com.dranezo.anchor.wallpapers.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranezo.anchor.wallpapers.R;
import com.dranezo.anchor.wallpapers.image.ImageFetcher;

import java.util.ArrayList;

public class SolventRecyclerViewAdapter extends RecyclerView.Adapter<SolventViewHolders> {

    /**
     * Kept by reference, not copied, so the caller's later changes to the list are what the
     * adapter reads.
     */
    private ArrayList<String> imageUrls;
    private Context mContext;
    private ImageFetcher mImageFetcher;

    public SolventRecyclerViewAdapter(Context context, ArrayList<String> imageUrls, ImageFetcher imageFetcher){
        this.mContext = context;
        this.imageUrls = imageUrls;
        this.mImageFetcher = imageFetcher;
    }

    @Override
    public SolventViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(mContext).inflate(R.layout.solvent_list, null);
        return new SolventViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(SolventViewHolders holder, int position) {
        // Loading is left to ImageFetcher; this method only pairs the position with its URL.
        mImageFetcher.loadImage(this.imageUrls.get(position), holder.mImageView);
    }

    @Override
    public int getItemCount() {
        return this.imageUrls.size();
    }
}
