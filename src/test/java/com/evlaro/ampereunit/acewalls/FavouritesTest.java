package com.evlaro.ampereunit.acewalls;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.updates.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private UpdateServer server;
    private Frontpage splash;

    @Before
    public void start() throws Exception {
        server = Host.serve(Host.data("8"));
        splash = Host.splash();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void noFavouritesSaysSo() {
        MainActivity main = Host.main(splash);
        TextView none = (TextView) main.findViewById(R.id.nofav);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("NO FAVORITES ADDED", none.getText().toString());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recycler_view2)).getAdapter().getItemCount());
    }

    @Test
    public void listsTheFavouritesAndOpensOneOnTheCropScreen() {
        SqlDataStore store = new SqlDataStore(splash);
        store.open();
        for (String name : new String[]{"lake", "leaf"}) {
            ContentValues row = new ContentValues();
            row.put("fav_wallname", name);
            row.put("fav_thumb", "http://updates.example/images/" + name + "_thumb.png");
            row.put("fav_url", "http://updates.example/images/" + name + ".png");
            assertTrue(store.insert("table_fav", row) > 0);
        }
        store.close();

        MainActivity main = Host.main(splash);
        assertEquals(View.GONE, main.findViewById(R.id.nofav).getVisibility());
        RecyclerView favourites = (RecyclerView) main.findViewById(R.id.recycler_view2);
        Host.waitFor(() -> favourites.getChildCount() == 2);
        Host.tap(favourites, 1);
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals(Cropingimage.class.getName(), crop.getComponent().getClassName());
        assertEquals("leaf", crop.getStringExtra("imagename"));
        assertEquals("http://updates.example/images/leaf.png", crop.getStringExtra("imageurl"));
        assertEquals(1, crop.getIntExtra("lastposition", -1));
        assertEquals(2, crop.getIntExtra("fragment", -1));
    }
}
