/*
 * Shows the app's modal feedback through static helpers: a shared progress spinner plus
 * Material-style alert dialogs for validation notices, service errors, success, GPS, URL errors
 * and logout confirmation. Each dialog helper builds a SimpleDialog.Builder subclass whose button
 * callbacks hold any follow-up action, wraps it in a DialogFragment and shows it on the activity's
 * support fragment manager. Every dialog helper casts its Context to BaseActivity, so callers must
 * pass one. Two static fields carry state between calls: progressDialog, set by onLoading and read
 * by isLoading and by onError's button handler, and fragment, which gpsMessage uses to avoid
 * stacking GPS dialogs. Service-related dialogs take their text from MessageHandler by response
 * type, and the token-error and logout paths can end in SessionControler.doLogOut.
 */
package com.belnono.utpl.tasks.generic;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.BaseActivity;
import com.belnono.utpl.controllers.SessionControler;
import com.belnono.utpl.controllers.UTPLApplication;
import com.belnono.utpl.models.Success;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.CloseSessionTask;
import com.belnono.utpl.util.validators.MessageHandler;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

public class ViewStateHandler {

    /**
     * Shared by all callers and replaced on each onLoading call, so only the latest spinner is
     * tracked; it is null until onLoading first runs.
     */
    public static ProgressDialog progressDialog;

    /**
     * Holds the last GPS dialog shown by gpsMessage; null means none has been shown yet or the
     * last one was released.
     */
    static DialogFragment fragment;

    /**
     * Creates and shows a new spinner on each call without closing an earlier one; callers end it
     * through the progressDialog field, e.g. with cancel().
     */
    public static void onLoading(final Context context) {
        progressDialog = new ProgressDialog(context, R.style.MyProgressDialogTheme);
        progressDialog.show();
        // The back key can cancel the spinner, but a tap outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Set after show(), because the dialog builds its own layout when it is first shown and
        // would replace a view set before that.
        progressDialog.setContentView(inflater.inflate(R.layout.progress_view, null));
    }

    /**
     * True only while the latest spinner is on screen; false before onLoading has ever run or once
     * that spinner was dismissed or cancelled.
     */
    public static boolean isLoading() {
        if (progressDialog != null)
            return progressDialog.isShowing();
        else
            return false;
    }

    /**
     * Single OK button; the builder overrides only forward to the base handlers, so tapping OK
     * adds no extra action.
     */
    public static void onInvalidEmail(Context context) {
        SimpleDialog.Builder dialogBuilder = new SimpleDialog.Builder(R.style.Material_App_Dialog_Simple) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {

                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {

                super.onNegativeActionClicked(fragment);
            }
        };

        dialogBuilder.message(context.getString(R.string.invalid_email))
                .title(context.getString(R.string.title_empty))
                .positiveAction(context.getString(R.string.dialog_buttons_ok));
        DialogFragment dialogFragment = DialogFragment.newInstance(dialogBuilder);
        BaseActivity baseActivity = (BaseActivity) context;
        // The cast throws ClassCastException if context is not a BaseActivity; no tag is given, so
        // this fragment cannot be looked up later.
        dialogFragment.show(baseActivity.getSupportFragmentManager(), null);

    }

    /*EN CASO DE ERROR TOKEN*/

