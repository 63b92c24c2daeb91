/*
 * Checks, in a tablet-sized configuration, that a logged-in start of MainActivity hands over to
 * DetailMasterActivity, and that its expandable menu keeps the checked row in step with the open
 * screen. The test logs in, builds MainActivity, reads the intent it starts and builds
 * DetailMasterActivity from that intent. It then drives the menu through two helpers: flat turns a
 * group and child into the list's flat position, and click taps a child row as a user would.
 * TestServers.start runs once for the class, and afterStartUp runs before each test.
 */
package com.belnono.utpl.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.afterStartUp;
import static testsupport.Ui.idle;

import android.content.Intent;
import android.app.Application;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.belnono.utpl.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.TestServers;
import testsupport.TestSession;

/** Tablet, logged in: the app's start opens DetailMasterActivity with the private expandable menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w800dp-h1280dp-port")
public class PrivateHomeTabletTest {

    @BeforeClass
    public static void server() {
        TestServers.start();
    }

    @Before
    public void startUp() throws InterruptedException {
        afterStartUp();
    }

    @Test
    public void privateMenuChecksTheOpenItemAndMoocOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSession.login(app);
        shadowOf(app).clearNextStartedActivities(); // the screen createSession starts
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The intent is taken before DetailMasterActivity exists; building the activity from it
        // passes on whatever MainActivity put into it.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailMasterActivity.class.getName(), opened.getComponent().getClassName());
        DetailMasterActivity detail = Robolectric.buildActivity(DetailMasterActivity.class, opened).setup().get();
        idle();

        ExpandableListView menu = detail.findViewById(R.id.menuPrivateList);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(3, menu.getExpandableListAdapter().getGroupCount());
        assertEquals(9, menu.getExpandableListAdapter().getChildrenCount(0));
        assertNotNull(detail.getSupportFragmentManager().findFragmentByTag(DetailMasterActivity.NEWSFRAG));
        assertEquals(flat(menu, 1, 0), menu.getCheckedItemPosition()); // Noticias
        // Collapsing group 1 hides its checked child, so no flat position is checked; expanding it
        // again must restore the check on the same child.
        menu.collapseGroup(1);
        assertEquals(ListView.INVALID_POSITION, menu.getCheckedItemPosition());
        menu.expandGroup(1);
        assertEquals(flat(menu, 1, 0), menu.getCheckedItemPosition());

        click(menu, 0, 0);
        assertNotNull(detail.getSupportFragmentManager().findFragmentByTag(DetailMasterActivity.SCORESFRAG));
        assertEquals(flat(menu, 0, 0), menu.getCheckedItemPosition());

        click(menu, 0, 8); // Mooc
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(true, page.getData().getHost().startsWith("mooc."));
    }

    /**
     * Flat positions count every visible group and child row above, so they shift as groups open
     * and close; the helper recomputes them on each call. For example, if only group 0 were open
     * with its 9 children, group 1's first child would be at 11 (rows 0 to 9 for group 0, row 10
     * for group 1's header).
     */
    private static int flat(ExpandableListView menu, int group, int child) {
        return menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
    }

    /**
     * The row comes from the adapter, so it needn't be laid out; performItemClick takes the same
     * listener path as a tap, and idle lets the screen it opens settle before the asserts.
     */
    private static void click(ExpandableListView menu, int group, int child) {
        View row = menu.getExpandableListAdapter().getChildView(group, child, false, null, menu);
        menu.performItemClick(row, flat(menu, group, child), menu.getExpandableListAdapter().getChildId(group, child));
        idle();
    }
}
