/*
 * Stops a horizontal drag that starts on a Slider or Switch from turning the page. Such views
 * report that they can scroll, so ViewPager leaves the gesture to them.
 */
package com.belnono.utpl.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.rey.material.widget.Slider;
import com.rey.material.widget.Switch;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomViewPager(Context context) {
        super(context);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // checkV limits the extra test to views the pager was asked to check, and the framework's
        // own result still comes first.
        return super.canScroll(v, checkV, dx, x, y) ||
                (checkV && customCanScroll(v));
    }

    protected boolean customCanScroll(View v) {
        return (v instanceof Slider || v instanceof Switch);
    }
}
