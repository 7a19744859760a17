// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class EReferenceEdge extends JtEnum {

	public static final EReferenceEdge BOTTOM = new EReferenceEdge("bottom");
	public static final EReferenceEdge LEFT = new EReferenceEdge("left");
	public static final EReferenceEdge RIGHT = new EReferenceEdge("right");
	public static final EReferenceEdge TOP = new EReferenceEdge("top");

	private EReferenceEdge(String value) {
		super(value);
	}
}
