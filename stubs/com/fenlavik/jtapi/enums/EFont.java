// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class EFont extends JtEnum {

	public static final EFont COURIER = new EFont("courier");
	public static final EFont HELVETICA = new EFont("helvetica");
	public static final EFont TIMES_ROMAN = new EFont("times-roman");
	public static final EFont COURIER_BOLD = new EFont("courier-bold");
	public static final EFont COURIER_OBLIQUE = new EFont("courier-oblique");
	public static final EFont COURIER_BOLD_OBLIQUE = new EFont("courier-bold-oblique");
	public static final EFont HELVETICA_BOLD = new EFont("helvetica-bold");
	public static final EFont HELVETICA_OBLIQUE = new EFont("helvetica-oblique");
	public static final EFont HELVETICA_BOLD_OBLIQUE = new EFont("helvetica-bold-oblique");
	public static final EFont TIMES_BOLD = new EFont("times-bold");
	public static final EFont TIMES_ITALIC = new EFont("times-italic");
	public static final EFont TIMES_BOLD_ITALIC = new EFont("times-bold-italic");

	private EFont(String value) {
		super(value);
	}
}
