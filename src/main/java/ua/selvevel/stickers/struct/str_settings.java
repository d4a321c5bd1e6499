/*
 * Describes one settings row as an id and a header flag, and maps ids to the string resources used
 * as titles.
 */
package ua.selvevel.stickers.struct;

import ua.selvevel.stickers.R;

public class str_settings {
	/**
	 * Ids 0 to 9 each select a title in getTitle(int); a new id needs a case there, or it shows
	 * the app name.
	 */
	public static final int ID_GENERAL = 0;
	public static final int ID_LANG = 1;
	public static final int ID_OTHER = 2;
	public static final int ID_RATE = 3;
	public static final int ID_GROUP = 4;
	public static final int ID_WEBSITE = 5;
	public static final int ID_ACKNOWLEDGEMENT = 6;
	public static final int ID_NOTIFICATIONS = 7;
	public static final int ID_ABOUT = 8;
	public static final int ID_CACHE = 9;
	
	private int id;
	private boolean isHeader;
	public str_settings(int id, boolean isHeader) {
		super();
		this.id = id;
		this.isHeader = isHeader;
	}
	
	public int getId() {
		return id;
	}
	public boolean isHeader() {
		return isHeader;
	}
	
	public int getTitle(){
		return getTitle(id);
	}
	
	/**
	 * Returns a string resource id. For example, ID_GROUP (4) gives settings_other_telegram, while
	 * 10 or -1 falls through to app_name.
	 */
	public static int getTitle(int id){
		switch (id) {
			case ID_GENERAL:
				return R.string.settings_general;
			case ID_LANG:
				return R.string.settings_general_lang;
			case ID_OTHER:
				return R.string.settings_other;
			case ID_RATE:
				return R.string.settings_rate;
			case ID_GROUP:
				return R.string.settings_other_telegram;
			case ID_WEBSITE:
				return R.string.settings_other_web;
			case ID_ACKNOWLEDGEMENT:
				return R.string.settings_other_acknowledgement;
			case ID_NOTIFICATIONS:
				return R.string.settings_general_notifications;
			case ID_ABOUT:
				return R.string.settings_other_about;
			case ID_CACHE:
				return R.string.settings_other_cache;
		}
		return R.string.app_name;
	}
}
