/*
 * Fragment form that sends a Comment through CommentTask, with a city spinner filled from saved
 * state, from CityTask, or from the R.array.cities resource. onCreate retains the instance and
 * reads the session; onCreateView restores the saved city list, builds the widgets, and starts
 * CityTask only when no cities are held; onActivityCreated then sets up the host activity's
 * toolbar. The session decides which fields are validated, whether the comment is PUBLIC or
 * PRIVATE, and which fields are cleared after a successful send. onPause cancels any unfinished
 * city or comment task.
 */
package com.belnono.utpl.controllers;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.R;
import com.belnono.utpl.models.Comment;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.models.Success;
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

public class CommentsFragment extends Fragment {
    MaterialEdit editName;
    MaterialEdit editCI;
    MaterialEdit editPhone;
    MaterialEdit editComment;
    MaterialEdit editEmail;
    Spinner spn_label;
    /**
     * Replaced by a new adapter, and attached to the spinner, when the service returns cities, so
     * a reference kept from before that point may no longer be the spinner's adapter.
     */
    ArrayAdapter<Object> adapter;
    /**
     * Held across configuration changes both by setRetainInstance and by the saved state; a
     * non-empty list skips the service call in onCreateView.
     */
    private ArrayList<Object> cities = new ArrayList<>();

    private ServiceAuthResponse authObject;

    private List<MaterialEdit> editList=new ArrayList<>();

    /**
     * Last spinner position reported; it starts at 0, so the first item is sent if no selection is
     * reported.
     */
    int cityPosition;

    private Toolbar mActionBarToolbar;

    private CommentTask task;
    /**
     * Kept in a field so onPause can cancel a city request still running.
     */
    private CityTask ctask;

    /**
     * Creates the fragment without arguments; all setup happens in the lifecycle callbacks.
     */
    public static CommentsFragment newInstance() {
        CommentsFragment fragment = new CommentsFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // The instance is retained across configuration changes. The session is read here, and
        // initiateWidgets reads it again when a session is present.
        setRetainInstance(true);
        authObject = SessionControler.getInstance().getSession();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that onCreateView reads back.
        outState.putSerializable("CITIES",cities);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // Restores the list saved in onSaveInstanceState, so a non-empty list here means no
            // city request below.
            cities = (ArrayList<Object>) savedInstanceState.getSerializable("CITIES");
        }

        View layout = inflater.inflate(R.layout.activity_comment, container, false);
        // The widgets must exist before loadCityList, which fills adapter and spn_label.
        initiateWidgets(layout);

        loadCityList(cities);

