/*
 * Connects ScoresFragment's two spinner fields to views found by id under a given root view, and
 * clears them again on unbind.
 */
package com.belnono.utpl.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnono.utpl.R;
import com.rey.material.widget.Spinner;

public class ScoresFragment_ViewBinding implements Unbinder {
    private ScoresFragment target;

    @UiThread
    public ScoresFragment_ViewBinding(ScoresFragment target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType fails when the id is missing or the view has
        // another type. Its message names the quoted field.
        target.careerSpinner = Utils.findRequiredViewAsType(source, R.id.career_spinner, "field 'careerSpinner'", Spinner.class);
        target.periodSpinner = Utils.findRequiredViewAsType(source, R.id.period_spinner, "field 'periodSpinner'", Spinner.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScoresFragment target = this.target;
        // target is nulled before the fields, so any later unbind call reaches this check and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.careerSpinner = null;
        target.periodSpinner = null;
    }
}
