/*
 * String constants for database paths and keys: per-language app lists under apps/, a version key,
 * and the categories and stickers roots with their title and cat_id child keys.
 */
package ua.selvevel.stickers.util;

public class FirebaseRoot {

    public static final String OS = "android";

    /****** APPS ROOT ********/
    public static final String  APPS_EN = "apps/android_en" ,
                                APPS_RU = "apps/android_ru" ,
                                APP_VERSION = "version";
    /**** CATEGORIES ROOT *********/
    public static final String CATEGORIES = "categories_v2", CATEGORIES_TITLE = "title";

    /****** STICKERS ROOT *********/
    public static final String STICKERS = "stickers_v2", STICKERS_CAT_ID = "cat_id";
}
