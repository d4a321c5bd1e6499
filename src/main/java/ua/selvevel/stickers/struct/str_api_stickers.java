/*
 * Holds a stickers response: a response code, an SQL error text, a sticker list and a promo list.
 */
package ua.selvevel.stickers.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class str_api_stickers {
	private int response;
	private String error_sql;
	private List<str_sticker> items;
	private List<str_api_promo> promo;
	
	public str_api_stickers() {}
	
	public str_api_stickers(int response) {
		super();
		this.response = response;
	}
	
	public int getResponse() {
		return response;
	}
	public String getError_sql() {
		return error_sql;
	}
	
	/**
	 * A set list is returned as is, so changes by callers alter this object; a null list gives a
	 * new empty ArrayList that is not stored.
	 */
	public List<str_sticker> getStickers(){
		if(items == null){return new ArrayList<>();}
		else{return items;}
	}

	public List<str_api_promo> getPromo(){
		if(promo == null){return new ArrayList<>();}
		else{return promo;}
	}
}
