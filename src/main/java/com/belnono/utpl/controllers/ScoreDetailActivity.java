/*
 * Shows one subject's name and its score over the maximum, then places a ConceptFragment built
 * from the subject, period and career passed as Serializable intent extras. The fragment is added
 * only on first creation; on recreation the fragment manager brings back the one already shown.
 */
package com.belnono.utpl.controllers;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.models.Career;
import com.belnono.utpl.models.Period;
import com.belnono.utpl.models.Subject;

public class ScoreDetailActivity extends BaseActivity{

    private TextView courseName;
    private Subject subject;
    private Period period;
    private TextView txtScore;
    private Toolbar mActionBarToolbar;
    private Career career;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_detail);
        courseName = (TextView)findViewById(R.id.courseName);
        // txtScore sits inside the footer view, so it is looked up from there.
        txtScore = (TextView) findViewById(R.id.footer).findViewById(R.id.txtScore);
        Bundle extras = getIntent().getExtras();
        // The extras are read only when the intent has some. subject must then be present, because
        // its name and scores are read directly.
        if (extras != null) {
            subject = (Subject) extras.getSerializable("subject");
            period = (Period) extras.getSerializable("period");
            career = (Career) extras.getSerializable("career");
            courseName.setText(subject.getName());
            // The two values are joined by a slash, so integer values 8 and 10 display as 8/10.
            String score = String.valueOf(subject.getScore())+"/"+ String.valueOf(subject.getMaxScore());
            txtScore.setText(score);
        }
        // On recreation this step is skipped, so the restored ConceptFragment stays instead of a
        // new one being built.
        if (savedInstanceState == null) {
            android.support.v4.app.FragmentTransaction transaction =
                    getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.sample_content_fragment,
                    ConceptFragment.newInstance(subject,period,career));
            transaction.commit();
        }
        setupToolbar();
    }

    /**
     * The title is Detalle, and the navigation icon acts as the back button.
     */
    private void setupToolbar() {
        Toolbar toolbar = getActionBarToolbar();
        setSupportActionBar(toolbar);
        toolbar.setTitle("Detalle");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Looks up the toolbar once and caches it. The result is null if the layout has no
     * toolbar_actionbar.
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
}
