package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Helpers the Robolectric tests share: running the main looper, waiting, reading what a screen shows. */
public final class Ui {

    private Ui() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the application's start-up fetch (UrlsTask, on AsyncTask's serial executor) has
     * run and posted, so that the URLs it sets are in place.
     */
    public static void afterStartUp() throws InterruptedException {
        CountDownLatch startUp = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(startUp::countDown);
        startUp.await(20, TimeUnit.SECONDS);
        idle();
    }

    /** Holds the tasks' executor, so that no task runs until the latch is counted down. */
    public static CountDownLatch holdTasks() {
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try { hold.await(); } catch (InterruptedException ignored) { }
        });
        return hold;
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            idle();
        }
    }

    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Every TextView's text under a view, in order, each followed by '|'. */
    public static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** Every shown TextView's text under a view, in order, each followed by '|'. */
    public static String shownTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(shownTexts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** Whether a TextView under a view shows the text. */
    public static boolean showsText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Title and message of the latest dialog shown, or "" when there is none. */
    public static String dialog(FragmentActivity a) {
        String shown = "";
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                shown = shownTexts(((DialogFragment) f).getDialog().getWindow().getDecorView()).replace("Aceptar|", "");
            }
        }
        return shown;
    }
}
