/*
 * Holds a categories response with a response code, an SQL error text and an array of categories.
 */
package ua.selvevel.stickers.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

@Keep
public class str_api_categories {
	private int response;
	private String error_sql;
	private str_category[] items;
	
	public str_api_categories(int response) {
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
	 * A null array gives an empty ArrayList; otherwise callers get a fresh LinkedList copy they
	 * can change without touching items.
	 */
	public List<str_category> getCategories(){
		if(items == null){return new ArrayList<>();
		}else{return new LinkedList<>(Arrays.asList(items));}
	}
}
