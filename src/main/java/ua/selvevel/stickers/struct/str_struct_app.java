/*
 * Read-only record for one entry in the app list. The constructor fills every field, and @Keep
 * keeps its members from being removed or renamed by code shrinking.
 */
package ua.selvevel.stickers.struct;

import androidx.annotation.Keep;

/**
 * One entry of the "our apps" list. Rating runs from 0 to 100, image "" means no icon.
 */
@Keep
public class str_struct_app {
	private int id;
	private String name;
	private String url;
	private int rating;
	private String image;
	private String description;
	
	/**
	 * Values are stored as given with no check, so a rating outside 0 to 100, or a null image or
	 * url, passes through unchanged.
	 */
	public str_struct_app(int id, String name, String url, int rating, String image, String description) {
		super();
		this.id = id;
		this.name = name;
		this.url = url;
		this.rating = rating;
		this.image = image;
		this.description = description;
	}
	
	public String getName() {
		return name;
	}
	
	public String getUrl() {
		return url;
	}
	
	public int getRating() {
		return rating;
	}
	
	public String getImage() {
		return image;
	}
	
	public String getDescription() {
		return description;
	}
}