    public static void onError(final Context context, final ResponsePackage responsePackage) {


        // Any exception thrown in this block, including a context that is not a BaseActivity, is
        // only logged, so the caller gets neither a dialog nor an error.
        try {

            Log.d("Build onError: " + context);
            SimpleDialog.Builder dialogBuilder = new SimpleDialog.Builder(R.style.Material_App_Dialog_Simple) {
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {

                    super.onPositiveActionClicked(fragment);
                }

                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {

                    super.onNegativeActionClicked(fragment);
                    // For a TOKEN response the OK button also logs out; both this path and the
                    // dismiss listener below check isSession() first.
                    if (responsePackage.getResponseType() == ResponseType.TOKEN) {
                        if (SessionControler.getInstance().isSession()) {
                            SessionControler.getInstance().doLogOut(context);
                        }
                    }
                    // Cancels whichever spinner onLoading showed last, so it does not stay on
                    // screen after the error is acknowledged.
                    if (ViewStateHandler.progressDialog != null) {
                        ViewStateHandler.progressDialog.cancel();
                    }
                }
            };

            // The message is picked by MessageHandler from the response type alone; the title is
            // fixed.
            String errorMessage = MessageHandler.getResponseMessage(responsePackage.getResponseType());

            dialogBuilder.message(errorMessage)
                    .title("Alerta!")
                    .negativeAction(context.getString(R.string.dialog_buttons_ok));
            DialogFragment dialogFragment = DialogFragment.newInstance(dialogBuilder);
            final BaseActivity baseActivity = (BaseActivity) context;
            // The "ERROR DIALOG" tag lets the block below find this same fragment again.
            dialogFragment.show(baseActivity.getSupportFragmentManager(), "ERROR DIALOG");
            if (responsePackage.getResponseType() == ResponseType.TOKEN) {
                // show() only schedules the fragment transaction; running it now makes
                // findFragmentByTag return the fragment and gives it a Dialog, otherwise
                // errorDialog or getDialog() could be null here.
                baseActivity.getSupportFragmentManager().executePendingTransactions();
                DialogFragment errorDialog = (DialogFragment) baseActivity.getSupportFragmentManager().
                        findFragmentByTag("ERROR DIALOG");
                // The dismiss listener covers ways of closing other than the OK button, such as
                // the back key, so a TOKEN error can still lead to logout.
                errorDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (SessionControler.getInstance().isSession()) {
                            SessionControler.getInstance().doLogOut(context);
                        }
                    }
                });
            }

        } catch (Exception e) {
            Log.e("View State Handler: " + e);
        }

    }

    /**
     * Same single-OK pattern as onInvalidEmail, with the message_empty2 text and no extra action.
     */
    public static void onEmpty(Context context) {
        SimpleDialog.Builder dialogBuilder = new SimpleDialog.Builder(R.style.Material_App_Dialog_Simple) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {

                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {

                super.onNegativeActionClicked(fragment);
            }
        };

        dialogBuilder.message(context.getString(R.string.message_empty2))
                .title(context.getString(R.string.title_empty))
                .positiveAction(context.getString(R.string.dialog_buttons_ok));

        DialogFragment dialogFragment = DialogFragment.newInstance(dialogBuilder);
        BaseActivity baseActivity = (BaseActivity) context;
        dialogFragment.show(baseActivity.getSupportFragmentManager(), null);
    }

    /**
     * Single-OK dialog whose title is the message_error_email string and whose message is
     * message_empty; no extra action.
     */
    public static void onErroEmail(Context context) {
        SimpleDialog.Builder dialogBuilder = new SimpleDialog.Builder(R.style.Material_App_Dialog_Simple) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {

                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {

                super.onNegativeActionClicked(fragment);
            }
        };

        dialogBuilder.message(context.getString(R.string.message_empty))
                .title(context.getString(R.string.message_error_email))
                .positiveAction(context.getString(R.string.dialog_buttons_ok));

        DialogFragment dialogFragment = DialogFragment.newInstance(dialogBuilder);
        BaseActivity baseActivity = (BaseActivity) context;
        dialogFragment.show(baseActivity.getSupportFragmentManager(), null);
    }

    /**
     * Shows the caller's text under the processed_ok title; OK closes the whole host activity, not
     * just the dialog.
     */
    public static void onProocessdeOK(Context context, String messages) {
        SimpleDialog.Builder dialogBuilder = new SimpleDialog.Builder(R.style.Material_App_Dialog_Simple) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // The activity is read from the fragment before the base handler runs, while the
                // fragment is still attached to it.
                fragment.getActivity().finish();
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {

                super.onNegativeActionClicked(fragment);
            }
        };

        dialogBuilder.message(messages)
                .title(context.getString(R.string.processed_ok))
                .positiveAction(context.getString(R.string.dialog_buttons_ok));
        DialogFragment dialogFragment = DialogFragment.newInstance(dialogBuilder);
        BaseActivity baseActivity = (BaseActivity) context;
        dialogFragment.show(baseActivity.getSupportFragmentManager(), null);
    }

    /**
     * Single-OK notice built from the maximum_photo string; no further action.
     */
    public static void onMaximumPhoto(Context context) {
        SimpleDialog.Builder dialogBuilder = new SimpleDialog.Builder(R.style.Material_App_Dialog_Simple) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {

                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {

                super.onNegativeActionClicked(fragment);
            }
        };

        dialogBuilder.message(context.getString(R.string.maximum_photo))
                .title(context.getString(R.string.title_empty))
                .positiveAction(context.getString(R.string.dialog_buttons_ok));

        DialogFragment dialogFragment = DialogFragment.newInstance(dialogBuilder);
        BaseActivity baseActivity = (BaseActivity) context;
        dialogFragment.show(baseActivity.getSupportFragmentManager(), null);
    }

    /**
     * Single-OK notice built from the error_photo string; no further action.
     */
    public static void onErrorUploadPhoto(Context context) {
        SimpleDialog.Builder dialogBuilder = new SimpleDialog.Builder(R.style.Material_App_Dialog_Simple) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {

                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {

                super.onNegativeActionClicked(fragment);
            }
        };

        dialogBuilder.message(context.getString(R.string.error_photo))
                .title(context.getString(R.string.title_empty))
                .positiveAction(context.getString(R.string.dialog_buttons_ok));

        DialogFragment dialogFragment = DialogFragment.newInstance(dialogBuilder);
        BaseActivity baseActivity = (BaseActivity) context;
        dialogFragment.show(baseActivity.getSupportFragmentManager(), null);
    }

    /**
     * Offers Retry or Cancel for a failed call; Retry reuses the click listener stored on the
     * original RequestPackage, Cancel finishes the host activity.
     */
    public static void onErrorService(final Context context, final ResponsePackage responsePackage) {
        SimpleDialog.Builder dialogBuilder = new SimpleDialog.Builder(R.style.Material_App_Dialog_Simple) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // The listener is optional; without one, Retry only runs the base handler.
                if (responsePackage.getRequestPackage().getOnClickListener() != null) {
                    responsePackage.getRequestPackage().getOnClickListener().onClick(fragment.getView());
                }

                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                fragment.getActivity().finish();
                super.onNegativeActionClicked(fragment);
            }
        };

        String errorMessage = MessageHandler.getResponseMessage(responsePackage.getResponseType());

        dialogBuilder.message(errorMessage)
                .title("Creación de Tramites")
                .positiveAction(context.getString(R.string.dialog_buttons_retry))
                .negativeAction(context.getString(R.string.dialog_buttons_cancel));
        DialogFragment dialogFragment = DialogFragment.newInstance(dialogBuilder);
        BaseActivity baseActivity = (BaseActivity) context;
        dialogFragment.show(baseActivity.getSupportFragmentManager(), null);
    }

    /**
     * Same button labels and retry wiring as onErrorService, but with the light style, the title
     * taken from the request package, and Cancel only running the base handler instead of
     * finishing the activity.
     */
    public static void onSuccess(final Context context, final ResponsePackage responsePackage) {
        SimpleDialog.Builder dialogBuilder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                if (responsePackage.getRequestPackage().getOnClickListener() != null) {
                    responsePackage.getRequestPackage().getOnClickListener().onClick(fragment.getView());
                }

                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {

                super.onNegativeActionClicked(fragment);
            }
        };

        // The text comes from the response type through MessageHandler, as in onError.
        String errorMessage = MessageHandler.getResponseMessage(responsePackage.getResponseType());

        dialogBuilder.message(errorMessage)
                .title(responsePackage.getRequestPackage().getTitle())
                .positiveAction(context.getString(R.string.dialog_buttons_retry))
                .negativeAction(context.getString(R.string.dialog_buttons_cancel));
        DialogFragment dialogFragment = DialogFragment.newInstance(dialogBuilder);
        BaseActivity baseActivity = (BaseActivity) context;
        dialogFragment.show(baseActivity.getSupportFragmentManager(), null);
    }

    // Shows the GPS dialog only once; a previous dialog that is no longer visible is released
    public static void gpsMessage(final Context context) {
        // fragment is null on the first call and after a hidden dialog has been released in the
        // else branch.
        if (fragment == null) {
            Log.d("Show Dialog GPS");
            SimpleDialog.Builder dialogBuilder = new SimpleDialog.Builder(R.style.Material_App_Dialog_Simple) {
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {

                    super.onPositiveActionClicked(fragment);
                    // Runs after the base handler and opens the system location source settings
                    // screen from the same context.
                    Intent gpsOptionsIntent = new Intent(
                            android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(gpsOptionsIntent);

                }

                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {

                    // Cancelling also backs out of the host activity through onBackPressed.
                    super.onNegativeActionClicked(fragment);
                    ((BaseActivity) context).onBackPressed();
                }
            };

            dialogBuilder.message("GPS se encuentra deshabilitado en su dispositivo. Desea activarlo ahora?")
                    .title("Alerta!")
                    .positiveAction(context.getString(R.string.dialog_buttons_ok))
                    .negativeAction(context.getString(R.string.dialog_buttons_cancel));
            DialogFragment dialogFragment = DialogFragment.newInstance(dialogBuilder);
            BaseActivity baseActivity = (BaseActivity) context;
            // Stored before show() so that a repeated call sees a non-null field and takes the
            // else branch.
            fragment = dialogFragment;
            dialogFragment.show(baseActivity.getSupportFragmentManager(), null);
        } else {
            // A call made while the earlier dialog is hidden clears the field and shows a new
            // dialog right away.
            if (!fragment.isVisible()) {
                // If the stored dialog is still visible the call does nothing; the recursion goes
                // only one level deep, because the field is null on re-entry. Example: call 1
                // shows A; call 2 while A is open does nothing; call 3 after A closes clears the
                // field and shows B.
                Log.d("NotVisible");
                fragment = null;
                gpsMessage(context);
            }
        }

    }

    /**
     * Generic single-OK dialog with the title and message supplied by the caller; no tag and no
     * extra action.
     */
    public static void onSuccessMessage(Context context, String titles, String messages) {
        SimpleDialog.Builder dialogBuilder = new SimpleDialog.Builder(R.style.Material_App_Dialog_Simple) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {

                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {

                super.onNegativeActionClicked(fragment);
            }
        };

        dialogBuilder.message(messages)
                .title(titles)
                .positiveAction(context.getString(R.string.dialog_buttons_ok));

        DialogFragment dialogFragment = DialogFragment.newInstance(dialogBuilder);
        BaseActivity baseActivity = (BaseActivity) context;
        dialogFragment.show(baseActivity.getSupportFragmentManager(), null);
    }

    /**
     * Tells the user the screen data could not be loaded and calls getURL() again once the dialog
     * closes.
     */
    public static void showURLError(final Context context) {
        SimpleDialog.Builder dialogBuilder = new SimpleDialog.Builder(R.style.Material_App_Dialog_Simple) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {

                super.onPositiveActionClicked(fragment);
                // OK calls getURL() directly, and the dismiss listener set below calls it on
                // dismissal as well.
                UTPLApplication.getInstance().getURL();
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {

                super.onNegativeActionClicked(fragment);
            }
        };

        dialogBuilder.message("No se pudo obtener la información de esta pantalla. Por favor intente nuevamente.")
                .title("Alerta")
                .positiveAction(context.getString(R.string.dialog_buttons_ok));
        DialogFragment dialogFragment = DialogFragment.newInstance(dialogBuilder);
        BaseActivity baseActivity = (BaseActivity) context;
        dialogFragment.show(baseActivity.getSupportFragmentManager(), "URL_ERROR");
        // As in onError, running the pending transaction makes the tagged fragment and its Dialog
        // available to the lookup below.
        baseActivity.getSupportFragmentManager().executePendingTransactions();
        DialogFragment errorDialog = (DialogFragment) baseActivity.getSupportFragmentManager().
                findFragmentByTag("URL_ERROR");
        // Attaching to the Dialog covers ways of closing that bypass the OK button, such as the
        // back key.
        errorDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UTPLApplication.getInstance().getURL();
            }
        });
    }

    /**
     * Asks the user to confirm logout; OK with an active session starts a CloseSessionTask, OK
     * without one only shows a toast, and Cancel adds nothing.
     */
    public static void onlogOut(final Context context) {
        SimpleDialog.Builder dialogBuilder = new SimpleDialog.Builder(R.style.Material_App_Dialog_Simple) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {

                super.onPositiveActionClicked(fragment);
                if (SessionControler.getInstance().isSession()) {
                    // The request carries only the title "Login"; no other field is set here.
                    RequestPackage requestPackage = new RequestPackage();
                    requestPackage.setTitle("Login");
                    TaskManager taskManager = new TaskManager();
                    CloseSessionTask closeSessionTask = new CloseSessionTask(context, null);
                    // On failure the response is shown through onError, which can itself log out
                    // for a TOKEN response.
                    closeSessionTask.setOnFailureTaskListener(new OnFailureTaskListener() {
                        @Override
                        public void onFailure(ResponsePackage responsePackage) {
                            responsePackage.getResponseType();
                            ViewStateHandler.onError(context, responsePackage);
                        }
                    });
                    closeSessionTask.setOnSuccessTaskListener(new OnSuccessTaskListener() {
                        @Override
                        public void onSuccess(Object object) {
                            // The result is cast to Success, so the task must deliver that type;
                            // the local logout runs only when getIsLogOut() is true.
                            Success success = (Success) object;
                            if (success.getIsLogOut()) {
                                SessionControler.getInstance().doLogOut(context);
                            }
                        }
                    });
                    // The task is handed to TaskManager before execute() starts it.
                    taskManager.manageTask(closeSessionTask);
                    closeSessionTask.execute(requestPackage);
                } else {
                    // With no active session there is nothing to close, so only a short toast
                    // appears.
                    Toast.makeText(context, R.string.logout_validation, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {

                super.onNegativeActionClicked(fragment);
            }
        };

        dialogBuilder.message(context.getString(R.string.close_session_msg))
                .title(context.getString(R.string.close_session))
                .positiveAction(context.getString(R.string.dialog_buttons_ok))
                .negativeAction(context.getString(R.string.dialog_buttons_cancel));

        DialogFragment dialogFragment = DialogFragment.newInstance(dialogBuilder);
        BaseActivity baseActivity = (BaseActivity) context;
        dialogFragment.show(baseActivity.getSupportFragmentManager(), null);
    }

    /**
     * Single-OK notice built from the title_development and message_development strings; no
     * further action.
     */
    public static void inConstruction(Context context){
        SimpleDialog.Builder dialogBuilder = new SimpleDialog.Builder(R.style.Material_App_Dialog_Simple) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {

                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {

                super.onNegativeActionClicked(fragment);
            }
        };

        dialogBuilder.message(context.getString(R.string.message_development))
                .title(context.getString(R.string.title_development))
                .positiveAction(context.getString(R.string.dialog_buttons_ok));

        DialogFragment dialogFragment = DialogFragment.newInstance(dialogBuilder);
        BaseActivity baseActivity = (BaseActivity) context;
        dialogFragment.show(baseActivity.getSupportFragmentManager(), null);

    }
}
