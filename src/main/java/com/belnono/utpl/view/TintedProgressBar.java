/*
 * Tints the progress bar's indeterminate and progress drawables with the theme primary color, once
 * from each constructor through init.
 */
package com.belnono.utpl.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.belnono.utpl.R;

public class TintedProgressBar extends ProgressBar {

  public TintedProgressBar(Context context) {
    super(context);
    init();
  }

  public TintedProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public TintedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * Runs after the superclass constructor, so it tints the drawables already set up from
   * attributes and style.
   */
  public void init() {
    // SRC_IN keeps the drawable's shape but replaces its colors with the tint.
    this.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.theme_primary), PorterDuff.Mode.SRC_IN);
    this.getProgressDrawable().setColorFilter(getResources().getColor(R.color.theme_primary), PorterDuff.Mode.SRC_IN);
  }

}
