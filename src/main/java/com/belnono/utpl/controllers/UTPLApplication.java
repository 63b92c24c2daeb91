/*
 * Sets up process-wide state when the app starts and exposes it through static members. onCreate
 * configures the osmdroid map cache, gives the context to MessageHandler and LibCore, enables
 * logging, records whether the device is a tablet, stores the singleton, initialises ActiveAndroid
 * and fires a UrlsTask. The instance lazily owns one Volley RequestQueue and one ImageLoader that
 * callers share. hash() builds a day-dependent SHA-1 hex token from keyEncr, and the two URL
 * fields are read by the menu tabs, which treat null as unavailable.
 */
package com.belnono.utpl.controllers;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.belnono.libcore.LibCore;
import com.belnono.libcore.logs.ConsoleAppender;
import com.belnono.libcore.logs.FileAppender;
import com.belnono.libcore.logs.Log;
import com.belnono.libcore.util.DeviceUtils;
import com.belnono.utpl.tasks.UrlsTask;
import com.belnono.utpl.tasks.generic.OnFailureTaskListener;
import com.belnono.utpl.tasks.generic.OnSuccessTaskListener;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.belnono.utpl.tasks.generic.TaskManager;
import com.belnono.utpl.tasks.generic.ViewStateHandler;
import com.belnono.utpl.util.DiskLruImageCache;
import com.belnono.utpl.util.validators.MessageHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import com.activeandroid.ActiveAndroid;

import org.osmdroid.config.Configuration;

public class UTPLApplication extends Application {

    public static final String TAG = "UTPLApplication";
    /**
     * Read in onCreate, where it decides whether enabledLogs attaches console and file appenders.
     */
    protected static boolean isDebugable = true; // <-- global (debug enabled.)
    public static final String keyEncr = "KEY_PLACEHOLDER";
    /**
     * Set in onCreate from DeviceUtils.isTablet(); TabMedia reads it to choose between swapping
     * fragments and starting activities.
     */
    public static  boolean isTablet;

    /**
     * Assigned in onCreate, so getInstance() returns null before the application has been created.
     */
    private static UTPLApplication mInstance;
    private RequestQueue mRequestQueue;

    /**
     * Null until assigned; TabAcademic shows a URL error while it is null.
     */
    public static String urlAdmission;

    private ImageLoader mImageLoader;

    public static String urlOffer;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes from secondary dex files
        // can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {

        // osmdroid sends this user agent with tile requests, and its base path and tile cache are
        // placed under the app's private files directory.
        Configuration.getInstance().setUserAgentValue(getPackageName());
        Configuration.getInstance().setOsmdroidBasePath(new File(getFilesDir(), "osmdroid"));
        Configuration.getInstance().setOsmdroidTileCache(new File(getFilesDir(), "osmdroid/tiles"));

        MessageHandler.context  = getApplicationContext();
        // Context and logging are set up only when LibCore has no context yet, which keeps
        // appenders from being added twice.
        if (LibCore.getApplicationContext() == null) {
            LibCore.setApplicationContext(this);
            enabledLogs(isDebugable);
        }
        isTablet = DeviceUtils.isTablet();
        mInstance = this;
        // the bus module keeps its map tokens through ActiveAndroid
        ActiveAndroid.initialize(this);
        getURL();
        super.onCreate();
    }

    /**
     * Runs a UrlsTask with the BANNER argument through a TaskManager. Both listeners are attached
     * before execute starts the task; success only logs the result, and failure is reported
     * through ViewStateHandler.
     */
    public void getURL(){

        TaskManager taskManager = new TaskManager();
        UrlsTask task = new UrlsTask(UTPLApplication.this, "BANNER");

        task.setOnSuccessTaskListener(new OnSuccessTaskListener() {
            @Override
            public void onSuccess(Object result) {
                Log.d("GET URLS: "+result);
            }
        });

        task.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage responsePackage) {
                responsePackage.getResponseType();
                ViewStateHandler.onError(UTPLApplication.this, responsePackage);
            }
        });

        taskManager.manageTask(task);
        task.execute(new RequestPackage[0]);
    }

    /**
     * Returns the current day of year as a decimal string, 1 to 366, in the device's default time
     * zone.
     */
    private static String getDayofYear(){
        Calendar now = Calendar.getInstance();
        return String.valueOf(now.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Joins the key and the day as |key|day and reverses the whole string. With day 45 the text
     * ends in |45, so the reversed text starts with 54|.
     */
    private static String buildReversedString() {
        String string;
        if (!SessionControler.getInstance().isSession()) {
            string = "|" + keyEncr + "|" + getDayofYear();
        } else {
            string = "|" + keyEncr + "|" + getDayofYear();
        }

        return new StringBuilder(string).reverse().toString();
    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first, because the do-while runs
     * twice per byte. For byte 0xA5 the first pass gives 10, written as a, and the second gives 5,
     * so the output is a5. The & 0x0F after >>> drops the sign bits a negative byte gets when
     * widened to int, so 0xFF still yields ff.
     */
    private static String convertToHex(byte[] data) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9)) {
                    buf.append((char) ('0' + halfbyte));
                } else {
                    buf.append((char) ('a' + (halfbyte - 10)));
                }

                halfbyte = data[i] & 0x0F;
            } while (two_halfs++ < 1);
        }

        return buf.toString();
    }

    /**
     * The token changes with the day of year, so calls on the same day give the same result. SHA-1
     * produces 20 bytes, which become 40 hex characters.
     */
    public static String hash() throws NoSuchAlgorithmException, UnsupportedEncodingException {

        String secureString = buildReversedString();

        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        // ISO-8859-1 encodes every char as one byte, so the string length equals the byte count
        // passed here.
        sha1.update(secureString.getBytes("iso-8859-1"), 0, secureString.length());

        byte[] sha1hash = sha1.digest();

        return convertToHex(sha1hash);
    }

    public static synchronized UTPLApplication getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Created on first use from the application context and then reused, so all callers share
        // one queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        // Called first so mRequestQueue is non-null before the ImageLoader is built on it.
        getRequestQueue();
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(mRequestQueue, new DiskLruImageCache());
        }
        return this.mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Always tagged with TAG, so cancelPendingRequests(TAG) cancels these along with any
        // requests that fell back to it.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Does nothing if no request was ever queued, because the queue is created lazily.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public static String getUrlOffer() {
        return urlOffer;
    }

    public static void setUrlOffer(String urlOffer) {
        UTPLApplication.urlOffer = urlOffer;
    }

    public static String getUrlAdmission() {
        return urlAdmission;
    }

    public static void setUrlAdmission(String urlAdmission) {
        UTPLApplication.urlAdmission = urlAdmission;
    }


    /**
     * The parameter shadows the field, so only the argument decides. When logging is on, it adds
     * console and file appenders, calls Log.init(15) and logs the app version and device. When it
     * is off, it calls Log.init(0).
     */
    private static void enabledLogs(boolean isDebugable) {

        if (isDebugable) {
            //Enable Logs
            String pkgName = LibCore.getApplicationContext().getPackageName();
            int lastDot = pkgName.lastIndexOf(".");
            String appName = pkgName.substring(lastDot + 1);

            Log.addAppender(new ConsoleAppender());
            Log.addAppender(new FileAppender());

            Log.init(15);

            Log.d("App: " + DeviceUtils.getVersionName(pkgName) + " (" + DeviceUtils.getCodeVersion(pkgName) + ")");
            Log.d("Device: " + DeviceUtils.getDeviceName() + " (Android " + Build.VERSION.RELEASE + ")");

        } else {
            //Disabled Logs
            Log.init(0);
        }

    }

}
