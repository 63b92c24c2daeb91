/*
 * Detail screen for one Concept passed in the intent. It shows the concept's name, its score over
 * the maximum score in the footer, and its children in a RecyclerView. An optional subject string
 * sets the title in the list header. Each extra is handled on its own; without them those views
 * keep their layout contents, and the toolbar is set up in every case.
 */
package com.belnono.utpl.controllers;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.ConceptExpandableAdapter;
import com.belnono.utpl.controllers.adapters.SubjectAdapter;
import com.belnono.utpl.models.Concept;

public class Nivel3 extends BaseActivity {
    private Toolbar mActionBarToolbar;
    private ExpandableListView expListView;
    private TextView courseName;
    private TextView txtScore;


    Concept concept;
    /**
     * Subject title from the intent; it stays empty when none is passed.
     */
    String subject = "";

    RecyclerView rvSubject;
    LinearLayoutManager linearLayoutManager;
    ConceptExpandableAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nivel_3);
        courseName = (TextView) findViewById(R.id.courseName);
        /*
        * footer
        */
        txtScore = (TextView) findViewById(R.id.footer).findViewById(R.id.txtScore);




        if (getIntent().getExtras() != null) {
            // The concept arrives as a Serializable extra under "lista"; without it the score,
            // name and child list are not filled.
            if (getIntent().getSerializableExtra("lista") != null) {
                concept = (Concept) getIntent().getSerializableExtra("lista");
                // Prints the number of children to standard output; getChilds() is dereferenced
                // here and must not return null.
                System.out.println("Llegaron los datos " + concept.getChilds().size());
                // Both values are formatted with two decimals in the default locale: a score of
                // 7.5 out of 10 gives "7.50/10.00", or "7,50/10,00" where a comma is the decimal
                // mark.
                String score = String.format("%.2f", concept.getScore()) + "/" + String.format("%.2f", concept.getMaxScore());
                txtScore.setText(score);
                courseName.setText(concept.getName());
                setupSubjectList();

            }
            // Read whether or not the concept extra was present.
            if (getIntent().getStringExtra("subject") != null) {
                subject = getIntent().getStringExtra("subject");
                setupHeaderList();
            }
        }
        setupToolbar();
    }

    private void setupHeaderList() {

        // Looks txtName up inside header_list, so only the header's title changes.
        TextView txtTitle = (TextView) findViewById(R.id.header_list).findViewById(R.id.txtName);
        txtTitle.setText(subject);
    }

    private void setupSubjectList() {
        rvSubject = (RecyclerView) findViewById(R.id.rv_subjects);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvSubject.setLayoutManager(linearLayoutManager);
        // Children are listed in the order getChilds returns them.
        SubjectAdapter subjectAdapter = new SubjectAdapter(concept.getChilds());
        rvSubject.setAdapter(subjectAdapter);
    }
    /********************************************************************************
     * set ActionBar
     ********************************************************************************/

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
     * Finds the toolbar once and caches it, making it the support action bar on the first lookup.
     */
    protected Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null)
                setSupportActionBar(mActionBarToolbar);
        }
        return mActionBarToolbar;
    }
}
