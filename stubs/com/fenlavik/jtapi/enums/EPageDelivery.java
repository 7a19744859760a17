// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class EPageDelivery extends JtEnum {

	public static final EPageDelivery SAME_ORDER_FACE_DOWN = new EPageDelivery("same-order-face-down");
	public static final EPageDelivery SAME_ORDER_FACE_UP = new EPageDelivery("same-order-face-up");

	private EPageDelivery(String value) {
		super(value);
	}
}
