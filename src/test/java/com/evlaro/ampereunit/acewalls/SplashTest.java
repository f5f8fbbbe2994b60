package com.evlaro.ampereunit.acewalls;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import example.updates.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private UpdateServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    private Frontpage start() {
        Frontpage activity = Robolectric.buildActivity(Frontpage.class).setup().get();
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        return activity;
    }

    private static String text(Frontpage activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void currentVersionOpensMainActivityAfterFiveSeconds() throws Exception {
        server = Host.serve(Host.data("8", "{}"));
        Frontpage activity = start();
        long begin = SystemClock.uptimeMillis();
        opensMainActivity(activity);
        assertTrue(SystemClock.uptimeMillis() - begin >= 5000);
    }

    @Test
    public void newerVersionShowsUpdatePanel() throws Exception {
        server = Host.serve(Host.data("9", "{}"));
        Frontpage activity = start();
        Host.waitFor(() -> activity.findViewById(R.id.parentupdate).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.upgrade).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.evlaro.ampereunit.acewalls", store.getDataString());
        activity.findViewById(R.id.later).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noNetworkShowsRetry() {
        Host.offline();
        Frontpage activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.parenterror).getVisibility());
        assertEquals("No Network Connection", text(activity, R.id.messageerror));
        assertEquals("Retry", text(activity, R.id.retry));
    }

    @Test
    public void silentServerShowsReloadAndRetryReachesMainActivity() throws Exception {
        UpdateServer down = Host.serve(Host.data("8", "{}"));
        down.stop();
        Frontpage activity = start();
        Host.waitFor(() -> activity.findViewById(R.id.parenterror).getVisibility() == View.VISIBLE);
        assertEquals("Server Not Responding", text(activity, R.id.messageerror));
        assertEquals("Reload", text(activity, R.id.retry));

        server = Host.serve(Host.data("8", "{}"));
        activity.findViewById(R.id.retry).performClick();
        opensMainActivity(activity);
    }

    /* the splash's clock runs on while the update check goes on */
    private static void opensMainActivity(Frontpage activity) {
        Host.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return activity.isFinishing();
        });
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
