/*
 * A LinearLayout that keeps a checked flag and shows it by painting its own background: the theme
 * color when checked, transparent otherwise. setChecked and toggle both update the flag before
 * repainting, so isChecked and the background stay in step.
 */
package com.belnono.utpl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.belnono.utpl.R;

public class LinearCheckableLayout extends LinearLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private boolean isChecked = false;

    public LinearCheckableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
        changeColor(checked);
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        isChecked = !isChecked;
        changeColor(isChecked);
    }

    /**
     * setBackgroundColor replaces whatever background was set before, including one from layout
     * XML, on every state change.
     */
    private void changeColor(boolean changed){
        if (changed) {
            this.setBackgroundColor(getResources().getColor(R.color.theme_main_background));
        }
        else {
            this.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }
}
