// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class EColorRenderingIntent extends JtEnum {

	public static final EColorRenderingIntent ABSOLUTE_COLORIMETRIC = new EColorRenderingIntent("absolute-colorimetric");
	public static final EColorRenderingIntent PERCEPTUAL = new EColorRenderingIntent("perceptual");
	public static final EColorRenderingIntent RELATIVE_COLORIMETRIC = new EColorRenderingIntent("relative-colorimetric");
	public static final EColorRenderingIntent SATURATION = new EColorRenderingIntent("saturation");

	private EColorRenderingIntent(String value) {
		super(value);
	}
}
