// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class EProcessColorModel extends JtEnum {

	public static final EProcessColorModel CMYK = new EProcessColorModel("cmyk");
	public static final EProcessColorModel GRAY = new EProcessColorModel("gray");

	private EProcessColorModel(String value) {
		super(value);
	}
}
