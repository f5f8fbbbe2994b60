/*
 * Checks the main screen's pager, tabs, menu and back handling. Each test starts from a fresh
 * server and the real launch path through the splash, so the main activity has its data loaded,
 * and the server is stopped afterwards. shows() asserts that page, radio button, title and
 * highlighted icon agree, because several different controls switch pages.
 */
package com.evlaro.ampereunit.acewalls;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import example.updates.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private UpdateServer server;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // Appcode 8 is written into the update check, and main is reached only after the splash
        // finishes.
        server = Host.serve(Host.data("8"));
        main = Host.main(Host.splash());
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * All four must agree: the pager's page, the checked tab, the title text and the icon's
     * selected drawable.
     */
    private void shows(int page, int radio, String title, int icon, int iconResource) {
        assertEquals(page, ((ViewPager) main.findViewById(R.id.myfivepanelpager)).getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(radio)).isChecked());
        assertEquals(title, ((TextView) main.findViewById(R.id.appname)).getText().toString());
        assertEquals(iconResource, shadowOf(((ImageView) main.findViewById(icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tabsIconsAndSwipesSwitchPages() {
        // The app opens on page 1, the wallpaper grid.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.myfivepanelpager)).getCurrentItem());
        main.findViewById(R.id.home).performClick();
        shows(0, R.id.home, "Home", R.id.homebutton, R.drawable.homeselec);
        main.findViewById(R.id.aboutbutton).performClick();
        shows(3, R.id.about, "About", R.id.aboutbutton, R.drawable.userselec);
        ((ViewPager) main.findViewById(R.id.myfivepanelpager)).setCurrentItem(2);
        shows(2, R.id.favwallpaper, "Favorites", R.id.favbutton, R.drawable.likeselec);
        main.findViewById(R.id.wallpaperbutton).performClick();
        shows(1, R.id.wallpaper, "Ace Walls", R.id.wallpaperbutton, R.drawable.wallselec);

        // A "fragment" extra picks the page the activity opens on.
        MainActivity favourites = Robolectric.buildActivity(MainActivity.class,
                new Intent(main, MainActivity.class).putExtra("fragment", 2)).setup().get();
        assertEquals(2, ((ViewPager) favourites.findViewById(R.id.myfivepanelpager)).getCurrentItem());
    }

    @Test
    public void homeAndAboutShowTheirPages() {
        String home = null, about = null;
        // The home and about fragments use TextViews as their whole views.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof fragment_home) {
                home = ((TextView) page.getView()).getText().toString();
            } else if (page instanceof About) {
                about = ((TextView) page.getView()).getText().toString();
            }
        }
        assertEquals(main.getString(R.string.home_text), home);
        assertEquals(main.getString(R.string.about_text), about);
    }

    @Test
    public void noFavouritesSaysSo() {
        // With nothing hearted, the favourites page shows its notice and an empty list.
        TextView none = (TextView) main.findViewById(R.id.nofav);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("NO FAVORITES ADDED", none.getText().toString());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recycler_view2)).getAdapter().getItemCount());
    }

    private void menu(int option) {
        main.findViewById(R.id.menubutton).performClick();
        // The options list is found in the popup window that the menu button opened most recently.
        ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_options);
        options.performItemClick(null, option, option);
    }

    @Test
    public void menuRefreshesAndClearsTheCache() throws Exception {
        // Option 0 restarts the main screen by finishing it and starting a new one.
        menu(0);
        assertTrue(main.isFinishing());
        main = Host.next(main, MainActivity.class);
        File cached = new File(main.getCacheDir(), "thumbnail");
        assertTrue(cached.createNewFile());
        // Option 1 empties the cache folder before it restarts the same way.
        menu(1);
        assertFalse(cached.exists());
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceLeaves() {
        // The first back only warns with a toast; the second one finishes.
        main.onBackPressed();
        assertEquals("Please click back again to Exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
