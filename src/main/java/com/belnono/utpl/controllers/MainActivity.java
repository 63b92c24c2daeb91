/*
 * Runs the app's home screen, whose behaviour depends on whether UTPLApplication.isTablet is set
 * and on the screen orientation. onCreate sets up the toolbar, starts push registration when Play
 * services are available, and resets the notification that launched it. It then either jumps
 * straight to DetailMasterActivity (a tablet with a session) or shows MenuFragment. Menu taps come
 * back through OnClickMenu, which maps a position to a web page, a container activity or the
 * tablet detail screen. The logout menu item is shown only while a session exists. The drawer
 * exists only on tablets in portrait.
 */
package com.belnono.utpl.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnono.libcore.logs.Log;
import com.belnono.libcore.util.NetworkUtils;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.containers.CalendarContainer;
import com.belnono.utpl.controllers.containers.CentersContainer;
import com.belnono.utpl.controllers.containers.DirectoryContainer;
import com.belnono.utpl.controllers.containers.NewsContainer;
import com.belnono.utpl.controllers.containers.VideosContainer;
import com.belnono.utpl.gcm.MyGcmListenerService;
import com.belnono.utpl.gcm.RegistrationIntentService;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.tasks.generic.ViewStateHandler;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.solnevel.situutpl.Clase.Bienvenida;

public class MainActivity extends com.belnono.utpl.controllers.BaseActivity implements MenuFragment.OnClickMenu {

    /**
     * Request code passed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Assigned only for tablets in portrait; the drawer toggle and the drawer branch of
     * onBackPressed run only in that same configuration.
     */
    public static DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private Button btn_login;
    private ActionBarDrawerToggle mDrawerToggle;
    RelativeLayout mLayoutDrawer;
    private Toolbar mActionBarToolbar;
    ListView mMenuList;
    /**
     * The logout item, captured in onCreateOptionsMenu; it stays null until the menu is built,
     * hence the null checks in onResume.
     */
    private MenuItem item = null;
    /**
     * Listens for the local "registrationComplete" broadcast, registered in onResume and
     * unregistered in onPause; its onReceive does nothing.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    boolean sentToken;
    private ImageView menuLogo;
    private ImageView menuText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must run before setupUI, because the drawer toggle is built with mActionBarToolbar,
        // which getActionBarToolbar caches here.
        setupToolbar();

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        // Any exception from computing the hash is printed and ignored, so startup continues.
        try {
            Log.d("Hash: "+ UTPLApplication.hash());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Push registration starts only when checkPlayServices returns true.
        if(checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

        if(UTPLApplication.isTablet && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mLayoutDrawer = (RelativeLayout) findViewById(R.id.drawer_content);
        }
        setupUI();

        // Defaults to -1 when the activity was not opened from a notification.
        int notificationID = getIntent().getIntExtra("EXTRA_NOTIFICATION_ID", -1);
        MyGcmListenerService.resetNotifications(notificationID);

        // With the task-clearing flags, DetailMasterActivity replaces this activity as the task
        // root, with position -1; MenuFragment is never added in this case.
        if(SessionControler.getInstance().isSession() && UTPLApplication.isTablet){
            Intent intent = new Intent(this, DetailMasterActivity.class);
            intent.putExtra("position", -1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else {
            MenuFragment fragment = MenuFragment.newInstance();
            // replace rather than add, so re-creating the activity does not stack a second menu
            // fragment in the container.
            getSupportFragmentManager().beginTransaction().replace(R.id.menuFragment, fragment, "MainFrag").commit();
        }
    }

    /**
     * Returns true only on SUCCESS. A recoverable error shows Google's resolution dialog; an
     * unrecoverable one finishes the activity. Both return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                android.util.Log.i("BaseActivity", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On phones the logout item's visibility is refreshed on every resume, because logging in
        // or out happens in other activities.
        if (!UTPLApplication.isTablet) {
            if (SessionControler.getInstance().isSession()) {
                ServiceAuthResponse authResponse = SessionControler.getInstance().getSession();
                if(UTPLApplication.isTablet)
                    btn_login.setText(getString(R.string.hello) + " " + authResponse.getName());

                if (item != null)
                    item.setVisible(true);
            } else {
                if(UTPLApplication.isTablet)
                    btn_login.setText(R.string.iniciar_session);

                if (item != null)
                    item.setVisible(false);
            }
        }
        // Registering here pairs with the unregister in onPause, so the receiver is active only
        // while the activity is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,new IntentFilter("registrationComplete"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mDrawerLayout != null && mDrawerLayout == findViewById(R.id.drawer_layout))
            mDrawerLayout = null;
        super.onDestroy();
    }

    private void setupToolbar() {
        Toolbar actionBarToolbar = getActionBarToolbar();
        // The navigation icon acts as an About button here, not as up navigation; its click
        // listener is set below.
        actionBarToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.about));
        setSupportActionBar(actionBarToolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.app_name);
        // Only tablets in portrait show the home-as-up control, which the drawer toggle then uses.
        if(UTPLApplication.isTablet && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The built-in title is hidden because the toolbar_title TextView shows the app name
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        actionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Looks the toolbar up once and caches it; if found, it is also installed as the support
     * action bar.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Clearing first keeps repeated calls, such as invalidateOptionsMenu from the drawer
        // callbacks, from duplicating items.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);

        item = menu.findItem(R.id.action_logout);

        if (SessionControler.getInstance().isSession())
            item.setVisible(true);
        else
            item.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_logout) {
            // Logout is delegated to ViewStateHandler; super is still called, so the default
            // handling also runs.
            ViewStateHandler.onlogOut(this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On phones neither branch runs, so btn_login, menuLogo and menuText stay null.
     */
    private void setupUI() {
        if (UTPLApplication.isTablet && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setUpDrawerToggle();
            btn_login = (Button) findViewById(R.id.btn_sideLogin);
        } else if(UTPLApplication.isTablet && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            btn_login = (Button) findViewById(R.id.btn_login);
            menuLogo = (ImageView) findViewById(R.id.menuLogo);
            menuText = (ImageView) findViewById(R.id.menuText);

        }
    }

