/*
 * Stand-in for Android 16's android.app.wallpaper.WallpaperDescription, for the tests only. Robolectric 4.18.1's
 * ShadowWallpaperManager names it, and Android 15 (SDK 35), the host here, lacks it, so WallpaperManager would
 * not load. Only the member that the shadow calls is here.
 */
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public final class WallpaperDescription {

    public SparseArray<Rect> getCropHints() {
        return new SparseArray<>();
    }
}
