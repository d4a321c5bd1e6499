/*
 * Holds app-wide constants: server and policy URLs, the result codes that Api returns, sticker
 * list modes, broadcast command strings, language and notification levels, fragment tags and
 * analytics event and attribute names. It also has one helper, getLocalPathFolder. The helper
 * derives the app's files directory from a cache directory by string replacement. It then creates
 * the shared cache_page folder and returns a path for the requested child under it.
 */
package ua.selvevel.stickers.util;

import android.content.Context;

import java.io.File;

public class Common {

    /*** Server ***/
    public static final String ADS_ADMOB_PUB = "pub-0000000000000000";
    /**
     * Ends with a slash, so a relative file name appended to it needs no separator of its own.
     */
    public static final String SERVER_FILES_ROOT = "http://devstudio.example/stickers/files/";

    /*** Miscelaneous ***/
    public static final int RESPONSE_OK = 0;
    /**
     * Api returns this when a 200 reply can't be parsed, or when the endpoint fails but the test
     * URL still answers. It is negative like ERROR_INTERNET, so neither error code can equal
     * RESPONSE_OK (0).
     */
    public static final int ERROR_FORMAT = -2;
    public static final String URL_PRIVACY_POLICY = "https://devstudio-blog.example/privacy-policy/";

    /*** Local Errors ***/
    public static final int ERROR_INTERNET = -1;
    /**
     * Positive, unlike the two error codes that Api produces, so it can't be mistaken for either
     * of them.
     */
    public static final int ERROR_DATABASE = 10;

    /*** Sticker list modes ***/
    public static final int STICKER_TOP = 0;
    /**
     * The five list modes have distinct values from 0 to 4, so a switch over them needs five cases
     * to cover every mode.
     */
    public static final int STICKER_HOT = 1;
    public static final int STICKER_CATEGORY = 2;
    public static final int STICKER_FAVORITES = 3;
    public static final int STICKER_SEARCH = 4;

    /*** Broadcast commands ***/
    public static final String BROADCAST_COMMAND = "cmd";
    /**
     * The command values differ from the key string "cmd", so a key and a value can't be confused
     * with each other.
     */
    public static final String BROADCAST_COMMAND_INSTALL = "cmd_install";
    public static final String BROADCAST_COMMAND_DETAIL = "cmd_detail";

    /*** Languages ***/
    public static final int LANG_ALL = 0;
    /**
     * If one of these is passed to Api.settings, it goes out as its decimal string; LANG_RU would
     * be sent as "2".
     */
    public static final int LANG_EN = 1;
    public static final int LANG_RU = 2;

    /*** Notification ***/
    public static final int NOTIFICATION_OFTEN = 0;
    /**
     * Larger values mean less frequent notifications, from 0 (often) to 2 (rarely).
     */
    public static final int NOTIFICATION_MODERATELY = 1;
    public static final int NOTIFICATION_RARELY = 2;

    /*** Fragment Tags ***/
    public static final String FRAGMENT_TAG_MAIN = "f_main";
    /**
     * Each tag is a distinct string, so looking up a fragment by one tag can't return a fragment
     * added under another.
     */
    public static final String FRAGMENT_TAG_SETTINGS = "f_settings";
    public static final String FRAGMENT_TAG_CATEGORY = "f_category";
    public static final String FRAGMENT_TAG_FAVORITES = "f_fav";
    public static final String FRAGMENT_TAG_ACKNOWEGEMENT = "f_acknown";
	public static final String FRAGMENT_TAG_APPS = "f_apps";
    public static final String FRAGMENT_TAG_ADD_STICKER = "f_add_stick";

    // Builds a path under the app's external (else internal) files dir and makes sure the
    // cache_page folder exists
    public static File getLocalPathFolder(Context context, String subdir){
        // Example: a cache dir of /storage/emulated/0/Android/data/<pkg>/cache becomes
        // /storage/emulated/0/Android/data/<pkg>, and the result is that path plus
        // /files/cache_page/<subdir>.
        File path;
        // getExternalCacheDir() returns null when shared storage is unavailable; the app's internal
        // cache dir stands in for it then.
        File cache_dir = context.getExternalCacheDir();
        if (cache_dir == null)
            cache_dir = context.getCacheDir();
        String cache_path = cache_dir.getAbsolutePath();
        // String.replace removes every occurrence of "/cache", not just the last one, so a cache
        // path that contains "/cache" earlier would lose that part too.
        String files_path = cache_path.replace("/cache", "");
        path = new File(files_path+"/files/cache_page/"+subdir);
        // Only the cache_page parent is created. The returned subdir path itself is not, so the
        // caller must create it or write a file directly at it.
        File to_create = new File(files_path+"/files/cache_page/");
        // The boolean from mkdirs is ignored; it is false when the folder already exists, and the
        // method returns the path either way.
        to_create.mkdirs();
        return path;
    }