    private void setUpDrawerToggle() {
        // Uses mActionBarToolbar, which setupToolbar has already filled; each drawer open or close
        // rebuilds the options menu.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mActionBarToolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        };

        // syncState is posted so it runs after the drawer has been laid out and its state
        // restored, keeping the indicator in step with the drawer.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * A phone with a session opens PrivateActivity. A phone without a session, or a tablet without
     * a session, opens LoginActivity. A tablet with a session matches neither condition, so
     * nothing happens.
     */
    public void onClick(View view) {
        if (SessionControler.getInstance().isSession() &&!UTPLApplication.isTablet)
            startActivity(new Intent(MainActivity.this, PrivateActivity.class));
        else if(!UTPLApplication.isTablet || !SessionControler.getInstance().isSession()){
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
        }

    }

    @Override
    public void OnClickMenu(int position) {

        // On tablets only positions 0, 1 and 6 are handled here. They open web pages after an
        // online check, and 0 and 1 also require their URL (urlOffer, urlAdmission) to be non-null.
        // Every other position opens DetailMasterActivity with that position.
        if(UTPLApplication.isTablet){
            if (position == 6) {
                if (!NetworkUtils.isOnline())
                    ViewStateHandler.onSuccessMessage(this, "Alerta!", "Verifique su conexión de internet");
                else{
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.campus.example/buzon/"));

                    startActivity(intent);
                }
            } else if (position == 0){
                if (!NetworkUtils.isOnline())
                    ViewStateHandler.onSuccessMessage(this, "Alerta!", "Verifique su conexión de internet");
                else{
                    if(UTPLApplication.urlOffer != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UTPLApplication.getUrlOffer()));
                        startActivity(intent);
                    }
                    else
                        ViewStateHandler.showURLError(this);
                }
            }
            else if (position == 1){ // Admission link
                if (!NetworkUtils.isOnline())
                    ViewStateHandler.onSuccessMessage(this, "Alerta!", "Verifique su conexión de internet");
                else{
                    if(UTPLApplication.urlAdmission != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UTPLApplication.getUrlAdmission()));
                        startActivity(intent);
                    }
                    else
                        ViewStateHandler.showURLError(this);
                }
            }
            else {
                Intent intent = new Intent(MainActivity.this, DetailMasterActivity.class);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        }else {
            // On phones, positions 0, 1, 4, 6 and 9 first check connectivity. For example,
            // position 4 while offline shows the "Alerta!" message and opens nothing. Positions 2,
            // 3, 5, 7 and 8 open their screens directly, and any position outside 0 to 9 shows the
            // in-construction notice.
            switch (position) {
                case 0:
                    if (!NetworkUtils.isOnline())
                        ViewStateHandler.onSuccessMessage(this, "Alerta!", "Verifique su conexión de internet");
                    else {
                        if(UTPLApplication.urlOffer != null){
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UTPLApplication.getUrlOffer()));
                            startActivity(intent);
                        } else {
                            ViewStateHandler.showURLError(this);
                        }
                    }
                    break;
                case 1:
                    if (!NetworkUtils.isOnline())
                        ViewStateHandler.onSuccessMessage(this, "Alerta!", "Verifique su conexión de internet");
                    else {
                    if(UTPLApplication.urlAdmission != null){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UTPLApplication.getUrlAdmission()));
                        startActivity(intent);
                    } else {
                        ViewStateHandler.showURLError(this);
                    }
                    }
                        break;
                case 2:
                    startActivity(new Intent(this, NewsContainer.class));
                    break;
                case 3:
                    startActivity(new Intent(this, CalendarContainer.class));
                    break;
                case 4:
                    if (!NetworkUtils.isOnline())
                        ViewStateHandler.onSuccessMessage(this, "Alerta!", "Verifique su conexión de internet");
                    else
                        startActivity(new Intent(this, CentersContainer.class));
                    break;
                case 5:
                    startActivity(new Intent(this, DirectoryContainer.class));
                    break;
                case 6:
                    if (!NetworkUtils.isOnline())
                        ViewStateHandler.onSuccessMessage(this, "Alerta!", "Verifique su conexión de internet");
                    else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.campus.example/buzon/"));
                        startActivity(intent);
                    }
                    break;
                case 7:
                    startActivity(new Intent(this, VideosContainer.class));
                    break;
                case 8:
                    startActivity(new Intent(this, Bienvenida.class));
                    break;
                case 9:
                    if (!NetworkUtils.isOnline())
                        ViewStateHandler.onSuccessMessage(this, "Alerta!", "Verifique su conexión de internet");
                    else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mooc.campus.example/"));
                        startActivity(intent);
                    }
                    break;
                default:
                    ViewStateHandler.inConstruction(this);
                    break;
            }
        }

    }

    @Override
    public void onBackPressed() {

        // On tablets in portrait, back first closes an open drawer, and only leaves the activity
        // when the drawer is already closed.
        if(UTPLApplication.isTablet && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mDrawerLayout.isDrawerOpen(mLayoutDrawer))
                mDrawerLayout.closeDrawer(mLayoutDrawer);
            else
                super.onBackPressed();
        }
        else
            super.onBackPressed();
    }
}
