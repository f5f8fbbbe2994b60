/*
 * Gson fills the list from the JSON key spelled exactly like the field, or leaves it null.
 */
package com.evlaro.ampereunit.acewalls.Retofit;

import java.util.ArrayList;

public class RetroWallModel {

    private ArrayList<wallpaper_retromodel> wallaperdata;

    public ArrayList<wallpaper_retromodel> getWallaperdata() {
        return wallaperdata;
    }
}
