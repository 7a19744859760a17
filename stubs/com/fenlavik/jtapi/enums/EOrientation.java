// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class EOrientation extends JtEnum {

	public static final EOrientation HORIZONTAL = new EOrientation("horizontal");

	private EOrientation(String value) {
		super(value);
	}
}
