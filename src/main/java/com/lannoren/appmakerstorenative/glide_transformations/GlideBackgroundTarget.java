/*
 * A Glide target for any View, not only an ImageView: the bitmap replaces the view's background.
 */
package com.lannoren.appmakerstorenative.glide_transformations;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * Sets the loaded bitmap as the view's background, sized to the view.
 */
public class GlideBackgroundTarget extends ViewTarget<View, Bitmap> {

    public GlideBackgroundTarget(View view) {
        super(view);
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        // Passing the view's resources gives the drawable the screen density, so the bitmap is not
        // scaled as if at the default density.
        view.setBackground(new BitmapDrawable(view.getResources(), resource));
    }
}
