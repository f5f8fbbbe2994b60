package com.evlaro.ampereunit.acewalls;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrontpageTest {

    @Test
    public void startShowsSplashAndAsksForStorage() {
        Frontpage activity = Robolectric.buildActivity(Frontpage.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.parenterror).getVisibility());
        assertNotNull(((LottieAnimationView) activity.findViewById(R.id.animation_load)));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
