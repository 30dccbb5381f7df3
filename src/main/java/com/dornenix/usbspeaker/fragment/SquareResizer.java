/*
 * Sizes the target view as a square at 70% of the space in the reference view's parent, after
 * reserving the reference's height and its top and bottom margins; the smaller of the width and
 * the remaining height is used. It reads laid-out sizes, so it must run after layout.
 */
package com.dornenix.usbspeaker.fragment;

import android.view.View;
import android.view.ViewGroup;

class SquareResizer implements Runnable {

    private View target;
    private View reference;

    public SquareResizer(View target, View reference) {
        this.target = target;
        this.reference = reference;
    }

    @Override
    public void run() {
        View parent = (View)reference.getParent();
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)reference.getLayoutParams();

        int reservedHeight = params.topMargin + reference.getHeight() + params.bottomMargin;
        float size = Math.min(parentWidth, parentHeight - reservedHeight);
        // Example: a 1000x1600 parent with 200 reserved gives min(1000, 1400) = 1000, so dim is
        // 700.
        int dim = (int)(size * 0.7);

        ViewGroup.LayoutParams image = target.getLayoutParams();
        image.width = dim;
        image.height = dim;

        target.requestLayout();
    }

}
