// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class EFitPolicy extends JtEnum {

	public static final EFitPolicy REDUCE_TO_FIT = new EFitPolicy("reduce-to-fit");

	private EFitPolicy(String value) {
		super(value);
	}
}
