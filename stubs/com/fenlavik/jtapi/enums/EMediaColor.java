// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class EMediaColor extends JtEnum {

	public static final EMediaColor BLUE = new EMediaColor("blue");
	public static final EMediaColor BUFF = new EMediaColor("buff");
	public static final EMediaColor GOLDENROD = new EMediaColor("goldenrod");
	public static final EMediaColor GRAY = new EMediaColor("gray");
	public static final EMediaColor GREEN = new EMediaColor("green");
	public static final EMediaColor IVORY = new EMediaColor("ivory");
	public static final EMediaColor NO_COLOR = new EMediaColor("no-color");
	public static final EMediaColor ORANGE = new EMediaColor("orange");
	public static final EMediaColor PINK = new EMediaColor("pink");
	public static final EMediaColor RED = new EMediaColor("red");
	public static final EMediaColor VIOLET = new EMediaColor("violet");
	public static final EMediaColor WHITE = new EMediaColor("white");
	public static final EMediaColor YELLOW = new EMediaColor("yellow");

	private EMediaColor(String value) {
		super(value);
	}

	public static EMediaColor fromString(String value) {
		return valueOf(EMediaColor.class, value);
	}
}
