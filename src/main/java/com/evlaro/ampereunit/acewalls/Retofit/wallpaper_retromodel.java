/*
 * Holds one wallpaper entry with five read-only string fields. Gson sets each field from the JSON
 * key of the same name and leaves it null when that key is missing.
 */
package com.evlaro.ampereunit.acewalls.Retofit;

public class wallpaper_retromodel {

    private String category, wallpaper_name, wallpaper_thumbnail, wallpaper_url, new_old;

    public String getCategory() {
        return category;
    }

    public String getWallpaper_name() {
        return wallpaper_name;
    }

    public String getWallpaper_thumbnail() {
        return wallpaper_thumbnail;
    }

    public String getWallpaper_url() {
        return wallpaper_url;
    }

    public String getNew_old() {
        return new_old;
    }
}
