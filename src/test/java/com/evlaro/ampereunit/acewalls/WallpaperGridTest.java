/*
 * Robolectric tests for MainActivity's wallpaper grid, reached from the splash through Host. The
 * grid is filled from the catalogue file in the served folder. The tests read the RecyclerView's
 * adapter, the static lists New_wallpaper.albumList and newList, and MainActivity.new_all, which
 * the fab toggles. Error text and the refresh button report a missing catalogue, lost network or a
 * stopped server, and each refresh click repeats the load.
 */
package com.evlaro.ampereunit.acewalls;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import example.updates.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperGridTest {

    private UpdateServer server;

    /**
     * Every test sets server. The second test stops its earlier server itself, so only the last
     * one assigned is stopped here.
     */
    @After
    public void stop() {
        server.stop();
    }

    /**
     * Keeps the albums' order, so the list assertions check order as well as contents.
     */
    private static List<String> names(List<Album> albums) {
        List<String> names = new ArrayList<>();
        for (Album album : albums) {
            names.add(album.getName());
        }
        return names;
    }

    @Test
    public void showsCategoriesLSAndXAndSwitchesToTheNewOnes() throws Exception {
        server = Host.serve(Host.data("8"));
        MainActivity main = Host.main(Host.splash());
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recycler_view);
        Host.waitFor(() -> grid.getAdapter().getItemCount() == 4);
        assertEquals(List.of("Lake", "Sunset", "Xenon", "Leaf"), names(New_wallpaper.albumList));

        // Each fab click flips between all albums and the new ones: new_all is 1 while only the
        // two new albums show, and 0 again after the second click.
        main.findViewById(R.id.fab).performClick();
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(List.of("Sunset", "Xenon"), names(New_wallpaper.newList));
        assertEquals(1, MainActivity.new_all);
        main.findViewById(R.id.fab).performClick();
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(0, MainActivity.new_all);
    }

    @Test
    public void missingCatalogueNoNetworkOrServerDownShowErrorAndRefreshFillsTheGrid() throws Exception {
        File data = Host.data("8");
        server = Host.serve(data);
        Frontpage splash = Host.splash();
        // Host.finished is called on the splash before the catalogue is deleted, so only
        // MainActivity's request finds it gone and gets UpdateServer's 404.
        Host.finished(splash);
        Files.delete(new File(data, "wallpaperdata.php").toPath());
        MainActivity main = Host.next(splash, MainActivity.class);
        TextView error = (TextView) main.findViewById(R.id.errortext);
        View refresh = main.findViewById(R.id.refresh);
        Host.waitFor(() -> "Server Not Responding".equals(error.getText().toString()));

        server.stop();
        Host.network(false);
        refresh.performClick();
        // Read without waiting, because with no network the error is already set when the click
        // returns.
        assertEquals("No Network Connection", error.getText().toString());
        assertEquals(View.VISIBLE, refresh.getVisibility());

        Host.network(true);
        refresh.performClick();
        Host.waitFor(() -> "Server Not Responding".equals(error.getText().toString()));
        assertEquals(View.VISIBLE, refresh.getVisibility());
        // While loading fails, the fab stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.fab).getVisibility());

        server = Host.serve(Host.data("8"));
        refresh.performClick();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recycler_view);
        // Success must both fill the grid and hide the error text and the refresh button.
        Host.waitFor(() -> grid.getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.GONE, refresh.getVisibility());
    }

    @Test
    public void tappingAWallpaperOpensTheCropScreen() throws Exception {
        server = Host.serve(Host.data("8"));
        MainActivity main = Host.main(Host.splash());
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recycler_view);
        // Counts laid-out children rather than adapter items, because tapping needs the row's view
        // to exist.
        Host.waitFor(() -> grid.getChildCount() == 4);
        Host.tap(grid, 1);
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals(Cropingimage.class.getName(), crop.getComponent().getClassName());
        assertEquals("http://updates.example/images/sunset.png", crop.getStringExtra("imageurl"));
        assertEquals("Sunset", crop.getStringExtra("imagename"));
        assertEquals("http://updates.example/images/sunset_thumb.png", crop.getStringExtra("imagethumb"));
        // lastposition carries the tapped index, 1 here for Sunset.
        assertEquals(1, crop.getIntExtra("lastposition", -1));
        assertEquals(1, crop.getIntExtra("fragment", -1));
    }
}
