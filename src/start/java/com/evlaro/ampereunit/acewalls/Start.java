/*
 * Starts a server on the sample data, then opens the splash screen and the main screen through
 * Host. It waits until the last grid card shows an image before reading any views. The order
 * matters: views are read only after that wait, and the picture is drawn only after the main
 * looper has run.
 */
package com.evlaro.ampereunit.acewalls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import example.updates.UpdateServer;

/**
 * The start: runs Ace Walls under Robolectric as a phone would, against the stand-in server with its sample
 * data, prints what each screen shows and saves a picture of the main screen. It is no test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        UpdateServer server = Host.serve(Host.SAMPLE);
        Frontpage splash = Host.splash();
        System.out.println("Splash: update panel " + shown(splash.findViewById(R.id.parentupdate))
                + ", error panel " + shown(splash.findViewById(R.id.parenterror)));
        MainActivity main = Host.main(splash);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recycler_view);
        // Waits until the grid has cards and the last card's thumbnail holds a drawable, so the
        // list is bound and its last image is set.
        Host.waitFor(() -> grid.getChildCount() > 0
                && ((ImageView) grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.thumbnail)).getDrawable() != null);
        System.out.println("Main screen: title \"" + ((TextView) main.findViewById(R.id.appname)).getText()
                + "\", page " + ((ViewPager) main.findViewById(R.id.myfivepanelpager)).getCurrentItem()
                + ", wallpaper grid of " + grid.getAdapter().getItemCount() + " wallpapers"
                + ", error text " + shown(main.findViewById(R.id.errortext)));

        // Runs the main-looper tasks due within the next second so pending layout and posted work
        // settle before drawing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View screen = main.getWindow().getDecorView();
        // The picture takes the decor view's laid-out size, and ARGB_8888 keeps full colour and
        // alpha.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the main screen: " + file);
        server.stop();
    }

    private static String shown(View view) {
        // INVISIBLE and GONE both report hidden.
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