        final RequestPackage rp = new RequestPackage();
        rp.setTitle(getString(R.string.comment_title));
        // Example: after a rotation with three cities held, loadCityList builds the adapter from
        // them and this block is skipped; with none held, the resource names show while CityTask
        // runs.
        if(cities.isEmpty()) {
            final TaskManager manager = new TaskManager();
            ctask = new CityTask(getActivity(), null);
            ctask.setOnFailureTaskListener(new OnFailureTaskListener() {
                @Override
                public void onFailure(ResponsePackage rp) {

                    // On failure the resource city names stay in the spinner.
                    ViewStateHandler.onError(getActivity(), rp);

                }
            });

            ctask.setOnSuccessTaskListener(new OnSuccessTaskListener() {
                @Override
                public void onSuccess(Object result) {
                    // Stored in the field, not only shown, so it is saved and retained for the
                    // next view.
                    cities = (ArrayList<Object>) result;

                    loadCityList(cities);
                }
            });
            manager.manageTask(ctask);
            ctask.execute(rp);
        }

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because the toolbar is looked up in the host activity's view, which exists by
        // this point, not in the fragment's layout.
        setupToolbar();
    }

    private void loadCityList(ArrayList<Object> listCities) {
        // A null list leaves the spinner without an adapter.
        if(listCities!=null)
            if(listCities.isEmpty())
            {
                String[] citiesStringArray = getResources().getStringArray(R.array.cities);
                // Adds to the adapter created in initiateWidgets without clearing it first.
                adapter.addAll(citiesStringArray);
                // Attached only once filled: the rey Spinner draws item 0 when it gets an adapter.
                spn_label.setAdapter(adapter);

            }else
            {
                Log.d("Cities added from service");

                // A new adapter is built over listCities instead of refilling the old one, so its
                // dropdown layout has to be set again.
                adapter = new ArrayAdapter<>(getActivity(), R.layout.row_spn, listCities);

                adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
                spn_label.setAdapter(adapter);
            }
    }
    private void initiateWidgets(View layout) {

        spn_label = (Spinner) layout.findViewById(R.id.spinnerCity);
        // Recreated for each new view, since initiateWidgets runs on every onCreateView and the
        // spinner belongs to the new layout.
        adapter = new ArrayAdapter<>(getActivity(), R.layout.row_spn, new ArrayList<Object>());

        adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        spn_label.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner spinner, View layout, int position, long id) {
                cityPosition = position;
            }
        });
        editName = (MaterialEdit) layout.findViewById(R.id.editName);
        editCI = (MaterialEdit) layout.findViewById(R.id.editCI);
        editPhone = (MaterialEdit) layout.findViewById(R.id.editPhone);
        editComment = (MaterialEdit) layout.findViewById(R.id.editComment);
        editEmail = (MaterialEdit) layout.findViewById(R.id.editEmail);

        editList.clear();
        // Without a session all five fields are validated; with one, name and CI are prefilled,
        // locked and not validated.
        if (!SessionControler.getInstance().isSession()) {
            editName.addValidator(new EmptyValidator()).addValidator(new NameValidator());
            editCI.addValidator(new EmptyValidator()).addValidator(new DigitValidator()).addValidator(new CIValidator());
            editPhone.addValidator(new PhoneValidator());
            editComment.addValidator(new EmptyValidator());
            editEmail.addValidator(new EmptyValidator()).addValidator(new EmailValidator());

            // editList is a field and is cleared before each new view adds its fields, so
            // sendComment validates only the current view's fields.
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
            editEmail.setEnabled(true);

            editEmail.addValidator(new EmptyValidator()).addValidator(new EmailValidator());
            editPhone.addValidator(new PhoneValidator());
            editComment.addValidator(new EmptyValidator());
            editList.add(editEmail);
            editList.add(editPhone);
            editList.add(editComment);
        }

        Button btnSend = (Button) layout.findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
    }

    @Override
    public void onPause() {

        // Each task is cancelled only if it has not finished, before super.onPause; cancel(true)
        // may interrupt its background thread.
        if (task!=null && task.getStatus() != AsyncTask.Status.FINISHED){
            task.cancel(true);
        }
        if (ctask!=null && ctask.getStatus() != AsyncTask.Status.FINISHED){
            ctask.cancel(true);
        }
        super.onPause();
    }

    private void sendComment() {
        if (validateAll()) {

            Comment comment;
            // The session decides the type here: no session gives PUBLIC, a session gives PRIVATE.
            if (!SessionControler.getInstance().isSession()) {
                // toString turns the selected item, a resource string or a service object, into
                // the city text sent.
                comment = new Comment(Constant.PUBLIC, editName.getText().toString(), editCI.getText().toString(),
                        editEmail.getText().toString(), editPhone.getText().toString(), adapter.getItem(cityPosition).toString(), editComment.getText().toString());

            } else {
                comment = new Comment(Constant.PRIVATE, editName.getText().toString(), editCI.getText().toString(),
                        editEmail.getText().toString(), editPhone.getText().toString(), adapter.getItem(cityPosition).toString(), editComment.getText().toString());

            }

            RequestPackage rp = new RequestPackage();
            rp.setParam("comment", comment);
            rp.setTitle(getString(R.string.comment_title));
            // clickListener is attached so that a click routed through the package calls
            // sendComment again with the current field values.
            rp.setOnClickListener(clickListener);

            TaskManager manager = new TaskManager();
            // A new task is created for each submission, because an AsyncTask can be executed only
            // once.
            task = new CommentTask(getActivity(), null);
            task.setOnFailureTaskListener(new OnFailureTaskListener() {
                @Override
                public void onFailure(ResponsePackage rp) {
                    rp.getResponseType();

                    ViewStateHandler.onError(getActivity(), rp);


                }
            });
            task.setOnSuccessTaskListener(new OnSuccessTaskListener() {
                @Override
                public void onSuccess(Object result) {

                    // Only when getIsLogOut() is true is the message shown and the form reset.
                    if (((Success) result).getIsLogOut()) {
                        ViewStateHandler.onSuccessMessage(getActivity(), getString(R.string.dialog_title), getString(R.string.dialog_message_ok));

                        // Name, CI and email are cleared only without a session, since with one
                        // they hold the session's values; phone and comment are cleared in both
                        // cases.
                        if (!SessionControler.getInstance().isSession()) {
                            editName.getText().clear();
                            editCI.getText().clear();
                            editEmail.getText().clear();
                        }
                        editPhone.getText().clear();
                        editComment.getText().clear();

                    }

                }
            });
            manager.manageTask(task);
            task.execute(rp);

        }
    }

    private boolean validateAll(){
        boolean isValid=true;
        for (MaterialEdit me : editList){
            // Each field is validated even after one fails, so all errors show at once.
            me.validate();
            if (me.getError()!=null){
                isValid=false;
            }
        }

        return isValid;
    }
    private void setupToolbar() {
        // Clears the cached toolbar: the retained instance outlives its activity, so a toolbar
        // cached from an earlier activity would otherwise be reused.
        mActionBarToolbar = null;
        Toolbar toolbar = getActionBarToolbar();
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_activity_comment);
        // Up navigation on phones, and on tablets only in landscape without a session
        if (!UTPLApplication.isTablet || (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !SessionControler.getInstance().isSession())) {
            ((AppCompatActivity)getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    protected Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {
            // The toolbar belongs to the host activity's layout, not to the fragment's view.
            mActionBarToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null) {
                ((AppCompatActivity)getActivity()).setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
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

}
