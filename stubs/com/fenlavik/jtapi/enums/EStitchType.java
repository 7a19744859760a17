// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class EStitchType extends JtEnum {

	public static final EStitchType CORNER = new EStitchType("corner");
	public static final EStitchType SADDLE = new EStitchType("saddle");
	public static final EStitchType SIDE = new EStitchType("side");

	private EStitchType(String value) {
		super(value);
	}
}
