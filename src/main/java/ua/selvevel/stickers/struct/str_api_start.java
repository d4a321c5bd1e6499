/*
 * Holds the values of a start response: response code, language, app version and URL, an update
 * flag, category and sticker limits, ads values, and two parallel sets of crazy_ and game_
 * entries. Each of those sets has a title, text, visibility, position, link, cover and icon. Every
 * field has a getter, and ads_user alone also has a setter.
 */
package ua.selvevel.stickers.struct;

import androidx.annotation.Keep;

@Keep
public class str_api_start {
	private int response;
	private int lang;
	//APP
	private int app_version;
	private String app_url;
	private boolean update_required;
	private String error_sql;
	private int categories_limit;
	private int sticker_limit;
	private int ads_filter;
	private int ads_view;
	private int ads_user;
	private String crazy_title;
	private String crazy_text;
	private boolean crazy_view;
	private int crazy_pos;
	private String crazy_link;
	private String crazy_cover;
	private String crazy_icon;
	private String game_title;
	private String game_text;
	private boolean game_view;
	private int game_pos;
	private String game_link;
	private String game_cover;
	private String game_icon;

	/**
	 * The no-argument constructor leaves ints at 0, booleans false and strings null until the
	 * fields are filled; the other constructor sets only response.
	 */
	public str_api_start(){}
	public str_api_start(int response) {
		super();
		this.response = response;
	}
	public int getResponse() { return response; }
	public int getLang() { return lang; }
	public int getApp_version() {return app_version;}
	public String getApp_url() { return app_url; }
	public boolean isUpdate_required() {return update_required;}
	public String getError_sql() {return error_sql;}
	public int getCategories_limit() {return categories_limit;}
	public int getSticker_limit() {return sticker_limit;}
	public int getAds_filter() { return ads_filter; }
	public int getAds_view() {return ads_view;}
	public String getCrazy_title() { return crazy_title; }
	public boolean isCrazy_view() {return crazy_view;}
	public String getCrazy_link() { return crazy_link; }
	public String getGame_title() { return game_title; }
	public boolean isGame_view() { return game_view; }
	public String getGame_link() { return game_link; }

	public int getAds_user() { return ads_user; }
	/**
	 * This is the only mutator, so ads_user is the one value that code holding this object can
	 * change after it is filled.
	 */
	public void setAds_user(int ads_user) { this.ads_user = ads_user; }

	public String getCrazy_cover() { return crazy_cover; }
	public String getCrazy_icon() { return crazy_icon; }
	public String getCrazy_text() { return crazy_text; }

	public String getGame_cover() { return game_cover; }
	public String getGame_icon() { return game_icon; }

	public String getGame_text() { return game_text; }

	public int getCrazy_pos() { return crazy_pos; }

	public int getGame_pos() { return game_pos; }
}
