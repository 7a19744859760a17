// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class ESheetSide extends JtEnum {

	public static final ESheetSide FRONT = new ESheetSide("front");

	private ESheetSide(String value) {
		super(value);
	}
}
