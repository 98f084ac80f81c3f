/*
 * Gives pages an outward cube turn: each page swings about the edge it shares with its neighbour,
 * by an angle proportional to its scroll offset.
 */
package com.beltatia.tecnonews;

import android.view.View;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;

public class CubeOutTransformer extends ABaseTransformer {
    private final int distanceMultiplier;

    public CubeOutTransformer(int distanceMultiplier) {
        this.distanceMultiplier = distanceMultiplier;
    }

    public CubeOutTransformer() {
        this(20);
    }

    @Override
    protected void onTransform(View view, float position) {
        view.setCameraDistance(view.getWidth() * distanceMultiplier);
        view.setPivotX(position < 0 ? view.getWidth() : 0);
        view.setPivotY(view.getHeight() * 0.5f);
        // An offset of -1 gives -90 degrees and 0.5 gives 45, so a page one full width away is
        // edge-on.
        view.setRotationY(position * 90f);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }
}
