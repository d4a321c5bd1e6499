/*
 * Wraps each server endpoint in a method that builds a POST form, sends it through HttpRequest and
 * parses the JSON reply with Gson into a response struct. Eleven of the twelve calls take the base
 * URL and salt from Preferences and send the device's ANDROID_ID and an OS string.
 * getRecommendedApps reads these values from string resources instead. Every method uses the same
 * error handling: a 200 reply that Gson can't map gives ERROR_FORMAT. Any other status makes the
 * method GET a test URL; a nonzero code from that URL gives ERROR_FORMAT, and a zero code gives
 * ERROR_INTERNET. Errors come back as a struct built with that code, not as an exception.
 */
package ua.selvevel.stickers.util;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Locale;

import ua.selvevel.stickers.R;
import ua.selvevel.stickers.struct.str_api_apps;
import ua.selvevel.stickers.struct.str_api_categories;
import ua.selvevel.stickers.struct.str_api_start;
import ua.selvevel.stickers.struct.str_api_stickers;
import ua.selvevel.stickers.struct.str_http_params;
import ua.selvevel.stickers.struct.str_http_response;

public class Api {

	/**
	 * Used for string resources, for the content resolver that supplies ANDROID_ID, and for
	 * building Utils.
	 */
	private Context context;
    /**
     * Gives the base URL and salt to every endpoint except getRecommendedApps.
     */
    private Preferences preferences;

	public Api(Context context){
		this.context = context;
        this.preferences = new Preferences(context);
	}

