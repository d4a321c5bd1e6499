/*
 * Describes one HTTP request parameter: a name with either a string value of TYPE_STRING or a byte
 * array of TYPE_FILE with its content type.
 */
package ua.selvevel.stickers.struct;

public class str_http_params {
	public static final int TYPE_STRING = 0;
	public static final int TYPE_FILE = 1;
	public static final String CONTENT_TYPE_STRING = "";
	public static final String CONTENT_TYPE_IMAGE = "image/jpeg";
	private int type;
	private Object value;
	private String name;
	private String contentType;
	
	public str_http_params(String name, String value) {
		super();
		this.name = name;
		this.value = value;
		// This constructor leaves contentType null rather than setting it to CONTENT_TYPE_STRING.
		this.type = TYPE_STRING;
	}
	public str_http_params(String name, byte[] value, String contentType) {
		super();
		this.name = name;
		this.value = value;
		this.type = TYPE_FILE;
		this.contentType = contentType;
	}
	
	public int getType() {
		return type;
	}
	
	/**
	 * Callers need getType to know whether to cast the value to String or byte[].
	 */
	public Object getValue() {
		return value;
	}
	
	public String getName() {
		return name;
	}
	
	public String getContentType() {
		return contentType;
	}
	
	public static int getTypeFile() {
		return TYPE_FILE;
	}
	
}