    /*** Fabric Events ***/
    public static final String FABRIC_STICKER_INSTALL_EVENT = "Sticker Install";
    /**
     * Several attribute keys share the strings "Activity" or "id" but are separate constants, so
     * renaming one changes only that event's attribute.
     */
    public static final String FABRIC_STICKER_INSTALL_ACTIVITY = "Activity";
    public static final String FABRIC_STICKER_INSTALL_ID = "id";
    public static final String FABRIC_STICKER_DETAIL_VIEW_EVENT = "Sticker Detail View";
    public static final String FABRIC_STICKER_DETAIL_VIEW_ACTIVITY = "Activity";
    public static final String FABRIC_STICKER_DETAIL_VIEW_ID = "id";
    public static final String FABRIC_STICKER_LIKE_EVENT = "Sticker Like";
    public static final String FABRIC_STICKER_LIKE_ACTIVITY = "Activity";
    public static final String FABRIC_STICKER_LIKE_ID = "id";
    public static final String FABRIC_STICKER_SHARE_EVENT = "Sticker Share";
    public static final String FABRIC_STICKER_SHARE_ACTIVITY = "Activity";
    public static final String FABRIC_STICKER_SHARE_ID = "id";
    public static final String FABRIC_STICKER_PROMO_EVENT = "PROMO";
    public static final String FABRIC_STICKER_PROMO_ACTIVITY = "Activity";
    public static final String FABRIC_API_ERROR_EVENT = "Api Error";
    public static final String FARRIC_API_ERROR_CODE = "Error";
    public static final String FABRIC_API_ERROR_ACTIVITY = "Activity";
    public static final String FABRIC_API_ERROR_FUNCTION = "Function";
    public static final String FABRIC_MENU_SHARE_EVENT = "Menu Share";
    public static final String FABRIC_MENU_SHARE_ACTIVITY = "Activity";
    public static final String FABRIC_MENU_OUR_APPS_EVENT = "Menu Apps Open";
    public static final String FABRIC_MENU_ADD_EVENT = "Menu Add Open";
    public static final String FABRIC_MENU_FAVORITE_EVENT = "Menu Favorite Open";
    public static final String FABRIC_MENU_SETTINGS_EVENT = "Menu Settings Open";
    public static final String FABRIC_MENU_GAMES_EVENT = "Menu Games 4 Telegram";
    public static final String FABRIC_MENU_CRAZY_EVENT = "Menu Crazy Picture";
    public static final String FABRIC_MENU_CRAZY_ACTIVITY = "Activity";
    public static final String FABRIC_API_BANNER_CLICK_EVENT = "Banner Click";
    public static final String FABRIC_API_FACEBOOOK_EVENT = "Facebook Click";
    public static final String FABRIC_API_VK_EVENT = "VK Click";
	public static final String FABRIC_API_INTERSTITIAL_ACTIVITY = "Activity";
	public static final String FABRIC_API_INTERSTITIAL_EVENT = "Interstitial";
	public static final String FABRIC_API_INTERSTITIAL_ADS = "Ads";
	public static final String FABRIC_API_INTERSTITIAL_CONTENT_TYPE = "ContentType";
	public static final String FABRIC_API_INTERSTITIAL_CLICK_EVENT = "Interstitial Click";
	/**
	 * These three values are meant for the key FABRIC_API_INTERSTITIAL_TYPE ("Type").
	 */
	public static final String FABRIC_API_INTERSTITIAL_TYPE_START = "Start";
	public static final String FABRIC_API_INTERSTITIAL_TYPE_INSTALL = "Install";
	public static final String FABRIC_API_INTERSTITIAL_TYPE_DETAIL = "Detail";
	public static final String FABRIC_API_INTERSTITIAL_TYPE = "Type";

    public static final String FABRIC_CONTENT_TYPE_APP = "App";
    public static final String FABRIC_CONTENT_NAME_APP = "App";
    public static final String FABRIC_CONTENT_NAME_URL = "Url";
}
