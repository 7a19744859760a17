// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class ENumberUpDistribution extends JtEnum {

	public static final ENumberUpDistribution BOOKLET = new ENumberUpDistribution("booklet");

	private ENumberUpDistribution(String value) {
		super(value);
	}
}
