/*
 * Checks, in the default phone configuration, that a logged-in MainActivity shows a greeting
 * button that opens PrivateActivity, whose three tabs each hold a grid of menu items that start
 * their screens. The test goes from login to MainActivity to PrivateActivity through the intent
 * each one starts. For each tab it calls open, which finds the tab's fragment, checks the size of
 * its grid and the title of one item, clicks that item and returns the class name of the activity
 * started. Each tab is selected and the main looper idled before open searches for its fragment.
 */
package com.belnono.utpl.controllers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.afterStartUp;
import static testsupport.Ui.idle;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.app.Application;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.containers.DirectoryContainer;
import com.belnono.utpl.controllers.containers.ScoresContainer;
import com.belnono.utpl.controllers.containers.VideosContainer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestServers;
import testsupport.TestSession;

/** Phone, logged in: the home's greeting button opens PrivateActivity, three tabs of menu grids. */
@RunWith(RobolectricTestRunner.class)
public class PrivateHomeTest {

    @BeforeClass
    public static void server() {
        TestServers.start();
    }

    @Before
    public void startUp() throws InterruptedException {
        afterStartUp();
    }

    @Test
    public void greetingButtonOpensTheTabsAndTheirGridsOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSession.login(app);
        shadowOf(app).clearNextStartedActivities(); // the screen createSession starts
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Running pending main-looper work here lets the greeting button show the session's name
        // before its text is read.
        idle();
        Button greeting = main.findViewById(R.id.btn_login);
        assertEquals("Hola María José", greeting.getText().toString());
        greeting.performClick();
        PrivateActivity home = Robolectric.buildActivity(PrivateActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();

        TabLayout tabs = home.findViewById(R.id.sliding_tabs);
        // The three labels are joined with bars, so one assertion checks both their text and their
        // order.
        assertEquals("Académico|Multimedia|Contactos", tab(tabs, 0) + "|" + tab(tabs, 1) + "|" + tab(tabs, 2));
        assertEquals(ScoresContainer.class.getName(), open(home, TabAcademic.class, 0, 9, "Calificaciones"));
        tabs.getTabAt(1).select();
        idle();
        assertEquals(VideosContainer.class.getName(), open(home, TabMedia.class, 1, 3, "Videos"));
        tabs.getTabAt(2).select();
        idle();
        assertEquals(DirectoryContainer.class.getName(), open(home, TabContacts.class, 1, 3, "Directorio"));
    }

    private static String tab(TabLayout tabs, int i) {
        // Tabs use custom views, so each label is read from the tabText view inside the tab rather
        // than from the tab itself.
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tabText)).getText().toString();
    }

    /** Clicks the item of the tab's grid (of so many items, with that title): the screen it starts. */
    private static String open(PrivateActivity home, Class<? extends Fragment> tab, int position, int count, String title) {
        // Scans the manager's fragments and stops at the first of the requested class; if none
        // matches, the AssertionError at the end fails the test.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                GridView grid = f.getView().findViewById(R.id.itemsPrivateMenu);
                assertEquals(count, grid.getAdapter().getCount());
                // getView with no view to reuse builds a fresh row for the position. That row is
                // checked for its title and then passed to performItemClick, with the position
                // doubling as the id.
                View item = grid.getAdapter().getView(position, null, grid);
                assertEquals(title, ((TextView) item.findViewById(R.id.textView)).getText().toString());
                grid.performItemClick(item, position, position);
                // getNextStartedActivity consumes the recorded intent, so each call returns only
                // what its own click started.
                return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
            }
        }
        throw new AssertionError(tab + " not shown");
    }
}
