/*
 * Shows one academic procedure, passed as a serialized ProcessedAcademic under the "processed"
 * extra. Its type, subtype and state fill three text views, and its detail, comments and student
 * response go to a GroupCommentsFragment. An attachment string longer than one character is shown
 * in a dialog. The dialog and the fragment are only created when savedInstanceState is null; after
 * recreation the fragment manager restores them, so no duplicates are added.
 */
package com.belnono.utpl.controllers;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.models.ProcessedAcademic;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

public class DetailProcessedActivity extends BaseActivity {

    private Toolbar mActionBarToolbar;
    private TextView mTypeProcessed;
    private TextView mNameSubProcessed;
    private TextView mState;
    private TextView mDetail;
    private TextView mComments;
    private TextView mResponse;
    private ProcessedAcademic processedAcademic;
    private String adjuntos;

    GroupCommentsFragment fragment;

    public static DetailProcessedActivity newInstance() {
        return new DetailProcessedActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_processed_detail);
        mTypeProcessed = (TextView) findViewById(R.id.txt_name_processed);
        mNameSubProcessed = (TextView) findViewById(R.id.txt_name_subprocessed);
        mState = (TextView) findViewById(R.id.txt_state_processed);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A bundle without the "processed" entry would leave processedAcademic null and fail
            // on the next line.
            processedAcademic = (ProcessedAcademic) bundle.getSerializable("processed");
            adjuntos = processedAcademic.getAdjunto();
            // The threshold is length greater than 1: an empty or one-character attachment shows
            // no dialog, while a two-character one does.
            if (savedInstanceState == null && adjuntos.toString().length() > 1) {
                Message(adjuntos);
            }
            mTypeProcessed.setText(processedAcademic.getTipoTramiteNombre());
            mNameSubProcessed.setText(processedAcademic.getSubTipoNombre());
            mState.setText(processedAcademic.getSolicitudEstado());
            if (savedInstanceState == null) {
                listComments();
            }
        }
        // Runs last; it only needs the layout set by setContentView, not the bundle data.
        setupToolbar();
    }

    private void setupToolbar() {
        Toolbar toolbar = getActionBarToolbar();
        setSupportActionBar(toolbar);
        toolbar.setTitle("Detalle de Trámite");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void listComments() {
        // The three text fields are handed to the fragment factory, which presumably stores them
        // as arguments so they survive recreation.
        fragment = GroupCommentsFragment.newInstance(processedAcademic.getDetalle(), processedAcademic.getCometarios(), processedAcademic.getRespuestaEstudiante());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The tag "COMMENTSGROUP" lets the fragment be looked up later through the fragment
        // manager.
        transaction.replace(R.id.sample_content_fragment, fragment, "COMMENTSGROUP");
        transaction.commit();
    }

    /**
     * Looks up the toolbar once, installs it as the support action bar, and caches it so later
     * calls reuse the same view.
     */
    protected Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null) {
                setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }

    /**
     * Builds a dialog with a fixed title and only an OK button; the overridden callbacks just
     * defer to the default dismissal.
     */
    public void Message(String message) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.Material_App_Dialog_Simple) {

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        builder.message(message)
                .title(getResources().getString(R.string.title_message))
                .positiveAction(getResources().getString(R.string.dialog_buttons_ok));

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }
}
