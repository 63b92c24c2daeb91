/*
 * Runs MainActivity under the sw600dp-port qualifier so the app takes its tablet layout. It checks
 * that UTPLApplication.isTablet is set and that the public menu grid shows four columns and ten
 * entries. Tapping entry 2 must start DetailMasterActivity carrying the position extra. That
 * screen's drawer list repeats the ten entries, and its content fragment is a NewsFragment.
 */
package com.belnono.utpl.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.afterStartUp;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnono.utpl.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.TestServers;

/** On a tablet the menu has 4 columns and an entry opens DetailMasterActivity with its drawer menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-port")
public class MainActivityTabletTest {

    @BeforeClass
    public static void startServer() {
        TestServers.start();
    }

    @Before
    public void startUp() throws InterruptedException {
        afterStartUp();
    }

    @Test
    public void tabletMenuOpensDetailMaster() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.itemsPublicMenu);
        assertTrue(UTPLApplication.isTablet);
        assertEquals(4, grid.getNumColumns());
        assertEquals(10, grid.getAdapter().getCount());

        // Entry 2 is Noticias in the menu's title order, and the detail is expected to show
        // NewsFragment for it.
        grid.performItemClick(null, 2, 2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailMasterActivity.class.getName(), next.getComponent().getClassName());
        // A default of -1 makes a missing extra fail the check instead of passing as 0.
        assertEquals(2, next.getIntExtra("position", -1));

        DetailMasterActivity master = Robolectric.buildActivity(DetailMasterActivity.class, next).setup().get();
        ListView menu = master.findViewById(R.id.menu_list);
        assertEquals(10, menu.getAdapter().getCount());
        // Row 7 must read Videos, checking that the drawer keeps the grid's order.
        TextView row = menu.getAdapter().getView(7, null, menu).findViewById(R.id.textView);
        assertEquals("Videos", row.getText().toString());
        assertTrue(master.getSupportFragmentManager().findFragmentById(R.id.contentFragment) instanceof NewsFragment);
    }
}
