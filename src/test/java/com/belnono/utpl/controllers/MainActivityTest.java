/*
 * Builds MainActivity on the default phone configuration and checks the public menu: two columns,
 * the login label, and the ten titles in order. It then waits for the start-up work that fills the
 * web links and the banner pager. Tapping the third banner must start a view intent. A second test
 * clicks the toolbar's icon and checks that AboutActivity opens with its title.
 */
package com.belnono.utpl.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.afterStartUp;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belnono.utpl.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestServers;

/** The app opens on its phone menu: banners, login button, the 10 entries; the toolbar icon opens About. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The expected order of the menu: grid position i must show TITLES[i].
     */
    static final String[] TITLES = {"Oferta Académica", "Requisitos & Admisiones", "Noticias", "Eventos Académicos",
            "Centros UTPL", "Directorio", "Buzón de Consultas", "Videos", "UTPL Bus", "Mooc"};

    @BeforeClass
    public static void startServer() {
        TestServers.start();
    }

    @Before
    public void startUp() throws InterruptedException {
        afterStartUp();
    }

    @Test
    public void opensOnTheMenuWithBannersAndTenEntries() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.itemsPublicMenu);
        ViewPager pager = activity.findViewById(R.id.viewPagerId);

        assertEquals(2, grid.getNumColumns());
        assertEquals(activity.getString(R.string.iniciar_session), ((Button) activity.findViewById(R.id.btn_login)).getText().toString());
        // Each cell is built through the adapter rather than read from the laid-out grid, so all
        // ten are read whatever fits on screen.
        String[] shown = new String[grid.getAdapter().getCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textView)).getText().toString();
        }
        assertEquals(Arrays.asList(TITLES), Arrays.asList(shown));

        // start-up: UrlsTask fills both web links, BannerTask fills the pager
        long end = System.currentTimeMillis() + 20000;
        // Both conditions are polled because the pager and urlOffer are filled by separate tasks.
        // After 20 seconds the loop gives up and the asserts below report the failure.
        while ((pager.getAdapter().getCount() == 0 || UTPLApplication.urlOffer == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(pager.getAdapter().getCount() > 0);
        // urlAdmission is checked by suffix only, since its host is the test server's.
        assertTrue(UTPLApplication.urlAdmission.endsWith("/web/admisiones"));

        // the third banner's link is https, and a tap opens it
        pager.setCurrentItem(2, false);
        // Lets the pager settle on item 2 before its fragment is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView().findViewById(R.id.pagerImage).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.edu/postgrados", link.getDataString());
    }

    @Test
    public void toolbarIconOpensAbout() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup toolbar = activity.findViewById(R.id.toolbar_actionbar);
        // Every ImageButton child of the toolbar is clicked; the toolbar's icon is one of them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertEquals("Acerca de", ((Toolbar) about.findViewById(R.id.toolbar_actionbar)).getTitle().toString());
    }
}
