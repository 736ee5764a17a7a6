/*
 * Keeps a grid cell's ImageView, looked up once by R.id.img when the holder is made, so binding
 * needn't search again.
 */
package com.dranezo.anchor.wallpapers.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dranezo.anchor.wallpapers.R;

public class SolventViewHolders extends RecyclerView.ViewHolder {

    public ImageView mImageView;

    public SolventViewHolders(View itemView) {
        super(itemView);
        mImageView = itemView.findViewById(R.id.img);
    }
}
