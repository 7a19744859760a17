// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class EMediaUnits extends JtEnum {

	public static final EMediaUnits INCHES = new EMediaUnits("inches");
	public static final EMediaUnits MILLIMETERS = new EMediaUnits("millimeters");
	public static final EMediaUnits POINTS = new EMediaUnits("points");

	private EMediaUnits(String value) {
		super(value);
	}
}
