/*
 * Wraps one private SharedPreferences file with typed getters and setters for ad counters,
 * language and notification state, API settings and two promo menu entries. Each method reopens
 * the file by name. Each getter returns a fixed default while its key has never been written. All
 * setters except setApiConfug return this so calls can be chained. They write with apply(), except
 * setAdsView, which uses commit() and wraps its value against the stored ad count.
 */
package ua.selvevel.stickers.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import ua.selvevel.stickers.R;

public class Preferences {
    private Context context;

    /**
     * This is the name of the preference file, which Android keeps as XML in the app's
     * shared_prefs directory. Every method opens it with MODE_PRIVATE.
     */
    private final String pref_file = "pref.dat";
    /**
     * The key strings, not the field names, are what is stored on disk. Renaming a string, such as
     * pref_original_lang behind pref_lang, leaves the saved value unreachable and sends its getter
     * back to its default.
     */
    private final String pref_ads = "pref_ads";
    private final String pref_ads_last = "pref_ads_last";
    private final String pref_lang = "pref_original_lang";
    private final String pref_ads_count = "pref_ads_count";
    private final String pref_ads_view = "pref_ads_view";
    private final String pref_ads_view_position = "pref_ads_view_position";
    private final String pref_ads_user = "ads_user";
    private final String pref_notifications = "pref_notifications";
    private final String pref_top_id = "pref_top_id";
    private final String pref_notifications_last_time = "pref_notifications_last_time";
    private final String pref_firebase_stickers_limit = "pref_fbsl";
    private final String pref_firebase_categories_limit = "pref_fbcl";
    private final String pref_android_crazy_title = "pref_android_crazy_title";
    private final String pref_app_crazy = "pref_app_crazy";
    private final String pref_link_crazy = "pref_link_crazy";
    private final String pref_crazy_icon = "pref_crazy_icon";
    private final String pref_crazy_cover = "pref_crazy_cover";
    private final String pref_crazy_text = "pref_crazy_text";
    private final String pref_crazy_pos = "pref_crazy_pos";

    private final String pref_android_game_title = "pref_android_game_title";
    private final String pref_app_games = "pref_app_games";
    private final String pref_link_games = "pref_link_games";
    private final String pref_game_text = "pref_game_text";
    private final String pref_game_icon = "pref_game_icon";
    private final String pref_game_cover = "pref_game_cover";
    private final String pref_game_pos = "pref_game_pos";

    private final String pref_api_url_base = "pref_api_url_base";
    private final String pref_api_salt = "pref_api_salt";

    public Preferences(Context context)
    {
        this.context = context;
    }

    public Preferences setAds(boolean data) {
        // apply() updates memory at once and writes the file in the background.
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(pref_ads, data);
        editor.apply();
        // Returning this allows chains such as setAds(false).setLanguages(2).
        return this;
    }

    public boolean getAds() {
        // getSharedPreferences returns the same cached instance for a given name within the
        // process, so reopening the file on every call does not reread it from disk.
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        // Ads count as on until setAds(false) has been stored.
        return prefs.getBoolean(pref_ads,  true);
    }

    public void setApiConfug(String url_base, String salt) {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Both values go into one edit, so readers see the pair change together. A null argument
        // removes its key, and the matching getter then falls back to its default.
        editor.putString(pref_api_url_base, url_base);
        editor.putString(pref_api_salt, salt);
        editor.apply();
    }

    public String getUrlBase() {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        // Returns the built-in base address until setApiConfug has stored one.
        return prefs.getString(pref_api_url_base,  "http://stickers-api.example/");
    }

    public String getSalt() {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        // Returns the built-in default until setApiConfug has stored a value.
        return prefs.getString(pref_api_salt,  "SALT_PLACEHOLDER");
    }

    public Preferences setLanguages(int data) {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(pref_lang, data);
        editor.apply();
        return this;
    }

    public int getLanguages() {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        // Returns 0 until setLanguages has stored a value.
        return prefs.getInt(pref_lang,  0);
    }

    public Preferences setNotitfications(int data) {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(pref_notifications, data);
        editor.apply();
        return this;
    }

    public int getNotifications() {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        return prefs.getInt(pref_notifications,  0);
    }

    public Preferences setTopId(int data) {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(pref_top_id, data);
        editor.apply();
        return this;
    }

    public int getTopId() {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        return prefs.getInt(pref_top_id,  0);
    }

    public Preferences setNotificationLastTime(long data) {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(pref_notifications_last_time, data);
        editor.apply();
        return this;
    }

    public long getNotificationLastTime() {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        // A stored 0 and an unset key read the same, so callers cannot tell them apart.
        return prefs.getLong(pref_notifications_last_time,  0);
    }

    public Preferences setAdsViewPosition(int data) {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(pref_ads_view_position, data);
        editor.apply();
        return this;
    }

    public Preferences setAdsUser(int data) {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(pref_ads_user, data);
        editor.apply();
        return this;
    }

    public int getAdsUser() {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        // Defaults to 1 when unset.
        return prefs.getInt(pref_ads_user,  1);
    }

    public Preferences setAdsCount(int data) {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(pref_ads_count, data);
        editor.apply();
        return this;
    }

    public int getAdsCount() {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        // Defaults to 10. setAdsView uses this value as its wrap-around limit.
        return prefs.getInt(pref_ads_count,  10);
    }

