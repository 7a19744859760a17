// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class EMediaName extends JtEnum {

	private EMediaName(String value) {
		super(value);
	}

	public static EMediaName newValue(String value) {
		return valueOf(EMediaName.class, value);
	}
}
