/*
 * Collects first name, last name and email for a directory search, checks them, and runs a
 * DirectoryTask in the background. search builds a RequestPackage from the trimmed fields,
 * registers the task with a TaskManager and executes it. On success, a non-empty worker list goes
 * to DirectoryResultActivity as the "Contactos" list. An empty list or a failure is passed to
 * ViewStateHandler.onError instead. The running task is kept in a field so onPause can cancel it,
 * and the options menu opens the same result screen with the stored favorites.
 */
package com.belnono.utpl.controllers;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.belnono.utpl.R;
import com.belnono.utpl.models.Worker;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.DirectoryTask;
import com.belnono.utpl.tasks.generic.OnFailureTaskListener;
import com.belnono.utpl.tasks.generic.OnSuccessTaskListener;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.belnono.utpl.tasks.generic.TaskManager;
import com.belnono.utpl.tasks.generic.ViewStateHandler;
import com.belnono.utpl.util.FavoriteController;
import com.belnono.utpl.util.validators.EmailValidator;
import com.belnono.utpl.util.validators.MinCharValidator;
import com.belnono.utpl.widget.MaterialEdit;

import java.io.Serializable;
import java.util.List;

public class DirectoryFormActivity extends BaseActivity {
    //Declaring Global variables
    private MaterialEdit editFirstname;
    private MaterialEdit editLastname;
    private MaterialEdit editEmail;
    private Toolbar mActionBarToolbar;
    private DirectoryTask task;

    /**
     * Reruns search with the current field contents; it is attached to each request package, so
     * whatever receives that package can trigger a retry.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            search();
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory_form);
        setupToolbar();
        initiateWidgets();
    }

    /**
     * OBTAINS THE WIDGETS AND ATTACHES THEIR LISTENERS
     */
    private void initiateWidgets() {
        //obtaining the reference of the widgets
        editFirstname = (MaterialEdit) findViewById(R.id.editName);
        editLastname = (MaterialEdit) findViewById(R.id.editLastname);
        editEmail = (MaterialEdit) findViewById(R.id.editEmail);
        Button btnGo = (Button) findViewById(R.id.btnSend);

        //performing onclick listener event on button
        btnGo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                search();
            }
        });

        /* ACTIONS FOR CLEAN ALL ERROR MESSAGES WHEN USER
            TOUCHES ANY EDIT TEXTS TO WRITE ON IT
         */
        editFirstname.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Clears the errors on all three fields, not only this one, so touching any field
                // wipes every message on the form.
                editEmail.setError(null);
                editLastname.setError(null);
                editFirstname.setError(null);

                // Returning false leaves the event unconsumed, so the field still takes focus and
                // positions the cursor.
                return false;
            }
        });

        editLastname.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                editEmail.setError(null);
                editLastname.setError(null);
                editFirstname.setError(null);

                return false;
            }
        });

        editEmail.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                editEmail.setError(null);
                editLastname.setError(null);
                editFirstname.setError(null);

                return false;
            }
        });
    }

    private void search() {
        // Nothing is sent unless validateAll passes; see it for the rule that one passing field is
        // enough.
        if(validateAll()) {
            String lastname = editLastname.getText().toString();
            String firstname = editFirstname.getText().toString();
            String email = editEmail.getText().toString();

            RequestPackage rp = new RequestPackage();
            // Each value is trimmed before sending, so " abc " is sent as "abc".
            rp.setParam("lastname", lastname.trim());
            rp.setParam("firstname", firstname.trim());
            rp.setParam("email", email.trim());
            rp.setTitle(getString(R.string.activity_directory_title));
            rp.setOnClickListener(clickListener);

            TaskManager manager = new TaskManager();
            // A new task is created for every search because an AsyncTask can execute only once.
            // It is stored in the field rather than a local so onPause can reach it.
            task = new DirectoryTask(this, null);
            task.setOnSuccessTaskListener(new OnSuccessTaskListener() {
                @Override
                public void onSuccess(Object result) {
                    // The result is cast to a list of Worker. An empty list is reported as
                    // ResponseType.EMPTY rather than opening an empty result screen.
                    List<Worker> response = (List<Worker>) result;
                    if (response.isEmpty()) {
                        ViewStateHandler.onError(DirectoryFormActivity.this,
                                new ResponsePackage(ResponseType.EMPTY, null, null));
                    } else {
                        Intent i = new Intent(DirectoryFormActivity.this,
                                DirectoryResultActivity.class);
                        // The list travels as a Serializable extra, so the concrete list returned
                        // by the task must be serializable.
                        i.putExtra(DirectoryResultActivity.EXTRA_LIST, (Serializable) response);
                        i.putExtra(DirectoryResultActivity.LIST_TYPE, "Contactos");
                        startActivity(i);
                    }
                }
            });
            task.setOnFailureTaskListener(new OnFailureTaskListener() {
                @Override
                public void onFailure(ResponsePackage rp) {
                    ResponseType type = rp.getResponseType();
                    ViewStateHandler.onError(DirectoryFormActivity.this, rp);
                }
            });
            manager.manageTask(task);
            task.execute(rp);
        }
    }

    /**
     * VALIDATION METHOD WHICH WILL BE CALLED ON SUBMIT BUTTON
     */
    private boolean validateAll() {
        boolean allok = false;//valid as soon as any field passes

        //checking validity by condition
        editFirstname.addValidator(new MinCharValidator());
        editLastname.addValidator(new MinCharValidator());
        editEmail.addValidator(new MinCharValidator()).addValidator(new EmailValidator());
        // The || stops at the first field that passes. If the first name validates, last name and
        // email are not checked at all and the method returns true. After any pass, errors on all
        // three fields are cleared.
        if (editFirstname.validate() || editLastname.validate() || editEmail.validate()){
            editEmail.setError(null);
            editLastname.setError(null);
            editFirstname.setError(null);
            allok = true;
        }
        return allok;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_directory_form, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Favorites come from the shared FavoriteController instead of a search. The "Favoritos"
        // type makes the result screen reload them each time it resumes.
        if ( id == R.id.action_show_favorites){
            Intent i = new Intent(DirectoryFormActivity.this,
                    DirectoryResultActivity.class);
            i.putExtra(DirectoryResultActivity.EXTRA_LIST, (Serializable) FavoriteController.getInstance().getFavorites());
            i.putExtra(DirectoryResultActivity.LIST_TYPE, "Favoritos");
            startActivity(i);
        }
        // Every item, including the favorites action, still reaches the base implementation.
        return super.onOptionsItemSelected(item);
    }

    /*
        ACTIONS FOR THE TOOLBAR
     */
    private void setupToolbar(){
        // Must run after setContentView, because getActionBarToolbar looks the toolbar up in the
        // inflated layout.
        Toolbar actionBarToolbar = getActionBarToolbar();
        //set the toolbar on the activity
        setSupportActionBar(actionBarToolbar);
        actionBarToolbar.setTitle("Buscar");
        //set the home button
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //set action for back button
        actionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Return the Actionbar toolbar for this activity. You can override this
     * function in your activity if you need to change the behavior.
     */
    protected Toolbar getActionBarToolbar() {
        // The toolbar is looked up once and cached; later calls return the cached view, or null
        // again if the layout has none.
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null) {
                setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }

    @Override
    protected void onPause() {
        super.onPause();

        /*
            Cancel the task if it is still executing
         */
        if(task != null && task.getStatus() != AsyncTask.Status.FINISHED){
            // Any status other than FINISHED means pending or running. cancel(true) also
            // interrupts the worker thread, so a search left behind does not open a result screen
            // later.
            task.cancel(true);
        }
    }
}
