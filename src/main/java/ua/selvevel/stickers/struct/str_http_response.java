/*
 * Read-only result of one HTTP request, holding a status code and a body that the constructor
 * fixes and that no setter changes.
 */
package ua.selvevel.stickers.struct;

/**
 * HTTP status (0 when no response arrived) and the body read on status 200.
 */
public class str_http_response {
	private int code;
	private String data;
	
	public str_http_response(int code, String data) {
		super();
		this.code = code;
		this.data = data;
	}
	
	public int getCode() {
		return code;
	}
	
	public String getData() {
		return data;
	}
}
