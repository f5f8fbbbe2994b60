package com.evlaro.ampereunit.acewalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import example.updates.UpdateServer;

/** What the tests and the start share: the stand-in server with its data, the network, and waiting on the app. */
public class Host {

    public static final File SAMPLE = new File("stubs/server/data");

    /** A folder for the stand-in: the sample images, with the update check and catalogue that the caller writes. */
    public static File data(String appcode, String catalogue) throws IOException {
        File folder = Files.createTempDirectory("updates").toFile();
        Files.createSymbolicLink(new File(folder, "images").toPath(), new File(SAMPLE, "images").getAbsoluteFile().toPath());
        Files.writeString(new File(folder, "updatecheck.php").toPath(), "{\"DataUpgrade\":{\"appcode\":\"" + appcode + "\"}}");
        Files.writeString(new File(folder, "wallpaperdata.php").toPath(), catalogue);
        return folder;
    }

    public static UpdateServer serve(File folder) throws IOException {
        return new UpdateServer(folder).proxy();
    }

    public static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    /** Runs the main looper until the condition holds, while background work (AsyncTask, Retrofit, Picasso) goes on. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the given one asked for, as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
