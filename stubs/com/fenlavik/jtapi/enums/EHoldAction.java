// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class EHoldAction extends JtEnum {

	public static final EHoldAction HOLD_BEFORE_PRINT = new EHoldAction("hold-before-print");
	public static final EHoldAction HOLD_FOREVER_BEFORE_PRINT = new EHoldAction("hold-forever-before-print");
	public static final EHoldAction PRINT_AND_HOLD = new EHoldAction("print-and-hold");
	public static final EHoldAction PRINT_AND_HOLD_FOREVER = new EHoldAction("print-and-hold-forever");

	private EHoldAction(String value) {
		super(value);
	}
}
