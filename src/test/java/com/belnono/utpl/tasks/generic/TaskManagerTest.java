/*
 * Checks that TaskManager ends a task still running after its time limit. A BaseAsyncTask blocks
 * in doInBackground on a latch, manageTask is called on it before execute, and the main looper's
 * clock is moved forward 61 seconds. The failure listener must then have been called exactly once
 * and the task must be cancelled; the latch is released at the end so the background thread can
 * return.
 */
package com.belnono.utpl.tasks.generic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnono.utpl.serviceagent.ResponseType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The time limit every screen's task runs under. */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    @Test
    public void aTaskStillRunningAfterAMinuteIsEndedAsAFailure() throws Exception {
        // A count of one keeps doInBackground blocked until countDown at the end of the test.
        final CountDownLatch server = new CountDownLatch(1);
        BaseAsyncTask task = new BaseAsyncTask(RuntimeEnvironment.getApplication(), "BANNER") {
            @Override
            protected ResponsePackage doInBackground(RequestPackage... params) {
                try {
                    server.await(); // a server that never answers
                } catch (InterruptedException ignored) {
                }
                return new ResponsePackage(ResponseType.OK, null, null);
            }
        };
        final List<ResponseType> failures = new ArrayList<>();
        // Each failure call records its response type, so the list's size counts how often the
        // listener ran.
        task.setOnFailureTaskListener(rp -> failures.add(rp.getResponseType()));
        new TaskManager().manageTask(task);
        task.execute(new RequestPackage());

        // idleFor moves the main looper's clock by 61 seconds and runs what falls due, one second
        // past the minute in the test's name, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(1, failures.size());
        assertEquals(true, task.isCancelled());
        // Released last so the blocked worker returns and does not outlive the test.
        server.countDown();
    }
}
