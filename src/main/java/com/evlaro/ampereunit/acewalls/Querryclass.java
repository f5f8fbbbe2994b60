/*
 * Defines table and column names for three SQL tables (wallpaper records, flags and favorites) and
 * builds their CREATE TABLE statements from those names, so every statement built from these
 * constants uses the same spelling.
 */
package com.evlaro.ampereunit.acewalls;

public class Querryclass {

    public static final String TABLE_WALLPAPER  = "wallpaper_data_table";
    public static final String TABLE_FLAG       = "flag_data";
    public static final String TABLE_FAV        = "table_fav";


    public static final String WALLPAPER_ROWID       = "wallpaper_rowid";
    public static final String WALLPAPER_ID          = "wallpaper_id";
    public static final String WALLPAPER_NAME        = "wallpaper_name";
    public static final String WALLPAPER_URL         = "wallpaper_url";
    public static final String WALLPAPER_DATE        = "wallpaper_date";
    public static final String WALLPAPER_CATEGORY    = "wallpaper_category";



    public static final String FLAG_ROWID       = "flag_rowid";
    public static final String FLAG_ID          = "flag_id";
    public static final String FLAG_TYPE        = "flag_type";


    public static final String FAV_ID       = "fav_id";
    public static final String FAV_WALLP    = "fav_wallname";
    public static final String FAV_THUMB    = "fav_thumb";
    public static final String FAV_URL      = "fav_url";


    /**
     * The row id autoincrements, and every other column is NOT NULL text, so inserting null into
     * any of them fails.
     */
    public static String CREATE_WALLPAPER = "CREATE TABLE " + TABLE_WALLPAPER + " ("
            + WALLPAPER_ROWID       + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + WALLPAPER_ID          + " TEXT NOT NULL, "
            + WALLPAPER_NAME        + " TEXT NOT NULL, "
            + WALLPAPER_URL         + " TEXT NOT NULL, "
            + WALLPAPER_DATE        + " TEXT NOT NULL, "
            + WALLPAPER_CATEGORY    + " TEXT NOT NULL);";
    /**
     * Same pattern: an autoincrement row id plus two required text columns.
     */
    public static String CREATE_FLAG = "CREATE TABLE " + TABLE_FLAG + " ("
            + FLAG_ROWID       + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + FLAG_ID          + " TEXT NOT NULL, "
            + FLAG_TYPE        + " TEXT NOT NULL);";

    /**
     * Here fav_id is itself the autoincrement key, so favorites have no separate row id column;
     * name, thumbnail and URL are required text.
     */
    public static String CREATE_FAV = "CREATE TABLE " + TABLE_FAV + " ("
            + FAV_ID          + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + FAV_WALLP       + " TEXT NOT NULL, "
            + FAV_THUMB       + " TEXT NOT NULL, "
            + FAV_URL         + " TEXT NOT NULL);";

}
