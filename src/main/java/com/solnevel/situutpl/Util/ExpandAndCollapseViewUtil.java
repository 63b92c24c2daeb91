package com.solnevel.situutpl.Util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Opens and closes a panel by animating its height; a closed panel is GONE, so callers can read
 * its state from getVisibility().
 */
public class ExpandAndCollapseViewUtil {

    /**
     * Makes the panel VISIBLE and grows it from 0 to its measured height in the given time; at the
     * end its height wraps its content again.
     */
    public static void expand(final ViewGroup v, int duration) {
        // Measured at the parent's width, so wrapped text gets the height it will have on screen.
        int parentWidth = v.getParent() instanceof View ? ((View) v.getParent()).getWidth() : 0;
        int widthSpec = parentWidth > 0
                ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        animateHeight(v, 0, targetHeight, duration, false);
    }

    /**
     * Shrinks the panel from its current height to 0 in the given time, then makes it GONE and
     * lets its height wrap its content for the next expand.
     */
    public static void collapse(final ViewGroup v, int duration) {
        animateHeight(v, v.getMeasuredHeight(), 0, duration, true);
    }

    /**
     * Animates the panel's height from one value to the other; at the end its height wraps its
     * content again, and a panel to hide is made GONE.
     */
    private static void animateHeight(final ViewGroup v, int from, int to, int duration, final boolean hideAtEnd) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (hideAtEnd) {
                    v.setVisibility(View.GONE);
                }
                v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                v.requestLayout();
            }
        });
        animator.setDuration(duration);
        animator.start();
    }
}
