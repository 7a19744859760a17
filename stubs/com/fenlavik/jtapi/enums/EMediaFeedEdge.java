// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class EMediaFeedEdge extends JtEnum {

	public static final EMediaFeedEdge LONG = new EMediaFeedEdge("long");
	public static final EMediaFeedEdge SHORT = new EMediaFeedEdge("short");

	private EMediaFeedEdge(String value) {
		super(value);
	}

	public static EMediaFeedEdge fromString(String value) {
		return valueOf(EMediaFeedEdge.class, value);
	}
}
