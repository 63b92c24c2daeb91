/*
 * Hosts a screen that switches content fragments from a side menu, showing a flat public menu or
 * an expandable private menu depending on whether SessionControler reports an active session. In
 * portrait the menus sit in a navigation drawer driven by an ActionBarDrawerToggle. In landscape
 * they sit in a panel that appears once the login button's slide animation ends. Menu clicks go
 * through the listener classes into showFragment or showPrivateFragment, which replace the
 * fragment in contentFragment and record its tag in mTAG, or launch a browser or another activity.
 * The selection and tag are saved in onSaveInstanceState and read back in onCreate so a rotation
 * reopens the same screen.
 */
package com.belnono.utpl.controllers;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnono.libcore.logs.Log;
import com.belnono.libcore.util.CommonUtils;
import com.belnono.libcore.util.NetworkUtils;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.PrivateExpandableMenuAdapter;
import com.belnono.utpl.controllers.adapters.PublicMenuAdapter;
import com.belnono.utpl.models.ScreenMenuItem;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.tasks.generic.ViewStateHandler;
import com.belnono.utpl.util.Constant;
import com.belnono.utpl.view.ApplicationMenu;
import com.belnono.utpl.view.PrivateMenu;
import com.solnevel.situutpl.Clase.Bienvenida;

import java.util.HashMap;
import java.util.List;

public class DetailMasterActivity extends BaseActivity implements CountryDialog.OnFragmentCountryClickListener {

    // For drawers
    private Toolbar mActionBarToolbar;
    Bundle mSavedInstance;
    /**
     * Private-menu selection: the group, the child within that group, and the flat list position
     * that setItemChecked and the expand/collapse listeners use. The initial values equal the
     * DEFAULT_TABLET_* constants.
     */
    int mGroup = 1, mChild = 0, mIndex = 11;
    /**
     * Static, so these drawer references are shared by every instance and are overwritten by each
     * portrait onCreate.
     */
    static RelativeLayout mLayoutDrawer;
    public static DrawerLayout mDrawerLayout;
    public Animation animation;
    public static final int DEFAULT_TABLET_GROUP = 1;
    public static final int DEFAULT_TABLET_POSITION = 0;
    public static final int DEFAULT_TABLET_INDEX = 11;
    /**
     * Public-menu position taken from the EXTRA_POSITION extra. It is -1 when the extra is absent,
     * and showFragment sends -1 to its default branch, which shows the in-construction message.
     */
    private int mPosition;
    // For Drawer
    private ListView mDrawerList;
    public static ActionBarDrawerToggle mDrawerToggle;

    // For public menu
    ListView mMenuList;
    //For private menu
    ExpandableListView mPrivateMenuList;
    // For spinner
    Spinner mSpinner;
    // For view
    TextView mTitle;
    private Button btn_login;
    private MenuItem item = null;
    /**
     * Tag of the fragment last placed in contentFragment. Both show methods skip the transaction
     * when a fragment with this tag already exists and force is false.
     */
    String mTAG = "";

    // For other
    public static final String EXTRA_POSITION = "position";
    /**
     * Public menu positions used by showFragment. MEDIA and ACADEMIC share values with ADMISSIONS
     * and OFFER, and CONTACTS shares one with NEWS. The switch uses only the distinct ones,
     * because a second case with the same value would not compile.
     */
    public static final int NEWS = 2, VIDEOS = 7, MEDIA = 1, OFFER = 0, ADMISSIONS = 1, CONTACTS = 2, CENTERS = 4,
            CALENDAR = 3, DIRECTORY = 5, COMMENTS = 6, BUS = 8, MOOC = 9, ACADEMIC = 0;
    private ImageView menuLogo;
    private ImageView menuText;

