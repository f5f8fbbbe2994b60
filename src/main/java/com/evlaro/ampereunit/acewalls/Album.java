/*
 * Plain data holder for one wallpaper entry: a name, a thumbnail string, a wallpaper URL string
 * and an integer flag. The constructor sets all four fields, and paired getters and setters read
 * or replace them without any checks.
 */
package com.evlaro.ampereunit.acewalls;

public class Album {

    private String name,thumbnail,wallpaperurl;
    /**
     * Stored exactly as given; nothing in this class reads meaning into the value.
     */
    private int DisableFlag;

    public String getWallpaperurl() {
        return wallpaperurl;
    }

    public void setWallpaperurl(String wallpaperurl) {
        this.wallpaperurl = wallpaperurl;
    }

    public Album(String name, String thumbnail, String wallpaperurl,int flag) {
        this.name = name;
        this.thumbnail = thumbnail;
        this.wallpaperurl =wallpaperurl;
        this.DisableFlag =flag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getDisableFlag() {
        return DisableFlag;
    }

    public void setDisableFlag(int disableFlag) {
        DisableFlag = disableFlag;
    }
}
