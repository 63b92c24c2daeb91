/*
 * Implements a directory search form with three fields (first name, last name and email). When at
 * least one field passes validation, the trimmed values go into a RequestPackage that a
 * DirectoryTask runs. On success, an empty list is reported through ViewStateHandler, and a
 * non-empty list is passed as a Serializable extra to DirectoryListContainer; failures are also
 * handed to ViewStateHandler. The fragment also adds a favorites menu action, uses the activity
 * toolbar as the action bar with a back-navigating up button, and cancels an unfinished task in
 * onPause, which is why the task is kept in a field.
 */
package com.belnono.utpl.controllers;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belnono.libcore.logs.Log;
import com.belnono.libcore.util.CommonUtils;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.containers.DirectoryListContainer;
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

public class DirectorySearchFragment extends Fragment {

    private MaterialEdit editFirstname;
    private MaterialEdit editLastname;
    private MaterialEdit editEmail;

    private Button btnSend;
    /**
     * Holds the most recent search task so that onPause can cancel it; each new search replaces
     * it.
     */
    private DirectoryTask task;
    /**
     * Caches the activity's toolbar, which getActionBarToolbar looks up lazily.
     */
    private Toolbar mActionBarToolbar;

    /**
     * Use this instant method when it is required to instantiate a new fragment
     *
     * @return a new instant of a DirectorySearchFragment.
     */
    public static DirectorySearchFragment newInstance() {
        return new DirectorySearchFragment();
    }

    /**
     * Class constructor
     */
    public DirectorySearchFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the framework would not call onCreateOptionsMenu and onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_directory_form, container, false);
        // Fields and listeners are bound here, so search and validateAll can run only after the
        // view exists.
        initiateWidgets(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because the toolbar is looked up in the activity's
        // view hierarchy, not in this fragment's layout.
        setupToolbar();
    }

    private void initiateWidgets(View view) {
        editFirstname = (MaterialEdit) view.findViewById(R.id.editName);
        editLastname = (MaterialEdit) view.findViewById(R.id.editLastname);
        editEmail = (MaterialEdit) view.findViewById(R.id.editEmail);

        btnSend = (Button) view.findViewById(R.id.btnSend);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        // Touching any of the three fields clears the errors on all three; returning false leaves
        // the touch to the field, so focus and typing still work.
        editFirstname.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                editEmail.setError(null);
                editLastname.setError(null);
                editFirstname.setError(null);
                return false;
            }
        });

        editLastname.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                editEmail.setError(null);
                editLastname.setError(null);
                editFirstname.setError(null);
                return false;
            }
        });

        editEmail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                editEmail.setError(null);
                editLastname.setError(null);
                editFirstname.setError(null);
                return false;
            }
        });
    }

    /**
     * Sends the entered search data to the {@link DirectoryTask}.
     */
    private void search() {
        if (validateAll()) {

            // The raw text is validated, and values are trimmed only when placed into the request.
            String lastname = editLastname.getText().toString();
            String firstname = editFirstname.getText().toString();
            String email = editEmail.getText().toString();

            RequestPackage rp = new RequestPackage();

            rp.setParam("lastname", lastname.trim());
            rp.setParam("firstname", firstname.trim());
            rp.setParam("email", email.trim());
            rp.setTitle(getString(R.string.activity_directory_title));
            // Gives the request the same listener as the button, so a click handled on the request
            // side reruns search with the fields' current values.
            rp.setOnClickListener(clickListener);

            TaskManager manager = new TaskManager();
            // A new task is built on every search because an AsyncTask can execute only once.
            task = new DirectoryTask(getActivity(), null);
            task.setOnSuccessTaskListener(new OnSuccessTaskListener() {
                @Override
                public void onSuccess(Object result) {
                    // The result is treated as a List, and it is later cast to Serializable, so
                    // the delivered list type must implement Serializable or the cast throws.
                    List directoryList = (List) result;
                    CommonUtils.hideSoftKeyboard(btnSend);

                    if (directoryList.isEmpty()) {
                        // An empty result is shown as an EMPTY response rather than opening an
                        // empty list screen.
                        ViewStateHandler.onError(getActivity(), new ResponsePackage<Object>(ResponseType.EMPTY, null, null));
                    } else {
                        Intent intent = new Intent(getActivity(), DirectoryListContainer.class);
                        intent.putExtra("extra_list", (Serializable) result);
                        intent.putExtra("list_type", "Contactos");
                        startActivity(intent);
                    }
                }
            });
            task.setOnFailureTaskListener(new OnFailureTaskListener() {
                @Override
                public void onFailure(ResponsePackage rp) {
                    rp.getResponseType();
                    ViewStateHandler.onError(getActivity(), rp);
                }
            });

            // Registers the task with a TaskManager before it executes; the manager itself is
            // local and is not kept after this method returns.
            manager.manageTask(task);
            task.execute(rp);
        }
    }

    /**
     * Validates the fields; returns true if at least one of them holds a valid value.
     */
    private boolean validateAll() {
        // Each field gets a minimum-character validator, and the email field also gets an
        // email-format validator.
        editFirstname.addValidator(new MinCharValidator());
        editLastname.addValidator(new MinCharValidator());
        editEmail.addValidator(new MinCharValidator())
                .addValidator(new EmailValidator());

        // Validation short-circuits at the first field that passes, so if the first name passes,
        // the last name and email are never validated. After any pass, all errors are cleared so
        // that a valid form shows none.
        if (editFirstname.validate() || editLastname.validate() || editEmail.validate()) {
            editEmail.setError(null);
            editLastname.setError(null);
            editFirstname.setError(null);
            return true;
        }
        else return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_directory_form, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On tablets, the favorites list replaces the menuFragment container and is added to the
        // back stack, so Back returns to the form. On other devices, DirectoryListContainer is
        // started just as for a search result, but with the list type Favoritos.
        if (item.getItemId() == R.id.action_show_favorites) {
                if (UTPLApplication.isTablet){
                    DirectoryListFragment directoryListFragment = DirectoryListFragment.newInstance("Favoritos", (Serializable) FavoriteController.getInstance().getFavorites());
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.menuFragment, directoryListFragment)
                            .addToBackStack(null)
                            .commit();
                } else {
                    Intent intent = new Intent(getActivity(), DirectoryListContainer.class);
                    intent.putExtra("extra_list", (Serializable) FavoriteController.getInstance().getFavorites());
                    intent.putExtra("list_type", "Favoritos");
                    startActivity(intent);
                }
        }
        // Super's result is returned for every item, including the favorites action.
        return super.onOptionsItemSelected(item);
    }

    private void setupToolbar() {
        Log.d("set up toolbar");
        Toolbar toolbar = getActionBarToolbar();
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        // The title is set after the toolbar becomes the support action bar.
        toolbar.setTitle("Buscar");

        ((AppCompatActivity)getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up button behaves like the system Back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    protected Toolbar getActionBarToolbar() {
        // The lookup runs only until a toolbar is found; a null result leaves the field empty, so
        // the next call tries again.
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null) {
                ((AppCompatActivity)getActivity()).setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }

    /**
     * Created at field initialization and handed to every RequestPackage built in search.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            search();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Cancels an unfinished search with thread interruption when the fragment pauses. The step
        // is skipped only when no search has been made or the task has already finished.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }
}
