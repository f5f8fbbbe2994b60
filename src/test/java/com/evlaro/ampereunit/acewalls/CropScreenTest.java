/*
 * Drives the app end to end with Robolectric, from the splash through the main grid to the crop
 * screen, against a server fed from a temporary data folder built by Host. open serves that data
 * before launching the splash so the splash's update check reaches it, then taps a grid item and
 * builds the crop activity from the intent it starts; the @After hook stops the server. The tests
 * work the screen through its buttons and read results from getCroppedBitmap, toasts, shadows of
 * the wallpaper, download and permission services, and the next started activity. Pixel assertions
 * rely on the sample images, where item 0 is 360 by 640 with a white band at its top.
 */
package com.evlaro.ampereunit.acewalls;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlaro.ampereunit.acewalls.simplecropview.CropImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import example.updates.UpdateServer;

/**
 * Native graphics make bitmaps hold real pixels, so getPixel and the circle mask can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropScreenTest {

    /**
     * Set by open or by the test itself, and every test sets it, since stop() uses it
     * unconditionally.
     */
    private UpdateServer server;
    /**
     * The latest main screen, replaced each time the crop screen goes back.
     */
    private MainActivity main;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Waits until the list has laid out exactly that many item views, so that a tap can find a
     * view at its position.
     */
    private RecyclerView grid(int id, int items) {
        RecyclerView grid = (RecyclerView) main.findViewById(id);
        Host.waitFor(() -> grid.getChildCount() == items);
        return grid;
    }

    /* the app from its start to the crop screen of the wallpaper at that place of the grid */
    private Cropingimage open(File data, int position) throws Exception {
        // The grid must show four items before the tap, and Host.next fails unless the started
        // activity is Cropingimage.
        server = Host.serve(data);
        main = Host.main(Host.splash());
        Host.tap(grid(R.id.recycler_view, 4), position);
        return Host.next(main, Cropingimage.class);
    }

    private static Cropingimage loaded(Cropingimage crop) {
        // The progress bar is hidden once loading ends, whether the load worked or failed.
        Host.waitFor(() -> crop.findViewById(R.id.progresscrop).getVisibility() == View.GONE);
        return crop;
    }

    private static String error(Cropingimage crop) {
        TextView error = (TextView) crop.findViewById(R.id.errortextcrop);
        // Returns null while no error is shown.
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    private static Bitmap cropped(Cropingimage crop, int button) {
        // The click sets the mode or turns the image before the cut, so the bitmap reflects that
        // button.
        crop.findViewById(button).performClick();
        return ((CropImageView) crop.findViewById(R.id.cropImageView)).getCroppedBitmap();
    }

    private static void proportion(float expected, Bitmap bitmap) {
        // Compares width over height to within 0.01.
        assertEquals(expected, bitmap.getWidth() / (float) bitmap.getHeight(), 0.01);
    }

    @Test
    public void loadsTheWallpaperOrSaysWhyNot() throws Exception {
        // The catalogue points item 1 at late.png, which is missing from the folder, so the first
        // load fails; copying the image in afterwards lets a refresh load it.
        File data = Host.data("8", Files.readString(new File(Host.SAMPLE, "wallpaperdata.php").toPath())
                .replace("images/sunset.png", "late.png"));
        Cropingimage crop = loaded(open(data, 1));
        assertEquals("Wallpaper Loading Error", error(crop));
        assertEquals(View.VISIBLE, crop.findViewById(R.id.refreshcrop).getVisibility());

        Files.copy(new File(Host.SAMPLE, "images/sunset.png").toPath(), new File(data, "late.png").toPath());
        crop.findViewById(R.id.refreshcrop).performClick();
        loaded(crop);
        assertNull(error(crop));
        assertEquals(360, cropped(crop, R.id.buttonFitImage).getWidth());

        // While offline, refresh reports the missing network rather than a loading error.
        Host.network(false);
        crop.findViewById(R.id.refreshcrop).performClick();
        assertEquals("No Network Connection", error(crop));
    }

    @Test
    public void cropsInEachModeAndRotates() throws Exception {
        // FIT and FREE both keep the whole 360 by 640 image, each ratio button gives its
        // proportion, and the custom button is expected to give 7:5.
        Cropingimage crop = loaded(open(Host.data("8"), 0));
        Bitmap whole = cropped(crop, R.id.buttonFitImage);
        assertEquals(360, whole.getWidth());
        assertEquals(640, whole.getHeight());
        assertEquals(640, cropped(crop, R.id.buttonFree).getHeight());
        proportion(1, cropped(crop, R.id.button1_1));
        proportion(3 / 4f, cropped(crop, R.id.button3_4));
        proportion(4 / 3f, cropped(crop, R.id.button4_3));
        proportion(9 / 16f, cropped(crop, R.id.button9_16));
        proportion(16 / 9f, cropped(crop, R.id.button16_9));
        proportion(7 / 5f, cropped(crop, R.id.buttonCustom));
        Bitmap circle = cropped(crop, R.id.buttonCircle);
        assertEquals(360, circle.getWidth());
        // >>> 24 takes the alpha byte: a circle crop's corner is clear and its centre opaque,
        // while CIRCLE_SQUARE keeps its corners opaque.
        assertEquals(0, circle.getPixel(2, 2) >>> 24);
        assertEquals(0xff, circle.getPixel(180, 180) >>> 24);
        Bitmap square = cropped(crop, R.id.buttonShowCircleButCropAsSquare);
        assertEquals(360, square.getHeight());
        assertEquals(0xff, square.getPixel(2, 2) >>> 24);

        /* the wallpaper's white band is at its top: turned right it stands on the right, turned left on the left */
        crop.findViewById(R.id.buttonFitImage).performClick();
        // Turned right, the image becomes 640 by 360 and its top edge becomes the right edge.
        Bitmap right = cropped(crop, R.id.buttonRotateRight);
        assertEquals(360, right.getHeight());
        assertEquals(0xffffffff, right.getPixel(639, 180));
        assertNotEquals(0xffffffff, right.getPixel(0, 180));
        // This left turn undoes the right one; the next makes angle 270, so the band sits on the
        // left.
        crop.findViewById(R.id.buttonRotateLeft).performClick();
        Bitmap left = cropped(crop, R.id.buttonRotateLeft);
        assertEquals(0xffffffff, left.getPixel(0, 180));
        assertNotEquals(0xffffffff, left.getPixel(639, 180));
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // A single move event carries the whole distance, and all three events share one time.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void frameMovesWithinTheImageAndResizesFromItsCorners() throws Exception {
        Cropingimage crop = loaded(open(Host.data("8"), 0));
        CropImageView image = (CropImageView) crop.findViewById(R.id.cropImageView);
        Bitmap centred = cropped(crop, R.id.button1_1);
        // The centred 1:1 frame starts 140 pixels down, below the white band.
        assertNotEquals(0xffffffff, centred.getPixel(180, 0));

        /* dragged up past the top it stops there, at the white band */
        drag(image, image.getWidth() / 2f, image.getHeight() / 2f, image.getWidth() / 2f, 0);
        assertEquals(0xffffffff, image.getCroppedBitmap().getPixel(180, 0));

        /* the bottom right corner, dragged in by 60 of the image's pixels, keeps the square */
        float scale = Math.min(image.getWidth() / 360f, image.getHeight() / 640f);
        float right = (image.getWidth() + 360 * scale) / 2, bottom = (image.getHeight() - 640 * scale) / 2 + 360 * scale;
        drag(image, right, bottom, right - 60 * scale, bottom);
        Bitmap smaller = image.getCroppedBitmap();
        assertEquals(300, smaller.getWidth(), 1);
        assertEquals(smaller.getWidth(), smaller.getHeight());

        /* a layout's android:src gets its frame too */
        CropImageView fromLayout = new CropImageView(crop, Robolectric.buildAttributeSet().addAttribute(android.R.attr.src, "@android:drawable/ic_menu_rotate").build());
        assertEquals(fromLayout.getDrawable().getIntrinsicWidth(), fromLayout.getCroppedBitmap().getWidth());
    }

    @Test
    public void setsTheWallpaperOnceLoaded() throws Exception {
        Cropingimage crop = open(Host.data("8"), 1);
        // Done is pressed before loading finishes, and then it only asks the user to wait.
        crop.findViewById(R.id.buttonDone).performClick();
        assertEquals("Loading the Wallpaper", ShadowToast.getTextOfLatestToast());

        loaded(crop).findViewById(R.id.buttonDone).performClick();
        Host.waitFor(() -> "Wallpaper Update Successful".equals(ShadowToast.getTextOfLatestToast()));
        // Once loaded, the wallpaper that is set is expected to match the screen size.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(crop)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        DisplayMetrics screen = new DisplayMetrics();
        crop.getWindowManager().getDefaultDisplay().getMetrics(screen);
        assertEquals(screen.widthPixels, wallpaper.getWidth());
        assertEquals(screen.heightPixels, wallpaper.getHeight());
    }

    @Test
    public void savesAfterTheAdWaitUnlessItIsThere() throws Exception {
        Cropingimage crop = loaded(open(Host.data("8"), 1));
        // delete returns true only for an existing, empty folder, so the app is expected to have
        // made it by now.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Ace Walls").delete());
        // Save without the storage permission must ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        crop.findViewById(R.id.buttonSave).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(crop).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        crop.findViewById(R.id.buttonSave).performClick();
        // The first permitted save only shows this toast; after two seconds on the main looper's
        // clock, saving enqueues the download.
        assertEquals("Ads are Loading", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        crop.findViewById(R.id.buttonSave).performClick();
        DownloadManager downloads = (DownloadManager) crop.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        // The request uses the image's path on the server and saves the file under Ace Walls with
        // the wallpaper's name.
        assertEquals("http://updates.example/images/sunset.png", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Ace Walls/Sunset.png"));

        File saved = new File(Environment.getExternalStorageDirectory(), "Ace Walls/Sunset.png");
        // With the file already present, save refuses, and no second request is made.
        assertTrue(saved.createNewFile());
        crop.findViewById(R.id.buttonSave).performClick();
        assertEquals("Wallpaper already exist", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void heartAddsToFavouritesAndRemoves() throws Exception {
        Cropingimage crop = open(Host.data("8"), 3);
        // Hearting item 3 and going back; the favourites grid then holds that one wallpaper, which
        // reopens by name.
        crop.findViewById(R.id.fav).performClick();
        assertEquals(R.drawable.likeselec, shadowOf(((ImageView) crop.findViewById(R.id.fav)).getDrawable()).getCreatedFromResId());
        crop.onBackPressed();
        main = Host.next(crop, MainActivity.class);
        Host.tap(grid(R.id.recycler_view2, 1), 0);

        crop = Host.next(main, Cropingimage.class);
        assertEquals("Leaf", crop.getIntent().getStringExtra("imagename"));
        // Un-hearting it and going back lands on the favourites page, index 2, which is now empty.
        crop.findViewById(R.id.fav).performClick();
        assertEquals(R.drawable.like, shadowOf(((ImageView) crop.findViewById(R.id.fav)).getDrawable()).getCreatedFromResId());
        crop.onBackPressed();
        main = Host.next(crop, MainActivity.class);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.myfivepanelpager)).getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.nofav).getVisibility());
    }

    @Test
    public void backReturnsToTheSamePageAndPlace() throws Exception {
        // Same start as open, but the fab is pressed before the tap.
        server = Host.serve(Host.data("8"));
        main = Host.main(Host.splash());
        grid(R.id.recycler_view, 4);
        // After the fab the grid is expected to show two items, and item 1 is named Xenon.
        main.findViewById(R.id.fab).performClick();
        Host.tap(grid(R.id.recycler_view, 2), 1);
        Cropingimage crop = Host.next(main, Cropingimage.class);
        assertEquals("Xenon", crop.getIntent().getStringExtra("imagename"));

        /* back while offline; refresh then shows the new ones, which taps read */
        Host.network(false);
        crop.onBackPressed();
        main = Host.next(crop, MainActivity.class);
        // Back keeps page 1, and the static lastposition stays at 1 even while offline.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.myfivepanelpager)).getCurrentItem());
        assertEquals(1, MainActivity.lastposition);
        Host.network(true);
        main.findViewById(R.id.refresh).performClick();
        assertEquals(2, grid(R.id.recycler_view, 2).getAdapter().getItemCount());
    }
}