    // Fragments TAG
    public static final String CALENDARFRAG = "CALENDARFRAG";
    public static final String VIDEOSFRAG = "Videos";
    public static final String NEWSFRAG = "Noticias";
    public static final String SUBJECTFRAG = "Asignaturas";
    public static final String SCORESFRAG = "Calificaciones";
    public static final String PROCESSEDFRAG = "Tramites";
    public static final String PEDAFRAG = "Jornadas Pedag\u00f3gicas";
    public static final String EXAMSFRAG = "Evaluaciones Presenciales";
    public static final String ACADEMICFRAG = "ACADEMICFRAG";
    public static final String DRIECTORYFRAG = "Directorio";
    public static final String COMMENTSFRAG = "Comentarios";
    public static final String MAP_FRAG = "Centros UTPL";
    public static final String REQUIREFRAG = "REQUIREFRAG";
    public static final String UTPL_Bus = "UTPL Bus";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set, so a restored bundle further down can override it.
        mPosition = getIntent().getIntExtra(EXTRA_POSITION, -1);
        setContentView(R.layout.activity_detail_master);
        setupToolbar();

        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mSpinner = (Spinner) findViewById(R.id.calendar_type);

        // The drawer exists only in portrait. The landscape menu list is built in setupUI instead,
        // so only one of mDrawerList or mMenuList is set for a given orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //Drawers
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerList = (ListView) findViewById(R.id.menu_list);
            mLayoutDrawer = (RelativeLayout) findViewById(R.id.drawer_content);
            List<ScreenMenuItem> items = ApplicationMenu.getPublicDrawerMenuItems();
            PublicMenuAdapter mDrawerAdapter = new PublicMenuAdapter(getApplicationContext(), R.layout.drawer_list_item_layout, items, Constant.DRAWER);
            mDrawerList.setAdapter(mDrawerAdapter);
            mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
            setupExpandable();
        }

        // Runs after the drawer is bound because setUpDrawerToggle needs mDrawerLayout. It also
        // binds menuLogo, menuText and btn_login, which are used just below and in onResume.
        setupUI();

        // Saved values override the intent extra. Only one set of keys is saved, depending on the
        // session, so a missing key reads as 0. For example, mPosition becomes 0 when the session
        // was active at save time.
        if (savedInstanceState != null) {
            mSavedInstance = savedInstanceState;
            mPosition = savedInstanceState.getInt("FRAGMENT");
            mGroup = savedInstanceState.getInt("GROUP");
            mChild = savedInstanceState.getInt("CHILD");
            mIndex = savedInstanceState.getInt("INDEX");
            mTAG = savedInstanceState.getString("TAG");
        }


        // In landscape the first screen is chosen only when animateButton's animation ends. In
        // portrait it is shown right away.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mTitle.setVisibility(View.GONE);
            animateButton();
        } else {
            // Puts the portrait menu into the same final state the landscape animation reaches:
            // logo and text hidden, menu pinned to the top with no padding.
            menuLogo.setVisibility(View.INVISIBLE);
            menuText.setVisibility(View.INVISIBLE);
            LinearLayout ll = (LinearLayout) findViewById(R.id.menu_content);
            ll.setGravity(Gravity.TOP);
            ll.setPadding(0, 0, 0, 0);
            if (SessionControler.getInstance().isSession()) {
                mDrawerList.setVisibility(View.GONE);
                mPrivateMenuList.setVisibility(View.VISIBLE);
                // force is false, so if the FragmentManager already restored a fragment under the
                // saved mTAG, it is kept instead of being replaced.
                if (savedInstanceState != null) {
                    showPrivateFragment(mGroup, mChild, mIndex, false);
                } else {
                    showPrivateFragment(DEFAULT_TABLET_GROUP, DEFAULT_TABLET_POSITION, DEFAULT_TABLET_INDEX, false);
                }
            } else {
                showFragment(mPosition, false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so returning from LoginActivity after signing in shows the
        // greeting with the user's name.
        if (SessionControler.getInstance().isSession()) {
            ServiceAuthResponse serviceAuthResponse = SessionControler.getInstance().getSession();
            btn_login.setText(getString(R.string.hello) + " " + serviceAuthResponse.getName());
        } else {
            btn_login.setText(R.string.iniciar_session);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the shared drawer references when they still point at this instance's views.
        if (mDrawerLayout != null && mDrawerLayout == findViewById(R.id.drawer_layout)) {
            mDrawerLayout = null;
            mLayoutDrawer = null;
            mDrawerToggle = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Selection keys are written for the current mode only. onCreate reads all of them, and
        // the keys that were not written come back as 0.
        if (SessionControler.getInstance().isSession()) {
            outState.putInt("GROUP", mGroup);
            outState.putInt("CHILD", mChild);
            outState.putInt("INDEX", mIndex);
        } else {
            outState.putInt("FRAGMENT", mPosition);
        }
        outState.putString("TAG", mTAG);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first because invalidateOptionsMenu from the drawer callbacks calls this again,
        // and inflating without clearing would duplicate items.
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
        // In portrait the drawer toggle gets the home button tap first, and a consumed tap ends
        // handling here.
        if (getResources().getConfiguration().orientation == this.getResources().getConfiguration().ORIENTATION_PORTRAIT)
            if (mDrawerToggle.onOptionsItemSelected(item))
                return true;
        if (item.getItemId() == R.id.action_logout) {
            ViewStateHandler.onlogOut(this);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the public-menu entry at position. OFFER, ADMISSIONS, COMMENTS, BUS and MOOC open
     * external pages or another activity, so they are never marked checked and leave the title as
     * it is. The other positions replace the content fragment. force true always rebuilds; force
     * false rebuilds only when no fragment with mTAG is present.
     */
    private void showFragment(int position, boolean force) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        CommonUtils.hideSoftKeyboard(mActionBarToolbar);

        // In portrait, the drawer closes after every selection, including ones that only open a
        // browser.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (position != OFFER && position != ADMISSIONS && position != COMMENTS && position != BUS && position != MOOC)
                mDrawerList.setItemChecked(position, true);
            mDrawerLayout.closeDrawer(mLayoutDrawer);
        } else {
            // In landscape the panel stays visible, so an external-link row is explicitly
            // unchecked to keep the highlight on the in-app screen.
            if (position != OFFER && position != ADMISSIONS && position != COMMENTS && position != BUS && position != MOOC) {
                Log.d("set checked: " + position);
                mMenuList.setItemChecked(position, true);
            } else {
                mMenuList.setItemChecked(position, false);
            }
        }
        if (position != OFFER && position != ADMISSIONS && position != COMMENTS && position != BUS && position != MOOC)
            mTitle.setVisibility(View.GONE);

        // For example, after a rotation the restored NewsFragment is found under "Noticias", so a
        // call with force false adds nothing.
        if (getSupportFragmentManager().findFragmentByTag(mTAG) == null || force) {
            mSpinner.setVisibility(View.GONE);
            // Branches that only start an activity leave mTAG unchanged, and the transaction is
            // still committed at the end with nothing added.
            switch (position) {
                case OFFER:
                    // A browser intent is sent only when the device is online and a URL is
                    // configured. Otherwise the URL error or the connectivity alert is shown.
                    if (NetworkUtils.isOnline()) {
                        if (UTPLApplication.urlOffer != null) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(UTPLApplication.getUrlOffer()));
                            startActivity(i);
                        } else {
                            ViewStateHandler.showURLError(this);
                        }
                    } else {
                        ViewStateHandler.onSuccessMessage(this, "Alerta!", "Verifique su conexi\u00f3n de internet");
                    }
                    break;
                case ADMISSIONS:
                    if (NetworkUtils.isOnline()) {
                        if (UTPLApplication.urlAdmission != null) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(UTPLApplication.getUrlAdmission()));
                            startActivity(i);
                        } else {
                            ViewStateHandler.showURLError(this);
                        }
                    } else {
                        ViewStateHandler.onSuccessMessage(this, "Alerta!", "Verifique su conexi\u00f3n de internet");
                    }
                    break;
                case NEWS:
                    ft.replace(R.id.contentFragment, NewsFragment.newInstance(), NEWSFRAG);
                    mTAG = NEWSFRAG;
                    break;
                // The centers fragment is added only when online. Offline, the current fragment
                // and mTAG stay as they were.
                case CENTERS:
                    if (NetworkUtils.isOnline()) {
                        ft.replace(R.id.contentFragment, CentersFragment.newInstance(), MAP_FRAG);
                        mTAG = MAP_FRAG;
                    } else  {
                        ViewStateHandler.onSuccessMessage(this, "Alerta!", "Verifique su conexi\u00f3n de internet");
                    }
                    break;
                case CALENDAR:
                    ft.replace(R.id.contentFragment, CalendarFragment.newInstance(), CALENDARFRAG);
                    mTAG = CALENDARFRAG;
                    break;
                case DIRECTORY:
                    ft.replace(R.id.contentFragment, DirectoryFragment.newInstance(), DRIECTORYFRAG);
                    mTAG = DRIECTORYFRAG;
                    break;
                case VIDEOS:
                    ft.replace(R.id.contentFragment, VideosFragment.newInstance(), VIDEOSFRAG);
                    mTAG = VIDEOSFRAG;
                    break;
                case COMMENTS:
                    if (NetworkUtils.isOnline()) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.utpl.edu.ec/buzon/"));
                        startActivity(i);
                    } else  {
                        ViewStateHandler.onSuccessMessage(this, "Alerta!", "Verifique su conexi\u00f3n de internet");
                    }
                    break;
                // Starts the Bienvenida activity with no connectivity check.
                case BUS:
                    Intent intent = new Intent(this, Bienvenida.class);
                    startActivity(intent);
                    break;
                case MOOC:
                    if(NetworkUtils.isOnline()){
                        Intent moocIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mooc.utpl.edu.ec/"));
                        startActivity(moocIntent);
                    }else{
                        ViewStateHandler.onSuccessMessage(this, "Alerta!", "Verifique su conexi\u00f3n de internet");
                    }
                    break;
                // Reached by any unlisted position, including the -1 default from onCreate.
                default:
                    ViewStateHandler.inConstruction(this);
                    break;
            }
            ft.commit();
        }
    }

    /**
     * Builds the private menu from PrivateMenu's groups and child map. Every group is expanded so
     * the flat positions match the fixed ranges the listeners below test.
     */
    private void setupExpandable() {
        List<String> menuGroups;
        HashMap<String, List<ScreenMenuItem>> hashMenu;
        mPrivateMenuList = (ExpandableListView) findViewById(R.id.menuPrivateList);
        menuGroups = PrivateMenu.getPrivateMenuGroups();
        hashMenu = PrivateMenu.getHashMenu();
        PrivateExpandableMenuAdapter expandableMenuAdapter = new PrivateExpandableMenuAdapter(this, menuGroups, hashMenu);
        mPrivateMenuList.setAdapter(expandableMenuAdapter);
        // Expanding all groups makes each child's flat position depend on the sizes of the groups
        // before it, which is what mIndex stores.
        for (int i = 0; i < menuGroups.size(); i++) {
            mPrivateMenuList.expandGroup(i);

        }
        // When a group collapses, the check on mIndex is cleared if mIndex falls inside that
        // group's range: 1–9 for group 0, 11–13 for group 1, above 14 for group 2. For example,
        // with mIndex 12, collapsing group 1 clears it.
        mPrivateMenuList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                if (groupPosition == 0 && mIndex > 0 && mIndex < 10)
                    mPrivateMenuList.setItemChecked(mIndex, false);
                if (groupPosition == 1 && mIndex > 10 && mIndex < 14)
                    mPrivateMenuList.setItemChecked(mIndex, false);
                if (groupPosition == 2 && mIndex > 14)
                    mPrivateMenuList.setItemChecked(mIndex, false);
            }
        });
        // Re-applies the check on mIndex when its group expands again, using the ranges below 10,
        // 10–13 and above 13.
        mPrivateMenuList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                Log.d("Expand: " + groupPosition);
                Log.d("Checked item position expand: " + mPrivateMenuList.getCheckedItemPosition());
                if (groupPosition == 0 && mIndex < 10)
                    mPrivateMenuList.setItemChecked(mIndex, true);
                if (groupPosition == 1 && mIndex > 9 && mIndex < 14)
                    mPrivateMenuList.setItemChecked(mIndex, true);
                if (groupPosition == 2 && mIndex > 13)
                    mPrivateMenuList.setItemChecked(mIndex, true);
            }
        });
        mPrivateMenuList.setOnChildClickListener(new ExpandableClickListener());
    }

    /**
     * Does nothing unless UTPLApplication.isTablet. Otherwise it picks the login button that
     * belongs to the orientation's layout, and in landscape it also builds the public list and the
     * expandable private list that the drawer would hold in portrait.
     */
    private void setupUI() {
        menuLogo = (ImageView) findViewById(R.id.menuLogo);
        menuText = (ImageView) findViewById(R.id.menuText);
        if (UTPLApplication.isTablet) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Project work in landscape or auto, but drawer is only in portrait.
                setUpDrawerToggle();
                btn_login = (Button) findViewById(R.id.btn_sideLogin);
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                btn_login = (Button) findViewById(R.id.btn_login);
                // Uses the same view id as the portrait drawer list, which resolves to the panel
                // list in the landscape layout.
                mMenuList = (ListView) findViewById(R.id.menu_list);
                List<ScreenMenuItem> items2 = ApplicationMenu.getPublicDrawerMenuItems();
                PublicMenuAdapter menuAdapter = new PublicMenuAdapter(getApplicationContext(), R.layout.drawer_list_item_layout, items2, Constant.DRAWER);
                mMenuList.setAdapter(menuAdapter);
                mMenuList.setOnItemClickListener(new MenuItemClickListener());
                setupExpandable();
            }
        }
    }

    @Override
    public void OnFragmentCountryClick(int parentPosition, int childPosition) {
        CentersFragment centersFragment = (CentersFragment) getSupportFragmentManager().findFragmentByTag(MAP_FRAG);
        if (centersFragment != null) {
            centersFragment.onListClick(parentPosition, childPosition);
        }
    }

    /**
     * External-link positions do not overwrite mPosition, so the saved position remains the last
     * in-app screen. force is true so tapping the current entry rebuilds it.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            if (position != OFFER && position != ADMISSIONS && position != COMMENTS && position != BUS && position != MOOC)
                mPosition = position;
            showFragment(position, true);
        }
    }

    /**
     * Same rule as the drawer listener, for the list shown in the landscape panel.
     */
    private class MenuItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            if (position != OFFER && position != ADMISSIONS && position != COMMENTS && position != BUS && position != MOOC)
                mPosition = position;
            showFragment(position, true);
        }
    }

    /**
     * Converts group and child into the flat list position through a packed position, because
     * setItemChecked and the listener ranges work on flat positions. The external entries (group 0
     * children 4, 6 and 8, group 1 child 2, group 2 child 2) do not update the saved selection.
     */
    private class ExpandableClickListener implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
            int index = expandableListView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
            if (!(groupPosition == 0 && (childPosition == 4 || childPosition == 6 || childPosition == 8)) && !(groupPosition == 1 && childPosition == 2) && !(groupPosition == 2 && childPosition == 2)) {
                mGroup = groupPosition;
                mChild = childPosition;
                mIndex = index;
            }
            Log.d("Index update: " + index);
            showPrivateFragment(groupPosition, childPosition, index, true);
            // Returning false lets the ExpandableListView continue its own child-click handling.
            return false;
        }
    }

    /**
     * Shows the private-menu entry for groupPosition and childPosition, marks index as checked,
     * and uses the same force and mTAG rule as showFragment. The exclusion test below matches the
     * one in ExpandableClickListener, so external links never take the highlight.
     */
    private void showPrivateFragment(int groupPosition, int childPosition, int index, boolean force) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        CommonUtils.hideSoftKeyboard(mActionBarToolbar);

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mDrawerLayout.closeDrawer(mLayoutDrawer);
        }
        if (!(groupPosition == 0 && (childPosition == 4 || childPosition == 6 || childPosition == 8)) && !(groupPosition == 1 && childPosition == 2) && !(groupPosition == 2 && childPosition == 2)) {
            setExpandableItemChecked(index);
            mTitle.setVisibility(View.GONE);
        }


        // Groups are tested with separate ifs, not else-if, but only one can match, so at most one
        // branch adds a fragment before the single commit.
        if (getSupportFragmentManager().findFragmentByTag(mTAG) == null || force) {
            mSpinner.setVisibility(View.GONE);

            /**
             * Actions for group 0.
             * Actions for child 0. (Scores)
             * Actions for child 1. (Subjects)
             * Actions for child 2. (Presential Exams)
             * Actions for child 3. (Calendar)
             * Actions for child 4. (Offer)
             * Actions for child 5. (Pedagogical days)
             * Actions for child 6. (Admissions)
             * Actions for child 7. (Tramites)
             * Actions for child 8. (Mooc)
             * Actions for other children. (In construction)
             */
            if (groupPosition == 0) {
                switch (childPosition) {
                    case 0: // child 0
                        ft.replace(R.id.contentFragment, ScoresFragment.newInstance(), SCORESFRAG);
                        mTAG = SCORESFRAG;
                        break;
                    case 1: // child 1
                        ft.replace(R.id.contentFragment, SubjectsFragment.newInstance(), SUBJECTFRAG);
                        mTAG = SUBJECTFRAG;
                        break;
                    case 2: // child 2
                        ft.replace(R.id.contentFragment, ExamsFragment.newInstance(), EXAMSFRAG);
                        mTAG = EXAMSFRAG;
                        break;
                    case 3: // child 3
                        ft.replace(R.id.contentFragment, CalendarFragment.newInstance(), CALENDARFRAG);
                        mTAG = CALENDARFRAG;
                        break;
                    case 4: // child 4
                        if (NetworkUtils.isOnline()) {
                            if (UTPLApplication.urlOffer != null) {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(UTPLApplication.getUrlOffer()));
                                startActivity(i);
                            } else {
                                ViewStateHandler.showURLError(this);
                            }
                        } else {
                            ViewStateHandler.onSuccessMessage(this, "Alerta!", "Verifique su conexi\u00f3n de internet");
                        }
                        break;
                    case 5: // child 5
                        ft.replace(R.id.contentFragment, PedagogicalFragment.newInstance(), PEDAFRAG);
                        mTAG = PEDAFRAG;
                        break;
                    case 6: // child 6
                        if (NetworkUtils.isOnline()) {
                            if (UTPLApplication.urlAdmission != null) {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(UTPLApplication.getUrlAdmission()));
                                startActivity(i);
                            } else {
                                ViewStateHandler.showURLError(this);
                            }
                        } else {
                            ViewStateHandler.onSuccessMessage(this, "Alerta!", "Verifique su conexi\u00f3n de internet");
                        }
                        break;
                    case 7: // child 7
                        ft.replace(R.id.contentFragment, SearchProcessedFragment.newInstance(), PROCESSEDFRAG);
                        mTAG = PROCESSEDFRAG;
                        break;
                    case 8: // child 8
                        if (NetworkUtils.isOnline()) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://mooc.university.example/")));
                        } else {
                            ViewStateHandler.onSuccessMessage(this, "Alerta!", "Verifique su conexi\u00f3n de internet");
                        }
                        break;
                    default:
                        ViewStateHandler.inConstruction(this);
                        break;
                }
            }

            /**
             * Actions for group 1.
             * Actions for child 0. (News)
             * Actions for child 1. (Videos)
             * Actions for child 2. (UTPL Bus)
             */
            if (groupPosition == 1) {
                switch (childPosition) {
                    case 0: // child 0
                        ft.replace(R.id.contentFragment, NewsFragment.newInstance(), NEWSFRAG);
                        mTAG = NEWSFRAG;
                        break;
                    case 1: // child 1
                        ft.replace(R.id.contentFragment, VideosFragment.newInstance(), VIDEOSFRAG);
                        mTAG = VIDEOSFRAG;
                        break;
                    case 2:// child 2
                        Intent intent = new Intent(this, Bienvenida.class);
                        startActivity(intent);
                        break;
                    default:
                        ViewStateHandler.inConstruction(this);
                        break;
                }
            }

            /**
             * Actions for group 2.
             * Actions for child 0. (Centers)
             * Actions for child 1. (Directory)
             * Actions for child 2. (And comments)
             */
            if (groupPosition == 2) {
                switch (childPosition) {
                    case 0: // child 0
                        if (NetworkUtils.isOnline()) {
                            ft.replace(R.id.contentFragment, CentersFragment.newInstance(), MAP_FRAG);
                            mTAG = MAP_FRAG;
                        } else  {
                            ViewStateHandler.onSuccessMessage(this, "Alerta!", "Verifique su conexi\u00f3n de internet");
                        }
                        break;
                    case 1: // child 1
                        ft.replace(R.id.contentFragment, DirectoryFragment.newInstance(), DRIECTORYFRAG);
                        mTAG = DRIECTORYFRAG;
                        break;
                    case 2: // child 2
                        // This entry opens the browser without the connectivity check used in
                        // showFragment's COMMENTS branch.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.utpl.edu.ec/buzon/"));
                        startActivity(i);
                        break;
                    default:
                        ViewStateHandler.inConstruction(this);
                        break;
                }
            }
            ft.commit();
        }
    }

    /**
     * position is a flat position that counts group header rows as well as child rows.
     */
    private void setExpandableItemChecked(int position) {
        mPrivateMenuList.setItemChecked(position, true);
    }

    private void setUpDrawerToggle() {
        // Rebuilding the options menu on open and close re-runs onCreateOptionsMenu, which clears
        // the menu and then re-evaluates the logout item's visibility.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mActionBarToolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            /** Called when a drawer has.. closed */
            public void onDrawerClosed(View drawerView) {
                invalidateOptionsMenu();
            }

            /** Called when a drawer has.. opened */
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }

        };
        // Posted so syncState runs after layout, when the drawer's restored open or closed state
        // is known and the indicator can match it.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Slides btn_login upward by 7.9 times its own height over 1000 ms. fillAfter holds the end
     * position until onAnimationEnd clears the animation. The end callback is where the landscape
     * screen chooses the public or private list and shows its first content.
     */
    public void animateButton() {

        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -7.90f);
        animation.setFillAfter(true);
        animation.setDuration(1000);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                menuLogo.setVisibility(View.INVISIBLE);
                menuText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LinearLayout ll = (LinearLayout) findViewById(R.id.menu_content);
                ll.setGravity(Gravity.TOP);
                ll.setPadding(0, 0, 0, 0);
                btn_login.clearAnimation();
                if (SessionControler.getInstance().isSession()) {
                    mMenuList.setVisibility(View.GONE);
                    mPrivateMenuList.setVisibility(View.VISIBLE);
                    // mSavedInstance is set only when onCreate received a bundle, so a fresh
                    // launch opens the default group, child and index.
                    if (mSavedInstance != null) {
                        showPrivateFragment(mGroup, mChild, mIndex, false);
                    } else {
                        showPrivateFragment(DEFAULT_TABLET_GROUP, DEFAULT_TABLET_POSITION, DEFAULT_TABLET_INDEX, false);
                    }
                } else {
                    mMenuList.setVisibility(View.VISIBLE);
                    mPrivateMenuList.setVisibility(View.GONE);
                    showFragment(mPosition, false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        btn_login.startAnimation(animation);
    }

    /**
     * Opens LoginActivity only when there is no session. With a session it does nothing.
     */
    public void onClick(View view) {
        if (!SessionControler.getInstance().isSession()) {
            Intent loginActivity = new Intent(this, LoginActivity.class);
            startActivity(loginActivity);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so mTAG already holds the restored tag. Readable tags such as
        // "Noticias" become the toolbar title, and tags containing "FRAG" leave it unchanged.
        if (!mTAG.contains("FRAG"))
            mActionBarToolbar.setTitle(mTAG);
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void setupToolbar() {
        Toolbar toolbar = getActionBarToolbar();
        setSupportActionBar(toolbar);
        // The up arrow is hidden only in landscape with a session. In every other case it is
        // shown, and in portrait the drawer toggle set up later in setupUI handles the tap.
        if (SessionControler.getInstance().isSession() && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        else
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Without a session in landscape, tapping the navigation icon acts as the back button.
        if (!SessionControler.getInstance().isSession() && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Looks up the toolbar once and caches it in mActionBarToolbar, which showFragment and
     * showPrivateFragment also use to hide the keyboard.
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
    public void onBackPressed() {
        // In portrait, back closes an open drawer first. Every other case falls through to the
        // default back behaviour.
        if (UTPLApplication.isTablet) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (mDrawerLayout.isDrawerOpen(mLayoutDrawer))
                    mDrawerLayout.closeDrawer(mLayoutDrawer);
                else
                    super.onBackPressed();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }

    }


}
