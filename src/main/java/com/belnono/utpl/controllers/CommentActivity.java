/*
 * Shows a comment form whose city spinner starts with a built-in list and is refilled from
 * CityTask, then validates the fields and submits a Comment through CommentTask. onCreate reads
 * the comment origin from the intent, builds the toolbar and widgets, and only then loads cities,
 * because loadCityList needs the adapter and spinner created by initiateWidgets. Which fields are
 * validated depends on whether SessionControler reports a session: with one, name and CI are
 * prefilled and locked and left out of editList. The spinner position kept in cityPosition picks
 * the city string sent with the comment.
 */
package com.belnono.utpl.controllers;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.belnono.utpl.R;
import com.belnono.utpl.models.Comment;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.models.Success;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.CityTask;
import com.belnono.utpl.tasks.CommentTask;
import com.belnono.utpl.tasks.generic.OnFailureTaskListener;
import com.belnono.utpl.tasks.generic.OnSuccessTaskListener;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.belnono.utpl.tasks.generic.TaskManager;
import com.belnono.utpl.tasks.generic.ViewStateHandler;
import com.belnono.utpl.util.Constant;
import com.belnono.utpl.util.validators.CIValidator;
import com.belnono.utpl.util.validators.DigitValidator;
import com.belnono.utpl.util.validators.EmailValidator;
import com.belnono.utpl.util.validators.EmptyValidator;
import com.belnono.utpl.util.validators.NameValidator;
import com.belnono.utpl.util.validators.PhoneValidator;
import com.belnono.utpl.widget.MaterialEdit;
import com.rey.material.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActivity
{
    MaterialEdit editName;
    MaterialEdit editCI;
    MaterialEdit editPhone;
    MaterialEdit editComment;
    MaterialEdit editEmail;
    Spinner spn_label;
    /**
     * Single adapter created in initiateWidgets; loadCityList clears and refills it instead of
     * replacing it, so after the service answers the spinner still holds the same instance.
     */
    ArrayAdapter<String> adapter;
    /**
     * Starts empty, so the first loadCityList call in onCreate falls back to the built-in city
     * names.
     */
    private ArrayList<String> cities = new ArrayList<>();

    private Button btnSend;
    View layout;
    private ProgressDialog progressDialog;
    private ServiceAuthResponse authObject;

    /**
     * Fields checked by validateAll, filled once in initiateWidgets; which fields it holds depends
     * on the session state at that moment.
     */
    private List<MaterialEdit> editList=new ArrayList<>();

    private Toolbar mActionBarToolbar;
    /**
     * Intent extra compared with Constant.PUBLIC and Constant.PRIVATE in sendComment to choose the
     * comment type.
     */
    private String commentOrigin;

    /**
     * Last position reported by the spinner; it starts at 0, so if no selection is reported the
     * first adapter item is sent.
     */
    int cityPosition;

    /**
     * Kept in a field so onPause can cancel a submission that is still running.
     */
    private CommentTask task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null)
            commentOrigin = intent.getStringExtra(Constant.SOURCE);
        setContentView(R.layout.activity_comment);
        setupToolbar();
        initiateWidgets();
        // Runs after initiateWidgets because it uses adapter and spn_label; with the still empty
        // field list it shows the built-in cities until the service answers.
        loadCityList(cities);

        // The package for the city request carries only a title.
        final RequestPackage rp = new RequestPackage();
        rp.setTitle(getString(R.string.comment_title));

        final TaskManager manager = new TaskManager();
        final CityTask cityTask = new CityTask(this, null);
        cityTask.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage rp) {

                // On failure the built-in cities stay in the spinner.
                ViewStateHandler.onError(CommentActivity.this,rp);

            }
        });

        cityTask.setOnSuccessTaskListener(new OnSuccessTaskListener() {
            @Override
            public void onSuccess(Object result) {
                // The service result (a List<City>) replaces the list as city names, and the new
                // items replace whatever the adapter already holds, including the fallback cities
                // loaded in onCreate.
                cities=new ArrayList<>();
                for (Object city : (List<?>) result) cities.add(city.toString());

                loadCityList(cities);
            }
        });
        manager.manageTask(cityTask);
        cityTask.execute(rp);
    }

    private void loadCityList(ArrayList<String> listCities) {
        // Cleared first so a service list replaces the fallback names instead of being appended
        // after them.
        adapter.clear();
        if(listCities.isEmpty())
        {
            // This local array shadows the cities field, which is left unchanged.
            String[] cities=new String[]{"Quito","Guayaquil","Cuenca","Loja","Machala","Otra"};
            // addAll appends; the adapter was cleared above, so only these items remain.
            adapter.addAll(cities);
            // Attached only once filled: the rey Spinner draws item 0 when it gets an adapter.
            spn_label.setAdapter(adapter);

        }else
        {
            // The first call in onCreate always takes the fallback branch and attaches the
            // adapter, so here only its contents change.
            adapter.addAll(listCities);
        }



    }
    private void initiateWidgets() {

        spn_label = (Spinner) findViewById(R.id.spinnerCity);
        // Backed by a new, growable empty list so that clear and addAll can change it; an adapter
        // over a fixed array would reject those calls.
        adapter = new ArrayAdapter<>(this, R.layout.row_spn, new ArrayList<String>());

        adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        spn_label.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner spinner, View view, int position, long id) {
                cityPosition = position;
            }
        });
        editName = (MaterialEdit) this.findViewById(R.id.editName);
        editCI = (MaterialEdit) this.findViewById(R.id.editCI);
        editPhone = (MaterialEdit) this.findViewById(R.id.editPhone);
        editComment = (MaterialEdit) this.findViewById(R.id.editComment);
        editEmail = (MaterialEdit) this.findViewById(R.id.editEmail);

        // Without a session all five fields are validated; with one, name and CI come from the
        // session, are locked, and are not validated.
        if (!SessionControler.getInstance().isSession()) {
            editName.addValidator(new EmptyValidator()).addValidator(new NameValidator());
            editCI.addValidator(new EmptyValidator()).addValidator(new DigitValidator()).addValidator(new CIValidator());
            editPhone.addValidator(new PhoneValidator());
            editComment.addValidator(new EmptyValidator());
            editEmail.addValidator(new EmptyValidator()).addValidator(new EmailValidator());

            // List order is the order in which validate runs over the fields.
            editList.add(editName);
            editList.add(editCI);
            editList.add(editComment);
            editList.add(editEmail);
            editList.add(editPhone);
        } else {
            authObject = SessionControler.getInstance().getSession();
            // The full name is the first and last name joined by one space.
            editName.setText(authObject.getName() + " " + authObject.getLastName());
            editName.setEnabled(false);
            editCI.setText(authObject.getCedula());
            editCI.setEnabled(false);
            editEmail.setText(authObject.getEmail());
            // Email is prefilled but stays editable, which is why it is still validated below.
            editEmail.setEnabled(true);

            editEmail.addValidator(new EmptyValidator()).addValidator(new EmailValidator());
            editPhone.addValidator(new PhoneValidator());
            editComment.addValidator(new EmptyValidator());
            editList.add(editEmail);
            editList.add(editPhone);
            editList.add(editComment);
        }

        btnSend = (Button) findViewById(R.id.btnSend);
        layout = findViewById(R.id.linear1);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
    }

    private void sendComment() {
        // Nothing is sent unless every field in editList passes.
        if (validateAll()) {

            Comment comment;
            // The origin extra decides between PUBLIC and PRIVATE; every other argument is the
            // same in both branches.
            if (Constant.PUBLIC.equals(commentOrigin)) {
                comment = new Comment(Constant.PUBLIC, editName.getText().toString(), editCI.getText().toString(),
                        editEmail.getText().toString(), editPhone.getText().toString(), adapter.getItem(cityPosition), editComment.getText().toString());

            } else if (Constant.PRIVATE.equals(commentOrigin)) {
                comment = new Comment(Constant.PRIVATE, editName.getText().toString(), editCI.getText().toString(),
                        editEmail.getText().toString(), editPhone.getText().toString(), adapter.getItem(cityPosition), editComment.getText().toString());

            }else
                comment=null;

            // clickListener is attached so that a click routed through the package calls
            // sendComment again with the current field values.
            RequestPackage rp = new RequestPackage();
            rp.setParam("comment", comment);
            rp.setTitle(getString(R.string.comment_title));
            rp.setOnClickListener(clickListener);

            TaskManager manager = new TaskManager();
            // A new task is created for each submission, replacing the field, because an AsyncTask
            // can be executed only once.
            task = new CommentTask(this, null);
            task.setOnFailureTaskListener(new OnFailureTaskListener() {
                @Override
                public void onFailure(ResponsePackage rp) {
                    ResponseType type = rp.getResponseType();

                        // Failures go to ViewStateHandler.onError with the whole response package.
                        ViewStateHandler.onError(CommentActivity.this,rp);



                }
            });
            task.setOnSuccessTaskListener(new OnSuccessTaskListener() {
                @Override
                public void onSuccess(Object result) {

                    // The success message appears only when getIsLogOut() on the Success result is
                    // true; otherwise nothing is shown.
                    if (((Success) result).getIsLogOut()){
                        ViewStateHandler.onSuccessMessage(CommentActivity.this,getString(R.string.dialog_title),getString(R.string.dialog_message_ok));

                    }

                }
            });
            manager.manageTask(task);
            task.execute(rp);

        }
    }

    private boolean validateAll(){
        // Every field is validated even after one fails, so each shows its own error; the result
        // is read back through getError rather than a return value.
        boolean isValid=true;
        for (MaterialEdit me : editList){
            me.validate();
            if (me.getError()!=null) isValid=false;
        }
        return isValid;
    }
    private void setupToolbar() {
        Toolbar toolbar = getActionBarToolbar();
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_activity_comment);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected Toolbar getActionBarToolbar() {
        // Looks the toolbar up once and caches it; later calls return the cached view.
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
        // Only the comment task is kept in a field, so only it is cancelled here; cancel(true) may
        // interrupt its background thread.
        if (task!=null && task.getStatus() != AsyncTask.Status.FINISHED){
            task.cancel(true);
        }
    }

    /**
     * Same action as the send button, handed to the request package built in sendComment.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendComment();
        }
    };

    /**
     * Only OK is handled. The confirmation dialog returns to the previous screen when OK is
     * pressed. progressDialog, which is not assigned in the code shown, is hidden only if set.
     */
    public void onCommentSend(ResponseType type){
        switch (type){
            case OK:
                if (progressDialog != null) progressDialog.hide();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.dialog_message_ok).setTitle(R.string.dialog_title);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed();
                    }
                });
                AlertDialog aDialog = builder.create();
                aDialog.show();
                break;
        }
    }
}
