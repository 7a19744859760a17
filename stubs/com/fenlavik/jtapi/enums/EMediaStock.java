// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class EMediaStock extends JtEnum {

	private EMediaStock(String value) {
		super(value);
	}

	public static EMediaStock newValue(String value) {
		return valueOf(EMediaStock.class, value);
	}
}
