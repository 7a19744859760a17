// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class EFolding extends JtEnum {

	public static final EFolding NONE = new EFolding("none");
	public static final EFolding SADDLE_DOWN = new EFolding("saddle-down");

	private EFolding(String value) {
		super(value);
	}
}
