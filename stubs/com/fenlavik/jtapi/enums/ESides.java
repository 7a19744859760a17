// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class ESides extends JtEnum {

	public static final ESides ONE_SIDED_BACK_FLIP_X = new ESides("one-sided-back-flip-x");
	public static final ESides ONE_SIDED_BACK_FLIP_Y = new ESides("one-sided-back-flip-y");
	public static final ESides ONE_SIDED_FRONT = new ESides("one-sided-front");
	public static final ESides TWO_SIDED_FLIP_X = new ESides("two-sided-flip-x");
	public static final ESides TWO_SIDED_FLIP_Y = new ESides("two-sided-flip-y");

	private ESides(String value) {
		super(value);
	}
}
