/*
 * Shows the signed-in user's details and lets them log out. onCreate inflates the layout, sets up
 * the toolbar, then fills four row views with a label and a value from the session held by
 * SessionControler. The toolbar's up arrow acts like Back. The logout button hands this activity
 * to SessionControler.doLogOut.
 */
package com.belnono.utpl.controllers;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.models.ServiceAuthResponse;

public class UserInfoActivity extends BaseActivity {
    /**
     * Cached by getActionBarToolbar after the first lookup.
     */
    private Toolbar mActionBarToolbar;

    Button btnLogout;

    View viewName;
    View viewStudentId;
    View viewEmail;
    View viewId;

    ServiceAuthResponse user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setupToolbar and the findViewById calls, which search this layout.
        setContentView(R.layout.activity_user_info);

        setupToolbar();

        // Each field is a row view with its own itemTag and textInfo children, so those ids are
        // looked up inside each row rather than on the activity.
        viewName = findViewById(R.id.fieldName);
        viewStudentId = findViewById(R.id.fieldStudentId);
        viewEmail = findViewById(R.id.fieldEmail);
        viewId = findViewById(R.id.fieldId);

        btnLogout = (Button) findViewById(R.id.btnLogout);

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionControler.getInstance().doLogOut(UserInfoActivity.this);
            }
        });

        // Expects a current session, because its getters are called on the result directly. The
        // name row gets only a value, first and last name joined by a space, while the other rows
        // also get a label.
        user = SessionControler.getInstance().getSession();
        ((TextView) this.findViewById(R.id.titleName)).setText(user.getName());
        String fullName = user.getName() + " " + user.getLastName();
        ((TextView) viewName.findViewById(R.id.textInfo)).setText(fullName);
        ((TextView) viewEmail.findViewById(R.id.itemTag)).setText("Email:");
        ((TextView) viewEmail.findViewById(R.id.textInfo)).setText(user.getEmail());

        ((TextView) viewStudentId.findViewById(R.id.itemTag)).setText("ID Estudiante:");
        ((TextView) viewStudentId.findViewById(R.id.textInfo)).setText(Integer.toString(user.getEnt_id()));

        ((TextView) viewId.findViewById(R.id.itemTag)).setText("Cedula:");
        ((TextView) viewId.findViewById(R.id.textInfo)).setText(user.getCedula());
    }

    /**
     * The local variable shadows the field but holds the same toolbar that getActionBarToolbar
     * cached.
     */
    private void setupToolbar() {
        /**
         * Toolbar
         */
        Toolbar mActionBarToolbar = getActionBarToolbar();
        setSupportActionBar(mActionBarToolbar);
        mActionBarToolbar.setTitle(R.string.title_activity_user_infromation);
        // Shows the up arrow; the navigation listener below sends its tap to onBackPressed, so it
        // closes this screen the same way Back does.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Looks up the toolbar once and caches it in the field, returning null if the layout has no
     * R.id.toolbar_actionbar.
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
