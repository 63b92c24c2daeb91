/*
 * Exercises the public menu entries of MainActivity that leave the app or load feeds. Web entries
 * 0, 1, 6 and 9 are checked by their view intent's data. When urlOffer is null, a tap starts
 * nothing and shows the URL_ERROR dialog, whose positive button fetches the links again. News and
 * videos open their containers and wait for the card list adapter. The test then lays the
 * RecyclerView out by hand and taps a card to check the intent it starts. tapMenu and tapCard
 * return the next started intent, so a null return means nothing was started.
 */
package com.belnono.utpl.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.afterStartUp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.containers.NewsContainer;
import com.belnono.utpl.controllers.containers.VideosContainer;
import com.rey.material.app.Dialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestServers;

/** The menu's web links (with showURLError's retry), news and videos, from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    @BeforeClass
    public static void startServer() {
        TestServers.start();
    }

    @Before
    public void startUp() throws InterruptedException {
        afterStartUp();
    }

    /**
     * Polls done for up to 20 seconds, advancing the main looper clock by 50 ms each pass so
     * delayed posts also run; a final idle drains what is left. It does not fail on timeout, so
     * the caller's next assertion reports it.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps menu entry `position` of a fresh MainActivity and returns the intent it starts. */
    static Intent tapMenu(MainActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.itemsPublicMenu);
        // Position is passed as both position and id, and the view argument is null.
        grid.performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lays the card list out and taps card `index`; returns its title and the intent it starts. */
    static Intent tapCard(Activity screen, int index, String title) {
        RecyclerView cards = screen.findViewById(R.id.cardList);
        // RecyclerView creates its child views only during layout, so it is measured and laid out
        // here at 480 by 4000 px; the tall height lets every card of a short list become a child.
        cards.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 480, 4000);
        View card = cards.getChildAt(index);
        // The title is checked before the click, so a wrong index fails with a clear message
        // instead of opening another item.
        assertEquals(title, ((TextView) card.findViewById(R.id.title)).getText().toString());
        card.performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void webLinksOpenTheBrowserAndAMissingUrlCanBeFetchedAgain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // TestServers.start() is used here for the value it returns, which is the base address the
        // expected links are built on.
        assertEquals(TestServers.start() + "web/oferta", tapMenu(activity, 0).getDataString());
        assertEquals(TestServers.start() + "web/admisiones", tapMenu(activity, 1).getDataString());
        // The buzon and mooc links are checked only by suffix and prefix.
        assertTrue(tapMenu(activity, 6).getDataString().endsWith("/buzon/"));
        assertTrue(tapMenu(activity, 9).getDataString().startsWith("https://mooc."));

        UTPLApplication.urlOffer = null; // as when the start-up fetch failed
        // With no URL the tap starts no activity, so getNextStartedActivity returns null.
        assertNull(tapMenu(activity, 0));
        DialogFragment error = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("URL_ERROR");
        // The positive button of the URL_ERROR dialog triggers the fetch again.
        error.getDialog().findViewById(Dialog.ACTION_POSITIVE).performClick();
        // Waits until that fetch has filled urlOffer, after which entry 0 opens the same address
        // as before.
        waitFor(() -> UTPLApplication.urlOffer != null);
        assertEquals(TestServers.start() + "web/oferta", tapMenu(activity, 0).getDataString());
    }

    @Test
    public void newsListsTheFeedAndATapOpensTheItem() throws Exception {
        Intent open = tapMenu(Robolectric.buildActivity(MainActivity.class).setup().get(), 2);
        assertEquals(NewsContainer.class.getName(), open.getComponent().getClassName());
        NewsContainer news = Robolectric.buildActivity(NewsContainer.class, open).setup().get();
        RecyclerView cards = news.findViewById(R.id.cardList);
        waitFor(() -> cards.getAdapter() != null);
        // The test feed serves three items.
        assertEquals(3, cards.getAdapter().getItemCount());

        Intent link = tapCard(news, 1, "Estudiantes ganan concurso de robótica");
        assertEquals("http://www.example.edu/noticias/robotica", link.getDataString());
    }

    @Test
    public void videosListsThePlaylistAndATapOpensTheVideo() throws Exception {
        Intent open = tapMenu(Robolectric.buildActivity(MainActivity.class).setup().get(), 7);
        assertEquals(VideosContainer.class.getName(), open.getComponent().getClassName());
        VideosContainer videos = Robolectric.buildActivity(VideosContainer.class, open).setup().get();
        RecyclerView cards = videos.findViewById(R.id.cardList);
        waitFor(() -> cards.getAdapter() != null);
        assertEquals(5, cards.getAdapter().getItemCount()); // CNL_ITEM

        Intent video = tapCard(videos, 2, "Proceso de matrícula en línea");
        // Checked first so a missing intent fails here rather than as a NullPointerException on
        // the next line.
        assertNotNull(video);
        assertEquals("https://www.youtube.com/watch?v=vidMatriculas03", video.getDataString());
    }
}
