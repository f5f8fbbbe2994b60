package com.evlaro.ampereunit.acewalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import example.updates.UpdateServer;

/** What the tests and the start share: the stand-in server with its data, the network, and waiting on the app. */
public class Host {

    /**
     * A relative path, resolved against the tests' working directory.
     */
    public static final File SAMPLE = new File("stubs/server/data");

    /** A folder for the stand-in: the sample images, with the update check and catalogue that the caller writes. */
    public static File data(String appcode) throws IOException {
        return data(appcode, Files.readString(new File(SAMPLE, "wallpaperdata.php").toPath()));
    }

    public static File data(String appcode, String catalogue) throws IOException {
        File folder = Files.createTempDirectory("updates").toFile();
        // A link instead of a copy; the file system must support symbolic links.
        Files.createSymbolicLink(new File(folder, "images").toPath(), new File(SAMPLE, "images").getAbsoluteFile().toPath());
        // appcode is put into the JSON as it is, so it must contain no quotes.
        Files.writeString(new File(folder, "updatecheck.php").toPath(), "{\"DataUpgrade\":{\"appcode\":\"" + appcode + "\"}}");
        Files.writeString(new File(folder, "wallpaperdata.php").toPath(), catalogue);
        return folder;
    }

    public static UpdateServer serve(File folder) throws IOException {
        return new UpdateServer(folder).proxy();
    }

    /** The phone's mobile data on or off; there is no wifi. */
    public static void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline means no active network at all, which Networkcheck reports as not connected.
        NetworkInfo mobile = connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf(manager).setActiveNetworkInfo(mobile);
        // Wifi is always absent, so only the mobile state counts.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
    }

    /** A finger's tap on an item of a grid. */
    public static void tap(RecyclerView grid, int position) {
        // findViewByPosition returns null for an item not laid out, so position must be on screen.
        View item = grid.getLayoutManager().findViewByPosition(position);
        // The item's coordinates are relative to the grid, matching the grid's own touch
        // coordinates.
        float x = item.getX() + item.getWidth() / 2f, y = item.getY() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at one time and place make a single tap for RecyclerItemClickListener.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs the main looper, its clock moving on in small steps, until the condition holds, while background work (AsyncTask, Retrofit, Picasso) goes on. */
    public static void waitFor(BooleanSupplier condition) {
        // A real-time limit of 20 seconds, not the looper's clock.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling moves the looper's clock 10 ms, and sleeping 20 ms of real time lets
            // background threads progress.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Launches the app as the launcher does, and grants the storage permission that it asks for as a user would: the dialog pauses the splash. */
    public static Frontpage splash() {
        // Cleared so data from an earlier test does not leak in through the static list.
        New_wallpaper.wallpaperdata = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<Frontpage> splash = Robolectric.buildActivity(Frontpage.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().pause();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.get().onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Resumed after the result, as when the dialog closes.
        return splash.resume().get();
    }

    /** Lets the splash's clock run on while its update check goes on, until it opens the main screen. */
    public static MainActivity main(Frontpage splash) {
        finished(splash);
        return next(splash, MainActivity.class);
    }

    public static void finished(Frontpage splash) {
        waitFor(() -> {
            // Adds 100 ms per round on top of waitFor's own steps, so the splash's delays run out.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return splash.isFinishing();
        });
    }

    /** Starts the activity that the given one asked for, as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if a different activity was started.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
