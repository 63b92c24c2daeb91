/*
 * Login screen. Once both fields are filled, it sends the credentials in an InquireObject through
 * a LoginTask. A response whose ent_id is nonzero is passed to SessionControler to create the
 * session, and the activity then finishes. An ent_id of 0 is shown as a wrong username or
 * password. The forgot-password button opens a web page, and the register button only shows a
 * message. Pressing Enter in the password field runs the same login as the button, and an
 * unfinished task is cancelled in onPause.
 */
package com.belnono.utpl.controllers;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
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

public class LoginActivity extends BaseActivity {

    private Button btnLogin, btnForgotPass, btnRegister;
    private EditText txtUsername, txtPassword;


    /**
     * Kept in a field so onPause can cancel a login still in progress.
     */
    private LoginTask task;

    private Toolbar mActionBarToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setupToolbar();

        btnLogin = (Button) findViewById(R.id.sign_in_button);

        btnForgotPass = (Button) findViewById(R.id.btn_forgotPass);
        btnRegister = (Button) findViewById(R.id.btn_register);
        txtUsername = (EditText) findViewById(R.id.email);
        txtPassword = (EditText) findViewById(R.id.password);

        //Accion para olvidar contraseña
        btnForgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://eva1.campus.example/enrol/portal/login/forgot_password.php";
                // ACTION_VIEW with a web URI lets the system pick an app that can show the page.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        //Accion para registrar usuario
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewStateHandler.onSuccessMessage(LoginActivity.this, "Alerta!", getString(R.string.message_registration));
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickLogin();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only an unfinished task is cancelled, so leaving the screen abandons the pending login.
        if (task != null) {
            if (task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
        }
    }

    /**
     * Only ACTION_DOWN is checked, so one Enter press starts one login instead of one for the down
     * and one for the up event. The event is still passed to super afterwards.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getCurrentFocus() == txtPassword) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    onClickLogin();
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    public void onClickLogin() {

        // Both fields must be non-empty. Otherwise no request is sent and only an informational
        // message appears.
        if (!StringUtils.isEmpty(txtUsername.getText()) && !StringUtils.isEmpty(txtPassword.getText())) {

            // The keyboard is hidden before the task starts.
            CommonUtils.hideSoftKeyboard(getCurrentFocus());

            // Preparar parametros para la tarea.
            RequestPackage rp = new RequestPackage();
            rp.setParam("inquire", new InquireObject(txtUsername.getText().toString(), txtPassword.getText().toString()));
            rp.setTitle(getString(R.string.action_login));


            TaskManager manager = new TaskManager();

            // A new task is made on every attempt and replaces the field, so onPause cancels only
            // the latest one.
            task = new LoginTask(LoginActivity.this, null);
            task.setOnFailureTaskListener(new OnFailureTaskListener() {
                @Override
                public void onFailure(ResponsePackage responsePackage) {
                    ViewStateHandler.onError(LoginActivity.this, responsePackage);
                }
            });
            task.setOnSuccessTaskListener(new OnSuccessTaskListener() {
                @Override
                public void onSuccess(Object obj) {

                    // A success result of any other type is ignored, and no message is shown.
                    if (obj instanceof ServiceAuthResponse) {

                        ServiceAuthResponse response = (ServiceAuthResponse) obj;

                        // ent_id 0 is treated as rejected credentials and reported with
                        // ERROR_USERNAME_PASSWORD.
                        if (response.getEnt_id() == 0) {
                            ViewStateHandler.onError(LoginActivity.this,
                                    new ResponsePackage<Object>(ResponseType.ERROR_USERNAME_PASSWORD, null, null));
                        } else {

                            SessionControler session = SessionControler.getInstance();
                            session.createSession(LoginActivity.this, response);
                            // The session is created before finishing, so the screen shown next
                            // can already see it.
                            finish();
                        }
                    }

                }
            });

            manager.manageTask(task);
            task.execute(rp);

        } else {
            ViewStateHandler.onSuccessMessage(LoginActivity.this, getString(R.string.app_name), getString(R.string.empty_login_parameters));
        }
    }

    /**
     * Finds the toolbar once and caches it. It also becomes the support action bar when found.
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
     * The up arrow on this screen always acts as the back button.
     */
    private void setupToolbar() {
        Toolbar toolbar = getActionBarToolbar();

        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.iniciar_session);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

}
