// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class EPosition extends JtEnum {

	public static final EPosition AFTER = new EPosition("after");
	public static final EPosition BEFORE = new EPosition("before");

	private EPosition(String value) {
		super(value);
	}
}
