/*
 * Holds one sticker entry: title, subtitle, URL, category, like count and flag, a count, and image
 * addresses. Images are returned as lists, with server images falling back to vk images.
 */
package ua.selvevel.stickers.struct;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

@Keep
public class str_sticker implements Serializable {
	private int id;
	private String title;
	private String subtitle;
	private String url;
	private String cat;
	private int cat_id;
	private int likes;
	private boolean is_like;
	private int count;
	private String[] images_vk;
	private String images_vk_0;
	private String images_vk_1;
	private String images_vk_2;
	private String images_vk_3;
	private String images_vk_4;
	private String images_vk_5;
	private List<String> images_server;
	
	public int getId() {
		return id;
	}
	
	public String getTitle() {
		return title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public String getUrl() {
		return url;
	}
	
	public String getCat() {
		return cat;
	}
	public int getCat_id() {
		return cat_id;
	}
	public int getLikes() {
		return likes;
	}
	public boolean is_like() {
		return is_like;
	}
	public int getCount() {
		return count;
	}
	
	public List<String> getImages_server_list() {
		// A set server list is returned as is, so callers share it; otherwise the vk list is
		// built.
		return images_server == null ? getImages_vk_list() : images_server;
	}
	public List<String> getImages_vk_list() {
		// With no vk array, images_vk_0 decides. If it is null the list is empty; otherwise there
		// are six entries in field order, and any of the last five may be null. For example, only
		// images_vk_0 set gives one address and five nulls.
		if(images_vk == null) {
			if(images_vk_0 == null) return new ArrayList<>();
			List<String> vk = new ArrayList<>();
			vk.add(images_vk_0);
			vk.add(images_vk_1);
			vk.add(images_vk_2);
			vk.add(images_vk_3);
			vk.add(images_vk_4);
			vk.add(images_vk_5);
			return vk;
		}else{
			// The array is copied, so changes to the list don't reach images_vk.
			return new LinkedList<>(Arrays.asList(images_vk));
		}
	}
	public String getImages_vk_0() {
		return images_vk_0;
	}
	public String getImages_vk_1() {
		return images_vk_1;
	}
	public String getImages_vk_2() {
		return images_vk_2;
	}
	public String getImages_vk_3() {
		return images_vk_3;
	}
	public String getImages_vk_4() {
		return images_vk_4;
	}
	public String getImages_vk_5() {
		return images_vk_5;
	}
}
