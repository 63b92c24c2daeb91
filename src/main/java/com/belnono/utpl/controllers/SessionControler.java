/*
 * Keeps a ServiceAuthResponse as JSON in a preference store named sessiondata and moves the app
 * between its screens when that session starts or ends. createSession saves the response and opens
 * the home screen, and doLogOut clears the store and returns to MainActivity. getSession and
 * isSession read the store back. All of them share the one instance from getInstance.
 */
package com.belnono.utpl.controllers;

import android.content.Context;
import android.content.Intent;

import com.belnono.libcore.logs.Log;
import com.belnono.libcore.preferences.PreferenceObject;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.google.gson.Gson;

public class SessionControler extends PreferenceObject {

    /**
     * The whole response lives under this single key; isSession only checks that it exists, not
     * that it parses.
     */
    static final String KEY = "Data";

    static SessionControler instance;

    private SessionControler() {
        super("sessiondata");
    }

    /**
     * Returns false if serialising, saving or starting the activity throws; the session is already
     * committed when a later step fails.
     */
    public boolean createSession(Context context, ServiceAuthResponse response) {
        boolean isOk = true;
        try {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(response);
            getPreferenceHelper().putString(KEY, jsonStr).commit();
            Intent intent;
            if (UTPLApplication.isTablet) {
                intent = new Intent(context, DetailMasterActivity.class);
                intent.putExtra("position", 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else
                intent = new Intent(context, PrivateActivity.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("SessionControler::createSession:", e);
            isOk = false;
        }

        return isOk;
    }

    public boolean doLogOut(Context context) {
        boolean isOk = true;
        try {
            // clear removes every key in this store, not only KEY.
            getPreferenceHelper().clear().commit();
            Intent intent;
            if (UTPLApplication.isTablet) {
                intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else
                intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("SessionControler::doLogOut:", e);
            isOk = false;
        }
        return isOk;
    }

    /**
     * Returns null when nothing is stored, since Gson yields null for null input, and also when
     * parsing throws.
     */
    public ServiceAuthResponse getSession() {
        ServiceAuthResponse response = null;
        try {
            String jsonResponse= getPreferenceHelper().getString(KEY, null);
            Gson gson = new Gson();
            response = gson.fromJson(jsonResponse, ServiceAuthResponse.class);
        } catch (Exception e) {
            Log.e("SessionControler::getSession:", e);
        }
        return response;
    }

    public boolean isSession() {
        return getPreferenceHelper().contains(KEY);
    }

    /**
     * Created on the first call and reused after that; the private constructor makes this the only
     * way to get one.
     */
    public static SessionControler getInstance() {
        if (instance == null)
            instance = new SessionControler();
        return instance;
    }
}
