/*
 * Robolectric tests covering each way the app posts a notification: the activity starting the
 * timer-driven service, a broadcast to the receiver, the worker, and the static helper without a
 * grant. Each test reads what was posted back from the shadow NotificationManager. assertPosted
 * then checks the channel, title, text and icon. Tests that expect a post grant the permission
 * first.
 */
package com.bratatra.skoschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestWorkerBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * JUnit builds a new instance for each test, so these fields point at that test's Robolectric
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    /**
     * A missing title or text extra makes toString throw, which also fails the test.
     */
    private void assertPosted(Notification n, String title, String contents, int icon) {
        assertEquals("optimist", n.getChannelId());
        assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(contents, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(icon, n.getSmallIcon().getResId());
    }

    @Test
    public void openingTheAppStartsThePushServiceWhoseTimerPosts() throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Robolectric records the permission request instead of showing a dialog.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Under Robolectric, startService only records the intent, so the test builds the service
        // from it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());

        // The channel assertion below shows that creating the service is enough to register the
        // "optimist" channel.
        ServiceController<PushService> service = Robolectric.buildService(PushService.class, started).create();
        assertNotNull(manager.getNotificationChannel("optimist"));
        // A null binder means the service can only be started, not bound.
        assertNull(service.get().onBind(started));
        service.startCommand(0, 1);
        // Polls up to 500 times at 10 ms each, about five seconds, until the first notification
        // appears.
        for (int i = 0; i < 500 && shadowOf(manager).size() == 0; i++) {
            Thread.sleep(10); // the timer posts from its own thread
        }
        // Destroying the service before counting, then requiring exactly one, checks that the
        // timer posted once during the wait.
        service.destroy();
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertPosted(posted.get(0), "title = 1", "contents = 2", R.drawable.ic_stat_);
    }

    @Test
    public void aSecondStartLeavesNoTimerRunningAfterDestroy() throws InterruptedException {
        // A snapshot taken first means only threads created by this test are inspected.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Robolectric.buildService(PushService.class).create().startCommand(0, 1).startCommand(0, 2).destroy();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" plus a number, so this picks out timer
            // threads.
            if (!before.contains(t) && t.getName().startsWith("Timer-")) {
                // Waits up to one second for the thread to end before asserting that it is dead.
                t.join(1000);
                assertFalse(t.getName(), t.isAlive());
            }
        }
    }

    @Test
    public void sendNotificationPostsNothingWithoutTheGrant() {
        // No permission is granted in this test, so the count must stay at zero.
        PushService.sendNotification(app, "t", "c");
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void broadcastToTheReceiverPostsIdZero() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        app.sendBroadcast(new Intent(app, PushTaskReceiver.class));
        // The broadcast is delivered on the main looper, so idling it runs the receiver's
        // onReceive.
        shadowOf(Looper.getMainLooper()).idle();
        assertPosted(shadowOf(manager).getNotification(0), "test", "good!!!", R.drawable.ic_launcher_foreground);
    }

    @Test
    public void workerPostsTheTitleAndContentsOfItsInputData() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Data input = new Data.Builder().putString("title", "hello").putString("contents", "world").build();
        // The test builder creates the worker directly, and doWork then runs synchronously on the
        // calling thread.
        PushWorker worker = TestWorkerBuilder.from(app, PushWorker.class, Executors.newSingleThreadExecutor())
                .setInputData(input).build();
        assertTrue(worker.doWork() instanceof ListenableWorker.Result.Success);
        assertPosted(shadowOf(manager).getAllNotifications().get(0), "hello", "world", R.drawable.ic_stat_);
    }
}
