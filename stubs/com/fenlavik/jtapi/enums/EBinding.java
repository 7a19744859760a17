// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class EBinding extends JtEnum {

	public static final EBinding NONE = new EBinding("none");
	public static final EBinding RING = new EBinding("ring");
	public static final EBinding SOFT_COVER = new EBinding("soft-cover");

	private EBinding(String value) {
		super(value);
	}
}
