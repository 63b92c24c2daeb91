/*
 * Clears any error on the field as soon as it gains focus, then lets MaterialEditText run its
 * usual focus handling.
 */
package com.belnono.utpl.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.rengwuxian.materialedittext.MaterialEditText;

public class MaterialEdit extends MaterialEditText {


    public MaterialEdit(Context context) {
        super(context);
    }

    public MaterialEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Losing focus leaves an error in place, and only gaining focus clears it, before the
        // parent class reacts.
        if (focused) {
            this.setError(null);
        }

        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

}
