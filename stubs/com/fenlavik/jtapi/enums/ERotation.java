// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class ERotation extends JtEnum {

	public static final ERotation _0_DEGREES = new ERotation("0-degrees");
	public static final ERotation _90_DEGREES = new ERotation("90-degrees");
	public static final ERotation _180_DEGREES = new ERotation("180-degrees");
	public static final ERotation _270_DEGREES = new ERotation("270-degrees");

	private ERotation(String value) {
		super(value);
	}
}
