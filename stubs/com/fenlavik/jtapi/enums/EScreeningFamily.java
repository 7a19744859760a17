// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class EScreeningFamily extends JtEnum {

	public static final EScreeningFamily _106_DOT = new EScreeningFamily("106-dot");
	public static final EScreeningFamily _150_DOT = new EScreeningFamily("150-dot");
	public static final EScreeningFamily _200_DOT = new EScreeningFamily("200-dot");
	public static final EScreeningFamily _200_LINE = new EScreeningFamily("200-line");

	private EScreeningFamily(String value) {
		super(value);
	}
}
