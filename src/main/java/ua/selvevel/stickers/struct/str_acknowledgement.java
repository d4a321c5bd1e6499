/*
 * Read-only pair of a title and a link, both set in the constructor and never changed afterwards.
 */
package ua.selvevel.stickers.struct;

public class str_acknowledgement {
	private String title;
	private String link;
	
	public str_acknowledgement(String title, String link) {
		super();
		this.title = title;
		this.link = link;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getLink() {
		return link;
	}
}
