// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class ECollate extends JtEnum {

	public static final ECollate NONE = new ECollate("none");
	public static final ECollate SHEET = new ECollate("sheet");

	private ECollate(String value) {
		super(value);
	}
}