    public Preferences setAdsView(int data) {
        // Values at or above the ad count wrap to 0. With the default count of 10, setAdsView(9)
        // stores 9 and setAdsView(10) stores 0. Negative values are stored unchanged. Lowering the
        // count later does not rewrite a value that is already stored, so getAdsView can return a
        // value above the new count until the next set.
        data = (data>=getAdsCount())?0:data;
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(pref_ads_view, data);
        // commit() writes the file on the calling thread before returning, unlike apply() in the
        // other setters. Its boolean result is ignored.
        editor.commit();
        return this;
    }

    public int getAdsView() {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        return prefs.getInt(pref_ads_view,  0);
    }

    public Preferences setFirebaseLimStikers(int data) {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(pref_firebase_stickers_limit, data);
        editor.apply();
        return this;
    }

    public int getFirebaseLimStikers() {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        // Both limits read through this file default to 100 when unset.
        return prefs.getInt(pref_firebase_stickers_limit,  100);
    }

    public Preferences setFirebaseLimCategories(int data) {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(pref_firebase_categories_limit, data);
        editor.apply();
        return this;
    }

    public int getFirebaseLimCategories() {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        return prefs.getInt(pref_firebase_categories_limit,  100);
    }

    public Preferences setMenuPromo(String crazy_title, boolean crazy_apps, String menu_app_link_google_play_crazy, String crazy_icon, String crazy_cover, String crazy_text, long crazy_position, String game_title, boolean game_apps, String menu_app_link_google_play_games, String game_icon, String game_cover, String game_text, long game_position) {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        // All fourteen values go through one editor, so apply() swaps them in together. No reader
        // sees a mix of old and new promo settings.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(pref_android_crazy_title, crazy_title);
        editor.putBoolean(pref_app_crazy, crazy_apps);
        editor.putString(pref_link_crazy, menu_app_link_google_play_crazy);
        editor.putString(pref_crazy_icon, crazy_icon);
        editor.putString(pref_crazy_cover, crazy_cover);
        editor.putString(pref_crazy_text, crazy_text);
        editor.putLong(pref_crazy_pos, crazy_position);

        editor.putString(pref_android_game_title, game_title);
        editor.putBoolean(pref_app_games, game_apps);
        editor.putString(pref_link_games, menu_app_link_google_play_games);
        editor.putString(pref_game_text, game_text);
        editor.putString(pref_game_icon, game_icon);
        editor.putString(pref_game_cover, game_cover);
        editor.putLong(pref_game_pos, game_position);

        editor.apply();
        return this;
    }

    public String getMenuAppCrazyTitle() {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        return prefs.getString(pref_android_crazy_title,  "Crazy Pictures");
    }

    public String getMenuAppCrazyIcon() {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        // Icon, cover and text for both promo entries default to an empty string until
        // setMenuPromo runs.
        return prefs.getString(pref_crazy_icon,  "");
    }

    public String getMenuAppCrazyCover() {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        return prefs.getString(pref_crazy_cover,  "");
    }

    public String getMenuAppCrazyText() {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        return prefs.getString(pref_crazy_text,  "");
    }

    public long getMenuAppCrazyPos() {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        // Defaults to 18 when setMenuPromo has never run. getMenuAppGamePos defaults to 26.
        return prefs.getLong(pref_crazy_pos,  18);
    }

    public String getMenuAppGameTitle() {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        // Falls back to the same default text as the crazy entry's title.
        return prefs.getString(pref_android_game_title,  "Crazy Pictures");
    }

    public String getMenuAppGameText() {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        return prefs.getString(pref_game_text,  "");
    }

    public long getMenuAppGamePos() {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        return prefs.getLong(pref_game_pos,  26);
    }

    public String getMenuAppGameIcon() {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        return prefs.getString(pref_game_icon,  "");
    }

    public String getMenuAppGameCover() {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        return prefs.getString(pref_game_cover,  "");
    }

    public boolean getMenuAppCrazy() {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        // Both promo flags default to false until setMenuPromo stores them.
        return prefs.getBoolean(pref_app_crazy,  false);
    }

    public String getMenuAppCrazyLink() {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        // The fallback link joins two string resources. It is built on every call, even when a
        // stored link exists, because the default argument is evaluated before getString looks up
        // the key.
        return prefs.getString(pref_link_crazy,  context.getString(R.string.google_play_web_app)+context.getString(R.string.google_play_package_crazy_picture));
    }

    public boolean getMenuAppGames() {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        return prefs.getBoolean(pref_app_games,  false);
    }

    public String getMenuAppGamesLink() {
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        // Built the same way as the crazy link, from the shared web prefix plus the games package
        // resource.
        return prefs.getString(pref_link_games,  context.getString(R.string.google_play_web_app)+context.getString(R.string.google_play_package_games));
    }

    /**
     * Only the calendar day is stored, as text. The time of day is dropped.
     */
    public Preferences setLastAds(Calendar data) {
        String DATE_FORMAT = "yyyy-MM-dd";
        // SimpleDateFormat formats in the device's default time zone, not the Calendar's own zone.
        // A Calendar set in another zone can therefore be stored as the neighbouring day.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        // The given date is formatted as yyyy-MM-dd with Locale.ENGLISH, so the digits stay ASCII
        // whatever the device locale.
        String today = dateFormat.format(data.getTime());
        SharedPreferences prefs = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(pref_ads_last, today);
        // Nothing in this class reads pref_ads_last back, so the stored day is visible only to
        // code that reads the file directly.
        editor.apply();
        return this;
    }
}
