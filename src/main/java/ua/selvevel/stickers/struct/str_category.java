/*
 * Holds one sticker category with localized titles, a count and image addresses. The images come
 * either as arrays or as six separate vk fields, and the getters fall back between those forms.
 */
package ua.selvevel.stickers.struct;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Locale;

@Keep
public class str_category implements Serializable {
	private int id;
	private String title;
	private String title_en;
	private String title_ru;
	private int count;
	private String[] images_vk;
	private String images_vk_0;
	private String images_vk_1;
	private String images_vk_2;
	private String images_vk_3;
	private String images_vk_4;
	private String images_vk_5;
	private String[] images_server;

	public int getId() {
		return id;
	}
	public String getTitle() {
        // The default locale is read on each call: ru, uk, be and kk get title_ru, and all others
        // get title_en; the title field is not used here.
        if ((Locale.getDefault().getLanguage().equals("ru")) || // RU
                (Locale.getDefault().getLanguage().equals("uk")) || // UK
                (Locale.getDefault().getLanguage().equals("be")) || // BE
                (Locale.getDefault().getLanguage().equals("kk"))) { // KK
            return title_ru; }
        else{
            return title_en;
        }
    }
	public int getCount() {
		return count;
	}
	public String[] getImages_server() {
		// Falls back to the vk images when no server array is set.
		return images_server == null ? getImages_vk() : images_server;
	}
	public String[] getImages_vk() {
		if(images_vk == null){
			// The result always has six slots in field order, and any of them may be null, since
			// no field is checked.
			return new String[]{images_vk_0, images_vk_1, images_vk_2, images_vk_3, images_vk_4, images_vk_5};
		}else{
			return images_vk;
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
	public String getTitle_en() {
		return title_en;
	}
	public String getTitle_ru() {
		return title_ru;
	}
}
