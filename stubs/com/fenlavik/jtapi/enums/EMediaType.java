// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class EMediaType extends JtEnum {

	public static final EMediaType ENVELOPE = new EMediaType("envelope");
	public static final EMediaType STATIONERY = new EMediaType("stationery");
	public static final EMediaType TAB_STOCK = new EMediaType("tab-stock");

	private EMediaType(String value) {
		super(value);
	}

	public static EMediaType newValue(String value) {
		return valueOf(EMediaType.class, value);
	}
}
