// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class EMediaColorDetails extends JtEnum {

	private EMediaColorDetails(String value) {
		super(value);
	}

	public static EMediaColorDetails newValue(String value) {
		return valueOf(EMediaColorDetails.class, value);
	}
}
