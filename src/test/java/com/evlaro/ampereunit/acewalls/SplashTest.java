/*
 * Robolectric tests for the Frontpage splash activity: its first start (permission request,
 * favourites table, hidden panels, loading animation), its crash handler, and each outcome of its
 * update check. Tests that need an update check start an UpdateServer on a folder from Host.data
 * and keep it in server, so the @After method stops it. The Host helpers then either drive the
 * splash on to MainActivity or wait for a panel. The server's answers and the network state chosen
 * before Host.splash() decide which path the splash takes.
 */
package com.evlaro.ampereunit.acewalls;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.concurrent.TimeUnit;

import example.updates.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Stays null in tests that serve nothing or stop their own server, hence the null check in
     * stop().
     */
    private UpdateServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Casts to TextView, so passing the id of any other view type throws ClassCastException.
     */
    private static String text(Frontpage activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startCreatesFavouritesAsksForStorageAndAnimates() {
        // setup() runs create, start and resume, so the permission request and the database work
        // have already happened.
        Frontpage activity = Robolectric.buildActivity(Frontpage.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        SqlDataStore store = new SqlDataStore(activity);
        store.open();
        // The query throws if table_fav was not created during startup; four columns is the layout
        // the test expects.
        Cursor favourites = store.getData("select * from table_fav");
        assertEquals(4, favourites.getColumnCount());
        favourites.close();
        store.close();

        assertEquals(View.GONE, activity.findViewById(R.id.parentupdate).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.parenterror).getVisibility());
        LottieAnimationView loader = (LottieAnimationView) activity.findViewById(R.id.animation_load);
        // The animation loads after setup returns, so its duration is polled until it reaches 1000
        // ms rather than checked once.
        Host.waitFor(() -> loader.getDuration() == 1000);
    }

    @Test
    public void crashHandlerLogsWhereAndOpensTheSplashAgain() {
        Frontpage activity = Robolectric.buildActivity(Frontpage.class).setup().get();
        // setup() leaves the activity's handler as the thread default; calling it directly rather
        // than throwing keeps the test thread alive.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("broken"));
        assertEquals("Uncaught error in splash screen ", ShadowLog.getLogsForTag("AceWalls").get(0).msg);
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(Frontpage.class.getName(), again.getComponent().getClassName());
        // Besides restarting the splash, the handler must mark the restart as a new task and kill
        // its own process.
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void currentVersionOpensMainActivityAfterFiveSeconds() throws Exception {
        server = Host.serve(Host.data("8"));
        Frontpage activity = Host.splash();
        // Clears the starts made during setup, so the later null check sees only starts made after
        // Host.main.
        shadowOf(activity).clearNextStartedActivities();
        long begin = SystemClock.uptimeMillis();
        Host.main(activity);
        // Host.main must not return before five seconds of uptime have passed, so the main screen
        // opens no earlier than that.
        assertTrue(SystemClock.uptimeMillis() - begin >= 5000);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Ace Walls").isDirectory());
        /* no second update check, so no second main screen */
        Thread.sleep(1000);
        // The real one-second sleep lets background work end, and idling six seconds of looper
        // time runs anything posted with a delay up to that mark; a null start proves no second
        // main screen was queued.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deniedStorageIsNotAskedAgainAndMainActivityOpens() throws Exception {
        server = Host.serve(Host.data("8"));
        // Pausing before the answer and resuming after it is the point where a repeated request
        // would be made.
        ActivityController<Frontpage> splash = Robolectric.buildActivity(Frontpage.class).setup().pause();
        PermissionsRequest asked = shadowOf(splash.get()).getLastRequestedPermission();
        splash.get().onRequestPermissionsResult(100, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        splash.resume();
        // assertSame rather than equals, because a fresh request object would mean the splash
        // asked again.
        assertSame(asked, shadowOf(splash.get()).getLastRequestedPermission());
        Host.main(splash.get());
    }

    @Test
    public void newerVersionShowsUpdatePanel() throws Exception {
        server = Host.serve(Host.data("9"));
        Frontpage activity = Host.splash();
        // The panel appears only after the background check returns, so its visibility is polled.
        Host.waitFor(() -> activity.findViewById(R.id.parentupdate).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.upgrade).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Upgrade must open the Play Store details page for this app's package.
        assertEquals("market://details?id=com.evlaro.ampereunit.acewalls", store.getDataString());
        // Later dismisses the panel and must still continue to MainActivity.
        activity.findViewById(R.id.later).performClick();
        Host.next(activity, MainActivity.class);
    }

    @Test
    public void noNetworkShowsRetry() {
        // Set before Host.splash(), so the first check sees no network and the panel is visible at
        // once, with no polling.
        Host.network(false);
        Frontpage activity = Host.splash();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.parenterror).getVisibility());
        assertEquals("No Network Connection", text(activity, R.id.messageerror));
        assertEquals("Retry", text(activity, R.id.retry));
    }

    @Test
    public void silentServerShowsReloadAndRetryReachesMainActivity() throws Exception {
        // A server started and stopped at once leaves nothing answering, so the check fails as a
        // silent server rather than as no network.
        UpdateServer down = Host.serve(Host.data("8"));
        down.stop();
        Frontpage activity = Host.splash();
        Host.waitFor(() -> activity.findViewById(R.id.parenterror).getVisibility() == View.VISIBLE);
        assertEquals("Server Not Responding", text(activity, R.id.messageerror));
        assertEquals("Reload", text(activity, R.id.retry));

        // A server must be up again before the click, because Reload repeats the check against it.
        server = Host.serve(Host.data("8"));
        activity.findViewById(R.id.retry).performClick();
        Host.main(activity);
    }
}