	/**
	 * Sends the device's identity (ANDROID_ID, the device name from Utils and the OS string), the
	 * salt and the locale's language code, then parses the reply as str_api_start.
	 */
	public str_api_start start(){
		String URL = preferences.getUrlBase() + context.getString(R.string.url_start);
		String device        = new Utils(context).getDeviceName();
		String android_id    = Settings.Secure.getString(context.getContentResolver(),
			Settings.Secure.ANDROID_ID);
		String os = context.getString(R.string.os);
		String salt = preferences.getSalt();
		ArrayList<str_http_params> params = new ArrayList<str_http_params>();
		params.add(new str_http_params("device_id", android_id));
		params.add(new str_http_params("device_name", device));
		params.add(new str_http_params("device_os", os));
		params.add(new str_http_params("salt", salt));
		// getLanguage() returns only the language part of the locale, for example "ru" for a ru_RU
		// locale.
		params.add(new str_http_params("lang", Locale.getDefault().getLanguage()));

		HttpRequest http = new HttpRequest();
		str_http_response responce = http.POST(URL, params, null);

		// Only status 200 is parsed. If Gson throws on the body, the catch falls through to
		// ERROR_FORMAT, so the exception never reaches the caller.
		if(responce.getCode() == HttpURLConnection.HTTP_OK){
			try {
				return new Gson().fromJson(responce.getData(), str_api_start.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new str_api_start(Common.ERROR_FORMAT);
		}else{
			// For any other status, the test URL is fetched to tell a server-side failure apart
			// from lost connectivity.
			responce = http.GET(context.getString(R.string.url_test), null);
			// Example: the endpoint answers 500 and the test URL answers 200, so the result is
			// ERROR_FORMAT; if the test returns code 0, control falls through to ERROR_INTERNET.
			if(responce.getCode() != 0)
				return new str_api_start(Common.ERROR_FORMAT);
		}
		return new str_api_start(Common.ERROR_INTERNET);
	}

	/**
	 * Fetches one page of the top list, sending page as a decimal string (3 becomes "3"). Unlike
	 * start, it sends no device_name and no lang.
	 */
	public str_api_stickers top(int page){
		String URL = preferences.getUrlBase() + context.getString(R.string.url_top);
		String salt = preferences.getSalt();
		String android_id    = Settings.Secure.getString(context.getContentResolver(),
			Settings.Secure.ANDROID_ID);
		String os = context.getString(R.string.os);
		ArrayList<str_http_params> params = new ArrayList<str_http_params>();
		params.add(new str_http_params("device_id", android_id));
		params.add(new str_http_params("page", String.valueOf(page)));
		params.add(new str_http_params("device_os", os));
		params.add(new str_http_params("salt", salt));

		HttpRequest http = new HttpRequest();
		str_http_response responce = http.POST(URL, params, null);

		if(responce.getCode() == HttpURLConnection.HTTP_OK){
			try {
				return new Gson().fromJson(responce.getData(), str_api_stickers.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new str_api_stickers(Common.ERROR_FORMAT);
		}else{
			responce = http.GET(context.getString(R.string.url_test), null);
			if(responce.getCode() != 0)
				return new str_api_stickers(Common.ERROR_FORMAT);
		}
		return new str_api_stickers(Common.ERROR_INTERNET);
	}

	/**
	 * Same form and error handling as top, posted to the favorites URL.
	 */
	public str_api_stickers favorites(int page){
		String URL = preferences.getUrlBase() + context.getString(R.string.url_favorites);
		String salt = preferences.getSalt();
		String android_id    = Settings.Secure.getString(context.getContentResolver(),
			Settings.Secure.ANDROID_ID);
		String os = context.getString(R.string.os);
		ArrayList<str_http_params> params = new ArrayList<str_http_params>();
		params.add(new str_http_params("device_id", android_id));
		params.add(new str_http_params("page", String.valueOf(page)));
		params.add(new str_http_params("device_os", os));
		params.add(new str_http_params("salt", salt));

		HttpRequest http = new HttpRequest();
		str_http_response responce = http.POST(URL, params, null);

		if(responce.getCode() == HttpURLConnection.HTTP_OK){
			try {
				return new Gson().fromJson(responce.getData(), str_api_stickers.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new str_api_stickers(Common.ERROR_FORMAT);
		}else{
			responce = http.GET(context.getString(R.string.url_test), null);
			if(responce.getCode() != 0)
				return new str_api_stickers(Common.ERROR_FORMAT);
		}
		return new str_api_stickers(Common.ERROR_INTERNET);
	}

	/**
	 * Same as top plus a unixtime field, sent as the decimal string of the int passed in.
	 */
	public str_api_stickers hots(int page, int unixtime){
		String URL = preferences.getUrlBase() + context.getString(R.string.url_hots);
		String salt = preferences.getSalt();
		String android_id    = Settings.Secure.getString(context.getContentResolver(),
			Settings.Secure.ANDROID_ID);
		String os = context.getString(R.string.os);
		ArrayList<str_http_params> params = new ArrayList<str_http_params>();
		params.add(new str_http_params("device_id", android_id));
		params.add(new str_http_params("page", String.valueOf(page)));
		params.add(new str_http_params("device_os", os));
		params.add(new str_http_params("salt", salt));
		params.add(new str_http_params("unixtime", String.valueOf(unixtime)));

		HttpRequest http = new HttpRequest();
		str_http_response responce = http.POST(URL, params, null);

		if(responce.getCode() == HttpURLConnection.HTTP_OK){
			try {
				return new Gson().fromJson(responce.getData(), str_api_stickers.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new str_api_stickers(Common.ERROR_FORMAT);
		}else{
			responce = http.GET(context.getString(R.string.url_test), null);
			if(responce.getCode() != 0)
				return new str_api_stickers(Common.ERROR_FORMAT);
		}
		return new str_api_stickers(Common.ERROR_INTERNET);
	}

	/**
	 * The query goes into the form unchanged after the common fields; this method does no
	 * trimming, checking or escaping of it.
	 */
	public str_api_stickers search(int page, String query){
		String URL = preferences.getUrlBase() + context.getString(R.string.url_search);
		String salt = preferences.getSalt();
		String android_id    = Settings.Secure.getString(context.getContentResolver(),
			Settings.Secure.ANDROID_ID);
		String os = context.getString(R.string.os);
		ArrayList<str_http_params> params = new ArrayList<str_http_params>();
		params.add(new str_http_params("device_id", android_id));
		params.add(new str_http_params("page", String.valueOf(page)));
		params.add(new str_http_params("device_os", os));
		params.add(new str_http_params("salt", salt));
		params.add(new str_http_params("query", query));

		HttpRequest http = new HttpRequest();
		str_http_response responce = http.POST(URL, params, null);

		if(responce.getCode() == HttpURLConnection.HTTP_OK){
			try {
				return new Gson().fromJson(responce.getData(), str_api_stickers.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new str_api_stickers(Common.ERROR_FORMAT);
		}else{
			responce = http.GET(context.getString(R.string.url_test), null);
			if(responce.getCode() != 0)
				return new str_api_stickers(Common.ERROR_FORMAT);
		}
		return new str_api_stickers(Common.ERROR_INTERNET);
	}

	/**
	 * Pages through categories; both a successful reply and any error result use the
	 * str_api_categories type.
	 */
	public str_api_categories categories(int page){
		String URL = preferences.getUrlBase() + context.getString(R.string.url_categories);
		String salt = preferences.getSalt();
		String android_id    = Settings.Secure.getString(context.getContentResolver(),
			Settings.Secure.ANDROID_ID);
		String os = context.getString(R.string.os);
		ArrayList<str_http_params> params = new ArrayList<str_http_params>();
		params.add(new str_http_params("device_id", android_id));
		params.add(new str_http_params("page", String.valueOf(page)));
		params.add(new str_http_params("device_os", os));
		params.add(new str_http_params("salt", salt));

		HttpRequest http = new HttpRequest();
		str_http_response responce = http.POST(URL, params, null);

		if(responce.getCode() == HttpURLConnection.HTTP_OK){
			try {
				return new Gson().fromJson(responce.getData(), str_api_categories.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new str_api_categories(Common.ERROR_FORMAT);
		}else{
			responce = http.GET(context.getString(R.string.url_test), null);
			if(responce.getCode() != 0)
				return new str_api_categories(Common.ERROR_FORMAT);
		}
		return new str_api_categories(Common.ERROR_INTERNET);
	}

	/**
	 * Lists a category's stickers; cat and sort are sent as decimal strings, with no range check
	 * here.
	 */
	public str_api_stickers category(int page, int cat, int sort){
		String URL = preferences.getUrlBase() + context.getString(R.string.url_category);
		String salt = preferences.getSalt();
		String android_id    = Settings.Secure.getString(context.getContentResolver(),
			Settings.Secure.ANDROID_ID);
		String os = context.getString(R.string.os);
		ArrayList<str_http_params> params = new ArrayList<str_http_params>();
		params.add(new str_http_params("device_id", android_id));
		params.add(new str_http_params("page", String.valueOf(page)));
		params.add(new str_http_params("device_os", os));
		params.add(new str_http_params("salt", salt));
		params.add(new str_http_params("cat", String.valueOf(cat)));
		params.add(new str_http_params("sort", String.valueOf(sort)));

		HttpRequest http = new HttpRequest();
		str_http_response responce = http.POST(URL, params, null);

		if(responce.getCode() == HttpURLConnection.HTTP_OK){
			try {
				return new Gson().fromJson(responce.getData(), str_api_stickers.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new str_api_stickers(Common.ERROR_FORMAT);
		}else{
			responce = http.GET(context.getString(R.string.url_test), null);
			if(responce.getCode() != 0)
				return new str_api_stickers(Common.ERROR_FORMAT);
		}
		return new str_api_stickers(Common.ERROR_INTERNET);
	}

	/**
	 * Sends only the sticker id with the common fields, with no page. The reply is parsed as
	 * str_api_stickers, the same type the list calls return.
	 */
	public str_api_stickers like(int id){
		String URL = preferences.getUrlBase() + context.getString(R.string.url_setlike);
		String salt = preferences.getSalt();
		String android_id    = Settings.Secure.getString(context.getContentResolver(),
			Settings.Secure.ANDROID_ID);
		String os = context.getString(R.string.os);
		ArrayList<str_http_params> params = new ArrayList<str_http_params>();
		params.add(new str_http_params("device_id", android_id));
		params.add(new str_http_params("device_os", os));
		params.add(new str_http_params("salt", salt));

		params.add(new str_http_params("id", String.valueOf(id)));

		HttpRequest http = new HttpRequest();
		str_http_response responce = http.POST(URL, params, null);

		if(responce.getCode() == HttpURLConnection.HTTP_OK){
			try {
				return new Gson().fromJson(responce.getData(), str_api_stickers.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new str_api_stickers(Common.ERROR_FORMAT);
		}else{
			responce = http.GET(context.getString(R.string.url_test), null);
			if(responce.getCode() != 0)
				return new str_api_stickers(Common.ERROR_FORMAT);
		}
		return new str_api_stickers(Common.ERROR_INTERNET);
	}

	/**
	 * Same form as like, posted to the setdownload URL.
	 */
	public str_api_stickers download(int id){
		String URL = preferences.getUrlBase() + context.getString(R.string.url_setdownload);
		String salt = preferences.getSalt();
		String android_id    = Settings.Secure.getString(context.getContentResolver(),
			Settings.Secure.ANDROID_ID);
		String os = context.getString(R.string.os);
		ArrayList<str_http_params> params = new ArrayList<str_http_params>();
		params.add(new str_http_params("device_id", android_id));
		params.add(new str_http_params("device_os", os));
		params.add(new str_http_params("salt", salt));

		params.add(new str_http_params("id", String.valueOf(id)));

		HttpRequest http = new HttpRequest();
		str_http_response responce = http.POST(URL, params, null);

		if(responce.getCode() == HttpURLConnection.HTTP_OK){
			try {
				return new Gson().fromJson(responce.getData(), str_api_stickers.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new str_api_stickers(Common.ERROR_FORMAT);
		}else{
			responce = http.GET(context.getString(R.string.url_test), null);
			if(responce.getCode() != 0)
				return new str_api_stickers(Common.ERROR_FORMAT);
		}
		return new str_api_stickers(Common.ERROR_INTERNET);
	}

	/**
	 * The description argument goes out under the form key subtitle, so the parameter name and the
	 * form key differ.
	 */
	public str_api_stickers addSticker(String title, String description, String link){
		String URL = preferences.getUrlBase() + context.getString(R.string.url_addsticker);
		String salt = preferences.getSalt();
		String android_id    = Settings.Secure.getString(context.getContentResolver(),
			Settings.Secure.ANDROID_ID);
		String os = context.getString(R.string.os);
		ArrayList<str_http_params> params = new ArrayList<str_http_params>();
		params.add(new str_http_params("device_id", android_id));
		params.add(new str_http_params("device_os", os));
		params.add(new str_http_params("salt", salt));

		params.add(new str_http_params("title", title));
		params.add(new str_http_params("subtitle", description));
		params.add(new str_http_params("link", link));

		HttpRequest http = new HttpRequest();
		str_http_response responce = http.POST(URL, params, null);

		if(responce.getCode() == HttpURLConnection.HTTP_OK){
			try {
				return new Gson().fromJson(responce.getData(), str_api_stickers.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new str_api_stickers(Common.ERROR_FORMAT);
		}else{
			responce = http.GET(context.getString(R.string.url_test), null);
			if(responce.getCode() != 0)
				return new str_api_stickers(Common.ERROR_FORMAT);
		}
		return new str_api_stickers(Common.ERROR_INTERNET);
	}

	/**
	 * Parses the reply as str_api_start, the same type that start returns.
	 */
	public str_api_start settings(Integer lang){
		String URL = preferences.getUrlBase() + context.getString(R.string.url_settings);
		String android_id    = Settings.Secure.getString(context.getContentResolver(),
			Settings.Secure.ANDROID_ID);
		String os = context.getString(R.string.os);
		String salt = preferences.getSalt();
		ArrayList<str_http_params> params = new ArrayList<str_http_params>();
		params.add(new str_http_params("device_id", android_id));
		params.add(new str_http_params("device_os", os));
		params.add(new str_http_params("salt", salt));

        // A null lang leaves the field out, so the form carries only the common fields; otherwise
        // a value of 2, for example, is sent as "2".
        if(lang != null)
		    params.add(new str_http_params("lang", String.valueOf(lang)));

		HttpRequest http = new HttpRequest();
		str_http_response responce = http.POST(URL, params, null);

		if(responce.getCode() == HttpURLConnection.HTTP_OK){
			try {
				return new Gson().fromJson(responce.getData(), str_api_start.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new str_api_start(Common.ERROR_FORMAT);
		}else{
			responce = http.GET(context.getString(R.string.url_test), null);
			if(responce.getCode() != 0)
				return new str_api_start(Common.ERROR_FORMAT);
		}
		return new str_api_start(Common.ERROR_INTERNET);
	}

    /**
     * Unlike the other calls, this one takes the base URL and salt from string resources rather
     * than Preferences. It sends no device_id, uses the key os with a fixed "0" instead of
     * device_os, and adds the locale's language code.
     */
    public str_api_apps getRecommendedApps(){
		String URL = context.getString(R.string.url_base) + context.getString(R.string.url_apps);
		String salt = context.getString(R.string.salt);
		ArrayList<str_http_params> params = new ArrayList<str_http_params>();
        params.add(new str_http_params("os", "0"));
		params.add(new str_http_params("salt", salt));
		params.add(new str_http_params("lang", Locale.getDefault().getLanguage()));

		HttpRequest http = new HttpRequest();
		str_http_response response = http.POST(URL, params, null);

		if(response.getCode() == HttpURLConnection.HTTP_OK){
			try {
				return new Gson().fromJson(response.getData(), str_api_apps.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new str_api_apps(Common.ERROR_FORMAT);
		}else{
			response = http.GET(context.getString(R.string.url_test), null);
			if(response.getCode() != 0)
				return new str_api_apps(Common.ERROR_FORMAT);
		}
		return new str_api_apps(Common.ERROR_INTERNET);
	}
}
