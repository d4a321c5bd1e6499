/*
 * Holds promo button data. There is no constructor or setter here, so the values are set from
 * outside this class; @Keep stops code shrinking from removing or renaming the members.
 */
package ua.selvevel.stickers.struct;

import androidx.annotation.Keep;

/**
 * One promo button of a sticker page. Type 1 links a search query, type 2 a web address.
 */
@Keep
public class str_api_promo {
	private int type;
	private String name;
	private String link;
	
	public int getType() {
		return type;
	}
	
	public String getName() {
		return name;
	}
	
	public String getLink() {
		return link;
	}
}
