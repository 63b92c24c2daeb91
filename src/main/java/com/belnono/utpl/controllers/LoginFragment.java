/*
 * Shows the login form and sends the typed username and password to the server through a
 * LoginTask. A successful reply with a nonzero entity id ends login in one of two ways: on tablets
 * it notifies the host activity through OnLogin, and on phones it stores the session with
 * SessionControler and finishes the host. A zero id, or a task failure, is shown through
 * ViewStateHandler. The host must implement OnLogin, which onAttach enforces. The running task is
 * cancelled in onPause, and the toolbar is set up only once the fragment's view exists.
 */
package com.belnono.utpl.controllers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.belnono.libcore.util.CommonUtils;
import com.belnono.libcore.util.StringUtils;
import com.belnono.utpl.R;
import com.belnono.utpl.models.InquireObject;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.LoginTask;
import com.belnono.utpl.tasks.generic.OnFailureTaskListener;
import com.belnono.utpl.tasks.generic.OnSuccessTaskListener;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.belnono.utpl.tasks.generic.TaskManager;
import com.belnono.utpl.tasks.generic.ViewStateHandler;

public class LoginFragment extends Fragment {


    private Button btnLogin;
    /**
     * Holds only the most recent login task, so onPause can cancel it; pressing login again
     * replaces the reference.
     */
    private LoginTask task;
    private EditText txtUsername, txtPassword;
    private Button btnForgotPass, btnRegister;
    private Toolbar mActionBarToolbar;
    /**
     * Set in onAttach and cleared in onDetach; it is used only on tablets, after a successful
     * login.
     */
    private OnLogin mListener;


    public static LoginFragment newInstance(){
        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment adds no items to the host's options menu.
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.activity_login, container, false);
        btnLogin = (Button) view.findViewById(R.id.sign_in_button);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLogin();
            }
        });

        btnForgotPass = (Button) view.findViewById(R.id.btn_forgotPass);
        btnRegister = (Button) view.findViewById(R.id.btn_register);
        txtUsername = (EditText) view.findViewById(R.id.email);
        txtPassword = (EditText) view.findViewById(R.id.password);

        btnForgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forgotten passwords are handled outside the app, by opening a fixed web page in
                // whatever app handles ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://campus.example/enrol/login/forgot_password.php"));
                startActivity(intent);
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registering is not done in the app; the button only shows an explanatory message
                // dialog.
                ViewStateHandler.onSuccessMessage(getActivity(), "Alerta!", getString(R.string.message_registration));
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupToolbar reads getView(), which only exists after onCreateView, so it cannot run
        // from onCreate.
        setupToolbar();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A finished task has nothing to cancel; cancel(true) also allows the background thread to
        // be interrupted.
        if(task != null && task.getStatus() != AsyncTask.Status.FINISHED){
            task.cancel(true);
        }
    }

    /**
     * Execute the login request
     */
    public void onClickLogin(){
        // Both fields must be non-empty, otherwise the message below is shown and no request is
        // sent.
        if(!StringUtils.isEmpty(txtUsername.getText())&&!StringUtils.isEmpty(txtPassword.getText()))
        {
            CommonUtils.hideSoftKeyboard(getActivity().getCurrentFocus());

            RequestPackage rp = new RequestPackage();
            // The credentials travel to the task inside an InquireObject under the key "inquire".
            rp.setParam("inquire", new InquireObject(txtUsername.getText().toString(), txtPassword.getText().toString()));
            rp.setTitle(getString(R.string.action_login));

            TaskManager manager = new TaskManager();
            task = new LoginTask(getActivity(), null);
            task.setOnFailureTaskListener(new OnFailureTaskListener() {
                @Override
                public void onFailure(ResponsePackage rp) {
                    ViewStateHandler.onError(getActivity(), rp);
                }
            });
            task.setOnSuccessTaskListener(new OnSuccessTaskListener() {
                @Override
                public void onSuccess(Object data) {
                    // Results that are not a ServiceAuthResponse are ignored, so nothing visible
                    // happens.
                    if(data instanceof ServiceAuthResponse){
                        ServiceAuthResponse auth_response = (ServiceAuthResponse) data;
                        // An entity id of 0 means the credentials were rejected; a ResponsePackage
                        // with ERROR_USERNAME_PASSWORD is built so the user sees the same error
                        // path as a task failure.
                        if(auth_response.getEnt_id() == 0){
                            ViewStateHandler.onError(getActivity(), new ResponsePackage<ServiceAuthResponse>(ResponseType.ERROR_USERNAME_PASSWORD, null, null));
                        }else {
                            // On tablets the host decides what follows; on phones the session is
                            // saved before finish() returns the user to the previous screen.
                            if (UTPLApplication.isTablet) {
                                mListener.OnLogin();
                            } else {
                                SessionControler.getInstance().createSession(getActivity(), auth_response);
                                getActivity().finish();
                            }
                        }
                    }
                }
            });
            // The task is handed to the manager before execute starts it.
            manager.manageTask(task);
            task.execute(rp);
        }
        else {
            ViewStateHandler.onSuccessMessage(getActivity(), getString(R.string.app_name), getString(R.string.empty_login_parameters));
        }
    }


    /**
     * Looks the toolbar up once and caches it; if the layout has none it returns null and leaves
     * the action bar unchanged.
     */
    protected Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) getView().findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null) {
                ((AppCompatActivity) getActivity()).setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }

    private void setupToolbar() {


        // Assumes the layout contains toolbar_actionbar; the title and up button are applied on
        // top of it.
        Toolbar actionBarToolbar = getActionBarToolbar();
        ((AppCompatActivity) getActivity()).setSupportActionBar(actionBarToolbar);
        actionBarToolbar.setTitle(R.string.iniciar_session);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The up arrow behaves exactly like the device back button.
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast at attach time if the host does not implement OnLogin, instead of failing
            // later at login.
            mListener = (LoginFragment.OnLogin) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnClickMenu");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnLogin {
        public void OnLogin();
    }


}
