// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class EInputTrayName extends JtEnum {

	public static final EInputTrayName AUTO_SELECT = new EInputTrayName("auto-select");
	public static final EInputTrayName INSERT_TRAY_1 = new EInputTrayName("insert-tray-1");
	public static final EInputTrayName INSERT_TRAY_2 = new EInputTrayName("insert-tray-2");
	public static final EInputTrayName TRAY_1 = new EInputTrayName("tray-1");
	public static final EInputTrayName TRAY_2 = new EInputTrayName("tray-2");
	public static final EInputTrayName TRAY_3 = new EInputTrayName("tray-3");
	public static final EInputTrayName TRAY_4 = new EInputTrayName("tray-4");
	public static final EInputTrayName TRAY_5 = new EInputTrayName("tray-5");
	public static final EInputTrayName TRAY_6 = new EInputTrayName("tray-6");
	public static final EInputTrayName TRAY_7 = new EInputTrayName("tray-7");

	private EInputTrayName(String value) {
		super(value);
	}

	public static EInputTrayName newValue(String value) {
		return valueOf(EInputTrayName.class, value);
	}

	public static EInputTrayName fromString(String value) {
		return valueOf(EInputTrayName.class, value);
	}
}
