/*
 * Holds an apps response: a response code, an SQL error text and an array of app entries.
 */
package ua.selvevel.stickers.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

@Keep
public class str_api_apps {
	private int response;
	private String error_sql;
	private str_struct_app[] apps;
	
	public str_api_apps(int response) {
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
	 * Each call returns a new list, empty when the array is null; changing the list leaves the
	 * array unchanged.
	 */
	public List<str_struct_app> getApps(){
		if(apps == null){return new ArrayList<>();
		}else{return new LinkedList<>(Arrays.asList(apps));}
	}
}
