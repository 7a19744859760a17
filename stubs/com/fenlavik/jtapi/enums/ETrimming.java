// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class ETrimming extends JtEnum {

	public static final ETrimming NONE = new ETrimming("none");
	public static final ETrimming TRIM = new ETrimming("trim");

	private ETrimming(String value) {
		super(value);
	}
}
